/*
 * A drawing canvas opened by setGiftInfo and given a gift picture by setUrl. Touch down and move
 * add points spaced at least one gift size apart, and onDraw stamps the picture at each point, or
 * a dot until the picture loads. The counter shows the number of points times the gift's gold.
 * Send checks that price against the user's gold from BaseApplication, then hands a copy of the
 * points and the canvas size to BaseLiveActivity.sendDrawGift so they can be scaled elsewhere.
 * Points persist until send, clear or close.
 */
package com.elvivio.boluobelle.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.elvivio.boluobelle.BaseApplication;
import com.elvivio.boluobelle.BaseLiveActivity;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.entity.GiftInfo;
import com.elvivio.boluobelle.utils.DensityUtils;

import java.util.ArrayList;

/**
 * Canvas for a drawn gift: the finger leaves one gift image every gift-width along its path, each
 * image costing one gift. "赠送" sends the drawing (points and canvas size) through the live
 * activity, or asks for a recharge when the gold does not cover it.
 */
public class HandGiftDrawLayout extends FrameLayout implements View.OnClickListener {

	private TextView countText;
	private GiftInfo giftInfo;
	/**
	 * Set only by setUrl and passed unchanged to sendDrawGift.
	 */
	private int giftId;
	/**
	 * Null from each setUrl call until Glide delivers that call's picture.
	 */
	private Bitmap giftBitmap;
	private int giftSize;
	private ArrayList<Point> points = new ArrayList<Point>();
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Context context;

	public HandGiftDrawLayout(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	public HandGiftDrawLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	public HandGiftDrawLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initViews();
	}

	private void initViews() {
		LayoutInflater.from(context).inflate(R.layout.layout_hand_gift_draw, this);
		countText = (TextView) findViewById(R.id.tv_count);
		findViewById(R.id.bt_send).setOnClickListener(this);
		findViewById(R.id.bt_clear).setOnClickListener(this);
		findViewById(R.id.bt_close).setOnClickListener(this);
		// 32 dp in pixels. This is both the minimum spacing between points and the size the
		// picture is requested at, so stamped pictures just touch.
		giftSize = DensityUtils.dip2px(context, 32);
		paint.setColor(0xFFFF4081);
		setBackgroundColor(0x66000000);
		setWillNotDraw(false);
		setVisibility(View.GONE);
	}

	/**
	 * Opens an empty canvas for this gift.
	 */
	public void setGiftInfo(GiftInfo info) {
		giftInfo = info;
		points.clear();
		updateCount();
		setVisibility(View.VISIBLE);
		invalidate();
	}

	public void setUrl(String image, int id) {
		giftId = id;
		// Cleared so the previous gift's picture is not stamped while the new one loads.
		giftBitmap = null;
		Glide.with(context).load(image).asBitmap().into(new SimpleTarget<Bitmap>(giftSize, giftSize) {
			@Override
			public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
				giftBitmap = bitmap;
				invalidate();
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
			int x = (int) event.getX();
			int y = (int) event.getY();
			Point last = points.isEmpty() ? null : points.get(points.size() - 1);
			// For example, with giftSize 96 a move from (100,100) to (160,170) is about 92 pixels
			// away and adds nothing, while (170,170) is 99 pixels away and adds a point.
			if (last == null || Math.hypot(x - last.x, y - last.y) >= giftSize) {
				points.add(new Point(x, y));
				updateCount();
				invalidate();
			}
		}
		// Consuming every event keeps ACTION_MOVE events arriving after the ACTION_DOWN.
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Until the gift image has loaded each point is a dot of the same size.
		for (Point point : points) {
			if (giftBitmap != null) {
				// Offsets by half the bitmap so the picture is centred on the touch point.
				canvas.drawBitmap(giftBitmap, point.x - giftBitmap.getWidth() / 2, point.y - giftBitmap.getHeight() / 2, paint);
			} else {
				canvas.drawCircle(point.x, point.y, giftSize / 2, paint);
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.bt_send) {
			send();
		} else if (v.getId() == R.id.bt_clear) {
			points.clear();
			updateCount();
			invalidate();
		} else if (v.getId() == R.id.bt_close) {
			// Close drops the points without recounting; setGiftInfo recounts when the canvas is
			// opened again.
			points.clear();
			setVisibility(View.GONE);
		}
	}

	private void send() {
		// With nothing drawn, or when the host is not the live activity, a tap on send does
		// nothing.
		if (points.isEmpty() || !(context instanceof BaseLiveActivity)) {
			return;
		}
		BaseLiveActivity activity = (BaseLiveActivity) context;
		// For example, 12 points at 10 gold cost 120. Against 100 gold this calls onGoldNotEnough
		// and keeps the drawing so it can be sent later.
		if (cost() > ((BaseApplication) context.getApplicationContext()).mUserInfo.getGold()) {
			activity.onGoldNotEnough();
			return;
		}
		// The list is copied so that clearing it below does not empty what the activity received.
		activity.sendDrawGift(giftId, new ArrayList<Point>(points), getWidth(), getHeight());
		points.clear();
		setVisibility(View.GONE);
	}

	private long cost() {
		// Without gift info the cost is 0, so the gold check always passes.
		return giftInfo == null ? 0 : giftInfo.getFrom_gold() * points.size();
	}

	private void updateCount() {
		countText.setText("已画" + points.size() + "个，共" + cost() + "金币");
	}
}
