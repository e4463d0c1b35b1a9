/*
 * One static down point is shared by every caller, so recordDown must run before the isClick that
 * tests it.
 */
package com.elvivio.boluobelle.utils;

/**
 * Tells a tap from a drag: the up position must lie within a few pixels of the recorded down
 * position.
 */
public class TouchClickHelper {

    private static final float MAX_MOVE = 10f;
    private static float downX;
    private static float downY;

    public static void recordDown(float x, float y) {
        downX = x;
        downY = y;
    }

    public static boolean isClick(float x, float y) {
        // Example: down at (100,100) and up at (108,95) is a tap, while up at (111,100) is not.
        // Before any recordDown the down point is (0,0).
        return Math.abs(x - downX) <= MAX_MOVE && Math.abs(y - downY) <= MAX_MOVE;
    }
}
