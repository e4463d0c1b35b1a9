/*
 * Binds a gold ranking list of RankInfo rows into RecyclerView rows, where the first row gets its
 * own layout and the top three rows show medal images instead of numbers. On each row, the follow
 * area does one of two jobs: on the current user's own row it hides or unhides them on the list,
 * and on another user's row it follows or unfollows them. Hiding needs a medal permission, and
 * without it a dialog offers a web page instead. Requests run through Retrofit and RxJava on the
 * io scheduler, with results on the main thread. The adapter never edits its list after a request;
 * on success it posts GoldHideEvent or FollowChangedEvent on the app EventBus, and refreshing is
 * left to listeners.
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
import com.elvivio.boluobelle.activity.UserInfoActivity;
import com.elvivio.boluobelle.activity.WebActivity;
import com.elvivio.boluobelle.entity.RankInfo;
import com.elvivio.boluobelle.event.EventBus;
import com.elvivio.boluobelle.event.FollowChangedEvent;
import com.elvivio.boluobelle.event.GoldHideEvent;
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

public class GoldRankAdapter extends BaseRecyclerAdapter {

    /**
     * Built the first time a user without the hide permission taps their own row, then reused, so
     * its message text is fixed at creation.
     */
    private ConfirmDialog medalDialog;

    /**
     * Tag of the ranking shown here: it supplies the unit label for values and the id sent with
     * hide and unhide requests; null until setRankTag runs.
     */
    private RankListModule.Taginfo rankTag;

    public GoldRankAdapter(Context context, List list, BaseApplication app) {
        super(context, list, app);
    }

    /**
     * Calls no notify method, so rows that are already bound keep the old unit text until they are
     * rebound.
     */
    public void setRankTag(RankListModule.Taginfo rankTag){
        this.rankTag = rankTag;
    }

    /**
     * Fills rank badge, value, follow or hide state, avatar and grade icons, then attaches two
     * click listeners that capture this position's rankInfo.
     */
    public void bindGoldItem(final GoldViewHolder holder, final int position){
        final RankInfo rankInfo = (RankInfo) getItem(position);

        holder.tvNickname.setText(rankInfo.getNickname());
        // With no tag the unit falls back to "财富值"; e.g. unit "财富值" and value 1200 give "财富值
        // 1200", with two spaces between them.
        String unit = rankTag == null? "财富值" : rankTag.getUnit();
        holder.tvValue.setText(unit+"  "+rankInfo.getValue());

        // Every branch sets the visibility of both tvNo and ivNo, because a recycled holder may
        // still carry the other state from its last position.
        switch (position){
            case 0:
                holder.tvNo.setVisibility(View.GONE);
                holder.ivNo.setVisibility(View.VISIBLE);
                holder.ivNo.setImageResource(R.drawable.ic_rank_1);
                break;
            case 1:
                holder.tvNo.setVisibility(View.GONE);
                holder.ivNo.setVisibility(View.VISIBLE);
                holder.ivNo.setImageResource(R.drawable.ic_rank_2);
                break;
            case 2:
                holder.tvNo.setVisibility(View.GONE);
                holder.ivNo.setVisibility(View.VISIBLE);
                holder.ivNo.setImageResource(R.drawable.ic_rank_3);
                break;
            default:
                holder.tvNo.setVisibility(View.VISIBLE);
                holder.ivNo.setVisibility(View.GONE);
                // Positions are zero-based, so position 3 shows "4", right after the three medal
                // images.
                holder.tvNo.setText((position+1)+"");
        }

        // 根据是否关注和是否隐藏显示状态
        if(rankInfo.getUid() == mApplication.mUserInfo.getUid()){// 是自己
            // Writes is_follow true into the list item for the user's own row; on this row the
            // follow button acts as the hide toggle, not as follow.
            rankInfo.setIs_follow(true);
            holder.tvFollow.setVisibility(View.VISIBLE);
            holder.tvFollowed.setVisibility(View.GONE);
            // The own row shows the hide icon and "解除" when hidden, otherwise "隐藏"; setFollowState
            // later resets this text for rows of other users.
            if(rankInfo.isIs_hide()){
                holder.ivHide.setVisibility(View.VISIBLE);
                holder.tvFollow.setText("解除");
            }else{
                holder.ivHide.setVisibility(View.GONE);
                holder.tvFollow.setText("隐藏");
            }
        }else{
            // Another user's hidden row shows neither follow view, and both click listeners below
            // ignore taps on it.
            if(rankInfo.isIs_hide()){
                holder.ivHide.setVisibility(View.GONE);
                holder.tvFollow.setVisibility(View.GONE);
                holder.tvFollowed.setVisibility(View.GONE);
            }else{
                holder.ivHide.setVisibility(View.GONE);
                holder.setFollowState(rankInfo.isIs_follow());
            }
        }

        // Re-attached on every bind, so a recycled holder never keeps the listener of its old
        // item.
        holder.flFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same self test as during binding: the own row goes to the hide flow, any other
                // row goes to follow toggling.
                if(rankInfo.getUid() == mApplication.mUserInfo.getUid()) {
                    // 隐藏或解除隐藏，判断是否能够使用该功能，如果不能使用，弹出提示可以开启该功能的目标(权限提示)，跳转到等级详情
                    if(!mApplication.mUserInfo.getMedal().isAllow_hide_list()){
                        // The message is formatted from mPreload's minimum medal value only when
                        // the dialog is first built.
                        if(medalDialog == null){
                            medalDialog = new ConfirmDialog(mContext)
                                    .builder().withDefaults().setMessagePadding(0, DensityUtils.dpToPx(mContext, 20), 0, DensityUtils.dpToPx(mContext, 10))
                                    .setTitle("隐藏榜单").setMessage(String.format(mContext.getString(R.string.medal_limit), mApplication.mPreload.getMinMedalHideRank()))
                                    .setPositiveButton("立即获得勋章", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // 跳转到等级详情
                                            Intent intent = new Intent(mContext, WebActivity.class);
                                            // The URL comes from UrlUtils, with the literal
                                            // "_token_" replaced by the stored user_token (empty
                                            // if none) and "&enter=2" appended.
                                            intent.putExtra("url", UrlUtils.getUrl(mApplication, 12).replace("_token_",
                                                    Prefs.getString("user_token", ""))+"&enter=2");
                                            intent.putExtra("title", "等级");
                                            mContext.startActivity(intent);
                                            medalDialog.dismiss();
                                        }
                                    });
                        }
                        // Shown on every tap while the permission is missing, whether or not the
                        // dialog was just built.
                        medalDialog.show();
                    }else{
                        // The item's current hidden flag picks the dialog: unhide sends 0 and
                        // posts GoldHideEvent(false), hide sends 1 and posts GoldHideEvent(true).
                        if(rankInfo.isIs_hide()){
                            // 解除隐藏
                            new ConfirmDialog(mContext).builder().withDefaults()
                                    .setTitle("解除隐藏")
                                    .setMessage("是否解除你在榜单中的隐藏？")
                                    .setNegativeButton("否", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                        }
                                    })
                                    .setPositiveButton("是", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Sends rankTag's id; before setRankTag has run,
                                            // nothing is sent. The list is not changed
                                            // here. GoldHideEvent(false) is posted only when the
                                            // reply passes isCorrectRet, and an error only shows a
                                            // toast.
                                            if (rankTag == null) {
                                                return;
                                            }
                                            RetrofitNetwork.retrofitAPI.create(API.UserApi.class)
                                                    .editHideRank(rankTag.getId(), 0)
                                                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                                                    .subscribe(new Subscriber() {
                                                        @Override
                                                        public void onCompleted() {

                                                        }

                                                        @Override
                                                        public void onError(Throwable e) {
                                                            ToastUtils.showToast(mContext, "设置失败");
                                                        }

                                                        @Override
                                                        public void onNext(Object o) {
                                                            // The raw Subscriber hands over an Object, which is
                                                            // cast to UserEditAllocModule, the reply type
                                                            // expected from editHideRank.
                                                            handleResult((UserEditAllocModule) o);
                                                        }

                                                        private void handleResult(UserEditAllocModule module) {
                                                            // A reply that fails isCorrectRet posts no event, so
                                                            // the list keeps showing the old hidden state.
                                                            if (module.isCorrectRet(mContext)) {
                                                                EventBus.getInstance().post(new GoldHideEvent(false));
                                                            }
                                                        }
                                                    });
                                        }
                                    }).show();
                        }else{
                            // 设置隐藏
                            new ConfirmDialog(mContext).builder().withDefaults()
                                    .setTitle("隐藏信息")
                                    .setMessage("是否在榜单中隐藏自己的信息？")
                                    .setNegativeButton("否", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                        }
                                    })
                                    .setPositiveButton("是", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // As in the unhide path, nothing is sent before
                                            // setRankTag has supplied a tag id.
                                            if (rankTag == null) {
                                                return;
                                            }
                                            // Sends flag 1 for the tag id; the list is changed
                                            // only by whoever handles GoldHideEvent(true).
                                            RetrofitNetwork.retrofitAPI.create(API.UserApi.class)
                                                    .editHideRank(rankTag.getId(), 1)
                                                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                                                    .subscribe(new Subscriber() {
                                                        @Override
                                                        public void onCompleted() {

                                                        }

                                                        @Override
                                                        public void onError(Throwable e) {
                                                            ToastUtils.showToast(mContext, "设置失败");
                                                        }

                                                        @Override
                                                        public void onNext(Object o) {
                                                            handleResult((UserEditAllocModule) o);
                                                        }

                                                        private void handleResult(UserEditAllocModule module) {
                                                            if (module.isCorrectRet(mContext)) {
                                                                EventBus.getInstance().post(new GoldHideEvent(true));
                                                            }
                                                        }
                                                    });
                                        }
                                    }).show();
                        }
                    }
                }else{
                    // 关注或取消关注
                    if(!rankInfo.isIs_hide()){
                        // Only visible other users can be followed or unfollowed; taps on hidden
                        // rows of others do nothing.
                        toggleFollow(rankInfo);
                    }
                }
            }
        });

        // Crops the avatar to a circle using Glide's shared bitmap pool, shows the default user
        // picture until loaded, and caches all versions on disk.
        Glide.with(mContext).load(rankInfo.getAvatar())
                .bitmapTransform(new Transformation[]{new CropCircleTransformation(Glide.get(mContext).getBitmapPool())})
                .placeholder(R.drawable.pic_user_default)
                .diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.ivAvatar);
        // Grade and icon flags come from the item, drawn by IconLinearLayout with the application
        // passed in.
        holder.llUserLevel.setGrade(mApplication, rankInfo.getGrade());
        holder.llUserLevel.setImagesVisible(rankInfo.getIco());

        holder.llUserInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same rule as the follow area: another user's hidden row opens nothing, while the
                // own row opens even when hidden.
                if (rankInfo.getUid() != mApplication.mUserInfo.getUid() && rankInfo.isIs_hide()) {
                    return;
                }
                // At click time this reads the item at the position captured during binding,
                // separate from the rankInfo checked above.
                RankInfo rankInfo = (RankInfo) getItem(position);
                Intent intent = new Intent(mContext, UserInfoActivity.class);
                // Opens UserInfoActivity for result with request code 26; mContext must be an
                // Activity, or the cast throws ClassCastException.
                intent.putExtra("uid", rankInfo.getUid());
                ((Activity) mContext).startActivityForResult(intent, 26);
            }
        });
    }

    /**
     * Picks delFollow or addFollow from the item's current is_follow flag, sending the current
     * user's uid and the target uid as strings. The item is not changed here: ret 0 posts
     * FollowChangedEvent with the target uid and its new state, any other ret posts nothing, and
     * an error shows a toast.
     */
    private void toggleFollow(final RankInfo rankInfo){
        // Kept as a final string so both subscribers can put the same uid into the event they
        // post.
        final String uid = rankInfo.getUid()+"";
        if(rankInfo.isIs_follow()){
            // 取消关注
            RetrofitNetwork.retrofitAPI.create(API.UserApi.class).delFollow(mApplication.mUserInfo.getUid() + "", uid)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            ToastUtils.showToast(mContext, "取消关注失败");
                        }

                        @Override
                        public void onNext(Object o) {
                            handleResult((UserFollowModule)o);
                        }

                        private void handleResult(UserFollowModule module) {
                            // Only ret 0 counts as success; any other value leaves the row as it
                            // is.
                            if(module.getRet() == 0){
                                EventBus.getInstance().post(new FollowChangedEvent(uid, false));
                            }
                        }
                    });
        }else{
            // 关注
            RetrofitNetwork.retrofitAPI.create(API.UserApi.class).addFollow(mApplication.mUserInfo.getUid() + "", uid, null, null)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            ToastUtils.showToast(mContext, "关注失败");
                        }

                        @Override
                        public void onNext(Object o) {
                            handleResult((UserFollowModule)o);
                        }

                        private void handleResult(UserFollowModule module) {
                            if(module.getRet() == 0){
                                EventBus.getInstance().post(new FollowChangedEvent(uid, true));
                            }
                        }
                    });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent , viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Holders come only from inflateViewHolder, so the cast always gets a GoldViewHolder.
        bindGoldItem((GoldViewHolder) holder, position);
    }

    // 第一项使用单独的布局
    @Override
    public int getItemViewType(int position) {
        // Position 0 returns type 0 and any later position returns 1; e.g. position 5 gives 1, so
        // that row uses the normal layout.
        return position > 0 ? 1 : position;
    }

    public GoldViewHolder inflateViewHolder(ViewGroup parent, int viewType){
        View v = null;
        // Both layouts must contain every id that GoldViewHolder looks up, since bindGoldItem uses
        // each view without a null check.
        if(viewType == 0){
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_adapter_gold_item_first,
                    parent, false);
        }else{
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_adapter_gold_item,
                    parent, false);
        }
        return new GoldViewHolder(v);
    }

    /**
     * Caches the views of one row so binding does not look them up again.
     */
    static class GoldViewHolder extends RecyclerView.ViewHolder{

        TextView tvNo;
        ImageView ivNo;
        ImageView ivAvatar;
        TextView tvNickname;
        IconLinearLayout llUserLevel;
        TextView tvValue;
        TextView tvFollow;
        TextView tvFollowed;
        View llUserInfo;
        View flFollow;
        ImageView ivHide;

        public GoldViewHolder(View itemView) {
            super(itemView);
            tvNo = (TextView) itemView.findViewById(R.id.tv_no);
            ivNo = (ImageView) itemView.findViewById(R.id.iv_no);
            ivAvatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
            tvNickname = (TextView) itemView.findViewById(R.id.tv_nickname);
            llUserLevel = (IconLinearLayout) itemView.findViewById(R.id.ll_user_level);
            tvValue = (TextView) itemView.findViewById(R.id.tv_value);
            tvFollow = (TextView) itemView.findViewById(R.id.tv_follow);
            tvFollowed = (TextView) itemView.findViewById(R.id.tv_followed);
            llUserInfo = itemView.findViewById(R.id.ll_user_info);
            flFollow = itemView.findViewById(R.id.fl_follow);
            ivHide = (ImageView) itemView.findViewById(R.id.iv_hide);
        }

        /**
         * Used only for visible rows of other users; it resets the text to "关注" because own rows
         * reuse tvFollow for "隐藏" or "解除".
         */
        public void setFollowState(boolean isFollow){
            if(isFollow){
                tvFollow.setVisibility(View.GONE);
                tvFollowed.setVisibility(View.VISIBLE);
            }else{
                tvFollow.setVisibility(View.VISIBLE);
                tvFollow.setText("关注");
                tvFollowed.setVisibility(View.GONE);
            }
        }
    }

}
