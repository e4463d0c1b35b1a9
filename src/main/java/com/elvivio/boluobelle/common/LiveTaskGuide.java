/*
 * Displays a short-lived tip bubble with an icon, title, text and optional close button next to an
 * anchor view, plus a highlight mark framing the anchor. Both are added to the parent of the view
 * found by layoutId in the decor view. show asks the Condition first. When check returns false the
 * tip appears, and the parent guide's show runs when it is dismissed after 3 seconds. When check
 * returns true the tip is skipped and the parent is shown at once. showGuide picks the horizontal
 * placement from the anchor's window x and the vertical side from the display height stored in
 * Prefs.
 */
package com.elvivio.boluobelle.common;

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
import com.elvivio.boluobelle.utils.DensityUtils;
import com.elvivio.boluobelle.utils.ViewGuideHelper;

public class LiveTaskGuide extends GuideBase {

    private int iconRes;
    private CharSequence title;
    private CharSequence text;
    private boolean closeVisible;
    private View.OnClickListener clickListener;

    public LiveTaskGuide(Activity activity, int layoutId, View anchorView,int iconRes, CharSequence title, CharSequence text,boolean closeVisible,Condition cb,View.OnClickListener clickListener) {
        super(activity, layoutId, anchorView, cb);
        this.iconRes = iconRes;
        this.title = title;
        this.text = text;
        this.closeVisible =closeVisible;
        this.clickListener = clickListener;
    }

    @Override
    public void show() {
        // The dismiss callback is what advances the chain, so the parent shows only after this
        // tip's timer fires.
        if (!this.callback.check()) {
            showGuide(activity,layoutId,anchorView,iconRes,title,text,closeVisible,new ViewGuideHelper.GuideDismissListener() {
                @Override
                public void onDismiss() {
                    if (parent != null){
                        parent.show();
                    }
                }
            },clickListener);
        }else{
            if (parent != null){
                parent.show();
            }
        }
    }

    public void showGuide(final Activity activity, int layoutId, final View anchorView, int iconRes, CharSequence title, CharSequence text,boolean closeVisiable ,final ViewGuideHelper.GuideDismissListener dismissListener,final View.OnClickListener clickListener){
        // layoutId is used as a view id here, and a view with this id must exist in the window;
        // its parent becomes the container for the bubble and the mark.
        View layoutAnchor =activity.getWindow().getDecorView().findViewById(layoutId);
        ViewParent parent = layoutAnchor.getParent();
        // Returning here also skips the dismiss timer, so the parent guide is never shown.
        if (!(parent instanceof ViewGroup)){
            return;
        }
        final ViewGroup container = (ViewGroup) parent;

        LayoutInflater layoutInflater = LayoutInflater.from(activity);
        // 布局
        final View v = layoutInflater.inflate(R.layout.layout_live_task_guide, container,false);
        final TextView tv_title = (TextView) v.findViewById(R.id.tv_title);
        final TextView tv_text = (TextView) v.findViewById(R.id.tv_text);
        ImageView iv_icon = (ImageView) v.findViewById(R.id.iv_icon);
        ImageView iv_close = (ImageView) v.findViewById(R.id.iv_close);

        iv_icon.setImageResource(iconRes);
        tv_text.setText(text);
        tv_title.setText(title);

        if (clickListener != null){
            v.setOnClickListener(clickListener);
        }

        if (closeVisiable){
            iv_close.setVisibility(View.VISIBLE);
        }else{
            iv_close.setVisibility(View.GONE);
        }

        // Now determine where the anchor view is on the screen
        final int[] location = new int[2];
        // Positions are in window coordinates. frame.top is subtracted from every y below to shift
        // them relative to the top of the visible display frame.
        anchorView.getLocationInWindow(location);
        final Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);


        // 将v添加到container中
        container.addView(v);
        //设置不可见
        v.setVisibility(View.INVISIBLE);
        //如果在左边
        if (location[0] < DensityUtils.dp(activity, 150)){
            //在下半部分
            if (location[1] > Prefs.getInt("display_height", 0)/2) {
                v.setX(location[0] + DensityUtils.dp(activity, 4));
                v.setY(location[1] - DensityUtils.dp(activity, 70) - frame.top);
            } else{
                v.setX(location[0] + DensityUtils.dp(activity, 4));
                v.setY(location[1] + DensityUtils.dp(activity, 10) + anchorView.getHeight() - frame.top);
            }
            //直接设置为可见
            v.setVisibility(View.VISIBLE);
        } else if (location[0] > Prefs.getInt("display_width", 0)-DensityUtils.dp(activity, 150)){
            //在右边
            v.post(new Runnable() {
                @Override
                public void run() {
                    if (location[1] > Prefs.getInt("display_height", 0)/2) {
                        v.setX(location[0] - DensityUtils.dp(activity, 4) - v.getWidth() + anchorView.getWidth());
                        v.setY(location[1] - DensityUtils.dp(activity, 70) - frame.top);
                    } else{
                        v.setX(location[0] + DensityUtils.dp(activity, 4) - v.getWidth() + anchorView.getWidth());
                        v.setY(location[1] + DensityUtils.dp(activity, 10) + anchorView.getHeight() - frame.top);
                    }
                    //设置为可见
                    v.setVisibility(View.VISIBLE);
                }
            });
        } else {
            //在中间
            v.post(new Runnable() {
                @Override
                public void run() {
                    if (location[1] > Prefs.getInt("display_height", 0)/2) {
                        // Centers the bubble on the anchor: x + anchorWidth/2 - bubbleWidth/2,
                        // shifted by 2dp. For example, an anchor at 300 with width 100 and a
                        // bubble of width 200 gives 250, before the 2dp shift.
                        v.setX(location[0] - DensityUtils.dp(activity, 2) - v.getWidth() / 2 + anchorView.getWidth()/2);
                        v.setY(location[1] - DensityUtils.dp(activity, 70)- frame.top);
                    } else{
                        v.setX(location[0] + DensityUtils.dp(activity, 2) - v.getWidth() / 2 + anchorView.getWidth()/2);
                        v.setY(location[1] + DensityUtils.dp(activity, 10) + anchorView.getHeight() - frame.top);
                    }
                    //设置为可见
                    v.setVisibility(View.VISIBLE);
                }
            });
        }

        final ImageView finalIv_mark = new ImageView(activity);
        // The mark is 12dp wider and taller than the anchor and shifted 6dp up and left, so it
        // overhangs the anchor by 6dp on every side.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(anchorView.getWidth() + DensityUtils.dp(activity, 12),anchorView.getHeight() + DensityUtils.dp(activity, 12));
        finalIv_mark.setX(location[0] - DensityUtils.dp(activity, 6));
        finalIv_mark.setY(location[1] - DensityUtils.dp(activity, 6) - frame.top);
        finalIv_mark.setImageResource(R.drawable.shape_drawable_live_task_guide_mark);

        // After 3 seconds the dismiss listener runs first, then both views are removed if still
        // present. This timer fires even if close was pressed earlier, so the chain advances
        // either way.
        container.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (dismissListener != null){
                    dismissListener.onDismiss();
                }
                if (container.indexOfChild(finalIv_mark) != -1){
                    container.removeView(finalIv_mark);
                }
                if (container.indexOfChild(v) != -1){
                    container.removeView(v);
                }
            }
        },3000);

        // Close only removes the views; advancing to the parent is left to the 3-second timer.
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (container.indexOfChild(finalIv_mark) != -1){
                    container.removeView(finalIv_mark);
                }
                if (container.indexOfChild(v) != -1){
                    container.removeView(v);
                }
            }
        });

        // The mark is added after the bubble, so it draws above it in child order.
        container.addView(finalIv_mark,layoutParams);
    }


}
