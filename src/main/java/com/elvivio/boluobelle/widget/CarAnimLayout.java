/*
 * Inflates a vehicle image and keeps it hidden until showGift. showGift runs the sequence from
 * buildAnimation and, when it ends, hides the layout and tells the PreciousGiftInfoLayout to hide
 * the message's bar. Subclasses change only getVehicleImage and buildAnimation, and use move to
 * slide the image. reset cancels a run, which takes the same end path.
 */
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
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.entity.Gpmsg;
import com.elvivio.boluobelle.storage.Prefs;

/**
 * Big-gift animation of the car gift (74): the car drives in from the top right, stops in the
 * middle for a moment and drives off to the bottom left; then the layout hides itself.
 */
public class CarAnimLayout extends FrameLayout {

	protected ImageView carView;
	private PreciousGiftInfoLayout giftInfoLayout;
	private AnimatorSet animatorSet;
	/**
	 * Screen size is read from Prefs once per view; if the keys were never stored, both are 0 and
	 * every move starts and ends in place.
	 */
	protected int displayWidth, displayHeight;
	private Context context;

	public CarAnimLayout(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	public CarAnimLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	public CarAnimLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initViews();
	}

	private void initViews() {
		LayoutInflater.from(context).inflate(R.layout.layout_gift_vehicle, this);
		carView = (ImageView) findViewById(R.id.iv_vehicle);
		// getVehicleImage is called from the constructor, so an override runs before the
		// subclass's own fields are set.
		carView.setImageResource(getVehicleImage());
		displayWidth = Prefs.getInt("display_width", 0);
		displayHeight = Prefs.getInt("display_height", 0);
		setVisibility(View.GONE);
	}

	/**
	 * The bar naming the sender; it is hidden for the message when the animation ends.
	 */
	public void setGiftInfoLayout(PreciousGiftInfoLayout giftInfoLayout) {
		this.giftInfoLayout = giftInfoLayout;
	}

	protected int getVehicleImage() {
		return R.drawable.gift_car;
	}

	/** The whole run of the gift; the subclasses' vehicles move their own ways. */
	protected void buildAnimation(AnimatorSet set) {
		// Example on a 1080 × 1920 screen: the car starts 1080 px right and 480 px up and slides
		// to its rest position.
		ObjectAnimator driveIn = move(displayWidth, 0, -displayHeight / 4, 0, 1500);
		driveIn.setInterpolator(new DecelerateInterpolator());
		ObjectAnimator driveOut = move(0, -displayWidth, 0, displayHeight / 4, 1500);
		driveOut.setInterpolator(new AccelerateInterpolator());
		// The 1500 ms delay is the pause in the middle, so the whole run is 1500 + 1500 + 1500 =
		// 4500 ms.
		driveOut.setStartDelay(1500);
		set.playSequentially(driveIn, driveOut);
	}

	public void showGift(final Gpmsg gpmsg) {
		setVisibility(View.VISIBLE);
		// A new set on each call; the end listener captures this gpmsg, so the bar hidden at the
		// end belongs to this message.
		animatorSet = new AnimatorSet();
		buildAnimation(animatorSet);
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

	protected ObjectAnimator move(float fromX, float toX, float fromY, float toY, long duration) {
		// Both translations share one animator, so they keep the same duration and interpolator
		// and move diagonally together.
		ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(carView,
				PropertyValuesHolder.ofFloat("translationX", fromX, toX),
				PropertyValuesHolder.ofFloat("translationY", fromY, toY));
		animator.setDuration(duration);
		return animator;
	}
}
