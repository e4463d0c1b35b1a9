/*
 * Fills a horizontal row with avatar images, one per visitor and no more than MAX, replacing
 * whatever the row held before.
 */
package com.elvivio.boluobelle.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.common.ImageLoader;
import com.elvivio.boluobelle.entity.UserVisitInfo;
import com.elvivio.boluobelle.utils.DensityUtils;

import java.util.ArrayList;

/**
 * The "my" page's row of recent visitors: one round avatar per visitor, at most MAX.
 */
public class VistLayout extends LinearLayout {

	private static final int MAX = 5;

	public VistLayout(Context context) {
		super(context);
	}

	public VistLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setVisitList(ArrayList<UserVisitInfo> visits) {
		removeAllViews();
		// 32 dp converted to pixels for each avatar. Example: at density 3 this is 96 px, with a
		// 24 px gap from size / 4.
		int size = DensityUtils.dpToPx(getContext(), 32);
		// The list must not be null. Visitors past the fifth are skipped.
		for (int i = 0; i < visits.size() && i < MAX; i++) {
			ImageView avatar = new ImageView(getContext());
			LayoutParams lp = new LayoutParams(size, size);
			lp.rightMargin = size / 4;
			// Each avatar has no text, so the nickname as content description is the only way
			// screen readers can name it.
			avatar.setContentDescription(visits.get(i).getNickname());
			addView(avatar, lp);
			ImageLoader.display(avatar, visits.get(i).getAvatar(), true, R.drawable.pic_user_default);
		}
	}
}
