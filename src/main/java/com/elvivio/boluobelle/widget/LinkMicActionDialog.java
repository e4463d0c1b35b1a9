/*
 * Asks the broadcaster to confirm one mic-link action and passes the choice to the hosting
 * LivePublishActivity. The action is either accepting a viewer's application or sending an
 * invitation to a user. The constructor's actionType fixes the mode. The matching showApply or
 * showInvite call must come before any tap, since the buttons read applyInfo or inviteUser. Both
 * buttons always close the dialog.
 */
package com.elvivio.boluobelle.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.activity.LivePublishActivity;
import com.elvivio.boluobelle.entity.LinkMicMessageInfo;
import com.elvivio.boluobelle.entity.UserInfo;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class LinkMicActionDialog extends Dialog implements View.OnClickListener {

    /**
     * Modes chosen through the constructor; with any other value, both buttons only dismiss.
     */
    public static final int ACTION_ACCEPT_APPLY = 1001;
    public static final int ACTION_ACCEPT_INVITE = 1002;

    private int actionType;

    private TextView titleText;
    private TextView messageText;
    private ImageView avatarImage;
    private Button negButton;
    private Button posButton;

    /**
     * Only one of these is filled, depending on which show method was called.
     */
    private LinkMicMessageInfo applyInfo;
    private UserInfo inviteUser;

    private Context context;

    public LinkMicActionDialog(@NonNull Context context, int actionType) {
        super(context, R.style.FullScreenDialog);
        setContentView(R.layout.dialog_link_mic_action);
        this.context = context;
        this.actionType = actionType;

        bindViews();
        bindListeners();
        setupWindow();
    }

    private void bindViews() {
        titleText = (TextView) findViewById(R.id.tv_action_name);
        messageText = (TextView) findViewById(R.id.tv_action_text);
        avatarImage = (ImageView) findViewById(R.id.iv_avatar);
        negButton = (Button) findViewById(R.id.btn_neg);
        posButton = (Button) findViewById(R.id.btn_pos);
    }

    private void bindListeners() {
        negButton.setOnClickListener(this);
        posButton.setOnClickListener(this);
    }

    public void showApply(LinkMicMessageInfo apply) {
        this.applyInfo = apply;
        // The applicant's user supplies both the avatar, cropped to a circle, and the nickname in
        // the prompt.
        Glide.with(context)
                .load(applyInfo.getUser().getAvatar())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .bitmapTransform(
                        new CropCircleTransformation(Glide.get(context).getBitmapPool())
                )
                .into(avatarImage);
        titleText.setText("接受连麦申请");
        messageText.setText("确定接受" + applyInfo.getUser().getNickname() + "连麦申请？");
    }

    public void showInvite(UserInfo user) {
        this.inviteUser = user;
        Glide.with(context)
                .load(inviteUser.getAvatar())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .bitmapTransform(
                        new CropCircleTransformation(Glide.get(context).getBitmapPool())
                )
                .into(avatarImage);
        titleText.setText("确认邀请");
        messageText.setText("确定邀请 " + user.getNickname() + " 连麦互动吗？");
    }

    private void setupWindow() {
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.dialogBroadCastAnim);
        Display d = ((Activity)context).getWindowManager().getDefaultDisplay(); //为获取屏幕宽、高
        WindowManager.LayoutParams p = window.getAttributes();
        // 95% of the display width with no dimming behind, the same sizing as the invite dialog.
        p.width = (int) (d.getWidth() * 0.95);
        p.dimAmount = 0;
        window.setAttributes(p);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_neg:
                // Declining an application asks the activity to refuse it by its id and the
                // applicant's uid; declining an invite closes the dialog without any call.
                switch (actionType) {
                    case ACTION_ACCEPT_APPLY:
                        ((LivePublishActivity)context).refuseLinkMic(applyInfo.getId(), applyInfo.getUid());
                        break;
                }
                dismiss();
                break;
            case R.id.btn_pos:
                // Confirming either accepts the stored application or sends an invitation to the
                // stored user.
                switch (actionType) {
                    case ACTION_ACCEPT_APPLY:
                        ((LivePublishActivity)context).onLinkMicApply(applyInfo);
                        break;
                    case ACTION_ACCEPT_INVITE:
                        ((LivePublishActivity)context).sendLinkMicInvite(inviteUser);
                        break;
                }
                dismiss();
                break;
        }
    }
}
