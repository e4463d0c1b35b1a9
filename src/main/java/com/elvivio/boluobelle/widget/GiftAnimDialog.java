package com.elvivio.boluobelle.widget;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.entity.GiftInfo;

/**
 * Shows a gift large with its name, for gifts that are looked at rather than sent from the panel.
 * A tap closes it, or it closes itself after three seconds.
 */
public class GiftAnimDialog extends Dialog {

	public GiftAnimDialog(Activity activity, GiftInfo giftInfo) {
		super(activity, R.style.transparent_dialog);
		setContentView(R.layout.dialog_gift_anim);
		ImageView giftView = (ImageView) findViewById(R.id.iv_gift);
		Glide.with(activity).load(giftInfo.getImage()).into(giftView);
		((TextView) findViewById(R.id.tv_name)).setText(giftInfo.getName());
		View root = findViewById(R.id.ll_root);
		root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				if (isShowing()) {
					dismiss();
				}
			}
		}, 3000);
	}
}
