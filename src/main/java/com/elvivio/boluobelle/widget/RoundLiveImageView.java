/*
 * Image view that sends every non-null bitmap through BitmapUtils.processBitmap with fixed
 * arguments before showing it.
 */
package com.elvivio.boluobelle.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.elvivio.boluobelle.common.BitmapUtils;

public class RoundLiveImageView extends ImageView {

	private Context context;

	public RoundLiveImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public RoundLiveImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public RoundLiveImageView(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		if (bm != null) {
			super.setImageBitmap(BitmapUtils.processBitmap(547120, bm, 50));

		} else {
			// A null bitmap skips processing and clears the image through the superclass.
			super.setImageBitmap(null);
		}
	}
}
