/*
 * Both conversions scale by the display metrics of the context's resources and truncate toward
 * zero instead of rounding.
 */
package com.elvivio.boluobelle.utils;

import android.content.Context;
import android.util.TypedValue;

/**
 * dp and sp to pixels. dpToPx, dip2px, dp2px, dp and dipToPx are one conversion under the names
 * the callers use; sp2px, spToPx and toPx convert text sizes.
 */
public class DensityUtils {

    public static int dpToPx(Context context, float dp) {
        // At density 2.0, 1.5 dp gives 3.0, and 1.7 dp gives 3.4, which the cast makes 3.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    public static int dip2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dp(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dipToPx(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int spToPx(Context context, float sp) {
        // sp also applies the user's font scale, so at density 2 and font scale 1.3, 10 sp gives
        // 26 pixels.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                context.getResources().getDisplayMetrics());
    }

    public static int sp2px(Context context, float sp) {
        return spToPx(context, sp);
    }

    public static int toPx(Context context, float sp) {
        return spToPx(context, sp);
    }
}
