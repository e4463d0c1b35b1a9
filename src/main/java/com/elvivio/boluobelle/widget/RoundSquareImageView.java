/*
 * Image view that passes non-null bitmaps to BitmapUtils.roundCorners with a value tied to the
 * bitmap width.
 */
package com.elvivio.boluobelle.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.elvivio.boluobelle.common.BitmapUtils;

//圆角矩形

public class RoundSquareImageView extends ImageView {

	public RoundSquareImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public RoundSquareImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundSquareImageView(Context context) {
		super(context);
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		if (bm != null) {
			// This is integer division by 15: a 150-pixel-wide bitmap gives 10, and any bitmap
			// under 15 pixels wide gives 0.
			super.setImageBitmap(BitmapUtils.roundCorners(bm, bm.getWidth() / 15));
		} else {
			super.setImageBitmap(null);
		}
	}
}
