/*
 * Reuses CarAnimLayout's setup, end handling and move helper, swapping in its own image and
 * animation sequence.
 */
package com.elvivio.boluobelle.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.elvivio.boluobelle.R;

/**
 * Big-gift animation of the second car gift (59): the car drives in from the left, springs on
 * its wheels in the middle and drives off to the right; then the layout hides itself.
 */
public class Car2AnimLayout extends CarAnimLayout {

	public Car2AnimLayout(Context context) {
		super(context);
	}

	public Car2AnimLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Car2AnimLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected int getVehicleImage() {
		// Returned during the base constructor, before this class's own construction finishes, so
		// it must stay a constant.
		return R.drawable.gift_car2;
	}

	@Override
	protected void buildAnimation(AnimatorSet set) {
		// Starts one screen width off the left edge and ends at the rest position, slowing as it
		// arrives.
		ObjectAnimator driveIn = move(-displayWidth, 0, 0, 0, 1500);
		driveIn.setInterpolator(new DecelerateInterpolator());
		ObjectAnimator spring = ObjectAnimator.ofFloat(carView, "scaleY", 1f, 0.85f, 1f);
		spring.setDuration(500);
		// A repeat count of 2 plays the dip three times: 3 × 500 = 1500 ms, so the whole run lasts
		// 1500 + 1500 + 1500 = 4500 ms.
		spring.setRepeatCount(2);
		ObjectAnimator driveOut = move(0, displayWidth, 0, 0, 1500);
		driveOut.setInterpolator(new AccelerateInterpolator());
		set.playSequentially(driveIn, spring, driveOut);
	}
}
