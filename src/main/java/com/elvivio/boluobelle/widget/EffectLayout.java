/*
 * A banner that slides a chat message in from the right, holds it, and slides it out to the left,
 * with a light image sweeping across it twice. setData fills the nickname, text and grade icons
 * and sizes the text container from the measured text. It then plays enter, hold and exit in
 * sequence, and the sequence's listener shows the banner at the start and hides it at the end.
 * setData ignores new messages while the banner is visible, so only one message plays at a time.
 * The message is kept as the view's tag so that onClick can open that user's card.
 */
package com.elvivio.boluobelle.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvivio.boluobelle.BaseApplication;
import com.elvivio.boluobelle.BaseLiveActivity;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.storage.Prefs;
import com.elvivio.boluobelle.entity.Gpmsg;
import com.elvivio.boluobelle.utils.DensityUtils;
import com.elvivio.boluobelle.utils.StringUtils;

/**
 * 特殊效果view，显示文字
 */
public class EffectLayout extends RelativeLayout implements View.OnClickListener {
	
	private Context context;
	/**
	 * Read from Prefs with a default of 0. It is the starting x offset of the slide-in, so 0 means
	 * the banner appears in place without sliding.
	 */
	private int displayWidth;
	private BaseApplication app;
	private ImageView lightView;
	private TextView nicknameView;
	private TextView contentView;
	private LinearLayout textContainer;
	private IconLinearLayout iconLayout;
	private ObjectAnimator lightAnimator;
	private AnimatorSet animatorSet;
	private ObjectAnimator lightAnimatorDelayed;
	
	/**
	 * Every constructor runs initViews before initAnimators, because the light animators target
	 * lightView.
	 */
	public EffectLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context=context;
		initViews();
		initClick();
		initAnimators();
	}
	
	public EffectLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		initViews();
		initClick();
		initAnimators();
	}

	public EffectLayout(Context context) {
		super(context);
		this.context=context;
		initViews();
		initClick();
		initAnimators();
	}
	
	private void initViews(){
		LayoutInflater.from(context).inflate(R.layout.layout_effect,this);
		nicknameView = (TextView) findViewById(R.id.tv_nickname);
		contentView = (TextView) findViewById(R.id.tv_text);
		textContainer = (LinearLayout) findViewById(R.id.linear_text);
		iconLayout = (IconLinearLayout) findViewById(R.id.ico_layout);
		lightView = (ImageView) findViewById(R.id.iv_light);
	}
	
	private void initClick(){
		this.setOnClickListener(this);
	}
	
	private void initAnimators(){
		app = (BaseApplication) context.getApplicationContext();
		displayWidth = Prefs.getInt("display_width", 0);
		// Starts hidden. The AnimatorSet's start listener makes the banner visible.
		this.setVisibility(View.GONE);
		//第一次光束闪动动画
		lightAnimator = ObjectAnimator.ofFloat(lightView, "translationX", new float[] { DensityUtils.dp2px(context, 20), DensityUtils.dp2px(context, 65) });
		lightAnimator.setDuration(1000);
		lightAnimator.setStartDelay(700);
		lightAnimator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				// The light is shown only while a sweep runs and hidden when it ends.
				lightView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				lightView.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationCancel(Animator animation) {
				
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
				
			}
		});
		lightAnimator.setInterpolator(new LinearInterpolator());
		
		//第二次光束闪动动画，延迟2.5秒开始
		lightAnimatorDelayed = ObjectAnimator.ofFloat(lightView, "translationX", new float[] { DensityUtils.dp2px(context, 20), DensityUtils.dp2px(context, 65) });
		lightAnimatorDelayed.setDuration(1000);
		lightAnimatorDelayed.setStartDelay(2500);
		lightAnimatorDelayed.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				lightView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				lightView.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationCancel(Animator animation) {
				
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
				
			}
		});
		lightAnimatorDelayed.setInterpolator(new LinearInterpolator());
	}

	/**
	 * 设置动画元素的内容
	 */
	public void setData(Gpmsg msg) {
		// A message that arrives during playback is dropped, not queued.
		if (this.getVisibility() == View.VISIBLE)
			return;
		// Removes every occurrence of the nickname from the body, because the nickname has its own
		// view. Example: body "Ann: hi" with nickname "Ann" gives ": hi".
		String content = msg.getBody().replace(msg.getNickName(), "");
		contentView.setText(content);
		iconLayout.setGrade(app,StringUtils.toInt(msg.getGrade()), StringUtils.toInt(msg.getLevel()), msg.getMedal());
		nicknameView.setText(msg.getNickName()+":");
		this.setTag(msg);
		float contentLength;
		// The width is the content width plus 90dp plus the nickname width. Example: 200 px of
		// content and a 60 px nickname, with 90dp converting to 270 px, gives 530 px.
		if (msg.getVip() != null && msg.getVip().getType() >= 2)
			contentLength = contentView.getPaint().measureText(content) + DensityUtils.dp2px(context, 90) + nicknameView.getPaint().measureText(msg.getNickName());
		else
			contentLength = contentView.getPaint().measureText(content) + DensityUtils.dp2px(context, 90) + nicknameView.getPaint().measureText(msg.getNickName());
		ViewGroup.LayoutParams params = textContainer.getLayoutParams();
		// The same measured width sets the container width and, later, the distance the exit slide
		// moves.
		params.width = (int) contentLength;
		textContainer.setLayoutParams(params);

		// 从屏幕右侧滑入
		ObjectAnimator enterAnimator = ObjectAnimator.ofFloat(this, "translationX",
				new float[] { displayWidth, 0f });
		// Slides in from displayWidth to 0 over 500 ms.
		enterAnimator.setDuration(500);
		enterAnimator.start();
		
		//停留3秒
		ObjectAnimator jumpAnimator = ObjectAnimator.ofFloat(this, "translationX",
				new float[] { 0, 0f });
		// Goes from 0 to 0, so it only holds the banner still for 3000 ms inside the sequence.
		jumpAnimator.setDuration(3000);
		jumpAnimator.setInterpolator(new LinearInterpolator());

		if (lightAnimator != null)
			lightAnimator.start();
		if (lightAnimatorDelayed != null)
			lightAnimatorDelayed.start();

		// Moves left by the measured width. The 500 ms start delay adds a pause after the hold, so
		// the whole sequence lasts 500 + 3000 + 500 + 300 = 4300 ms.
		ObjectAnimator backAnimator = ObjectAnimator.ofFloat(this, "translationX", new float[] { 0f, -contentLength });
		backAnimator.setDuration(300);
		backAnimator.setStartDelay(500);
		backAnimator.setInterpolator(new LinearInterpolator());

		animatorSet = new AnimatorSet();
		animatorSet.playSequentially(enterAnimator,jumpAnimator, backAnimator);
		animatorSet.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				EffectLayout.this.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// Hiding the banner here is what lets setData accept the next message.
				EffectLayout.this.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}
		});
		enterAnimator.setInterpolator(new LinearInterpolator());
		animatorSet.start();
	}

	/**
	 * end() jumps running animators to their final values and fires their end listeners, so the
	 * banner becomes GONE and the light is hidden.
	 */
	public void cancelAnimations() {
		if (animatorSet != null)
			animatorSet.end();
		if (lightAnimator != null)
			lightAnimator.end();
		if (lightAnimatorDelayed != null)
			lightAnimatorDelayed.end();
	}

	@Override
	public void onClick(View v) {
		// Acts only when the context is a BaseLiveActivity. It reads the message stored as the tag
		// by setData and passes its uid, parsed as an int, to showUserCard.
		if (v == this && context instanceof BaseLiveActivity) {
			Gpmsg chatMessage = (Gpmsg) v.getTag();
			((BaseLiveActivity) context).showUserCard(Integer.parseInt(chatMessage.getUid()));
		}
	}

}
