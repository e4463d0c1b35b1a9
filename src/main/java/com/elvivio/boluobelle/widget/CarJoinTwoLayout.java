/*
 * Overrides only buildAnimator, so stacking, removal at the end and reset all come from
 * CarJoinOneLayout.
 */
package com.elvivio.boluobelle.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Entrance of users with a second-class car: like the banners of CarJoinOneLayout, but each row
 * drives through, from beyond the right edge to beyond the left edge, in four seconds.
 */
public class CarJoinTwoLayout extends CarJoinOneLayout {

	public CarJoinTwoLayout(Context context) {
		super(context);
	}

	public CarJoinTwoLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CarJoinTwoLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected Animator buildAnimator(View row) {
		// The row is not measured yet, so it leaves by a whole screen width.
		ObjectAnimator drive = ObjectAnimator.ofFloat(row, "translationX", displayWidth, -displayWidth);
		// Example on a 1080 px wide screen: the row covers 2160 px in 4000 ms at constant speed,
		// about 540 px per second, and is removed when it ends.
		drive.setDuration(4000);
		drive.setInterpolator(new LinearInterpolator());
		return drive;
	}
}
