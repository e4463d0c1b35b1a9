/*
 * Bottom share dialog with a headline taken from the constructor text. Each target button
 * dismisses the dialog and then calls the matching share method on the hosting activity; cancel
 * only dismisses. The activity passed in must be a BaseLiveActivity, because the constructor casts
 * it.
 */
package com.elvivio.boluobelle.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.elvivio.boluobelle.BaseApplication;
import com.elvivio.boluobelle.BaseLiveActivity;
import com.elvivio.boluobelle.R;

/**
 * The live room's bottom share sheet under a headline (plain or styled text): WeChat chat,
 * moments, QQ, Qzone and Weibo each run the room's own share for that target.
 */
public class LoadingDialog extends Dialog implements View.OnClickListener {

    /** The moments share of the room itself (share format 1002). */
    private static final int SHARE_MOMENTS = 1002;

    private final BaseLiveActivity activity;

    public LoadingDialog(BaseApplication application, Activity activity, CharSequence text) {
        super(activity, R.style.MyDialog);
        // Any other Activity type fails here with ClassCastException at construction, not at the
        // first tap.
        this.activity = (BaseLiveActivity) activity;
        setContentView(R.layout.dialog_live_share);
        ((TextView) findViewById(R.id.tv_share_title)).setText(text);
        findViewById(R.id.tv_share_wechat).setOnClickListener(this);
        findViewById(R.id.tv_share_moments).setOnClickListener(this);
        findViewById(R.id.tv_share_qq).setOnClickListener(this);
        findViewById(R.id.tv_share_qzone).setOnClickListener(this);
        findViewById(R.id.tv_share_weibo).setOnClickListener(this);
        findViewById(R.id.tv_share_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dismissing before the id check means every button, including cancel and any id not
        // matched below, closes the sheet.
        dismiss();
        int id = v.getId();
        if (id == R.id.tv_share_wechat) {
            activity.shareLiveToWechatFriends();
        } else if (id == R.id.tv_share_moments) {
            // Moments goes through the generic shareLive with the moments format code instead of a
            // dedicated method.
            activity.shareLive(SHARE_MOMENTS);
        } else if (id == R.id.tv_share_qq) {
            activity.shareLiveToQq();
        } else if (id == R.id.tv_share_qzone) {
            activity.shareLiveToQzone();
        } else if (id == R.id.tv_share_weibo) {
            activity.shareLiveToWeibo();
        }
    }
}
