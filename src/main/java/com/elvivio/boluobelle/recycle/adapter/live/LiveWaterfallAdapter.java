/*
 * Shows VideoInfo items as waterfall cards with a cover of fixed computed height, the uploader's
 * avatar and nickname, and an optional title. There is a single view type: onCreateViewHolder
 * always builds a WaterfallHolder, and onBindViewHolder casts to it and calls bindVideoHolder.
 * Tapping a card stores the position and the list on the shared state, then opens
 * LiveVideoWatchActivity with the video as an extra.
 */
package com.elvivio.boluobelle.recycle.adapter.live;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.elvivio.boluobelle.BaseApplication;
import com.elvivio.boluobelle.BaseRecyclerAdapter;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.activity.LiveVideoWatchActivity;
import com.elvivio.boluobelle.storage.Prefs;
import com.elvivio.boluobelle.entity.VideoInfo;
import com.elvivio.boluobelle.utils.ClickGuard;
import com.elvivio.boluobelle.utils.DensityUtils;

import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class LiveWaterfallAdapter extends BaseRecyclerAdapter {

    /**
     * Cover height in pixels, computed once in the constructor and applied to every bound cover.
     */
    private int coverHeight;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder produces only WaterfallHolder.
        bindVideoHolder((WaterfallHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createWaterfallHolder(parent, viewType);
    }

    public LiveWaterfallAdapter(Context context, List<?> dataList, BaseApplication state) {
        super(context, dataList, state);
        // Takes 60% of the stored display width minus 4dp, multiplying before dividing so that
        // integer division loses less. For example, a width of 1080px with 4dp = 12px gives (1080
        // - 12) * 6 / 10 = 640.
        coverHeight = (Prefs.getInt("display_width", 0)
                - DensityUtils.dpToPx(context, 4)) * 6 / 10;
    }

    public void bindVideoHolder(WaterfallHolder holder, final int position) {
        ViewGroup.LayoutParams params = holder.coverImage.getLayoutParams();
        // Layout params are replaced only when the height differs, because setLayoutParams
        // requests a new layout pass.
        if (params.height != coverHeight) {
            params.height = coverHeight;
            holder.coverImage.setLayoutParams(params);
        }

        final VideoInfo videoInfo = (VideoInfo) dataList.get(position);

        holder.nicknameText.setText(videoInfo.getUser().getNickname());
        // Title visibility is set in both branches so that a recycled card does not keep an old
        // title.
        if (TextUtils.isEmpty(videoInfo.getTitle())) {
            holder.contentText.setVisibility(View.GONE);
        } else {
            holder.contentText.setVisibility(View.VISIBLE);
            holder.contentText.setText(videoInfo.getTitle());
        }

        Glide.with(context).load(videoInfo.getUser().getAvatar())
                .placeholder(R.drawable.pic_user_default)
                .bitmapTransform(new Transformation[]{new CropCircleTransformation(Glide.get(context).getBitmapPool())})
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.avatarImage);

        Glide.with(context).load(videoInfo.getCover())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.coverImage);


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ClickGuard.isFastClick drops rapid repeated taps before any state is touched.
                if (ClickGuard.isFastClick()) return;

                liveState.mPositionForVideo = position;
                liveState.saveVideos(dataList);
                Intent intent = new Intent(context, LiveVideoWatchActivity.class);
                // putExtra needs VideoInfo to be Serializable or Parcelable.
                intent.putExtra("video", videoInfo);
                context.startActivity(intent);
            }
        });
    }

    /**
     * Holds the cover, title, avatar and nickname views of one waterfall card.
     */
    class WaterfallHolder extends RecyclerView.ViewHolder {

        private ImageView coverImage;
        private TextView contentText;
        private ImageView avatarImage;
        private TextView nicknameText;

        public WaterfallHolder(View itemView) {
            super(itemView);
            coverImage = (ImageView) itemView.findViewById(R.id.iv_image);
            contentText = (TextView) itemView.findViewById(R.id.tv_content);
            avatarImage = (ImageView) itemView.findViewById(R.id.iv_avatar);
            nicknameText = (TextView) itemView.findViewById(R.id.tv_nickname);
        }
    }

    /**
     * viewType is ignored, so every card uses the same layout.
     */
    public WaterfallHolder createWaterfallHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycler_view_live_module_waterfall_adapter, parent, false);
        return new WaterfallHolder(view);
    }
}
