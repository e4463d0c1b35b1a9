/*
 * Lists the users who praised a video, each row showing a round avatar, nickname, date text and
 * grade. RecyclerView creates rows through inflateHolder, and bindPraise casts each item to
 * FriendCirclePraiseInfo and fills the row. No click handling is set, so rows are display only.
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
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.elvivio.boluobelle.BaseApplication;
import com.elvivio.boluobelle.BaseRecyclerAdapter;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.entity.FriendCirclePraiseInfo;
import com.elvivio.boluobelle.widget.IconLinearLayout;

import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class VideoPraiseAdapter extends BaseRecyclerAdapter{

    public VideoPraiseAdapter(Context context, List data, BaseApplication app) {
        super(context,data,app);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The holder returned here must be a VideoPraiseViewHolder, because onBindViewHolder casts
        // to it.
        return inflateHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindPraise((VideoPraiseViewHolder)holder,position);
    }

    public VideoPraiseViewHolder inflateHolder(ViewGroup parent, int viewType) {
        return new VideoPraiseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_adapter_video_praise,parent,false));
    }

    public void bindPraise(VideoPraiseViewHolder holder, int position) {
        // Every item must be a FriendCirclePraiseInfo with a non-null user, since the avatar,
        // nickname and grade come from that user.
        final FriendCirclePraiseInfo praise = (FriendCirclePraiseInfo) getItem(position);
        // Circle crop uses Glide's bitmap pool; DiskCacheStrategy.ALL caches both the source and
        // the transformed avatar.
        Glide.with(mContext).load(praise.getUser().getAvatar()).diskCacheStrategy(DiskCacheStrategy.ALL).bitmapTransform(new CropCircleTransformation(Glide.get(mContext).getBitmapPool())).into(holder.avatar);
        holder.nickname.setText(praise.getUser().getNickname());
        holder.dateline.setText(praise.getDateline());
        holder.iconLayout.setGrade(mApplication,praise.getUser().getGrade());
    }

  /**
   * Holds the row's child views, found once when the row is inflated.
   */
  class VideoPraiseViewHolder extends RecyclerView.ViewHolder{
        TextView nickname;
        ImageView avatar;
        TextView dateline;
        IconLinearLayout iconLayout;

        public VideoPraiseViewHolder(View view){
            super(view);
            avatar = (ImageView)view.findViewById(R.id.iv_avatar);
            nickname = (TextView)view.findViewById(R.id.tv_nickname);
            dateline = (TextView)view.findViewById(R.id.tv_dateline);
            iconLayout = (IconLinearLayout)view.findViewById(R.id.ico_layout);
        }
    }
}
