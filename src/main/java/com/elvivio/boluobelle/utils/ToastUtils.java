/*
 * Null-tolerant wrappers around Toast.makeText, all of which end in the three-argument show.
 */
package com.elvivio.boluobelle.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts. The boolean forms pick the long duration when true; showToast, showMessage and
 * showText are the same call under the names the screens use.
 */
public class ToastUtils {

    public static void show(Context context, String msg) {
        show(context, msg, false);
    }

    public static void show(Context context, String msg, boolean longDuration) {
        // A null context or message shows nothing instead of throwing.
        if (context == null || msg == null) {
            return;
        }
        // Toast.makeText needs a thread with a Looper, so calls from background threads must be
        // posted to the main thread first.
        Toast.makeText(context, msg, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, String msg) {
        show(context, msg, false);
    }

    public static void showToast(Context context, String msg, boolean longDuration) {
        show(context, msg, longDuration);
    }

    public static void showMessage(Context context, String msg, boolean longDuration) {
        show(context, msg, longDuration);
    }

    public static void showText(Context context, String msg) {
        show(context, msg, false);
    }
}
