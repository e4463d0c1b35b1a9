package com.elvivio.boluobelle.widget;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elvivio.boluobelle.BaseLiveActivity;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.entity.RechargeInfo;

/**
 * Quick recharge tip at the bottom of a live screen: two recharge options (the one used last and
 * the largest one used before), the first preselected, paid with WeChat Pay or Alipay through the
 * live activity. It lies over the screen's content until paid or closed.
 */
public class FloatView extends FrameLayout implements View.OnClickListener {

	private Activity activity;
	private TextView option1Text, option2Text;
	private RechargeInfo option1, option2, selected;

	public FloatView(Activity activity) {
		super(activity);
		this.activity = activity;
		LayoutInflater.from(activity).inflate(R.layout.layout_float_recharge, this);
		option1Text = (TextView) findViewById(R.id.tv_option1);
		option2Text = (TextView) findViewById(R.id.tv_option2);
		option1Text.setOnClickListener(this);
		option2Text.setOnClickListener(this);
		findViewById(R.id.bt_wechat).setOnClickListener(this);
		findViewById(R.id.bt_alipay).setOnClickListener(this);
		findViewById(R.id.tv_close).setOnClickListener(this);
	}

	public void setRechargeInfo(RechargeInfo common, RechargeInfo rechargeInfo) {
		option1 = common;
		option2 = rechargeInfo;
		option1Text.setText(common.getText() + "\n¥" + common.getRmb());
		option2Text.setText(rechargeInfo.getText() + "\n¥" + rechargeInfo.getRmb());
		select(option1Text, common);
	}

	public void show() {
		if (getParent() == null) {
			ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
			content.addView(this, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		}
		setVisibility(View.VISIBLE);
		ObjectAnimator.ofFloat(this, "alpha", 0f, 1f).setDuration(300).start();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.tv_option1) {
			select(option1Text, option1);
		} else if (id == R.id.tv_option2) {
			select(option2Text, option2);
		} else if (id == R.id.bt_wechat || id == R.id.bt_alipay) {
			// startPay: kind 1 (gold, as RechargeActivity pays), 1 Alipay or 2 WeChat Pay, the plan's id.
			if (activity instanceof BaseLiveActivity) {
				((BaseLiveActivity) activity).startPay(1, id == R.id.bt_alipay ? 1 : 2, selected.getId());
			}
			setVisibility(View.GONE);
		} else if (id == R.id.tv_close) {
			setVisibility(View.GONE);
		}
	}

	private void select(TextView optionText, RechargeInfo info) {
		selected = info;
		option1Text.setSelected(optionText == option1Text);
		option2Text.setSelected(optionText == option2Text);
	}
}
