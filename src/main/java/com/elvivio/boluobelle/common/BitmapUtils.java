/*
 * Static helpers that build new bitmaps from a source: rounded corners drawn through a shader,
 * rounded corners over a colour, a two-pass box blur, a low-memory resource decode, and JPEG
 * saving. processBitmap builds on roundCorners, and blur runs blurPass twice over int pixel
 * arrays. None of them recycles the source bitmap.
 */
package com.elvivio.boluobelle.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.elvivio.boluobelle.storage.AppLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmap helpers: rounded corners, blur, resource decoding and saving a clipped photo.
 */
public class BitmapUtils {

    /**
     * A copy with corners of the given radius in pixels; outside the corners is transparent.
     */
    public static Bitmap roundCorners(Bitmap source, int radius) {
        Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The shader paints the source's pixels into whatever shape is drawn. The rectangle
        // matches the source, so only the corners are cut.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // The anti-aliased paint softens the corner edges. Pixels outside the rounded shape stay
        // transparent in the ARGB_8888 output.
        canvas.drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), radius, radius, paint);
        return output;
    }

    /**
     * Rounded corners of radius pixels laid over a background colour (ARGB; a zero alpha keeps the
     * corners transparent).
     */
    public static Bitmap processBitmap(int color, Bitmap source, int radius) {
        Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        // The colour fills the whole canvas first, so it shows only where the rounded copy is
        // transparent, at the corners.
        canvas.drawColor(color);
        canvas.drawBitmap(roundCorners(source, radius), 0, 0, null);
        return output;
    }

    /**
     * Box blur over a square of (2 * radius + 1) pixels, run horizontally then vertically.
     */
    public static Bitmap blur(Bitmap source, int radius) {
        int w = source.getWidth();
        int h = source.getHeight();
        int[] pixels = new int[w * h];
        source.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] temp = new int[w * h];
        // The horizontal pass writes into temp and the vertical pass writes back into pixels. The
        // source bitmap is never changed, and only one extra array is needed.
        blurPass(pixels, temp, w, h, radius, true);
        blurPass(temp, pixels, w, h, radius, false);
        // A radius of 0 averages each pixel with itself alone, giving an unchanged copy.
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }

    private static void blurPass(int[] in, int[] out, int w, int h, int radius, boolean horizontal) {
        // In the horizontal pass a line is a row of w pixels; in the vertical pass it is a column
        // of h pixels. This lets one loop serve both.
        int lines = horizontal ? h : w;
        int length = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                // The window is cut at the image edges instead of padded, so edge pixels average
                // fewer neighbours. With radius 2, the first pixel of a line averages 3 pixels and
                // an inner one averages 5.
                for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
                    int p = horizontal ? in[line * w + k] : in[k * w + line];
                    // Alpha is read with >>> so a high alpha byte does not sign-extend into a
                    // negative sum.
                    a += p >>> 24;
                    r += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    n++;
                }
                int index = horizontal ? line * w + i : i * w + line;
                // Integer division truncates each channel's average, so a channel can lose up to
                // one level per pass.
                out[index] = ((a / n) << 24) | ((r / n) << 16) | ((g / n) << 8) | (b / n);
            }
        }
    }

    /**
     * Decodes a drawable resource in RGB_565, half the memory of the default format.
     */
    public static Bitmap readBitmap(Context context, int resId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 has no alpha channel, so any transparency in the drawable is lost.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        return BitmapFactory.decodeStream(context.getResources().openRawResource(resId), null, options);
    }

    /**
     * Saves the bitmap as a JPEG (quality 90) to the file, replacing it.
     */
    public static void compressToFile(Bitmap bitmap, File file) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // JPEG keeps no alpha; quality 90 trades some detail for size.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
        } catch (IOException e) {
            // Failures are only logged. The caller gets no error and may find a partial or missing
            // file.
            AppLogger.error("compressToFile " + file + ": " + e.getMessage());
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // nothing to do
                }
            }
        }
    }
}
