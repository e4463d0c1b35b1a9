/*
 * setData fills the avatar and text, then starts a new 8-second linear translationX animation of
 * the whole layout. It runs from plus to minus the display width stored in Prefs. The animator
 * listener shows the layout at start and hides it at end. setData does not cancel an earlier
 * animator; it only replaces the reference, and isAnimating reports on the latest one.
 */
package com.elvivio.boluobelle.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.common.ImageLoader;
import com.elvivio.boluobelle.entity.Gpmsg;
import com.elvivio.boluobelle.storage.Prefs;

/**
 * Level-up announcement: the user's avatar and the message text run once across the screen from
 * right to left in the danmu area; the layout is hidden before and after.
 */
public class LevelUpThemeLayout extends FrameLayout {

	private ImageView avatarView;
	private TextView textView;
	private ObjectAnimator animator;
	private int displayWidth;
	private Context context;

	public LevelUpThemeLayout(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	public LevelUpThemeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	public LevelUpThemeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initViews();
	}

	private void initViews() {
		LayoutInflater.from(context).inflate(R.layout.layout_level_up_theme, this);
		avatarView = (ImageView) findViewById(R.id.iv_avatar);
		textView = (TextView) findViewById(R.id.tv_text);
		// If the width was never stored this is 0, and the layout is shown in place for 8 s
		// without moving.
		displayWidth = Prefs.getInt("display_width", 0);
		setVisibility(View.GONE);
	}

	public void setData(Gpmsg gpmsg) {
		ImageLoader.display(avatarView, gpmsg.getAvatar(), true, R.drawable.pic_user_default);
		textView.setText(gpmsg.getBody());
		// Leaves by a whole screen width, which covers a text of up to one screen.
		animator = ObjectAnimator.ofFloat(this, "translationX", displayWidth, -displayWidth);
		// At a width of 1080 the layout travels 2160 pixels, which is 270 pixels per second.
		animator.setDuration(8000);
		animator.setInterpolator(new LinearInterpolator());
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				// Made visible only when the animation starts, so the first frame is already off
				// the right edge.
				setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				setVisibility(View.GONE);
			}
		});
		animator.start();
	}

	public boolean isAnimating() {
		return animator != null && animator.isRunning();
	}
}
