/*
 * Adds a row to a vertical stack on each show call and gives it an animator from buildAnimator;
 * when that animator ends, the row is removed. The running list holds every live animator so reset
 * can stop them all. Subclasses change only buildAnimator.
 */
package com.elvivio.boluobelle.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.entity.Gpmsg;
import com.elvivio.boluobelle.storage.Prefs;

import java.util.ArrayList;

/**
 * Entrance banners of users with a car: each message gets its own row (car image and the
 * message body) that slides in from the right, stays two seconds and fades out. Rows stack, so
 * messages arriving close together are all shown.
 */
public class CarJoinOneLayout extends LinearLayout {

	protected int displayWidth;
	/**
	 * Animators of rows still on screen; each removes itself when it ends.
	 */
	private ArrayList<Animator> running = new ArrayList<Animator>();
	protected Context context;

	public CarJoinOneLayout(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	public CarJoinOneLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	public CarJoinOneLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initViews();
	}

	private void initViews() {
		setOrientation(VERTICAL);
		displayWidth = Prefs.getInt("display_width", 0);
	}

	public void show(Gpmsg gpmsg) {
		// Inflated without attaching, so the row can be filled in before addView places it at the
		// bottom of the stack.
		final View row = LayoutInflater.from(context).inflate(R.layout.layout_car_join_item, this, false);
		((TextView) row.findViewById(R.id.tv_text)).setText(gpmsg.getBody());
		// Without a car entry, no car image is loaded into the row.
		if (gpmsg.getCar() != null) {
			Glide.with(context).load(gpmsg.getCar().getImage()).placeholder(R.drawable.gift_car)
					.into((ImageView) row.findViewById(R.id.iv_car));
		}
		addView(row);
		final Animator animator = buildAnimator(row);
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				running.remove(animator);
				removeView(row);
			}
		});
		// Added before start so reset can reach it from the first frame.
		running.add(animator);
		animator.start();
	}

	/**
	 * Example timing: a 600 ms slide, then the fade waits 2000 ms and runs 500 ms, so a row lives
	 * about 3100 ms.
	 */
	protected Animator buildAnimator(View row) {
		ObjectAnimator slideIn = ObjectAnimator.ofFloat(row, "translationX", displayWidth, 0);
		slideIn.setDuration(600);
		slideIn.setInterpolator(new DecelerateInterpolator());
		ObjectAnimator fadeOut = ObjectAnimator.ofFloat(row, "alpha", 1f, 0f);
		fadeOut.setDuration(500);
		fadeOut.setStartDelay(2000);
		AnimatorSet set = new AnimatorSet();
		set.playSequentially(slideIn, fadeOut);
		return set;
	}

	/**
	 * Stops every row at once and clears the layout.
	 */
	public void reset() {
		// Cancelling runs each onAnimationEnd, which removes the animator from running, so the
		// loop walks a copy to avoid changing the list it iterates.
		for (Animator animator : new ArrayList<Animator>(running)) {
			animator.cancel();
		}
		running.clear();
		removeAllViews();
	}
}
