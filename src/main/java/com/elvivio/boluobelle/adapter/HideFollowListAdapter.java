/*
 * Shows users whose follow is hidden in a RecyclerView, one row per user with a round avatar,
 * nickname, icons and grade. A tap on a row opens UserInfoActivity for that user. A tap on the
 * follow area asks for confirmation, then calls editUserAlloc with the user's uid, 10 and 0 on an
 * IO thread and handles the reply on the main thread. When isCorrectRet accepts the reply, a
 * FollowHideEvent carrying the user and false goes to the app event bus. The adapter does not
 * change its own list here, so the row stays until code that listens for the event updates the
 * list.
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
import com.elvivio.boluobelle.event.FollowHideEvent;
import com.elvivio.boluobelle.network.API;
import com.elvivio.boluobelle.network.RetrofitNetwork;
import com.elvivio.boluobelle.network.retrofitmodule.UserEditAllocModule;
import com.elvivio.boluobelle.utils.ToastUtils;
import com.elvivio.boluobelle.widget.ConfirmDialog;
import com.elvivio.boluobelle.widget.IconLinearLayout;

import java.util.ArrayList;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class HideFollowListAdapter extends BaseRecyclerAdapter{

    /**
     * The cast always succeeds, because onCreateViewHolder builds a HideFollowViewHolder for every
     * viewType.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindFollowHolder((HideFollowViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createFollowHolder(parent, viewType);
    }

    public HideFollowListAdapter(BaseApplication application, Context context, ArrayList<? extends Entity> list) {
        super(context, list, application);
    }

    public HideFollowViewHolder createFollowHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_hide_follow_list_item, parent, false);
        return new HideFollowViewHolder(v);
    }

    public void bindFollowHolder(HideFollowViewHolder holder, int position) {
        // Every list item must be a UserInfo, or this cast fails.
        final UserInfo user = (UserInfo) getItem(position);
        // Glide caches both the source and the transformed image, and it crops the avatar to a
        // circle using Glide's shared bitmap pool.
        Glide.with(context)
                .load(user.getAvatar())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .bitmapTransform(new Transformation[]{new CropCircleTransformation(Glide.get(context).getBitmapPool())})
                .into(holder.avatarView);
        holder.nicknameView.setText(""+user.getNickname());
        holder.iconLayout.setImagesVisible(user.getIco());
        holder.iconLayout.setGrade(application, user.getGrade());
        // Listeners are set again on each bind, so a reused row acts on the user it currently
        // shows and not on an earlier one.
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (user != null) {
                    // Request code 26 lets the hosting Activity recognise this result in
                    // onActivityResult, so the context must be an Activity.
                    Intent intent = new Intent(context, UserInfoActivity.class);
                    intent.putExtra("uid", user.getUid());
                    ((Activity)context).startActivityForResult(intent, 26);
                }
            }
        });

        holder.followLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog asks the user to confirm removing the hidden follow, and only the
                // positive button sends the request.
                new ConfirmDialog(context).builder().configure().setTitle("解除隐藏关注")
                        .setMessage("确定解除隐藏对此人的关注？").setPositiveButton("确定", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The request runs on the IO scheduler, and its results arrive on the main
                        // thread, so toasts and event posts run on the UI thread.
                        RetrofitNetwork.retrofitAPI.create(API.UserApi.class)
                                .editUserAlloc(user.getUid(), 10, 0)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Subscriber() {

                                    @Override
                                    public void onNext(Object arg0) {
                                        handleResult((UserEditAllocModule)arg0);
                                    }

                                    @Override
                                    public void onCompleted() {

                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        // A network or parsing error shows a toast and posts no
                                        // event, so the row stays as it is.
                                        ToastUtils.showToast(context, "设置失败");
                                    }

                                    public void handleResult(UserEditAllocModule model) {
                                        // isCorrectRet receives the context, so any handling it
                                        // does for a rejected reply can use it; the event is
                                        // posted only when it returns true.
                                        if (model.isCorrectRet(context)) {
                                            com.elvivio.boluobelle.event.EventBus.getInstance().post(new FollowHideEvent(user, false));
                                        }
                                    }
                                });
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                    }
                }).show();

            }
        });

    }

    /**
     * The holder looks up its child views once per inflated row, and binding then reuses those
     * references.
     */
    class HideFollowViewHolder extends RecyclerView.ViewHolder{

        ImageView avatarView;
        TextView nicknameView;
        TextView deleteView;
        IconLinearLayout iconLayout;
        View followLayout;

        public HideFollowViewHolder(View itemView) {
            super(itemView);
            avatarView = (ImageView) itemView.findViewById(R.id.iv_avatar);
            nicknameView = (TextView) itemView.findViewById(R.id.tv_nickname);
            deleteView = (TextView) itemView.findViewById(R.id.tv_delete);
            iconLayout = (IconLinearLayout) itemView.findViewById(R.id.ico_layout);
            followLayout = itemView.findViewById(R.id.fl_follow);
        }

    }
}
