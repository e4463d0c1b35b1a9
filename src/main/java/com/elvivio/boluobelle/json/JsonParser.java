/*
 * Turns text into a JsonNode, treating a wrapper object whose single member is an object as a
 * tagged message; decode runs that parse back out through JsonNode.toText.
 */
package com.elvivio.boluobelle.json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Parses message and notice JSON into JsonNode trees. The text is already decoded; charset only
 * names its encoding.
 */
public class JsonParser {

    /**
     * An object with a single member that is an object is taken as a tagged message and gives the
     * node of that member; any other object or array is an untagged node. Null for text that is
     * not a JSON object or array.
     */
    public static JsonNode parse(String text, String charset) {
        if (text == null) {
            return null;
        }
        try {
            // nextValue reads only the first JSON value, so text after it is not checked.
            Object root = new JSONTokener(text).nextValue();
            if (root instanceof JSONObject) {
                JSONObject object = (JSONObject) root;
                // E.g. {"gpmsg":{"a":1}} gives tag gpmsg, while {"a":1} or {"x":[1]} stay
                // untagged.
                if (object.length() == 1) {
                    String tag = object.keys().next();
                    if (object.opt(tag) instanceof JSONObject) {
                        return new JsonNode(tag, object.opt(tag));
                    }
                }
                return new JsonNode("", object);
            }
            return root instanceof JSONArray ? new JsonNode("", root) : null;
        } catch (JSONException e) {
            // Malformed text gives null rather than an exception.
            return null;
        }
    }

    /**
     * A stored message text as JSON text again (as JsonNode.toText writes it); null when it is not
     * JSON.
     */
    public static String decode(String text, String charset) {
        JsonNode node = parse(text, charset);
        return node == null ? null : node.toText();
    }
}
