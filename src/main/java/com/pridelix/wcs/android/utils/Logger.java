/*
 * Writes error messages to the Android log under one fixed tag.
 */
package com.pridelix.wcs.android.utils;

import android.util.Log;

public class Logger {
    private static final String TAG = "CNCLog";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
