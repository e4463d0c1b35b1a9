/*
 * Profile card shown over a live room for one user, used both on the watching side and on the
 * anchor side. The constructor stores the host context, the application and the user, and decides
 * from the host's activity type which action buttons exist. It then wires the clicks and binds the
 * user with no settings action. Callers can rebind later through bindUserInfo with a
 * UserInfoModule.Method, and can keep the follow button in step through onFollowed and
 * onUnfollowed, which adjust the cached fan count. A click either opens another activity, asks the
 * host activity to act, or sends a follow request whose result is routed back through the host.
 */
package com.elvivio.boluobelle.widget;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.elvivio.boluobelle.BaseActivity;
import com.elvivio.boluobelle.BaseApplication;
import com.elvivio.boluobelle.BaseLiveActivity;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.activity.LivePlayerActivity;
import com.elvivio.boluobelle.activity.LivePublishActivity;
import com.elvivio.boluobelle.activity.LiveRecordActivity;
import com.elvivio.boluobelle.activity.LiveVideoWatchActivity;
import com.elvivio.boluobelle.activity.UserInfoActivity;
import com.elvivio.boluobelle.activity.message.ChatActivity;
import com.elvivio.boluobelle.entity.UserInfo;
import com.elvivio.boluobelle.event.EventBus;
import com.elvivio.boluobelle.event.FollowChangedEvent;
import com.elvivio.boluobelle.network.API;
import com.elvivio.boluobelle.network.RetrofitNetwork;
import com.elvivio.boluobelle.network.retrofitmodule.UserFollowModule;
import com.elvivio.boluobelle.network.retrofitmodule.UserInfoModule;
import com.elvivio.boluobelle.storage.AppLogger;
import com.umeng.analytics.MobclickAgent;

import java.math.RoundingMode;
import java.text.DecimalFormat;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LiveUserInfoDialog extends Dialog implements View.OnClickListener {

    /**
     * Used both for type checks that choose behaviour per host and as the target of casts; most
     * actions do nothing when the host is of another kind.
     */
    private Context context;
    private UserInfo userInfo;

    private ImageView avatarView;
    private TextView nicknameView;
    private TextView idView;
    private TextView locationView;
    private TextView followCountView;
    private TextView fansCountView;
    private TextView creditView;
    private TextView goldView;
    private ImageView defenderAvatarView;
    private TextView followButton;
    private TextView chatButton;
    private IconLinearLayout levelLayout;
    private ImageView authenticateIcon;
    private LinearLayout settingLayout;
    private TextView settingText;
    private FrameLayout defenderLayout;
    private TextView genderView;
    private TextView ageView;
    private View divider;
    private LinearLayout bottomLayout;
    private TextView signView;
    private FrameLayout linkMicLayout;
    private FrameLayout chatLayout;
    private FrameLayout giftLayout;
    private FrameLayout atUserLayout;

    /**
     * Menu action shown in the settings row. Null hides that row; otherwise the method is passed
     * back unchanged to the host's showUserActionMenu.
     */
    private UserInfoModule.Method settingMethod;

    /**
     * Anchor uid sent as the "liveuid" extra when a profile is opened; stays null unless
     * setLiveUid is called.
     */
    private String liveUid;
    /**
     * Only read by initViews during construction, so it decides the link-mic button once.
     */
    private boolean linkMicAllowed = true;//是否允许连麦
    private BaseApplication application;
    private ImageView liangIcon;

    public LiveUserInfoDialog(Context context, BaseApplication application, UserInfo userInfo, boolean linkMicAllowed) {
        super(context, R.style.FullScreenDialog);
        this.setContentView(R.layout.dialog_live_player);

        this.context = context;
        this.application = application;
        this.userInfo = userInfo;
        // These fields must be assigned before initViews, which reads context and linkMicAllowed
        // to choose which buttons are visible.
        this.linkMicAllowed = linkMicAllowed;

        initViews();
        bindClickListeners();
        // The first bind passes no settings method, so the settings row starts invisible.
        bindUserInfo(userInfo, null);
    }

    private void initViews() {
        nicknameView = (TextView) findViewById(R.id.tv_name);
        idView = (TextView) findViewById(R.id.tv_id);
        followButton = (TextView) findViewById(R.id.tv_like);
        avatarView = (ImageView) findViewById(R.id.iv_avatar);

        locationView = (TextView) findViewById(R.id.tv_location);
        followCountView = (TextView) findViewById(R.id.tv_follow);
        fansCountView = (TextView) findViewById(R.id.tv_followed);
        creditView = (TextView) findViewById(R.id.tv_credit);
        goldView = (TextView) findViewById(R.id.tv_gold);
        defenderAvatarView = (ImageView) findViewById(R.id.iv_defender);
        chatButton = (TextView) findViewById(R.id.tv_chat);
        levelLayout = (IconLinearLayout) findViewById(R.id.ll_level);
        authenticateIcon = (ImageView) findViewById(R.id.iv_small_authenticate);
        settingLayout = (LinearLayout) findViewById(R.id.ll_set);
        settingText = (TextView) findViewById(R.id.tv_set);
        defenderLayout = (FrameLayout) findViewById(R.id.fl_defender);
        genderView = (TextView) findViewById(R.id.tv_gender);
        ageView = (TextView) findViewById(R.id.tv_age);
        divider = (View) findViewById(R.id.view_line);
        bottomLayout = (LinearLayout) findViewById(R.id.linear_bottom);
        signView = (TextView) findViewById(R.id.tv_sign);
        chatLayout = (FrameLayout) findViewById(R.id.fl_chat);
        linkMicLayout = (FrameLayout) findViewById(R.id.fl_link_mic);
        giftLayout = (FrameLayout) findViewById(R.id.fl_send_gift);
        atUserLayout = (FrameLayout) findViewById(R.id.fl_at_user);
        liangIcon = (ImageView) findViewById(R.id.iv_liang);
        // 主播端隐藏私聊按钮，满足条件时显示连麦按钮
        if (context instanceof LivePublishActivity) {
            chatLayout.setVisibility(View.GONE);
            // The link-mic button is shown only when the anchor's type mode equals 1 and the
            // caller allowed it; otherwise it keeps the visibility set in the layout.
            if (((LivePublishActivity) context).getTypeMode() == 1 && linkMicAllowed) {
                linkMicLayout.setVisibility(View.VISIBLE);
            }
        }
        // 仅观看端和主播端显示@按钮
        if (context instanceof LivePlayerActivity || context instanceof LivePublishActivity) {
            atUserLayout.setVisibility(View.VISIBLE);
        } else {
            atUserLayout.setVisibility(View.GONE);
        }
    }

    private void bindClickListeners() {
        followButton.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        chatButton.setOnClickListener(this);
        defenderLayout.setOnClickListener(this);
        settingLayout.setOnClickListener(this);
        linkMicLayout.setOnClickListener(this);
        giftLayout.setOnClickListener(this);
        atUserLayout.setOnClickListener(this);
    }

    /**
     * 主播uid
     *
     * @param uid
     */
    public void setLiveUid(String uid) {
        liveUid = uid;
    }

    /**
     * Counts below 10000 print as plain integers; larger ones are divided by 10000, floored to one
     * decimal and suffixed with W. For example, 12345 gives 1.2345, shown as "1.2W", and 19999
     * gives "1.9W", not "2W". 10000 gives "1W", because no trailing zero is forced. A grouping
     * size of zero keeps large quotients free of separators, so 1234567000 becomes "123456.7W".
     */
    private String formatCount(long count) {
        StringBuilder result = new StringBuilder();
        DecimalFormat decimalFormat = new DecimalFormat();
        decimalFormat.setMaximumFractionDigits(1);
        decimalFormat.setGroupingSize(0);
        decimalFormat.setRoundingMode(RoundingMode.FLOOR);

        return (count >= 10000) ? result.append(decimalFormat.format((double) count / 10000)).append("W").toString() : result.append(count).toString();
    }

    /**
     * The uid is matched against the shown user's uid as a string, so events for other users are
     * ignored. On a match, the card marks the user as followed and adds one fan locally, without
     * another network request.
     */
    public void onFollowed(String uid) {
        if (userInfo == null || TextUtils.isEmpty(uid))
            return;

        if (uid.equals("" + userInfo.getUid())) {
            userInfo.setFollow(true);
            userInfo.setSum_fans(userInfo.getSum_fans() + 1);
            refreshFollowState();
        }
    }

    public void onUnfollowed(String uid) {
        if (userInfo == null || TextUtils.isEmpty(uid))
            return;

        if (uid.equals("" + userInfo.getUid())) {
            userInfo.setFollow(false);
            // The count stops at zero, so an unfollow on a card that already shows no fans leaves
            // it at 0.
            if (userInfo.getSum_fans() > 0)
                userInfo.setSum_fans(userInfo.getSum_fans() - 1);
            refreshFollowState();
        }
    }

    private void refreshFollowState() {
        if (userInfo != null) {
            fansCountView.setText(formatCount(userInfo.getSum_fans()));
            // The card never shows the followed label on the logged-in user's own profile, even if
            // isFollow is true.
            if (userInfo.isFollow() && userInfo.getUid() != application.mUserInfo.getUid())
                followButton.setText("已关注");
            else
                followButton.setText("关注");
        }
    }

    /**
     * Can be called again to replace the shown user. A null user sets the fields to null and
     * leaves every view as it was, so onClick then ignores all buttons.
     */
    public void bindUserInfo(UserInfo userInfo, UserInfoModule.Method method) {
        this.userInfo = userInfo;
        this.settingMethod = method;

        if (userInfo != null) {
            Glide.with(context).load(this.userInfo.getAvatar()).bitmapTransform(new Transformation[]{new CropCircleTransformation(Glide.get(context).getBitmapPool())}).diskCacheStrategy(DiskCacheStrategy.ALL).into(avatarView);
            nicknameView.setText(this.userInfo.getNickname());
            // The ID line uses getUidOrX rather than the raw uid.
            idView.setText("ID:" + this.userInfo.getUidOrX());
            AppLogger.info("LivePlayerDialog.gender=" + this.userInfo.getGender());

            locationView.setText(this.userInfo.getCity());
            creditView.setText(formatCount(this.userInfo.getCredits()));
            goldView.setText(formatCount(this.userInfo.getSum_gold()));
            refreshFollowState();
            followCountView.setText(formatCount(this.userInfo.getSum_follow()));
            // When getMost_dealing returns null the defender slot is hidden; otherwise that user's
            // avatar is loaded in the same circular form as the main one.
            if (this.userInfo.getMost_dealing() == null) {
                defenderLayout.setVisibility(View.GONE);
            } else {
                defenderLayout.setVisibility(View.VISIBLE);
                Glide.with(context).load(this.userInfo.getMost_dealing().getAvatar()).bitmapTransform(new Transformation[]{new CropCircleTransformation(Glide.get(context).getBitmapPool())}).diskCacheStrategy(DiskCacheStrategy.ALL).into(defenderAvatarView);
            }
            // An empty sign leaves the view's current text in place rather than clearing it.
            if (!TextUtils.isEmpty(this.userInfo.getSign())) {
                signView.setText(this.userInfo.getSign());
            }
            ageView.setText(this.userInfo.getAge() + "，");
            // Gender 1 is shown as male; every other value falls to female.
            if (this.userInfo.getGender() == 1) {
                genderView.setText("男，");
            } else {
                genderView.setText("女，");
            }

            // The icon next to the name follows getIco().isBeautiful(), and is removed from the
            // layout with GONE when that is false.
            if (userInfo.getIco().isBeautiful()) {
                liangIcon.setVisibility(View.VISIBLE);
            } else {
                liangIcon.setVisibility(View.GONE);
            }

            // The authentication icon shows only for a status of exactly 20; any other status
            // hides it.
            if (userInfo.getAuthenticate().getStatus() == 20) {
                authenticateIcon.setVisibility(View.VISIBLE);
            } else {
                authenticateIcon.setVisibility(View.GONE);
            }

            levelLayout.setGrade(application, userInfo.getGrade());
            levelLayout.setImagesVisible(userInfo.getIco(), false);
            // INVISIBLE rather than GONE keeps the row's space, so the layout does not shift
            // between cards with and without a settings action.
            if (settingMethod != null) {
                settingLayout.setVisibility(View.VISIBLE);
                settingText.setText(settingMethod.getText());
            } else {
                settingLayout.setVisibility(View.INVISIBLE);
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void setViewBackground(TextView textView, Drawable drawable) {
        // setBackground exists from API 16 on; this picks the older setBackgroundDrawable on API
        // 16 and below and setBackground above.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
            textView.setBackgroundDrawable(drawable);
        } else {
            textView.setBackground(drawable);
        }
    }

    @Override
    public void onClick(View view) {
        // Every button is ignored until a user is bound.
        if (userInfo != null) {
            switch (view.getId()) {
                case R.id.iv_avatar: {
                    MobclickAgent.onEvent(context, "live_user", "进入个人中心");
                    // The profile opens only from the three viewer-side activities, and on
                    // LivePlayerActivity only when isLinkingBlocked(true) returns false. The
                    // result comes back to the host under request code 26, and the card closes.
                    if ((context instanceof LivePlayerActivity || context instanceof LiveRecordActivity || context instanceof LiveVideoWatchActivity) && (!(context instanceof LivePlayerActivity) || !((LivePlayerActivity) context).isLinkingBlocked(true))) {
                        Intent intent = new Intent(context, UserInfoActivity.class);
                        intent.putExtra("uid", userInfo.getUid());
                        intent.putExtra("liveuid", liveUid);
                        ((Activity) context).startActivityForResult(intent, 26);
                        dismiss();
                    }
                }
                break;

                case R.id.tv_chat: {
                    // 私聊
                    MobclickAgent.onEvent(context, "live_user", "私聊");
                    // When the host is a BaseActivity and the shown user is the logged-in one, a
                    // toast refuses the chat. In every other case, a LivePlayerActivity host must
                    // first pass the isLinkingBlocked gate; then ChatActivity opens with the uid
                    // sent both as a number and as the jid string. Unlike the avatar path, the
                    // card stays open.
                    if (context instanceof BaseActivity && application.mUserInfo.getUid() == userInfo.getUid()) {
                        ((BaseActivity)context).showCustomToast("不能私聊自己");
                    } else if (!(context instanceof LivePlayerActivity) || !((LivePlayerActivity) context).isLinkingBlocked(true)) {
                        Intent intent = new Intent(context, ChatActivity.class);
                        intent.putExtra("uid", userInfo.getUid());
                        intent.putExtra("jid", "" + userInfo.getUid());
                        intent.putExtra("nickname", userInfo.getNickname());
                        intent.putExtra("avatar", userInfo.getAvatar());
                        intent.putExtra("icon", userInfo.getMessageIcon());
                        intent.putExtra("my_avatar",((BaseActivity)context).mApplication.mUserInfo.getAvatar());
                        ((BaseActivity) context).startActivityForResult(intent, 1);
                    }
                    break;
                }

                case R.id.tv_like:
                    // 关注
                    MobclickAgent.onEvent(context, "live_user", "关注");
                    // Uses the same self-check as chat. For a user not yet followed, addFollow is
                    // sent on an io thread with both uids and the host's two live ids, and its
                    // result is handled on the main thread.
                    if (context instanceof BaseActivity && application.mUserInfo.getUid() == userInfo.getUid()) {
                        ((BaseActivity)context).showCustomToast("不能关注自己");
                    } else if (userInfo.isFollow()) {
                        AppLogger.info("delFollow");
                    } else {
                        AppLogger.info("addFollow");
                        // Viewer-side hosts are cast to BaseLiveActivity to read the live id and
                        // liveId2. A host in this list that is not one would throw here.
                        if (context instanceof LivePlayerActivity || context instanceof LiveRecordActivity || context instanceof LiveVideoWatchActivity) {
                            final BaseLiveActivity liveActivity = (BaseLiveActivity) context;
                            RetrofitNetwork.retrofitAPI.create(API.UserApi.class).addFollow("" + application.mUserInfo.getUid(), "" + userInfo.getUid(), liveActivity.getLiveId(), liveActivity.liveId2)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Subscriber() {
                                    @Override
                                    public void onCompleted() {

                                    }

                                    @Override
                                    public void onError(Throwable e) {

                                    }

                                    @Override
                                    public void onNext(Object result) {
                                        // Only onNext acts. The raw result is cast to
                                        // UserFollowModule because the Subscriber is untyped.
                                        handleFollowResult((UserFollowModule) result);
                                    }

                                    private void handleFollowResult(UserFollowModule userFollowModule) {
                                        // Replies that the host's isCorrectRet rejects end here,
                                        // so no toast or event follows.
                                        if (!liveActivity.isCorrectRet(userFollowModule)) {
                                            return;
                                        }
                                        // The update goes through the activity's rechargeDialog
                                        // field, not this instance, so it reaches whichever card
                                        // the activity currently holds. onFollowed then ignores it
                                        // if that card shows someone else.
                                        liveActivity.rechargeDialog.onFollowed(userFollowModule.getFollow_uid());
                                        Toast.makeText(liveActivity, "已关注", Toast.LENGTH_SHORT).show();
                                        // Posting FollowChangedEvent on the app's EventBus tells
                                        // other subscribers about the new follow.
                                        EventBus.getInstance().post(new FollowChangedEvent(userFollowModule.getFollow_uid(), true));
                                    }
                                });
                        }

                        // Anchor-side version of the same request, using the publish activity's
                        // live id and liveId2.
                        if (context instanceof LivePublishActivity) {
                            final LivePublishActivity publishActivity = (LivePublishActivity) context;
                            RetrofitNetwork.retrofitAPI.create(API.UserApi.class).addFollow("" + application.mUserInfo.getUid(), "" + userInfo.getUid(), publishActivity.getLiveId(), publishActivity.liveId2)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Subscriber() {
                                    @Override
                                    public void onCompleted() {

                                    }

                                    @Override
                                    public void onError(Throwable e) {

                                    }

                                    @Override
                                    public void onNext(Object result) {
                                        handleFollowResult((UserFollowModule) result);
                                    }

                                    private void handleFollowResult(UserFollowModule userFollowModule) {
                                        if (!publishActivity.isCorrectRet(userFollowModule)) {
                                            return;
                                        }
                                        // As on the viewer side, the update goes to the host's
                                        // rechargeDialog card, and onFollowed there ignores it
                                        // unless that card shows the followed uid.
                                        publishActivity.rechargeDialog.onFollowed(userFollowModule.getFollow_uid());
                                        Toast.makeText(publishActivity, "已关注", Toast.LENGTH_SHORT).show();
                                        EventBus.getInstance().post(new FollowChangedEvent(userFollowModule.getFollow_uid(), true));
                                    }
                                });

                        }
                    }
                    break;

                case R.id.ll_set:
                    // The row can be tapped only when a settings method was bound, since INVISIBLE
                    // views take no clicks. The host receives the uid and that method to build its
                    // menu.
                    if (context instanceof BaseLiveActivity) {
                        ((BaseLiveActivity) context).showUserActionMenu(userInfo.getUid(), settingMethod);
                    }
                    break;

                case R.id.fl_link_mic:
                    // The button is only visible on the anchor side, and the card closes after
                    // handing the user to showLinkMicInvite.
                    if (context instanceof LivePublishActivity) {
                        ((LivePublishActivity) context).showLinkMicInvite(this.userInfo);
                        dismiss();
                    }
                    break;

                case R.id.fl_defender:
                    // Opens the profile of the user returned by getMost_dealing, only on
                    // LivePlayerActivity and behind the same isLinkingBlocked gate; this card
                    // stays open.
                    if (context instanceof LivePlayerActivity && userInfo.getMost_dealing() != null) {
                        if (!((LivePlayerActivity) context).isLinkingBlocked(true)) {
                            Intent intent = new Intent(context, UserInfoActivity.class);
                            intent.putExtra("uid", userInfo.getMost_dealing().getUid());
                            intent.putExtra("liveuid", liveUid);
                            ((Activity) context).startActivityForResult(intent, 26);
                        }
                    }
                    break;

                case R.id.fl_send_gift:
                    // The card is dismissed before the host opens its gift panel for this user;
                    // the host is cast to BaseLiveActivity without a type check.
                    dismiss();
                    ((BaseLiveActivity) context).showGiftPanel(userInfo);
                    break;

                case R.id.fl_at_user:
                    // Same order as the gift button: dismiss first, then hand the user to the
                    // host's mentionUser.
                    dismiss();
                    ((BaseLiveActivity) context).mentionUser(userInfo);
                    break;
            }
        }
    }
}
