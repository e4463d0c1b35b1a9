package com.elvivio.boluobelle.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elvivio.boluobelle.utils.DensityUtils;

/**
 * Floating notice to the viewer whose link-mic has just been connected: it fades in over the live
 * screen, stays a moment and removes itself.
 */
public class FloatingView extends TextView {

	private Activity activity;

	public FloatingView(Activity activity) {
		super(activity);
		this.activity = activity;
		setText("连麦成功，你已与主播连线");
		setTextColor(0xFFFFFFFF);
		setTextSize(14);
		setBackgroundColor(0xCC0AC3FF);
		int padding = DensityUtils.dip2px(activity, 10);
		setPadding(padding, padding / 2, padding, padding / 2);
	}

	public void show() {
		final ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
				Gravity.CENTER_HORIZONTAL | Gravity.TOP);
		params.topMargin = DensityUtils.dip2px(activity, 160);
		content.addView(this, params);
		ObjectAnimator fade = ObjectAnimator.ofFloat(this, "alpha", 0f, 1f, 1f, 1f, 0f);
		fade.setDuration(3000);
		fade.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				content.removeView(FloatingView.this);
			}
		});
		fade.start();
	}
}
