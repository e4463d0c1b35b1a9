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

import com.elvivio.boluobelle.BaseApplication;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.common.ImageLoader;
import com.elvivio.boluobelle.entity.Gpmsg;
import com.elvivio.boluobelle.storage.Prefs;
import com.elvivio.boluobelle.utils.DensityUtils;
import com.elvivio.boluobelle.utils.StringUtils;

/**
 * One danmu lane: the sender's avatar, name, grade icons and text scroll once from the right edge
 * until they are off the left edge, and the lane is hidden between messages.
 */
public class DanmuLayout extends FrameLayout {

	private ImageView avatarView;
	private TextView nicknameView, bodyView;
	private IconLinearLayout iconLayout;
	private ObjectAnimator animator;
	private int displayWidth;
	private float contentWidth;
	private Context context;

	public DanmuLayout(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	public DanmuLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	public DanmuLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initViews();
	}

	private void initViews() {
		LayoutInflater.from(context).inflate(R.layout.layout_broad_danmu, this);
		nicknameView = (TextView) findViewById(R.id.tv_nickname);
		bodyView = (TextView) findViewById(R.id.tv_text);
		avatarView = (ImageView) findViewById(R.id.iv_avatar);
		iconLayout = (IconLinearLayout) findViewById(R.id.ico_layout);
		displayWidth = Prefs.getInt("display_width", 0);
		setVisibility(View.GONE);
	}

	public void setData(BaseApplication app, Gpmsg msg) {
		ImageLoader.display(avatarView, msg.getAvatar(), true, R.drawable.pic_user_default);
		nicknameView.setText(msg.getNickName());
		bodyView.setText(msg.getBody().trim());
		iconLayout.setGrade(app, StringUtils.toInt(msg.getGrade()), StringUtils.toInt(msg.getLevel()), msg.getMedal());

		// The wider of the text and the name row (name plus avatar and icons), plus the padding.
		float nicknameWidth = nicknameView.getPaint().measureText(msg.getNickName()) + DensityUtils.dip2px(context, 44);
		float bodyWidth = bodyView.getPaint().measureText(msg.getBody());
		contentWidth = Math.max(nicknameWidth, bodyWidth) + DensityUtils.dip2px(context, 34);

		animator = ObjectAnimator.ofFloat(this, "translationX", displayWidth, -contentWidth);
		animator.setDuration(8000);
		animator.setInterpolator(new LinearInterpolator());
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				setVisibility(View.GONE);
			}
		});
		animator.start();
	}

	/**
	 * True for the whole run across the screen.
	 */
	public boolean isPlaying() {
		return animator != null && animator.isRunning();
	}

	/**
	 * True until the end of the message has come in past the right edge. Another lane starts only
	 * after that, so messages enter one after another.
	 */
	public boolean isAnimating() {
		return isPlaying() && getTranslationX() + contentWidth > displayWidth;
	}
}
