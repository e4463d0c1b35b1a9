/*
 * Wraps a JSONObject or JSONArray together with the key it came from, giving null-tolerant reads
 * of text and nested nodes and a way back to JSON text. Children are new nodes over the same
 * underlying objects, so put on a child changes the tree it came from.
 */
package com.elvivio.boluobelle.json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A JSON object or array with the name it sits under. A parsed message {"gpmsg": {...}} is the
 * node named (tagged) "gpmsg" holding the inner object; an untagged root has the name "".
 */
public class JsonNode {

    private final String name;
    private final Object value;

    JsonNode(String name, Object value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    /**
     * Same value as getName.
     */
    public String getTag() {
        return name;
    }

    /**
     * The value under key as text, null when absent or JSON null (and on an array).
     */
    public String getString(String key) {
        Object v = value instanceof JSONObject ? ((JSONObject) value).opt(key) : null;
        // Non-text values come back through toString, e.g. the number 5 as "5" and a nested object
        // as its JSON text.
        return v == null || v == JSONObject.NULL ? null : v.toString();
    }

    /**
     * The object or array under key, null when there is none.
     */
    public JsonNode getChild(String key) {
        Object v = value instanceof JSONObject ? ((JSONObject) value).opt(key) : null;
        // Plain values such as numbers or strings give null, as does a missing key.
        return v instanceof JSONObject || v instanceof JSONArray ? new JsonNode(key, v) : null;
    }

    /**
     * An array's object and array elements (named as the array), or an object's object and array
     * members (named by their keys), in order.
     */
    public List<JsonNode> getChildren() {
        List<JsonNode> children = new ArrayList<>();
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            for (int i = 0; i < array.length(); i++) {
                Object v = array.opt(i);
                if (v instanceof JSONObject || v instanceof JSONArray) {
                    // Array elements carry the array's own name, since they have no key.
                    children.add(new JsonNode(name, v));
                }
            }
        } else {
            Iterator<String> keys = ((JSONObject) value).keys();
            while (keys.hasNext()) {
                JsonNode child = getChild(keys.next());
                if (child != null) {
                    children.add(child);
                }
            }
        }
        return children;
    }

    public void put(String key, String v) {
        // Only valid on object nodes.
        try {
            ((JSONObject) value).put(key, v);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * The node as JSON text, under its tag when it has one, so JsonParser.parse gives it back.
     */
    public String toText() {
        if (name.isEmpty()) {
            return value.toString();
        }
        try {
            // A tagged node is wrapped as {name: value}; e.g. tag "gpmsg" gives {"gpmsg":{...}}.
            return new JSONObject().put(name, value).toString();
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
