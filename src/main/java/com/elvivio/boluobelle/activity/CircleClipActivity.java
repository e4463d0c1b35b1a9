/*
 * Makes a round avatar by taking the parent's square crop and keeping only the pixels inside a
 * centred circle.
 */
package com.elvivio.boluobelle.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

/**
 * Circle crop of the picture named by the path extra, for avatars: RectangleClipActivity's square
 * crop masked to a circle, saved to UPLOAD_PATH and returned as "path" with result code 1000.
 */
public class CircleClipActivity extends RectangleClipActivity {

    @Override
    protected Bitmap clip() {
        Bitmap square = super.clip();
        Bitmap circle = Bitmap.createBitmap(square.getWidth(), square.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(circle);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The circle is centred with a radius of half the shorter side, so a 300 by 200 bitmap
        // gets a radius of 100.
        canvas.drawCircle(square.getWidth() / 2f, square.getHeight() / 2f, Math.min(square.getWidth(), square.getHeight()) / 2f, paint);
        // SRC_IN keeps the picture only where the circle was drawn; everywhere else stays
        // transparent in the ARGB_8888 bitmap.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(square, 0, 0, paint);
        return circle;
    }
}
