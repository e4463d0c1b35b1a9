/*
 * Bottom dialog with five share buttons and a cancel button, tied to a WebActivity. Each tap
 * closes the dialog and then calls the WebActivity method wired to that button. Cancel matches no
 * branch, so it only closes the dialog.
 */
package com.elvivio.boluobelle.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.elvivio.boluobelle.BaseApplication;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.activity.WebActivity;

/**
 * Share targets of the web page: WeChat chat, WeChat moments, QQ, QZone and Weibo. Each runs the
 * web screen's share for that target and closes the dialog.
 */
public class ShareDialog extends Dialog implements View.OnClickListener {

    private final WebActivity activity;

    public ShareDialog(BaseApplication application, Activity activity) {
        super(activity, R.style.MyDialog);
        // The cast requires the host to be a WebActivity, otherwise the constructor throws
        // ClassCastException.
        this.activity = (WebActivity) activity;
        setContentView(R.layout.dialog_share);
        findViewById(R.id.tv_share_wechat).setOnClickListener(this);
        findViewById(R.id.tv_share_moments).setOnClickListener(this);
        findViewById(R.id.tv_share_qq).setOnClickListener(this);
        findViewById(R.id.tv_share_qzone).setOnClickListener(this);
        findViewById(R.id.tv_share_weibo).setOnClickListener(this);
        findViewById(R.id.tv_share_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Runs before the activity call, so the dialog is gone whatever that call does.
        dismiss();
        int id = v.getId();
        if (id == R.id.tv_share_wechat) {
            activity.shareToWechatSession();
        } else if (id == R.id.tv_share_moments) {
            activity.openUserInfo();
        } else if (id == R.id.tv_share_qq) {
            activity.shareToQq();
        } else if (id == R.id.tv_share_qzone) {
            activity.shareToQzone();
        } else if (id == R.id.tv_share_weibo) {
            activity.checkApplicationCache();
        }
    }
}
