/*
 * Shows a viewer an incoming mic-link invitation with the inviter's avatar and a countdown label,
 * and passes the viewer's answer to the hosting LivePlayerActivity. showInvite must be called
 * before either button is tapped, because both buttons read the stored message. The countdown text
 * is set to 60 there and otherwise changes only through the caller's setCountdown calls.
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
import com.elvivio.boluobelle.activity.LivePlayerActivity;
import com.elvivio.boluobelle.entity.Gpmsg;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class InviteLinkMicDialog extends Dialog implements View.OnClickListener {

    private TextView countdownText;
    private ImageView avatarImage;
    private Button negButton;
    private Button posButton;

    private Gpmsg message;

    private Context context;

    /**
     * Not cancelable, so back presses and outside taps cannot close it; it closes only after an
     * answer. The context must be an Activity for setupWindow and a LivePlayerActivity for the
     * buttons.
     */
    public InviteLinkMicDialog(@NonNull Context context) {
        super(context, R.style.FullScreenDialog);
        setContentView(R.layout.dialog_invite_link_mic);
        this.context = context;
        setCancelable(false);
        bindViews();
        bindListeners();
        setupWindow();
    }

    private void bindViews() {
        countdownText = (TextView) findViewById(R.id.tv_link_num);
        avatarImage = (ImageView) findViewById(R.id.iv_avatar);
        negButton = (Button) findViewById(R.id.btn_neg);
        posButton = (Button) findViewById(R.id.btn_pos);
    }

    private void bindListeners() {
        negButton.setOnClickListener(this);
        posButton.setOnClickListener(this);
    }

    public void setCountdown(String countdown) {
        countdownText.setText(countdown);
    }

    public void showInvite(Gpmsg gpmsg) {
        this.message = gpmsg;

        Glide.with(context)
                .load(message.getAvatar())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .bitmapTransform(
                        new CropCircleTransformation(Glide.get(context).getBitmapPool())
                )
                .into(avatarImage);

        countdownText.setText("60");
    }

    private void setupWindow() {
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.dialogBroadCastAnim);
        Display d = ((Activity)context).getWindowManager().getDefaultDisplay(); //为获取屏幕宽、高
        WindowManager.LayoutParams p = window.getAttributes();
        // Width is 95% of the display, so 1080 px gives 1026. A dimAmount of 0 leaves the screen
        // behind undimmed.
        p.width = (int) (d.getWidth() * 0.95);
        p.dimAmount = 0;
        window.setAttributes(p);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.btn_neg:
                // Declining asks for confirmation first. Only the confirm button rejects the
                // invite and closes this dialog, while cancel leaves it open.
                ConfirmDialog cd = new ConfirmDialog(context);
                cd.setup().setTitle("挂断连麦邀请")
                        .setAvatar(message.getAvatar())
                        .setMessage("确定挂断" + message.getNickName() + "连麦邀请?")
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ((LivePlayerActivity)context).respondLinkMic(message, false);
                                dismiss();
                            }
                        })
                        .setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                            }
                        })
                        .show();
                break;

            case R.id.btn_pos:
                ((LivePlayerActivity)context).respondLinkMic(message, true);
                dismiss();
                break;
        }
    }
}
