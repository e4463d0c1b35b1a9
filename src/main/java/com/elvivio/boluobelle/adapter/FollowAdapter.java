/*
 * Binds UserFollowInfo items to list rows. getView inflates adapter_follow_item when no recycled
 * row is given, caches its child views in a FollowHolder kept as the row's tag, then fills in the
 * avatar, gender icon, a shortened nickname, age and distance. The holder also records the row's
 * position. The row's click listener reads that position back from the tag to look up the item and
 * open UserInfoActivity for its uid.
 */
package com.elvivio.boluobelle.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.elvivio.boluobelle.BaseListAdapter;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.activity.UserInfoActivity;
import com.elvivio.boluobelle.entity.Entity;
import com.elvivio.boluobelle.entity.UserFollowInfo;

import java.util.ArrayList;

public class FollowAdapter extends BaseListAdapter {

    public FollowAdapter(Context context, ArrayList<? extends Entity> data) {
        super(context, data);
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        // Positions outside the data list return the incoming view unchanged, which may be null,
        // without binding anything.
        if (pos < 0 || pos >= data.size()) {
            return convertView;
        }
        FollowHolder holder = new FollowHolder();
        // A new row is inflated and its child views are looked up only once. Recycled rows reuse
        // the holder stored as their tag, so that tag must be a FollowHolder.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_follow_item, parent, false);
            holder = new FollowHolder();
            holder.avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
            holder.keyIcon = (ImageView) convertView.findViewById(R.id.iv_key);
            holder.nickname = (TextView) convertView.findViewById(R.id.tv_nickname);
            holder.age = (TextView) convertView.findViewById(R.id.tv_age);
            holder.distance = (TextView) convertView.findViewById(R.id.tv_distance);
            holder.genderIcon = (ImageView) convertView.findViewById(R.id.iv_gender);
            holder.descLayout = (LinearLayout) convertView.findViewById(R.id.ll_des);
            convertView.setTag(holder);
        } else {
            holder = (FollowHolder) convertView.getTag();
        }

        UserFollowInfo near = (UserFollowInfo) getItem(pos);
        // A null item returns the row without binding, so it keeps whatever it showed before.
        if (near == null)
            return convertView;
        
        Glide.with(context).load(near.getAvatar()).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.avatar);
        holder.descLayout.setVisibility(View.VISIBLE);
        // Each bind makes the description block visible and hides the key icon, so a recycled row
        // cannot carry over another state for these two views.
        holder.keyIcon.setVisibility(View.GONE);

        // Gender 1 picks the male drawable and 2 the female one; any other value leaves the icon
        // as it was.
        switch (near.getGender()) {
            case 1:
                holder.genderIcon.setImageResource(R.drawable.ic_near_male);
                break;
            case 2:
                holder.genderIcon.setImageResource(R.drawable.ic_near_female);
                break;
            default:
                break;
        }
        // Nicknames of five or more characters are cut to their first four plus "..". For example,
        // "abcdefg" shows as "abcd..", while "abcd" shows in full.
        if(near.getNickname().toString().length()>=5){
        	holder.nickname.setText(near.getNickname().toString().substring(0, 4)+"..");
        } else {
        	holder.nickname.setText(near.getNickname());
        }
        holder.age.setText(near.getAge() + "");
        holder.distance.setText(near.getDistance());
        // Stored on every bind so the click listener, which reads the holder from the clicked
        // view's tag, finds the row's current item rather than the one the row was created for.
        holder.position = pos;
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FollowHolder holder = (FollowHolder) v.getTag();
                int position = holder.position;
                final UserFollowInfo follow = (UserFollowInfo) getItem(position);
                if (follow != null) {
                    final Intent intent = new Intent(context, UserInfoActivity.class);
                    // The profile is started for a result with request code 26, so context must be
                    // an Activity.
                    intent.putExtra("uid", follow.getUid());
                    ((Activity) context).startActivityForResult(intent, 26);
                }
            }
        });

        return convertView;
    }

    class FollowHolder {
        ImageView avatar;
        TextView nickname;
        TextView age;
        TextView distance;
        ImageView genderIcon;
        ImageView keyIcon;

        LinearLayout descLayout;
        int position;
    }
}
