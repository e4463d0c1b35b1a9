/*
 * Shows recommended live streams as avatar-and-title rows and passes a tapped stream to the
 * hosting LivePlayerActivity. Each bind casts the item to LiveInfo, loads the streamer's avatar
 * with Glide and sets the title. It then sets the row's bottom margin by position, spacing rows
 * apart except after the last one.
 */
package com.elvivio.boluobelle.recycle.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elvivio.boluobelle.BaseApplication;
import com.elvivio.boluobelle.BaseRecyclerAdapter;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.activity.LivePlayerActivity;
import com.elvivio.boluobelle.entity.LiveInfo;
import com.elvivio.boluobelle.utils.DensityUtils;

import java.util.List;

public class LiveRecommendAdapter extends BaseRecyclerAdapter {

    public LiveRecommendAdapter(Context context, List dataList, BaseApplication application) {
        super(context, dataList, application);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createRecommendHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindRecommend((LiveRecommendViewHolder) holder, position);
    }

    // ------------------------- RecyclerView.ViewHolder,创建与内容填充 -----------------------------

    public LiveRecommendViewHolder createRecommendHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_adapter_live_recommend_internal, parent, false);
        LiveRecommendViewHolder viewHolder = new LiveRecommendViewHolder(view);
        return viewHolder;
    }

    public void bindRecommend(LiveRecommendViewHolder holder, int position) {
        // Items must be LiveInfo with a non-null user, since the avatar is read through getUser().
        final LiveInfo info = (LiveInfo) getItem(position);
        Glide.with(context).load(info.getUser().getAvatar()).into(holder.avatarView);
        holder.titleView.setText(info.getTitle());
        // The cast relies on the row being attached inside a RecyclerView, whose children carry
        // RecyclerView.LayoutParams.
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        // The last item has no bottom spacing
        if (position == getItemCount() - 1) {
            layoutParams.setMargins(0, 0, 0, 0);
        } else {
            layoutParams.setMargins(0, 0, 0, DensityUtils.dpToPx(context, 4));
        }
        // Re-set on each bind so the captured info matches the row's current item.
        holder.itemView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Outside a LivePlayerActivity the tap does nothing.
                        if (context instanceof LivePlayerActivity) {
                            ((LivePlayerActivity) context).onLiveSelected(info);
                        }
                    }
                }
        );
    }

    // --------------------------------  ViewHolder ------------------------------------------

    public class LiveRecommendViewHolder extends RecyclerView.ViewHolder {

        ImageView avatarView;
        TextView titleView;

        public LiveRecommendViewHolder(View v) {
            super(v);
            avatarView = (ImageView) v.findViewById(R.id.iv_avatar);
            titleView = (TextView) v.findViewById(R.id.tv_text);
        }
    }

}
