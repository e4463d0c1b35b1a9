/*
 * Shows a temporary image hint next to an anchor view as one step in a chain of guides, then hands
 * control to the next guide. show() asks the Condition callback first. When it returns false, the
 * tip is drawn and the parent guide runs from the dismiss listener. When it returns true, the tip
 * is skipped and the parent guide runs at once. showAnchoredTip puts an ImageView into the
 * container of the view found by layoutId and places it by the anchor's horizontal zone and screen
 * half. It removes the ImageView three seconds later.
 */
package com.elvivio.boluobelle.common;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import com.elvivio.boluobelle.storage.Prefs;
import com.elvivio.boluobelle.utils.DensityUtils;
import com.elvivio.boluobelle.utils.ViewGuideHelper;

/**
 * 锚点提示
 *
 */
public class AnchoredTip extends GuideBase {
    /**
     * Drawable resource shown in the tip ImageView; show() passes it on as guideResId.
     */
    private int iconResId;
    public AnchoredTip(Activity activity, int anchorId, View anchorView, int iconResId, Condition callback) {
        super(activity,anchorId,anchorView,callback);
        this.iconResId = iconResId;
    }

    @Override
    public void show() {
        // A true result from check() means this step is skipped, so only the parent chaining runs.
        if(!callback.check()){
            // The parent guide is started only after the tip's three-second timer fires, so guides
            // in the chain appear one after another instead of overlapping.
            showAnchoredTip(activity, layoutId, anchorView, iconResId, new ViewGuideHelper.GuideDismissListener() {
                @Override
                public void onDismiss() {
                    if(parent!=null){
                        parent.show();
                    }
                }
            });
        }else{
            if(parent!=null){
                parent.show();
            }
        }
    }

    /**
     * 显示锚点
     *
     * @param activity  上下文
     * @param viewId    锚点原视图ID
     * @param anchorView    锚点原视图
     * @param guideResId    指向锚点的图片资源ID
     */
    public void showAnchoredTip(final Activity activity, int viewId, final View anchorView, final int guideResId, final ViewGuideHelper.GuideDismissListener listener) {
        // The tip joins the parent ViewGroup of the view with viewId, so setX/setY below are
        // relative to that container. If that parent is not a ViewGroup, the method returns
        // without calling the listener, and the guide chain stops here.
        View parentView = activity.getWindow().getDecorView().findViewById(viewId);
        ViewParent viewParent = parentView.getParent();
        if (!(viewParent instanceof ViewGroup)) return;
        final ViewGroup parent = (ViewGroup) viewParent;
        final View tip = new ImageView(activity);
        tip.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ((ImageView) tip).setImageResource(guideResId);
        int[] location = new int[2];
        anchorView.getLocationInWindow(location);
        final Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        parent.addView(tip);
        // The tip is hidden as soon as it is added so it never flashes at its default position;
        // every branch sets it visible only after X and Y are assigned.
        tip.setVisibility(View.INVISIBLE);
        // Left zone: the anchor starts within 90dp of the left edge. The tip's left edge sits 4dp
        // right of the anchor's left edge, which needs no tip width, so it is placed at once
        // without waiting for layout.
        if (location[0] < DensityUtils.dpToPx(activity, 90)) {
            //显示在锚点左边
            if (location[1] > Prefs.getInt("display_height", 0) / 2) {
                //上方
                tip.setX(location[0] + DensityUtils.dpToPx(activity, 4));
                // An anchor below half of the stored display_height gets the tip 56dp above it;
                // otherwise the tip goes 6dp under the anchor's bottom. frame.top is subtracted to
                // move from window coordinates toward the container's. With no stored height, the
                // default 0 sends every anchor with y above 0 to the upper placement.
                tip.setY(location[1] - DensityUtils.dpToPx(activity, 56) - frame.top);
            } else {
                //下方
                tip.setX(location[0] + DensityUtils.dpToPx(activity, 4));
                tip.setY(location[1] + DensityUtils.dpToPx(activity, 6) + anchorView.getHeight()- frame.top);
            }
            tip.setVisibility(View.VISIBLE);
        } else if (location[0] > Prefs.getInt("display_width", 0) - DensityUtils.dpToPx(activity, 90)) {
            // Posted because tip.getWidth() is still 0 until the ImageView is laid out. Example at
            // 3px per dp: anchor x 900, width 100, tip width 200 gives the upper X 900-12-200+100
            // = 788. That puts the tip's right edge 12px inside the anchor's right edge.
            tip.post(new Runnable() {
                @Override
                public void run() {
                    //显示在锚点的右边
                    if (location[1] > Prefs.getInt("display_height", 0) / 2) {
                        //上方
                        tip.setX(location[0] - DensityUtils.dpToPx(activity, 4) - tip.getWidth() + anchorView.getWidth());
                        tip.setY(location[1] - DensityUtils.dpToPx(activity, 56) - frame.top);
                    } else {
                        //下方
                        tip.setX(location[0] + DensityUtils.dpToPx(activity, 4) - tip.getWidth() + anchorView.getWidth());
                        tip.setY(location[1] + DensityUtils.dpToPx(activity, 6) + anchorView.getHeight()- frame.top);
                    }
                    tip.setVisibility(View.VISIBLE);
                }
            });
        } else {
            // Centered case, also posted for the tip width. Example at 3px per dp: anchor x 500,
            // width 100, tip width 200 gives the upper X 500-6-100+50 = 444, then 2dp right of
            // centre for the lower one.
            tip.post(new Runnable() {
                @Override
                public void run() {
                    //显示在锚点的中间
                    if (location[1] > Prefs.getInt("display_height", 0) / 2) {
                        //上方
                        tip.setX(location[0] - DensityUtils.dpToPx(activity, 2) - tip.getWidth() / 2 + anchorView.getWidth() / 2);
                        tip.setY(location[1] - DensityUtils.dpToPx(activity, 56) - frame.top);
                    } else {
                        //下方
                        tip.setX(location[0] + DensityUtils.dpToPx(activity, 2) - tip.getWidth() / 2 + anchorView.getWidth() / 2);
                        tip.setY(location[1] + DensityUtils.dpToPx(activity, 6) + anchorView.getHeight()- frame.top);
                    }
                    tip.setVisibility(View.VISIBLE);
                }
            });
        }

        // Dismissal is a fixed 3000 ms timer from the call, not from when the tip became visible.
        // The listener runs before the view is removed.
        parent.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onDismiss();
                }
                // The check lets the removal run harmlessly if the tip was already detached from
                // the container.
                if (parent.indexOfChild(tip) != -1) {
                    parent.removeView(tip);
                }
            }
        }, 3000);
    }

}
