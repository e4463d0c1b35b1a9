/*
 * A dialog with the full-screen style whose views are looked up once in the constructor. setData
 * fills the level as "LV." plus the number, shows the time text as given, and loads the avatar
 * with the default picture as fallback. A click listener on the root layout dismisses the dialog.
 */
package com.elvivio.boluobelle.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.elvivio.boluobelle.BaseApplication;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.common.ImageLoader;

/**
 * Full-screen "level up" notice with the user's avatar, the new level and when it was reached.
 * A tap anywhere closes it.
 */
public class LevelUpDialog extends Dialog {

    private final CircleImageView avatarView;
    private final TextView levelText;
    private final TextView timeText;

    public LevelUpDialog(Activity activity, BaseApplication application) {
        super(activity, R.style.FullScreenDialog);
        setContentView(R.layout.dialog_level_up);
        avatarView = (CircleImageView) findViewById(R.id.iv_level_up_avatar);
        levelText = (TextView) findViewById(R.id.tv_level_up_level);
        timeText = (TextView) findViewById(R.id.tv_level_up_time);
        findViewById(R.id.ll_level_up).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setData(int level, String time, String avatar) {
        levelText.setText("LV." + level);
        timeText.setText(time);
        ImageLoader.display(avatarView, avatar, true, R.drawable.pic_user_default);
    }
}
