package com.elvivio.boluobelle.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elvivio.boluobelle.R;

/**
 * Full-screen notice of the free gold the server granted; the button closes it.
 */
public class FreeGoldPopup extends PopupWindow {

	private TextView textView;

	public FreeGoldPopup(Activity activity) {
		super(LayoutInflater.from(activity).inflate(R.layout.popup_free_gold, null),
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		setBackgroundDrawable(new ColorDrawable(0x7f000000));
		textView = (TextView) getContentView().findViewById(R.id.tv_text);
		getContentView().findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	public void setText(String text) {
		textView.setText(text);
	}
}
