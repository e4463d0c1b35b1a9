/*
 * Shows live family members as avatar tiles and hands a tapped entry to the hosting
 * LivePlayerActivity. onCreateViewHolder inflates a LiveFamilyViewHolder, and onBindViewHolder
 * casts the item at the position to LiveFamilyUserInfo, loads its avatar and sets a click
 * listener. sortByFamilyOrder reorders the shared dataList in place, highest display order first,
 * and sends no change notification of its own.
 */
package com.elvivio.boluobelle.recycle.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elvivio.boluobelle.BaseApplication;
import com.elvivio.boluobelle.BaseRecyclerAdapter;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.activity.LivePlayerActivity;
import com.elvivio.boluobelle.common.ImageLoader;
import com.elvivio.boluobelle.entity.LiveFamilyUserInfo;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LiveFamilyAdapter extends BaseRecyclerAdapter {

    public LiveFamilyAdapter(Context context, List dataList, BaseApplication application) {
        super(context, dataList, application);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createLiveFamilyHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindLiveFamily((LiveFamilyViewHolder) holder, position);
    }

    // ------------------------- RecyclerView.ViewHolder,创建与内容填充 -----------------------------

    public LiveFamilyViewHolder createLiveFamilyHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.recycler_adapter_live_family, parent, false);
        LiveFamilyViewHolder viewHolder = new LiveFamilyViewHolder(view);
        return viewHolder;
    }

    public void bindLiveFamily(LiveFamilyViewHolder holder, int position) {
        // Every item in dataList must be a LiveFamilyUserInfo; any other type throws
        // ClassCastException here.
        final LiveFamilyUserInfo info = (LiveFamilyUserInfo) getItem(position);
        ImageLoader.displayImage(holder.avatarView, info.getAvatar(), true);
        // The listener is replaced on each bind, so a recycled view reports the item now bound to
        // it rather than an earlier one.
        holder.itemView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Outside a LivePlayerActivity the tap is ignored.
                        if (context instanceof LivePlayerActivity) {
                            ((LivePlayerActivity) context).onFamilyLiveSelected(info);
                        }
                    }
                }
        );
    }

    public void sortByFamilyOrder() {
        // Collections.sort is stable, so families with equal display order keep their current
        // relative order.
        Collections.sort(dataList, new FamilyOrderComparator());
    }

    // Higher display order comes first
    private int compareDisplayOrder(int lhs, int rhs) {
        // For (5, 3) this returns -1, putting 5 before 3; comparing instead of subtracting avoids
        // int overflow on extreme values.
        return lhs == rhs ? 0 : lhs > rhs ? -1 : 1;
    }

    /**
     * The comparator casts both arguments to LiveFamilyUserInfo, so sorting a list with any other
     * item type throws ClassCastException.
     */
    class FamilyOrderComparator implements Comparator<Object> {

        @Override
        public int compare(Object lhs, Object rhs) {
            LiveFamilyUserInfo info1 = (LiveFamilyUserInfo) lhs;
            LiveFamilyUserInfo info2 = (LiveFamilyUserInfo) rhs;
            return compareDisplayOrder(info1.getFamily_displayorder(), info2.getFamily_displayorder());
        }
    }

    // ------------------------------------  直播家族 ViewHolder ---------------------------------------------------

    static class LiveFamilyViewHolder extends RecyclerView.ViewHolder {

        ImageView avatarView;

        public LiveFamilyViewHolder(View v) {
            super(v);
            avatarView = (ImageView) v.findViewById(R.id.iv_avatar);
        }
    }

}
