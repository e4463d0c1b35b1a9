/*
 * Keeps two transforms: a fit-centre matrix rebuilt from the view and drawable sizes whenever
 * either changes, and the user's zoom matrix, which pinch and drag update and apply() concatenates
 * after the fit. A new drawable resets the zoom, and every touch decides whether the enclosing
 * pager may take the gesture.
 */
package com.elvivio.boluobelle.widget.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView for the image pagers: the picture is fitted to the view and can be pinched (1x to
 * 4x) and, once zoomed, dragged.
 */
public class PhotoView extends ImageView {

	private final Matrix zoom = new Matrix();
	private final ScaleGestureDetector scaleDetector;
	private float scale = 1f;
	private float lastX, lastY;

	public PhotoView(Context context) {
		this(context, null);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// Clamped before use, so the matrix gets only the part of the step that still
				// fits: at 3.5x a 1.5 step gives 5.25, clamped to 4, so factor is 4 / 3.5, about
				// 1.14.
				float target = Math.max(1f, Math.min(4f, scale * detector.getScaleFactor()));
				float factor = target / scale;
				scale = target;
				zoom.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				if (scale == 1f) {
					// Going back to identity at 1x also drops any pan left over from dragging, so
					// the picture returns exactly to the fitted position.
					zoom.reset();
				}
				apply();
				return true;
			}
		});
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		zoom.reset();
		scale = 1f;
		apply();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		apply();
	}

	/** Fit-centre matrix followed by the user's zoom. */
	private void apply() {
		Drawable d = getDrawable();
		// Nothing to fit before layout, or for drawables whose intrinsic width is not positive.
		if (d == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0) {
			return;
		}
		Matrix m = new Matrix();
		m.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
				new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		m.postConcat(zoom);
		setImageMatrix(m);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		if (event.getActionMasked() == MotionEvent.ACTION_MOVE && scale > 1f && !scaleDetector.isInProgress()) {
			zoom.postTranslate(event.getX() - lastX, event.getY() - lastY);
			apply();
		}
		// Updated on every event, the down event included, so the first move's delta starts at the
		// touch point.
		lastX = event.getX();
		lastY = event.getY();
		// At 1x the pager keeps the swipe.
		getParent().requestDisallowInterceptTouchEvent(scale > 1f);
		return true;
	}
}
