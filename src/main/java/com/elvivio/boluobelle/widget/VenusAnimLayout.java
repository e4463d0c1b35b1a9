/*
 * Supplies the Venus picture and its animator sequence to CarAnimLayout, which owns carView and
 * plays the set.
 */
package com.elvivio.boluobelle.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.util.AttributeSet;

import com.elvivio.boluobelle.R;

/**
 * Big-gift animation of the Venus gift (93): the figure grows out of the middle of the screen,
 * glows for a while and fades away; then the layout hides itself.
 */
public class VenusAnimLayout extends CarAnimLayout {

	public VenusAnimLayout(Context context) {
		super(context);
	}

	public VenusAnimLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VenusAnimLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected int getVehicleImage() {
		return R.drawable.gift_venus;
	}

	@Override
	protected void buildAnimation(AnimatorSet set) {
		// Alpha and both scales move together from 0.3 to full size, so the figure fades in while
		// it grows.
		ObjectAnimator appear = ObjectAnimator.ofPropertyValuesHolder(carView,
				PropertyValuesHolder.ofFloat("alpha", 0f, 1f),
				PropertyValuesHolder.ofFloat("scaleX", 0.3f, 1f),
				PropertyValuesHolder.ofFloat("scaleY", 0.3f, 1f));
		appear.setDuration(1000);
		ObjectAnimator glow = ObjectAnimator.ofPropertyValuesHolder(carView,
				PropertyValuesHolder.ofFloat("scaleX", 1f, 1.1f, 1f),
				PropertyValuesHolder.ofFloat("scaleY", 1f, 1.1f, 1f));
		glow.setDuration(1000);
		// One repeat plays the 1000 ms pulse twice, so the glow lasts 2000 ms and peaks at 1.1
		// each time.
		glow.setRepeatCount(1);
		ObjectAnimator fade = ObjectAnimator.ofFloat(carView, "alpha", 1f, 0f);
		fade.setDuration(1000);
		// The parts run one after another: 1000 ms to appear, 2000 ms of glow and 1000 ms to fade,
		// 4000 ms in all.
		set.playSequentially(appear, glow, fade);
	}
}
