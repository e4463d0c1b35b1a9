/*
 * Shows temporary tips in an activity's window by adding inflated views to the parent of a view
 * found in the decor view. showOnceTip shows a layout until it has been dismissed once, tracked by
 * a boolean preference. showGuideTip places a titled guide beside an anchor view together with a
 * highlight frame. Both remove their views on a tap or after 3000 ms, whichever comes first.
 */
package com.elvivio.boluobelle.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.storage.Prefs;

public class ViewGuideHelper {
	public interface ViewCallback {
		public void onView(View view);
	}
	public static boolean showOnceTip(final Activity activity, int anchorViewId, int layoutResId, final String prefName, ViewCallback listener) {
		// A missing preference is written as true, so the tip shows on the first call; after a
		// dismissal the value is false and the method returns false.
		if (!Prefs.getStore().contains(prefName)) {
			Prefs.putBoolean(prefName, true);
		}
		if (!Prefs.getBoolean(prefName, true)) {
			return false;
		}

		// The tip goes into the anchor's parent; if that parent is not a ViewGroup, nothing is
		// shown but true is still returned.
		ViewParent anchorParent = activity.getWindow().getDecorView().findViewById(anchorViewId).getParent();
		if (anchorParent instanceof ViewGroup) {
			final ViewGroup parent = (ViewGroup) anchorParent;
			final View v = LayoutInflater.from(activity).inflate(layoutResId, null);
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View vv) {
					// The parent check stops the tap handler and the timer from removing the view
					// twice. Either one clears the flag, so later calls return false.
					if (vv.getParent() == parent) {
						parent.removeView(vv);
					}
					Prefs.putBoolean(prefName, false);
				}
			});
			v.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (v.getParent() == parent) {
						parent.removeView(v);
					}
					Prefs.putBoolean(prefName, false);
				}
			}, 3000);
			parent.addView(v);

			if (listener != null) {
				listener.onView(v);
			}
		}
		return true;
	}

	public interface GuideDismissListener {
		public void onDismiss();
	}
	public static void showGuideTip(final Activity activity,
									int winViewId,
									final View anchor,
									int iconResId,
									CharSequence title,
									CharSequence text,
									boolean showCloseBtn,
									final GuideDismissListener listener) {
		ViewParent anchorParent = activity.getWindow().getDecorView().findViewById(winViewId).getParent();
		if (!(anchorParent instanceof ViewGroup)) {
			return;
		}

		final ViewGroup container = (ViewGroup) anchorParent;

		final View guideView = LayoutInflater.from(activity).inflate(R.layout.layout_live_task_guide, container, false);
		TextView tvTitle = (TextView) guideView.findViewById(R.id.tv_title);
		TextView tvText = (TextView) guideView.findViewById(R.id.tv_text);
		ImageView iconView = (ImageView) guideView.findViewById(R.id.iv_icon);
		ImageView closeIcon = (ImageView) guideView.findViewById(R.id.iv_close);

		iconView.setImageResource(iconResId);
		tvText.setText(text);
		tvTitle.setText(title);
		if (showCloseBtn) {
			closeIcon.setVisibility(View.VISIBLE);
		} else {
			closeIcon.setVisibility(View.GONE);
		}

		final int[] location = new int[2];
		// Each Y below subtracts rect.top, the top of the visible frame, to convert window
		// coordinates.
		anchor.getLocationInWindow(location);
		final Rect rect = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);

		container.addView(guideView);

		// Kept invisible until placed, because two of the three cases below need the measured
		// width and wait for a layout pass.
		guideView.setVisibility(View.INVISIBLE);

		// Anchors within 150dp of the left edge get the guide 4dp right of the anchor's left edge.
		// This needs no guide width, so it is placed at once. In every case, an anchor in the
		// lower half of the stored display height gets the guide 70dp above it; otherwise the
		// guide sits 10dp below the anchor's bottom.
		if (location[0] < DensityUtils.dp2px(activity, 150)) {
			if (location[1] > (Prefs.getInt("display_height", 0) / 2)) {
				guideView.setX(location[0] + DensityUtils.dp2px(activity, 4));
				guideView.setY(location[1] - DensityUtils.dp2px(activity, 70) - rect.top);
			} else {
				guideView.setX(location[0] + DensityUtils.dp2px(activity, 4));
				guideView.setY(location[1] + DensityUtils.dp2px(activity, 10) + anchor.getHeight() - rect.top);
			}
			guideView.setVisibility(View.VISIBLE);
		} else if (location[0] > (Prefs.getInt("display_width", 0) - DensityUtils.dp2px(activity, 150))) {
			guideView.post(new Runnable() {
				@Override
				public void run() {
					if (location[1] > (Prefs.getInt("display_height", 0) / 2)) {
						// Right-aligns the guide 4dp inside the anchor. For anchor x 900, width
						// 100, a 400px guide and 4dp at 12px, x is 588, so the guide's right edge
						// is at 988.
						guideView.setX(location[0] - DensityUtils.dp2px(activity, 4) - guideView.getWidth() + anchor.getWidth()  );
						guideView.setY(location[1] - DensityUtils.dp2px(activity, 70) - rect.top);
					} else {
						guideView.setX(location[0] + DensityUtils.dp2px(activity, 4) - guideView.getWidth() + anchor.getWidth());
						guideView.setY(location[1] + DensityUtils.dp2px(activity, 10) + anchor.getHeight() - rect.top);
					}
					guideView.setVisibility(View.VISIBLE);
				}
			});
		} else {
			guideView.post(new Runnable() {
				@Override
				public void run() {
					if (location[1] > (Prefs.getInt("display_height", 0) / 2)) {
						// Centres the guide on the anchor, shifted 2dp left when above and 2dp
						// right when below.
						guideView.setX(location[0] - DensityUtils.dp2px(activity, 2) - (guideView.getWidth() / 2) + (anchor.getWidth() / 2));
						guideView.setY(location[1] - DensityUtils.dp2px(activity, 70) - rect.top);
					} else {
						guideView.setX(location[0] + DensityUtils.dp2px(activity, 2) - (guideView.getWidth() / 2) + (anchor.getWidth() / 2));
						guideView.setY(location[1] + DensityUtils.dp2px(activity, 10) + anchor.getHeight() - rect.top);
					}
					guideView.setVisibility(View.VISIBLE);
				}
			});
		}

		final ImageView markView = new ImageView(activity);
		// The highlight is 12dp larger than the anchor and placed 6dp up and left, leaving a 6dp
		// margin on every side.
		final ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(anchor.getWidth() + DensityUtils.dp2px(activity, 12), anchor.getHeight() + DensityUtils.dp2px(activity, 12));


		markView.setX(location[0] - DensityUtils.dp2px(activity, 6));
		markView.setY(location[1] - DensityUtils.dp2px(activity, 6) - rect.top);

		markView.setImageResource(R.drawable.shape_drawable_live_task_guide_mark);

		container.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The listener runs only while both views are still attached, so whichever of the
				// timer and the close tap comes second does not call it again.
				if (null != listener  && container.indexOfChild(guideView) != -1 && container.indexOfChild(markView) != -1) {
					listener.onDismiss();
				}

				if(container.indexOfChild(markView) != -1){
					container.removeView(markView);
				}

				if(container.indexOfChild(guideView) != -1){
					container.removeView(guideView);
				}
			}
		}, 3000);

		closeIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != listener  && container.indexOfChild(guideView) != -1 && container.indexOfChild(markView) != -1) {
					listener.onDismiss();
				}

				if(container.indexOfChild(markView) != -1){
					container.removeView(markView);
				}

				if(container.indexOfChild(guideView) != -1){
					container.removeView(guideView);
				}
			}
		});
		// Added last, so the highlight is drawn above the guide.
		container.addView(markView, params);
	}
}
