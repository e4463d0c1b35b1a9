/*
 * Replays a drawing received in a message. The caller sets the info layout, the image and the draw
 * info, then calls startDraw. startDraw resets the count and posts drawNext, which reveals one
 * more point every 60 ms and, after the last point, posts finish 2000 ms later. finish hides this
 * view and asks PreciousGiftInfoLayout to hide the bar for currentGift. onDraw maps each point
 * from the sender's canvas size to this view's size.
 */
package com.elvivio.boluobelle.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.elvivio.boluobelle.entity.DrawGiftInfo;
import com.elvivio.boluobelle.entity.Gpmsg;
import com.elvivio.boluobelle.utils.DensityUtils;

/**
 * Plays back a drawn gift: the gift image appears at the drawn points one after another, scaled
 * from the sender's canvas to this view, stays two seconds and the layout hides itself and the
 * sender's bar.
 */
public class HandGiftShowLayout extends FrameLayout {

	private PreciousGiftInfoLayout giftInfoLayout;
	private Gpmsg currentGift;
	private DrawGiftInfo drawInfo;
	private Bitmap giftBitmap;
	private int giftSize;
	/**
	 * Number of points revealed so far; onDraw draws only the first shownCount.
	 */
	private int shownCount;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Context context;

	private Runnable drawNext = new Runnable() {
		@Override
		public void run() {
			shownCount++;
			invalidate();
			// With 20 points the last appears 19 × 60 = 1140 ms after start, and finish follows 2
			// s later. With no points, one tick passes straight to finish.
			if (shownCount < pointCount()) {
				postDelayed(this, 60);
			} else {
				postDelayed(finish, 2000);
			}
		}
	};

	private Runnable finish = new Runnable() {
		@Override
		public void run() {
			setVisibility(View.GONE);
			if (giftInfoLayout != null) {
				giftInfoLayout.hideGift(currentGift);
			}
		}
	};

	public HandGiftShowLayout(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	public HandGiftShowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	public HandGiftShowLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initViews();
	}

	private void initViews() {
		giftSize = DensityUtils.dip2px(context, 32);
		paint.setColor(0xFFFF4081);
		setWillNotDraw(false);
		setVisibility(View.GONE);
	}

	public void setGiftInfoLayout(PreciousGiftInfoLayout giftInfoLayout) {
		this.giftInfoLayout = giftInfoLayout;
	}

	public void setImageUrl(Gpmsg gpmsg) {
		currentGift = gpmsg;
		// Cleared so the previous gift's picture is not used while this one loads; dots of the
		// same size stand in meanwhile.
		giftBitmap = null;
		Glide.with(context).load(gpmsg.getGiftImage()).asBitmap().into(new SimpleTarget<Bitmap>(giftSize, giftSize) {
			@Override
			public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
				giftBitmap = bitmap;
				invalidate();
			}
		});
	}

	public void setDrawInfo(DrawGiftInfo drawInfo) {
		this.drawInfo = drawInfo;
	}

	public void startDraw() {
		// Pending steps of an earlier replay are removed first, so restarting mid-replay leaves
		// only one chain running.
		removeCallbacks(drawNext);
		removeCallbacks(finish);
		shownCount = 0;
		invalidate();
		post(drawNext);
	}

	/**
	 * A message whose extension held no drawing has no points.
	 */
	private int pointCount() {
		return drawInfo == null || drawInfo.getPoints() == null ? 0 : drawInfo.getPoints().size();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (pointCount() == 0) {
			return;
		}
		// For example, a drawing made 720 wide and shown 1080 wide has its x values scaled by 1.5.
		// A zero or negative size keeps scale 1 and avoids dividing by zero.
		float scaleX = drawInfo.getWidth() > 0 ? (float) getWidth() / drawInfo.getWidth() : 1f;
		float scaleY = drawInfo.getHeight() > 0 ? (float) getHeight() / drawInfo.getHeight() : 1f;
		for (int i = 0; i < shownCount && i < pointCount(); i++) {
			Point point = drawInfo.getPoints().get(i);
			float x = point.x * scaleX;
			float y = point.y * scaleY;
			if (giftBitmap != null) {
				canvas.drawBitmap(giftBitmap, x - giftBitmap.getWidth() / 2, y - giftBitmap.getHeight() / 2, paint);
			} else {
				canvas.drawCircle(x, y, giftSize / 2, paint);
			}
		}
	}
}
