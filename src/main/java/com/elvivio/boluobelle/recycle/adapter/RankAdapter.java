/*
 * Binds RankInfo rows for ranks below the first three, showing rank number, nickname, value, grade
 * icons, a circular avatar and gender with age. Tapping a row opens UserInfoActivity for that
 * user. Apart from the base class's list, context and application, the adapter has no state and
 * makes no network calls.
 */
package com.elvivio.boluobelle.recycle.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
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
import com.elvivio.boluobelle.activity.UserInfoActivity;
import com.elvivio.boluobelle.entity.RankInfo;
import com.elvivio.boluobelle.widget.GenderLinearLayout;
import com.elvivio.boluobelle.widget.IconLinearLayout;

import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class RankAdapter extends BaseRecyclerAdapter {

    public RankAdapter(Context context, List list, BaseApplication app) {
        super(context, list, app);
    }

    /**
     * Binds one row and attaches a click listener that captures the position, not the item.
     */
    public void bindRankItem(RankViewHolder holder, final int position){
        RankInfo rankInfo = (RankInfo) getItem(position);
        holder.tvNickname.setText(rankInfo.getNickname());
        holder.tvValue.setText(rankInfo.getValue()+"");
        // 名次从第4名开始
        holder.tvNo.setText((position+3+1)+"");

        holder.llIco.setGrade(mApplication, rankInfo.getGrade());
        // Icon flags are passed with an extra argument of 1, which IconLinearLayout receives as
        // given.
        holder.llIco.setImagesVisible(rankInfo.getIco(), 1);

        // The avatar is cropped to a circle through Glide's bitmap pool, shows pic_message_null
        // until loaded, and is cached on disk in all forms.
        Glide.with(mContext).load(rankInfo.getAvatar())
                .bitmapTransform(new Transformation[]{new CropCircleTransformation(Glide.get(mContext).getBitmapPool())})
                .placeholder(R.drawable.pic_message_null).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.ivAvatar);
        holder.llGender.setGender(rankInfo.getGender(), rankInfo.getAge());

        // Attached on every bind, so a recycled row never keeps the listener of its old item.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the item again at click time from the bind-time position, then opens
                // UserInfoActivity for result with request code 26; mContext must be an Activity
                // for the cast.
                RankInfo rankInfo = (RankInfo) getItem(position);
                Intent intent = new Intent(mContext, UserInfoActivity.class);
                intent.putExtra("uid", rankInfo.getUid());
                ((Activity) mContext).startActivityForResult(intent, 26);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent , viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // inflateViewHolder is the only place holders are made, so the cast always gets a
        // RankViewHolder.
        bindRankItem((RankViewHolder) holder, position);
    }

    /**
     * viewType is ignored, since every row uses the same rank item layout.
     */
    public RankViewHolder inflateViewHolder(ViewGroup parent, int viewType){
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_adapter_rank_item,
                parent, false);
        return new RankViewHolder(v);
    }

    static class RankViewHolder extends RecyclerView.ViewHolder{

        TextView tvNo;
        ImageView ivAvatar;
        TextView tvNickname;
        TextView tvValue;
        GenderLinearLayout llGender;
        IconLinearLayout llIco;

        public RankViewHolder(View itemView) {
            super(itemView);
            tvNo = (TextView) itemView.findViewById(R.id.tv_no);
            ivAvatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
            tvNickname = (TextView) itemView.findViewById(R.id.tv_nickname);
            tvValue = (TextView) itemView.findViewById(R.id.tv_value);
            llGender = (GenderLinearLayout) itemView.findViewById(R.id.gender_layout);
            llIco = (IconLinearLayout) itemView.findViewById(R.id.ico_layout);
        }
    }

}
