/*
 * Dialog for one pushed notice: setNotifyInfo fills avatar, name and body and shows the view
 * button only when the notice carries an rtmp address or a url. A tap on view opens the live
 * player for the rtmp address, or else a WebActivity for the url; a tap on either button
 * dismisses. setNotifyInfo should run before show, as the views stay empty until then.
 */
package com.elvivio.boluobelle.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvivio.boluobelle.BaseApplication;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.activity.WebActivity;
import com.elvivio.boluobelle.common.ImageLoader;
import com.elvivio.boluobelle.entity.NotifyInfo;
import com.elvivio.boluobelle.utils.LivePlayerLauncher;

/**
 * A pushed notice shown at once (notify types 12 and 13): who sent it and its text; "view" opens
 * its live room (rtmp) or its page (url) when it has one.
 */
public class NotifyDialog extends Dialog implements View.OnClickListener {

    private final Activity activity;
    private ImageView avatarImage;
    private TextView nameText;
    private TextView bodyText;
    private TextView viewButton;
    private NotifyInfo info;

    public NotifyDialog(Activity activity) {
        super(activity, R.style.MyDialog);
        this.activity = activity;
        setContentView(R.layout.dialog_notify);
        avatarImage = (ImageView) findViewById(R.id.iv_avatar);
        nameText = (TextView) findViewById(R.id.tv_name);
        bodyText = (TextView) findViewById(R.id.tv_body);
        viewButton = (TextView) findViewById(R.id.tv_view);
        viewButton.setOnClickListener(this);
        findViewById(R.id.tv_close).setOnClickListener(this);
    }

    public void setNotifyInfo(NotifyInfo info) {
        this.info = info;
        ImageLoader.display(avatarImage, info.getAvatar(), true, R.drawable.pic_user_default);
        nameText.setText(info.getName());
        bodyText.setText(info.getMsgBody());
        // The button is hidden only when both are empty; either one alone makes it visible.
        viewButton.setVisibility(TextUtils.isEmpty(info.getMsgRtmp()) && TextUtils.isEmpty(info.getMsgUrl()) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // A null info means setNotifyInfo was never called; then view only dismisses.
        if (v.getId() == R.id.tv_view && info != null) {
            // The rtmp address wins when both are set; the url is used only when rtmp is empty.
            if (!TextUtils.isEmpty(info.getMsgRtmp())) {
                BaseApplication app = (BaseApplication) activity.getApplication();
                // The host flag comes from the application's mPreload data, alongside the notice's
                // id, address and avatar.
                LivePlayerLauncher.launchPlayer(activity, info.getMsgId(), info.getMsgRtmp(), info.getAvatar(), app.mPreload.isRtmp_host());
            } else {
                Intent intent = new Intent(activity, WebActivity.class);
                intent.putExtra("url", info.getMsgUrl());
                activity.startActivity(intent);
            }
        }
        // Runs after any launch, so the dialog closes for both the view and close buttons.
        dismiss();
    }
}
