/*
 * Overrides only drawing: the width reserved in the line comes from ImageSpan, while draw shifts
 * the canvas so the bitmap's middle meets the middle of the text.
 */
package com.elvivio.boluobelle.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * Draws a bitmap in place of the spanned characters, centred on the text of the line rather than
 * sitting on its baseline.
 */
public class BitmapSpan extends ImageSpan {

    public BitmapSpan(Context context, Bitmap bitmap) {
        super(context, bitmap);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                     int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // The middle of the text is halfway between ascent and descent around the baseline y.
        int transY = y + (fm.ascent + fm.descent) / 2 - drawable.getBounds().height() / 2;
        canvas.save();
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
