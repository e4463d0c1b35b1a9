/*
 * Static helper for turning raw reply bytes into text.
 */
package com.pridelix.wcs.android.utils;

import java.io.UnsupportedEncodingException;

public class ByteUtils {

    /** The bytes as UTF-8 text; an empty string for null (a reply without a body). */
    public static String bytesToString(byte[] data) {
        if (data == null) {
            return "";
        }
        try {
            return new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Falls back to the platform's default charset.
            return new String(data);
        }
    }
}
