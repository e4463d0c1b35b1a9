// Stand-in for the Umeng analytics SDK com.umeng.analytics.MobclickAgent: records nothing. Carries the real and the obfuscated names.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void onEvent(Context context, String eventId, String label) {
    }

    public static void onEvent(Context context, String eventId) {
    }

    public static void onPageStart(String page) {
    }

    public static void onPageEnd(String page) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    /** onEvent(Context, String, String) */
    public static void a(Context context, String eventId, String label) {
    }

    /** onEvent(Context, String) */
    public static void c(Context context, String eventId) {
    }

    /** onPageStart */
    public static void a(String page) {
    }

    /** onPageEnd */
    public static void b(String page) {
    }

    /** onResume */
    public static void b(Context context) {
    }

    /** onPause */
    public static void a(Context context) {
    }
}
