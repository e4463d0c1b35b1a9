/*
 * Supplies the yacht picture and its animator set to CarAnimLayout, which owns carView,
 * displayWidth and move(). Horizontal sailing and a rocking rotation run together.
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
 * Big-gift animation of the yacht gift (92): the yacht sails in from the right rocking on the
 * waves, lies in the middle for a moment and sails off to the left; then the layout hides itself.
 */
public class YachtAnimLayout extends CarAnimLayout {

	public YachtAnimLayout(Context context) {
		super(context);
	}

	public YachtAnimLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public YachtAnimLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected int getVehicleImage() {
		return R.drawable.gift_yacht;
	}

	@Override
	protected void buildAnimation(AnimatorSet set) {
		ObjectAnimator sailIn = move(displayWidth, 0, 0, 0, 2000);
		// Deceleration slows the yacht as it reaches the middle, and the acceleration on the way
		// out makes it speed off.
		sailIn.setInterpolator(new DecelerateInterpolator());
		ObjectAnimator sailOut = move(0, -displayWidth, 0, 0, 2000);
		sailOut.setInterpolator(new AccelerateInterpolator());
		// In a sequential set the delay counts from the end of sailIn, so the yacht rests for 1500
		// ms before sailOut starts.
		sailOut.setStartDelay(1500);
		AnimatorSet sail = new AnimatorSet();
		sail.playSequentially(sailIn, sailOut);
		// 5500 ms of sailing is eleven 500 ms rocks.
		ObjectAnimator rock = ObjectAnimator.ofFloat(carView, "rotation", -4f, 4f, -4f);
		rock.setDuration(500);
		rock.setRepeatCount(10);
		// playTogether starts the sailing sequence and the rocking at the same moment.
		set.playTogether(sail, rock);
	}
}
