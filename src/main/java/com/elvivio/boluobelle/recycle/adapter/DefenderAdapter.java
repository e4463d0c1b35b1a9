/*
 * Fills a RecyclerView with ranked defenders: each row shows a rank badge, the nickname, the
 * credit value, the grade, a circular avatar and a follow toggle. Row 0 is inflated from its own
 * layout and all later rows share a second layout, but both are bound by the same bindDefender. A
 * tap on the follow area goes through toggleFollow, which sends an add or delete request off the
 * main thread and, on success, updates both the item and the captured holder. A tap on the whole
 * row opens the user's profile for a result, but only when the adapter was built as clickable.
 */
package com.elvivio.boluobelle.recycle.adapter;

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
import com.elvivio.boluobelle.BaseActivity;
import com.elvivio.boluobelle.BaseApplication;
import com.elvivio.boluobelle.BaseRecyclerAdapter;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.activity.UserInfoActivity;
import com.elvivio.boluobelle.entity.UserDefendInfo;
import com.elvivio.boluobelle.entity.UserInfo;
import com.elvivio.boluobelle.network.API;
import com.elvivio.boluobelle.network.RetrofitNetwork;
import com.elvivio.boluobelle.network.retrofitmodule.UserFollowModule;
import com.elvivio.boluobelle.utils.ToastUtils;
import com.elvivio.boluobelle.widget.IconLinearLayout;

import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 守护榜
 */
public class DefenderAdapter extends BaseRecyclerAdapter<RecyclerView.ViewHolder> {

    // 是否允许点击跳转个人中心
    private boolean clickable = true;

    /**
     * Rows stay clickable by default, so a tap on the whole row opens the profile.
     */
    public DefenderAdapter(Context context, List<?> list, BaseApplication application) {
        super(context, list, application);
    }

    /**
     * Passing false means bindDefender never installs the row click listener, so tapping a row
     * does nothing.
     */
    public DefenderAdapter(Context context, List<?> list, BaseApplication application, boolean isClickable) {
        super(context, list, application);
        clickable = isClickable;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns DefenderViewHolder
        // instances.
        bindDefender((DefenderViewHolder) holder, position);
    }

    /**
     * Maps row 0 to view type 0 and every later row to 1. inflateViewHolder inflates the first-row
     * layout only for type 0.
     */
    @Override
    public int getItemViewType(int position) {
        if (position > 0) {
            return 1;
        }
        return position;
    }

    /**
     * Both layouts feed the same DefenderViewHolder and bindDefender, so each layout needs every
     * view id that bindDefender touches, or a setter on a null view will throw.
     */
    public DefenderViewHolder inflateViewHolder(ViewGroup parent, int viewType) {

        View view;
        if (viewType == 0) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_adapter_user_defender_first, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_adapter_user_defender_noraml, parent, false);
        }

        return new DefenderViewHolder(view);
    }

    private void bindDefender(final DefenderViewHolder holder, int position) {

        // The backing list must hold UserDefendInfo objects; any other element type fails this
        // cast when the row binds.
        final UserDefendInfo defender = (UserDefendInfo) getItem(position);

        holder.nickname.setText(defender.getUser().getNickname());

        // The credit count is appended straight after the fixed prefix with no separator or
        // formatting.
        holder.value.setText("贡献" + defender.getCredits());

        // The first three positions show a medal image and every later row shows a 1-based number;
        // position 5, for example, shows "6". Each branch sets the visibility of both views
        // because recycled holders keep whatever the previous row left.
        switch (position) {
            case 0:
                holder.number.setVisibility(View.GONE);
                holder.numberIcon.setVisibility(View.VISIBLE);
                holder.numberIcon.setImageResource(R.drawable.ic_rank_1);
                break;

            case 1:
                holder.number.setVisibility(View.GONE);
                holder.numberIcon.setVisibility(View.VISIBLE);
                holder.numberIcon.setImageResource(R.drawable.ic_rank_2);
                break;

            case 2:
                holder.number.setVisibility(View.GONE);
                holder.numberIcon.setVisibility(View.VISIBLE);
                holder.numberIcon.setImageResource(R.drawable.ic_rank_3);
                break;

            default:
                holder.number.setVisibility(View.VISIBLE);
                holder.numberIcon.setVisibility(View.GONE);
                holder.number.setText((position + 1) + "");
                break;
        }

        holder.level.setGrade(application, defender.getUser().getGrade());

        // The signed-in user's own row is matched by uid. Its follow status is forced to 0 and
        // both follow views are hidden, so nobody is offered a follow of themselves.
        if (defender.getUser().getUid() == application.mUserInfo.getUid()) {
            defender.getUser().setFollow_status(0);
            holder.followButton.setVisibility(View.GONE);
            holder.followedText.setVisibility(View.GONE);
        } else {
            holder.setFollowStatus(defender.getUser().getFollow_status());
        }
        // A new listener replaces the one from the holder's previous row on every bind, so the tap
        // always toggles the user bound last.
        holder.followLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFollow(holder, defender.getUser());
            }
        });

        // Avatars are cropped to a circle using Glide's shared bitmap pool, and both source and
        // transformed images are cached on disk.
        Glide.with(context)
                .load(defender.getUser().getAvatar())
                .bitmapTransform(new Transformation[]{new CropCircleTransformation(Glide.get(context).getBitmapPool())})
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.avatar);
        // The target profile is passed as the "uid" extra with request code 26. The context must
        // be a BaseActivity, or the cast throws when the row is tapped.
        if (clickable) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, UserInfoActivity.class);
                    intent.putExtra("uid", defender.getUser().getUid());
                    ((BaseActivity) context).startActivityForResult(intent, 26);
                }
            });
        }
    }

    /**
     * The current follow flag decides the request. On success the item's flag and the captured
     * holder's views switch (0 after unfollow, 1 after follow).
     */
    private void toggleFollow(final DefenderViewHolder holder, final UserInfo item) {
        // The API takes both user ids as strings, so the numeric uid is converted once here.
        final String uid = item.getUid() + "";

        // The request runs on the io scheduler and its result is delivered on the main thread,
        // which lets the callbacks touch views directly.
        if (item.isFollow()) {
            RetrofitNetwork.retrofitAPI.create(API.UserApi.class).delFollow(application.mUserInfo.getUid() + "", uid)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<UserFollowModule>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // A failed request only shows a toast; the item and the row keep their
                            // old follow state.
                            ToastUtils.show(context, "取消关注失败");
                        }

                        @Override
                        public void onNext(UserFollowModule module) {
                            onFollowResult(module);

                        }

                        void onFollowResult(UserFollowModule followModule) {
                            // Only ret 0 counts as success. Any other ret leaves the item and the
                            // views unchanged and shows no message.
                            if (followModule.getRet() == 0) {
                                item.setFollow_status(0);
                                item.setFollow(false);
                                holder.setFollowStatus(0);

                            }
                        }
                    });
        } else {
            // Adding a follow passes the signed-in uid, the target uid and two extra arguments as
            // null.
            RetrofitNetwork.retrofitAPI.create(API.UserApi.class).addFollow(application.mUserInfo.getUid() + "", uid, null, null)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<UserFollowModule>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            ToastUtils.show(context, "关注失败");
                        }

                        @Override
                        public void onNext(UserFollowModule module) {
                            onFollowResult(module);

                        }

                        void onFollowResult(UserFollowModule followModule) {
                            if (followModule.getRet() == 0) {
                                item.setFollow_status(1);
                                item.setFollow(true);
                                holder.setFollowStatus(1);
                            }
                        }
                    });
        }

    }

    /**
     * Caches the row's views once per inflated view so binding does not repeat the findViewById
     * lookups.
     */
    private static class DefenderViewHolder extends RecyclerView.ViewHolder {

        TextView number;
        ImageView numberIcon;

        ImageView avatar;

        TextView nickname;
        ImageView liveIcon;

        IconLinearLayout level;

        TextView value;
        TextView followButton;
        TextView followedText;

        View userInfo;
        View followLayout;

        /**
         * Every id is looked up in whichever layout was inflated, so views missing from that
         * layout stay null here.
         */
        public DefenderViewHolder(View itemView) {
            super(itemView);

            number = (TextView) itemView.findViewById(R.id.tv_no);
            numberIcon = (ImageView) itemView.findViewById(R.id.iv_no);

            avatar = (ImageView) itemView.findViewById(R.id.iv_avatar);

            nickname = (TextView) itemView.findViewById(R.id.tv_nickname);
            liveIcon = (ImageView) itemView.findViewById(R.id.iv_live);

            level = (IconLinearLayout) itemView.findViewById(R.id.ll_user_level);

            value = (TextView) itemView.findViewById(R.id.tv_value);

            followButton = (TextView) itemView.findViewById(R.id.tv_follow);
            followedText = (TextView) itemView.findViewById(R.id.tv_followed);

            userInfo = itemView.findViewById(R.id.ll_user_info);

            followLayout = itemView.findViewById(R.id.fl_follow);
        }

        // 1、3 视为已关注
        public void setFollowStatus(int status) {
            if (status == 3 || status == 1) {
                followButton.setVisibility(View.GONE);
                followedText.setVisibility(View.VISIBLE);
            } else {
                followButton.setVisibility(View.VISIBLE);
                followedText.setVisibility(View.GONE);
            }
        }
    }
}
