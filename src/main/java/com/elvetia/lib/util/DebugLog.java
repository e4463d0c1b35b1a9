/*
 * Thin wrappers over android.util.Log that fix the tag to "FaceAuth", so all SDK messages at
 * debug, info or warn level filter together.
 */
package com.elvetia.lib.util;

import android.util.Log;

/**
 * The SDK's log, under one tag.
 */
public final class DebugLog {
    private static final String TAG = "FaceAuth";

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void warn(String msg) {
        Log.w(TAG, msg);
    }
}
