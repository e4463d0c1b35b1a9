/*
 * Binds UserFollowInfo items to rows showing avatar, name, icons, grade and a live or resting
 * status. Tapping the avatar opens the user's profile for a result. Tapping the rest of the row
 * opens the user's live stream when isLiveNow is true; otherwise it opens a chat with the user,
 * but only after the hosting BaseActivity's checkInfo passes. Both listeners use the item captured
 * at bind time, and each path calls MobclickAgent.a with its own label before acting.
 */
package com.elvivio.boluobelle.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.elvivio.boluobelle.BaseActivity;
import com.elvivio.boluobelle.BaseApplication;
import com.elvivio.boluobelle.BaseListAdapter;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.activity.UserInfoActivity;
import com.elvivio.boluobelle.activity.message.ChatActivity;
import com.elvivio.boluobelle.entity.Entity;
import com.elvivio.boluobelle.entity.LiveInfo;
import com.elvivio.boluobelle.entity.UserFollowInfo;
import com.elvivio.boluobelle.utils.LivePlayerLauncher;
import com.elvivio.boluobelle.widget.IconLinearLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class FollowUserAdapter extends BaseListAdapter {
    /**
     * Holds the most recently bound row and is replaced on each getView call.
     */
    private FollowUserHolder holder = null;

    public FollowUserAdapter(BaseApplication application,Context context, ArrayList<? extends Entity> data) {
        super(application, context, data);
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        if (pos < 0 || pos >= data.size()) {
            return convertView;
        }

        // Child views are looked up only when a row is first inflated. Recycled rows reuse the
        // FollowUserHolder stored in their tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_follow_user_item, parent,false);
            holder = new FollowUserHolder();
            holder.avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.status = (TextView) convertView.findViewById(R.id.tv_status);
            holder.iconLayout = (IconLinearLayout)convertView.findViewById(R.id.ico_layout);
            
            holder.position = pos;
            convertView.setTag(holder);
        } else {
            holder = (FollowUserHolder) convertView.getTag();
        }
        holder.position = pos;
        final UserFollowInfo follow = (UserFollowInfo)getItem(pos);

        Glide.with(context).load(follow.getAvatar())
                .bitmapTransform(new Transformation[]{new CropCircleTransformation(Glide.get(context).getBitmapPool())})
                .diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.avatar);
        holder.name.setText(follow.getNickname() + "");
        
        holder.iconLayout.setImagesVisible(follow.getIco());
        holder.iconLayout.setGrade(application, follow.getGrade());
        
        // Both text and colour are set in each branch, so a recycled row never keeps the other
        // state's colour.
        if (follow.isLiveNow()) {
            holder.status.setText("直播中");
            holder.status.setTextColor(context.getResources().getColor(R.color.text_color_gray96));
        } else {
            holder.status.setText("休息中...");
            holder.status.setTextColor(context.getResources().getColor(R.color.text_color_grayd6));
        }

        // Replaced on every bind, so the avatar opens the profile of the item now at this
        // position, with request code 26.
        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.a(context, "follow_user", "进入个人中心");
                final Intent intent = new Intent(context, UserInfoActivity.class);
                intent.putExtra("uid", follow.getUid());
                ((Activity) context).startActivityForResult(intent, 26);
            }
        });

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isLiveNow is checked again at click time on the captured item, so the chosen
                // action follows the item's state at the moment of the tap.
                if (follow.isLiveNow()) {
                    MobclickAgent.a(context, "follow_user", "进入直播");
                    LiveInfo liveInfo = follow.getLive();
                    // The stream uid and address come from the item's LiveInfo, the avatar from
                    // the followed user, and the last flag from the application's preload data.
                    LivePlayerLauncher.launchPlayer(context, liveInfo.getUid(), liveInfo.getRtmp(), follow.getAvatar(), application.mPreload.isRtmp_host());
                } else {
                    MobclickAgent.a(context, "follow_user", "进入聊天");
                    // context is cast to BaseActivity, so the adapter must be hosted by one. When
                    // checkInfo returns false, nothing opens.
                    if(((BaseActivity)context).checkInfo()) {
                        // The chat is started with request code 1 and receives uid, jid, nickname,
                        // avatar and icon as extras.
                        Intent intent = new Intent(context, ChatActivity.class);
                        intent.putExtra("uid", follow.getUid());
                        intent.putExtra("jid", follow.getJid());
                        intent.putExtra("nickname", follow.getNickname());
                        intent.putExtra("avatar", follow.getAvatar());
                        intent.putExtra("icon", follow.getIcon());
                        ((Activity) context).startActivityForResult(intent, 1);
                    }
                }
            }
        });
        
        return convertView;
    }

    class FollowUserHolder {
        ImageView avatar;
        TextView name;
        TextView status;

        IconLinearLayout iconLayout;
        int position;
    }
}
