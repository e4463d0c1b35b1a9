/*
 * Thin wrapper that sends info-level messages to Android's Log under the given tag.
 */
package com.sensetime.utils;

import android.util.Log;

public class LogUtils {

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
