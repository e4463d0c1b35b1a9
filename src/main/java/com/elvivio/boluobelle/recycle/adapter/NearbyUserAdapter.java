/*
 * RecyclerView adapter for nearby UserInfo entries. Each row shows a circle-cropped avatar, a
 * grade and icon strip drawn by IconLinearLayout, and a live-status label. Framework callbacks
 * delegate to inflateViewHolder and bindViewHolder. Tapping a row opens UserInfoActivity for the
 * user's uid with request code 26, unless isFastClick reports the tap as too quick.
 */
package com.elvivio.boluobelle.recycle.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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
import com.elvivio.boluobelle.entity.UserInfo;
import com.elvivio.boluobelle.widget.IconLinearLayout;

import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class NearbyUserAdapter extends BaseRecyclerAdapter {

    public NearbyUserAdapter(Context context, List data, BaseApplication application) {
        super(context, data, application);
    }

    /**
     * Holds the avatar, the live-status label and the icon strip, found once per inflated row.
     */
    public static class NearbyUserViewHolder extends RecyclerView.ViewHolder {
        public NearbyUserViewHolder(View itemView) {
            super(itemView);
            avatarView = (ImageView) itemView.findViewById(R.id.iv_avatar);
            iconLayout = (IconLinearLayout) itemView.findViewById(R.id.ico_layout);
            liveStatusText = (TextView) itemView.findViewById(R.id.tv_live_status);
        }

        ImageView avatarView;

        TextView liveStatusText;

        IconLinearLayout iconLayout;
    }

    public NearbyUserViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_adapter_nearby_item_normal, parent, false);
        return new NearbyUserViewHolder(view);
    }

    /**
     * Items are taken through getItem and must be UserInfo instances.
     */
    public void bindViewHolder(NearbyUserViewHolder holder, int position) {
        final UserInfo user = (UserInfo) getItem(position);

        // Uri.parse needs a non-null avatar string. CropCircleTransformation draws from Glide's
        // shared bitmap pool, so it reuses bitmaps instead of allocating new ones.
        // DiskCacheStrategy.ALL caches both the source and the transformed image.
        Glide.with(mContext).load(Uri.parse(user.getAvatar()))
                .bitmapTransform(new Transformation[]{new CropCircleTransformation(Glide.get(mContext).getBitmapPool())})
                .diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.avatarView);

        // The grade is drawn against mActivity, not mContext, as IconLinearLayout.setGrade
        // requires.
        holder.iconLayout.setGrade(mActivity, user.getGrade());
        // Passes the user's icon flags with the fixed argument 4 to setImagesVisible.
        holder.iconLayout.setImagesVisible(user.getIco(), 4);
        // user.getLive() must be non-null. The label is set both ways so recycled rows stay
        // correct.
        if (user.getLive().is_live()) {
            holder.liveStatusText.setVisibility(View.VISIBLE);
        } else {
            holder.liveStatusText.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeated taps are dropped when isFastClick returns true, so one burst of taps
                // starts only one UserInfoActivity.
                if (!isFastClick()) {
                    Intent intent2 = new Intent(mContext, UserInfoActivity.class);
                    intent2.putExtra("uid", user.getUid());
                    ((Activity) mContext).startActivityForResult(intent2, 26);
                }
            }
        });
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((NearbyUserViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }
}
