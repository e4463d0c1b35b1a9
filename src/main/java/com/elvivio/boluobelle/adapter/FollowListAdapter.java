/*
 * Binds UserFollowInfo items to rows of a follow list that offers follow, unfollow and hide
 * actions. getView reuses each row's FollowListHolder tag and fills in the avatar, a "gender, age,
 * city" line, icons and grade. It then chooses which follow control to show from the item's
 * follow_status, the viewer's own uid and followMode. Tapping the row opens the user's profile.
 * Tapping the follow area acts only when the context is a UserFollowListActivity: it records the
 * position there, then calls addFollow or delFollow on it, or for hiding calls the user API
 * directly and posts a FollowHideEvent.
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
import com.elvivio.boluobelle.BaseApplication;
import com.elvivio.boluobelle.BaseListAdapter;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.activity.UserFollowListActivity;
import com.elvivio.boluobelle.activity.UserInfoActivity;
import com.elvivio.boluobelle.entity.Entity;
import com.elvivio.boluobelle.entity.UserFollowInfo;
import com.elvivio.boluobelle.event.EventBus;
import com.elvivio.boluobelle.event.FollowHideEvent;
import com.elvivio.boluobelle.network.API;
import com.elvivio.boluobelle.network.RetrofitNetwork;
import com.elvivio.boluobelle.network.retrofitmodule.UserEditAllocModule;
import com.elvivio.boluobelle.utils.StringUtils;
import com.elvivio.boluobelle.widget.ActionSheetDialog;
import com.elvivio.boluobelle.widget.ConfirmDialog;
import com.elvivio.boluobelle.widget.IconLinearLayout;

import java.util.ArrayList;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FollowListAdapter extends BaseListAdapter {
    /**
     * Holds the most recently bound row and is overwritten by every getView call. The listeners
     * below use the view's tag or values captured at bind time instead.
     */
    private FollowListHolder holder = null;
    /**
     * When true, a followed user shows a "more" button that opens an action sheet instead of a
     * status label; it is false until setFollowMode is called.
     */
    private boolean followMode;

    public FollowListAdapter(BaseApplication application, Context context, ArrayList<? extends Entity> data) {
        super(application, context, data);
    }

    public void setFollowMode(boolean followMode){
    	this.followMode = followMode;
    }
    
    @Override
    public View getView(final int pos, View convertView, ViewGroup parent) {
        if (pos < 0 || pos >= data.size())
            return convertView;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_follow_list_item, parent, false);
            holder = new FollowListHolder();
            holder.avatar = (ImageView)convertView.findViewById(R.id.iv_avatar);
            holder.nickname = (TextView)convertView.findViewById(R.id.tv_nickname);
            holder.followButton = (TextView)convertView.findViewById(R.id.tv_follow);
            holder.followedText = (TextView)convertView.findViewById(R.id.tv_followed);
            holder.city = (TextView)convertView.findViewById(R.id.tv_city);
            holder.iconLayout = (IconLinearLayout)convertView.findViewById(R.id.ico_layout);
            holder.followLayout = convertView.findViewById(R.id.fl_follow);
            holder.hideIcon = (ImageView) convertView.findViewById(R.id.iv_hide);
            holder.moreButton = (ImageView) convertView.findViewById(R.id.iv_more);
            holder.position = pos;
            convertView.setTag(holder);
        } else {
            holder = (FollowListHolder)convertView.getTag();
        }

        holder.position = pos;
        // Unlike the row click listener, this path has no null check, so an item at a valid
        // position must be non-null.
        final UserFollowInfo follow = (UserFollowInfo) getItem(pos);

        Glide.with(context).load(follow.getAvatar()).diskCacheStrategy(DiskCacheStrategy.ALL)
                .bitmapTransform(new Transformation[]{new CropCircleTransformation(Glide.get(context).getBitmapPool())}).into(holder.avatar);
        holder.nickname.setText(follow.getNickname() + "");
        // Builds the summary line. Gender 2 gives "女" and any other value "男", and an empty city
        // becomes "未知城市". For example, gender 1, age 25 and no city give "男, 25岁, 未知城市".
        StringBuilder builder = new StringBuilder();
        if(follow.getGender() == 2) {
        	builder.append("女, ");
        } else {
        	builder.append("男, ");
        }
        builder.append(follow.getAge() + "岁, ");
        builder.append(StringUtils.isEmpty(follow.getCity()) ? "未知城市" : follow.getCity());
        holder.city.setText(builder);
        holder.iconLayout.setImagesVisible(follow.getIco());
        holder.iconLayout.setGrade(application, follow.getGrade());

        // Statuses "1" and "3" both count as followed, and the branches below label them "已关注" and
        // "互相关注". Any other value is treated as not followed.
        final boolean followed = follow.getFollow_status().equals("1") || follow.getFollow_status().equals("3");
        // Checked first, so the viewer's own row never gets follow controls, whatever its status
        // or the mode.
        if(follow.getUid() == application.mUserInfo.getUid()) {// 自己的条目不显示关注操作
        	holder.followButton.setVisibility(View.GONE);
            holder.followedText.setVisibility(View.GONE);
            holder.moreButton.setVisibility(View.GONE);
        } else if(followMode && followed) {
            holder.followButton.setVisibility(View.GONE);
            holder.followedText.setVisibility(View.GONE);
            holder.moreButton.setVisibility(View.VISIBLE);
        } else if(!followed) {
        	holder.followButton.setVisibility(View.VISIBLE);
            holder.followedText.setVisibility(View.GONE);
            holder.moreButton.setVisibility(View.GONE);
            holder.followButton.setText("关注");
        } else if(follow.getFollow_status().equals("1")) {
        	holder.followButton.setVisibility(View.GONE);
            holder.followedText.setVisibility(View.VISIBLE);
            holder.moreButton.setVisibility(View.GONE);
            holder.followedText.setText("已关注");
        } else if(follow.getFollow_status().equals("3")) {
        	holder.followButton.setVisibility(View.GONE);
            holder.followedText.setVisibility(View.VISIBLE);
            holder.moreButton.setVisibility(View.GONE);
            holder.followedText.setText("互相关注");
        }
        
        // Set in both directions on every bind so a recycled row does not keep the previous user's
        // hide marker.
        if (follow.isIs_hide()) {
            holder.hideIcon.setVisibility(View.VISIBLE);
        } else {
            holder.hideIcon.setVisibility(View.GONE);
        }

        holder.position = pos;
        // The row listener looks the item up again through the holder position in the clicked
        // view's tag. The follow-area listener instead uses the follow and followed values
        // captured during this bind.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FollowListHolder holder = (FollowListHolder) v.getTag();
                int position = holder.position;
                final UserFollowInfo follow = (UserFollowInfo) getItem(position);
                if (follow != null) {
                    final Intent intent = new Intent(context, UserInfoActivity.class);
                    intent.putExtra("uid", follow.getUid());
                    ((Activity) context).startActivityForResult(intent, 26);
                }
            }
        });

        holder.followLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on the follow area do nothing in any other host context. The tapped
                // position is stored on the activity before addFollow or delFollow is called.
                if (context instanceof UserFollowListActivity) {
                    ((UserFollowListActivity) context).position = pos;
                    // Mirrors the display rules. In follow mode a followed user gets an action
                    // sheet with unfollow and hide/unhide. An unfollowed user is followed at once.
                    // A followed user outside follow mode gets an unfollow confirmation.
                    if (followMode && followed) {
                        new ActionSheetDialog(context).builder().setCancelable(false).setCanceledOnTouchOutside(false).addSheetItem("取消关注", ActionSheetDialog.SheetItemColor.Default, new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onItemClick(int which) {
                                new ConfirmDialog(context).builder().setMsg("确定不关注此人?").setPositiveButton("确定", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ((UserFollowListActivity) context).delFollow(follow.getUid() + "");
                                    }
                                }).setNegativeButton("取消", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                }).show();
                            }
                        }).addSheetItem(follow.isIs_hide() ? "解除隐藏" : "隐藏关注", ActionSheetDialog.SheetItemColor.Default, new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onItemClick(int which) {
                                // Sends the toggled flag, 1 when the captured item is not hidden
                                // and 0 when it is, with 10 as the second argument. The request is
                                // subscribed on the io scheduler and results are observed on the
                                // main thread.
                                RetrofitNetwork.retrofitAPI.create(API.UserApi.class).editUserAlloc(follow.getUid(), 10, follow.isIs_hide() ? 0 : 1)
                                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
                                    @Override
                                    public void onCompleted() {

                                    }

                                    @Override
                                    public void onError(Throwable e) {

                                    }

                                    @Override
                                    public void onNext(Object o) {
                                        // The subscriber is untyped, so each emitted value is cast
                                        // here. Anything other than a UserEditAllocModule would
                                        // throw a ClassCastException.
                                        UserEditAllocModule userEditAllocModule = (UserEditAllocModule) o;
                                        handleAlloc(userEditAllocModule);
                                    }

                                    public void handleAlloc(UserEditAllocModule userEditAllocModule) {
                                        // An event is posted only when isCorrectRet passes. It
                                        // carries the returned user and the new hide state, which
                                        // is the opposite of the flag captured at bind. The
                                        // adapter does not change the item itself.
                                        if (userEditAllocModule.isCorrectRet(context)) {
                                            EventBus.getInstance().post(new FollowHideEvent(userEditAllocModule.getUser(), !follow.isIs_hide()));
                                        }
                                    }
                                });
                            }
                        }).show();
                    } else if (!followed) {
                        ((UserFollowListActivity) context).addFollow(follow.getUid() + "");
                    } else {
                        // A followed user outside follow mode must confirm before delFollow is
                        // called with the uid as a string.
                        new ConfirmDialog(context).builder().setMsg("确定不关注此人?").setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ((UserFollowListActivity) context).delFollow(follow.getUid() + "");
                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }).show();
                    }
                }
            }
        });

        return convertView;
    }

    /**
     * Per-row cache of child views stored as the row view's tag. Its position is rewritten on
     * every bind.
     */
    class FollowListHolder {
        ImageView avatar;
        TextView nickname;
        TextView followButton;
        TextView followedText;
        TextView city;
        IconLinearLayout iconLayout;
        View followLayout;
        ImageView hideIcon;
        ImageView moreButton;
        int position;
    }
}
