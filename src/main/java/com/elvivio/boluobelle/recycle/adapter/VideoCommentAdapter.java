/*
 * Shows the comments on a video, each row with a round avatar, nickname, comment text, date text
 * and grade. RecyclerView creates rows through inflateHolder, and bindComment casts each item to
 * FriendCircleCommentInfo. A row tap does something only when the comment's uid equals the current
 * user's uid. In that case the row position and comment id go to the hosting
 * LiveVideoWatchActivity through formatIdCountPair, so mContext must be that activity.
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
import com.elvivio.boluobelle.activity.LiveVideoWatchActivity;
import com.elvivio.boluobelle.entity.FriendCircleCommentInfo;
import com.elvivio.boluobelle.widget.IconLinearLayout;

import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class VideoCommentAdapter extends BaseRecyclerAdapter{

    public VideoCommentAdapter(Context context, List data, BaseApplication app) {
        super(context,data,app);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The holder returned here must be a VideoCommentViewHolder, because onBindViewHolder
        // casts to it.
        return inflateHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindComment((VideoCommentViewHolder)holder,position);
    }

    public VideoCommentViewHolder inflateHolder(ViewGroup parent, int viewType) {
        return new VideoCommentViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_adapter_video_comment,parent,false));
    }

    public void bindComment(VideoCommentViewHolder holder, final int position) {
        // Each comment must carry a non-null user object, since the avatar, nickname and grade are
        // all read from it.
        final FriendCircleCommentInfo comment = (FriendCircleCommentInfo) getItem(position);
        // The avatar is cropped to a circle with bitmaps from Glide's pool and cached on disk in
        // both source and transformed form.
        Glide.with(mContext).load(comment.getUser().getAvatar()).diskCacheStrategy(DiskCacheStrategy.ALL)
                .bitmapTransform(new CropCircleTransformation(Glide.get(mContext).getBitmapPool())).into(holder.avatar);
        holder.nickname.setText(comment.getUser().getNickname());
        holder.content.setText(comment.getText());
        holder.dateline.setText(comment.getDateline());
        holder.iconLayout.setGrade(mApplication,comment.getUser().getGrade());
        // The listener is reset on every bind so that a recycled holder acts on the comment it
        // currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // only the comment's own author can act on it
                if(mApplication.mUserInfo.getUid() == comment.getUid()){
                    ((LiveVideoWatchActivity)mContext).formatIdCountPair(position,comment.getId());
                }
            }
        });
    }

   /**
    * Holds the row's child views, found once when the row is inflated.
    */
   class VideoCommentViewHolder extends RecyclerView.ViewHolder{
        TextView nickname;
        ImageView avatar;
        TextView dateline;
        IconLinearLayout iconLayout;
        TextView content;

        public VideoCommentViewHolder(View view){
            super(view);
            avatar = (ImageView)view.findViewById(R.id.iv_avatar);
            nickname = (TextView)view.findViewById(R.id.tv_nickname);
            dateline = (TextView)view.findViewById(R.id.tv_dateline);
            content = (TextView)view.findViewById(R.id.tv_text);
            iconLayout = (IconLinearLayout)view.findViewById(R.id.ico_layout);
        }
    }


}
