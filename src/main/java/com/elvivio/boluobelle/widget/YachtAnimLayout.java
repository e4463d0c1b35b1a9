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
 * Big-gift animation of the yacht gift (92): the yacht sails in from the right rocking on the
 * waves, lies in the middle for a moment and sails off to the left; then the layout hides itself.
 */
public class YachtAnimLayout extends FrameLayout {

	private ImageView yachtView;
	private PreciousGiftInfoLayout giftInfoLayout;
	private AnimatorSet animatorSet;
	private int displayWidth, displayHeight;
	private Context context;

	public YachtAnimLayout(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	public YachtAnimLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	public YachtAnimLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initViews();
	}

	private void initViews() {
		LayoutInflater.from(context).inflate(R.layout.layout_gift_vehicle, this);
		yachtView = (ImageView) findViewById(R.id.iv_vehicle);
		yachtView.setImageResource(R.drawable.gift_yacht);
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
		ObjectAnimator sailIn = move(displayWidth, 0, 0, 0, 2000);
		sailIn.setInterpolator(new DecelerateInterpolator());
		ObjectAnimator sailOut = move(0, -displayWidth, 0, 0, 2000);
		sailOut.setInterpolator(new AccelerateInterpolator());
		sailOut.setStartDelay(1500);
		AnimatorSet sail = new AnimatorSet();
		sail.playSequentially(sailIn, sailOut);
		// 5500 ms of sailing is eleven 500 ms rocks.
		ObjectAnimator rock = ObjectAnimator.ofFloat(yachtView, "rotation", -4f, 4f, -4f);
		rock.setDuration(500);
		rock.setRepeatCount(10);
		animatorSet = new AnimatorSet();
		animatorSet.playTogether(sail, rock);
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

	private ObjectAnimator move(float fromX, float toX, float fromY, float toY, long duration) {
		ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(yachtView,
				PropertyValuesHolder.ofFloat("translationX", fromX, toX),
				PropertyValuesHolder.ofFloat("translationY", fromY, toY));
		animator.setDuration(duration);
		return animator;
	}
}
