/*
 * Binds live-stream entries into a single-column list in which each row shows either an
 * advertisement or a streamer card, chosen per item. bindItem switches between the ad and info
 * layouts, then hands off to bindAdItem or bindUserItem. Those methods load images with Glide,
 * fill the texts and attach click handlers. Ad taps send the ad's parameters through
 * SchemeHandler. Streamer taps save the position and the list on the application object and start
 * the live player, while avatar and family taps open profile screens.
 */
package com.elvivio.boluobelle.recycle.adapter.live2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.elvivio.boluobelle.BaseApplication;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.activity.FamilyInfoActivity;
import com.elvivio.boluobelle.activity.UserInfoActivity;
import com.elvivio.boluobelle.common.ImageLoader;
import com.elvivio.boluobelle.common.SchemeHandler;
import com.elvivio.boluobelle.entity.LiveInfo;
import com.elvivio.boluobelle.utils.LiveIconAnimUtils;
import com.elvivio.boluobelle.utils.LivePlayerLauncher;

import java.util.ArrayList;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**
 * 直播单列样式的适配器<br>
 * 数据为{@link LiveInfo}类型的ArrayList
 *
 */
public class LiveSingleAdapter extends LiveBaseAdapter {


    /**
     * @param context   上下文
     * @param lives     直播数据
     * @param contacts  应用实例
     */
    public LiveSingleAdapter(Context context, ArrayList<LiveInfo> lives, BaseApplication contacts, int fragPos, int section){
        // Every constructor inflates section_home_live_single; they differ only in whether a
        // fragment position and a section index are passed on to LiveBaseAdapter.
        super(fragPos, R.layout.section_home_live_single, section, context, lives, contacts);
    }

    public LiveSingleAdapter(Context context, ArrayList<LiveInfo> lives, BaseApplication contacts, int fragPos) {
        super(fragPos, R.layout.section_home_live_single, context, lives, contacts);
    }

    /**
     * @param context   上下文
     * @param lives     直播数据
     * @param contacts  应用实例
     */
    public LiveSingleAdapter(Context context, ArrayList<LiveInfo> lives, BaseApplication contacts) {
        super(R.layout.section_home_live_single, context, lives, contacts);

    }


    @Override
    public RecyclerView.ViewHolder createHeaderHolder(View headerView) {
        return new LiveBaseViewHolder(headerView);
    }


    @Override
    public void bindHeader(RecyclerView.ViewHolder header) {
        if (!TextUtils.isEmpty(headerTitle)) {
            ((LiveBaseViewHolder)header).tvTitle.setText(headerTitle);
        }

    }


    @Override
    public int getItemCount() {
        return lives.size();
    }


    /**
     * One layout carries both row variants, so the holder keeps the views of the ad and the
     * streamer card together, and bindItem shows only one of linearAd and linearInfo.
     */
    public class SingleViewHolder extends RecyclerView.ViewHolder {
        /**封面*/
        ImageView ivCover;
        /**头像*/
        ImageView ivAvatar;
        /**数值*/
        TextView tvValue;
        /**直播中标示*/
        ImageView ivLiveIco;
        /**姓名*/
        TextView tvNickname;
        /**地址*/
        TextView tvLocation;
        /**家族布局*/
        LinearLayout linearFamily;
        /**家族姓名*/
        TextView tvFamilyName;
        /**家族头像*/
        ImageView ivFamilyImage;
        /**认证标示*/
        ImageView ivAuthenticate;

        /*广告相关*/
        /**广告头像*/
        ImageView ivAdAvatar;



        /**广告封面*/
        ImageView ivAdCover;

        /**广告布局*/
        LinearLayout linearAd;

        /**信息布局*/
        LinearLayout linearInfo;
        /**广告姓名*/
        TextView tvAdNickname;

        /**靓号视图*/
        FrameLayout frameLiang;
        /**靓号*/
        TextView tvLiang;

        /**角标布局*/
        LinearLayout linearCorner;
        /**
         * Text and icon inside linearCorner, filled from the item's corner data when its theme is
         * non-zero.
         */
        TextView tvCornerText;
        ImageView ivCornerIco;

        /**
         * Each view is looked up once per holder, so later binds reuse these references instead of
         * searching the view tree again.
         */
        public SingleViewHolder(View itemView) {
            super(itemView);
            ivCover = (ImageView) itemView.findViewById(R.id.iv_cover);
            ivAvatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
            tvValue = (TextView) itemView.findViewById(R.id.tv_value);
            tvNickname = (TextView) itemView.findViewById(R.id.tv_nickname);
            tvLocation = (TextView) itemView.findViewById(R.id.tv_location);
            ivAuthenticate = (ImageView) itemView.findViewById(R.id.iv_authenticate);
            ivLiveIco = (ImageView) itemView.findViewById(R.id.iv_live_ico);
            linearFamily = (LinearLayout) itemView.findViewById(R.id.linear_family);
            tvFamilyName = (TextView) itemView.findViewById(R.id.tv_family_name);
            ivFamilyImage = (ImageView) itemView.findViewById(R.id.iv_family_image);
            /*广告*/
            ivAdAvatar = (ImageView) itemView.findViewById(R.id.iv_ad_avatar);
            ivAdCover = (ImageView) itemView.findViewById(R.id.iv_ad_cover);
            linearAd = (LinearLayout) itemView.findViewById(R.id.linear_ad);
            linearInfo = (LinearLayout) itemView.findViewById(R.id.linear_info);
            tvAdNickname = (TextView) itemView.findViewById(R.id.tv_ad_nickname);

            frameLiang = (FrameLayout) itemView.findViewById(R.id.frame_liang);
            tvLiang = (TextView) itemView.findViewById(R.id.tv_liang);

            /*角标*/
            linearCorner = (LinearLayout) itemView.findViewById(R.id.linear_corner);
            tvCornerText = (TextView) itemView.findViewById(R.id.tv_corner_text);
            ivCornerIco = (ImageView) itemView.findViewById(R.id.iv_corner_ico);
        }
    }



    @Override
    public RecyclerView.ViewHolder createItemHolder(View itemView) {
        // Every item row gets a SingleViewHolder, which the cast in bindItem relies on.
        return new SingleViewHolder(itemView);
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder baseholder, int position) {
        final LiveInfo info = lives.get(position);
        SingleViewHolder holder = (SingleViewHolder) baseholder;
        // An item is drawn as an ad only when it has an ad object whose cover is non-empty; an
        // item whose ad has an empty cover is bound as a normal streamer card.
        if (info.getAd() != null && !TextUtils.isEmpty(info.getAd().getCover())){
            // Both layouts are set on every bind because a recycled holder may have last shown the
            // other variant.
            holder.linearAd.setVisibility(View.VISIBLE);
            holder.linearInfo.setVisibility(View.GONE);
            bindAdItem(holder,position);
        }else {
            holder.linearAd.setVisibility(View.GONE);
            holder.linearInfo.setVisibility(View.VISIBLE);
            bindUserItem(holder,position);
        }

    }

    /**
     * 绑定Item广告
     *
     * @param holder    视图
     * @param position  请求的位置
     */
    private void bindAdItem(SingleViewHolder holder,int position) {
        final LiveInfo info = lives.get(position);
        holder.tvAdNickname.setText(info.getAd().getTitle());
        // The ad cover and the ad avatar both skip the memory cache and are cached on disk; the
        // avatar is also cropped to a circle with a bitmap taken from Glide's shared pool.
        Glide.with(context).load(info.getAd().getCover()).placeholder(R.drawable.pic_message_null).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.ivAdCover);
        Glide.with(context).load(info.getAd().getAvatar()).placeholder(R.drawable.pic_user_default)
                .skipMemoryCache(true).bitmapTransform(new Transformation[]{new CropCircleTransformation(Glide.get(context).getBitmapPool())}).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.ivAdAvatar);
        // The row and the ad avatar dispatch the same parameters string, and a tap on either does
        // nothing when that string is empty; each new listener replaces the one left by the
        // holder's previous row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(info.getAd().getParameters())) {
                    SchemeHandler.dispatch(context,info.getAd().getParameters(),application);
                }
            }
        });

        holder.ivAdAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(info.getAd().getParameters())) {
                    SchemeHandler.dispatch(context,info.getAd().getParameters(),application);
                }
            }
        });
    }

    /**
     * 绑定Item数据
     *
     * @param holder    视图
     * @param position  请求的位置
     */
    private void bindUserItem(final SingleViewHolder holder, final int position) {
        final LiveInfo info = lives.get(position);
        // The cover is loaded before the user check, so streamer rows get a cover whether or not a
        // user is present.
        Glide.with(context).load(info.getCover()).skipMemoryCache(true).placeholder(R.drawable.pic_message_null).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.ivCover);
        // When getUser() is null, the else branch at the end resets these views and clears the
        // click listeners, so nothing from this holder's previous row remains.
        if (info.getUser() != null) {
            Glide.with(context).load(info.getUser().getAvatar()).placeholder(R.drawable.pic_user_default)
                    .skipMemoryCache(true).bitmapTransform(new Transformation[]{new CropCircleTransformation(Glide.get(context).getBitmapPool())}).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.ivAvatar);
            // The verified badge is shown only when the certification status equals 20; every
            // other status hides it.
            if (info.getUser().getCertification().getStatus() == 20) {
                holder.ivAuthenticate.setVisibility(View.VISIBLE);
            } else {
                holder.ivAuthenticate.setVisibility(View.GONE);
            }
            holder.tvNickname.setText(info.getUser().getNickname());
            // For "NONE" the value view is hidden, while the other three keys only change its
            // text.
            if (getValueType().equals("NONE") && holder.tvValue.getVisibility() == View.VISIBLE){
                holder.tvValue.setVisibility(View.GONE);
            }
            if (getValueType().equals("USERS")){
                // formatUsers shapes the viewer count before the audience label is appended.
                holder.tvValue.setText(formatUsers(info.getUsers())+ " 观众" );
            }
            if (getValueType().equals("DISTANCE")){
                holder.tvValue.setText(info.getDistance() + "");
            }
            if (getValueType().equals("CITY")){
                holder.tvValue.setText(info.getUser().getCity());
            }

            // The family strip is shown only when a family with a non-empty avatar exists; tapping
            // it opens FamilyInfoActivity with the family's uid and name in the "uid" and "title"
            // extras.
            if (info.getFamily() != null && !TextUtils.isEmpty(info.getFamily().getAvatar())) {
                holder.linearFamily.setVisibility(View.VISIBLE);
                holder.tvFamilyName.setText(info.getFamily().getName());
                Glide.with(context).load(info.getFamily().getAvatar()).placeholder(R.drawable.pic_user_default)
                        .bitmapTransform(new Transformation[]{new CropCircleTransformation(Glide.get(context).getBitmapPool())}).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.ivFamilyImage);
                holder.linearFamily.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, FamilyInfoActivity.class);
                        intent.putExtra("uid", info.getFamily().getUid());
                        intent.putExtra("title", info.getFamily().getName());
                        context.startActivity(intent);
                    }
                });
            } else {
                holder.linearFamily.setVisibility(View.GONE);
            }
            // An empty city falls back to a fixed placeholder text instead of a blank location.
            if (TextUtils.isEmpty(info.getUser().getCity())) {
                holder.tvLocation.setText("貌似在火星?");
            } else {
                holder.tvLocation.setText(info.getUser().getCity());
            }

            // The live indicator animation is started on every bind of a streamer row.
            LiveIconAnimUtils.startAnim(holder.ivLiveIco);

            // frameLiang is visible only when the user's icon reports isBeautiful, while tvLiang
            // receives the getUidOrX text in every case.
            holder.frameLiang.setVisibility(info.getUser().getIco().isBeautiful() ? View.VISIBLE : View.GONE);
            holder.tvLiang.setText("" + info.getUser().getUidOrX());



            // The corner badge needs a corner object with a non-zero theme; themes 1, 2 and 3 each
            // choose one of three background drawables.
            if (info.getCorner() != null && info.getCorner().getTheme() != 0){
                holder.linearCorner.setVisibility(View.VISIBLE);
                holder.tvCornerText.setText(info.getCorner().getText());
                ImageLoader.loadImage(holder.ivCornerIco, info.getCorner().getImage());
                switch (info.getCorner().getTheme()){
                    case 1:
                        holder.linearCorner.setBackgroundResource(R.drawable.ic_live_corner_single_bg1);
                        break;
                    case 2:
                        holder.linearCorner.setBackgroundResource(R.drawable.ic_live_corner_single_bg2);
                        break;
                    case 3:
                        holder.linearCorner.setBackgroundResource(R.drawable.ic_live_corner_single_bg3);
                        break;
                }
            }else{
                holder.linearCorner.setVisibility(View.GONE);
            }



            // Unlike the grid adapter, this stores the raw position together with the adapter's
            // full list, so mPosition indexes into exactly the list that saveLives receives.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isClickLocked()) {
                        application.mPosition = position;
                        application.saveLives(lives);
                        LivePlayerLauncher.launchLivePlayerWithClear(context, info, application.mPreload.isRtmp_host(),false);
                    }
                }
            });

            // The context is cast to Activity so UserInfoActivity can return to it under request
            // code 26, so avatar taps work only when the adapter was given an Activity context.
            holder.ivAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, UserInfoActivity.class);
                    intent.putExtra("uid", info.getUser().getUid());
                    ((Activity) context).startActivityForResult(intent, 26);
                }
            });
        } else {
            holder.itemView.setOnClickListener(null);
            holder.ivAvatar.setOnClickListener(null);
            // Clearing Glide cancels any avatar load still pending for this view, so a late result
            // cannot replace the default image set next.
            Glide.clear(holder.ivAvatar);
            holder.ivAvatar.setImageResource(R.drawable.pic_user_default);
            holder.tvNickname.setText("");
            holder.tvValue.setText("");
            holder.tvLocation.setText("");
            holder.tvLiang.setText("");
            holder.ivAuthenticate.setVisibility(View.GONE);
            holder.linearFamily.setVisibility(View.GONE);
            holder.frameLiang.setVisibility(View.GONE);
            holder.linearCorner.setVisibility(View.GONE);
        }
    }

}
