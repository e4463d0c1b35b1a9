/*
 * Turns a width measure spec into the side length of a square view.
 */
package com.elvivio.boluobelle.common;

import android.view.View;

/**
 * Size of a square view taken from its width spec; 0 when the width is not fixed, so the view
 * measures itself as usual.
 */
public class MeasureUtils {

    public static int getSquareSize(int widthMeasureSpec) {
        // An EXACTLY or AT_MOST spec of 300 both give 300; only UNSPECIFIED gives 0.
        if (View.MeasureSpec.getMode(widthMeasureSpec) == View.MeasureSpec.UNSPECIFIED) {
            return 0;
        }
        return View.MeasureSpec.getSize(widthMeasureSpec);
    }
}
