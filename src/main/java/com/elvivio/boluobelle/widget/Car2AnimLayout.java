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
 * Big-gift animation of the second car gift (59): the car drives in from the left, springs on
 * its wheels in the middle and drives off to the right; then the layout hides itself.
 */
public class Car2AnimLayout extends FrameLayout {

	private ImageView carView;
	private PreciousGiftInfoLayout giftInfoLayout;
	private AnimatorSet animatorSet;
	private int displayWidth, displayHeight;
	private Context context;

	public Car2AnimLayout(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	public Car2AnimLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	public Car2AnimLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initViews();
	}

	private void initViews() {
		LayoutInflater.from(context).inflate(R.layout.layout_gift_vehicle, this);
		carView = (ImageView) findViewById(R.id.iv_vehicle);
		carView.setImageResource(R.drawable.gift_car2);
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

	public void showGift(final Gpmsg gpmsg) {
		setVisibility(View.VISIBLE);
		ObjectAnimator driveIn = move(-displayWidth, 0, 0, 0, 1500);
		driveIn.setInterpolator(new DecelerateInterpolator());
		ObjectAnimator spring = ObjectAnimator.ofFloat(carView, "scaleY", 1f, 0.85f, 1f);
		spring.setDuration(500);
		spring.setRepeatCount(2);
		ObjectAnimator driveOut = move(0, displayWidth, 0, 0, 1500);
		driveOut.setInterpolator(new AccelerateInterpolator());
		animatorSet = new AnimatorSet();
		animatorSet.playSequentially(driveIn, spring, driveOut);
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

	private ObjectAnimator move(float fromX, float toX, float fromY, float toY, long duration) {
		ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(carView,
				PropertyValuesHolder.ofFloat("translationX", fromX, toX),
				PropertyValuesHolder.ofFloat("translationY", fromY, toY));
		animator.setDuration(duration);
		return animator;
	}
}
