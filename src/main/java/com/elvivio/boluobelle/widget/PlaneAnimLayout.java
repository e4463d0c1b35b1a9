/*
 * Plane variant of CarAnimLayout: it supplies the plane drawable and fills the given set with
 * three steps played in order, a decelerating fly-in, a bob in place and an accelerating fly-out,
 * all built with the base class's move helper and sizes.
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
 * Big-gift animation of the plane gift (75): the plane climbs in from the bottom right, hovers in
 * the middle and flies off to the top left; then the layout hides itself.
 */
public class PlaneAnimLayout extends CarAnimLayout {

	public PlaneAnimLayout(Context context) {
		super(context);
	}

	public PlaneAnimLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PlaneAnimLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected int getVehicleImage() {
		return R.drawable.gift_plane;
	}

	@Override
	protected void buildAnimation(AnimatorSet set) {
		ObjectAnimator flyIn = move(displayWidth, 0, displayHeight / 3, 0, 2000);
		flyIn.setInterpolator(new DecelerateInterpolator());
		// The bob rises displayHeight / 40 and returns, e.g. 48 px on a 1920 px tall display.
		ObjectAnimator hover = ObjectAnimator.ofFloat(carView, "translationY", 0, -displayHeight / 40, 0);
		hover.setDuration(800);
		// Repeat count 2 plays the bob three times, 3 × 800 = 2400 ms, so the whole flight runs
		// 2000 + 2400 + 2000 = 6400 ms.
		hover.setRepeatCount(2);
		ObjectAnimator flyOut = move(0, -displayWidth, 0, -displayHeight / 3, 2000);
		flyOut.setInterpolator(new AccelerateInterpolator());
		// The 15-degree counterclockwise tilt is set once and held for the whole sequence, not
		// animated.
		carView.setRotation(-15);
		set.playSequentially(flyIn, hover, flyOut);
	}
}
