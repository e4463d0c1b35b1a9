/*
 * Image view that can measure itself as a square when MeasureUtils gives a non-zero size, and
 * sends non-null bitmaps through BitmapUtils.roundCorners with a value scaled to the bitmap width.
 */
package com.elvivio.boluobelle.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.elvivio.boluobelle.common.BitmapUtils;
import com.elvivio.boluobelle.common.MeasureUtils;
import com.elvivio.boluobelle.utils.DensityUtils;

public class RoundCornerImageView extends ImageView {

	public RoundCornerImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public RoundCornerImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundCornerImageView(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int squareSize = MeasureUtils.getSquareSize(widthMeasureSpec);
		// A zero from getSquareSize leaves both specs untouched, so normal ImageView measuring
		// applies.
		if (squareSize != 0) {
			setMeasuredDimension(squareSize, squareSize);
			// The height spec becomes EXACTLY squareSize because super.onMeasure measures again
			// from the specs it is given.
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(squareSize, MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		if (bm != null) {
			// The value passed to roundCorners grows with bitmap width: if dpToPx(context, 2)
			// returned 6, a 300-pixel-wide bitmap would give 50.
			super.setImageBitmap(BitmapUtils.roundCorners(bm, bm.getWidth() / DensityUtils.dpToPx(getContext(), 2)));
		} else {
			super.setImageBitmap(null);
		}
	}
}
