/*
 * Parses an error reply once, in the static parse, into an object whose only state is the message
 * string.
 */
package com.pridelix.wcs.android.entity;

import org.json.JSONObject;

/**
 * An error reply of the upload server: its message, read from JSON ("message" or "msg"); text
 * that is not JSON is the message itself.
 */
public class ErrorInfo {
    private String message;

    public static ErrorInfo parse(String result) {
        ErrorInfo info = new ErrorInfo();
        try {
            JSONObject json = new JSONObject(result);
            // A present "message" key wins even when its value is empty; when neither key exists,
            // optString yields an empty string.
            info.message = json.has("message") ? json.optString("message") : json.optString("msg");
        } catch (Exception e) {
            info.message = result;
        }
        return info;
    }

    public String getMessage() {
        return message;
    }
}
