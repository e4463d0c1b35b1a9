/*
 * Shows a full-screen popup telling the viewer that the live has ended, with the anchor's avatar
 * and nickname filled in by setPlayerInfo. Its only action is the exit button, which dismisses the
 * popup and then finishes the hosting activity, so the player screen is left as well.
 */
package com.elvivio.boluobelle.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elvivio.boluobelle.BaseApplication;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.common.ImageLoader;
import com.elvivio.boluobelle.entity.LivePlayerInfo;

/**
 * Full-screen notice on the viewer side that the anchor has ended the live; leaving closes the
 * player.
 */
public class LiveOverPopup extends PopupWindow {

    private final Activity activity;
    private final ImageView avatarView;
    private final TextView nameView;

    public LiveOverPopup(final Activity activity, BaseApplication application) {
        super(activity);
        this.activity = activity;
        View root = LayoutInflater.from(activity).inflate(R.layout.popup_live_over, null);
        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Colour 0 is fully transparent, so only the inflated layout's own background is seen.
        setBackgroundDrawable(new ColorDrawable(0));
        avatarView = (ImageView) root.findViewById(R.id.iv_live_over_avatar);
        nameView = (TextView) root.findViewById(R.id.tv_live_over_name);
        root.findViewById(R.id.tv_live_over_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismiss comes first so the popup's window is gone before its activity finishes;
                // a window still attached to a finishing activity is leaked.
                dismiss();
                activity.finish();
            }
        });
    }

    /** A null info leaves the avatar and name empty. */
    public void setPlayerInfo(LivePlayerInfo info) {
        if (info != null) {
            ImageLoader.load(avatarView, info.getAvatar(), true, R.drawable.pic_user_default);
            // Only a non-null info reaches here; earlier content stays when a later call passes
            // null.
            nameView.setText(info.getNickname());
        }
    }
}
