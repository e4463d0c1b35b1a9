/*
 * Keeps a single row (car image and text) and replaces its one animator on every show call, so the
 * stages act on the same row rather than stacking. Text and car image change only when a message
 * is given; reset cancels the animator and hides the layout.
 */
package com.elvivio.boluobelle.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.entity.Gpmsg;
import com.elvivio.boluobelle.storage.Prefs;

/**
 * Entrance of users with a top-class car, in stages: 1 drives the car in with the first message,
 * 2 shows a following message on the car that is already there, 3 (no message) drives it off
 * and hides the layout.
 */
public class CarJoinThreeLayout extends FrameLayout {

	private View rowView;
	private ImageView carView;
	private TextView textView;
	private ObjectAnimator animator;
	private int displayWidth;
	private Context context;

	public CarJoinThreeLayout(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	public CarJoinThreeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	public CarJoinThreeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initViews();
	}

	private void initViews() {
		rowView = LayoutInflater.from(context).inflate(R.layout.layout_car_join_item, this, false);
		addView(rowView);
		carView = (ImageView) rowView.findViewById(R.id.iv_car);
		textView = (TextView) rowView.findViewById(R.id.tv_text);
		displayWidth = Prefs.getInt("display_width", 0);
		setVisibility(View.GONE);
	}

	public void show(int stage, Gpmsg gpmsg) {
		if (animator != null) {
			// end() jumps the previous animation to its final values and runs its end listener, so
			// a drive-off still running hides the layout before a new stage below makes it visible
			// again.
			animator.end();
		}
		// A null message keeps the previous text and car image, as stage 3 expects.
		if (gpmsg != null) {
			textView.setText(gpmsg.getBody());
			if (gpmsg.getCar() != null) {
				Glide.with(context).load(gpmsg.getCar().getImage()).placeholder(R.drawable.gift_car).into(carView);
			}
		}
		switch (stage) {
			case 1:
				setVisibility(View.VISIBLE);
				animator = ObjectAnimator.ofFloat(rowView, "translationX", displayWidth, 0);
				animator.setInterpolator(new DecelerateInterpolator());
				animator.setDuration(1200);
				break;
			case 2:
				setVisibility(View.VISIBLE);
				// A quick pulse to 115 % and back in 400 ms marks a new message on the car already
				// in place.
				animator = ObjectAnimator.ofPropertyValuesHolder(rowView,
						PropertyValuesHolder.ofFloat("scaleX", 1f, 1.15f, 1f),
						PropertyValuesHolder.ofFloat("scaleY", 1f, 1.15f, 1f));
				animator.setDuration(400);
				break;
			// Any stage other than 1 or 2 drives off. It starts from the current offset, for
			// example 0 after stage 1 was ended, and goes to one screen width past the left edge.
			default:
				animator = ObjectAnimator.ofFloat(rowView, "translationX", rowView.getTranslationX(), -displayWidth);
				animator.setInterpolator(new AccelerateInterpolator());
				animator.setDuration(1200);
				// Only this stage hides the layout at its end; stages 1 and 2 leave it visible.
				animator.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						setVisibility(View.GONE);
					}
				});
				break;
		}
		animator.start();
	}

	public void reset() {
		if (animator != null) {
			// Cancelling a drive-off still runs its end listener; the hide here covers the other
			// stages.
			animator.cancel();
		}
		setVisibility(View.GONE);
	}
}
