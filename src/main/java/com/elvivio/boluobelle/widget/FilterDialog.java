package com.elvivio.boluobelle.widget;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.activity.LivePublishActivity;

/**
 * The publisher's "more" panel: the chat filter (entry and like messages on or off), the camera
 * flip and the picture filter on or off.
 */
public class FilterDialog extends Dialog implements View.OnClickListener {

    private final LivePublishActivity activity;
    private final TextView messageFilterView;
    private final TextView pictureFilterView;

    public FilterDialog(LivePublishActivity activity) {
        super(activity, R.style.MyDialog);
        this.activity = activity;
        setContentView(R.layout.dialog_publish_filter);
        messageFilterView = (TextView) findViewById(R.id.tv_message_filter);
        pictureFilterView = (TextView) findViewById(R.id.tv_picture_filter);
        messageFilterView.setOnClickListener(this);
        pictureFilterView.setOnClickListener(this);
        findViewById(R.id.tv_camera_flip).setOnClickListener(this);
    }

    public void updateIcon(int drawableRes, int color) {
        messageFilterView.setCompoundDrawablesWithIntrinsicBounds(0, drawableRes, 0, 0);
        messageFilterView.setTextColor(color);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_message_filter:
                activity.toggleFilterIcon();
                break;
            case R.id.tv_camera_flip:
                activity.flipCamera();
                break;
            case R.id.tv_picture_filter:
                pictureFilterView.setSelected(!pictureFilterView.isSelected());
                if (pictureFilterView.isSelected()) {
                    activity.bindFilter();
                } else {
                    activity.detachFilter();
                }
                break;
        }
    }
}
