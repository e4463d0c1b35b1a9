/*
 * RecyclerView adapter for LiveInfo entries. Each row shows the broadcaster's avatar, grade strip
 * and VIP badge. Framework callbacks delegate to inflateViewHolder and bindViewHolder. On a tap,
 * it records the position and the whole data list on mActivity, then starts the live player
 * through LivePlayerLauncher with mActivity's preload RTMP-host flag. A single lastClickTime
 * shared by all rows limits launches to one every 3 seconds.
 */
package com.elvivio.boluobelle.recycle.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elvivio.boluobelle.BaseApplication;
import com.elvivio.boluobelle.BaseRecyclerAdapter;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.entity.LiveInfo;
import com.elvivio.boluobelle.utils.LivePlayerLauncher;
import com.elvivio.boluobelle.widget.IconLinearLayout;

import java.util.List;

public class NewcomeLiveAdapter extends BaseRecyclerAdapter {

    /**
     * Shared by every row, so a tap on one item also blocks taps on other items for the next 3000
     * ms.
     */
    private long lastClickTime = 0;

    public NewcomeLiveAdapter(Context context, List data, BaseApplication application) {
        super(context, data, application);
    }

    public static class NewcomeLiveViewHolder extends RecyclerView.ViewHolder {
        public NewcomeLiveViewHolder(View itemView) {
            super(itemView);
            avatarView = (ImageView) itemView.findViewById(R.id.iv_avatar);
            iconLayout = (IconLinearLayout) itemView.findViewById(R.id.ico_layout);
            vipIcon = (ImageView) itemView.findViewById(R.id.iv_vip);
        }

        ImageView avatarView;

        IconLinearLayout iconLayout;

        ImageView vipIcon;
    }

    public NewcomeLiveViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_adapter_newcome_live_list_normal, parent, false);
        return new NewcomeLiveViewHolder(view);
    }

    /**
     * position is final so the click listener can use the index captured at bind time.
     */
    public void bindViewHolder(NewcomeLiveViewHolder holder, final int position) {
        final LiveInfo info = (LiveInfo) getItem(position);
        // Sets the image through setImageURI instead of Glide. Info.getUser() and its avatar must
        // be non-null.
        holder.avatarView.setImageURI(Uri.parse(info.getUser().getAvatar()));
        holder.iconLayout.setGrade(mActivity, info.getUser().getGrade());
        // The VIP badge is set both ways on every bind because holders are recycled.
        if (info.getUser().getIco().isVip()) {
            holder.vipIcon.setVisibility(View.VISIBLE);
        } else {
            holder.vipIcon.setVisibility(View.GONE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long cur = System.currentTimeMillis();
                // Example: a tap at 10000 ms launches and stores 10000. A tap at 12000 is ignored,
                // since 2000 < 3000. A tap at 13000 launches again.
                if ((cur - lastClickTime) >= 3000) {
                    lastClickTime = cur;
                    // The position and the list are stored on mActivity before the player starts,
                    // so they are in place when launchLivePlayer runs.
                    mActivity.mPosition = position;
                    mActivity.saveLives(mData);
                    // Reads the item again from mData at the position captured at bind time,
                    // rather than using the info from this bind.
                    LiveInfo liveInfo = (LiveInfo) mData.get(position);
                    LivePlayerLauncher.launchLivePlayer(mContext, liveInfo, mActivity.mPreload.isRtmp_host());
                }
            }
        });
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((NewcomeLiveViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }
}
