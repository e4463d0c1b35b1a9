/*
 * Draws a blurred copy of the last bitmap given to setImageBitmap once setBlur sets a radius above
 * zero, and otherwise draws like a plain ImageView. Nothing is drawn while that bitmap is null.
 */
package com.elvivio.boluobelle.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.elvivio.boluobelle.common.BitmapUtils;

public class BlurImageView extends ImageView {

	private Bitmap bitmap;
	private Paint paint = new Paint();
	private int blurRadius;

	public BlurImageView(Context context) {
		super(context);
	}

	public BlurImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BlurImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * A radius of 0 or below brings back normal drawing; invalidate makes onDraw apply the change.
	 */
	public void setBlur(int radius) {
		blurRadius = radius;
		invalidate();
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
	    bitmap = bm;
		if(bitmap != null){
			super.setImageBitmap(bm);
		}else{
			super.setImageBitmap(null);
		}
	};

	@Override
	protected void onDraw(Canvas canvas) {
		if(bitmap==null) return;
		Rect r = new Rect(0, 0, getWidth(), getHeight());
		if (blurRadius > 0) {
			// Source and destination are the same view-sized rectangle, so the blurred bitmap is
			// drawn unscaled from its top-left corner, and the blur is redone on every draw.
			canvas.drawBitmap(BitmapUtils.blur(bitmap, blurRadius), r, r, paint);
		} else {
			super.onDraw(canvas);
		}
	}
}
