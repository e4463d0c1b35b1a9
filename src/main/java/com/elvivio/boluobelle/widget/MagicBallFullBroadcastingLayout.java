/*
 * Banner that announces a message across the whole screen width. It starts hidden; each setData
 * shows the message body, slides the layout in from off-screen right, holds it, slides it off to
 * the left and hides it again when the set ends. The slide distance is the stored display width,
 * read once at inflation.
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
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.entity.Gpmsg;
import com.elvivio.boluobelle.storage.Prefs;

/**
 * Full-width broadcast that the magic ball is full: the message slides in from the right, stays
 * three seconds and slides out to the left, then the layout is hidden again.
 */
public class MagicBallFullBroadcastingLayout extends FrameLayout {

	private TextView textView;
	private int displayWidth;
	private Context context;

	public MagicBallFullBroadcastingLayout(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	public MagicBallFullBroadcastingLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	public MagicBallFullBroadcastingLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initViews();
	}

	private void initViews() {
		LayoutInflater.from(context).inflate(R.layout.layout_magic_full, this);
		textView = (TextView) findViewById(R.id.tv_text);
		// Read once when inflated; if nothing was stored, 0 gives slides of zero distance, so the
		// banner simply appears and vanishes.
		displayWidth = Prefs.getInt("display_width", 0);
		setVisibility(View.GONE);
	}

	public void setData(Gpmsg gpmsg) {
		textView.setText(gpmsg.getBody());
		setVisibility(View.VISIBLE);
		ObjectAnimator slideIn = ObjectAnimator.ofFloat(this, "translationX", displayWidth, 0);
		slideIn.setDuration(800);
		slideIn.setInterpolator(new DecelerateInterpolator());
		ObjectAnimator slideOut = ObjectAnimator.ofFloat(this, "translationX", 0, -displayWidth);
		slideOut.setDuration(800);
		// The delay holds the message still between the slides; one broadcast runs 800 + 3000 +
		// 800 = 4600 ms.
		slideOut.setStartDelay(3000);
		slideOut.setInterpolator(new AccelerateInterpolator());
		AnimatorSet set = new AnimatorSet();
		set.playSequentially(slideIn, slideOut);
		set.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// Hiding when the set ends keeps the layout gone between broadcasts.
				setVisibility(View.GONE);
			}
		});
		set.start();
	}
}
