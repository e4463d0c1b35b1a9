/*
 * Shows a list of users as RecyclerView rows, each with a circular avatar, a nickname, an icon row
 * and a grade, plus a toggle that shows and flips the user's is_hide flag. onCreateViewHolder
 * inflates the row into a HideFollowAddViewHolder, and onBindViewHolder casts it back and fills it
 * through bindItem, so both must keep using the same holder type. Tapping a row opens
 * UserInfoActivity for that uid. Tapping the toggle sends editUserAlloc with type code 10 and
 * value 0 or 1. Only after a successful reply does the code flip the local flag, redraw the whole
 * list and post a FollowHideEvent. The UserInfo objects in the adapter's data list are the shared
 * state that binding reads and the network callbacks change.
 */
package com.elvivio.boluobelle.adapter;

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
import com.elvivio.boluobelle.entity.Entity;
import com.elvivio.boluobelle.entity.UserInfo;
import com.elvivio.boluobelle.event.EventBus;
import com.elvivio.boluobelle.event.FollowHideEvent;
import com.elvivio.boluobelle.network.API;
import com.elvivio.boluobelle.network.RetrofitNetwork;
import com.elvivio.boluobelle.network.retrofitmodule.UserEditAllocModule;
import com.elvivio.boluobelle.utils.ToastUtils;
import com.elvivio.boluobelle.widget.IconLinearLayout;

import java.util.ArrayList;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class HideFollowAddAdapter extends BaseRecyclerAdapter {


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // This cast holds because onCreateViewHolder only ever returns HideFollowAddViewHolder;
        // adding a second view type would need a type check before this cast.
        bindItem((HideFollowAddViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }

    /**
     * The application comes first here but last in the super call. The context and application
     * fields read during binding come from BaseRecyclerAdapter.
     */
    public HideFollowAddAdapter(BaseApplication baseApplication, Context context, ArrayList<? extends Entity> data) {
        super(context, data, baseApplication);
    }

    public HideFollowAddViewHolder newViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the row the RecyclerView's layout
        // params and leaves attaching it to the RecyclerView.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_hide_follow_add_list_item, parent, false);
        return new HideFollowAddViewHolder(v);
    }

    public void bindItem(HideFollowAddViewHolder holder, int position) {
        // Every item in the data list must be a UserInfo; any other Entity subtype fails this cast
        // with a ClassCastException.
        final UserInfo userInfo = (UserInfo) getItem(position);
        // Glide loads the avatar URL, caches both the source and the transformed image on disk,
        // and crops the image to a circle using Glide's shared bitmap pool.
        Glide.with(context).load(userInfo.getAvatar())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .bitmapTransform(new Transformation[]{new CropCircleTransformation(Glide.get(context).getBitmapPool())})
                .into(holder.avatar);
        // Concatenating with an empty string makes a null nickname show as the text "null" instead
        // of throwing.
        holder.nickname.setText("" + userInfo.getNickname());
        holder.icoLayout.setImagesVisible(userInfo.getIco());
        // The icon row and the grade are set again on every bind because holders are recycled, and
        // a reused row would otherwise keep the previous user's icons.
        holder.icoLayout.setGrade(application, userInfo.getGrade());

        // 设置为已添加
        if (userInfo.is_hide()) {
            // Both branches set the visibility of both views, because a recycled holder may still
            // show the other state. When hidden, the button is gone and the label reads "Added";
            // otherwise the label is gone and the button reads "Add".
            holder.followButton.setVisibility(View.GONE);
            holder.followedLabel.setVisibility(View.VISIBLE);
            holder.followedLabel.setText("已添加");

        } else {
            // 设置添加按钮
            holder.followButton.setVisibility(View.VISIBLE);
            holder.followedLabel.setVisibility(View.GONE);
            holder.followButton.setText("添加");

        }

        // 点击条目跳转到该用户的个人信息页面
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userInfo == null) return;
                // The uid travels in the "uid" extra, and request code 26 is what the hosting
                // activity's onActivityResult will see. The cast requires the adapter's context to
                // be an Activity.
                Intent intent = new Intent(context, UserInfoActivity.class);
                intent.putExtra("uid", userInfo.getUid());
                ((Activity) context).startActivityForResult(intent, 26);
            }
        });

        holder.followLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is read at click time rather than captured at bind time, so a toggle
                // that finished since the last bind is taken into account. A hidden user is sent
                // value 0 and any other user value 1.
                if (userInfo.is_hide()) { // 已添加，则取消

                    // The request runs on the IO scheduler and its callbacks arrive on the main
                    // thread, which they need because they show toasts and redraw adapter views.
                    RetrofitNetwork.retrofitAPI.create(API.UserApi.class)
                            .editUserAlloc(userInfo.getUid(), 10, 0)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Subscriber() {
                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onError(Throwable e) {
                                    // Any network or parsing failure shows a retry toast and
                                    // leaves the flag untouched, so the row keeps its old state.
                                    ToastUtils.show(context, "添加失败，请重试");
                                }

                                @Override
                                public void onNext(Object o) {
                                    onAllocResult((UserEditAllocModule) o);
                                }

                                public void onAllocResult(UserEditAllocModule module) {
                                    // isCorrectRet judges the reply using the context. Only on
                                    // success is the flag cleared, every row redrawn so this one
                                    // rebinds to the Add button, and a FollowHideEvent carrying
                                    // false posted.
                                    if (module.isCorrectRet(context)) {
                                        userInfo.setIs_hide(false);
                                        notifyDataSetChanged();
                                        // 发出隐藏事件
                                        EventBus.getInstance().post(new FollowHideEvent(userInfo, false));
                                    }
                                }
                            });

                } else { // 没有添加，则添加至隐藏
                    // This branch mirrors the one above with value 1. On success it sets the flag,
                    // redraws the list so the row shows the Added label, and posts the event with
                    // true.
                    RetrofitNetwork.retrofitAPI.create(API.UserApi.class)
                            .editUserAlloc(userInfo.getUid(), 10, 1)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Subscriber() {
                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onError(Throwable e) {
                                    ToastUtils.show(context, "添加失败，请重试");
                                }

                                @Override
                                public void onNext(Object o) {
                                    onAllocResult((UserEditAllocModule) o);
                                }

                                public void onAllocResult(UserEditAllocModule module) {
                                    if (module.isCorrectRet(context)) {
                                        userInfo.setIs_hide(true);
                                        notifyDataSetChanged();
                                        // 发出隐藏事件
                                        EventBus.getInstance().post(new FollowHideEvent(userInfo, true));
                                    }
                                }
                            });

                }


            }
        });
    }

    /**
     * Finds the row's child views once per inflated layout so rebinding avoids repeated
     * findViewById calls. followLayout receives the toggle tap, while followButton and
     * followedLabel are the two alternating visuals.
     */
    class HideFollowAddViewHolder extends RecyclerView.ViewHolder {
        ImageView avatar;
        TextView nickname;
        TextView followButton;
        TextView followedLabel;
        IconLinearLayout icoLayout;
        View followLayout;

        public HideFollowAddViewHolder(View itemView) {
            super(itemView);
            avatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
            nickname = (TextView) itemView.findViewById(R.id.tv_nickname);
            followButton = (TextView) itemView.findViewById(R.id.tv_follow);
            followedLabel = (TextView) itemView.findViewById(R.id.tv_followed);
            icoLayout = (IconLinearLayout) itemView.findViewById(R.id.ico_layout);
            followLayout = itemView.findViewById(R.id.fl_follow);
        }
    }
}
