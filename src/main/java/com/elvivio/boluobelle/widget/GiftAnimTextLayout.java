/*
 * Inflates a banner with avatar, nickname and gift text that stays hidden until setData places its
 * body and shows it, and hide makes it gone again. The vertical offset is the message's gift
 * margin times the display height read from Prefs at construction. For example, a margin of 0.25
 * on a stored height of 1920 puts the body 480 pixels below the top of this layout.
 */
package com.elvivio.boluobelle.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.common.ImageLoader;
import com.elvivio.boluobelle.entity.Gpmsg;
import com.elvivio.boluobelle.storage.Prefs;

/**
 * Sender's name and gift over a gift's frame animation, at the height the message gives as a
 * fraction of the screen (getGiftMarginTop). Shown by setData, hidden by hide.
 * @see RewardAnimTextLayout
 */
public class GiftAnimTextLayout extends FrameLayout {

	private TextView nicknameView, contentView;
	private ImageView avatarView;
	private LinearLayout bodyLayout;
	private int displayHeight;
	private Context context;

	public GiftAnimTextLayout(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	public GiftAnimTextLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	public GiftAnimTextLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initViews();
	}

	private void initViews() {
		LayoutInflater.from(context).inflate(R.layout.layout_reward_anim_text, this);
		nicknameView = (TextView) findViewById(R.id.tv_nickname);
		contentView = (TextView) findViewById(R.id.tv_text);
		avatarView = (ImageView) findViewById(R.id.iv_avatar);
		bodyLayout = (LinearLayout) findViewById(R.id.linear_body);
		// Read once. If the preference was never written this is 0, and every body then sits at
		// the top whatever margin the message carries.
		displayHeight = Prefs.getInt("display_height", 0);
		setVisibility(View.GONE);
	}

	public void setData(Gpmsg gpmsg) {
		setVisibility(View.VISIBLE);
		// setY is relative to this layout, so the fraction only matches the screen when this
		// layout starts at the screen's top.
		bodyLayout.setY(gpmsg.getGiftMarginTop() * displayHeight);
		nicknameView.setText(gpmsg.getNickName());
		// The leading and trailing spaces separate the verb from the nickname before it and the
		// gift name after it.
		contentView.setText(" 送出 " + gpmsg.getGiftName());
		ImageLoader.display(avatarView, gpmsg.getAvatar(), true, R.drawable.pic_user_default);
	}

	public void hide() {
		setVisibility(View.GONE);
	}
}
