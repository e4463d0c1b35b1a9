/*
 * Bottom-sheet style DialogFragment with one tab per RankTagInfo and a child fragment for the
 * selected tab. newInstance stores the anchor uid in the arguments, and every page reads it from
 * there. setData keeps its own copy of the tags and draws them at once if the view exists;
 * otherwise onViewCreated draws them. The selected index outlives a redraw, so new tags keep the
 * current tab when it still exists.
 */
package com.elvivio.boluobelle.widget;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.entity.RankTagInfo;
import com.elvivio.boluobelle.fragment.UserDefenderFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The anchor's guardian (top sender) rankings, one tab per ranking period from
 * rank/get_most_dealing_tag; each tab shows that period's UserDefenderFragment. The tags may
 * arrive before or after the dialog is shown.
 */
public class UserDefenderDialog extends DialogFragment {

    /**
     * A private copy, so later changes to the caller's list do not affect the tabs.
     */
    private final List<RankTagInfo> tags = new ArrayList<RankTagInfo>();
    private LinearLayout tagLayout;
    /**
     * The index of the chosen tab, kept across redraws and reset to 0 only when it falls outside
     * the new list.
     */
    private int selected;

    public static UserDefenderDialog newInstance(int uid) {
        UserDefenderDialog dialog = new UserDefenderDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("uid", uid);
        dialog.setArguments(bundle);
        return dialog;
    }

    /** The periods seen by a viewer; isPlayer is true on the viewer side. */
    public void setTags(List<RankTagInfo> list, boolean isPlayer) {
        setData(list, isPlayer);
    }

    /**
     * The isPlayer flag is not read here, so both sides get the same tabs.
     */
    public void setData(List<RankTagInfo> list, boolean isPlayer) {
        tags.clear();
        if (list != null) {
            tags.addAll(list);
        }
        // Without a view there is nothing to draw into. The stored tags are drawn by onViewCreated
        // once the view is created.
        if (tagLayout != null) {
            showTags();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The dialog exists once the fragment is shown as a dialog, and that is the case this line
        // expects.
        getDialog().getWindow().setGravity(Gravity.BOTTOM);
        View root = inflater.inflate(R.layout.dialog_user_defender, container, false);
        tagLayout = (LinearLayout) root.findViewById(R.id.ll_defender_tags);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showTags();
    }

    @Override
    public void onDestroyView() {
        // Clearing the reference makes a later setData only store the tags instead of touching a
        // view that has been torn down.
        tagLayout = null;
        super.onDestroyView();
    }

    private void showTags() {
        tagLayout.removeAllViews();
        for (int i = 0; i < tags.size(); i++) {
            final int index = i;
            TextView tab = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_defender_tag, tagLayout, false);
            tab.setText(tags.get(i).getName());
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(index);
                }
            });
            tagLayout.addView(tab);
        }
        if (!tags.isEmpty()) {
            // Example: if tab 3 was selected and a new list has 2 tags, tab 0 is selected. An
            // empty list selects nothing and leaves the last page in place.
            select(selected < tags.size() ? selected : 0);
        }
    }

    /**
     * getArguments() is only set through newInstance, so an instance created another way fails
     * here.
     */
    private void select(int index) {
        selected = index;
        for (int i = 0; i < tagLayout.getChildCount(); i++) {
            tagLayout.getChildAt(i).setSelected(i == index);
        }
        // A new page fragment replaces the old one on every selection, even when the same tab is
        // tapped again. commitAllowingStateLoss avoids an exception when the tags arrive after the
        // state is saved.
        getChildFragmentManager().beginTransaction().replace(R.id.fl_defender_page,
                UserDefenderFragment.newInstance(tags.get(index).getId(), getArguments().getInt("uid"))).commitAllowingStateLoss();
    }
}
