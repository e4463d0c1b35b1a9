/*
 * Undoes JSON slash escapes, so "a\/b" becomes "a/b"; null stays null.
 */
package com.elvivio.boluobelle.utils;

/**
 * Turns the \/ escapes that some JSON writers put in front of slashes back into plain slashes,
 * so URLs in the body read as they were sent.
 */
public class JsonTextUtils {

    public static String convert(String json) {
        if (json == null) {
            return null;
        }
        return json.replace("\\/", "/");
    }
}
