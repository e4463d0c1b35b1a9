/*
 * Shows a list of visitor entries, each with a round avatar, nickname, icons and grade, a
 * gender/age/city line, and follow controls. RecyclerView creates rows through inflateHolder, and
 * onBindViewHolder casts each holder and hands it to bindUserVisit. Tapping the follow area calls
 * toggleFollow. It sends a delete-follow or add-follow request depending on the entry's current
 * flag. Only after a success result does it flip that flag and redraw the list. Tapping a row
 * opens UserInfoActivity for a result, so mContext must be an Activity and mApplication.mUserInfo
 * must be set before binding.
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
import com.elvivio.boluobelle.entity.UserVisitInfo;
import com.elvivio.boluobelle.network.API;
import com.elvivio.boluobelle.network.RetrofitNetwork;
import com.elvivio.boluobelle.network.retrofitmodule.UserFollowModule;
import com.elvivio.boluobelle.utils.StringUtils;
import com.elvivio.boluobelle.utils.ToastUtils;
import com.elvivio.boluobelle.widget.IconLinearLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UserVisitAdapter extends BaseRecyclerAdapter{


    public UserVisitAdapter(Context context, List data, BaseApplication app) {
        super(context, data, app);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The holder returned here must be a UserVisitViewHolder, because onBindViewHolder casts
        // every holder to that type.
        return inflateHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindUserVisit((UserVisitViewHolder) holder, position);
    }

    public void bindUserVisit(UserVisitViewHolder holder, int position) {
      // Every item in the data list must be a UserVisitInfo, or this cast throws
      // ClassCastException.
      final UserVisitInfo info = (UserVisitInfo) getItem(position);
      // The avatar is cropped to a circle using bitmaps from Glide's shared pool, and
      // DiskCacheStrategy.ALL keeps both the source and the transformed image on disk.
      Glide.with(mContext).load(info.getAvatar()).bitmapTransform(new CropCircleTransformation(Glide.get(mContext).getBitmapPool())).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.avatar);
        holder.nickname.setText(info.getNickname());
        holder.iconLayout.setImagesVisible(info.getIco());
        holder.iconLayout.setGrade(mApplication,info.getGrade());
        StringBuilder descStr = new StringBuilder();
        // Only a gender code of exactly 2 picks the first label; every other value, including 0,
        // falls to the second.
        if(info.getGender()==2){
            descStr.append("女，");
        }else{
            descStr.append("男，");
        }
        // For example, age 25 appends "25岁，". The city part uses a fixed fallback text whenever
        // StringUtils.isEmpty reports the city as empty.
        descStr.append(info.getAge()+"岁，");
        descStr.append(StringUtils.isEmpty(info.getCity())?"未知城市":info.getCity());
        holder.cityText.setText(descStr);
        // no follow buttons on the current user's own entry
        if(info.getUid() == mApplication.mUserInfo.getUid()){
            holder.followButton.setVisibility(View.GONE);
            holder.followedButton.setVisibility(View.GONE);
        }else{
            // Each branch sets both buttons explicitly because holders are recycled. Otherwise a
            // row last bound for the current user would keep both buttons hidden when reused for
            // someone else.
            holder.setFollowState(info.isFollow());
        }
        // The listener is replaced on every bind so that it captures this row's info rather than
        // the item the recycled holder showed before.
        holder.followContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFollow(info);
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The inherited isFastDoubleClick check gates the tap, so the activity is started
                // only when that check returns false.
                if(!isFastDoubleClick()){
                    MobclickAgent.a(mContext,"user_visit","点击用户头像");
                    Intent intent = new Intent(mContext,UserInfoActivity.class);
                    // The target user's uid travels under the "uid" key. The result returns to the
                    // hosting Activity with request code 26, which is why mContext is cast to
                    // Activity.
                    intent.putExtra("uid",info.getUid());
                    ((Activity)mContext).startActivityForResult(intent,26);
                }
            }
        });
    }

    /**
     * Picks the request from info.isFollow(), passing the current user's uid and the target uid as
     * strings. The request runs on the IO scheduler and its results are observed on the main
     * thread, so toasts and notifyDataSetChanged run on the UI thread. The row's state changes
     * only after the server answers.
     */
    private void toggleFollow(final UserVisitInfo info){
        final String fid = info.getUid()+"";
        if(info.isFollow()){
            RetrofitNetwork.retrofitAPI.create(API.UserApi.class).delFollow(mApplication.mUserInfo.getUid() + "", fid + "")
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    // On failure only a toast is shown; info's follow flag stays true, so the row
                    // still shows the followed state.
                    ToastUtils.showToast(UserVisitAdapter.this.mContext,"取消关注失败");
                }

                @Override
                public void onNext(Object o) {
                    onFollowResult((UserFollowModule)o);
                }

                public void onFollowResult(UserFollowModule module){
                    // Only ret == 0 counts as success; any other ret leaves the flag unchanged and
                    // shows nothing.
                    if(module.getRet() == 0){
                        info.setFollow(false);
                        // The whole list is redrawn, so bindUserVisit runs again and
                        // setFollowState picks up the new flag.
                        UserVisitAdapter.this.notifyDataSetChanged();
                    }
                }
            });
        }else{
            RetrofitNetwork.retrofitAPI.create(API.UserApi.class).addFollow(mApplication.mUserInfo.getUid() + "", fid + "",null,null)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    // As with unfollowing, a failure only shows a toast and the follow flag stays
                    // false.
                    ToastUtils.showToast(UserVisitAdapter.this.mContext,"关注失败");
                }

                @Override
                public void onNext(Object o) {
                    onFollowResult((UserFollowModule)o);
                }

                public void onFollowResult(UserFollowModule module){
                    if(module.getRet() == 0){
                        info.setFollow(true);
                        UserVisitAdapter.this.notifyDataSetChanged();
                    }
                }
            });
        }
    }


    /**
     * Inflating against parent with attachToRoot false applies the parent's layout params while
     * leaving the attaching to RecyclerView.
     */
    public UserVisitViewHolder inflateHolder(ViewGroup parent, int viewType) {
        return new UserVisitViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_adapter_user_visit_item, parent, false));
    }


     /**
      * Looks up each row's child views once at creation so that binding does not repeat
      * findViewById.
      */
     public static class UserVisitViewHolder extends RecyclerView.ViewHolder {
        View itemLayout;
        ImageView avatar;
        TextView nickname;
        TextView cityText;
        IconLinearLayout iconLayout;
        TextView followButton;
        TextView followedButton;
        View followContainer;

        public UserVisitViewHolder(View view) {
            super(view);
            itemLayout = (View) view.findViewById(R.id.ll_item);
            nickname = (TextView) view.findViewById(R.id.tv_nickname);
            avatar = (ImageView) view.findViewById(R.id.iv_avatar);
            iconLayout = (IconLinearLayout) view.findViewById(R.id.ico_layout);
            followButton = (TextView) view.findViewById(R.id.tv_follow);
            followedButton = (TextView) view.findViewById(R.id.tv_followed);
            cityText = (TextView) view.findViewById(R.id.tv_city);
            followContainer = view.findViewById(R.id.fl_follow);
        }

        /**
         * Exactly one of the two buttons is visible after this call: the follow button when not
         * following, the followed button otherwise.
         */
        public void setFollowState(boolean isFollow){
            if(isFollow){
                followButton.setVisibility(View.GONE);
                followedButton.setVisibility(View.VISIBLE);
            }else{
                followButton.setVisibility(View.VISIBLE);
                followedButton.setVisibility(View.GONE);
            }
        }


    }

}
