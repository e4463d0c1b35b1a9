/*
 * Binds LiveInfo items into a RecyclerView as either a live-stream card or an ad card.
 * getItemViewType picks 1001 or 1002 for each item, onCreateViewHolder inflates the matching
 * layout and holder, and onBindViewHolder routes to the matching bind method. Tapping a live card
 * records the tapped position and the whole list on the shared liveState, then launches the
 * player. Tapping an ad card hands the ad's parameters to SchemeHandler. The base adapter's
 * display mode decides what a live card's value text shows.
 */
package com.elvivio.boluobelle.recycle.adapter.live;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.elvivio.boluobelle.BaseApplication;
import com.elvivio.boluobelle.BaseRecyclerAdapter;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.common.SchemeHandler;
import com.elvivio.boluobelle.entity.LiveInfo;
import com.elvivio.boluobelle.utils.DensityUtils;
import com.elvivio.boluobelle.utils.LivePlayerLauncher;

import java.util.List;

public class LiveRecommendAdapter extends BaseRecyclerAdapter<RecyclerView.ViewHolder> {

    /**
     * Field initializers run after super(...) returns, so they read whatever context the base
     * constructor stored, and each dp value is turned into pixels for the current screen density.
     */
    private float itemWidth = DensityUtils.dpToPx(context, 157) * 1.f;
    private float itemHeight = DensityUtils.dpToPx(context, 116) * 1.f;
    private int itemMargin = DensityUtils.dpToPx(context, 4);

    public LiveRecommendAdapter(Context context, List<?> dataList, BaseApplication state) {
        super(context, dataList, state);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // getItemViewType returns only 1001 (live card) or 1002 (ad card); any other value falls
        // back to the ad layout.
        switch (viewType) {
            case 1001:
                holder = new RecommendHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.recycler_view_live_module_recommend_adapter, parent, false));

                break;
            case 1002:
                holder = new AdHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.recycler_view_live_module_recommend_ad_adapter, parent, false));
                break;
            default:
                holder = new AdHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.recycler_view_live_module_recommend_ad_adapter, parent, false));
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, int position) {
        // The two holder types are unrelated classes, so at most one of these branches runs per
        // bind.
        if (holder1 instanceof RecommendHolder) {
            bindRecommendHolder((RecommendHolder) holder1, position);
        }
        if (holder1 instanceof AdHolder) {
            bindAdHolder((AdHolder) holder1, position);
        }
    }

    private void bindRecommendHolder(RecommendHolder holder, final int position) {
        // The click listener below captures this item and the position given at bind time.
        final LiveInfo liveInfo = (LiveInfo) dataList.get(position);

        Glide.with(context).load(liveInfo.getCover())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .into(holder.coverImage);

        String nickname = liveInfo.getUser().getNickname();
        holder.nicknameText.setText(nickname);

        // A recycled holder keeps its old visibility, so NONE hides the value text, while USERS
        // and DISTANCE show it again before they set the text.
        if (getDisplayMode().equals("NONE")
                && holder.valueText.getVisibility() == View.VISIBLE) {
            holder.valueText.setVisibility(View.GONE);
        }

        if (getDisplayMode().equals("USERS")) {
            if (holder.valueText.getVisibility() == View.GONE) {
                holder.valueText.setVisibility(View.VISIBLE);
            }
            String users = formatCount(liveInfo.getUsers());
            holder.valueText.setText(users);
        }
        if (getDisplayMode().equals("DISTANCE")) {
            if (holder.valueText.getVisibility() == View.GONE) {
                holder.valueText.setVisibility(View.VISIBLE);
            }
            holder.valueText.setText("" + liveInfo.getDistance());
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isClickBlocked drops repeated taps. Otherwise the tapped index and the full list
                // are written to the shared state before the player starts, and the preload's RTMP
                // host flag is passed through.
                if (isClickBlocked()) return;
                liveState.mPosition = position;
                liveState.saveLives(dataList);
                LivePlayerLauncher.launchLivePlayerWithClear(context, liveInfo,
                        liveState.mPreload.isRtmp_host(), false);
            }
        });
    }

    private void bindAdHolder(AdHolder holder, int position) {
        // Only items typed 1002 reach this method, so getAd() is non-null and its cover is
        // non-empty.
        final LiveInfo liveInfo = (LiveInfo) dataList.get(position);
        Glide.with(context).load(liveInfo.getAd().getCover())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .into(holder.coverImage);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ad's parameters go to SchemeHandler as they are, together with the shared
                // state.
                SchemeHandler.dispatch(context, liveInfo.getAd().getParameters(), liveState);
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // For example, an item with no ad, or with an ad whose cover is null or empty, gets 1001;
        // an ad with a cover URL gets 1002.
        LiveInfo liveInfo = (LiveInfo) dataList.get(position);
        int type = liveInfo.getAd() == null
                || TextUtils.isEmpty(liveInfo.getAd().getCover()) ?
                1001 : 1002;
        return type;
    }

    /**
     * Holds the views a live card binds: the cover, the nickname and the value text that depends
     * on the display mode.
     */
    static class RecommendHolder extends RecyclerView.ViewHolder {

        ImageView coverImage;
        TextView nicknameText;
        TextView valueText;

        public RecommendHolder(View itemView) {
            super(itemView);
            coverImage = (ImageView) itemView.findViewById(R.id.iv_cover);
            nicknameText = (TextView) itemView.findViewById(R.id.tv_username);
            valueText = (TextView) itemView.findViewById(R.id.tv_value);
        }
    }

    static class AdHolder extends RecyclerView.ViewHolder {

        private ImageView coverImage;

        public AdHolder(View itemView) {
            super(itemView);
            coverImage = (ImageView) itemView.findViewById(R.id.iv_cover);
        }
    }
}
