/*
 * Holds one text view for reward broadcasts, inflated from its own layout. It also keeps four
 * foreground colour spans that initColors builds from a single color resource. setData takes the
 * body text of a Gpmsg and wraps it in a SpannableString.
 */
package com.elvivio.boluobelle.widget;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.entity.Gpmsg;

public class RewardBroadcastLayout extends RelativeLayout {

	private TextView messageView;
	private ForegroundColorSpan colorSpanOne, colorSpanTwo,
			colorSpanThree, colorSpanFour;
	private Context context;

	public RewardBroadcastLayout(Context context) {
		this(context,null);
	}

	public RewardBroadcastLayout(Context context, AttributeSet attrs) {
		this(context, attrs,0);
	}

	public RewardBroadcastLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		LayoutInflater.from(context).inflate(
				R.layout.layout_reward_broadcast, this);
		initViews();
		initListeners();
		initColors();
	}

	public void initViews() {
		messageView = (TextView) findViewById(R.id.tv_reward_broadcast);
	}

	public void initListeners() {

	}

	/**
	 * Spans are built once per view and kept in fields, so reading the colour resource does not
	 * repeat for each message.
	 */
	public void  initColors() {
		colorSpanOne = new ForegroundColorSpan(getResources().getColor(R.color.vip_color_yellow));
		colorSpanTwo = new ForegroundColorSpan(getResources().getColor(R.color.vip_color_yellow));
		colorSpanThree = new ForegroundColorSpan(getResources().getColor(R.color.vip_color_yellow));
		colorSpanFour = new ForegroundColorSpan(getResources().getColor(R.color.vip_color_yellow));
	}

	public void setData(Gpmsg gpmsg){
		String body = gpmsg.getBody();
		new SpannableString(body);
	}

}
