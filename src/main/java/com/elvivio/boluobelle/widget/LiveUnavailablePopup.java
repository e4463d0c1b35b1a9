/*
 * Full-screen popup for a room that cannot be entered: it shows the server's message and a
 * two-column grid of other lives taken from a LiveAddUserModule. setData copies the module's list
 * into the list the adapter was built on and then notifies the adapter, so the grid always shows
 * the last data given. The exit button dismisses the popup and finishes the activity.
 */
package com.elvivio.boluobelle.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elvivio.boluobelle.BaseApplication;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.entity.LiveInfo;
import com.elvivio.boluobelle.network.retrofitmodule.LiveAddUserModule;
import com.elvivio.boluobelle.recycle.adapter.LiveEndRecommendAdapter;

import java.util.ArrayList;

/**
 * Shown when a room cannot be entered (live/add_user ret 2): the server's reason and the other
 * lives it offers instead; a tap on one switches the player to it, leaving closes the player.
 */
public class LiveUnavailablePopup extends PopupWindow {

    private final TextView messageView;
    /**
     * The adapter holds this same list instance, so it is cleared and refilled in place; assigning
     * a new list would leave the adapter showing the old one.
     */
    private final ArrayList<LiveInfo> lives = new ArrayList<LiveInfo>();
    private final LiveEndRecommendAdapter adapter;

    public LiveUnavailablePopup(final Activity activity, BaseApplication application) {
        super(activity);
        View root = LayoutInflater.from(activity).inflate(R.layout.popup_live_unavailable, null);
        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(0));
        messageView = (TextView) root.findViewById(R.id.tv_unavailable_msg);
        RecyclerView recyclerView = (RecyclerView) root.findViewById(R.id.rv_unavailable_lives);
        // Span count 2 puts two lives per row, e.g. five lives fill three rows with the last one
        // half empty.
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 2));
        adapter = new LiveEndRecommendAdapter(activity, lives, application);
        recyclerView.setAdapter(adapter);
        root.findViewById(R.id.tv_unavailable_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                activity.finish();
            }
        });
    }

    public void setData(LiveAddUserModule module) {
        messageView.setText(module.getMsg());
        lives.clear();
        // A null list counts as empty: lives stays cleared and the grid shows nothing, while the
        // message is still set.
        if (module.getList() != null) {
            lives.addAll(module.getList());
        }
        adapter.notifyDataSetChanged();
    }
}
