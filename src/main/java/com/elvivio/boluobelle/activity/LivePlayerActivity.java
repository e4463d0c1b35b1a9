/*
 * Runs the viewer side of a live room. It reads the launch intent, starts the stream through
 * LivePlayerController, registers the viewer with the room through the LiveApi addUser call, and
 * then fills the screen from the returned room info in applyLiveInfo. Most room changes go through
 * enterLive: a vertical swipe in the RecyclerViewPager, a family or list pick, a broadcast jump or
 * a pop from liveStack. enterLive leaves the old chat room and server room, clears per-room state
 * in resetLiveState and registers with the next room. The first rendered frame and the first
 * successful addUser together open a one-time gate that starts the guides and the praise and loop
 * timers. Link-mic invitations, follow prompts, sharing and the game window all work through
 * dialogs and callbacks on the same shared fields, and the Rx subscriptions collected in
 * subscriptions are cancelled in onDestroy.
 */
package com.elvivio.boluobelle.activity;

import android.annotation.TargetApi;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.reflect.TypeToken;
import com.elvivio.boluobelle.BaseApplication;
import com.elvivio.boluobelle.BaseLiveActivity;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.common.AnchoredTip;
import com.elvivio.boluobelle.common.DateFormatter;
import com.elvivio.boluobelle.common.GuideBase;
import com.elvivio.boluobelle.common.HttpClientHolder;
import com.elvivio.boluobelle.common.ImageLoader;
import com.elvivio.boluobelle.common.LivePlayerController;
import com.elvivio.boluobelle.common.LiveTaskGuide;
import com.elvivio.boluobelle.common.MessageSender;
import com.elvivio.boluobelle.storage.ApiConfig;
import com.elvivio.boluobelle.storage.AppLogger;
import com.elvivio.boluobelle.storage.Prefs;
import com.elvivio.boluobelle.dialog.LiveTaskDialog;
import com.elvivio.boluobelle.entity.BaseUserInfo;
import com.elvivio.boluobelle.entity.Gpmsg;
import com.elvivio.boluobelle.entity.LinkMicInfo;
import com.elvivio.boluobelle.entity.LiveActiveInfo;
import com.elvivio.boluobelle.entity.LiveFamilyUserInfo;
import com.elvivio.boluobelle.entity.LiveGameInfo;
import com.elvivio.boluobelle.entity.LiveInfo;
import com.elvivio.boluobelle.entity.LivePlayerInfo;
import com.elvivio.boluobelle.entity.LiveRedPackageInfo;
import com.elvivio.boluobelle.entity.LiveUserInfo;
import com.elvivio.boluobelle.entity.RankTagInfo;
import com.elvivio.boluobelle.entity.RechargeInfo;
import com.elvivio.boluobelle.entity.TagGiftInfo;
import com.elvivio.boluobelle.entity.TextStickerInfo;
import com.elvivio.boluobelle.entity.UserInfo;
import com.elvivio.boluobelle.event.BindPhoneEvent;
import com.elvivio.boluobelle.event.BusProvider;
import com.elvivio.boluobelle.event.FollowChangedEvent;
import com.elvivio.boluobelle.event.GuardianEvent;
import com.elvivio.boluobelle.event.LiveOverEvent;
import com.elvivio.boluobelle.event.PayResultEvent;
import com.elvivio.boluobelle.event.ShareEvent;
import com.elvivio.boluobelle.network.API;
import com.elvivio.boluobelle.network.RetrofitNetwork;
import com.elvivio.boluobelle.network.retrofitmodule.BaseModule;
import com.elvivio.boluobelle.network.retrofitmodule.BaseSelfModule;
import com.elvivio.boluobelle.network.retrofitmodule.LinkMicApplyListModule;
import com.elvivio.boluobelle.network.retrofitmodule.LiveAddUserModule;
import com.elvivio.boluobelle.network.retrofitmodule.UserFollowModule;
import com.elvivio.boluobelle.recycle.adapter.GiftAdapter;
import com.elvivio.boluobelle.recycle.adapter.LiveChatAdapter;
import com.elvivio.boluobelle.recycle.adapter.LiveFamilyAdapter;
import com.elvivio.boluobelle.recycle.adapter.LiveGameAdapter;
import com.elvivio.boluobelle.recycle.adapter.SwitchLiveAdapter;
import com.elvivio.boluobelle.share.SessionManager;
import com.elvivio.boluobelle.utils.ActivityUtils;
import com.elvivio.boluobelle.utils.ClickGuard;
import com.elvivio.boluobelle.utils.DensityUtils;
import com.elvivio.boluobelle.utils.JsonHelper;
import com.elvivio.boluobelle.utils.LiveGameManager;
import com.elvivio.boluobelle.utils.LivePlayerLauncher;
import com.elvivio.boluobelle.utils.StickerPager;
import com.elvivio.boluobelle.utils.StringUtils;
import com.elvivio.boluobelle.utils.TagGiftManager;
import com.elvivio.boluobelle.utils.ToastUtils;
import com.elvivio.boluobelle.utils.TouchClickHelper;
import com.elvivio.boluobelle.utils.ViewGuideHelper;
import com.elvivio.boluobelle.widget.ConfirmDialog;
import com.elvivio.boluobelle.widget.EmoticonsEditText;
import com.elvivio.boluobelle.widget.FavorActiveLayout;
import com.elvivio.boluobelle.widget.FavorButton;
import com.elvivio.boluobelle.widget.FavorLayout;
import com.elvivio.boluobelle.widget.HeatLayout;
import com.elvivio.boluobelle.widget.InviteLinkMicDialog;
import com.elvivio.boluobelle.widget.KeyboardLayout;
import com.elvivio.boluobelle.widget.LinkMicApplyDialog;
import com.elvivio.boluobelle.widget.LiveAnchorPkLayout;
import com.elvivio.boluobelle.widget.LiveAvatarLevelLayout;
import com.elvivio.boluobelle.widget.LiveGameDialog;
import com.elvivio.boluobelle.widget.LiveGameWindowLayout;
import com.elvivio.boluobelle.widget.LiveOverPopup;
import com.elvivio.boluobelle.widget.LivePlayGameWithLiveOverLayout;
import com.elvivio.boluobelle.widget.LiveRecommendLayout;
import com.elvivio.boluobelle.widget.LiveUnavailablePopup;
import com.elvivio.boluobelle.widget.RechargeVipDialog;
import com.elvivio.boluobelle.widget.ReportPopup;
import com.elvivio.boluobelle.widget.UserDefenderDialog;
import com.elvivio.boluobelle.widget.recyclerviewpager.RecyclerViewPager;
import com.elvivio.boluobelle.wxapi.WXEntryActivity;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.squareup.otto.Subscribe;
import com.tencent.tauth.Tencent;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Stack;
import java.util.concurrent.TimeUnit;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.schedulers.Schedulers;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Many fields used here come from BaseLiveActivity, such as the chat and animation queues,
 * lastSendTime, liveId2, the share strings and the gift and danmu views. This class fills them
 * from each room's addUser answer and clears them in resetLiveState when the room changes.
 */
public class LivePlayerActivity extends BaseLiveActivity
        implements View.OnClickListener {
    /**
     * The three guide tips are created only by showGiftGuide, showShareGuide and showFollowGuide,
     * and stay null until then. fadeOutTip ignores null, so hideGuideViews and the fade calls in
     * onClick work before any tip exists.
     */
    private TextView shareGuideView, followGuideView, giftGuideView, reportButton, userNameView;
    private ImageView exitButton, avatarView4, authenticateView, giftButton, shareButton, hideButton, showButton, chatButton, taskButton, gameButton;
    private FavorButton followButton;
    private LiveAvatarLevelLayout levelView;
    private RelativeLayout rootLayout2;
    private LinearLayout mainLayout;
    private ImageView loadingImage, bottomBgImage, firstRechargeImage;
    private RelativeLayout.LayoutParams centerLayoutParams, marginLayoutParams;
    private KeyboardLayout keyboardLayout;
    private LivePlayerController livePlayer;
    private RelativeLayout topLayout;
    private LinearLayout animLayout;
    private FrameLayout liveFrame;
    private RelativeLayout rewardAnimLayout;
    private ImageView likeButton;
    private View backgroundView;
    private LinearLayout creditLayout;
    /**
     * Created lazily for the current anchor's uid. applyLiveInfo sets it back to null, so the
     * first open after a room switch builds a dialog for the new anchor. onDataRecv passes it the
     * ranking tags.
     */
    private UserDefenderDialog defenderDialog;
    private LiveTaskDialog liveTaskDialog;
    /**
     * Read from the launch intent. When the first addUser answer in init has ret 2, this flag
     * makes the activity open the anchor's profile and finish, instead of showing the
     * LiveUnavailablePopup.
     */
    private boolean fromH5;
    private LivePlayerInfo playerInfo;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    /**
     * The live-over popup, created in uploadNextImage when the live ends outside a game. onDestroy
     * dismisses it if it is still showing.
     */
    private LiveOverPopup enterPopup;
    private LiveUnavailablePopup addUserPopup;
    private ReportPopup reportDialog;
    private InviteLinkMicDialog linkMicDialog;
    private RechargeVipDialog rechargeVipDialog;
    private RelativeLayout loadingLayout;
    private LinearLayout loadingContainer;
    private ImageView loadExitButton;
    private TextView loadingBigText;
    private ImageView linkMicButton;
    private TextView loadingSmallText;
    private ProgressBar loadingProgress;
    private TextView loadingActionText;
    private RecyclerViewPager viewPager;
    /**
     * True when the app holds no live list or a list of one room. In that case the swipe pager
     * stays hidden, the background touch view consumes touches, and game pages get rtmpUrl rather
     * than the rtmp of mApplication.mLives at mPosition.
     */
    private boolean singleLive;
    private SwitchLiveAdapter liveAdapter;
    /**
     * Countdown for a pending link-mic invitation. It is cancelled by onStickerQueued and
     * respondLinkMic, or by itself after tick 60 in onGiftStarted.
     */
    private Subscription linkMicTimer;
    private boolean isPlayerReady;
    /**
     * Progress ticker started when playback fails during a fresh entry. The error handler starts a
     * new one only when none is running, and onDestroy cancels it.
     */
    private Subscription loadingTimer;
    /**
     * Each animator is built on first use and then reused. They move the family list horizontally
     * by 65 dp, in and out.
     */
    private AnimatorSet slideInAnimator, slideOutAnimator;
    private LinkMicApplyDialog linkMicListDialog;
    private LiveGameWindowLayout gameWindowLayout;
    private LivePlayGameWithLiveOverLayout gameOverLayout;
    private LiveRecommendLayout recommendLayout;
    /**
     * Makes showFollowPrompt ask at most once per room. It is reset on every entry and switch,
     * together with lastSendTime, which restarts the prompt's clock.
     */
    private boolean followPrompted;
    private boolean hasLiveOver;
    private int giftComboCount;
    /**
     * Comes from the room answer's anonymity flag. showAnonymousGiftTip clears it after showing,
     * so the tip appears at most once per answer.
     */
    private boolean anonymousGift;
    private TelephonyManager telephonyManager;
    private PhoneStateListener phoneStateListener;

    /**
     * Uid of the room being watched. It starts from the intent extra "id" and is replaced on each
     * switch. getLiveId falls back to it until the room info has a user uid above 0, and
     * delUserFromLive uses it to leave the room on the server.
     */
    private int anchorUid = 0;
    private String rtmpUrl = "";
    private int viewerCount = 0;
    protected LiveInfo liveInfo = new LiveInfo();
    private boolean isBackgroundShown = true;
    /**
     * True from a fresh entry until the loading cover finishes fading in onPlayerStarted. While it
     * is true, player errors show the loading failure path instead of retrying, page swipes are
     * ignored, and a ret 2 from addUser shows the unavailable popup instead of skipping to another
     * room.
     */
    private boolean isEnteringNewLive = true;
    /**
     * Praise progress, in 100 ms ticks of startLikeCountdown. The praise tap works only once this
     * reaches FavorButton.maxProgress, and a tap sets it back to 0.
     */
    private int praiseCount = 0;
    /**
     * Praise wait from the room info. applyLiveInfo multiplies it by 10 into
     * FavorButton.maxProgress, because the countdown ticks every 100 ms.
     */
    private int praiseCountdown = 10;
    private String liveNotice = "";
    /**
     * Set when a swipe, or skipping a room that could not be entered, switches rooms without the
     * loading cover. onPlayerStarted uses it to clear the pager's loading mark, and clears it at
     * its end.
     */
    private boolean isSwitching = false;
    /**
     * Starts true, and resetLiveState sets it false on every switch. The guide conditions built in
     * scheduleGuides read it.
     */
    private boolean isGuideEnabled = true;
    /**
     * Set by exitLive before it releases the player, so onDestroy does not release the player a
     * second time. It is volatile, so a write from one thread is seen by a read on another.
     */
    public volatile boolean isExiting = false;
    /**
     * Rooms to return to. A jump from a broadcast or a red packet pushes the current room, and
     * handleBackPress pops and re-enters the top room before it ever leaves the activity.
     */
    private Stack<LiveInfo> liveStack = new Stack<>();
    /**
     * Keeps the completion notice to one per playback start. onPlayerStarted clears it, and
     * onDestroy sets it so that a late completion callback adds nothing.
     */
    private boolean isCompleted = false;
    private boolean isBuffering = false;
    /**
     * Direction of the last swipe, true for a move to a higher page. onAddUserResult uses it to
     * pick which neighbouring room replaces a room whose addUser answer had ret 2.
     */
    private boolean isNextDirection = true;
    /**
     * Set when the live ends while a game is open, and sent to game pages as the "liveend" extra.
     * resetLiveState clears it.
     */
    private boolean isLiveEnded = false;
    /**
     * 2002 when the launch data carries link-mic info and 2001 otherwise. It is passed to
     * LivePlayerController, and delUserFromLive uses it to choose the form of the leave call.
     */
    private int linkMicType = 2001;
    /**
     * isLinkMicReady, isAddUserDone and isGuideAllowed form a gate with two signals. The first
     * flag is set when the loading cover has faded, the second when the first addUser in init
     * succeeds. Whichever comes second calls startLiveGuides while isGuideAllowed holds.
     * startLiveGuides clears all three flags, so the guides and timers start only once per
     * activity.
     */
    private boolean isLinkMicReady = false;
    private boolean isAddUserDone = false;
    private boolean isGuideAllowed = true;
    /**
     * The timers and addUser calls added here are unsubscribed in onDestroy, skipping any that are
     * null or already finished.
     */
    private ArrayList<Subscription> subscriptions = new ArrayList<>();

    /**
     * Keeps the screen on while watching. Views and listeners are built before init, because init
     * reads them. The bus registration comes last and is undone in onDestroy.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_live_player);

        initViews();
        initEvents();

        // With the changed main UI and theme 1, the follow button takes the theme's praise
        // background.
        if (mApplication.mMainUiChanged) {
            if (mApplication.mPreload.getTheme() == 1) {
                followButton.setBackgroundResource(R.drawable.ic_live_theme_praise);
            }
        }

        init();

        BaseApplication.addDestroyActivity(this, "LivePlayerActivity");
        BusProvider.getInstance().register(this);
    }

    /**
     * Returns the anchor uid as a string. It prefers the room user's uid when that is above 0, so
     * before the first addUser answer it yields the intent's uid: extra id 1234 gives "1234".
     */
    @Override
    public String getLiveId() {
        return "" + (liveInfo.getUser().getUid() > 0 ? liveInfo.getUser().getUid() : anchorUid);
    }

    @Override
    public BaseUserInfo checkApplicationCache() {
        if (liveInfo != null) {
            return liveInfo.getUser();
        }

        return null;
    }

    /**
     * Uses the same fallback as getLiveId but reads getUidOrX. Its result fills the _uid_
     * placeholder in the share texts.
     */
    private String getAnchorUidString() {
        return "" + (liveInfo.getUser().getUidOrX() > 0 ? liveInfo.getUser().getUidOrX() : anchorUid);
    }

    /**
     * Handles the end of a live. livePlayer.onLiveEnd runs in every case, but the end screens
     * appear only when the first argument matches lastGiftName, which applyLiveInfo sets from the
     * room's begin_live value. Afterwards the magic ball stops and the recharge and link-mic
     * dialogs close.
     */
    @Override
    protected void uploadNextImage(String str, String str2) {
        boolean isLiveOver = DateFormatter.isSame(str, lastGiftName);
        livePlayer.onLiveEnd();
        if (isLiveOver) {
            // With the game dialog showing or the floating game window visible, the end is shown
            // inside the game overlay and posted on the bus as LiveOverEvent. Otherwise a
            // full-screen LiveOverPopup covers the room, unless the activity is already finishing.
            if (bannerView != null && (bannerView.isShowing() || gameWindowLayout.getVisibility() == View.VISIBLE)) {
                isLiveEnded = true;
                gameOverLayout.setVisibility(View.VISIBLE);
                gameOverLayout.setLiveOverInfo(anchorAvatarUrl);
                BusProvider.getInstance().post(new LiveOverEvent(anchorAvatarUrl));
            } else if (!isFinishing()) {
                enterPopup = new LiveOverPopup(this, mApplication);
                enterPopup.setPlayerInfo(playerInfo);
                enterPopup.showAtLocation(rootLayout2, 119, 0, 0);
            }
        }

        stopMagicBall();
        dismissGoldDialog();
        hideLiveOverlays();
    }

    /**
     * Opens the gift panel by simulating a tap on the gift button, so the 500 ms tap guard and the
     * checks in onClick apply here too.
     */
    public void isRecordActivity() {
        giftButton.performClick();
    }

    /**
     * Binds this layout's views, many of them into fields inherited from BaseLiveActivity. It then
     * calls the base setup helpers for the animation, danmu, car, reward and effect layouts.
     */
    @Override
    protected void initViews() {
        initChatViews();
        initMagicBall();

        AppLogger.info("LivePlayerActivity.initViews-------");
        goldTextView = (TextView) findViewById(R.id.tv_credit);
        followText = (TextView) findViewById(R.id.tv_live_num);
        reportButton = (TextView) findViewById(R.id.tv_report);
        avatarView4 = (ImageView) findViewById(R.id.civ_main);
        authenticateView = (ImageView) findViewById(R.id.iv_authenticate);
        giftButton = (ImageView) findViewById(R.id.bt_gift);
        chatButton = (ImageView) findViewById(R.id.bt_chat);
        taskButton = (ImageView) findViewById(R.id.bt_task);
        hideButton = (ImageView) findViewById(R.id.bt_hide);
        showButton = (ImageView) findViewById(R.id.bt_show);
        followButton = (FavorButton) findViewById(R.id.bt_follow);
        shareButton = (ImageView) findViewById(R.id.bt_share);
        gameButton = (ImageView) findViewById(R.id.bt_game);
        mainLayout = (LinearLayout) findViewById(R.id.linear_main);
        rootLayout2 = (RelativeLayout) findViewById(R.id.rl_root);
        backgroundView = findViewById(R.id.view_background);
        loadingImage = (ImageView) findViewById(R.id.giv_loading);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        userNameView = (TextView) findViewById(R.id.tv_user_name);
        exitButton = (ImageView) findViewById(R.id.iv_exit);
        favorView = (FavorLayout) findViewById(R.id.favor_zan);
        loadingLayout = (RelativeLayout) findViewById(R.id.rl_loading);
        loadingContainer = (LinearLayout) findViewById(R.id.linear_loading);
        loadingBigText = (TextView) findViewById(R.id.tv_loading_big);
        loadingSmallText = (TextView) findViewById(R.id.tv_loading_small);
        loadingActionText = (TextView) findViewById(R.id.tv_loading_action);
        loadingProgress = (ProgressBar) findViewById(R.id.progress_loading);
        loadExitButton = (ImageView) findViewById(R.id.iv_load_exit);
        keyboardLayout = (KeyboardLayout) findViewById(R.id.rl_main_bg);
        animLayout = (LinearLayout) findViewById(R.id.linear_anim);
        rewardAnimLayout = (RelativeLayout) findViewById(R.id.rl_reward_anim);
        topLayout = (RelativeLayout) findViewById(R.id.rl_top);
        creditLayout = (LinearLayout) findViewById(R.id.linear_credit);
        levelView = (LiveAvatarLevelLayout) findViewById(R.id.ll_level);
        likeButton = (ImageView) findViewById(R.id.iv_live_like);
        heatLayout = (HeatLayout) findViewById(R.id.heat_layout);
        favorActiveView = (FavorActiveLayout) findViewById(R.id.favor_active_layout);
        anchorPkLayout = (LiveAnchorPkLayout) findViewById(R.id.live_anchor_pk_layout);
        fireImage = (ImageView) findViewById(R.id.iv_fire);
        bottomBgImage = (ImageView) findViewById(R.id.iv_live_bg_bottom);
        viewPager = (RecyclerViewPager) findViewById(R.id.recycler_viewpager);
        countTextView = (TextView) findViewById(R.id.tv_publisher_uid);
        goldText = (TextView) findViewById(R.id.tv_liang);
        effectContainer = (FrameLayout) findViewById(R.id.frame_publisher_uid);
        bottomContainer = (LinearLayout) findViewById(R.id.linear_publisher_uid);
        danmuContainer = (FrameLayout) findViewById(R.id.frame_liang);
        chatRecycler = (RecyclerView) findViewById(R.id.recycler_family);
        familyIconView = (ImageView) findViewById(R.id.iv_family_avatar);
        familyLayout = (LinearLayout) findViewById(R.id.linear_family);
        familyNameText = (TextView) findViewById(R.id.tv_family_name);
        liveFrame = (FrameLayout) findViewById(R.id.frame_live);
        linkMicButton = (ImageView) findViewById(R.id.iv_link_mic);
        firstRechargeImage = (ImageView) findViewById(R.id.iv_live_first_recharge);
        gameWindowLayout = (LiveGameWindowLayout) findViewById(R.id.live_game_window_layout);
        gameOverLayout = (LivePlayGameWithLiveOverLayout) findViewById(R.id.game_with_live_over_layout);
        recommendLayout = (LiveRecommendLayout) findViewById(R.id.live_recommend_layout);
        initFireAndRewardViews();
        initDanmuLayouts();
        initGiftAnimViews();
        initCarAnimLayouts();
        initHandGiftDrawLayout();
        bindBroadcastViews();
        initLevelUpLayouts();
        initRewardLayouts();
        initCarJoinLayouts();
        initMagicBallLayout();
        initPreciousGiftLayout();
        initSelfGiftAnimLayout();
        initEffectLayouts();
    }

    /**
     * Brings the first-recharge icon in line with the user's is_show_first_recharge flag, in both
     * directions, and then resumes the player. onPause pauses the player.
     */
    @Override
    protected void onResume() {
        super.onResume();

        MobclickAgent.a(getClass().getSimpleName());
        MobclickAgent.b(this);
        if (firstRechargeImage.getVisibility() == View.GONE && mApplication.mUserInfo.getJudge().is_show_first_recharge()) {
            firstRechargeImage.setVisibility(View.VISIBLE);
        }
        if (firstRechargeImage.getVisibility() == View.VISIBLE && !mApplication.mUserInfo.getJudge().is_show_first_recharge()) {
            firstRechargeImage.setVisibility(View.GONE);
        }
        livePlayer.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.b(getClass().getSimpleName());
        MobclickAgent.a(this);
        livePlayer.onPause();
    }

    /**
     * Sends nearly every button to this activity's onClick switch by view id. The game window, the
     * background view, the keyboard layout and the activity banner get their own listeners below.
     */
    @Override
    protected void initEvents() {
        initListeners();
        chatEditText.setOnClickListener(this);
        reportButton.setOnClickListener(this);
        giftButton.setOnClickListener(this);
        chatButton.setOnClickListener(this);
        taskButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        followButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        showButton.setOnClickListener(this);
        hideButton.setOnClickListener(this);
        gameButton.setOnClickListener(this);
        mainLayout.setOnClickListener(this);
        exitButton.setOnClickListener(this);
        familyIconView.setOnClickListener(this);
        loadExitButton.setOnClickListener(this);
        creditLayout.setOnClickListener(this);
        followText.setOnClickListener(this);
        loadingActionText.setOnClickListener(this);
        likeButton.setOnClickListener(this);
        bottomContainer.setOnClickListener(this);
        danmuContainer.setOnClickListener(this);
        familyLayout.setOnClickListener(this);
        linkMicButton.setOnClickListener(this);
        firstRechargeImage.setOnClickListener(this);

        gameWindowLayout.setOnClickListener(this);
        gameWindowLayout.setWindowCloseListener(new LiveGameWindowLayout.WindowCloseListener() {
            @Override
            public void onClose() {
                gameWindowLayout.setVisibility(View.GONE);
            }
        });

        // The background consumes the gesture only in single-live mode. There it records the down
        // point, and on up it treats a small movement as a click that closes the family list. In
        // multi-live mode the listener returns false, so the touch passes on.
        backgroundView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (singleLive) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            TouchClickHelper.recordDown(event.getX(), event.getY());

                            // a touch on the link-mic view is left to that view
                            if (isTouchInPlayer(event.getX(), event.getY())) {
                                return false;
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                            if (TouchClickHelper.isClick(event.getX(), event.getY())) {
                                hideFamilyList();
                            }

                            break;
                    }
                }
                return singleLive;
            }
        });

        // State -3 is logged as keyboard shown and -2 as keyboard hidden. inputFocused follows
        // these states and gates showSoftInput, hideSoftInput, the guide conditions and the game
        // window.
        keyboardLayout.setOnkbdStateListener(new KeyboardLayout.KeyboardStateListener() {
            @Override
            public void onKeyboardStateChanged(int state) {
                switch (state) {
                    case -3:
                        AppLogger.info("mIsKeyboardShow = true");
                        inputFocused = true;

                        hideGuideViews();
                        break;
                    case -2:
                        AppLogger.info("mIsKeyboardShow = false");
                        inputFocused = false;
                        break;
                }
            }
        });

        // A tap opens the selected activity's page in WebActivity with request code 62, unless the
        // viewer is linking mic. The current room is kept in mApplication.mLiveToH5; init pushes
        // that room onto liveStack when a player starts with it set, and the result for code 62
        // clears it.
        favorActiveView.setPageItemClickListener(new FavorActiveLayout.OnActiveClickListener() {
            @Override
            public void onClick(LiveActiveInfo activeInfo) {
                if (LivePlayerActivity.this.activeInfo != null) {
                    if (!isLinkingBlocked(true)) {
                        Intent intent = new Intent(LivePlayerActivity.this, WebActivity.class);
                        intent.putExtra("anchor_uid", getLiveId());
                        intent.putExtra("url", LivePlayerActivity.this.activeInfo.getUrl());
                        startActivityForResult(intent, 62);
                        mApplication.mLiveToH5 = liveInfo;
                    }
                }
            }
        });
        // Keeps activeInfo on the banner page currently shown. The banner tap, the praise button
        // and the family-list animations read it.
        favorActiveView.setPageChangeListener(new FavorActiveLayout.OnActiveSelectedListener() {
            @Override
            public void onSelected(LiveActiveInfo activeInfo) {
                LivePlayerActivity.this.activeInfo = activeInfo;
            }
        });
    }

    /**
     * Bus event for follow changes made anywhere. When it concerns this room, isGiftEnabled (which
     * holds the follow state here) takes the new value, the follow button hides once followed, and
     * the follow tip fades.
     */
    @Subscribe
    public void onUpdateFollow(FollowChangedEvent event) {
        if (getLiveId().equals(event.getUid())) {
            isGiftEnabled = event.isFollow();
            likeButton.setVisibility(isGiftEnabled ? View.GONE : View.VISIBLE);
            if (isGiftEnabled) {
                fadeOutTip(followGuideView);
            }
        }
    }

    /**
     * Cleans up in order: the phone listener, the bus, the activity registry, then the player
     * unless exitLive already released it. After that come the popups, the game web view, the
     * loading timer and the collected subscriptions.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopListenPhoneState();
        BusProvider.getInstance().unregister(this);
        BaseApplication.removeActivity("LivePlayerActivity");
        isCompleted = true;
        if (!isExiting) {
            livePlayer.release();
        }

        if (recommendLayout != null) {
            recommendLayout.cancelTimer();
        }

        if (enterPopup != null) {
            if (enterPopup.isShowing()) {
                enterPopup.dismiss();
            }
        }

        if (bannerView != null) {
            bannerView.releaseWebView();
        }

        if (addUserPopup != null) {
            if (addUserPopup.isShowing()) {
                addUserPopup.dismiss();
            }
        }

        if (loadingTimer != null && !loadingTimer.isUnsubscribed()) {
            loadingTimer.unsubscribe();
        }

        for (Subscription subscription : subscriptions) {
            if (subscription != null && !subscription.isUnsubscribed()) {
                subscription.unsubscribe();
            }
        }
    }

    /**
     * Uses setBackgroundDrawable up to API 16 and setBackground above it.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void setEditBackground(EmoticonsEditText editText, Drawable drawable) {
        if (Build.VERSION.SDK_INT <= 16) {
            editText.setBackgroundDrawable(drawable);
        } else {
            editText.setBackground(drawable);
        }
    }

    /**
     * Switches to a family member's room, unless the viewer is linking mic or it is already the
     * current room. It builds a LiveInfo with only uid and rtmp, shows the loading cover with the
     * member's avatar at full opacity, and hides the failure container because enterLive starts a
     * new attempt.
     */
    public void onFamilyLiveSelected(LiveFamilyUserInfo liveFamilyUserInfo) {
        if (!isLinkingBlocked(true) && !getLiveId().equals("" + liveFamilyUserInfo.getUid())) {
            loadingLayout.setVisibility(View.VISIBLE);
            isEnteringNewLive = true;
            LiveInfo liveInfo = new LiveInfo();
            liveInfo.setUid(liveFamilyUserInfo.getUid());
            liveInfo.setRtmp(liveFamilyUserInfo.getRtmp());
            enterLive(liveInfo);
            if (loadingContainer.isShown()) {
                loadingContainer.setVisibility(View.GONE);
            }
            Glide.with(this).load(liveFamilyUserInfo.getAvatar()).placeholder(R.drawable.pic_live_bg_empty).dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL).into(loadingImage);
            loadingImage.setAlpha(1f);
        }
    }

    /**
     * Same flow as onFamilyLiveSelected for a full LiveInfo, using the room user's avatar on the
     * cover.
     */
    public void onLiveSelected(LiveInfo liveInfo) {
        if (!isLinkingBlocked(true) && !getLiveId().equals("" + liveInfo.getUid())) {
            loadingLayout.setVisibility(View.VISIBLE);
            isEnteringNewLive = true;
            enterLive(liveInfo);
            if (loadingContainer.isShown()) {
                loadingContainer.setVisibility(View.GONE);
            }
            Glide.with(this).load(liveInfo.getUser().getAvatar()).placeholder(R.drawable.pic_live_bg_empty).dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL).into(loadingImage);
            loadingImage.setAlpha(1f);
        }
    }

    /**
     * Works like onLiveSelected but without the link-mic check. It first dismisses the unavailable
     * popup if that popup is showing.
     */
    public void onLiveSwitched(final LiveInfo liveInfo) {
        if (!getLiveId().equals("" + liveInfo.getUid())) {
            if (addUserPopup != null) {
                if (addUserPopup.isShowing()) {
                    addUserPopup.dismiss();
                }
            }

            loadingLayout.setVisibility(View.VISIBLE);
            isEnteringNewLive = true;
            enterLive(liveInfo);
            if (loadingContainer.isShown()) {
                loadingContainer.setVisibility(View.GONE);
            }
            Glide.with(this)
                    .load(liveInfo.getUser().getAvatar())
                    .placeholder(R.drawable.pic_live_bg_empty)
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(loadingImage);
            loadingImage.setAlpha(1f);
        }

    }

    /**
     * Restores the layout without chat: the normal bottom bar, the top bar back at margin 0, and
     * the chat list 53 dp above the bottom. The margin change is posted to chatContainer, so it is
     * applied after the current layout pass.
     */
    @Override
    public void showNormalLayout() {
        normalBottomBar.setVisibility(View.VISIBLE);
        chatBottomBar.setVisibility(View.GONE);
        hideButton.setVisibility(View.INVISIBLE);
        showButton.setVisibility(View.VISIBLE);
        animLayout.setVisibility(View.VISIBLE);
        rewardAnimLayout.setVisibility(View.VISIBLE);
        if (topLayout != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) topLayout.getLayoutParams();
            layoutParams.topMargin = 0;
            topLayout.setLayoutParams(layoutParams);
        }
        chatContainer.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) chatContainer.getLayoutParams();
                layoutParams.bottomMargin = DensityUtils.dip2px(LivePlayerActivity.this, 53);
                chatContainer.setLayoutParams(layoutParams);
            }
        });
    }

    /**
     * Opens chat mode. A tap within 500 ms of the previous one is ignored but still moves
     * lastTapTime, so taps at 0, 300 and 600 ms open chat only once.
     */
    @Override
    public void onChatPanelHidden() {
        long currentTimeMillis = System.currentTimeMillis();
        if (currentTimeMillis - lastTapTime < 500) {
            lastTapTime = currentTimeMillis;
        } else {
            lastTapTime = currentTimeMillis;
            MobclickAgent.a(this, "live_player_module", "聊天");
            isSideVisible = true;
            showChatMode();
        }
    }

    /**
     * Swaps in the chat bar and hides the top bar with a negative top margin equal to its height.
     * The posted margin puts the chat list 100 dp up when isPopupShowing is set; otherwise it uses
     * 53 dp while the chat bar has no height yet and 365 dp once it has one.
     */
    private void showChatMode() {
        normalBottomBar.setVisibility(View.GONE);
        chatBottomBar.setVisibility(View.VISIBLE);
        chatEditText.setFocusable(true);
        if (isPopupShowing) {
            chatEditText.requestFocus();
            chatContainer.post(new Runnable() {
                @Override
                public void run() {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) chatContainer.getLayoutParams();
                    layoutParams.bottomMargin = DensityUtils.dip2px(LivePlayerActivity.this, 100);
                    chatContainer.setLayoutParams(layoutParams);
                }
            });
            chatContainer.invalidate();
        } else {
            chatContainer.post(new Runnable() {
                @Override
                public void run() {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) chatContainer.getLayoutParams();
                    layoutParams.bottomMargin = chatBottomBar.getHeight() == 0
                            ? DensityUtils.dip2px(LivePlayerActivity.this, 53)
                            : DensityUtils.dip2px(LivePlayerActivity.this, 365);
                    chatContainer.setLayoutParams(layoutParams);
                }
            });
            chatContainer.invalidate();
        }
        setChatMode(0);
        hideButton.setVisibility(View.GONE);
        showButton.setVisibility(View.GONE);
        animLayout.setVisibility(View.GONE);
        rewardAnimLayout.setVisibility(View.GONE);
        if (topLayout != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) topLayout.getLayoutParams();
            layoutParams.topMargin = -topLayout.getHeight();
            topLayout.setLayoutParams(layoutParams);
        }
        ((RelativeLayout.LayoutParams) chatContainer.getLayoutParams()).bottomMargin = DensityUtils.dip2px(this, 106);
    }

    /**
     * Restores the normal bottom bar and the show button. It runs when the game dialog is
     * dismissed.
     */
    @Override
    protected void showBackground() {
        normalBottomBar.setVisibility(View.VISIBLE);
        showButton.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the bottom bar and the show button while the game dialog is up. INVISIBLE keeps their
     * layout space.
     */
    @Override
    protected void hideBackground() {
        normalBottomBar.setVisibility(View.INVISIBLE);
        showButton.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Handles an addUser answer with ret 2. During a fresh entry it shows LiveUnavailablePopup,
     * posting the show to the content view so it runs after the work already queued. During a
     * swipe it removes the room from mLives and moves to a neighbouring room.
     */
    public void onAddUserResult(LiveAddUserModule liveAddUserModule) {
        if (isEnteringNewLive) {
            if (!isFinishing()) {
                addUserPopup = new LiveUnavailablePopup(this, mApplication);
                addUserPopup.setData(liveAddUserModule);
                final View anchor = getWindow().getDecorView().findViewById(android.R.id.content);
                anchor.post(new Runnable() {
                    @Override
                    public void run() {
                        addUserPopup.showAtLocation(anchor, 0, 0, 0);
                    }
                });
            }
        } else {
            mApplication.mLives.remove(mApplication.mPosition);
            // With no live left there is nothing to switch to, so the room is left.
            if (mApplication.mLives.isEmpty()) {
                exitLive();
                return;
            }
            // A scroll still in progress is only stopped here, and no new room is chosen on this
            // call.
            if (viewPager.isScrolling()) {
                viewPager.stopScroll();
            } else {
                // After the removal the list is one room shorter. Moving forward keeps the index,
                // which now holds the following room, and wraps past the end; moving back steps
                // one lower. Removing index 4 of 5 leaves 4 rooms, and forward gives 4 % 4 = 0.
                // Removing index 2 while moving back gives (2 - 1 + 4) % 4 = 1.
                if (!isNextDirection) {
                    mApplication.mPosition = (mApplication.mPosition - 1 + mApplication.mLives.size()) % mApplication.mLives.size();
                } else {
                    mApplication.mPosition = (mApplication.mPosition) % mApplication.mLives.size();
                }

                // Switches without the loading cover. isSwitching tells onPlayerStarted to clear
                // the pager's loading state, and the follow-prompt clock restarts now.
                isSwitching = true;
                hasLiveOver = false;
                followPrompted = false;
                lastSendTime = System.currentTimeMillis();
                livePlayer.switchLive(mApplication.mLives.get(mApplication.mPosition));
                anchorUid = mApplication.mLives.get(mApplication.mPosition).getUid();
                // Registers with the replacement room. Another ret 2 repeats this skip for the
                // next room, and request errors are ignored.
                Subscription subscription = RetrofitNetwork.retrofitAPI.create(API.LiveApi.class).addUser(anchorUid).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }

                    @Override
                    public void onNext(Object o) {
                        onResult((LiveAddUserModule) o);
                    }

                    public void onResult(LiveAddUserModule newLiveInfo2) {
                        if (isCorrectRet(newLiveInfo2)) {
                            if (newLiveInfo2.getRet() == 2) {
                                onAddUserResult(newLiveInfo2);
                            } else {
                                applyLiveInfo(newLiveInfo2);
                            }
                        }
                    }
                });

                subscriptions.add(subscription);
                // Clears the old room's chat, queues and overlays. In multi mode it then reloads
                // the adapter and re-centres the pager on page 1.
                resetLiveState();
                if (!singleLive) {
                    viewPager.setAutoScroll(true);
                    liveAdapter.setLives(mApplication.getCurrentLiveInfos());
                    viewPager.scrollToPage(1);
                }
            }
        }
    }

    /**
     * Runs once from onCreate, after the views and listeners exist. The room overlay stays GONE
     * until the first frame fades the cover. Without an rtmp extra the activity finishes at once.
     */
    @Override
    protected void init() {
        bottomBgImage.setImageResource(R.drawable.shape_drawable_live_bottom_bg);

        rootLayout2.setVisibility(View.GONE);
        if (mApplication.mUserInfo.getJudge().is_show_live_task()) {
            taskButton.setVisibility(View.VISIBLE);
        } else {
            taskButton.setVisibility(View.INVISIBLE);
        }

        showNormalLayout();
        startMagicBall();

        // Single mode applies when the app has no live list or a list of one room. The pager
        // starts hidden in both modes; in multi mode onPlayerStarted shows it after the cover
        // fades.
        singleLive = mApplication.getCurrentLiveInfos() == null || mApplication.getCurrentLiveInfos().size() <= 1;
        if (singleLive) {
            viewPager.setVisibility(View.GONE);
        } else {
            viewPager.setVisibility(View.GONE);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            viewPager.setLayoutManager(linearLayoutManager);

            liveAdapter = new SwitchLiveAdapter(this, mApplication.getCurrentLiveInfos(), mApplication);
            liveAdapter.setActivity(this);
            liveAdapter.setSelectedPosition(mApplication.mPosition);
            viewPager.setAdapter(liveAdapter);
            viewPager.setHasFixedSize(true);
            // The pager keeps the current room on page 1. A swipe away from page 1 switches rooms,
            // and the pager is then re-centred on page 1.
            viewPager.scrollToPage(1);

            viewPager.addOnPageChangedListener(new RecyclerViewPager.OnPageChangedListener() {
                @Override
                public void onPageChanged(int oldposition, int targetposition) {
                    AppLogger.info(viewPager.isScrolling() + " oldpos:" + oldposition + ", targetPosition:" + targetposition);

                    // Switches only on a real move away from page 1, with more than one room and
                    // no entry in progress. The index moves by the page difference and wraps: with
                    // 5 rooms at index 4, a move from page 1 to page 2 gives (4 + 2 - 1 + 5) % 5 =
                    // 0.
                    if (oldposition != targetposition && oldposition == 1 && mApplication.mLives.size() > 1 && !isEnteringNewLive) {
                        if (viewPager.isScrolling()) {
                            viewPager.stopScroll();
                        } else {
                            if (targetposition > oldposition) {
                                isNextDirection = true;
                            } else {
                                isNextDirection = false;
                            }

                            isSwitching = true;
                            mApplication.mPosition = (mApplication.mPosition + targetposition - oldposition + mApplication.mLives.size()) % mApplication.mLives.size();
                            // Marks the pager and the target item as loading until onPlayerStarted
                            // clears them. It then enters the room, reloads the adapter from
                            // getCurrentLiveInfos and re-centres on page 1.
                            viewPager.setIsLoading(true);
                            liveAdapter.setLoading(mApplication.mPosition, true);
                            enterLive(mApplication.mLives.get(mApplication.mPosition));

                            viewPager.setAutoScroll(true);
                            liveAdapter.setLives(mApplication.getCurrentLiveInfos());
                            liveAdapter.notifyDataSetChanged();
                            viewPager.scrollToPage(1);
                        }
                    }
                }
            });
        }

        // The extra "id" becomes the anchor uid, and "num" becomes the viewer count that
        // showPlayerInfo displays before the room info arrives.
        anchorUid = getIntent().getIntExtra("id", 0);
        rtmpUrl = getIntent().getStringExtra("rtmp");
        fromH5 = getIntent().getBooleanExtra("fromH5", false);
        AppLogger.info("mRtmp=" + rtmpUrl);
        playerInfo = (LivePlayerInfo) getIntent().getSerializableExtra("user");
        viewerCount = getIntent().getIntExtra("num", 0);
        String str = getIntent().getStringExtra("avatar");
        LinkMicInfo linkMicInfo = null;
        // With a "user" extra, the cover comes from the "live" extra, which must then be present,
        // and link-mic mode follows that room's is_link_mic flag. With only an avatar, the mode
        // follows whether a "link_mic" extra exists. With neither, linkMicType keeps its 2001
        // default and linkMicInfo stays null.
        if (playerInfo != null) {
            LiveInfo liveInfo = (LiveInfo) getIntent().getSerializableExtra("live");
            Glide.with(this).load(liveInfo.getCover()).diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().override(200, 200).into(loadingImage);

            if (liveInfo.is_link_mic() && liveInfo.getLink_mic() != null) {
                linkMicType = 2002;
                linkMicInfo = liveInfo.getLink_mic();
            } else {
                linkMicType = 2001;
            }
        } else if (!TextUtils.isEmpty(str)) {
            Glide.with(this).load(str).diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().override(200, 200).into(loadingImage);
            linkMicInfo = (LinkMicInfo) getIntent().getSerializableExtra("link_mic");
            if (linkMicInfo == null) {
                linkMicType = 2001;
            } else {
                linkMicType = 2002;
            }
        }

        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
        centerLayoutParams = new RelativeLayout.LayoutParams(size, size);
        centerLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        marginLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        marginLayoutParams.setMargins(0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 140, getResources().getDisplayMetrics()), 0, 0);

        // The controller gets the viewer's uid, the anchor uid and the link-mic data decided
        // above, and renders into liveFrame.
        livePlayer = new LivePlayerController(this, linkMicType, mApplication.mUserInfo.getUid(), anchorUid, linkMicInfo);
        livePlayer.attachTo(liveFrame);
        // Playback starts before the addUser request, so the stream begins loading while
        // registration is pending. The phone listener and the player callbacks are set up in the
        // same step.
        if (!TextUtils.isEmpty(rtmpUrl)) {
            hasLiveOver = false;
            followPrompted = false;
            lastSendTime = System.currentTimeMillis();
            livePlayer.play(rtmpUrl);
            listenPhoneState();
            isVideoMode();

            // The adapters bind to inherited lists: chat messages, the horizontal guest row in
            // userList, and the family list. applyLiveInfo fills the last two.
            chatAdapter2 = new LiveChatAdapter(this, chatList, mApplication);
            chatRecyclerView.setAdapter(chatAdapter2);
            layoutManager = new LinearLayoutManager(this);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(layoutManager);

            giftAdapterView = new GiftAdapter(this, userList, mApplication);
            chatRecycler.setLayoutManager(new LinearLayoutManager(this));

            chatAdapter = new LiveFamilyAdapter(this, familyUserList, mApplication);
            chatRecycler.setAdapter(chatAdapter);
            recyclerView.setAdapter(giftAdapterView);

            // First registration with the room. An error toasts a retry hint. A ret 2 answer
            // either opens the anchor's profile and finishes (when launched from H5) or shows the
            // unavailable popup. Success fills the room and sets isAddUserDone for the guide gate.
            Subscription subscription = RetrofitNetwork.retrofitAPI.create(API.LiveApi.class).addUser(anchorUid).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable throwable) {
                    AppLogger.info(throwable.getMessage());
                    ToastUtils.show(LivePlayerActivity.this, "出错了,请退出房间重试");
                }

                @Override
                public void onNext(Object o) {
                    onResult((LiveAddUserModule) o);
                }

                public void onResult(LiveAddUserModule liveAddUserModule) {
                    if (isCorrectRet(liveAddUserModule)) {
                        if (liveAddUserModule.getRet() == 2) {
                            if (fromH5) {
                                Intent intent = new Intent(LivePlayerActivity.this, UserInfoActivity.class);
                                intent.putExtra("uid", anchorUid);
                                startActivity(intent);
                                finish();
                            } else {
                                onAddUserResult(liveAddUserModule);
                            }
                        } else {
                            applyLiveInfo(liveAddUserModule);
                            isAddUserDone = true;
                            if (isLinkMicReady && isGuideAllowed) {
                                startLiveGuides();
                            }
                        }
                    }
                }
            });
            subscriptions.add(subscription);

            // Shows the intent's anchor name, avatar and viewer count at once, and pushes any room
            // stored in mLiveToH5 so that back returns to it.
            if (!TextUtils.isEmpty(rtmpUrl)) {
                showPlayerInfo(rtmpUrl);
                if (mApplication.mLiveToH5 != null) {
                    liveStack.push(mApplication.mLiveToH5);
                    mApplication.mLiveToH5 = null;
                }
            }
        } else {
            finish();
        }
    }

    /**
     * Sets the four player callbacks: first rendered frame, completion, prepared and error.
     */
    public void isVideoMode() {
        livePlayer.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
                switch (what) {
                    // The first rendered frame is the only signal that calls onPlayerStarted.
                    case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                        onPlayerStarted();
                        break;
                }

                return true;
            }
        });

        livePlayer.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer iMediaPlayer) {
                // Adds the "anchor has left for a while, please wait" notice once per playback.
                // onPlayerStarted clears isCompleted, so a later completion can add it again.
                if (!isCompleted) {
                    isCompleted = true;
                    addTextChat("主播暂时离开请您耐心等待");
                }
            }
        });

        livePlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer iMediaPlayer) {
                // A landscape stream, with height below width as in 1280x720, calls
                // setDisplayMode(0, true). A portrait stream keeps the default.
                if (iMediaPlayer.getVideoHeight() < iMediaPlayer.getVideoWidth()) {
                    livePlayer.setDisplayMode(0, true);
                }
            }
        });

        livePlayer.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
                // Before the first frame of a fresh entry, an error looks up and reports the
                // serving node and starts the loading failure countdown. After the room has
                // played, an error only clears the pager's loading state and retries the stream.
                if (isEnteringNewLive) {
                    // ask the CDN which node serves this stream and report it
                    Request request = new Request.Builder()
                            .url(ApiConfig.NODE_LOOKUP)
                            .addHeader("WS_URL", rtmpUrl)
                            .addHeader("WS_RETIP_NUM", "1")
                            .addHeader("WS_URL_TYPE", "1")
                            .build();
                    // The lookup callbacks run on an OkHttp background thread. A failed call, a
                    // body that is not an IP, and a valid IP all end in a liveNode report,
                    // carrying the IP or null. An unsuccessful HTTP response sends no report.
                    HttpClientHolder.getClient().newCall(request).enqueue(new okhttp3.Callback() {
                        @Override
                        public void onFailure(Call call, IOException exception) {
                            RetrofitNetwork.retrofitAPI.create(API.LogApi.class).liveNode(rtmpUrl, null, "" + mApplication.mUserInfo.getUid())
                                    .subscribeOn(Schedulers.io())
                                    .subscribe(new Subscriber() {
                                        @Override
                                        public void onCompleted() {

                                        }

                                        @Override
                                        public void onError(Throwable throwable) {

                                        }

                                        @Override
                                        public void onNext(Object o) {
                                            onResult((BaseModule) o);
                                        }

                                        public void onResult(BaseModule result) {

                                        }
                                    });

                        }


                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            if (response.isSuccessful()) {
                                String content = response.body().string().trim();
                                if (LivePlayerLauncher.isValidIp(content)) {
                                    RetrofitNetwork.retrofitAPI.create(API.LogApi.class).liveNode(rtmpUrl, content, "" + mApplication.mUserInfo.getUid())
                                            .subscribeOn(Schedulers.io())
                                            .subscribe(new Subscriber() {
                                                @Override
                                                public void onCompleted() {

                                                }

                                                @Override
                                                public void onError(Throwable throwable) {

                                                }

                                                @Override
                                                public void onNext(Object o) {
                                                    onResult((BaseModule) o);
                                                }

                                                public void onResult(BaseModule result) {

                                                }
                                            });
                                } else {
                                    RetrofitNetwork.retrofitAPI.create(API.LogApi.class).liveNode(rtmpUrl, null, "" + mApplication.mUserInfo.getUid())
                                            .subscribeOn(Schedulers.io())
                                            .subscribe(new Subscriber() {
                                                @Override
                                                public void onCompleted() {

                                                }

                                                @Override
                                                public void onError(Throwable throwable) {

                                                }

                                                @Override
                                                public void onNext(Object o) {
                                                    onResult((BaseModule) o);
                                                }

                                                public void onResult(BaseModule result) {

                                                }
                                            });
                                }
                            }
                        }
                    });

                    // Shows the failure container and, if no ticker is running, ticks every 50 ms
                    // for 100 ticks, about five seconds, adding 1 to the bar each time. If the bar
                    // started at 0, it reaches 100 on the last tick, which shows the failure text
                    // and an action that leaves through handleBackPress.
                    loadingContainer.setVisibility(View.VISIBLE);
                    if (loadingTimer == null || loadingTimer.isUnsubscribed()) {
                        loadingTimer = Observable.interval(50L, TimeUnit.MILLISECONDS).take(100).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable throwable) {

                            }

                            @Override
                            public void onNext(Object o) {
                                onTick((Long) o);
                            }

                            public void onTick(Long tick) {
                                loadingProgress.incrementProgressBy(1);
                                if (loadingProgress.getProgress() == 100) {
                                    loadingProgress.setVisibility(View.GONE);
                                    loadingBigText.setText("Oh on!");
                                    loadingSmallText.setText("被主播放鸽子了~.~");
                                    loadingActionText.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                    }
                } else {
                    viewPager.setIsLoading(false);
                    AppLogger.info("MEDIA_INFO_BUFFERING_ERROR");
                    livePlayer.retry();
                }

                return true;
            }
        });
    }

    /**
     * Leaves a room on the server without waiting for the answer. In mode 2001 it sends only the
     * anchor uid. In mode 2002 it also sends this viewer's link-mic id, unless the controller
     * reports -1 for it.
     */
    private void delUserFromLive(final int anchorUid) {
        Observable observable = null;
        switch (linkMicType) {
            case 2001:
                observable = RetrofitNetwork.retrofitAPI.create(API.LiveApi.class).delUser(anchorUid);
                break;
            case 2002:
                if (livePlayer.getLinkMicId("" + mApplication.mUserInfo.getUid()) == -1) {
                    observable = RetrofitNetwork.retrofitAPI.create(API.LiveApi.class).delUser(anchorUid);
                } else {
                    observable = RetrofitNetwork.retrofitAPI.create(API.LiveApi.class).delUser(anchorUid, livePlayer.getLinkMicId("" + mApplication.mUserInfo.getUid()));
                }
                break;
        }

        observable.subscribeOn(Schedulers.io())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                    }

                    @Override
                    public void onNext(Object o) {
                        onResult((BaseModule) o);
                    }

                    public void onResult(BaseModule result) {

                    }
                });
    }

    /**
     * Clears the gate flags first, so this runs only once, then schedules the first-time guides
     * and starts the praise countdown and the inherited tick and loop timers.
     */
    private void startLiveGuides() {
        isLinkMicReady = false;
        isAddUserDone = false;
        isGuideAllowed = false;
        scheduleGuides();
        startLikeCountdown();
        startTickLoop();
        startLoop();
    }

    /**
     * Every 100 ms the praise count grows by one until it reaches FavorButton.maxProgress, and it
     * is drawn as the follow button's progress. maxProgress is praise_countdown times 10, so a
     * countdown of 10 fills in 100 ticks, or 10 seconds.
     */
    private void startLikeCountdown() {
        Subscription subscription = Observable.interval(100L, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable throwable) {

            }

            @Override
            public void onNext(Object o) {
                onTick((Long) o);
            }

            public void onTick(Long tick) {
                // Once full, the icon swap runs only while the drawn progress still equals the
                // maximum. It resets the drawing to 0, so the swap happens once per fill, and the
                // praise tap in onClick restarts the count.
                if (praiseCount >= FavorButton.maxProgress) {
                    if (followButton.getProgress() == FavorButton.maxProgress) {
                        followButton.setImageResource(R.drawable.ic_live_canpraise);
                        followButton.setProgress(0);
                    }
                } else {
                    praiseCount++;
                    followButton.setProgress(praiseCount);
                }
            }
        });

        subscriptions.add(subscription);
    }

    /**
     * Fills the header from playerInfo when it is set: a circular avatar, the nickname, and the
     * viewer count followed by the word for viewers.
     */
    private void showPlayerInfo(String str) {
        if (playerInfo != null) {
            Glide.with(this).load(playerInfo.getAvatar())
                    .bitmapTransform(new Transformation[]{new CropCircleTransformation(Glide.get(this).getBitmapPool())})
                    .diskCacheStrategy(DiskCacheStrategy.ALL).into(avatarView4);

            userNameView.setText(playerInfo.getNickname());
            followText.setText(viewerCount + " 观众");
        }
    }

    /**
     * The common room switch, with a required order. The chat room is left first, the player
     * switches, and the old room is left on the server using the old anchorUid. Only then are
     * anchorUid replaced and the per-room state cleared. The new room's addUser answer goes to
     * onAddUserResult for ret 2, or else to applyLiveInfo, which joins the chat room again.
     */
    private void enterLive(LiveInfo newLiveInfo) {
        leaveChatRoom();

        hasLiveOver = false;
        followPrompted = false;
        lastSendTime = System.currentTimeMillis();
        livePlayer.switchLive(newLiveInfo);

        delUserFromLive(anchorUid);
        anchorUid = newLiveInfo.getUid();
        resetLiveState();

        RetrofitNetwork.retrofitAPI.create(API.LiveApi.class).addUser(anchorUid).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable throwable) {

            }

            @Override
            public void onNext(Object o) {
                onResult((LiveAddUserModule) o);
            }

            public void onResult(LiveAddUserModule liveAddUserModule) {
                if (isCorrectRet(liveAddUserModule)) {
                    if (liveAddUserModule.getRet() == 2) {
                        onAddUserResult(liveAddUserModule);
                    } else {
                        applyLiveInfo(liveAddUserModule);
                    }
                }
            }
        });
    }

    /**
     * Acts on a tapped broadcast message. Theme 4 jumps through enterLiveFromMessage, which also
     * shows the message's red packet. Other jump messages enter the target room only when it is
     * not the current room, and otherwise open the sender's card. Messages that are not jumps open
     * the sender's card. A uid that fails to parse is swallowed, and the room stays as it was.
     */
    public void onLiveJumpMessage(final Gpmsg msg) {
        if (msg != null) {
            if (msg.isLiveJump()) {
                if (msg.getTheme() == 4) {
                    try {
                        LiveInfo liveInfo = new LiveInfo();
                        liveInfo.setUid(Integer.parseInt(msg.getLiveUid()));
                        liveInfo.setRtmp(msg.getLiveRtmp());
                        liveInfo.setCover(msg.getLiveAvatar());
                        LinkMicInfo linkMicInfo = new LinkMicInfo();
                        linkMicInfo.setLive_info(msg.getLinkMicPush());
                        liveInfo.setLink_mic(linkMicInfo);
                        // The current room is pushed, so the back key returns here.
                        liveStack.push(this.liveInfo);
                        enterLiveFromMessage(liveInfo, msg);
                    } catch (Exception e) {}
                } else {
                    if (!msg.getTo().equals(getLiveId())) {
                        try {
                            LiveInfo liveInfo = new LiveInfo();
                            liveInfo.setUid(Integer.parseInt(msg.getLiveUid()));
                            liveInfo.setRtmp(msg.getLiveRtmp());
                            liveInfo.setCover(msg.getLiveAvatar());
                            LinkMicInfo linkMicInfo = new LinkMicInfo();
                            linkMicInfo.setLive_info(msg.getLinkMicPush());
                            liveInfo.setLink_mic(linkMicInfo);
                            liveStack.push(this.liveInfo);
                            loadingLayout.setVisibility(View.VISIBLE);
                            isEnteringNewLive = true;
                            enterLive(liveInfo);
                            if (loadingContainer.isShown()) {
                                loadingContainer.setVisibility(View.GONE);
                            }
                            Glide.with(this).load(msg.getLiveAvatar()).diskCacheStrategy(DiskCacheStrategy.ALL).into(loadingImage);
                            loadingImage.setAlpha(1f);
                        } catch (Exception e) {}
                    } else {
                        try {
                            showUserCard(Integer.parseInt(msg.getUid()));
                        } catch (Exception e) {}
                    }
                }
            } else {
                try {
                    showUserCard(Integer.parseInt(msg.getUid()));
                } catch (Exception e) {}
            }
        }
    }

    /**
     * The broadcast banner is clickable only for a red packet with an id from another room. A
     * click jumps there and opens the packet quietly. The current room is pushed only when the
     * stack is empty, so back returns to the first room rather than to each stop in between.
     */
    @Override
    protected void onRedPacketShown(final Gpmsg msg) {
        if (StringUtils.isEmpty(msg.getRedpocketId()) || msg.getTo().equals(getLiveId())) {
            redPacketBroadcastView.setOnClickListener(null);
        } else {
            redPacketBroadcastView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        LiveInfo liveInfo = new LiveInfo();
                        liveInfo.setUid(Integer.parseInt(msg.getLiveUid()));
                        liveInfo.setRtmp(msg.getLiveRtmp());
                        liveInfo.setCover(msg.getLiveAvatar());

                        if (liveStack.isEmpty()) {
                            liveStack.push(LivePlayerActivity.this.liveInfo);
                        }

                        enterLiveFromMessage(liveInfo, msg);
                    } catch (Exception e) {}
                }
            });
        }
    }

    /**
     * Shared entry point for jumps and back navigation. It shows the cover with the room's cover
     * image, enters the room, and opens the message's red packet when a message is given;
     * handleBackPress passes null.
     */
    private void enterLiveFromMessage(LiveInfo liveInfo, Gpmsg msg) {
        loadingLayout.setVisibility(View.VISIBLE);
        isEnteringNewLive = true;
        enterLive(liveInfo);
        if (loadingContainer.isShown()) {
            loadingContainer.setVisibility(View.GONE);
        }
        Glide.with(this).load(liveInfo.getCover()).diskCacheStrategy(DiskCacheStrategy.ALL).into(loadingImage);
        loadingImage.setAlpha(1f);

        if (msg != null) {
            showRedPackageQuiet(msg);
        }
    }

    /**
     * Toggles the soft keyboard only while inputFocused is false, marks it focused and hides the
     * guide tips. hideSoftInput toggles back only while focused, so the pair stays in step with
     * the flag.
     */
    @Override
    public void showSoftInput() {
        if (!inputFocused) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            im.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            AppLogger.info("showKeyboard----------");
            inputFocused = true;
            hideGuideViews();
        }
    }

    @Override
    public void hideSoftInput() {
        if (inputFocused) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            im.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            inputFocused = false;
        }
    }

    /**
     * When the update is for the anchor, it refreshes the credit count. When it is for this room's
     * user and shows a follow, the follow button hides; a false follow flag leaves the button as
     * it is.
     */
    @Override
    protected void onUserInfoUpdated(UserInfo info) {
        if (info != null && playerInfo != null) {
            if (info.getUid() == playerInfo.getUid()) {
                anchorCredits = (int) info.getCredits();
                setGoldCount(anchorCredits);
            }
        }

        if (info != null && getLiveId().equals("" + info.getUid()) && info.isFollow()) {
            isGiftEnabled = info.isFollow();
            likeButton.setVisibility(View.GONE);
        }
    }

    /**
     * Asks for the ranking tags under request code 1020. onDataRecv passes the list to the credit
     * dialog.
     */
    private void requestMostDealingTags() {
        StringBuilder params = new StringBuilder();
        params.append("appsecret=");
        params.append("YOUR_APP_SECRET");
        sendDataNoBlock("rank/get_most_dealing_tag", params.toString(), 1020);
    }

    /**
     * Only code 1020 is handled. It creates the dialog again if applyLiveInfo reset it before the
     * answer arrived.
     */
    @Override
    protected void onDataRecv(JSONObject obj, int code) {
        switch (code) {
            case 1020:
                List<RankTagInfo> tags = gson.fromJson(JsonHelper.getString(obj, "list"), new TypeToken<ArrayList<RankTagInfo>>() {}.getType());

                if (defenderDialog == null) {
                    defenderDialog = UserDefenderDialog.newInstance(liveInfo.getUser().getUid());
                }

                defenderDialog.setTags(tags, true);
                break;
        }
    }

    /**
     * Closes the recharge dialog if it is showing, skipped while the activity is finishing.
     */
    public void dismissGoldDialog() {
        if (!isFinishing()) {
            if (rechargeDialog != null) {
                if (rechargeDialog.isShowing()) {
                    rechargeDialog.dismiss();
                }
            }
        }
    }

    /**
     * Closes the link-mic apply list and the invitation dialog, each only if it is showing and the
     * activity is not finishing.
     */
    public void hideLiveOverlays() {
        if (!isFinishing()) {
            if (linkMicListDialog != null) {
                if (linkMicListDialog.isShowing()) {
                    linkMicListDialog.dismiss();
                }
            }
        }

        if (!isFinishing()) {
            if (linkMicDialog != null) {
                if (linkMicDialog.isShowing()) {
                    linkMicDialog.dismiss();
                }
            }
        }
    }

    public void setFollowVisibility(int visibility) {
        followButton.setVisibility(visibility);
    }

    /**
     * With fewer than three recharge options, it shows the plain gold dialog. Otherwise it offers
     * two options chosen by stored ids: charge_id_last (default 1) and charge_id_history_first
     * (default 3), with last forced to 1 when the two match. A missing id falls back to list
     * position 0 or 2. Stored first 3 and last 3 give last 1, so the options with ids 1 and 3 are
     * shown.
     */
    @Override
    public void onGoldNotEnough() {
        if (rechargeList == null || rechargeList.size() < 3) {
            showGoldShortDialog();
        } else {
            int first = Prefs.getInt("charge_id_history_first", 3);
            int last = Prefs.getInt("charge_id_last", 1);

            if (first == last) {
                last = 1;
            }

            RechargeInfo left = null, right = null;
            for (RechargeInfo info : rechargeList) {
                // The else-if means a single option cannot fill both slots.
                if (info.getId() == last) {
                    left = info;
                } else if (info.getId() == first) {
                    right = info;
                }
            }

            showRechargeTip(left == null ? rechargeList.get(0) : left, right == null ? rechargeList.get(2) : right);
        }

    }

    /**
     * Shows the VIP recharge dialog with the preloaded VIP options. The link-mic button calls it
     * for viewers who are not VIP.
     */
    public void getAnchorUserId() {
        if (rechargeVipDialog == null) {
            rechargeVipDialog = new RechargeVipDialog(this);
        }

        rechargeVipDialog.setData(mApplication.mPreload.getRecharge_vip());
        rechargeVipDialog.show();
    }

    /**
     * Only pay results of type 1 are handled. A success also checks whether a phone must be bound.
     */
    @Subscribe
    public void onShowToast(PayResultEvent event) {
        if (event.getType() == 1) {
            if (event.isSuccess()) {
                ToastUtils.show(this, "充值成功");
                checkBindPhone();
            } else {
                ToastUtils.show(this, "充值失败");
            }
        }
    }

    /**
     * After a successful phone binding, it confirms that the bound number can be used to log in.
     */
    @Subscribe
    public void onBindPhone(BindPhoneEvent event) {
        if (event != null) {
            if (event.getStatus() == 1) {
                if (!isFinishing()) {
                    new ConfirmDialog(this).create().setTitle("绑定成功！您可以使用手机号" + event.getPhone() + "和对应的密码登录示例应用").setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    }).show();
                }
            }
        }
    }

    /**
     * Mutes a user in this room's chat group, liveId2. A ret 2 answer shows the server message in
     * a dialog; other valid answers toast the muted text.
     */
    public void banUser2(int uid) {
        RetrofitNetwork.retrofitAPI.create(API.LiveApi.class)
                .banUser("" + uid, getLiveId(), "" + liveId2).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable throwable) {

            }

            @Override
            public void onNext(Object o) {
                onResult((BaseModule) o);
            }

            public void onResult(BaseModule result2) {
                if (isCorrectRet(result2)) {
                    if (result2.getRet() == 2) {
                        new ConfirmDialog(LivePlayerActivity.this).create()
                                .setMessage(result2.getMsg()).setCancelable(false).setNegativeButton("确定", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                }).show();
                    } else {
                        Toast.makeText(LivePlayerActivity.this, "已禁言", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Fills the whole room from the addUser answer: user flags, ban state, notice, link-mic and
     * red-packet icons, anchor header, family list, share texts, games, activities, PK,
     * recommendations and the guest row. It ends by joining the chat room, and it replaces
     * mApplication.mUserInfo with the answer's self.
     */
    private void applyLiveInfo(LiveAddUserModule result) {
        UserInfo self = result.getSelf();
        anonymousGift = result.isAnonymity_dealing();
        mApplication.mUserInfo = self;
        // falseText holds the ban value. sendMessage sends only when it is the exact string
        // "False".
        falseText = result.getBan();
        liveNotice = result.getNotice();
        isDanmuEnabled = result.isManage();
        isGiftEnabled = result.isFollow();
        // rechargeList is what onGoldNotEnough picks its two options from.
        rechargeList = result.getRecharge();
        addTextChat(liveNotice);

        LiveInfo live = result.getLive();

        if (firstRechargeImage.getVisibility() == View.GONE && mApplication.mUserInfo.getJudge().is_show_first_recharge()) {
            firstRechargeImage.setVisibility(View.VISIBLE);
        }

        if (firstRechargeImage.getVisibility() == View.VISIBLE && !mApplication.mUserInfo.getJudge().is_show_first_recharge()) {
            firstRechargeImage.setVisibility(View.GONE);
        }

        // The controller gets the room info, and the link-mic button shows only when the room
        // reports link-mic and carries its data.
        livePlayer.updateLiveInfo(live);
        if (live.is_link_mic() && live.getLink_mic() != null) {
            linkMicButton.setVisibility(View.VISIBLE);
        } else {
            linkMicButton.setVisibility(View.GONE);
        }

        // Only packets of type 2 are added to liveRedPackages, but the icon shows for any
        // non-empty list.
        if (result.getRedpacket() != null && result.getRedpacket().size() > 0) {
            redPacketIcon.setVisibility(View.VISIBLE);
            for (LiveRedPackageInfo info : result.getRedpacket()) {
                if (info.getType() == 2) {
                    liveRedPackages.add(info);
                }
            }
        } else {
            redPacketIcon.setVisibility(View.GONE);
        }

        // liveId2 is the room's netease_tid. Follow, ban, praise and share calls send it.
        liveId2 = live.getNetease_tid();
        heatVisibleFlag = live.isDisplay_heats();
        favorView.setTheme(live.getPraise_theme());
        // lastGiftName stores the begin_live value that uploadNextImage compares against.
        lastGiftName = live.getBegin_live();
        playerInfo = live.getUser();
        guardianInfo = playerInfo.getGuardian();

        showGuardianDialog(guardianInfo);

        // Certification status 20 shows the authenticate badge. Any other status binds the grade
        // and message icon into levelView.
        if (playerInfo.getCertification().getStatus() == 20) {
            levelView.setVisibility(View.GONE);
            authenticateView.setVisibility(View.VISIBLE);
        } else {
            levelView.setVisibility(View.GONE);
            authenticateView.setVisibility(View.GONE);
            levelView.bindUserGrade(live.getUser().getGrade(), mApplication, playerInfo.getMessageIcon());
        }

        ArrayList<TagGiftInfo> tagGiftInfos = result.getTag_gift();
        if (tagGiftInfos != null && tagGiftInfos.size() > 0) {
            TagGiftManager.getInstance().setTagGifts(tagGiftInfos);
        }

        TextStickerInfo textStickerInfo = result.getText_paster();
        if (textStickerInfo != null && textStickerInfo.getList() != null) {
            StickerPager.getInstance().setStickerInfo(textStickerInfo);
        }


        // liveInfo is replaced only here, after the steps above. The share texts below read it
        // through getAnchorUidString, so they must stay after this line.
        liveInfo = live;
        // The credit dialog is rebuilt for the new anchor when next opened.
        defenderDialog = null;
        anchorAvatarUrl = live.getUser().getAvatar();
        // maxProgress is assigned through the class name, so the value is static and shared by
        // every FavorButton.
        praiseCountdown = live.getPraise_countdown();
        FavorButton.maxProgress = praiseCountdown * 10;

        // The magic ball shows only when the answer has one flagged is_show.
        if (result.getBall() != null && result.getBall().is_show()) {
            magicBallView.setVisibility(View.VISIBLE);
            magicBallView.setMagic(result.getBall());
        } else {
            magicBallView.setVisibility(View.GONE);
        }

        // With a family uid and a member list, the family bar shows, the effect row moves to an 8
        // dp top margin, and the list is refilled and sorted. Otherwise the bar hides and the
        // margin is 18 dp, the same value resetLiveState uses.
        if (result.getFamily() != null) {
            familyInfo = result.getFamily();
            ArrayList<LiveFamilyUserInfo> familyUserInfos = result.getFamily().getLivelist();

            if (familyInfo.getUid() != 0 && familyUserInfos != null) {
                familyUserList.clear();
                familyLayout.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams effectParams = (RelativeLayout.LayoutParams) effectContainer.getLayoutParams();
                effectParams.setMargins(0, DensityUtils.dip2px(this, 8), 0, 0);
                effectContainer.setLayoutParams(effectParams);

                for (LiveFamilyUserInfo info : familyUserInfos) {
                    familyUserList.add(info);
                }
                chatAdapter.sortByFamilyOrder();
                chatAdapter.notifyDataSetChanged();
            } else {
                familyLayout.setVisibility(View.GONE);
                RelativeLayout.LayoutParams effectParams = (RelativeLayout.LayoutParams) effectContainer.getLayoutParams();
                effectParams.setMargins(0, DensityUtils.dip2px(this, 18), 0, 0);
                effectContainer.setLayoutParams(effectParams);
            }

            familyNameText.setText(familyInfo.getName());
            ImageLoader.load(familyIconView, result.getFamily().getAvatar(), true, R.drawable.pic_user_default);
        } else {
            familyLayout.setVisibility(View.GONE);
            RelativeLayout.LayoutParams effectParams = (RelativeLayout.LayoutParams) effectContainer.getLayoutParams();
            effectParams.setMargins(0, DensityUtils.dip2px(this, 18), 0, 0);
            effectContainer.setLayoutParams(effectParams);
        }


        // Share texts need at least 11 formats. The format at index maxGiftRows fills roomTitle
        // and roomNotice, and the one at maxChatRows fills roomId, replacing _title_, _nickname_
        // and _uid_. A title containing the default opening phrase uses the preloaded share
        // default instead. The three URLs replace _live_uid_ and get self_uid appended.
        if (mApplication.mPreload.getShare_format() != null && mApplication.mPreload.getShare_format().size() >= 11) {
            if (live.getTitle().contains("我发起了一个直播，快来看看吧！")) {
                roomTitle = mApplication.mPreload.getShare_format().get(maxGiftRows).getContent()
                        .replace("_title_", mApplication.mPreload.getShare_default())
                        .replace("_nickname_", live.getUser().getNickname())
                        .replace("_uid_", getAnchorUidString());
                roomNotice = mApplication.mPreload.getShare_format().get(maxGiftRows).getContent()
                        .replace("_title_", mApplication.mPreload.getShare_default())
                        .replace("_nickname_", live.getUser().getNickname())
                        .replace("_uid_", getAnchorUidString());
                roomId = mApplication.mPreload.getShare_format().get(maxChatRows).getContent()
                        .replace("_title_", mApplication.mPreload.getShare_default())
                        .replace("_nickname_", live.getUser().getNickname())
                        .replace("_uid_", getAnchorUidString());
            } else {
                roomTitle = mApplication.mPreload.getShare_format().get(maxGiftRows).getContent()
                        .replace("_title_", live.getTitle())
                        .replace("_nickname_", live.getUser().getNickname())
                        .replace("_uid_", getAnchorUidString());
                roomNotice = mApplication.mPreload.getShare_format().get(maxGiftRows).getContent()
                        .replace("_title_", live.getTitle())
                        .replace("_nickname_", live.getUser().getNickname())
                        .replace("_uid_", getAnchorUidString());
                roomId = mApplication.mPreload.getShare_format().get(maxChatRows).getContent()
                        .replace("_title_", live.getTitle())
                        .replace("_nickname_", live.getUser().getNickname())
                        .replace("_uid_", getAnchorUidString());
            }

            liveId = mApplication.mPreload.getShare_format().get(maxGiftRows).getUrl().replace("_live_uid_", "" + live.getUser().getUidOrX());
            liveCoverUrl = mApplication.mPreload.getShare_format().get(maxGiftRows).getUrl().replace("_live_uid_", "" + live.getUser().getUidOrX());
            anchorName = mApplication.mPreload.getShare_format().get(maxChatRows).getUrl().replace("_live_uid_", "" + live.getUser().getUidOrX());

            // self_uid is appended with & when the URL already has a query, and with ? otherwise.
            // A URL ending in ?a=1 becomes ?a=1&self_uid=42 for uid 42.
            liveId = liveId.contains("?") ? liveId + "&self_uid=" + mApplication.mUserInfo.getUid() : liveId + "?self_uid=" + mApplication.mUserInfo.getUid();
            liveCoverUrl = liveCoverUrl.contains("?") ? liveCoverUrl + "&self_uid=" + mApplication.mUserInfo.getUid() : liveCoverUrl + "?self_uid=" + mApplication.mUserInfo.getUid();
            anchorName = anchorName.contains("?") ? anchorName + "&self_uid=" + mApplication.mUserInfo.getUid() : anchorName + "?self_uid=" + mApplication.mUserInfo.getUid();
        }

        Glide.with(this)
                .load(live.getUser().getAvatar())
                .bitmapTransform(new Transformation[]{new CropCircleTransformation(Glide.get(this).getBitmapPool())})
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(avatarView4);
        userNameView.setText(live.getUser().getNickname());
        followText.setText("" + live.getUsers());
        anchorCredits = playerInfo.getCredits();
        countTextView.setText("" + live.getUser().getUidOrX());
        goldText.setText("" + live.getUser().getUidOrX());


        // The game button needs both the user's game flag and at least one game. The games are
        // stored in LiveGameManager for the game dialog.
        if (mApplication.mUserInfo.getJudge().is_show_live_game() && result.getGame() != null && result.getGame().size() > 0) {
            gameButton.setVisibility(View.VISIBLE);
            LiveGameManager.getInstance().setGames(result.getGame());
        } else {
            gameButton.setVisibility(View.INVISIBLE);
        }

        // A beautiful id swaps the plain uid row for the highlighted one. resetLiveState brings
        // the plain row back for the next room.
        if (playerInfo.getIco().isBeautiful()) {
            danmuContainer.setVisibility(View.VISIBLE);
            bottomContainer.setVisibility(View.GONE);
        }

        if (result.getActive() != null && result.getActive().size() > 0) {
            favorActiveView.setVisibility(View.VISIBLE);
            favorActiveView.setData(result.getActive());
        } else {
            favorActiveView.setVisibility(View.GONE);
        }

        if (result.getActive_pk() != null) {
            anchorPkLayout.setVisibility(View.VISIBLE);
            anchorPkLayout.setData(result.getActive_pk());
        } else {
            anchorPkLayout.setVisibility(View.GONE);
        }

        // The recommendation panel sits 120 dp down when the family bar is shown and 88 dp without
        // it, with 8 dp right and 52 dp bottom margins.
        if (mApplication.mUserInfo.getJudge().is_show_recommend_live()) {
            int topMargin = familyLayout.getVisibility() == View.VISIBLE
                    ? DensityUtils.dip2px(this, 120)
                    : DensityUtils.dip2px(this, 88);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) recommendLayout.getLayoutParams();
            layoutParams.setMargins(0, topMargin, DensityUtils.dip2px(this, 8), DensityUtils.dip2px(this, 52));
            recommendLayout.setLayoutParams(layoutParams);
            recommendLayout.showOncePerDay();
            recommendLayout.setVisibility(View.VISIBLE);
        } else {
            recommendLayout.setVisibility(View.GONE);
        }

        setGoldCount(anchorCredits);

        userList.clear();
        // The guest row is rebuilt from the answer, each guest's icon is copied from its message
        // icon, and the row is sorted by grade.
        for (LiveUserInfo guest : result.getUser()) {
            userList.add(guest);
        }

        for (int k = 0; k < userList.size(); k++) {
            userList.get(k).getUser().setIcon(userList.get(k).getUser().getMessageIcon());
        }

        giftAdapterView.sortByGrade();
        giftAdapterView.notifyDataSetChanged();

        showPlayerInfo(live.getRtmp());
        // The follow button shows only while the room is not followed.
        if (!isGiftEnabled) {
            likeButton.setVisibility(View.VISIBLE);
        } else {
            likeButton.setVisibility(View.GONE);
        }

        joinChatRoom();
    }

    /**
     * Back resolves in this order: close the hand-draw layout, return to the previous room from
     * liveStack, ask an unfollowed viewer who has stayed more than 600000 ms (ten minutes) since
     * entering to follow, or leave. Choosing to follow leaves once the follow answer arrives.
     */
    private void handleBackPress() {
        if (handGiftDrawLayout.isShown()) {
            handGiftDrawLayout.setVisibility(View.GONE);
        } else if (liveStack != null && liveStack.size() > 0) {
            enterLiveFromMessage(liveStack.pop(), null);
        } else if (!isGiftEnabled && System.currentTimeMillis() - lastSendTime > 600000L) {
            new ConfirmDialog(this).create()
                    .setMessage("你已经观看很久,是否关注TA,订阅下次开播通知？").setPositiveButton("关注", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RetrofitNetwork.retrofitAPI.create(API.UserApi.class).addFollow("" + mApplication.mUserInfo.getUid(), getLiveId(), getLiveId(), liveId2)
                            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable throwable) {

                        }

                        @Override
                        public void onNext(Object o) {
                            onResult((UserFollowModule) o);
                        }

                        public void onResult(UserFollowModule controller) {
                            exitLive();
                        }
                    });
                }
            }).setNegativeButton("离开", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exitLive();
                }
            }).show();
        } else {
            exitLive();
        }
    }

    /**
     * Sets isExiting before releasing the player, so onDestroy skips its own release. It leaves
     * the chat room and the server room, and returns result 1 with live_uid set to this room.
     */
    private void exitLive() {
        isExiting = true;
        leaveChatRoom();
        delUserFromLive(anchorUid);
        livePlayer.release();
        Intent intent = new Intent();
        intent.putExtra("live_uid", getLiveId());
        setResult(1, intent);
        finish();
    }

    /**
     * Requests user info under request code 8 for uids above 0. A uid of 0 or below sends nothing.
     */
    public void requestUserInfo(int i) {
        if (i > 0) {
            StringBuilder sb = new StringBuilder();
            sb.append("appsecret=");
            sb.append("YOUR_APP_SECRET");
            addSome(sb, "uid", "" + i);
            sendDataNoBlock("user/get_info", sb.toString(), 8);
        }
    }

    /**
     * Sends a report on the room user with the given text under request code 7, showing a progress
     * message while it runs.
     */
    public void reportLive(String str) {
        StringBuilder sb = new StringBuilder();
        sb.append("appsecret=");
        sb.append("YOUR_APP_SECRET");
        addSome(sb, "related_id", "" + liveInfo.getUser().getUid());
        addSome(sb, "text", str);
        sendData("live/report", sb.toString(), 7, "举报中...");
    }

    public void updateShareFormat(final int type) {
        // Types 1001, 1002 and 1003 pick formats 18, 10 and 19. Any other type, or fewer than 20
        // formats, keeps the previous index.
        if (mApplication.mPreload.getShare_format() == null || mApplication.mPreload.getShare_format().size() < 20) {
            return;
        }
        switch (type) {
            case 1001:
                maxGiftRows = 18;
                break;
            case 1002:
                maxGiftRows = 10;
                break;
            case 1003:
                maxGiftRows = 19;
                break;
        }

        // Only roomNotice and liveCoverUrl are rebuilt, from the chosen format, in the same way
        // applyLiveInfo builds them.
        if (mApplication.mPreload.getShare_format() != null && mApplication.mPreload.getShare_format().size() >= 20) {
            if (liveInfo.getTitle().contains("我发起了一个直播，快来看看吧！")) {
                roomNotice = mApplication.mPreload.getShare_format().get(maxGiftRows).getContent()
                        .replace("_title_", mApplication.mPreload.getShare_default())
                        .replace("_nickname_", liveInfo.getUser().getNickname())
                        .replace("_uid_", getAnchorUidString());
            } else {
                roomNotice = mApplication.mPreload.getShare_format().get(maxGiftRows).getContent()
                        .replace("_title_", liveInfo.getTitle())
                        .replace("_nickname_", liveInfo.getUser().getNickname())
                        .replace("_uid_", getAnchorUidString());
            }

            liveCoverUrl = mApplication.mPreload.getShare_format().get(maxGiftRows).getUrl().replace("_live_uid_", "" + liveInfo.getUser().getUidOrX());

            liveCoverUrl = liveCoverUrl.contains("?") ? liveCoverUrl + "&self_uid=" + mApplication.mUserInfo.getUid() : liveCoverUrl + "?self_uid=" + mApplication.mUserInfo.getUid();
        }
    }

    /**
     * While the viewer is linking mic, a dialog asks to confirm leaving first. Either way
     * WXEntryActivity starts with type 0, the liveId URL and roomTitle, under request code 57, and
     * the result is read back through BaseApplication.mWXErrCode.
     */
    @Override
    public void shareLiveToWechatFriends() {
        if (isLinkingBlocked(false)) {
            new ConfirmDialog(this).create().setTitle("温馨提示").setMessage("你正在离开直播间，观众将看到直播暂停，是否继续?").setPositiveButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(LivePlayerActivity.this, WXEntryActivity.class);
                    intent.putExtra("issharelive", true);
                    intent.putExtra("type", 0);
                    intent.putExtra("url", liveId);
                    intent.putExtra("title", roomTitle);
                    intent.putExtra("avatar", anchorAvatarUrl);
                    startActivityForResult(intent, 57);
                }
            }).setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            }).show();
        } else {
            Intent intent = new Intent(this, WXEntryActivity.class);
            intent.putExtra("issharelive", true);
            intent.putExtra("type", 0);
            intent.putExtra("url", liveId);
            intent.putExtra("title", roomTitle);
            intent.putExtra("avatar", anchorAvatarUrl);
            startActivityForResult(intent, 57);
        }
    }

    /**
     * Sets mWXErrCode to "error" before starting, so onActivityResult reports failure unless the
     * value has become "success" by then. The type picks the share format and is also stored in
     * rechargeCount. WXEntryActivity starts with type 1, liveCoverUrl and roomNotice.
     */
    @Override
    public void shareLive(final int type) {
        rechargeCount = type;
        BaseApplication.mWXErrCode = "error";

        updateShareFormat(type);
        if (isLinkingBlocked(false)) {
            new ConfirmDialog(this).create().setTitle("温馨提示").setMessage("你正在离开直播间，观众将看到直播暂停，是否继续?").setPositiveButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(LivePlayerActivity.this, WXEntryActivity.class);
                    intent.putExtra("issharelive", true);
                    intent.putExtra("type", 1);
                    intent.putExtra("url", liveCoverUrl);
                    intent.putExtra("title", roomNotice);
                    intent.putExtra("avatar", anchorAvatarUrl);
                    startActivityForResult(intent, 57);
                }
            }).setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            }).show();
        } else {
            Intent intent = new Intent(this, WXEntryActivity.class);
            intent.putExtra("issharelive", true);
            intent.putExtra("type", 1);
            intent.putExtra("url", liveCoverUrl);
            intent.putExtra("title", roomNotice);
            intent.putExtra("avatar", anchorAvatarUrl);
            startActivityForResult(intent, 57);
        }
    }

    /**
     * Starts WeiboActivity with roomId as the title and anchorName as the URL. The outcome arrives
     * on the bus as ShareEvent.
     */
    @Override
    public void shareLiveToWeibo() {
        if (isLinkingBlocked(false)) {
            new ConfirmDialog(this).create().setTitle("温馨提示").setMessage("你正在离开直播间，观众将看到直播暂停，是否继续?").setPositiveButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent2 = new Intent(LivePlayerActivity.this, WeiboActivity.class);
                    intent2.putExtra("title", roomId);
                    intent2.putExtra("url", anchorName);
                    intent2.putExtra("resurl", anchorAvatarUrl);
                    startActivity(intent2);
                }
            }).setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            }).show();
        } else {
            Intent intent2 = new Intent(this, WeiboActivity.class);
            intent2.putExtra("title", roomId);
            intent2.putExtra("url", anchorName);
            intent2.putExtra("resurl", anchorAvatarUrl);
            startActivity(intent2);
        }
    }

    /**
     * SessionManager is created on first use and then reused. QQ results come back through
     * onActivityResult to shareListenerQQ.
     */
    @Override
    public void shareLiveToQq() {
        if (isLinkingBlocked(false)) {
            new ConfirmDialog(this).create().setTitle("温馨提示").setMessage("你正在离开直播间，观众将看到直播暂停，是否继续?").setPositiveButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (sessionManager == null) {
                        sessionManager = new SessionManager(mApplication, LivePlayerActivity.this);
                    }

                    sessionManager.shareToQQ(roomNotice, anchorAvatarUrl, liveCoverUrl, shareListenerQQ);
                }
            }).setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            }).show();
        } else {
            if (sessionManager == null) {
                sessionManager = new SessionManager(mApplication, this);
            }

            sessionManager.shareToQQ(roomNotice, anchorAvatarUrl, liveCoverUrl, shareListenerQQ);
        }
    }

    /**
     * Same as the QQ share, but to Qzone, with the anchor avatar as the only image.
     */
    @Override
    public void shareLiveToQzone() {
        if (isLinkingBlocked(false)) {
            new ConfirmDialog(this).create().setTitle("温馨提示").setMessage("你正在离开直播间，观众将看到直播暂停，是否继续?").setPositiveButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (sessionManager == null) {
                        sessionManager = new SessionManager(mApplication, LivePlayerActivity.this);
                    }

                    ArrayList<String> imageUrls = new ArrayList<>();
                    imageUrls.add(anchorAvatarUrl);
                    sessionManager.shareToQzone(roomNotice, imageUrls, liveCoverUrl, shareListenerQzone);
                }
            }).setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            }).show();
        } else {
            if (sessionManager == null) {
                sessionManager = new SessionManager(mApplication, this);
            }

            ArrayList<String> imageUrls = new ArrayList<>();
            imageUrls.add(anchorAvatarUrl);
            sessionManager.shareToQzone(roomNotice, imageUrls, liveCoverUrl, shareListenerQzone);
        }
    }

    /**
     * Handles only a first back press while the room overlay is visible. It closes the
     * common-words popup, or else leaves side mode, or else runs handleBackPress. Repeats, other
     * keys and back presses during loading go to the base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isHandled = true;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && rootLayout2.getVisibility() == View.VISIBLE) {
            if (commonWordPopup != null && commonWordPopup.isShowing()) {
                commonWordPopup.dismiss();
            } else if (isSideVisible) {
                showNormalLayout();
                isSideVisible = false;
            } else {
                handleBackPress();
            }
        } else {
            isHandled = super.onKeyDown(keyCode, event);
        }

        return isHandled;
    }

    /**
     * Dispatches on view id. The gift, share and show buttons and the chat entry share lastTapTime
     * as a 500 ms tap guard, so a gift tap right after a share tap is ignored too.
     */
    @Override
    public void onClick(View view) {
        AppLogger.info("click:" + view.getId());
        switch (view.getId()) {
            case R.id.linear_main:
                MobclickAgent.a(this, "live_player_module", "主播头像");
                if (playerInfo != null) {
                    showUserCard(playerInfo.getUid());
                }
                break;
            case R.id.view_background:
                hideFamilyList();
                break;
            // Follows from the heart button. It hides the tip, sends the follow, and hides the
            // button only when the answer's follow uid matches the room being watched, so an
            // answer that arrives after a switch leaves the new room's button alone.
            case R.id.iv_live_like:
                fadeOutTip(followGuideView);
                RetrofitNetwork.retrofitAPI.create(API.UserApi.class).addFollow("" + mApplication.mUserInfo.getUid(), getLiveId(), getLiveId(), "" + liveId2).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }

                    @Override
                    public void onNext(Object o) {
                        onResult((UserFollowModule) o);
                    }

                    public void onResult(UserFollowModule result) {
                        if (isCorrectRet(result)) {
                            Toast.makeText(LivePlayerActivity.this, "已关注", Toast.LENGTH_SHORT).show();
                            if (!TextUtils.isEmpty(result.getFollow_uid()) && getLiveId().equals("" + result.getFollow_uid())) {
                                likeButton.setVisibility(View.GONE);
                                isGiftEnabled = true;
                            }
                        }
                    }
                });
                break;
            case R.id.iv_exit:
                MobclickAgent.a(this, "live_player_module", "退出");
                // When the main activity is gone, finish is called right away, and the exit flow
                // below still runs. In multi mode, the first exit shows a one-time swipe tip
                // instead of leaving.
                if (!ActivityUtils.isMainActivityAlive(this)) {
                    finish();
                }

                if (singleLive) {
                    handleBackPress();
                } else {
                    if (!ViewGuideHelper.showOnceTip(this, R.id.rl_main_bg, R.layout.navigate_live_swipe, "first_navigate_live_swipe", null)) {
                        handleBackPress();
                    }
                }
                break;
            case R.id.tv_report:
                reportDialog = new ReportPopup(this, mApplication);
                reportDialog.showAtLocation(rootLayout2, 119, 0, 0);
                break;
            // Removes an added fragment with the same tag before showing, then requests the
            // ranking tags, which arrive in onDataRecv.
            case R.id.linear_credit: {
                MobclickAgent.a(this, "live_player_module", "魅力值");

                if (defenderDialog == null) {
                    defenderDialog = UserDefenderDialog.newInstance(liveInfo.getUser().getUid());
                }

                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                Fragment prev = getSupportFragmentManager().findFragmentByTag("defender_dialog");
                if (prev != null && prev.isAdded()) {
                    transaction.remove(prev);
                }

                defenderDialog.show(transaction, "defender_dialog");
                requestMostDealingTags();
                break;
            }
            // Opens the family list. It hides the guest row, exit button, effect row, activity
            // banner and first-recharge icon, then slides the list 65 dp left; hideFamilyList
            // reverses this.
            case R.id.linear_family:
                recyclerView.setVisibility(View.GONE);
                exitButton.setVisibility(View.GONE);
                effectContainer.setVisibility(View.GONE);
                favorActiveView.setVisibility(View.GONE);

                if (firstRechargeImage.getVisibility() == View.VISIBLE) {
                    firstRechargeImage.setVisibility(View.GONE);
                }

                chatRecycler.setVisibility(View.VISIBLE);
                // The animator reads danmuSpeed as its start x when it is first built, and later
                // opens reuse that value.
                if (slideInAnimator == null) {
                    ObjectAnimator slideAnimator = ObjectAnimator.ofFloat(chatRecycler, "x",
                            new float[]{danmuSpeed, danmuSpeed - DensityUtils.dip2px(this, 65)});
                    slideInAnimator = new AnimatorSet();
                    slideInAnimator.playTogether(new Animator[]{slideAnimator});
                    slideInAnimator.setDuration(300L);
                }

                slideInAnimator.start();
                break;
            case R.id.iv_family_avatar:
                if (!isLinkingBlocked(true)) {
                    Intent intent = new Intent(this, FamilyInfoActivity.class);
                    intent.putExtra("uid", familyInfo.getUid());
                    intent.putExtra("title", familyInfo.getName());
                    startActivity(intent);
                }

                break;
            // Both uid rows copy the room id to the clipboard.
            case R.id.linear_publisher_uid:
            case R.id.frame_liang:
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText("" + getLiveId());

                showCustomToast("已复制到剪贴板");
                break;
            case R.id.iv_live_first_recharge: {
                Intent intent = new Intent(this, WebActivity.class);
                intent.putExtra("url", mApplication.mUserInfo.getJudge().getFirst_recharge_url());
                startActivity(intent);
                break;
            }
            // Opens the floating game's page in WebActivity and pauses the player. The page gets
            // the room's rtmp: rtmpUrl in single mode, otherwise the current list entry.
            // ClickGuard drops fast repeats.
            case R.id.live_game_window_layout:
                if (!ClickGuard.isFastClick() && gameWindowLayout != null && gameWindowLayout.getGameInfo() != null && !isLinkingBlocked(true)) {
                    livePlayer.pause();
                    Intent intent = new Intent(this, WebActivity.class);
                    intent.putExtra("url", gameWindowLayout.getGameInfo().getUrl());
                    intent.putExtra("liveend", isLiveEnded);
                    intent.putExtra("liveavatar", anchorAvatarUrl);
                    if (singleLive) {
                        intent.putExtra("liveRtmp", rtmpUrl);
                    } else {
                        intent.putExtra("liveRtmp", mApplication.mLives.get(mApplication.mPosition).getRtmp());
                    }
                    startActivityForResult(intent, 62);
                }
                break;
            case R.id.bt_chat:
                onChatPanelHidden();
                break;
            case R.id.bt_task:
                showLiveTaskDialog();
                break;
            case R.id.bt_gift: {
                long currentTimeMillis = System.currentTimeMillis();
                if (currentTimeMillis - lastTapTime < 500) {
                    lastTapTime = currentTimeMillis;
                    break;
                }
                lastTapTime = currentTimeMillis;
                // The gift panel opens only while the room overlay is shown and the room user's
                // uid is known. The gift hint is stored as seen.
                if (isBackgroundShown && liveInfo.getUser().getUid() > 0) {
                    Prefs.putBoolean("live_hint_gift", true);
                    fadeOutTip(giftGuideView);

                    MobclickAgent.a(this, "live_player_module", "礼物");
                    showGiftPanel();
                    giftListView.setSendButtonVisible(true);
                }
                break;
            }
            case R.id.bt_game:
                if (!ClickGuard.isFastClick()) {
                    showGameWindow();
                }
                break;
            case R.id.bt_share: {
                long currentTimeMillis = System.currentTimeMillis();
                if (currentTimeMillis - lastTapTime < 500) {
                    lastTapTime = currentTimeMillis;
                    break;
                }
                lastTapTime = currentTimeMillis;
                Prefs.putBoolean("live_hint_share", true);
                fadeOutTip(shareGuideView);
                MobclickAgent.a(this, "live_player_module", "分享");
                showShareDialog("分享主播,带TA上热门");
                break;
            }
            case R.id.bt_follow:
                // bt_follow is the praise button, and it acts only when the countdown is full.
                // During an activity the viewer is a member of and can still praise, the praise
                // goes to the activity. Otherwise a praise message is sent and added to chat. In
                // both cases the count and the icon reset.
                if (praiseCount >= FavorButton.maxProgress) {
                    favorView.addFavor();

                    if (activeInfo != null && activeInfo.isMember() && favorActiveView.canPraise()) {
                        RetrofitNetwork.retrofitAPI.create(API.LiveApi.class).addActivePraise(getLiveId(), liveId2, activeInfo.getId())
                                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable throwable) {

                            }

                            @Override
                            public void onNext(Object o) {
                                onResult((BaseModule) o);
                            }

                            public void onResult(BaseModule result) {

                            }
                        });
                    } else {
                        sendPraise(1);
                        addChatMessage(buildPraiseMessage(1));
                    }
                    praiseCount = 0;
                    followButton.setImageResource(R.drawable.ic_live_praise);
                }
                break;
            case R.id.iv_link_mic:
                // Opens the link-mic apply list. It is throttled, limited to VIP viewers (others
                // get the VIP recharge dialog), and refused while already linking. The dialog is
                // created once with the controller and gets the current apply count each time.
                if (!isThrottled()) {
                    if (mApplication.mUserInfo.getIco().isVip()) {
                        if (!livePlayer.isLinking()) {
                            RetrofitNetwork.retrofitAPI.create(API.LiveApi.class)
                                    .linkGetLinkMicApplyList(getLiveId())
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Subscriber() {
                                        @Override
                                        public void onCompleted() {

                                        }

                                        @Override
                                        public void onError(Throwable throwable) {

                                        }

                                        @Override
                                        public void onNext(Object o) {
                                            onResult((LinkMicApplyListModule) o);
                                        }

                                        public void onResult(LinkMicApplyListModule result) {
                                            if (isCorrectRet(result)) {
                                                if (linkMicListDialog == null) {
                                                    linkMicListDialog = new LinkMicApplyDialog(LivePlayerActivity.this, "" + mApplication.mUserInfo.getUid(), getLiveId(), livePlayer);
                                                }
                                                linkMicListDialog.setApplyCount(result.getCount());
                                                linkMicListDialog.show();
                                            }
                                        }
                                    });
                        } else {
                            showCustomToast("已在连麦!!");
                        }
                    } else {
                        getAnchorUserId();
                    }
                } else {
                    showCustomToast("操作频繁!!");
                }
                break;
            case R.id.bt_show: {
                long currentTimeMillis = System.currentTimeMillis();
                if (currentTimeMillis - lastTapTime < 500) {
                    lastTapTime = currentTimeMillis;
                    break;
                }
                lastTapTime = currentTimeMillis;
                toggleBackground();
                break;
            }
            // Both the loading exit button and the failure action leave through handleBackPress,
            // so a stacked room is still returned to.
            case R.id.iv_load_exit:
                handleBackPress();
                break;
            case R.id.tv_loading_action:
                handleBackPress();
                break;
            case R.id.bt_send:
                sendMessage();
                break;
        }
    }

    /**
     * Every chat message added here first checks whether the follow prompt is due.
     */
    @Override
    protected void addChatMessage(Gpmsg msg) {
        showFollowPrompt();
        super.addChatMessage(msg);
    }

    /**
     * First-time task guides, shown only while first_navigate_live_task is true and live tasks are
     * on; the flag is stored false once they are built. After 2 s it builds seven guides on the
     * chat, share, gift, follow, task, guardian and game views, each with a condition that reads
     * the current input, side-mode, follow or game state.
     */
    public void scheduleGuides() {
        if (Prefs.getBoolean("first_navigate_live_task", true) && mApplication.mUserInfo.getJudge().is_show_live_task()) {
            Subscription subscription = Observable.timer(2000L, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable throwable) {

                        }

                        @Override
                        public void onNext(Object o) {
                            onTick((Long) o);
                        }

                        public void onTick(Long aLong) {
                            Prefs.putBoolean("first_navigate_live_task", false);

                            GuideBase guideTask1 = new LiveTaskGuide(LivePlayerActivity.this, R.id.rl_main_bg, chatButton,
                                    R.drawable.ic_live_task_item, getResources().getString(R.string.live_task_title),
                                    getResources().getString(R.string.live_task_chat), false, new GuideBase.Condition() {
                                @Override
                                public boolean check() {
                                    return inputFocused || isSideVisible || !isGuideEnabled;
                                }
                            }, null);
                            GuideBase guideTask2 = new LiveTaskGuide(LivePlayerActivity.this, R.id.rl_main_bg, shareButton,
                                    R.drawable.ic_live_task_item, getResources().getString(R.string.live_task_title),
                                    getResources().getString(R.string.live_task_share), false, new GuideBase.Condition() {
                                @Override
                                public boolean check() {
                                    return inputFocused || isSideVisible || !isGuideEnabled;
                                }
                            }, null);
                            GuideBase guideTask3 = new LiveTaskGuide(LivePlayerActivity.this, R.id.rl_main_bg, giftButton,
                                    R.drawable.ic_live_task_item, getResources().getString(R.string.live_task_title),
                                    getResources().getString(R.string.live_task_gift), false, new GuideBase.Condition() {
                                @Override
                                public boolean check() {
                                    return inputFocused || isSideVisible || !isGuideEnabled;
                                }
                            }, null);
                            GuideBase guideTask4 = new LiveTaskGuide(LivePlayerActivity.this, R.id.rl_main_bg, likeButton,
                                    R.drawable.ic_live_task_item, getResources().getString(R.string.live_task_title),
                                    getResources().getString(R.string.live_task_follow), false, new GuideBase.Condition() {
                                @Override
                                public boolean check() {
                                    return isGiftEnabled || !isGuideEnabled;
                                }
                            }, null);
                            GuideBase guideTask5 = new LiveTaskGuide(LivePlayerActivity.this, R.id.rl_main_bg, taskButton,
                                    R.drawable.ic_live_task_main, getResources().getString(R.string.live_task_title),
                                    Html.fromHtml(getResources().getString(R.string.live_task_main)), true, new GuideBase.Condition() {
                                @Override
                                public boolean check() {
                                    return inputFocused || isSideVisible || !isGuideEnabled;
                                }
                            }, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    showLiveTaskDialog();
                                }
                            });

                            GuideBase anchorCompositeGuide = new AnchoredTip(LivePlayerActivity.this, R.id.rl_main_bg, guardContainer,
                                    R.drawable.ic_live_guide_guardian, new GuideBase.Condition() {
                                @Override
                                public boolean check() {
                                    return isGiftEnabled || !isGuideEnabled;
                                }
                            });
                            AnchoredTip gameGuide = new AnchoredTip(LivePlayerActivity.this, R.id.rl_main_bg, gameButton,
                                    R.drawable.ic_live_guide_game, new GuideBase.Condition() {
                                @Override
                                public boolean check() {
                                    return inputFocused || isSideVisible || !isGuideEnabled || !mApplication.mUserInfo.getJudge().is_show_live_game();
                                }
                            });

                            // Each setParent call links the next guide: task to follow to chat to
                            // share to gift to guardian to game. Only guideTask5, the task guide,
                            // is shown directly; GuideBase runs the rest of the chain.
                            guideTask5.setParent(guideTask4);
                            guideTask4.setParent(guideTask1);
                            guideTask1.setParent(guideTask2);
                            guideTask2.setParent(guideTask3);
                            guideTask3.setParent(anchorCompositeGuide);
                            anchorCompositeGuide.setParent(gameGuide);

                            guideTask5.show();
                        }
                    });

            subscriptions.add(subscription);
        }
    }

    /**
     * Returns whether the viewer is linking mic, with an optional toast. Callers use it to block
     * leaving the room while linking.
     */
    public boolean isLinkingBlocked(boolean showToast) {
        if (livePlayer.isLinking() && showToast) {
            showCustomToast("您正在连麦中，不能离开直播间~");
        }
        return livePlayer.isLinking();
    }

    /**
     * Runs on the first rendered frame. On a fresh entry the cover fades over 300 ms, and at the
     * end the room overlay and pager appear, the praise count resets, and the guide gate is
     * checked. On a swipe switch it clears the adapter's loading mark at the new index. In multi
     * mode the pager rebinds its touch parent each time.
     */
    public void onPlayerStarted() {
        isBuffering = false;
        isCompleted = false;
        if (isEnteringNewLive) {
            ObjectAnimator fadeAnim = ObjectAnimator.ofFloat(loadingImage, "alpha", new float[]{1.0F, 0.0F});
            fadeAnim.setDuration(300L);
            fadeAnim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation2) {

                }

                @Override
                public void onAnimationEnd(Animator animation2) {
                    isPlayerReady = true;
                    if (!singleLive) {
                        viewPager.setVisibility(View.VISIBLE);
                    }
                    loadingLayout.setVisibility(View.GONE);
                    rootLayout2.setVisibility(View.VISIBLE);
                    // isEnteringNewLive clears only after the fade, so swipes and error handling
                    // treat the room as entering until the cover is gone.
                    isEnteringNewLive = false;
                    praiseCount = 0;
                    followButton.setImageResource(R.drawable.ic_live_praise);

                    isLinkMicReady = true;
                    if (isAddUserDone && isGuideAllowed) {
                        startLiveGuides();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation2) {

                }

                @Override
                public void onAnimationRepeat(Animator animation2) {

                }
            });

            fadeAnim.start();
        } else if (!singleLive && isSwitching) {
            liveAdapter.setSelectedPosition(mApplication.mPosition);
            liveAdapter.setLoading(mApplication.mPosition, false);
            liveAdapter.notifyDataSetChanged();
            praiseCount = 0;
            followButton.setImageResource(R.drawable.ic_live_praise);

            viewPager.setIsLoading(false);
        }

        if (!singleLive) {
            viewPager.bindTouchParent(keyboardLayout);
        }
        isSwitching = false;
    }

    /**
     * Hides the praise button and confirms the link for the given team id, using the message's
     * link-mic id and live uid.
     */
    public void confirmLinkMicUser(Gpmsg msg, int teamId) {
        followButton.setVisibility(View.GONE);
        RetrofitNetwork.retrofitAPI.create(API.LiveApi.class)
                .linkMicUserConfirm(msg.getLinkMic().getId(), msg.getLinkMic().getLive_uid(), teamId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable throwable) {

            }

            @Override
            public void onNext(Object o) {
                onResult((BaseModule) o);
            }

            public void onResult(BaseModule linkMicUserConfirmModule) {
                if (isCorrectRet(linkMicUserConfirmModule)) {

                }
            }
        });
    }

    /**
     * A link-mic acceptance. Team 1 also closes the apply list; both teams pass the message to the
     * controller as accepted.
     */
    @Override
    public void onGiftUpdate(Gpmsg msg, int teamId) {
        switch (teamId) {
            case 1:
                if (linkMicListDialog != null && linkMicListDialog.isShowing()) {
                    linkMicListDialog.dismiss();
                }

                livePlayer.handleLinkMicResult(msg, true, teamId);
                break;
            case 2:
                livePlayer.handleLinkMicResult(msg, true, teamId);
                break;
        }
    }

    /**
     * A link-mic refusal. It closes the apply list, shows the message body in a dialog, and tells
     * the controller the link failed, with team 1.
     */
    @Override
    public void onGiftQueued(Gpmsg msg) {
        if (linkMicListDialog != null && linkMicListDialog.isShowing()) {
            linkMicListDialog.dismiss();
        }

        new ConfirmDialog(this).create().setTitle("连麦已被拒绝").setMessage(msg.getBody()).setPositiveButton("知道了", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }).show();

        livePlayer.handleLinkMicResult(msg, false, 1);
    }

    /**
     * Shows the invitation and starts a ticker that fires every 1000 ms. The shown value is 60
     * minus the tick minus 1, so tick 0 shows 59 and tick 59 shows 0. Tick 60 sends a refusal if
     * the dialog still shows and stops the ticker.
     */
    @Override
    public void onGiftStarted(final Gpmsg msg) {
        if (linkMicDialog == null) {
            linkMicDialog = new InviteLinkMicDialog(this);
        }

        linkMicDialog.showInvite(msg);
        linkMicDialog.show();

        // the invitation is refused automatically after 60 seconds
        linkMicTimer = Observable.interval(1000L, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable throwable) {

            }

            @Override
            public void onNext(Object o) {
                onTick((Long) o);
            }

            public void onTick(Long tick) {
                if (tick >= 60L) {
                    if (linkMicDialog != null && linkMicDialog.isShowing()) {
                        linkMicDialog.dismiss();
                        RetrofitNetwork.retrofitAPI.create(API.LiveApi.class).linkMicUserRefuse(msg.getLinkMic().getId(), msg.getLinkMic().getLive_uid()).subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable throwable) {

                            }

                            @Override
                            public void onNext(Object o) {
                                onResult((BaseModule) o);
                            }

                            public void onResult(BaseModule controller) {
                                if (isCorrectRet(controller)) {

                                }
                            }
                        });
                    }

                    unsubscribe();
                } else {
                    linkMicDialog.setCountdown("" + (60L - tick.longValue() - 1L));
                }
            }
        });
    }

    /**
     * A hang-up. The controller ends the link first, then a dialog shows the message body.
     */
    @Override
    public void onGiftDisplayed(Gpmsg msg) {
        livePlayer.hangUpLinkMic(msg);

        new ConfirmDialog(this).create().setTitle("连麦已被挂断").setMessage(msg.getBody()).setPositiveButton("知道了", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }).show();
    }

    /**
     * Tells the controller that a link-mic participant joined.
     */
    @Override
    public void onStickerShown(Gpmsg msg) {
        livePlayer.onLinkMicJoined(msg);
    }

    /**
     * Stops the invitation countdown and closes its dialog.
     */
    @Override
    public void onStickerQueued(Gpmsg msg) {
        if (linkMicTimer != null && !linkMicTimer.isUnsubscribed()) {
            linkMicTimer.unsubscribe();
        }

        if (linkMicDialog != null && linkMicDialog.isShowing()) {
            linkMicDialog.dismiss();
        }
    }

    /**
     * Tells the controller that a link-mic participant left.
     */
    @Override
    public void onStickerHidden(Gpmsg msg) {
        livePlayer.onLinkMicLeft(msg);
    }

    /**
     * The countdown stops first, so it cannot send a refusal after the viewer has answered.
     * Accepting applies to the invitation and starts linking once a valid answer arrives;
     * declining sends the refusal.
     */
    public void respondLinkMic(Gpmsg msg, boolean needLink) {
        if (linkMicTimer != null && !linkMicTimer.isUnsubscribed()) {
            linkMicTimer.unsubscribe();
        }

        if (needLink) {
            RetrofitNetwork.retrofitAPI.create(API.LiveApi.class).linkMicUserApplyInvite(msg.getLinkMic().getId(), msg.getLinkMic().getLive_uid()).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable throwable) {

                }

                @Override
                public void onNext(Object o) {
                    onResult((BaseModule) o);
                }

                public void onResult(BaseModule result) {
                    if (isCorrectRet(result)) {
                        livePlayer.startLinkMic();
                    }
                }
            });
        } else {
            RetrofitNetwork.retrofitAPI.create(API.LiveApi.class).linkMicUserRefuse(msg.getLinkMic().getId(), msg.getLinkMic().getLive_uid()).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable throwable) {

                }

                @Override
                public void onNext(Object o) {
                    onResult((BaseModule) o);
                }

                public void onResult(BaseModule controller) {
                    if (isCorrectRet(controller)) {

                    }
                }
            });
        }
    }

    /**
     * Sends only when the ban value is exactly "False", and empty input is ignored.
     */
    @Override
    public void sendMessage() {
        if ("False".equals(falseText)) {
            String str = getInputText();
            if (!TextUtils.isEmpty(str)) {
                // danmuInputMode routes text to danmu, and fullAreaMode to the full-area
                // kind. Newlines are stripped from danmu text.
                if (danmuInputMode) {
                    if (!fullAreaMode) {
                        // A danmu uses a type 1 item while one is left, otherwise gold. When paid
                        // with gold, the panel shows gold minus the price without changing the
                        // stored gold here: 50 gold and a price of 10 shows 40. The text also goes
                        // to chat as a message.
                        if (mApplication.mUserInfo.getKnapsackNumber(1) > 0 || mApplication.mUserInfo.getGold() >= danmuGold) {
                            sendDanmu(getLiveId(), str.replaceAll("\n", ""));
                            Gpmsg msg = buildTextMessage(str);
                            MessageSender.send(msg, this);
                            addChatMessage(msg);
                            chatEditText.setText("");
                            if (mApplication.mUserInfo.getKnapsackNumber(1) > 0) {
                                mApplication.mUserInfo.useKnapsack(1);
                            } else {
                                if (giftListView != null) {
                                    giftListView.setGoldText("" + (mApplication.mUserInfo.getGold() - danmuGold));
                                }
                            }
                        } else {
                            new ConfirmDialog(this).create().setTitle("发送弹幕需要" + danmuGold + "金币，您的金币不足，是否去充值？").setPositiveButton("去充值", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    hideSoftInput();
                                    Intent intent = new Intent(LivePlayerActivity.this, RechargeActivity.class);
                                    intent.putExtra("live_uid", StringUtils.toInt(getLiveId()));
                                    startActivity(intent);
                                }
                            }).setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            }).show();
                        }
                    } else {
                        // A full-area danmu uses type 2 items or gold at fullDanmuPrice. It adds
                        // nothing to chat and refreshes the gold views when paid with gold.
                        if (mApplication.mUserInfo.getKnapsackNumber(2) > 0 || mApplication.mUserInfo.getGold() >= fullDanmuPrice) {
                            sendDanmu(getLiveId(), str.replaceAll("\n", ""));
                            setChatMode(0);
                            chatEditText.setText("");

                            if (mApplication.mUserInfo.getKnapsackNumber(2) > 0) {
                                mApplication.mUserInfo.useKnapsack(2);
                            } else {
                                refreshGoldViews();
                            }
                        } else {
                            new ConfirmDialog(this).create().setTitle("发送全区弹幕需要" + fullDanmuPrice + "金币，您的金币不足，是否去充值？").setPositiveButton("去充值", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    hideSoftInput();
                                    Intent intent = new Intent(LivePlayerActivity.this, RechargeActivity.class);
                                    intent.putExtra("live_uid", StringUtils.toInt(getLiveId()));
                                    startActivity(intent);
                                }
                            }).setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            }).show();
                        }
                    }
                } else {
                    // Plain chat carries the uids mentioned with @ in the input.
                    Gpmsg msg = buildTextMessage(str);
                    msg.setAt_uids(chatEditText.getUserIdString());
                    MessageSender.send(msg, this);
                    addChatMessage(msg);
                    chatEditText.setText("");
                }
            }
        } else {
            ToastUtils.show(this, "你已被禁言");
        }
    }

    /**
     * Shows the anonymous-gift notice at most once per room answer. The flag clears after showing,
     * and applyLiveInfo sets it again from the next answer.
     */
    public void showAnonymousGiftTip() {
        if (anonymousGift) {
            new ConfirmDialog(this).create().setTitle("提示").setMessage("您正在匿名送礼，请注意 是否需要隐藏榜单哦。贡献榜页面自己头像旁边可设置。").setPositiveButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            }).show();
            anonymousGift = false;
        }
    }

    /**
     * Asks an unfollowed viewer to follow, once per room, after live_follow_countdown seconds
     * since entering; a value of 0 turns it off. With a countdown of 60, the first chat message at
     * least 60000 ms after entry triggers the prompt.
     */
    private void showFollowPrompt() {
        if (!isGiftEnabled && !followPrompted && mApplication.mUserInfo.getJudge().getLive_follow_countdown() > 0 && System.currentTimeMillis() - lastSendTime >= mApplication.mUserInfo.getJudge().getLive_follow_countdown() * 1000) {
            followPrompted = true;
            new ConfirmDialog(this).create().setMessage("喜欢我，就关注我吧！").setPositiveButton("关注", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RetrofitNetwork.retrofitAPI.create(API.UserApi.class).addFollow("" + mApplication.mUserInfo.getUid(), getLiveId(), getLiveId(), liveId2).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable throwable) {
                        }

                        @Override
                        public void onNext(Object o) {
                            onResult((UserFollowModule) o);
                        }

                        public void onResult(UserFollowModule controller) {
                            if (isCorrectRet(controller)) {
                                showCustomToast("已关注");
                                if (!TextUtils.isEmpty(controller.getFollow_uid()) && getLiveId().equals("" + controller.getFollow_uid())) {
                                    likeButton.setVisibility(View.GONE);
                                    isGiftEnabled = true;
                                }
                            }
                        }
                    });
                }
            }).setNegativeButton("下次再说", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            }).show();
        }
    }

    /**
     * Places the tip 122 dp left of and 80 dp above the gift button's window position, adds it to
     * keyboardLayout, and fades it out after 5 s.
     */
    private void showGiftGuide() {
        if (keyboardLayout != null) {
            int[] location = new int[2];
            giftButton.getLocationInWindow(location);
            giftGuideView = createTipView(location[0] - DensityUtils.dip2px(this, 122), location[1] - DensityUtils.dip2px(this, 80), "喜欢主播,送点小礼", R.drawable.live_guide_bg_right);
            giftGuideView.setPadding(0, 0, 0, 20);
            giftGuideView.setGravity(17);
            keyboardLayout.addView(giftGuideView);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    fadeOutTip(giftGuideView);
                }
            }, 5000L);
        }
    }

    /**
     * Same as the gift tip, placed 60 dp left of and 80 dp above the share button.
     */
    private void showShareGuide() {
        if (keyboardLayout != null) {
            int[] location = new int[2];
            shareButton.getLocationInWindow(location);
            shareGuideView = createTipView(location[0] - DensityUtils.dip2px(this, 60), location[1] - DensityUtils.dip2px(this, 80), "喜欢主播就分享吧", R.drawable.live_guide_bg_down);
            shareGuideView.setPadding(0, 0, 0, 20);
            shareGuideView.setGravity(17);
            keyboardLayout.addView(shareGuideView);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    fadeOutTip(shareGuideView);
                }
            }, 5000L);
        }
    }

    /**
     * Places the tip 61 dp left of and 15 dp below the follow button, with top padding because it
     * points up, and fades it out after 5 s.
     */
    private void showFollowGuide() {
        if (keyboardLayout != null) {
            int[] location = new int[2];
            likeButton.getLocationInWindow(location);
            followGuideView = createTipView(location[0] - DensityUtils.dip2px(this, 61), location[1] + DensityUtils.dip2px(this, 15), "喜欢主播点关注哦", R.drawable.live_guide_bg_up);
            followGuideView.setPadding(0, 20, 0, 0);
            followGuideView.setGravity(17);
            keyboardLayout.addView(followGuideView);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    fadeOutTip(followGuideView);
                }
            }, 5000L);
        }
    }

    /**
     * Fades a tip to transparent over 500 ms and removes it from keyboardLayout when the fade
     * ends. A null tip is ignored, and exceptions during removal are only printed.
     */
    private void fadeOutTip(final TextView tip) {
        if (tip != null) {
            ObjectAnimator anim = ObjectAnimator.ofFloat(tip, "alpha", new float[]{1.0F, 0.0F});
            anim.setDuration(500L);
            anim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    try {
                        keyboardLayout.removeView(tip);
                        keyboardLayout.requestLayout();
                        keyboardLayout.invalidate();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            anim.start();
        }
    }

    /**
     * Fades all three guide tips. It is used when the keyboard opens, the overlay hides, or the
     * room changes.
     */
    private void hideGuideViews() {
        fadeOutTip(giftGuideView);
        fadeOutTip(shareGuideView);
        fadeOutTip(followGuideView);
    }

    /**
     * True for 5000 ms after lastSendTime, which every entry and switch set to the time of entry.
     */
    public boolean isRecentlyEntered() {
        return new Date().getTime() - lastSendTime <= 5000L;
    }

    /**
     * Asks the controller whether the point lies on the link-mic view. The background touch
     * listener uses it to pass such touches on.
     */
    public boolean isTouchInPlayer(float x, float y) {
        return livePlayer.isTouchInLinkView(x, y);
    }

    /**
     * Slides the family list back and, at the end, restores the views that opening hid: the
     * first-recharge icon only when its flag is on, and the activity banner only while an activity
     * is set. It then rebinds the pager's touch parent, or, if chat input or side mode is up,
     * hides the keyboard and returns to the normal layout.
     */
    public void hideFamilyList() {
        AppLogger.info("sv_player.click");
        AppLogger.info("mIsKeyboardShow=" + inputFocused);
        if (chatRecycler.isShown()) {
            // Built once, reading danmuSpeed at that time as the resting x, and reused on later
            // closes.
            if (slideOutAnimator == null) {
                ObjectAnimator slideAnimator = ObjectAnimator.ofFloat(chatRecycler, "x",
                        new float[]{danmuSpeed - DensityUtils.dip2px(this, 65), danmuSpeed});
                slideOutAnimator = new AnimatorSet();
                slideOutAnimator.playTogether(new Animator[]{slideAnimator});
                slideOutAnimator.setDuration(300L);
                slideOutAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        chatRecycler.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        exitButton.setVisibility(View.VISIBLE);
                        effectContainer.setVisibility(View.VISIBLE);

                        if (mApplication.mUserInfo.getJudge().is_show_first_recharge() && firstRechargeImage.getVisibility() == View.GONE) {
                            firstRechargeImage.setVisibility(View.VISIBLE);
                        }

                        if (activeInfo != null) {
                            favorActiveView.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
            }

            slideOutAnimator.start();
        }

        // With neither the keyboard nor side mode up, only the pager's touch parent is rebound;
        // otherwise the tap closes chat.
        if (!inputFocused && !isSideVisible) {
            if (!singleLive) {
                viewPager.bindTouchParent(keyboardLayout);
            }
        } else {
            hideSoftInput();
            isSideVisible = false;
            showNormalLayout();
        }
    }

    /**
     * Hides or shows the room overlay over 400 ms. Hiding fades to 0.01 and sets GONE when the
     * fade ends. Showing sets VISIBLE first, so the fade in can be seen. The online count joins
     * the fade only when it is shown, and it is disabled while the overlay is hidden.
     */
    public void toggleBackground() {
        if (isBackgroundShown) {
            isBackgroundShown = false;

            hideGuideViews();
            showButton.setImageResource(R.drawable.ic_layout_show);
            AppLogger.info("bg-INVISIBLE----------");
            ObjectAnimator rootLayoutFade = ObjectAnimator.ofFloat(rootLayout2, "alpha", new float[]{1.0F, 0.01F});
            rootLayoutFade.setDuration(400L);
            ObjectAnimator recyclerFade = ObjectAnimator.ofFloat(chatRecyclerView, "alpha", new float[]{1.0F, 0.01F});
            recyclerFade.setDuration(400L);
            ObjectAnimator favorFade = ObjectAnimator.ofFloat(favorView, "alpha", new float[]{1.0F, 0.01F});
            favorFade.setDuration(400L);
            ObjectAnimator onlineCountFade = null;
            if (onlineCountText.isShown()) {
                onlineCountFade = ObjectAnimator.ofFloat(onlineCountText, "alpha", new float[]{1.0F, 0.0F});
                onlineCountFade.setDuration(400L);
            }

            AnimatorSet set = new AnimatorSet();
            set.setInterpolator(new LinearInterpolator());
            if (onlineCountText.isShown()) {
                set.playTogether(rootLayoutFade, recyclerFade, favorFade, onlineCountFade);
            } else {
                set.playTogether(rootLayoutFade, recyclerFade, favorFade);
            }
            set.start();
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    rootLayout2.setVisibility(View.GONE);
                    chatRecyclerView.setVisibility(View.GONE);
                    favorView.setVisibility(View.GONE);
                    onlineCountText.setEnabled(false);
                }
            });

        } else {
            AppLogger.info("mIsBgShow.VISIBLE-=-=-=-=---------");
            isBackgroundShown = true;
            showButton.setImageResource(R.drawable.ic_layout_hide);

            rootLayout2.setVisibility(View.VISIBLE);

            chatRecyclerView.setVisibility(View.VISIBLE);
            favorView.setVisibility(View.VISIBLE);
            onlineCountText.setEnabled(true);

            AppLogger.info("mRlTop.getVisibility()=" + topLayout.getVisibility());

            ObjectAnimator rootLayoutFade = ObjectAnimator.ofFloat(rootLayout2, "alpha", new float[]{0.01F, 1.0F});
            rootLayoutFade.setDuration(400L);
            ObjectAnimator recyclerFade = ObjectAnimator.ofFloat(chatRecyclerView, "alpha", new float[]{0.01F, 1.0F});
            recyclerFade.setDuration(400L);
            ObjectAnimator favorFade = ObjectAnimator.ofFloat(favorView, "alpha", new float[]{0.01F, 1.0F});
            favorFade.setDuration(400L);
            ObjectAnimator onlineCountFade = null;
            if (onlineCountText.isShown()) {
                onlineCountFade = ObjectAnimator.ofFloat(onlineCountText, "alpha", new float[]{0.0F, 1.0F});
                onlineCountFade.setDuration(400L);
            }

            AnimatorSet set = new AnimatorSet();
            set.setInterpolator(new LinearInterpolator());
            set.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            if (onlineCountText.isShown()) {
                set.playTogether(rootLayoutFade, recyclerFade, favorFade, onlineCountFade);
            } else {
                set.playTogether(rootLayoutFade, recyclerFade, favorFade);
            }
            set.start();
        }
    }

    /**
     * Clears everything tied to the previous room before the next addUser answer: chat, message
     * and animation queues, guest and name lists, overlays and effects, and the family and
     * link-mic UI. Guides are turned off, the recharge dialog and gift panel references are
     * dropped so they are built again, and the effect row goes back to 18 dp.
     */
    private void resetLiveState() {
        isGuideEnabled = false;
        hideGuideViews();

        chatList.clear();
        chatAdapter2.notifyDataSetChanged();
        rechargeDialog = null;
        chatMsgs.clear();
        fireGiftQueue.clear();
        carJoinQueue.clear();
        carTwoQueue.clear();
        carThreeQueue.clear();
        airPlaneQueue.clear();
        userList.clear();
        nameList.clear();
        bubbleQueue.clear();
        broadcastQueue.clear();
        giftAnimQueue.clear();
        bannerQueue.clear();
        airQueue.clear();
        handGiftQueue.clear();
        level5Msgs.clear();
        effectQueue.clear();
        danmuMsgs.clear();
        giftQueue.clear();
        isChatVisible = true;
        isGiftVisible = false;

        heatLayout.reset();
        magicBallView.reset();
        gameWindowLayout.reset();

        familyLayout.setVisibility(View.GONE);
        linkMicButton.setVisibility(View.GONE);
        redPacketIcon.setVisibility(View.GONE);
        RelativeLayout.LayoutParams effectParams = (RelativeLayout.LayoutParams) effectContainer.getLayoutParams();
        effectParams.setMargins(0, DensityUtils.dip2px(this, 18), 0, 0);
        effectContainer.setLayoutParams(effectParams);

        danmuContainer.setVisibility(View.GONE);
        bottomContainer.setVisibility(View.VISIBLE);
        chatRecycler.setVisibility(View.GONE);
        preciousGiftView.setVisibility(View.GONE);

        // If the family list was open, the views it hid come back.
        if (!recyclerView.isShown()) {
            recyclerView.setVisibility(View.VISIBLE);
            exitButton.setVisibility(View.VISIBLE);
            effectContainer.setVisibility(View.VISIBLE);
            if (activeInfo != null) {
                favorActiveView.setVisibility(View.VISIBLE);
            }
        }

        fireImage.setVisibility(View.GONE);
        bottomIconView2.setVisibility(View.GONE);
        carAnimLayout.setVisibility(View.GONE);
        car2AnimLayout.setVisibility(View.GONE);

        venusAnimLayout.reset();
        yachtAnimLayout.reset();
        carJoinOneView.reset();
        carJoinTwoView.reset();
        carJoinThreeView.reset();
        airPlaneJoinView.hideAll();
        broadcastingView.cancelAnimations();
        effectLayout.cancelAnimations();

        broadDanmuView.setVisibility(View.GONE);
        redPackageLayout.setVisibility(View.GONE);
        redPacketBroadcastView.setVisibility(View.GONE);
        bottomIconView.setVisibility(View.INVISIBLE);
        firstAnimView.setVisibility(View.INVISIBLE);
        rewardGiftLayout1.setVisibility(View.GONE);
        rewardGiftLayout2.setVisibility(View.GONE);

        danmuLayout1.setVisibility(View.GONE);
        danmuLayout2.setVisibility(View.GONE);
        danmuLayout3.setVisibility(View.GONE);
        levelUpThemeLayout.setVisibility(View.GONE);
        levelUpThemeLayout2.setVisibility(View.GONE);
        levelUpThemeAltView.setVisibility(View.GONE);

        handGiftDrawLayout.setVisibility(View.GONE);
        handGiftLayout.setVisibility(View.GONE);
        fireImage.setVisibility(View.GONE);
        gameOverLayout.setVisibility(View.GONE);
        isFullScreen = false;
        giftComboCount = 0;
        giftListView = null;
        isLiveEnded = false;
    }

    /**
     * Codes 10103 and 10104 are passed to Tencent.onActivityResultData with the QQ or Qzone
     * listener. Code 57 is the WeChat share: "success" refreshes red packets, reports the share
     * and shows any gold reward, and any other value toasts failure. Code 62 is a web or game
     * page: mLiveToH5 is cleared, and result 1100 shows the floating game window again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 10103) {
            Tencent.onActivityResultData(requestCode, resultCode, data, shareListenerQQ);
        } else if (requestCode == 10104) {
            Tencent.onActivityResultData(requestCode, resultCode, data, shareListenerQzone);
        }

        if (requestCode == 57) {
            if (!TextUtils.isEmpty(BaseApplication.mWXErrCode)) {
                hideSoftInput();

                switch (BaseApplication.mWXErrCode) {
                    case "success":
                        refreshRedPacket();
                        showCustomToast("分享成功");

                        RetrofitNetwork.retrofitAPI.create(API.UserApi.class).shareLive(getLiveId(), liveId2).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable throwable) {

                            }

                            @Override
                            public void onNext(Object o) {
                                onResult((BaseSelfModule) o);
                            }

                            public void onResult(BaseSelfModule state) {
                                if (isCorrectRet(state)) {
                                    UserInfo self = state.getSelf();
                                    // The gold reward toast shows only when the reward is above 0,
                                    // and the answer's self replaces the stored user.
                                    if ((int) self.getReward().getGold() > 0) {
                                        showRewordToast((int) self.getReward().getGold());
                                    }
                                    mApplication.mUserInfo = self;
                                }
                            }
                        });
                        break;
                    default:
                        showCustomToast("分享失败");
                        break;
                }
            }
        } else if (requestCode == 62) {
            mApplication.mLiveToH5 = null;
            if (resultCode == 1100 && gameWindowLayout != null) {
                gameWindowLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Refreshes the task URL each time and removes any fragment with the same tag before showing.
     */
    public void showLiveTaskDialog() {
        if (liveTaskDialog == null) {
            liveTaskDialog = LiveTaskDialog.newInstance();
        }

        liveTaskDialog.setUrl(mApplication.mUserInfo.getJudge().getLive_task_url());

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag("live_task_dialog");
        if (prev != null) {
            transaction.remove(prev);
        }
        liveTaskDialog.show(transaction, "live_task_dialog");
    }

    /**
     * When this room's anchor gets a new guardian, the stored guardian takes the new uid and
     * avatar and the guardian view is shown again.
     */
    @Subscribe
    public void onAddGuardianEvent(GuardianEvent event) {
        if (event.getAnchorUid() == liveInfo.getUid()) {
            guardianInfo.setUid(event.getGuardian().getUid());
            guardianInfo.setAvatar(event.getGuardian().getAvatar());
            showGuardianDialog(guardianInfo);
        }
    }

    /**
     * Weibo share outcome from the bus. Branch 0 reports the share as the WeChat path does and
     * toasts success, branch 1 toasts cancellation, and branch 2 toasts failure followed by
     * response.c.
     */
    @Subscribe
    public void onResponseEvent(ShareEvent event) {
        if (event != null && event.getResponse() != null) {
            com.sina.weibo.sdk.api.share.c response = event.getResponse();
            switch (response.b) {
                case 0:
                    RetrofitNetwork.retrofitAPI.create(API.UserApi.class).shareLive(getLiveId(), liveId2).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable throwable) {

                        }

                        @Override
                        public void onNext(Object o) {
                            onResult((BaseSelfModule) o);
                        }

                        public void onResult(BaseSelfModule state) {
                            if (isCorrectRet(state)) {
                                UserInfo self = state.getSelf();
                                if ((int) self.getReward().getGold() > 0) {
                                    showRewordToast((int) self.getReward().getGold());
                                }
                                mApplication.mUserInfo = self;
                            }
                        }
                    });
                    ToastUtils.show(this, "分享成功", true);
                    break;
                case 1:
                    ToastUtils.show(this, "取消分享", true);
                    break;
                case 2:
                    ToastUtils.show(this, "分享失败Error Message: " + response.c, true);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Builds the game dialog once. Games of type 1 load inside the dialog at half the display
     * height. Games of type 2, when not linking, close the dialog, pause the player, show the
     * floating window and open the page with request code 62. Dismissing the dialog brings back
     * the bottom bar.
     */
    public void showGameWindow() {
        if (bannerView == null) {
            bannerView = new LiveGameDialog(this, mApplication);
            bannerView.setGames(LiveGameManager.getInstance().getGames());
            bannerView.setOnGameClickListener(new LiveGameAdapter.OnGameClickListener() {
                @Override
                public void onGameClick(LiveGameInfo info) {
                    switch (info.getType()) {
                        case 1:
                            bannerView.setWindowHeight(displayHeight / 2);
                            gameWindowLayout.reset();
                            bannerView.loadUrl(info.getUrl());
                            break;
                        case 2:
                            if (!isLinkingBlocked(true)) {
                                bannerView.dismiss();

                                livePlayer.pause();
                                Intent intent = new Intent(LivePlayerActivity.this, WebActivity.class);
                                intent.putExtra("url", info.getUrl());
                                intent.putExtra("liveend", isLiveEnded);
                                intent.putExtra("liveavatar", anchorAvatarUrl);
                                if (singleLive) {
                                    intent.putExtra("liveRtmp", rtmpUrl);
                                } else {
                                    intent.putExtra("liveRtmp", mApplication.mLives.get(mApplication.mPosition).getRtmp());
                                }
                                gameWindowLayout.setGameInfo(info);
                                gameWindowLayout.setVisibility(View.VISIBLE);
                                startActivityForResult(intent, 62);
                            }
                            break;
                    }
                }
            });
            bannerView.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    showBackground();
                }
            });
        }


        // The dialog opens at 230 dp only while the keyboard is down, and hides the bottom bar
        // first.
        if (!inputFocused) {
            hideBackground();
            bannerView.switchContent(false);
            bannerView.setWindowHeight(DensityUtils.dip2px(this, 230));
            bannerView.show();
        }
    }

    /**
     * Pauses the player when a call rings or is answered; other call states are not handled. The
     * listener is set up in init once playback starts.
     */
    private void listenPhoneState() {
        telephonyManager = (TelephonyManager) getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            phoneStateListener = new PhoneStateListener() {

                @Override
                public void onServiceStateChanged(ServiceState serviceState) {
                    super.onServiceStateChanged(serviceState);
                }

                @Override
                public void onCallStateChanged(int state, String incomingNumber) {
                    switch (state) {
                        case TelephonyManager.CALL_STATE_RINGING:
                            livePlayer.pause();
                            break;
                        case TelephonyManager.CALL_STATE_OFFHOOK:
                            livePlayer.pause();
                            break;
                    }
                }
            };

            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    /**
     * Unregisters with LISTEN_NONE and drops both references. It does nothing if listenPhoneState
     * never ran or found no TelephonyManager.
     */
    private void stopListenPhoneState() {
        if (phoneStateListener != null && telephonyManager != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
            phoneStateListener = null;
            telephonyManager = null;
        }
    }
}
