/*
 * Crops a square out of a picture. The picture is drawn through one Matrix, which fit() resets to
 * cover the frame, pinch gestures scale about the fingers' focus, and one-finger drags translate.
 * onSizeChanged fixes the frame at 90% of the shorter side, centred, and refits the picture, so
 * any pan or zoom is lost when the view is resized. onDraw shades everything outside the frame,
 * and clip() renders the same matrix into a bitmap the size of the frame.
 */
package com.elvivio.boluobelle.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * Shows a picture that can be dragged and pinched under a fixed square frame; clip() returns the
 * part of the picture inside the frame.
 */
public class RectangleClipImageLayout extends View {

    private Bitmap bitmap;
    /**
     * Maps bitmap pixels to view pixels, and both onDraw and clip() use it, so the crop is exactly
     * what is on screen.
     */
    private final Matrix matrix = new Matrix();
    private final RectF frame = new RectF();
    private final Paint shade = new Paint();
    private final Paint border = new Paint();
    private final ScaleGestureDetector scaleDetector;
    private float lastX, lastY;

    public RectangleClipImageLayout(Context context) {
        this(context, null);
    }

    public RectangleClipImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        shade.setColor(0x99000000);
        border.setColor(Color.WHITE);
        border.setStyle(Paint.Style.STROKE);
        border.setStrokeWidth(2);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // postScale around the focus point keeps the spot between the fingers fixed while
                // the picture grows or shrinks.
                matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                invalidate();
                return true;
            }
        });
    }

    public void setImage(Bitmap bitmap) {
        this.bitmap = bitmap;
        fit();
        invalidate();
    }

    /** Scales the picture so it covers the frame, centred on it. */
    private void fit() {
        matrix.reset();
        // Before the first layout the frame is empty, so setImage only resets the matrix, and
        // onSizeChanged fits the picture once the size is known.
        if (bitmap == null || frame.isEmpty()) {
            return;
        }
        // The larger of the two ratios makes the picture cover the frame with nothing left blank.
        // Example: a 900-pixel frame and a 1800x1200 bitmap give max(0.5, 0.75) = 0.75, so the
        // picture is 1350x900.
        float scale = Math.max(frame.width() / bitmap.getWidth(), frame.height() / bitmap.getHeight());
        matrix.postScale(scale, scale);
        // Centres the scaled picture on the frame. For a 1000x1200 view the frame centre is (500,
        // 600), and the 1350x900 example is shifted by (500 - 675, 600 - 450) = (-175, 150).
        matrix.postTranslate(frame.centerX() - bitmap.getWidth() * scale / 2, frame.centerY() - bitmap.getHeight() * scale / 2);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Example: in a 1000x1200 view the side is 900, which places the frame at (50, 150, 950,
        // 1050).
        float side = Math.min(w, h) * 0.9f;
        frame.set((w - side) / 2, (h - side) / 2, (w + side) / 2, (h + side) / 2);
        fit();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector is fed every event, including moves, so it can see when a second finger
        // starts a pinch.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Panning is skipped during a pinch or with more than one finger, so a pinch does
                // not also drag the picture.
                if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    invalidate();
                }
                // The last position is updated even when no pan happened, so the first move after
                // a pinch does not jump by the distance covered while scaling.
                lastX = event.getX();
                lastY = event.getY();
                break;
        }
        // Returning true keeps the whole gesture coming to this view after ACTION_DOWN.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, matrix, null);
        }
        // Four bands (above, below, left and right of the frame) shade the area outside it without
        // covering the frame itself.
        canvas.drawRect(0, 0, getWidth(), frame.top, shade);
        canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), shade);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, shade);
        canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, shade);
        canvas.drawRect(frame, border);
    }

    /** The frame's content at screen size (black where the picture does not reach). */
    public Bitmap clip() {
        // Math.max(1, ...) avoids a zero-sized bitmap before layout, which Bitmap.createBitmap
        // rejects. The result has the frame's size in screen pixels, not the source bitmap's
        // resolution.
        int side = Math.max(1, (int) frame.width());
        Bitmap out = Bitmap.createBitmap(side, Math.max(1, (int) frame.height()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.drawColor(Color.BLACK);
        if (bitmap != null) {
            Matrix m = new Matrix(matrix);
            // Shifting the copied matrix by the frame's top-left corner makes that corner the
            // output's (0, 0). The view's own matrix is left untouched.
            m.postTranslate(-frame.left, -frame.top);
            canvas.drawBitmap(bitmap, m, null);
        }
        return out;
    }
}
