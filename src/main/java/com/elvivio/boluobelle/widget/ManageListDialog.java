/*
 * Full-screen popup for the anchor listing the room's managers, one inflated row each, under a
 * title counting them against activity.maxTabCount. setManageList rebuilds the rows from a
 * LiveManageListModule; a row's remove button asks the activity to remove that manager, drops the
 * row at once and recounts. The title counts the rows on screen, so it follows local removals
 * without waiting for the server.
 */
package com.elvivio.boluobelle.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elvivio.boluobelle.BaseApplication;
import com.elvivio.boluobelle.BaseLiveActivity;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.entity.LiveUserInfo;
import com.elvivio.boluobelle.network.retrofitmodule.LiveManageListModule;

/**
 * Full-screen list of the room's managers for the anchor, with the count against the room's
 * limit; each row takes its manager off (live/manage_user with manage 0).
 */
public class ManageListDialog extends PopupWindow {

    private final BaseLiveActivity activity;
    private final ViewGroup rootView;
    private final LinearLayout listLayout;
    private final TextView titleView;

    public ManageListDialog(BaseApplication application, Activity activity) {
        super(activity);
        // The activity must be a BaseLiveActivity; removeManager and maxTabCount are reached
        // through this cast.
        this.activity = (BaseLiveActivity) activity;
        rootView = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.popup_manage_list, null);
        setContentView(rootView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(0));
        // Focusable, so the popup takes key input and the back key can close it.
        setFocusable(true);
        listLayout = (LinearLayout) rootView.findViewById(R.id.linear_manage_list);
        titleView = (TextView) rootView.findViewById(R.id.tv_manage_title);
        rootView.findViewById(R.id.tv_manage_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Called here so the title reads zero managers before any list arrives.
        updateTitle();
    }

    public void setManageList(LiveManageListModule module) {
        // Old rows go first, so calling this again replaces the list instead of appending to it.
        listLayout.removeAllViews();
        for (final LiveUserInfo manager : module.getList()) {
            // Inflating against listLayout without attaching gives the row LinearLayout params
            // from its layout; addView below attaches it.
            final View row = LayoutInflater.from(activity).inflate(R.layout.item_manage_user, listLayout, false);
            ((TextView) row.findViewById(R.id.tv_nickname)).setText(manager.getUser().getNickname());
            row.findViewById(R.id.tv_remove).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The uid goes as a decimal string, and the row is removed straight away
                    // without waiting for any result.
                    activity.removeManager("" + manager.getUid());
                    listLayout.removeView(row);
                    updateTitle();
                }
            });
            listLayout.addView(row);
        }
        updateTitle();
    }

    private void updateTitle() {
        // The string gets the row count and the limit, e.g. 3 rows and a limit of 5 fill in 3 and
        // 5.
        titleView.setText(activity.getString(R.string.manage_list_title, listLayout.getChildCount(), activity.maxTabCount));
    }
}
