/*
 * A bottom-sheet style dialog listing link-mic requests horizontally, plus a checkbox whose state
 * is reported to a listener. The adapter is built in onCreate around the dialog's own list and
 * attached in onViewCreated. setLinkMicList then refills that same list and notifies the adapter.
 * An item-click listener can be set before or after the view exists: it is handed to the adapter
 * at whichever point the adapter and listener are both present. onStart styles the window each
 * time the dialog becomes visible.
 */
package com.elvivio.boluobelle.widget;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;

import com.elvivio.boluobelle.BaseApplication;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.entity.Gpmsg;
import com.elvivio.boluobelle.entity.LinkMicMessageInfo;
import com.elvivio.boluobelle.recycle.adapter.LinkMicListAdapter;
import com.elvivio.boluobelle.storage.Prefs;

import java.util.ArrayList;
import java.util.List;

public class LiveLinkMicListDialog extends DialogFragment {

    private RecyclerView applyRecyclerView;
    private LinkMicListAdapter linkMicAdapter;
    private CheckBox linkMicCheckBox;

    private ItemClickListener itemClickListener;
    private CheckedChangeListener checkedChangeListener;

    /**
     * The adapter receives this exact list instance. Later updates must refill it in place rather
     * than replace it, or the adapter would keep showing the old list.
     */
    private ArrayList<LinkMicMessageInfo> linkMicList = new ArrayList<LinkMicMessageInfo>();

    public interface ItemClickListener {
        void onItemClick(LinkMicMessageInfo linkMicMessageInfo);
    }

    public interface CheckedChangeListener {
        void onChecked(boolean isChecked);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The adapter is created here, before any view exists. setLinkMicList and
        // setItemClickListener rely on it being non-null once onCreate has run.
        linkMicAdapter = new LinkMicListAdapter(getContext(), linkMicList, (BaseApplication) getActivity().getApplication());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_link_mic_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        applyRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_apply_link_mic);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        // Requests scroll sideways in a single row instead of stacking vertically.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        applyRecyclerView.setLayoutManager(linearLayoutManager);
        applyRecyclerView.setAdapter(linkMicAdapter);

        linkMicCheckBox = (CheckBox) view.findViewById(R.id.cb_link_mic);
        // A click listener is used instead of a checked-change listener. It fires only on user
        // taps, after CompoundButton has already toggled, so isChecked() reports the new state.
        linkMicCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkedChangeListener != null) {
                    checkedChangeListener.onChecked(linkMicCheckBox.isChecked());
                }
            }
        });

        // Covers the case where setItemClickListener ran before onCreate, when the adapter did not
        // exist yet and the listener could only be stored.
        if (itemClickListener != null) {
            linkMicAdapter.setItemClickListener(itemClickListener);
        }
    }

    public void onGpmsgUpdate(Gpmsg gpmsg) {

    }

    public void onGpmsg(Gpmsg gpmsg) {

    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every onStart, so the window settings below are reapplied each time the dialog
        // is shown.
        Window window = getDialog().getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialogWindowAnim);
        // A fully transparent background, with dimAmount 0 just below, leaves only the inflated
        // content visible and does not darken the screen behind it.
        window.setBackgroundDrawable(new ColorDrawable(0x0000));
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.dimAmount = 0f;
        window.setAttributes(lp);
        // The dialog width is read from preferences under "display_width", with 0 used if the key
        // is not stored. The height wraps the content.
        int dw = Prefs.getInt("display_width", 0);
        window.setLayout(dw, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Clears and refills the shared list in place, then triggers one full refresh.
     */
    public void setLinkMicList(List<LinkMicMessageInfo> linkMicList) {
        this.linkMicList.clear();
        for (LinkMicMessageInfo linkMicMessageInfo : linkMicList) {
            // Each incoming item's link_mic_type is set to 1 before it is added. This changes the
            // caller's objects as well, since the same instances are stored.
            linkMicMessageInfo.setLink_mic_type(1);
            this.linkMicList.add(linkMicMessageInfo);
        }
        linkMicAdapter.notifyDataSetChanged();
    }


    /**
     * If the adapter already exists, the listener is applied immediately. Otherwise it is stored
     * and picked up in onViewCreated.
     */
    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
        if (linkMicAdapter != null) {
            linkMicAdapter.setItemClickListener(this.itemClickListener);
        }
    }

    public void setCheckedChangeListener(CheckedChangeListener checkedChangeListener) {
        this.checkedChangeListener = checkedChangeListener;
    }
}
