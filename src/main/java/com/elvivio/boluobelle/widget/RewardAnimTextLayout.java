/*
 * Shows a reward overlay with the sender's avatar, nickname and text at a vertical position taken
 * from a RewardGiftInfo. setData acts only when isVfx() is true. It then makes the view visible,
 * places the body, fills the texts, and loads the avatar with Glide. It also makes an avatar tap
 * send a join message through the hosting BaseLiveActivity. Only hide() makes the view GONE;
 * setData never hides it, even for entries that are not effects.
 */
package com.elvivio.boluobelle.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elvivio.boluobelle.BaseLiveActivity;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.storage.Prefs;
import com.elvivio.boluobelle.entity.RewardGiftInfo;
import com.elvivio.boluobelle.utils.StringUtils;

public class RewardAnimTextLayout extends FrameLayout {

	private TextView nicknameView, contentView;
	private ImageView avatarView;
	private LinearLayout bodyLayout;
	/**
	 * Computed once, on the first effect passed to setData, as the stored display height minus the
	 * top of the window's visible frame; this requires the context to be an Activity.
	 */
	private int screenHeight;
	private int displayWidth;
	private Context context;

	public RewardAnimTextLayout(@NonNull Context context) {
		this(context,null);
	}

	public RewardAnimTextLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
		this(context, attrs,0);
	}

	public RewardAnimTextLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		LayoutInflater.from(context).inflate(
				R.layout.layout_reward_anim_text, this);
		initViews();
		initListeners();
		initData();
	}

	public void initViews() {
		nicknameView = (TextView) findViewById(R.id.tv_nickname);
		contentView = (TextView) findViewById(R.id.tv_text);
		avatarView = (ImageView)findViewById(R.id.iv_avatar);
		bodyLayout= (LinearLayout) findViewById(R.id.linear_body);
	}

	public void initListeners() {

	}

	public void initData() {
		displayWidth = Prefs.getInt("display_width",0);
	}

	public void setData(final RewardGiftInfo rewardGiftInfo){
		// With displayWidth 420 and screenHeight 700 the integer quotient is 1, so the second
		// formula applies: 0.5 times 747, minus (747-700)/2 = 23, gives Y 350.5. When screenHeight
		// is below displayWidth the quotient is 0, and Y is the fraction times screenHeight.
		if(rewardGiftInfo.isVfx()) {
			setVisibility(View.VISIBLE);
			if(screenHeight<=0) {
				Rect frame = new Rect();
				((Activity)context).getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
				screenHeight = Prefs.getInt("display_height",0)-frame.top;
			}
			// position relative to a 420x747 reference area
			if(1>screenHeight/displayWidth)
				bodyLayout.setY(rewardGiftInfo.getY()*screenHeight);
			else
				bodyLayout.setY(rewardGiftInfo.getY()*displayWidth*747.0F/420.0F - (displayWidth*747/420-screenHeight)/2);
			nicknameView.setText(rewardGiftInfo.getNickname());
			contentView.setText(rewardGiftInfo.getText());
			avatarView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					((BaseLiveActivity)context).sendJoinMessage(StringUtils.convert(rewardGiftInfo.getUid()));
				}
			});
			Glide.with(context).load(rewardGiftInfo.getAvatar()).into(avatarView);
		}
	}

	public void hide() {
		setVisibility(GONE);
	}
}
