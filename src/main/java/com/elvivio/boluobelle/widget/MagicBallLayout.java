/*
 * Shows the room's magic ball: setMagic sets the total, the word and the fill level, offerBall
 * floats one "+N" gain above the ball, and start and stop run a repeating pulse. offerBall refuses
 * while the previous float is running, so the caller must hold that message and offer it again
 * later. release cancels both animations, and reset also clears the texts and empties the fill.
 * The layout starts gone and nothing here makes it visible.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.entity.MsgMagicBall;
import com.elvivio.boluobelle.utils.DensityUtils;

/**
 * The room's magic ball: it fills from the bottom with percent_magic (0 to 100) and shows the
 * magic total and the percent word. offerBall floats the "+N" of one message up from the ball;
 * while that runs the next message has to wait. start and stop the ball's pulse.
 */
public class MagicBallLayout extends FrameLayout {

	private ImageView ballView;
	private TextView magicText, wordText, addText;
	private ObjectAnimator addAnimator;
	private ObjectAnimator pulseAnimator;
	private Context context;

	public MagicBallLayout(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	public MagicBallLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	public MagicBallLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initViews();
	}

	private void initViews() {
		LayoutInflater.from(context).inflate(R.layout.layout_magic_ball, this);
		ballView = (ImageView) findViewById(R.id.iv_ball);
		magicText = (TextView) findViewById(R.id.tv_magic);
		wordText = (TextView) findViewById(R.id.tv_word);
		addText = (TextView) findViewById(R.id.tv_add);
		setVisibility(View.GONE);
	}

	/**
	 * Percent 0 to 100 times 100 maps onto the level range 0 to 10000, so 37 gives level 3700;
	 * anything over 100 is capped at full.
	 */
	public void setMagic(MsgMagicBall ball) {
		// Concatenating with "" shows the magic value as plain text whatever its numeric type.
		magicText.setText("" + ball.getMagic());
		wordText.setText(ball.getPercent_magic_word());
		// The fill is a clip drawable: level 10000 is full.
		ballView.getDrawable().setLevel((int) Math.min(10000, ball.getPercent_magic() * 100));
	}

	/**
	 * Returns false, taking nothing, while the previous "+N" is still floating.
	 */
	public boolean offerBall(MsgMagicBall ball) {
		// The check uses isRunning, so a float that has ended or was cancelled frees the slot;
		// each accepted offer builds a new animator.
		if (addAnimator != null && addAnimator.isRunning()) {
			return false;
		}
		addText.setText("+" + ball.getAdd_magic());
		addText.setVisibility(View.VISIBLE);
		// The "+N" rises 30 dip, converted by DensityUtils.dip2px, while fading from opaque to
		// clear over 1200 ms.
		addAnimator = ObjectAnimator.ofPropertyValuesHolder(addText,
				PropertyValuesHolder.ofFloat("translationY", 0, -DensityUtils.dip2px(context, 30)),
				PropertyValuesHolder.ofFloat("alpha", 1f, 0f));
		addAnimator.setDuration(1200);
		addAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// INVISIBLE rather than GONE keeps the text's space, so the ball's layout does not
				// shift when it hides.
				addText.setVisibility(View.INVISIBLE);
			}
		});
		addAnimator.start();
		return true;
	}

	public void start() {
		// The pulse animator is built once and reused, so repeated start calls never stack
		// animators; it is only restarted when not running.
		if (pulseAnimator == null) {
			pulseAnimator = ObjectAnimator.ofPropertyValuesHolder(ballView,
					PropertyValuesHolder.ofFloat("scaleX", 1f, 1.08f, 1f),
					PropertyValuesHolder.ofFloat("scaleY", 1f, 1.08f, 1f));
			pulseAnimator.setDuration(1500);
			// One cycle grows the ball 8 percent and back in 1500 ms, repeating until stop cancels
			// it.
			pulseAnimator.setRepeatCount(ObjectAnimator.INFINITE);
		}
		if (!pulseAnimator.isRunning()) {
			pulseAnimator.start();
		}
	}

	public void stop() {
		if (pulseAnimator != null) {
			pulseAnimator.cancel();
		}
		// Cancel leaves the scale wherever the cycle was, e.g. 1.05, so it is set back to 1 here.
		ballView.setScaleX(1f);
		ballView.setScaleY(1f);
	}

	public void release() {
		stop();
		if (addAnimator != null) {
			addAnimator.cancel();
		}
	}

	/**
	 * Empties the ball for the next room.
	 */
	public void reset() {
		// release runs first so no running animation writes over the cleared state.
		release();
		magicText.setText("");
		wordText.setText("");
		ballView.getDrawable().setLevel(0);
	}
}
