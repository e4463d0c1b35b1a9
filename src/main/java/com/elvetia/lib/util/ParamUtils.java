/*
 * Static helpers for option and result maps: they read a string option with a default, wrap a
 * FaceError under KEY_ERROR, and parse a response body into a map that uses the same KEY_RAW_JSON
 * key as HttpRequest's success map.
 */
package com.elvetia.lib.util;

import com.elvetia.lib.FaceError;
import com.elvetia.lib.ParamKeys;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads options and builds the maps handed to the listener.
 */
public final class ParamUtils {

    /**
     * A missing map, key or null value gives def; any other value is turned into a string.
     */
    public static String getString(Map<String, Object> map, String key, String def) {
        if (map == null || map.get(key) == null) {
            return def;
        }
        // String.valueOf turns numbers and booleans into their text, so 15 becomes "15".
        return String.valueOf(map.get(key));
    }

    /**
     * The resulting map holds only KEY_ERROR and no other key.
     */
    public static Map<String, Object> errorToMap(FaceError error) {
        Map<String, Object> map = new HashMap<>();
        map.put(ParamKeys.KEY_ERROR, error);
        return map;
    }

    /**
     * The parsed body goes under KEY_JSON_OBJECT and the text under KEY_RAW_JSON. A body that is
     * not a JSON object gives an error map with ERROR_INVALID_JSON.
     */
    public static Map<String, Object> parseJson(String json) {
        // A null body gets the same error as malformed JSON.
        if (json == null) {
            return errorToMap(new FaceError(FaceError.ERROR_INVALID_JSON));
        }
        try {
            // The map is returned only after parsing succeeds, so a failed parse never hands out a
            // partly filled map.
            Map<String, Object> map = new HashMap<>();
            map.put(ParamKeys.KEY_JSON_OBJECT, new JSONObject(json));
            map.put(ParamKeys.KEY_RAW_JSON, json);
            return map;
        } catch (JSONException e) {
            DebugLog.warn("parseJson: " + e.getMessage());
            return errorToMap(new FaceError(FaceError.ERROR_INVALID_JSON));
        }
    }
}
