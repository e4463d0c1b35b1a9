/*
 * RecyclerView adapter for a grid or list of UserInfo entries. Each row shows the avatar, which
 * Glide loads and caches on disk in all forms, plus a gender icon, hot and VIP badges, the age and
 * the distance. Framework callbacks delegate to inflateViewHolder and bindViewHolder. Tapping a
 * row opens UserInfoActivity for that uid through startActivityForResult on the hosting activity.
 * Items are read straight from mData, so every element must be a UserInfo.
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
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.elvivio.boluobelle.BaseApplication;
import com.elvivio.boluobelle.BaseRecyclerAdapter;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.activity.UserInfoActivity;
import com.elvivio.boluobelle.entity.UserInfo;

import java.util.List;

public class NearUserAdapter extends BaseRecyclerAdapter {

    public NearUserAdapter(Context context, List data, BaseApplication application) {
        super(context, data, application);
    }

    /**
     * Static, so holders keep no reference to the adapter. It finds the six row views once, at
     * inflation.
     */
    public static class NearUserViewHolder extends RecyclerView.ViewHolder {
        public NearUserViewHolder(View itemView) {
            super(itemView);
            avatarView = (ImageView) itemView.findViewById(R.id.iv_avatar);
            genderIcon = (ImageView) itemView.findViewById(R.id.iv_gender);
            hotIcon = (ImageView) itemView.findViewById(R.id.iv_hot);
            vipIcon = (ImageView) itemView.findViewById(R.id.iv_vip);
            ageText = (TextView) itemView.findViewById(R.id.tv_age);
            distanceText = (TextView) itemView.findViewById(R.id.tv_distance);
        }

        ImageView avatarView;

        ImageView genderIcon;

        ImageView hotIcon;

        ImageView vipIcon;

        TextView distanceText;

        TextView ageText;
    }

    /**
     * Inflates adapter_near_user_item without attaching it; RecyclerView adds the view to the
     * parent.
     */
    public NearUserViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_near_user_item, parent, false);
        return new NearUserViewHolder(view);
    }

    /**
     * Binding relies on user.getIco() being non-null, since both badge checks call methods on it
     * directly.
     */
    public void bindViewHolder(NearUserViewHolder holder, int position) {
        final UserInfo user = (UserInfo) mData.get(position);
        Glide.with(mContext).load(user.getAvatar()).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.avatarView);
        // Gender 1 picks the male icon and 2 the female icon. Any other value leaves the icon as
        // the previous bind of this recycled holder set it.
        switch (user.getGender()) {
            case 1:
                holder.genderIcon.setImageResource(R.drawable.ic_near_male);
                break;
            case 2:
                holder.genderIcon.setImageResource(R.drawable.ic_near_female);
                break;
        }
        // Each badge is set to VISIBLE or GONE on every bind, so a recycled row never keeps a
        // badge from another user.
        if (user.getIco().isHeat()) {
            holder.hotIcon.setVisibility(View.VISIBLE);
        } else {
            holder.hotIcon.setVisibility(View.GONE);
        }
        if (user.getIco().isVip()) {
            holder.vipIcon.setVisibility(View.VISIBLE);
        } else {
            holder.vipIcon.setVisibility(View.GONE);
        }
        // Appending "" turns the number into text, so setText takes a CharSequence rather than
        // treating the int as a string resource id.
        holder.ageText.setText(user.getAge() + "");
        holder.distanceText.setText(user.getDistance() + "");

        // The listener captures the bound user, so a click always opens the user whose data this
        // bind displayed.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               if (null != user) {
                   // Passes the uid under the key "uid". mContext must be an Activity because of
                   // the cast below, and 26 is the request code that comes back in that activity's
                   // onActivityResult.
                   Intent intent2=new Intent(mContext, UserInfoActivity.class);
                   intent2.putExtra("uid",user.getUid());
                   ((Activity)mContext).startActivityForResult(intent2, 26);
               }
            }
        });
    }

    /**
     * The cast holds because onCreateViewHolder only creates NearUserViewHolder.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((NearUserViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }
}
