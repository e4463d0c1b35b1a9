/*
 * Bar naming a big gift's sender, starting hidden. setData records the message as current, fills
 * nickname, text, avatar and gift picture and slides the bar in from the left; hideGift hides it
 * only when given the message that is still current. show pairs the two with a delay. Messages are
 * compared by reference, so hideGift needs the same object passed to setData; an equal copy leaves
 * the bar up.
 */
package com.elvivio.boluobelle.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.common.ImageLoader;
import com.elvivio.boluobelle.entity.Gpmsg;
import com.elvivio.boluobelle.storage.Prefs;

/**
 * Bar naming who sent a big gift, on screen while the gift's animation plays. setData slides it
 * in for a message; hideGift hides it when that message's animation ends, so a bar that a later
 * message has taken over stays. show puts it up for three seconds.
 */
public class PreciousGiftInfoLayout extends FrameLayout {

	private ImageView avatarView, giftView;
	private TextView nicknameView, textView;
	/**
	 * The message whose bar is showing; hideGift sets it back to null.
	 */
	private Gpmsg currentGift;
	private int displayWidth;
	private Context context;

	public PreciousGiftInfoLayout(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	public PreciousGiftInfoLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	public PreciousGiftInfoLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initViews();
	}

	private void initViews() {
		LayoutInflater.from(context).inflate(R.layout.layout_precious_gift, this);
		avatarView = (ImageView) findViewById(R.id.iv_avatar);
		giftView = (ImageView) findViewById(R.id.iv_gift);
		nicknameView = (TextView) findViewById(R.id.tv_nickname);
		textView = (TextView) findViewById(R.id.tv_text);
		// Read once at inflation; a stored 0 makes the slide-in zero distance, so the bar just
		// appears.
		displayWidth = Prefs.getInt("display_width", 0);
		setVisibility(View.GONE);
	}

	public void setData(Gpmsg gpmsg) {
		currentGift = gpmsg;
		nicknameView.setText(gpmsg.getNickName());
		// E.g. gift name "Rose" and number 3 end the line with "Rose x3".
		textView.setText("送出 " + gpmsg.getGiftName() + " x" + gpmsg.getGiftNumber());
		ImageLoader.display(avatarView, gpmsg.getAvatar(), true, R.drawable.pic_user_default);
		Glide.with(context).load(gpmsg.getGiftImage()).into(giftView);
		setVisibility(View.VISIBLE);
		// Starts one full display width left of its rest position and settles in 300 ms.
		ObjectAnimator slideIn = ObjectAnimator.ofFloat(this, "translationX", -displayWidth, 0);
		slideIn.setDuration(300);
		slideIn.setInterpolator(new DecelerateInterpolator());
		slideIn.start();
	}

	public void hideGift(Gpmsg gpmsg) {
		// If setData took a newer message in the meantime, this older message's end leaves the
		// newer bar up.
		if (gpmsg == currentGift) {
			currentGift = null;
			setVisibility(View.GONE);
		}
	}

	public void show(final Gpmsg gpmsg) {
		setData(gpmsg);
		// The runnable holds this show's message, so after 3000 ms only its bar is hidden; a
		// setData within those three seconds keeps the bar.
		postDelayed(new Runnable() {
			@Override
			public void run() {
				hideGift(gpmsg);
			}
		}, 3000);
	}
}
