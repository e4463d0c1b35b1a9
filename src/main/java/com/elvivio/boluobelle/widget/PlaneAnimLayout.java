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
 * Big-gift animation of the plane gift (75): the plane climbs in from the bottom right, hovers in
 * the middle and flies off to the top left; then the layout hides itself.
 */
public class PlaneAnimLayout extends FrameLayout {

	private ImageView planeView;
	private PreciousGiftInfoLayout giftInfoLayout;
	private AnimatorSet animatorSet;
	private int displayWidth, displayHeight;
	private Context context;

	public PlaneAnimLayout(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	public PlaneAnimLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	public PlaneAnimLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initViews();
	}

	private void initViews() {
		LayoutInflater.from(context).inflate(R.layout.layout_gift_vehicle, this);
		planeView = (ImageView) findViewById(R.id.iv_vehicle);
		planeView.setImageResource(R.drawable.gift_plane);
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
		ObjectAnimator flyIn = move(displayWidth, 0, displayHeight / 3, 0, 2000);
		flyIn.setInterpolator(new DecelerateInterpolator());
		ObjectAnimator hover = ObjectAnimator.ofFloat(planeView, "translationY", 0, -displayHeight / 40, 0);
		hover.setDuration(800);
		hover.setRepeatCount(2);
		ObjectAnimator flyOut = move(0, -displayWidth, 0, -displayHeight / 3, 2000);
		flyOut.setInterpolator(new AccelerateInterpolator());
		planeView.setRotation(-15);
		animatorSet = new AnimatorSet();
		animatorSet.playSequentially(flyIn, hover, flyOut);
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
		ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(planeView,
				PropertyValuesHolder.ofFloat("translationX", fromX, toX),
				PropertyValuesHolder.ofFloat("translationY", fromY, toY));
		animator.setDuration(duration);
		return animator;
	}
}
