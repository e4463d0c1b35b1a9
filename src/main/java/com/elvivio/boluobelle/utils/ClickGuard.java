/*
 * The timestamp is shared across the app, so taps on different views throttle each other.
 */
package com.elvivio.boluobelle.utils;

/**
 * Drops a second tap that comes within half a second of the last accepted one.
 */
public class ClickGuard {

    private static final long MIN_INTERVAL = 500;
    private static long lastClickTime;

    public static synchronized boolean isFastClick() {
        long now = System.currentTimeMillis();
        // Rejected taps don't move the time: of taps at 0, 300 and 600 ms, the 600 ms tap passes.
        if (now - lastClickTime < MIN_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    public static boolean isFastDoubleClick() {
        return isFastClick();
    }
}
