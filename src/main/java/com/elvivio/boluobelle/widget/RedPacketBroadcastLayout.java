/*
 * Shows a red-packet announcement that slides across the screen from right to left. The view
 * starts hidden. setData fills the avatar, label and message text from a Gpmsg, then runs an
 * 8-second linear translationX animation. The animation's listener shows the view when it starts
 * and hides it when it ends. Because setData acts only while the view is not VISIBLE, a message
 * that arrives during a running scroll is ignored rather than queued.
 */
package com.elvivio.boluobelle.widget;

import android.animation.Animator;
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
import com.elvivio.boluobelle.storage.AppLogger;
import com.elvivio.boluobelle.storage.Prefs;
import com.elvivio.boluobelle.entity.Gpmsg;
import com.elvivio.boluobelle.utils.DensityUtils;

public class RedPacketBroadcastLayout extends FrameLayout {

	/**
	 * Screen width in pixels read from Prefs, or 0 if it was never stored; used as the starting
	 * translationX so the banner enters from the right edge.
	 */
	private int displayWidth;
	private BaseApplication application;
	private TextView nicknameView, contentView, actionView;
	private ImageView avatarView;
	private Context context;

	public RedPacketBroadcastLayout(Context context) {
		super(context);
		this.context = context;
		initViews();
		initListeners();
		initData();
	}

	public RedPacketBroadcastLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
		initListeners();
		initData();
	}

	public RedPacketBroadcastLayout(Context context, AttributeSet attrs,
                                    int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initViews();
		initListeners();
		initData();
	}

	private void initViews() {
		LayoutInflater.from(context).inflate(R.layout.layout_broadcasting, this);
		nicknameView = (TextView) findViewById(R.id.tv_nickname);
		contentView = (TextView) findViewById(R.id.tv_text);
		actionView = (TextView) findViewById(R.id.tv_action);
		avatarView = (ImageView) findViewById(R.id.iv_avatar);
	}


	private void initListeners() {

	}

	private void initData() {
		application = (BaseApplication) context.getApplicationContext();
		displayWidth = Prefs.getInt("display_width",0);
		setVisibility(View.GONE);
	}


	public void setData(BaseApplication application, Gpmsg gpmsg){

		if(getVisibility()!=View.VISIBLE){
			avatarView.setImageResource(R.drawable.red_package_icon);
			contentView.setText(gpmsg.getNickName()+":发了个大红包");
			AppLogger.info("gpmsg:"+gpmsg.getBody().trim());
			nicknameView.setText("红包广播 ");

			// Keeps the message on the view so code holding the view can read it back with
			// getTag().
			setTag(gpmsg);
			// scroll from the right edge until the whole text has left the screen
			float distance = DensityUtils.dpToPx(context,60)+
					contentView.getPaint().measureText(gpmsg.getBody()+":"+gpmsg.getNickName())+
					nicknameView.getPaint().measureText("全局广播 ");
			// Moves from displayWidth to minus the measured width, for example from 1080 to -700,
			// a 1780 px trip over 8000 ms at a constant 0.22 px per ms because of the linear
			// interpolator.
			ObjectAnimator anim = ObjectAnimator.ofFloat(this,"translationX",displayWidth,-distance);
			anim.setDuration(8000);
			anim.setInterpolator(new LinearInterpolator());
			anim.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animation) {
					AppLogger.info("danmuGpmsgs:animstart");
					// Becoming VISIBLE here makes every later setData call a no-op until
					// onAnimationEnd sets the view GONE again.
					setVisibility(View.VISIBLE);
				}
				@Override
				public void onAnimationEnd(Animator animation) {
					AppLogger.info("danmuGpmsgs:end");
					setVisibility(View.GONE);
				}
				@Override
				public void onAnimationCancel(Animator animation) {}
				@Override
				public void onAnimationRepeat(Animator animation) {}
			});
			anim.start();
		}

	}

}
