/*
 * Shows a list of users as RecyclerView rows with a circular avatar, a nickname, an icon row and a
 * grade, and lets each entry be removed after a confirmation dialog. onCreateViewHolder inflates a
 * HideRankViewHolder, which onBindViewHolder casts back and fills in bindItem. Tapping a row opens
 * UserInfoActivity for that uid. Tapping the action area shows a ConfirmDialog, and only its
 * positive button sends editUserAlloc with type code 9 and value 0. On a reply that isCorrectRet
 * accepts, a HideRankChangeEvent with false is posted; the adapter's own data and rows are not
 * touched here.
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
import com.elvivio.boluobelle.event.HideRankChangeEvent;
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

public class HideRankAdapter extends BaseRecyclerAdapter {


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast relies on onCreateViewHolder producing HideRankViewHolder for every view type.
        bindItem((HideRankViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }

    /**
     * The application is taken first but handed last to BaseRecyclerAdapter, which provides the
     * context and application fields read in bindItem.
     */
    public HideRankAdapter(BaseApplication baseApplication, Context context, ArrayList<? extends Entity> data) {
        super(context, data, baseApplication);
    }

    public HideRankViewHolder newViewHolder(ViewGroup parent, int viewType) {
        // Inflates against the parent for layout params, with attachToRoot false so the
        // RecyclerView attaches the row itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_hide_rank_list_item, parent, false);
        return new HideRankViewHolder(v);
    }

    public void bindItem(HideRankViewHolder holder, int position) {
        // Each data item must be a UserInfo, or this cast throws a ClassCastException.
        final UserInfo userInfo = (UserInfo) getItem(position);
        // Glide caches both source and transformed images on disk and crops the avatar to a circle
        // using its shared bitmap pool.
        Glide.with(context).load(userInfo.getAvatar())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .bitmapTransform(new Transformation[]{new CropCircleTransformation(Glide.get(context).getBitmapPool())})
                .into(holder.avatar);
        // A null nickname shows as "null" because of the empty-string concatenation.
        holder.nickname.setText("" + userInfo.getNickname());
        holder.icoLayout.setImagesVisible(userInfo.getIco());
        // The icons and the grade are written on every bind so recycled rows never keep an earlier
        // user's values.
        holder.icoLayout.setGrade(application, userInfo.getGrade());

        // 点击条目跳转到该用户的个人信息页面
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userInfo == null) return;
                // The uid is passed as the "uid" extra with request code 26 for the host
                // activity's onActivityResult; the context has to be an Activity.
                Intent intent = new Intent(context, UserInfoActivity.class);
                intent.putExtra("uid", userInfo.getUid());
                ((Activity) context).startActivityForResult(intent, 26);
            }
        });

        holder.followLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is created fresh for each tap and configured in the order build,
                // configure, setters, show. Dismissing it or pressing cancel sends nothing.
                new ConfirmDialog(context)
                        .build()
                        .configure()
                        .setTitle("解除隐藏")
                        .setMessage("是否解除你在榜单中的隐藏？")
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {


                                // Type code 9 with value 0 is sent for this uid; the work runs on
                                // the IO scheduler and the result returns on the main thread.
                                RetrofitNetwork.retrofitAPI.create(API.UserApi.class)
                                        .editUserAlloc(userInfo.getUid(), 9, 0)
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new Subscriber() {
                                            @Override
                                            public void onCompleted() {

                                            }

                                            @Override
                                            public void onError(Throwable e) {
                                                // A failed request only shows a toast; no event is
                                                // posted and no state changes.
                                                ToastUtils.show(context, "设置失败");
                                            }

                                            @Override
                                            public void onNext(Object o) {
                                                onAllocResult((UserEditAllocModule) o);
                                            }

                                            public void onAllocResult(UserEditAllocModule module) {
                                                // Only an accepted reply posts the event, with false
                                                // as its flag. The UserInfo object is passed along
                                                // unchanged.
                                                if (module.isCorrectRet(context)) {
                                                    // 发出隐藏事件
                                                    EventBus.getInstance().post(new HideRankChangeEvent(userInfo, false));
                                                }
                                            }
                                        });

                            }
                        })
                        .setNegativeButton("取消", new View.OnClickListener() {
                            // The cancel listener does nothing, so cancelling leaves server and
                            // local state as they were.
                            @Override
                            public void onClick(View v) {

                            }
                        })
                        .show();


            }
        });
    }

    /**
     * Finds the row's views once per inflated layout so binds reuse them. followLayout is the area
     * whose tap opens the confirmation dialog.
     */
    class HideRankViewHolder extends RecyclerView.ViewHolder {
        ImageView avatar;
        TextView nickname;
        TextView deleteButton;
        IconLinearLayout icoLayout;
        View followLayout;

        public HideRankViewHolder(View itemView) {
            super(itemView);
            avatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
            nickname = (TextView) itemView.findViewById(R.id.tv_nickname);
            deleteButton = (TextView) itemView.findViewById(R.id.tv_delete);
            icoLayout = (IconLinearLayout) itemView.findViewById(R.id.ico_layout);
            followLayout = itemView.findViewById(R.id.fl_follow);
        }
    }
}
