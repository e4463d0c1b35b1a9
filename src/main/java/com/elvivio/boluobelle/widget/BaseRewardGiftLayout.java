/*
 * Holds the finish callback shared by the reward layouts: setRewardOverListener wraps the caller's
 * RewardOverListener in an OnRewardFinishListener that subclasses fire, and setData starts a run.
 */
package com.elvivio.boluobelle.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.elvivio.boluobelle.entity.Gpmsg;

/**
 * Base of the reward layouts beside a gift card. A subclass plays the rewards of a message in
 * setData and, when its last step ends, calls onRewardFinishListener.onFinish(), which reaches the
 * RewardOverListener given to setRewardOverListener.
 */
public abstract class BaseRewardGiftLayout extends FrameLayout {

	/**
	 * Stays null until setRewardOverListener is called, so a subclass must check it before calling
	 * onFinish; each call replaces the previous wrapper.
	 */
	protected OnRewardFinishListener onRewardFinishListener;

	public BaseRewardGiftLayout(Context context) {
		super(context);
	}

	public BaseRewardGiftLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaseRewardGiftLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public abstract void setData(Gpmsg gpmsg);

	/**
	 * The listener argument is captured as is; a null one fails only when onFinish runs.
	 */
	public void setRewardOverListener(final RewardOverListener listener) {
		onRewardFinishListener = new OnRewardFinishListener() {
			@Override
			public void onFinish() {
				listener.onRewardOver();
			}
		};
	}

	public interface RewardOverListener {
		void onRewardOver();
	}

	public interface OnRewardFinishListener {
		void onFinish();
	}
}
