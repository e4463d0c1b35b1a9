/*
 * Shows viewer avatars from a list of LiveUserInfo and opens a user card on a tap. sortByGrade
 * reorders the base adapter's dataList in place, so the next bind draws the new order. A tap
 * reaches showUserCard only when the adapter's context is a BaseLiveActivity; in any other context
 * it does nothing.
 */
package com.elvivio.boluobelle.recycle.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elvivio.boluobelle.BaseApplication;
import com.elvivio.boluobelle.BaseLiveActivity;
import com.elvivio.boluobelle.BaseRecyclerAdapter;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.common.ImageLoader;
import com.elvivio.boluobelle.entity.LiveUserInfo;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The room's audience strip: one avatar per viewer in the live's user list, highest grade level
 * first (sortByGrade sorts); a tap opens that viewer's user card.
 */
public class GiftAdapter extends BaseRecyclerAdapter<GiftAdapter.AudienceHolder> {

    public GiftAdapter(Context context, List<LiveUserInfo> users, BaseApplication application) {
        super(context, users, application);
    }

    /** Sorts the viewers by grade level, highest first; the caller refreshes the list. */
    @SuppressWarnings("unchecked")
    public void sortByGrade() {
        // The unchecked cast relies on the list given to the constructor being a
        // List<LiveUserInfo>.
        Collections.sort((List<LiveUserInfo>) dataList, new Comparator<LiveUserInfo>() {
            @Override
            public int compare(LiveUserInfo a, LiveUserInfo b) {
                // The arguments are compared b before a, so higher levels come first. For example,
                // a at level 3 and b at level 7 give a positive result, which places the level-7
                // viewer ahead. Collections.sort is stable, so viewers of equal level keep their
                // relative order. Every viewer needs a user with a grade here, or the sort throws.
                return Integer.compare(b.getUser().getGrade().getLv(), a.getUser().getGrade().getLv());
            }
        });
    }

    @Override
    public AudienceHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AudienceHolder(LayoutInflater.from(context).inflate(R.layout.recycler_adapter_live_family, parent, false));
    }

    @Override
    public void onBindViewHolder(AudienceHolder holder, int position) {
        final LiveUserInfo info = (LiveUserInfo) getItem(position);
        ImageLoader.displayImage(holder.avatarView, info.getUser().getAvatar(), true);
        // The listener captures this row's info, so a recycled row gets a new listener for its new
        // viewer on every bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context instanceof BaseLiveActivity) {
                    ((BaseLiveActivity) context).showUserCard(info.getUser().getUid());
                }
            }
        });
    }

    static class AudienceHolder extends RecyclerView.ViewHolder {
        final ImageView avatarView;

        AudienceHolder(View itemView) {
            super(itemView);
            avatarView = (ImageView) itemView.findViewById(R.id.iv_avatar);
        }
    }
}
