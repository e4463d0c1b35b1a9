package com.elvivio.boluobelle.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.entity.Gpmsg;

/**
 * Big-gift animation of the Venus gift (93): the figure grows out of the middle of the screen,
 * glows for a while and fades away; then the layout hides itself.
 */
public class VenusAnimLayout extends FrameLayout {

	private ImageView venusView;
	private PreciousGiftInfoLayout giftInfoLayout;
	private AnimatorSet animatorSet;
	private Context context;

	public VenusAnimLayout(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	public VenusAnimLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	public VenusAnimLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initViews();
	}

	private void initViews() {
		LayoutInflater.from(context).inflate(R.layout.layout_gift_vehicle, this);
		venusView = (ImageView) findViewById(R.id.iv_vehicle);
		venusView.setImageResource(R.drawable.gift_venus);
		setVisibility(View.GONE);
	}

	/**
	 * The bar naming the sender; it is hidden for the message when the animation ends.
	 */
	public void setGiftInfoLayout(PreciousGiftInfoLayout giftInfoLayout) {
		this.giftInfoLayout = giftInfoLayout;
	}

	public void showGift(final Gpmsg gpmsg) {
		setVisibility(View.VISIBLE);
		ObjectAnimator appear = ObjectAnimator.ofPropertyValuesHolder(venusView,
				PropertyValuesHolder.ofFloat("alpha", 0f, 1f),
				PropertyValuesHolder.ofFloat("scaleX", 0.3f, 1f),
				PropertyValuesHolder.ofFloat("scaleY", 0.3f, 1f));
		appear.setDuration(1000);
		ObjectAnimator glow = ObjectAnimator.ofPropertyValuesHolder(venusView,
				PropertyValuesHolder.ofFloat("scaleX", 1f, 1.1f, 1f),
				PropertyValuesHolder.ofFloat("scaleY", 1f, 1.1f, 1f));
		glow.setDuration(1000);
		glow.setRepeatCount(1);
		ObjectAnimator fade = ObjectAnimator.ofFloat(venusView, "alpha", 1f, 0f);
		fade.setDuration(1000);
		animatorSet = new AnimatorSet();
		animatorSet.playSequentially(appear, glow, fade);
		animatorSet.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				setVisibility(View.GONE);
				if (giftInfoLayout != null) {
					giftInfoLayout.hideGift(gpmsg);
				}
			}
		});
		animatorSet.start();
	}

	/**
	 * Stops a running animation; its end still hides the layout and the sender's bar.
	 */
	public void reset() {
		if (animatorSet != null) {
			animatorSet.cancel();
		}
		setVisibility(View.GONE);
	}
}
