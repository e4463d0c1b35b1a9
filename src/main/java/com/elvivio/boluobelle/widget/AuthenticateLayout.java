/*
 * Shows one small text line whose wording follows the status number of an AuthenticateInfo;
 * setAuthenticate picks the string and setTextColor restyles the same TextView.
 */
package com.elvivio.boluobelle.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.entity.AuthenticateInfo;

/**
 * The profile's verification badge: "verified" for status 20, "under review" for 1, otherwise
 * "not verified".
 */
public class AuthenticateLayout extends LinearLayout {

	private final TextView textView;

	public AuthenticateLayout(Context context) {
		this(context, null);
	}

	public AuthenticateLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		textView = new TextView(context);
		// The float overload of setTextSize takes scaled pixels, so 12 follows the user's font
		// scale.
		textView.setTextSize(12);
		addView(textView);
	}

	public void setAuthenticate(AuthenticateInfo info) {
		// A null info counts as status 0, so a missing info gets the same not-verified string as
		// any status other than 20 or 1.
		int status = info == null ? 0 : info.getStatus();
		textView.setText(status == 20 ? R.string.authenticate_done
				: status == 1 ? R.string.authenticate_pending : R.string.authenticate_none);
	}

	/** colorRes is a colour resource id. */
	public void setTextColor(int colorRes) {
		textView.setTextColor(getResources().getColor(colorRes));
	}
}
