/*
 * Static time helpers. parseTime turns server time text into epoch milliseconds, getCurrentTime
 * formats the device clock in the same pattern, and the format methods turn second or millisecond
 * counts into display text.
 */
package com.elvivio.boluobelle.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Server times and the countdown/duration texts of the live and video screens.
 */
public class TimeUtils {

    private static final String SERVER_PATTERN = "yyyy-MM-dd HH:mm:ss";

    public static long currentTime() {
        return System.currentTimeMillis();
    }

    /**
     * Epoch milliseconds of a server time: "yyyy-MM-dd HH:mm:ss" (or just the date), or a number
     * of seconds (10 digits) or milliseconds. Unreadable text gives 0.
     */
    public static long parseTime(String time) {
        if (time == null || time.trim().length() == 0) {
            return 0;
        }
        String text = time.trim();
        if (text.matches("\\d+")) {
            long value = Long.parseLong(text);
            // Example: a 10-digit value is taken as seconds and multiplied by 1000, while 13
            // digits are taken as milliseconds.
            return text.length() <= 10 ? value * 1000 : value;
        }
        // Longest pattern first: text without seconds fails the first pattern and matches the
        // second. Parsing uses the device's default time zone.
        String[] patterns = {SERVER_PATTERN, "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};
        for (String pattern : patterns) {
            try {
                // A new SimpleDateFormat per call, because SimpleDateFormat is not thread-safe.
                return new SimpleDateFormat(pattern, Locale.CHINA).parse(text).getTime();
            } catch (ParseException e) {
                // next pattern
            }
        }
        return 0;
    }

    /**
     * Seconds left as HH:mm:ss; hours are not wrapped, so 100000 gives "27:46:40".
     */
    public static String formatCountdown(long seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        // Example: 3725 gives "01:02:05".
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, (seconds % 3600) / 60, seconds % 60);
    }

    /**
     * A video length in milliseconds as mm:ss, with hours in front when there are any.
     */
    public static String formatDuration(long ms) {
        long total = Math.max(ms, 0) / 1000;
        if (total >= 3600) {
            // Hours are not padded: 3725000 ms gives "1:02:05", 65000 ms gives "01:05", and
            // negative values give "00:00".
            return String.format(Locale.US, "%d:%02d:%02d", total / 3600, (total % 3600) / 60, total % 60);
        }
        return String.format(Locale.US, "%02d:%02d", total / 60, total % 60);
    }

    /**
     * Milliseconds left as whole seconds with an "s", rounded up: 1500 gives "2s".
     */
    public static String formatSeconds(long ms) {
        // Adding 999 rounds any partial second up: 1 ms gives "1s" and 0 gives "0s".
        return ((Math.max(ms, 0) + 999) / 1000) + "s";
    }

    public static String getCurrentTime() {
        return new SimpleDateFormat(SERVER_PATTERN, Locale.CHINA).format(new Date());
    }

    public static String now() {
        return getCurrentTime();
    }
}
