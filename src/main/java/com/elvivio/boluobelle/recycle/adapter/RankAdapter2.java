/*
 * Fills a ranking RecyclerView in which each row shows a rank number or medal, a nickname, a
 * credit text, a circular avatar, the grade icons and one action button. What that button shows
 * and does depends on who is viewing. On the viewer's own row it toggles whether they are hidden
 * from the list. On another user's row it follows or unfollows them. The player named by taginfo
 * can still see which rows are hidden, while other viewers see hidden rows without any action.
 * Hide and follow changes are sent to the server, and on success they are announced through
 * EventDispatcher events instead of being applied to the row here. The shared hideDialog is built
 * lazily once and then reused.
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
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.elvivio.boluobelle.BaseApplication;
import com.elvivio.boluobelle.BaseRecyclerAdapter;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.activity.LivePlayerActivity;
import com.elvivio.boluobelle.activity.UserInfoActivity;
import com.elvivio.boluobelle.activity.WebActivity;
import com.elvivio.boluobelle.entity.RankInfo;
import com.elvivio.boluobelle.event.EventDispatcher;
import com.elvivio.boluobelle.event.FollowChangedEvent;
import com.elvivio.boluobelle.event.HideRankEvent;
import com.elvivio.boluobelle.network.API;
import com.elvivio.boluobelle.network.RetrofitNetwork;
import com.elvivio.boluobelle.network.retrofitmodule.RankListModule;
import com.elvivio.boluobelle.network.retrofitmodule.UserEditAllocModule;
import com.elvivio.boluobelle.network.retrofitmodule.UserFollowModule;
import com.elvivio.boluobelle.storage.Prefs;
import com.elvivio.boluobelle.utils.DensityUtils;
import com.elvivio.boluobelle.utils.ToastUtils;
import com.elvivio.boluobelle.utils.UrlUtils;
import com.elvivio.boluobelle.widget.ConfirmDialog;
import com.elvivio.boluobelle.widget.IconLinearLayout;

import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RankAdapter2 extends BaseRecyclerAdapter {

    /**
     * Must be set through setTaginfo before any row that is not the viewer's own is bound, because
     * bindRank reads its player id there. The hide requests also use that player id.
     */
    private RankListModule.Taginfo taginfo;

    // 是否允许点击跳转个人中心
    private boolean clickable = true;

    public RankAdapter2(Context context, List list, BaseApplication application) {
        super(context, list, application);
    }

    /**
     * With isClickable false, the userInfo click listener is still installed but returns without
     * doing anything.
     */
    public RankAdapter2(Context context, List<?> list, BaseApplication application, boolean isClickable) {
        super(context, list, application);
        clickable = isClickable;
    }

    public void setTaginfo(RankListModule.Taginfo taginfo) {
        this.taginfo = taginfo;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates RankViewHolder instances, which
        // are built from the two defender item layouts.
        bindRank((RankViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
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
     * Both layouts are bound by bindRank, so each must contain every id RankViewHolder looks up,
     * including iv_hide.
     */
    public RankViewHolder inflateViewHolder(ViewGroup parent, int viewType) {

        View view;
        if (viewType == 0) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_adapter_defender_item_first, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_adapter_defender_item, parent, false);
        }

        return new RankViewHolder(view);
    }

    public void bindRank(RankViewHolder holder, final int position) {

        // The list must contain RankInfo objects, or this cast throws during binding.
        final RankInfo rankInfo = (RankInfo) getItem(position);

        //名字
        holder.nickname.setText(rankInfo.getNickname());

        //贡献值
        holder.value.setText(rankInfo.getPrevious_differ_credit_text());

        //排名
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

            // Ranks from the fourth row on are shown as numbers, and each branch sets both views'
            // visibility so a recycled holder does not keep the previous row's badge.
            default:
                holder.number.setVisibility(View.VISIBLE);
                holder.numberIcon.setVisibility(View.GONE);
                // Single-digit ranks are zero-padded to two characters: position 3 prints "04",
                // position 8 prints "09" and position 9 prints "10".
                if (position < 9)
                    holder.number.setText("0" + (position + 1));
                else
                    holder.number.setText("" + (position + 1));
                break;
        }

        //隐藏信息
        if (rankInfo.getUid() == application.mUserInfo.getUid()) {
            // On the viewer's own row, is_follow is forced true and followButton is reused as a
            // hide/unhide toggle. Its label reflects the current is_hide flag, and the hide icon
            // marks a hidden entry.
            rankInfo.setIs_follow(true);
            holder.followButton.setVisibility(View.VISIBLE);
            holder.followedText.setVisibility(View.GONE);

            if (rankInfo.isIs_hide()) {//已设置隐藏
                holder.hideIcon.setVisibility(View.VISIBLE);
                holder.followButton.setText("解除");
            } else {
                holder.hideIcon.setVisibility(View.GONE);
                holder.followButton.setText("隐藏");
            }
        } else {

            // When the viewer is the player that taginfo refers to, hidden rows still show the
            // hide icon and keep their follow controls.
            if (taginfo.getPlayerId() == application.mUserInfo.getUid()) {//主播自己的窗口

                if (rankInfo.isIs_hide()) {//已设置隐藏
                    holder.hideIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.hideIcon.setVisibility(View.GONE);
                }

                holder.setFollowed(rankInfo.isIs_follow());

            } else {//其他人看不见隐藏
                // Other viewers get no follow controls on a hidden row, and the click handler
                // below ignores follow taps on such rows.
                if (rankInfo.isIs_hide()) {
                    holder.hideIcon.setVisibility(View.GONE);
                    holder.followButton.setVisibility(View.GONE);
                    holder.followedText.setVisibility(View.GONE);
                } else {
                    holder.hideIcon.setVisibility(View.GONE);
                    holder.setFollowed(rankInfo.isIs_follow());
                }
            }

        }

        // The tap is resolved against the data when it happens: own row goes to the hide flow, a
        // visible other row goes to the follow toggle, and a hidden other row does nothing.
        holder.followLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (rankInfo.getUid() == application.mUserInfo.getUid()) {//设置隐藏
                    // Hiding requires a medal that allows it. Without one, the dialog explains the
                    // minimum medal needed, using the formatted medal_limit string with the
                    // preloaded minimum.
                    if (!application.mUserInfo.getMedal().isAllow_hide_list()) {//无勋章隐藏权限

                        // The dialog is created on first need and kept in hideDialog, so later
                        // taps on any row show the same instance.
                        if (hideDialog == null) {
                            hideDialog = new ConfirmDialog(context)
                                    .builder()
                                    .setDefaultStyle()
                                    .setMessagePadding(0, DensityUtils.dpToPx(context, 20), 0, DensityUtils.dpToPx(context, 10))
                                    .setTitle("隐藏榜单")
                                    .setMessage(String.format(context.getString(R.string.medal_limit), application.mPreload.getMinMedalHideRank()))
                                    .setPositiveButton("立即获得勋章", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(context, WebActivity.class);
                                            // The web URL comes from UrlUtils with its _token_
                                            // placeholder replaced by the stored user_token
                                            // preference, and the enter=2 parameter is appended.
                                            intent.putExtra("url", UrlUtils.getUrl(application, 12).replace("_token_", Prefs.getString("user_token", "")) + "&enter=2");
                                            intent.putExtra("title", "等级");
                                            context.startActivity(intent);
                                            // The dialog is dismissed only after the web page is
                                            // launched, so it does not stay open behind the new
                                            // activity.
                                            hideDialog.dismiss();
                                        }
                                    });
                        }

                        hideDialog.show();
                    } else {//有勋章

                        // The current is_hide flag decides which confirmation is shown; each one
                        // sends the same request with the opposite value.
                        if (rankInfo.isIs_hide()) {//已经隐藏
                            new ConfirmDialog(context)
                                            .builder()
                                            .setDefaultStyle()
                                            .setTitle("解除隐藏")
                                            .setMessage("是否解除你在榜单中的隐藏？")
                                            .setNegativeButton("否", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {

                                                }
                                            }).setPositiveButton("是", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // Sends editUserAlloc for the player's list with 9
                                                    // as the second argument and 0 to unhide; the hide
                                                    // branch below sends 1 instead.
                                                    RetrofitNetwork.retrofitAPI.create(API.UserApi.class)
                                                            .editUserAlloc(taginfo.getPlayerId(), 9, 0)
                                                            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                                                            .subscribe(new Subscriber<UserEditAllocModule>() {
                                                                @Override
                                                                public void onCompleted() {

                                                                }

                                                                @Override
                                                                public void onError(Throwable e) {
                                                                    ToastUtils.show(context, "设置失败");
                                                                }

                                                                @Override
                                                                public void onNext(UserEditAllocModule module) {

                                                                    // Only a response that passes isCorrectRet posts
                                                                    // HideRankEvent. The row and rankInfo are not
                                                                    // changed here, so the label switches only when the
                                                                    // list is rebound.
                                                                    if (module.isCorrectRet(context)) {
                                                                        EventDispatcher.getInstance().post(new HideRankEvent(taginfo.getPlayerId(), false));
                                                                    }
                                                                }
                                                            });
                                                }
                                            }).show();
                        } else {
                            new ConfirmDialog(context)
                                    .builder()
                                    .setDefaultStyle()
                                    .setTitle("隐藏信息")
                                    .setMessage("是否在榜单中隐藏自己的信息？")
                                    .setNegativeButton("否", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                        }
                                    }).setPositiveButton("是", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Same request as the unhide path but with 1, which
                                            // matches the hidden state the posted event reports.
                                            RetrofitNetwork.retrofitAPI.create(API.UserApi.class)
                                                    .editUserAlloc(taginfo.getPlayerId(), 9, 1)
                                                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                                                    .subscribe(new Subscriber<UserEditAllocModule>() {
                                                        @Override
                                                        public void onCompleted() {

                                                        }

                                                        @Override
                                                        public void onError(Throwable e) {
                                                            ToastUtils.show(context, "设置失败");
                                                        }

                                                        @Override
                                                        public void onNext(UserEditAllocModule module) {

                                                            if (module.isCorrectRet(context)) {
                                                                EventDispatcher.getInstance().post(new HideRankEvent(taginfo.getPlayerId(), true));
                                                            }
                                                        }
                                                    });
                                        }
                                    }).show();
                        }

                    }
                } else if (!rankInfo.isIs_hide()) {//关注/取消关注
                    // Reached only for another user's row that is not hidden.
                    toggleFollow(rankInfo);
                }
            }
        });

        //头像
        Glide.with(context)
                .load(rankInfo.getAvatar())
                .bitmapTransform(new Transformation[]{new CropCircleTransformation(Glide.get(context).getBitmapPool())})
                .placeholder(R.drawable.pic_user_default)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.avatar);

        // setImagesVisible receives the item's ico value along with the grade, so the icon row
        // reflects both.
        holder.level.setGrade(application, rankInfo.getGrade());
        holder.level.setImagesVisible(rankInfo.getIco());

        holder.userInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickable) {
                    // While a LivePlayerActivity reports isLinkingBlocked(true), profile taps are
                    // dropped before any other check.
                    if (context instanceof LivePlayerActivity && ((LivePlayerActivity) context).isLinkingBlocked(true)) {
                        return;
                    }
                    // Viewers may always open their own profile, but another user's profile opens
                    // only if that entry is not hidden.
                    if (rankInfo.getUid() == application.mUserInfo.getUid() || !rankInfo.isIs_hide()) {//自己可以点击自己
                        // The item is fetched again from the position captured at bind time, and
                        // the context must be an Activity for the result-returning launch.
                        RankInfo info = (RankInfo) getItem(position);

                        Intent intent = new Intent(context, UserInfoActivity.class);
                        intent.putExtra("uid", info.getUid());
                        ((Activity) context).startActivityForResult(intent, 26);
                    }
                }
            }
        });

    }

    /**
     * Shared by all rows and created lazily by the own-row click handler.
     */
    private ConfirmDialog hideDialog;

    /**
     * Only the is_follow flag picks the request. On success a FollowChangedEvent carrying the
     * target uid and its new state is posted; neither the item nor the row is changed here.
     */
    private void toggleFollow(final RankInfo item) {
        final String uid = item.getUid() + "";

        if (item.isIs_follow()) {
            RetrofitNetwork.retrofitAPI.create(API.UserApi.class).delFollow(application.mUserInfo.getUid() + "", uid)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<UserFollowModule>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            ToastUtils.show(context, "取消关注失败");
                        }

                        @Override
                        public void onNext(UserFollowModule module) {
                            onFollowResult(module);

                        }

                        void onFollowResult(UserFollowModule followModule) {
                            // A ret other than 0, or a network error, posts no event, so any
                            // listener keeps its old follow state.
                            if (followModule.getRet() == 0) {
                                EventDispatcher.getInstance().post(new FollowChangedEvent(uid, false));
                            }
                        }
                    });
        } else {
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
                                EventDispatcher.getInstance().post(new FollowChangedEvent(uid, true));
                            }
                        }
                    });
        }
    }

    /**
     * Holds the views looked up once per inflated row; bindRank reuses them on every rebind.
     */
    static class RankViewHolder extends RecyclerView.ViewHolder {

        TextView number;
        ImageView numberIcon;

        ImageView avatar;

        ImageView hideIcon;

        TextView nickname;

        IconLinearLayout level;

        TextView value;
        TextView followButton;
        TextView followedText;

        View userInfo;
        View followLayout;

        public RankViewHolder(View itemView) {
            super(itemView);

            number = (TextView) itemView.findViewById(R.id.tv_no);
            numberIcon = (ImageView) itemView.findViewById(R.id.iv_no);

            avatar = (ImageView) itemView.findViewById(R.id.iv_avatar);

            nickname = (TextView) itemView.findViewById(R.id.tv_nickname);

            level = (IconLinearLayout) itemView.findViewById(R.id.ll_user_level);

            value = (TextView) itemView.findViewById(R.id.tv_value);

            followButton = (TextView) itemView.findViewById(R.id.tv_follow);
            followedText = (TextView) itemView.findViewById(R.id.tv_followed);

            userInfo = itemView.findViewById(R.id.ll_user_info);

            followLayout = itemView.findViewById(R.id.fl_follow);

            hideIcon = (ImageView) itemView.findViewById(R.id.iv_hide);

        }

        /**
         * Resetting the label matters because the viewer's own row reuses followButton with hide
         * and unhide text, and a recycled holder would otherwise keep that text.
         */
        public void setFollowed(boolean isFollowed) {
            if (isFollowed) {
                followButton.setVisibility(View.GONE);
                followedText.setVisibility(View.VISIBLE);
            } else {
                followButton.setVisibility(View.VISIBLE);
                followButton.setText("关注");
                followedText.setVisibility(View.GONE);
            }
        }

    }
}
