/*
 * Formats dates with a pattern under Locale.CHINA, turns minute counts into hour:minute text, and
 * compares live start keys as trimmed strings.
 */
package com.elvivio.boluobelle.common;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date texts for the live screens and the refresh header.
 */
public class DateFormatter {

    public static String format(Date date, String pattern) {
        // A new SimpleDateFormat is made per call, since that class is not thread-safe when
        // shared.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /**
     * A live length in minutes as HH:mm, e.g. 75 gives "01:15".
     */
    public static String formatMinute(long minutes) {
        if (minutes < 0) {
            minutes = 0;
        }
        // Hours are not wrapped at 24, so 1500 minutes gives "25:00". Negatives were clamped above
        // and give "00:00".
        return String.format(Locale.US, "%02d:%02d", minutes / 60, minutes % 60);
    }

    /**
     * Whether a pushed live key names the same live start (begin_live) as the one on screen.
     */
    public static boolean isSame(String key, String beginLive) {
        return key != null && beginLive != null && key.trim().equals(beginLive.trim());
    }

    public static boolean isSameDay(String key, String beginLive) {
        // Compares the same trimmed text as isSame, not calendar days.
        return isSame(key, beginLive);
    }
}
