/*
 * Runs the anchor's side of a live broadcast. It creates the room on the server, hands the
 * returned RTMP address to PublishManager, and keeps the overlay in step with chat, stickers,
 * beauty and filter panels, recommendation review, link-mic requests and sharing. onCreate binds
 * views, wires listeners and calls init, which builds PublishManager before the beauty dialog and
 * adapters need it and ends with createLive. The add response flows into bindLiveInfo, which
 * configures the stream, stickers, share texts and the minute timer. A one-second statusChecker
 * loop on the main looper reads the transcoder's push status to swap the loading screen for the
 * publish layout and grade the network. Leaving goes through closeLive, whose settlement popup
 * also decides how the share methods behave, and onDestroy cancels every Rx subscription kept in
 * the subscriptions list.
 */
package com.elvivio.boluobelle.activity;

import android.annotation.TargetApi;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.powerinfo.libp31.Transcoder;
import com.sensetime.utils.FileUtils;
import com.elvivio.boluobelle.BaseApplication;
import com.elvivio.boluobelle.BaseLiveActivity;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.common.DateFormatter;
import com.elvivio.boluobelle.common.MessageSender;
import com.elvivio.boluobelle.common.PublishManager;
import com.elvivio.boluobelle.storage.AppLogger;
import com.elvivio.boluobelle.storage.Prefs;
import com.elvivio.boluobelle.dialog.LiveBroadcastDialog;
import com.elvivio.boluobelle.dialog.LiveStickerDialog;
import com.elvivio.boluobelle.entity.AnchorIncomeInfo;
import com.elvivio.boluobelle.entity.BaseUserInfo;
import com.elvivio.boluobelle.entity.Gpmsg;
import com.elvivio.boluobelle.entity.LinkMicMessageInfo;
import com.elvivio.boluobelle.entity.LiveActiveInfo;
import com.elvivio.boluobelle.entity.LiveInfo;
import com.elvivio.boluobelle.entity.LiveRedPackageInfo;
import com.elvivio.boluobelle.entity.LiveSettleInfo;
import com.elvivio.boluobelle.entity.LiveUserInfo;
import com.elvivio.boluobelle.entity.RankTagInfo;
import com.elvivio.boluobelle.entity.RecommendInfo;
import com.elvivio.boluobelle.entity.StickerInfo;
import com.elvivio.boluobelle.entity.TagGiftInfo;
import com.elvivio.boluobelle.entity.TextStickerInfo;
import com.elvivio.boluobelle.entity.UserInfo;
import com.elvivio.boluobelle.event.EventBus;
import com.elvivio.boluobelle.event.GuardianEvent;
import com.elvivio.boluobelle.event.ShareEvent;
import com.elvivio.boluobelle.network.API;
import com.elvivio.boluobelle.network.RetrofitNetwork;
import com.elvivio.boluobelle.network.retrofitmodule.BaseModule;
import com.elvivio.boluobelle.network.retrofitmodule.BaseSelfModule;
import com.elvivio.boluobelle.network.retrofitmodule.LinkMicApplyListModule;
import com.elvivio.boluobelle.network.retrofitmodule.LinkMicInviteModule;
import com.elvivio.boluobelle.network.retrofitmodule.LiveAddModule;
import com.elvivio.boluobelle.network.retrofitmodule.LiveDelPublishModule;
import com.elvivio.boluobelle.network.retrofitmodule.LiveManageListModule;
import com.elvivio.boluobelle.recycle.adapter.GiftAdapter;
import com.elvivio.boluobelle.recycle.adapter.LiveChatAdapter;
import com.elvivio.boluobelle.share.SessionManager;
import com.elvivio.boluobelle.utils.DensityUtils;
import com.elvivio.boluobelle.utils.JsonHelper;
import com.elvivio.boluobelle.utils.StickerPager;
import com.elvivio.boluobelle.utils.TagGiftManager;
import com.elvivio.boluobelle.utils.TimeUtils;
import com.elvivio.boluobelle.utils.ToastUtils;
import com.elvivio.boluobelle.widget.AnchorIncomeLayout;
import com.elvivio.boluobelle.widget.BeautyDialog;
import com.elvivio.boluobelle.widget.ConfirmDialog;
import com.elvivio.boluobelle.widget.EmoticonsEditText;
import com.elvivio.boluobelle.widget.FavorActiveLayout;
import com.elvivio.boluobelle.widget.FavorLayout;
import com.elvivio.boluobelle.widget.FilterDialog;
import com.elvivio.boluobelle.widget.HeatLayout;
import com.elvivio.boluobelle.widget.KeyboardLayout;
import com.elvivio.boluobelle.widget.LinkMicActionDialog;
import com.elvivio.boluobelle.widget.LiveAnchorPkLayout;
import com.elvivio.boluobelle.widget.LiveLinkMicListDialog;
import com.elvivio.boluobelle.widget.LivePublishOverPopup;
import com.elvivio.boluobelle.widget.ManageListDialog;
import com.elvivio.boluobelle.widget.UserDefenderDialog;
import com.elvivio.boluobelle.wxapi.WXEntryActivity;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.squareup.otto.Subscribe;
import com.tencent.tauth.Tencent;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

/**
 * The activity is its own click listener, so every button registered in initEvents and
 * bindPublishClicks lands in the single onClick switch, keyed by view id.
 */
public class LivePublishActivity extends BaseLiveActivity implements OnClickListener {
    /**
     * Push statuses 31, 32 and 40 each add one to permissionErrorCount. Only status 0 resets it,
     * so the blocking dialog appears once more than five such readings have built up since the
     * last healthy one.
     */
    private static final int PERMISSION_ERROR_LIMIT = 5;
    private ImageView publishExitView;
    private ImageView publishCameraView;
    private ImageView publishLightView;
    private ImageView moreView;
    private ImageView stickerView;
    private ImageView beautyView;
    private ImageView giftView;
    private ImageView shareView;
    private LinearLayout stickerTermLayout;
    private TextView stickerTermText;
    private ImageView stickerImageView;
    private TextView shareGuideView;
    private TextView stickerGuideView;
    private RelativeLayout mainLayout;
    private LinearLayout animLayout;
    private RelativeLayout rewardAnimLayout;
    private TextView liveTimeText;
    private KeyboardLayout rootLayout;
    private LinearLayout liveLayout;
    private RelativeLayout publishLayout;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private ImageView loadExitView;
    private RelativeLayout spareLayout;
    protected LinearLayout recommendOrdinaryLayout;
    protected LinearLayout recommendErrorLayout;
    protected LinearLayout recommendWaitLayout;
    protected LinearLayout recommendAuditLayout;
    protected TextView auditText;
    public PublishManager publishManager;
    private TextView userNameText;
    private String notice = "";
    /**
     * Live duration in seconds. The minute subscription in bindLiveInfo adds 60 per tick and
     * formatDuration renders it into liveTimeText.
     */
    private int elapsedSeconds = 0;
    /**
     * Set as soon as an exit confirmation opens, from the back key or the exit button. From then
     * on uploadNextImage shows no dialog, even if the anchor keeps broadcasting.
     */
    private boolean exitRequested = false;
    public boolean hintEnabled = false;
    /**
     * Set only after closeLive gets a successful settlement. After that onKeyDown no longer
     * intercepts the back key and passes it straight to super.
     */
    private boolean isExiting = false;
    private String rtmpUrl = "";
    private String chatId = "";
    private boolean firstSticker = true;
    /**
     * Overwritten in init by the "bitrate" intent extra, which defaults to 600. initAdapters then
     * passes it to PublishManager.bindViews.
     */
    private int bitrate = 800;
    private final int stateZero = 0;
    private final int stateOne = 1;
    private final int stateTwo = 2;
    private final int stateThree = 3;
    private final int stateFour = 4;
    /**
     * True only while the recommendation wait countdown is running. onResume uses it to restart
     * the countdown that onPause cancelled.
     */
    private boolean isCountingDown = false;
    public final int countdownMessage = 1;
    /**
     * Drives the recommendation countdown. Each message 1 subtracts 1000 ms from remainingMs,
     * redraws timerText and reposts itself one second later. For example, with remainingMs at 2500
     * it shows 1 s, then 0 s, then switches to the audit layout. onDestroy sets it to null, and
     * every sender checks for null first.
     */
    public Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // The countdown ends in two cases: something else has already hidden the wait
                    // layout (another recommendation state arrived), or less than a whole second
                    // is left. Either way the audit layout is shown with its recommended text.
                    if (recommendWaitLayout.getVisibility() == View.GONE || remainingMs < 1000) {
                        isCountingDown = false;
                        recommendWaitLayout.setVisibility(View.GONE);
                        recommendAuditLayout.setVisibility(View.VISIBLE);
                        auditText.setText("已被推荐");
                    } else {
                        remainingMs -= 1000;
                        timerText.setText(TimeUtils.formatCountdown(remainingMs / 1000));
                        sendEmptyMessageDelayed(1, 1000);
                    }
                    break;
            }
        }
    };
    private boolean soundLoaded = false;
    private int networkWarnCount = 0;
    /**
     * When true, bindFilter and detachFilter return without touching the filter.
     */
    private volatile boolean switchLocked = false;
    private boolean hasPendingState = false;
    private String liveTitle = "";
    private LivePublishOverPopup publishOverPopup;
    /**
     * Collects every long-lived Rx subscription so onDestroy can unsubscribe them all.
     * stopStickerTimer removes its own entry when it cancels early.
     */
    private ArrayList<Subscription> subscriptions = new ArrayList<>();
    /**
     * The one-shot two-second preview timer for a locked sticker. cancelPreviewTimer clears it
     * whenever the anchor chooses again.
     */
    private Subscription previewEndSubscription;
    private boolean initialized = true;
    private Transcoder transcoder;
    private boolean streamFlagA;
    private boolean streamFlagB;
    private int retryCount;
    private int permissionErrorCount;
    /**
     * Read from the "type_mode" extra. Value 1 shows the link-mic button and lets a touch on the
     * publish layout close the keyboard. The value is also sent with the add request and given to
     * PublishManager.
     */
    private int typeMode = 0;
    private RelativeLayout topLayout;
    private UserDefenderDialog defenderDialog;
    private ManageListDialog manageListDialog;
    private int managerCount;
    private ConfirmDialog confirmDialog;
    private RelativeLayout loadingLayout;
    private RelativeLayout.LayoutParams marginParams;
    private RelativeLayout.LayoutParams centerParams;
    private FilterDialog filterDialog;
    private ImageView statusView;
    private LiveInfo liveInfo;
    private LinearLayout creditLayout;
    private LinearLayout attributeLayout;
    private BeautyDialog beautyDialog;
    private FrameLayout linkStateLayout;
    private LiveBroadcastDialog broadcastDialog;
    private ImageView linkMicView;
    private SimpleDateFormat dateFormat;
    private TextView timerText;
    private String applyLimitText;
    private LiveLinkMicListDialog linkMicListDialog;
    private Subscription timerSubscription;
    /**
     * Remaining sticker time in milliseconds, counted down by startStickerTimer. The value -1
     * marks a free sticker that shows no countdown label.
     */
    private long stickerTermMs;
    /**
     * The sticker the anchor actually keeps. Previewing a locked sticker does not replace it,
     * which lets applyCurrentSticker restore it when the preview ends or is cancelled.
     */
    private StickerInfo currentSticker;
    private RelativeLayout tipsLayout;
    private TextView tipsText;
    private ImageView tipsImage;
    private String failReason;
    /**
     * Epoch milliseconds parsed from the recommendation expire date. onResume recomputes
     * remainingMs from it, because counting down by handler ticks stops while paused.
     */
    private long auditTime;
    private long remainingMs;
    /**
     * 微博客户端sdk
     */
    private SsoHandler ssoHandler;
    private SoundPool soundPool;
    private int soundIdPrimary;
    private int soundId;
    private List<String> stickerFiles = null;
    /**
     * Set by any non-zero beauty slider change and reset when the beauty dialog reports dismissal.
     * Its only other use here is the log line at dismissal.
     */
    private boolean beautyChanged = true;
    /**
     * Main-looper handler shared with PublishManager, which receives both it and statusChecker in
     * init, so the status loop always runs on the UI thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Polls the transcoder once a second while it is streaming. The loop stops on the first tick
     * that finds no transcoder or one that is not streaming, because the repost at the end sits
     * inside that check.
     */
    private Runnable statusChecker = new Runnable() {

        @Override
        public void run() {
            // The transcoder is fetched again from PublishManager on every tick instead of being
            // kept from an earlier one.
            transcoder = publishManager.getTranscoder();
            if (transcoder != null && transcoder.streaming()) {
                switch (transcoder.getStatus().pushStatus) {
                    case 0:
                        permissionErrorCount = 0;
                        // The first healthy status while the loading screen is up reveals the
                        // publish controls and starts the clock that maybeShowShareGuide measures
                        // its ten seconds from. Later healthy statuses only set the best network
                        // icon.
                        if (loadingLayout.getVisibility() == View.VISIBLE) {
                            loadingLayout.setVisibility(View.GONE);
                            publishLayout.setVisibility(View.VISIBLE);
                            lastSendTime = System.currentTimeMillis();
                        } else {
                            updateNetworkStatus(1);
                        }
                        break;
                    case 11:
                    case 13:
                        // Statuses 11 and 13 give the middle network grade. Statuses -1 and 12
                        // give the worst grade, which also counts towards the unstable-network
                        // toast.
                        updateNetworkStatus(2);
                        break;
                    case -1:
                    case 12:
                        updateNetworkStatus(3);
                        break;
                    case 31:
                    case 32:
                    case 40:
                        permissionErrorCount++;
                        // The isFinishing check keeps a dialog from opening on an activity that is
                        // already closing. Confirming the dialog always finishes the activity.
                        if (permissionErrorCount > PERMISSION_ERROR_LIMIT && !isFinishing()) {
                            ConfirmDialog confirmDialog = new ConfirmDialog(LivePublishActivity.this);
                            confirmDialog.prepare().setMessage("权限配置错误，请确认正确后重试").setCancelable(false)
                                    .setPositiveButton("确认", new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            finish();
                                        }
                                    }).show();
                        }
                        break;
                }
                // Reposts itself only inside the streaming check, so once streaming stops, the
                // next reading needs whoever owns statusChecker to post it again.
                mainHandler.postDelayed(statusChecker, 1000);
            }
        }
    };

    @Override
    public String getLiveId() {
        // The anchor's own uid, as a string, is the live id for this room. Copy-to-clipboard,
        // bans, link-mic calls and share reporting all use it.
        return mApplication.mUserInfo.getUid() + "";
    }

    @Override
    public BaseUserInfo checkApplicationCache() {
        return mApplication.mUserInfo;
    }

    @Override
    protected void uploadNextImage(String chatId, String format) {
        // A blocking dialog titled with format appears only if no exit was requested,
        // DateFormatter.isSameDay accepts chatId against lastGiftName (the begin_live value from
        // bindLiveInfo), the activity is not finishing, and format is non-empty.
        if (!exitRequested && DateFormatter.isSameDay(chatId, lastGiftName) && !isFinishing() &&
                !TextUtils.isEmpty(format)) {
            ConfirmDialog confirmDialog = new ConfirmDialog(this);
            confirmDialog.prepare().setTitle(format).setCancelable(false).setPositiveButton("确定", new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stops the stream first, if it is live, so finishing does not leave a push
                    // running.
                    if (publishManager.isLive()) {
                        publishManager.stopLive();
                    }
                    finish();
                }
            }).show();
        }
    }

    @Override
    protected void onUserInfoUpdated(UserInfo userInfo) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Keeps the screen on for the whole broadcast. The order matters: views must exist before
        // initEvents attaches listeners, and init reads several of them before the event bus
        // starts delivering guardian, share and recommendation events.
        super.onCreate(savedInstanceState);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_live_publish);
        initViews();
        initEvents();
        init();
        EventBus.getInstance().register(this);
    }

    @Override
    protected void initViews() {
        // Tip views, chat views and the magic ball come first. The four recommendation layouts all
        // start hidden until applyRecommendState or hideRecommendLayouts decides which one to
        // show.
        initTipViews();
        initChatViews();
        initMagicBall();
        recommendOrdinaryLayout = (LinearLayout) findViewById(R.id.linear_recommend_ordinary);
        recommendErrorLayout = (LinearLayout) findViewById(R.id.linear_recommend_error);
        recommendWaitLayout = (LinearLayout) findViewById(R.id.linear_recommend_wait);
        recommendAuditLayout = (LinearLayout) findViewById(R.id.linear_recommend_audit);
        auditText = (TextView) recommendAuditLayout.findViewById(R.id.tv_audit_text);
        timerText = (TextView) findViewById(R.id.tv_timer);
        recommendOrdinaryLayout.setVisibility(View.GONE);
        recommendErrorLayout.setVisibility(View.GONE);
        recommendWaitLayout.setVisibility(View.GONE);
        recommendAuditLayout.setVisibility(View.GONE);
        redPacketIcon.setVisibility(View.GONE);
        commonWordToggle.setVisibility(View.GONE);
        liveTimeText = (TextView) findViewById(R.id.tv_live_time);
        goldTextView = (TextView) findViewById(R.id.tv_credit);
        animLayout = (LinearLayout) findViewById(R.id.linear_anim);
        rewardAnimLayout = (RelativeLayout) findViewById(R.id.rl_reward_anim);
        favorView = (FavorLayout) findViewById(R.id.favor_zan);
        loadingLayout = (RelativeLayout) findViewById(R.id.rl_loading);
        loadExitView = (ImageView) findViewById(R.id.iv_load_exit);
        statusView = (ImageView) findViewById(R.id.iv_publish_status);
        creditLayout = (LinearLayout) findViewById(R.id.linear_credit);
        attributeLayout = (LinearLayout) findViewById(R.id.linear_publish_attribute);
        heatLayout = (HeatLayout) findViewById(R.id.heat_layout);
        countTextView = (TextView) findViewById(R.id.tv_publisher_uid);
        bottomContainer = (LinearLayout) findViewById(R.id.linear_publisher_uid);
        favorActiveView = (FavorActiveLayout) findViewById(R.id.favor_active_layout);
        anchorPkLayout = (LiveAnchorPkLayout) findViewById(R.id.live_anchor_pk_layout);
        linkMicView = (ImageView) findViewById(R.id.iv_link_mic);
        linkStateLayout = (FrameLayout) findViewById(R.id.frame_link_state);
        topLayout = (RelativeLayout) findViewById(R.id.rl_top);
        anchorIncomeView = (AnchorIncomeLayout) findViewById(R.id.anchor_income_layout);
        // initPublishViews assigns rootLayout, liveLayout, publishLayout and the toolbar icons.
        // initEvents and init dereference these, so this call must stay inside initViews.
        initPublishViews();
        initMagicBallLayout();
        initRewardLayouts();
        initDanmuLayouts();
        initEffectLayouts();
        initCarAnimLayouts();
        initLevelUpLayouts();
        initGiftAnimViews();
        initFireAndRewardViews();
        initCarJoinLayouts();
        initPreciousGiftLayout();
        bindBroadcastViews();
        initHandGiftDrawLayout();
        initSelfGiftAnimLayout();
    }

    @Override
    protected void initEvents() {
        // Base listeners first, then this activity's own. The keyboard callback keeps inputFocused
        // current, and the soft-input and panel methods depend on it.
        initListeners();
        liveLayout.setOnClickListener(this);
        creditLayout.setOnClickListener(this);
        bottomContainer.setOnClickListener(this);
        linkMicView.setOnClickListener(this);
        rootLayout.setOnkbdStateListener(new KeyboardLayout.OnKbdStateListener() {

            @Override
            public void onKbdStateChanged(int stateCode) {
                // -3 键盘显示，-2 键盘隐藏
                switch (stateCode) {
                    case -3:
                        inputFocused = true;
                        enterInputMode();
                        break;
                    case -2:
                        inputFocused = false;
                        showNormalLayout();
                        break;
                }
            }
        });

        // Tapping the ordinary recommendation banner shows the rules, and the apply button sends
        // the recommendation request.
        recommendOrdinaryLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                ConfirmDialog confirmDialog = new ConfirmDialog(LivePublishActivity.this);
                confirmDialog.prepare().setTitle("我要上推荐")
                        .setHtmlMessage(Html.fromHtml("<br>1.直播内容优质，封面漂亮更容易被推荐哦!<br>2.每个主播每周只能被推荐一次哦。"))
                        .setIconType(2).setVertical()
                        .setNegativeButton("再等等", new OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }).setPositiveButton("申请", new OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The request runs on an io thread and reports back on the main thread.
                        // The handleResult body is empty, so only completion or error changes the
                        // banner.
                        RetrofitNetwork.retrofitAPI.create(API.LiveApi.class).recommendation().subscribeOn(Schedulers.io()).observeOn
                                (AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
                            @Override
                            public void onNext(Object obj) {
                                handleResult((BaseModule) obj);
                            }

                            @Override
                            public void onCompleted() {
                                // On success the anchor sees a self-closing notice, and the banner
                                // switches to the audit layout with its reviewing text, hiding the
                                // other three.
                                new ConfirmDialog(LivePublishActivity.this).prepare()
                                        .setTitle("申请已提交").setMessage("请调整状态,等待审核!")
                                        .setInsets(dpToPx(0), dpToPx(0), dpToPx(0),
                                                dpToPx(dpToPx(10)))
                                        .setCountdown(3).setCompact().show();
                                auditText.setText("审核中...");
                                recommendOrdinaryLayout.setVisibility(View.GONE);
                                recommendAuditLayout.setVisibility(View.VISIBLE);
                                recommendErrorLayout.setVisibility(View.GONE);
                                recommendWaitLayout.setVisibility(View.GONE);
                            }

                            @Override
                            public void onError(Throwable e) {
                                // A network failure only shows a self-closing notice and leaves
                                // the banner in whatever state it was.
                                new ConfirmDialog(LivePublishActivity.this).prepare()
                                        .setTitle("申请失败").setMessage("网络错误,请重试!")
                                        .setInsets(dpToPx(0), dpToPx(0), dpToPx(0),
                                                dpToPx(dpToPx(20)))
                                        .setCountdown(3).setCompact().show();
                            }

                            public void handleResult(BaseModule result) {
                            }
                        });
                    }
                }).show();
            }
        });

        recommendErrorLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds the failure detail from failReason, which applyRecommendState already
                // turned into numbered HTML lines, followed by applyLimitText. A null failReason
                // becomes an empty string.
                String builder = new StringBuilder("原因：").append(failReason ==
                        null ? "" : failReason).append("<br>").append(applyLimitText).toString();
                new ConfirmDialog(LivePublishActivity.this).prepare().setTitle("申请失败")
                        .setHtmlMessage(Html.fromHtml(builder)).show();
            }
        });

        chatEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Sends on the Enter key-down only, so the key-up does not send a second time.
                // Returning false still lets the EditText handle the key.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    sendMessage();
                }
                return false;
            }
        });

        // Tapping an activity page opens its URL in the centred broadcast dialog.
        favorActiveView.setPageItemClickListener(new FavorActiveLayout.OnActiveClickListener() {
            @Override
            public void onClick(LiveActiveInfo liveActiveInfo) {
                showBroadcast(liveActiveInfo.getUrl());
            }
        });

        bindPublishClicks();
    }

    private void initPublishViews() {
        publishLayout = (RelativeLayout) findViewById(R.id.rl_publish);
        followText = (TextView) findViewById(R.id.tv_live_num);
        moreView = (ImageView) findViewById(R.id.iv_more);
        stickerView = (ImageView) findViewById(R.id.iv_sticker);
        beautyView = (ImageView) findViewById(R.id.iv_beauty);
        giftView = (ImageView) findViewById(R.id.iv_gift);
        shareView = (ImageView) findViewById(R.id.iv_share);
        mainLayout = (RelativeLayout) findViewById(R.id.rl_main);
        rootLayout = (KeyboardLayout) findViewById(R.id.rl_root);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        userNameText = (TextView) findViewById(R.id.tv_user_name);
        publishCameraView = (ImageView) findViewById(R.id.iv_publish_camera);
        publishExitView = (ImageView) findViewById(R.id.iv_publish_exit);
        publishLightView = (ImageView) findViewById(R.id.iv_publish_light);
        liveLayout = (LinearLayout) findViewById(R.id.linear_live);
        stickerTermLayout = (LinearLayout) findViewById(R.id.linear_sticker_term);
        stickerTermText = (TextView) findViewById(R.id.tv_sticker_term);
        stickerImageView = (ImageView) findViewById(R.id.iv_sticker_image);
    }

    @Override
    protected void onDestroy() {
        // Stops the chat listener and every tracked subscription before PublishManager is
        // released, so no tick reaches a released manager.
        super.onDestroy();
        unregisterMessageListener();
        for (Subscription n : subscriptions) {
            if (n != null && !n.isUnsubscribed()) {
                n.unsubscribe();
            }
        }
        if (publishManager != null) {
            publishManager.release();
        }
        // The settlement popup is dismissed only when it reports having exited itself.
        if (publishOverPopup != null && publishOverPopup.isExited()) {
            publishOverPopup.dismiss();
        }
        EventBus.getInstance().unregister(this);
        // Pending countdown messages are removed and the handler is set to null. The null checks
        // in onResume, onPause and applyRecommendState then skip it.
        if (countdownHandler != null) {
            countdownHandler.removeCallbacksAndMessages(null);
            countdownHandler = null;
        }

    }

    private void bindPublishClicks() {
        publishCameraView.setOnClickListener(this);
        publishLightView.setOnClickListener(this);
        publishExitView.setOnClickListener(this);
        mainLayout.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        moreView.setOnClickListener(this);
        stickerView.setOnClickListener(this);
        stickerTermLayout.setOnClickListener(this);
        beautyView.setOnClickListener(this);
        giftView.setOnClickListener(this);
        shareView.setOnClickListener(this);
    }

    /**
     * Brings the stream, the sticker dialog selection and the toolbar in line with currentSticker.
     * A non-null sticker shows the term badge and, unless stickerTermMs is -1, starts the
     * countdown. A null sticker restores the plain sticker icon, clears the stream sticker and
     * stops the countdown.
     */
    public void applyCurrentSticker() {
        if (currentSticker != null) {
            stickerDialog.selectSticker(currentSticker);
            publishManager.setSticker(currentSticker.getPath(), 1);
            setStickerTermVisible(true);
            Glide.with
                    (this).load(currentSticker.getImage()).into(stickerImageView);
            // -1 is the free-sticker marker set by the selection listener, so no countdown text or
            // timer is shown.
            if (stickerTermMs == -1) {
                stickerTermText.setVisibility(View.GONE);
                stickerTermText.setText("");
            } else {
                stickerTermText.setVisibility(View.VISIBLE);
                stickerTermText.setText(TimeUtils.formatSeconds(stickerTermMs));
                startStickerTimer();
            }
        } else {
            setStickerTermVisible(false);
            stickerDialog.selectSticker(currentSticker);
            publishManager.setSticker((String) null, 1);
            stopStickerTimer();
        }
    }

    public void setStickerTermVisible(boolean show) {
        if (show) {
            stickerTermLayout.setVisibility(View.VISIBLE);
            stickerView.setVisibility(View.GONE);
        } else {
            stickerTermLayout.setVisibility(View.GONE);
            stickerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only one countdown can run: while timerSubscription is non-null, further calls are ignored.
     * It ticks every second on a new thread and reports back on the main thread.
     */
    public void startStickerTimer() {
        if (timerSubscription == null) {
            timerSubscription = Observable.interval(1, TimeUnit.SECONDS).subscribeOn(Schedulers.newThread
                    ()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
                @Override
                public void onNext(Object obj) {
                    onTick((Long) obj);
                }

                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {

                }

                public void onTick(Long tick) {
                    // Each tick removes one second and redraws the badge. For example, 3000 ms
                    // becomes 2000 and then 1000. Once less than a second remains, a paid sticker
                    // is dropped and applyCurrentSticker takes its null branch, which also cancels
                    // this timer.
                    if (stickerTermMs >= 1000) {
                        stickerTermMs -= 1000;

                        stickerTermText.setText(TimeUtils.formatSeconds(stickerTermMs));
                    } else {
                        if (currentSticker != null && !currentSticker.isFree()) {
                            currentSticker = null;
                            applyCurrentSticker();
                        }
                    }
                }
            });
            // Registered for onDestroy as well. stopStickerTimer removes it again when it ends
            // early.
            subscriptions.add(timerSubscription);
        }
    }

    public void stopStickerTimer() {
        // Clearing the field afterwards lets the next startStickerTimer create a fresh timer.
        if (timerSubscription != null && !timerSubscription.isUnsubscribed()) {
            subscriptions.remove(timerSubscription);
            timerSubscription.unsubscribe();
            timerSubscription = null;
        }
    }

    @TargetApi(16)
    private void applyBackground(EmoticonsEditText editText, Drawable background) {
        // setBackground only exists from API 16. Level 16 itself also takes the older
        // setBackgroundDrawable path, so that path covers every version up to 16.
        if (Build.VERSION.SDK_INT <= 16) {
            editText.setBackgroundDrawable(background);
        } else {
            editText.setBackground(background);
        }
    }

    /**
     * Pads only single digits. For example, 7 becomes "07", 12 stays "12" and 100 stays "100".
     */
    private String formatTwoDigits(int value) {
        return value < 10 ? "0" + value : "" + value;
    }

    /**
     * Minutes are not capped at 60, so hours stay inside the first field. For example, 45 gives
     * "00:45" and 3725 gives "62:05".
     */
    private String formatDuration(int totalSeconds) {
        return totalSeconds < 60 ? "00" + ":" + formatTwoDigits(totalSeconds) :
                formatTwoDigits(totalSeconds / 60) + ":" + formatTwoDigits(totalSeconds % 60);
    }

    /**
     * Returns to watching mode: the emoji area is shown, the input bar is hidden, the gift and
     * reward animations come back, and the chat list drops to 53 dp above the bottom.
     */
    @Override
    public void showNormalLayout() {
        emojiLayout.setVisibility(View.VISIBLE);
        chatBottomBar.setVisibility(View.GONE);

        animLayout.setVisibility(View.VISIBLE);
        rewardAnimLayout.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) chatContainer
                .getLayoutParams();
        layoutParams.bottomMargin = DensityUtils.dip2px(this, 53);
    }

    /**
     * Typing layout: the bottom bar and input are shown, gift and reward animations are hidden,
     * and chat is raised to 106 dp; showNormalLayout restores the 53 dp margin.
     */
    private void enterInputMode() {
        emojiLayout.setVisibility(View.GONE);
        chatBottomBar.setVisibility(View.VISIBLE);
        chatEditText.setFocusable(true);
        chatEditText.requestFocus();
        setChatMode(0);

        animLayout.setVisibility(View.GONE);
        rewardAnimLayout.setVisibility(View.GONE);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) chatContainer
                .getLayoutParams();
        layoutParams.bottomMargin = DensityUtils.dip2px(this, 106);
    }

    /**
     * Grade 1 and grade 2 only swap the icon. Any other grade counts as poor: networkWarnCount
     * goes up and every fifth poor report also shows the unstable-network toast. With the
     * one-second status loop, a lasting poor link therefore shows a toast about every five
     * seconds.
     */
    private void updateNetworkStatus(int grade) {
        if (grade == 1) {
            statusView.setImageResource(R.drawable.ic_live_status1);
        } else if (grade == 2) {
            statusView.setImageResource(R.drawable.ic_live_status2);
        } else {
            networkWarnCount++;
            if (networkWarnCount % 5 == 0) {
                showCustomToast("网络状况不稳定,请检查网络设置");
            }
            statusView.setImageResource(R.drawable.ic_live_status3);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void initSoundPool() {
        // Up to 10 streams on the system audio stream. soundLoaded turns true once a sample
        // finishes loading.
        soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
        soundId = soundPool.load(this, R.raw.multiple, 0);
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                soundLoaded = true;
            }
        });
    }

    private void initExtras() {
    }

    /**
     * Needs publishManager, so init calls it only after constructing the manager. Orientation 0
     * makes the viewer list horizontal, and the sticker files are copied before PublishManager
     * binds the preview views with the chosen bitrate.
     */
    private void initAdapters() {
        chatAdapter2 = new LiveChatAdapter(LivePublishActivity.this, chatList, mApplication);
        chatRecyclerView.setAdapter(chatAdapter2);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(0);
        recyclerView.setLayoutManager(layoutManager);
        giftAdapterView = new GiftAdapter(this, userList, mApplication);
        recyclerView.setAdapter(giftAdapterView);
        stickerFiles = FileUtils.copyStickerFiles(this);
        publishManager.bindViews(liveLayout, linkStateLayout, bitrate);
    }

    @Override
    protected void init() {
        // Intent defaults are type_mode 0 and bitrate 600. A missing title stays null, and
        // createLive and closeLive then fall back to the default room text.
        liveTitle = getIntent().getStringExtra("title");
        typeMode = getIntent().getIntExtra("type_mode", 0);
        bitrate = getIntent().getIntExtra("bitrate", 600);
        restoreChatModeIfNeeded();
        publishLayout.setVisibility(View.GONE);
        anchorCredits = mApplication.mUserInfo.getCredits();
        // setGoldCount receives the user's credits, also stored in anchorCredits.
        setGoldCount(anchorCredits);
        anchorAvatarUrl = self.getAvatar();
        // Stored screen width, or 0 if it was never saved. showBroadcast sizes its dialog from it.
        displayWidth = Prefs.getInt("display_width", 0);
        // WRAP_CONTENT params centred in the parent (rule 13 is CENTER_IN_PARENT).
        centerParams = new RelativeLayout.LayoutParams(-2, -2);
        centerParams.addRule(13);
        // WRAP_CONTENT params with a top margin of 140 converted from dp (unit 1 is DIP).
        marginParams = new RelativeLayout.LayoutParams(-2, -2);
        marginParams.setMargins(0, (int) TypedValue.applyDimension(1, 140, getResources()
                .getDisplayMetrics()), 0, 0);
        anchorIncomeView.setCreditLocation(attributeLayout, topLayout);
        // Only link-mic mode shows the link-mic button. In that mode a touch on the publish layout
        // closes the keyboard and returns false, so the touch still reaches the views underneath.
        if (typeMode == 1) {
            linkMicView.setVisibility(View.VISIBLE);
            publishLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (inputFocused) {
                        hideSoftInput();
                    }
                    return false;
                }
            });
        } else {
            linkMicView.setVisibility(View.GONE);
        }
        // PublishManager receives the main handler and statusChecker, so the status loop is
        // started from inside the manager. Its tip callback drives updateTipIcon.
        publishManager = new PublishManager(this, mainHandler, statusChecker, typeMode, mApplication
                .mUserInfo.getUid());
        publishManager.setListener(new PublishManager.PublishListener() {
            @Override
            public void onTipChanged(int tip) {
                updateTipIcon(tip);
            }
        });

        // Must follow the constructor above, because initBeautyDialog applies the saved beauty
        // config through publishManager and initAdapters binds views on it.
        initBeautyDialog();
        initExtras();
        initAdapters();
        // Last step: the room is requested only after views, dialogs and adapters are ready for
        // bindLiveInfo to fill.
        createLive();
    }

    private void requestDealingTag() {
        // The response comes back through onDataRecv with tag 1020.
        sendDataNoBlock("rank/get_most_dealing_tag", new StringBuilder("appsecret=").append
                ("YOUR_APP_SECRET").toString(), 1020);
    }

    @Override
    protected void onDataRecv(JSONObject data, int tag) {
        switch (tag) {
            case 1020:
                // Parses the "list" array into rank tags and fills the defender dialog, creating
                // it here if the credit button has not created it yet.
                List<RankTagInfo> dealingTagList = gson.fromJson(JsonHelper.getString
                                (data, "list"),
                        new TypeToken<ArrayList<RankTagInfo>>() {
                        }.getType
                ());
                if (defenderDialog == null) {
                    defenderDialog = UserDefenderDialog.newInstance(mApplication.mUserInfo.getUid
                            ());
                }
                defenderDialog.setData(dealingTagList, false);
                break;
        }
    }

    /**
     * Ends the broadcast on the server. doOnSubscribe shows the loading dialog when the call
     * starts, and doOnUnsubscribe hides it when the subscription ends, on success or on error.
     */
    public void closeLive() {

        RetrofitNetwork.retrofitAPI.create(API.LiveApi.class).del().subscribeOn(Schedulers.io()).observeOn
                (AndroidSchedulers.mainThread()).doOnSubscribe(new Action0() {
            @Override
            public void call() {
                showLoadingDialog("正在关闭");
            }
        }).observeOn(AndroidSchedulers.mainThread()).doOnUnsubscribe(new Action0() {
            @Override
            public void call() {
                dismissLoadingDialog();
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
            @Override
            public void onNext(Object obj) {
                handleResult((LiveDelPublishModule) obj);
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            public void handleResult(LiveDelPublishModule result) {
                // Chat is left on every accepted reply. A ret of 2 only shows the server message
                // and finishes on confirm. Any other accepted reply leads to settlement.
                if (isCorrectRet(result)) {
                    leaveChatRoom();
                    if (result.getRet() == 2) {
                        ConfirmDialog dialog = new ConfirmDialog(LivePublishActivity.this);
                        dialog.prepare().setMessage(result.getMsg())
                                .setCancelable(false)
                                .setNegativeButton("确定", new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        finish();
                                    }
                                }).show();
                    } else {
                        // The settlement replaces the cached user, so credits in the popup reflect
                        // the finished show. isExiting is set before the popup appears so the back
                        // key is no longer intercepted.
                        UserInfo userInfo = result.getSelf();
                        mApplication.mUserInfo = userInfo;
                        isExiting = true;
                        LiveSettleInfo liveSettleInfo = result.getSettle();
                        if (publishManager.isLive()) {
                            publishManager.stopLive();
                        }
                        // The popup shares the anchor's title, or the default room text when no
                        // title was given.
                        if (!TextUtils.isEmpty(liveTitle)) {
                            publishOverPopup.bindSettleInfo(userInfo, liveSettleInfo, liveTitle);
                        } else {
                            publishOverPopup.bindSettleInfo(userInfo, liveSettleInfo, "我发起了一个直播，快来看看吧！");
                        }
                        // showAtLocation needs a live window, so the popup is not shown while the
                        // activity is finishing.
                        if (!isFinishing()) {
                            publishOverPopup.showAtLocation(rootLayout, Gravity.NO_GRAVITY, 0, 0);
                            publishOverPopup.refreshCredits();
                        }
                    }
                }
            }
        });
    }

    /**
     * Applies the add response. It sets up room ids, guardian, notice, magic ball, red packets,
     * gift tags, text stickers, share texts, viewers and PK data, then gives the RTMP address to
     * PublishManager and starts stickers, recommendation, the duration timer and chat.
     */
    private void bindLiveInfo(LiveAddModule liveAddModule) {
        liveInfo = liveAddModule.getInfo();
        liveId2 = liveInfo.getNetease_tid();
        heatVisibleFlag = liveInfo.isDisplay_heats();
        // A max_manager of 0 or less keeps the existing maxTabCount.
        if (liveInfo.getMax_manager() > 0) {
            maxTabCount = liveInfo.getMax_manager();
        }
        guardianInfo = liveInfo.getUser().getGuardian();
        showGuardianDialog(guardianInfo);
        // Kept for uploadNextImage, which passes it to DateFormatter.isSameDay along with a chat
        // id.
        lastGiftName = liveInfo.getBegin_live();
        notice = liveAddModule.getNotice();
        addTextChat(notice);
        favorView.setTheme(liveInfo.getPraise_theme());
        if (liveAddModule.getBall() != null && liveAddModule.getBall().is_show()) {
            magicBallView.setVisibility(View.VISIBLE);
            magicBallView.setMagic(liveAddModule.getBall());
        } else {
            magicBallView.setVisibility(View.GONE);
        }
        // The red-packet icon shows for any non-empty list, but only entries of type 2 are queued
        // in liveRedPackages.
        if (liveAddModule.getRedpacket() != null && liveAddModule.getRedpacket().size() > 0) {
            redPacketIcon.setVisibility(View.VISIBLE);
            for (LiveRedPackageInfo redPackageInfo : liveAddModule.getRedpacket()) {
                if (redPackageInfo.getType() == 2) {
                    liveRedPackages.add(redPackageInfo);
                }
            }
        } else {
            redPacketIcon.setVisibility(View.GONE);
        }
        // The response may carry a newer copy of the user, and the cached one is replaced only
        // when it does.
        if (liveAddModule.getSelf() != null) {
            mApplication.mUserInfo = liveAddModule.getSelf();
        }
        ArrayList<TagGiftInfo> giftInfos = liveAddModule.getTag_gift();
        if (giftInfos != null && giftInfos.size() > 0) {
            TagGiftManager.getInstance().setTagGifts(giftInfos);
        }
        TextStickerInfo textStickerInfo = liveAddModule.getText_paster();
        if (textStickerInfo != null && textStickerInfo.getList() != null) {
            StickerPager.getInstance().setStickerInfo(textStickerInfo);
        }
        // Share texts need at least 13 format entries, because they are read at the maxMemberRows
        // and maxRankRows positions. Placeholders _title_, _nickname_ and _uid_ are filled in.
        // Rooms still using the default title substitute the preload's share_default instead.
        if (mApplication.mPreload.getShare_format() != null && mApplication.mPreload
                .getShare_format().size() >= 13) {
            if (liveInfo.getTitle().contains("我发起了一个直播，快来看看吧！")) {
                roomTitle = mApplication.mPreload.getShare_format().get(maxMemberRows).getContent
                        ().replace("_title_", mApplication.mPreload.getShare_default()).replace
                        ("_nickname_", liveInfo.getUser().getNickname()).replace("_uid_",
                        "" + mApplication.mUserInfo.getUidOrX());
                roomNotice = mApplication.mPreload.getShare_format().get(maxMemberRows).getContent
                        ().replace("_title_", mApplication.mPreload.getShare_default()).replace
                        ("_nickname_", liveInfo.getUser().getNickname()).replace("_uid_",
                        "" + mApplication.mUserInfo.getUidOrX());
                roomId = mApplication.mPreload.getShare_format().get(maxRankRows).getContent()
                        .replace("_title_", mApplication.mPreload.getShare_default())
                        .replace("_nickname_", liveInfo.getUser().getNickname())
                        .replace("_uid_", "" + mApplication.mUserInfo.getUidOrX());
            } else {
                roomTitle = mApplication.mPreload.getShare_format().get(maxMemberRows).getContent
                        ().replace("_title_", liveInfo.getTitle()).replace("_nickname_",
                        liveInfo.getUser().getNickname()).replace("_uid_",
                        "" + mApplication.mUserInfo.getUidOrX());
                roomNotice = mApplication.mPreload.getShare_format().get(maxMemberRows).getContent
                        ().replace("_title_", liveInfo.getTitle()).replace("_nickname_",
                        liveInfo.getUser().getNickname()).replace("_uid_",
                        "" + mApplication.mUserInfo.getUidOrX());
                roomId = mApplication.mPreload.getShare_format().get(maxRankRows).getContent()
                        .replace("_title_", liveInfo.getTitle())
                        .replace("_nickname_", liveInfo.getUser().getNickname())
                        .replace("_uid_", "" + mApplication.mUserInfo.getUidOrX());
            }
            // Three share URLs are built with _live_uid_ replaced. liveId later becomes the WeChat
            // friend link, liveCoverUrl the other WeChat, QQ and Qzone link, and anchorName the
            // Weibo link.
            liveId = mApplication.mPreload.getShare_format().get(maxMemberRows).getUrl().replace
                    ("_live_uid_", "" + liveInfo.getUser().getUidOrX());
            liveCoverUrl = mApplication.mPreload.getShare_format().get(maxMemberRows).getUrl()
                    .replace("_live_uid_", "" + liveInfo.getUser().getUidOrX());
            anchorName = mApplication.mPreload.getShare_format().get(maxRankRows).getUrl().replace
                    ("_live_uid_", "" + liveInfo.getUser().getUidOrX());
            // self_uid is appended with "&" when a query already exists, otherwise with "?". For
            // example, "path?a=1" becomes "path?a=1&self_uid=42", and "path" becomes
            // "path?self_uid=42".
            liveId = liveId.contains("?") ? liveId + "&" + "self_uid" + "=" + mApplication
                    .mUserInfo.getUid() :
                    liveId + "?" + "self_uid" + "=" + mApplication.mUserInfo.getUid();
            liveCoverUrl = liveCoverUrl.contains("?") ? liveCoverUrl + "&" + "self_uid" + "=" +
                    mApplication.mUserInfo.getUid() : liveCoverUrl + "?" + "self_uid" + "=" +
                    mApplication.mUserInfo.getUid();
            anchorName = anchorName.contains("?") ? anchorName + "&" + "self_uid" + "=" +
                    mApplication.mUserInfo.getUid() : anchorName + "?" + "self_uid" + "=" +
                    mApplication.mUserInfo.getUid();
        }
        // The viewer list is rebuilt from scratch, and each user's icon is swapped for its message
        // icon before sorting by grade.
        userList.clear();
        for (LiveUserInfo liveUserInfo : liveAddModule.getUser()) {
            userList.add(liveUserInfo);
        }
        for (int i = 0; i < userList.size(); i++) {
            userList.get(i).getUser().setIcon(userList.get(i).getUser().getMessageIcon());
        }
        giftAdapterView.sortByGrade();
        giftAdapterView.notifyDataSetChanged();
        userNameText.setText(liveInfo.getUser().getNickname());
        followText.setText(liveInfo.getUsers() + " 观众");
        countTextView.setText("" + liveInfo.getUser().getUidOrX());
        if (liveAddModule.getActive() != null && liveAddModule.getActive().size() > 0) {
            favorActiveView.setVisibility(View.VISIBLE);
            favorActiveView.setData(liveAddModule.getActive());
        } else {
            favorActiveView.setVisibility(View.GONE);
        }
        if (liveAddModule.getActive_pk() != null) {
            anchorPkLayout.setVisibility(View.VISIBLE);
            anchorPkLayout.setData(liveAddModule.getActive_pk());
        } else {
            anchorPkLayout.setVisibility(View.GONE);
        }
        // rtmpUrl, typeMode and the link-mic data are handed over once here. chatId is kept for
        // deleteRecord.
        rtmpUrl = liveInfo.getRtmp();
        chatId = liveInfo.getChat_id();
        publishManager.init(typeMode, rtmpUrl, liveInfo.getLink_mic());
        // The settlement popup and sticker dialog exist only after a successful add. The share
        // methods check the popup for null because of this.
        publishOverPopup = new LivePublishOverPopup(this, mApplication);
        stickerDialog = LiveStickerDialog.newInstance();
        stickerDialog.loadStickers(this, liveAddModule.getText_paster(), mApplication);
        // A sticker already active on the server is restored together with its remaining term, and
        // the sticker guide is scheduled.
        if (stickerDialog.findActiveSticker() != null) {
            currentSticker = stickerDialog.findActiveSticker();
            stickerTermMs = currentSticker.getTerm();
            applyCurrentSticker();
            showStickerGuide();
        }
        stickerDialog.setListener(new LiveStickerDialog.StickerSelectListener() {
            @Override
            public void onStickerSelected(final StickerInfo sticker) {
                // currentSticker changes only for null, free or owned (expire > 0) stickers. A
                // locked sticker is previewed without replacing it, so the preview can fall back.
                if (sticker != null && (sticker.getExpire() > 0 || sticker.isFree())) {
                    currentSticker = sticker;
                } else if (sticker == null) {
                    currentSticker = null;
                }
                cancelPreviewTimer();
                if (sticker == null) {
                    publishManager.setSticker((String) null, 1);
                    setStickerTermVisible(false);
                    stopStickerTimer();
                } else if (sticker.isFree()) {
                    stickerTermMs = -1;
                    applyCurrentSticker();
                } else if (sticker.getExpire() > 0) {
                    stickerTermMs = sticker.getTerm();
                    applyCurrentSticker();
                } else {
                    // A locked sticker is put on the stream directly for a two-second preview, and
                    // startPreviewTimer then restores currentSticker.
                    publishManager.setSticker(sticker.getPath(), 1);
                    startPreviewTimer();
                    // The price is from_gold times the chosen count, and each count unlocks 10
                    // minutes. For example, from_gold 20 and count 2 offers 40 gold for 20
                    // minutes. Cancel ends the preview at once; confirm goes to purchaseSticker.
                    confirmDialog = new ConfirmDialog(LivePublishActivity.this)
                            .prepare().setTitle("正在预览中…").setMessage("是否花费 " +
                            sticker.getFrom_gold() * stickerDialog
                                    .getCountValue() + " 金币解锁 " + stickerDialog.getCountValue() * 10
                            + " 分钟（也可以让观众赠送给你哦）").setDetailsEnabled()
                            .setCancelable(false).setNegativeButton("取消",
                            new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    cancelPreviewTimer();
                                    applyCurrentSticker();
                                }
                            }).setPositiveButton("确定", new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            purchaseSticker(sticker);
                        }
                    });
                    confirmDialog.show();
                }
            }
        });
        // A visible recommendation record sets the banner state. Without one, the banners are
        // hidden and the uid bar is shown instead.
        RecommendInfo recommendInfo = liveAddModule.getRec();
        if (recommendInfo != null && recommendInfo.getIs_show()) {
            applyRecommendState(recommendInfo.getAudit_status(), recommendInfo.getFail_reason(),
                    recommendInfo.getExpire_date(), recommendInfo.getApply_limit_text());
            // Assigned after applyRecommendState, so here it replaces the value even when empty,
            // unlike the non-empty check inside state 2.
            applyLimitText = recommendInfo.getApply_limit_text();
        } else {
            hideRecommendLayouts();
            bottomContainer.setVisibility(View.VISIBLE);
        }


        // Each emission adds one minute (60) to elapsedSeconds, which formatDuration splits into two two-digit
        // fields. For example, 75 gives "01:15". Once isFavorShowing is false, the subscriber
        // unsubscribes itself.
        Subscription j = Observable.interval(1, TimeUnit.MINUTES).subscribeOn(Schedulers.newThread
                ()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
            @Override
            public void onNext(Object obj) {
                onTick((Long) obj);
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            public void onTick(Long tick) {
                if (isFavorShowing) {
                    elapsedSeconds += 60;
                    // Each minute also refreshes the sticker adapter, so term labels in the open
                    // sticker dialog keep moving.
                    if (stickerDialog.getStickerAdapter() != null) {
                        stickerDialog.getStickerAdapter().refresh();
                    }
                    liveTimeText.setText(formatDuration(elapsedSeconds));
                } else {
                    unsubscribe();
                }
            }
        });

        // Tracked so onDestroy stops it if it is still running when the activity is destroyed.
        subscriptions.add(j);

        // The base loops and chat join start only now, once the room, stream and stickers are
        // configured.
        startTickLoop();
        startLoop();
        joinChatRoom();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While not exiting, the back key closes the common-word popup, then the side panel, then
        // the hand-draw gift layout. After those it asks to leave the live room, or asks to close
        // the page if the publish layout never appeared. All of these cases return true.
        if (keyCode == KeyEvent.KEYCODE_BACK && !isExiting) {
            if (commonWordPopup != null && commonWordPopup.isShowing()) {
                commonWordPopup.dismiss();
                return true;
            } else if (isSideVisible) {
                isSideVisible = false;
                showNormalLayout();
                return true;
            } else if (publishLayout.getVisibility() == View.VISIBLE) {
                // The confirmation branches consume the key event, so it does not reach
                // super.onKeyDown.
                if (handGiftDrawLayout.isShown()) {
                    handGiftDrawLayout.setVisibility(View.GONE);
                    return true;
                } else {
                    // Marks the exit request before the dialog, so uploadNextImage stays silent
                    // even if the anchor chooses to continue.
                    exitRequested = true;
                    String centerText = "";
                    try {
                        // The viewer count is the text before the viewer word. For example, "128
                        // 观众" gives "128 ". If the word is missing, indexOf returns -1,
                        // subSequence throws, and the message is left empty.
                        centerText = "<br>当前还有 <font color='#fec40c'>" + followText.getText()
                                .subSequence(0, followText.getText().toString().indexOf("观众")) +
                                "</font> 人还在看你的直播呢,<br>你忍心退出吗?";
                    } catch (Exception e) {
                    }
                    ConfirmDialog confirmDialog = new ConfirmDialog(this);
                    confirmDialog.prepare().setTitle("真的要退出吗？").setHtmlMessage(Html.fromHtml
                            (centerText)).setVertical().setNegativeButton
                            ("退出直播", new
                            OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    closeLive();
                                }
                            }).setPositiveButton("继续直播", new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
                }
            } else {
                // Before the stream is up there is no show to settle, so confirming simply
                // finishes.
                ConfirmDialog dialog = new ConfirmDialog(this);
                dialog.prepare().setTitle("您确定关闭直播").setPositiveButton("确定", new
                        OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        }).setNegativeButton("取消", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void updateShareFormat(int tag) {
        // Tags 1001, 1002 and 1003 set maxGiftRows to 18, 12 and 19. Any other tag leaves it as it
        // was.
        switch (tag) {
            case 1001:
                maxGiftRows = 18;
                break;
            case 1002:
                maxGiftRows = 12;
                break;
            case 1003:
                maxGiftRows = 19;
                break;
        }
        // Rebuilds roomNotice and liveCoverUrl with the same placeholder and self_uid rules as
        // bindLiveInfo. liveInfo must already be set, which only a successful add does.
        if (mApplication.mPreload.getShare_format() != null && mApplication.mPreload
                .getShare_format().size() >= 13) {
            if (liveInfo.getTitle().contains("我发起了一个直播，快来看看吧！")) {
                roomNotice = mApplication.mPreload.getShare_format().get(maxMemberRows).getContent
                        ().replace("_title_", mApplication.mPreload.getShare_default()).replace
                        ("_nickname_", liveInfo.getUser().getNickname()).replace("_uid_",
                        "" + mApplication.mUserInfo.getUidOrX());
            } else {
                roomNotice = mApplication.mPreload.getShare_format().get(maxMemberRows).getContent
                        ().replace("_title_", liveInfo.getTitle()).replace("_nickname_",
                        liveInfo.getUser().getNickname()).replace("_uid_",
                        "" + mApplication.mUserInfo.getUidOrX());
            }
            liveCoverUrl = mApplication.mPreload.getShare_format().get(maxMemberRows).getUrl()
                    .replace("_live_uid_", "" + liveInfo.getUser().getUidOrX());
            liveCoverUrl = liveCoverUrl.contains("?") ? liveCoverUrl + "&" + "self_uid" + "=" +
                    mApplication.mUserInfo.getUid() : liveCoverUrl + "?" + "self_uid" + "=" +
                    mApplication.mUserInfo.getUid();
        }
    }

    @Override
    public void shareLiveToWechatFriends() {
        // While the settlement popup is showing the broadcast is already over, so the share opens
        // directly. Otherwise the anchor must first confirm that viewers will see the live paused.
        if (publishOverPopup != null && publishOverPopup.isShowing()) {
            Intent intent = new Intent(this, WXEntryActivity.class);
            intent.putExtra("issharelive", true);
            intent.putExtra("type", 0);
            intent.putExtra("url", liveId);
            intent.putExtra("title", roomTitle);
            intent.putExtra("avatar", anchorAvatarUrl);
            // Request code 57 brings the WeChat outcome back to onActivityResult, which reads it
            // from BaseApplication.mWXErrCode.
            startActivityForResult(intent, 57);
        } else {
            ConfirmDialog confirmDialog = new ConfirmDialog(this);
            confirmDialog.prepare().setMessage("你正在离开直播间，观众将看到直播暂停，是否继续?")
                    .setNegativeButton("确定", new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(LivePublishActivity.this, WXEntryActivity
                                    .class);
                            intent.putExtra("issharelive", true);
                            intent.putExtra("type", 0);
                            intent.putExtra("url", liveId);
                            intent.putExtra("title", roomTitle);
                            intent.putExtra("avatar", anchorAvatarUrl);
                            startActivityForResult(intent, 57);
                        }
                    }).setPositiveButton("取消", new OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            }).show();
        }
    }

    @Override
    public void shareLive(int tag) {
        // The error code is preset to "error" so that a return without an update counts as a
        // failed share. The share text and URL are rebuilt for this tag before use.
        rechargeCount = tag;
        BaseApplication.mWXErrCode = "error";
        updateShareFormat(tag);
        if (publishOverPopup != null && publishOverPopup.isShowing()) {
            Intent intent = new Intent(this, WXEntryActivity.class);
            intent.putExtra("issharelive", true);
            intent.putExtra("type", 1);
            intent.putExtra("url", liveCoverUrl);
            intent.putExtra("title", roomNotice);
            intent.putExtra("avatar", anchorAvatarUrl);
            startActivityForResult(intent, 57);
        } else {
            ConfirmDialog confirmDialog = new ConfirmDialog(this);
            confirmDialog.prepare().setMessage("你正在离开直播间，观众将看到直播暂停，是否继续?")
                    .setNegativeButton("确定", new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(LivePublishActivity.this, WXEntryActivity
                                    .class);
                            intent.putExtra("issharelive", true);
                            intent.putExtra("type", 1);
                            intent.putExtra("url", liveCoverUrl);
                            intent.putExtra("title", roomNotice);
                            intent.putExtra("avatar", anchorAvatarUrl);
                            startActivityForResult(intent, 57);
                        }
                    }).setPositiveButton("取消", new OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            }).show();
        }
    }

    @Override
    public void shareLiveToWeibo() {
        // Uses startActivity with no result code. The Weibo outcome comes back as a ShareEvent
        // handled in onResponseEvent.
        if (publishOverPopup != null && publishOverPopup.isShowing()) {
            final Intent intent = new Intent(this, WeiboActivity.class);
            intent.putExtra("title", roomId);
            intent.putExtra("url", anchorName);
            intent.putExtra("resurl", anchorAvatarUrl);
            startActivity(intent);
        } else {
            ConfirmDialog confirmDialog = new ConfirmDialog(this);
            confirmDialog.prepare().setMessage("你正在离开直播间，观众将看到直播暂停，是否继续?")
                    .setNegativeButton("确定", new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(LivePublishActivity.this, WeiboActivity
                                    .class);
                            intent.putExtra("title", roomId);
                            intent.putExtra("url", anchorName);
                            intent.putExtra("resurl", anchorAvatarUrl);
                            startActivity(intent);
                        }
                    }).setPositiveButton("取消", new OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            }).show();
        }
    }

    @Override
    public void shareLiveToQq() {
        // The session manager is created lazily and reused. The QQ outcome returns through
        // onActivityResult under request code 10103.
        if (publishOverPopup != null && publishOverPopup.isShowing()) {
            if (sessionManager == null) {
                sessionManager = new SessionManager(mApplication, this);
            }
            sessionManager.shareToQQ(roomNotice, anchorAvatarUrl, liveCoverUrl, shareListenerQQ);
        } else {
            ConfirmDialog confirmDialog = new ConfirmDialog(this);
            confirmDialog.prepare().setMessage("你正在离开直播间，观众将看到直播暂停，是否继续?")
                    .setNegativeButton("确定", new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (sessionManager == null) {
                                sessionManager = new SessionManager(mApplication,
                                        LivePublishActivity.this);
                            }
                            sessionManager.shareToQQ(roomNotice, anchorAvatarUrl, liveCoverUrl,
                                    shareListenerQQ);
                        }
                    }).setPositiveButton("取消", new OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            }).show();
        }
    }


    @Override
    public void shareLiveToQzone() {
        // Shares roomNotice with the anchor avatar as the only image. The outcome returns under
        // request code 10104.
        if (publishOverPopup != null && publishOverPopup.isShowing()) {
            if (sessionManager == null) {
                sessionManager = new SessionManager(mApplication, this);
            }
            ArrayList<String> imgUrls = new ArrayList<String>();
            imgUrls.add(anchorAvatarUrl);
            sessionManager.shareToQzone(roomNotice, imgUrls, liveCoverUrl, shareListenerQzone);
        } else {
            ConfirmDialog confirmDialog = new ConfirmDialog(this);
            confirmDialog.prepare().setMessage("你正在离开直播间，观众将看到直播暂停，是否继续?")
                    .setNegativeButton("确定", new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (sessionManager == null) {
                                sessionManager = new SessionManager(mApplication,
                                        LivePublishActivity.this);
                            }
                            ArrayList<String> imgUrls = new ArrayList<String>();
                            imgUrls.add(anchorAvatarUrl);
                            sessionManager.shareToQzone(roomNotice, imgUrls, liveCoverUrl,
                                    shareListenerQzone);
                        }
                    }).setPositiveButton("取消", new OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            }).show();
        }
    }

    public void deleteRecord() {

        // Deletes the record stored under chatId and finishes only when the server accepts.
        RetrofitNetwork.retrofitAPI.create(API.LiveApi.class).deleteRecord(chatId).subscribeOn(Schedulers.io()).observeOn
                (AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
            @Override
            public void onNext(Object obj) {
                handleResult((BaseModule) obj);
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            public void handleResult(BaseModule result) {
                if (isCorrectRet(result)) {
                    finish();
                }
            }
        });
    }

    /**
     * 禁言用户 uid: 用户id
     */
    public void banUserById(int uid) {

        // The ban is scoped to this anchor's live id and the room's liveId2.
        RetrofitNetwork.retrofitAPI.create(API.LiveApi.class).banUser("" + uid, getLiveId(), "" + liveId2)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onNext(Object obj) {
                        handleResult((BaseModule) obj);
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    public void handleResult(BaseModule result) {
                        if (isCorrectRet(result)) {
                            // A ret of 2 means the server sent a message to show instead of the
                            // confirmation toast.
                            if (result.getRet() == 2) {
                                ConfirmDialog dialog = new ConfirmDialog(LivePublishActivity.this);
                                dialog.prepare().setMessage(result.getMsg())
                                        .setCancelable(false).setNegativeButton("确定", new
                                        OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                            }
                                        }).show();
                            } else {
                                Toast.makeText(LivePublishActivity.this, "已禁言", Toast
                                        .LENGTH_SHORT).show();
                            }
                        }
                    }
                });
    }

    public void formatIdCountPair(int follow, int countId) {
        // Builds the follow request from the anchor's uid, the followed uid (countId), the live id
        // and the room id. The follow argument is only the tag under which the reply reaches
        // onDataRecv.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("appsecret=");
        stringBuilder.append("YOUR_APP_SECRET");
        addSome(stringBuilder, "uid", "" + self.getUid());
        addSome(stringBuilder, "follow_uid", "" + countId);
        addSome(stringBuilder, "live_uid", getLiveId());
        addSome(stringBuilder, "netease_tid", "" + liveId2);
        addSome(stringBuilder, "live", "" + 1);
        sendDataNoBlock("user/add_follow", stringBuilder.toString(), follow);
    }

    private void requestMostDealingList(int tag) {
        // Asks for the top-dealing list of this live id. The reply arrives in onDataRecv under the
        // given tag.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("appsecret=");
        stringBuilder.append("YOUR_APP_SECRET");
        addSome(stringBuilder, "uid", "" + getLiveId());
        sendDataNoBlock("user/get_most_dealing_list", stringBuilder.toString(), tag);
    }

    @Override
    public void showSoftInput() {
        // toggleSoftInput flips the keyboard, so the inputFocused guard decides the direction:
        // here it opens the keyboard only when it is closed. hideSoftInput mirrors this.
        if (!inputFocused) {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput
                    (InputMethodManager.SHOW_FORCED, 0);
        }
    }

    @Override
    public void hideSoftInput() {
        if (inputFocused) {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput
                    (InputMethodManager.SHOW_FORCED, 0);
        }
    }


    @Override
    public void onChatPanelHidden() {
        // Debounced through the shared enterTimeMs. Any call within 500 ms of the previous one is
        // dropped but still moves the mark. For example, taps at 0, 300 and 700 ms open only once,
        // because 700 minus 300 is still under 500.
        long now = System.currentTimeMillis();
        if (now - enterTimeMs < 500) {
            enterTimeMs = now;
            return;
        }
        enterTimeMs = now;
        showSoftInput();
        isSideVisible = true;
    }

    public void showInputIfAllowed() {
        // isThrottled, from the base class, can veto opening the keyboard.
        if (isThrottled()) {
            return;
        }
        showSoftInput();
    }

    public void bindFilter() {
        if (!switchLocked) {
            publishManager.applyFilter(filterDialog);
        }
    }

    public void toggleFilterIcon() {
        // True means the filter icon shows as disabled in dimmed white. False restores the normal
        // white icon.
        autoRefreshFlag = !autoRefreshFlag;
        if (autoRefreshFlag) {
            filterDialog.updateIcon(R.drawable.ic_publish_filter_disable, getResources()
                    .getColor(R.color.white_7F));
        } else {
            filterDialog.updateIcon(R.drawable.ic_publish_filter, getResources().getColor(R.color
                    .white));
        }
    }

    public void detachFilter() {
        // Besides the lock, the base throttle can also skip clearing the filter.
        if (switchLocked || isThrottled()) {
            return;
        }
        publishManager.clearFilter(filterDialog);
    }

    public void flipCamera() {
        publishManager.switchCamera();
    }

    private void dismissFilterDialog() {
        if (filterDialog != null && !isFinishing()) {
            filterDialog.dismiss();
        }
    }

    public int getTypeMode() {
        return typeMode;
    }


    /**
     * The dialog is built once, docked at the bottom at full screen width, and restores the
     * background on dismiss. It is not shown while the keyboard is focused, because showing it
     * would leave the background hidden behind the keyboard.
     */
    private void showFilterDialog() {
        if (isFinishing()) {
            return;
        }
        if (filterDialog == null) {
            filterDialog = new FilterDialog(this);
            filterDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    showBackground();
                }
            });
            Window window = filterDialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.dialogWindowAnim);
            WindowManager manager = getWindowManager();
            Display display = manager.getDefaultDisplay();
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = (int) (display.getWidth() * 1);
            window.setAttributes(params);
        }
        if (!inputFocused) {
            hideBackground();
            filterDialog.show();
        }
    }


    @Override
    protected void onRedPacketShown(final Gpmsg gpmsg) {
        // Tapping the red-packet broadcast opens the sender's card. The sender uid is parsed as an
        // int.
        redPacketBroadcastView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showUserCard(Integer.parseInt(gpmsg.getUid()));
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_ready_exit:
                ConfirmDialog dialog = new ConfirmDialog(this);
                dialog.prepare().setTitle("您确定关闭直播").setPositiveButton("确定", new OnClickListener
                        () {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }).setNegativeButton("取消", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
                break;

            case R.id.linear_publisher_uid:
                // Copies the anchor uid, which viewers use to find the room.
                ClipboardManager clip = (ClipboardManager) getSystemService(Context
                        .CLIPBOARD_SERVICE);
                clip.setText("" + getLiveId());
                showCustomToast("已复制到剪贴板");
                break;
            case R.id.iv_publish_exit:
                // The same confirmation as the back key, but the keyboard is closed first so the
                // dialog is not covered.
                exitRequested = true;
                hideSoftInput();
                String centerText = "";
                try {
                    centerText = "<br>当前还有 <font color='#fec40c'>" + followText.getText()
                            .subSequence(0, followText.getText().toString().indexOf("观众")) +
                            "</font> 人还在看你的直播呢,<br>你忍心退出吗?";
                } catch (Exception e) {
                }
                ConfirmDialog confirmDialog = new ConfirmDialog(this);
                confirmDialog.prepare().setTitle("真的要退出吗？").setHtmlMessage(Html.fromHtml
                        (centerText)).setVertical().setNegativeButton
                        ("退出直播", new
                        OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                closeLive();
                            }
                        }).setPositiveButton("继续直播", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
                break;
            case R.id.linear_credit:
                if (defenderDialog == null) {
                    defenderDialog = UserDefenderDialog.newInstance(mApplication.mUserInfo.getUid
                            ());
                }
                FragmentTransaction fragmentTransaction = getSupportFragmentManager()
                        .beginTransaction();
                // Removes any earlier instance tagged "defender_dialog" in the same transaction,
                // so showing again does not add the fragment twice. The tag request then fills it
                // through onDataRecv.
                Fragment prevFragment = getSupportFragmentManager().findFragmentByTag
                        ("defender_dialog");
                if (prevFragment != null && prevFragment.isAdded()) {
                    fragmentTransaction.remove(prevFragment);
                }
                defenderDialog.show(fragmentTransaction, "defender_dialog");
                requestDealingTag();
                break;
            case R.id.iv_link_mic:
                // Listeners are attached only the first time the dialog is built. Later taps reuse
                // the same dialog and its listeners.
                if (linkMicListDialog == null) {
                    linkMicListDialog = new LiveLinkMicListDialog();
                    linkMicListDialog.setItemClickListener(new LiveLinkMicListDialog
                            .ItemClickListener() {
                        @Override
                        public void onItemClick(LinkMicMessageInfo linkMicMessageInfo) {
                            linkMicListDialog.dismiss();
                            // Accepting an applicant requires canAddLinkMic; otherwise a toast
                            // says at most two people can join the link mic.
                            if (publishManager.canAddLinkMic()) {
                                LinkMicActionDialog dialog = new LinkMicActionDialog(
                                        LivePublishActivity.this, 1001);
                                dialog.showApply(linkMicMessageInfo);
                                dialog.show();
                            } else {
                                showCustomToast("最多俩个人参与连麦");
                            }
                        }
                    });
                    linkMicListDialog.setCheckedChangeListener(new LiveLinkMicListDialog
                            .CheckedChangeListener() {
                        @Override
                        public void onChecked(boolean isOpen) {
                            // The switch saves the anchor's link-mic acceptance setting as 1 or 0.
                            // An accepted reply changes nothing else.
                            RetrofitNetwork.retrofitAPI.create(API.UserApi.class).editUserSetting(isOpen ? 1 : 0)
                                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Subscriber() {
                                        @Override
                                        public void onNext(Object obj) {
                                            handleResult((BaseModule) obj);
                                        }

                                        @Override
                                        public void onCompleted() {
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                        }

                                        public void handleResult(BaseModule result) {
                                            if (isCorrectRet(result)) {

                                            }
                                        }
                                    });
                        }
                    });
                }
                // The previous "link_mic_list" fragment is removed before showing. The apply list
                // is fetched again on every tap and pushed into the dialog when it arrives.
                FragmentTransaction fragment = getSupportFragmentManager().beginTransaction();
                Fragment fragment1 = getSupportFragmentManager().findFragmentByTag("link_mic_list");
                if (fragment1 != null) {
                    fragment.remove(fragment1);
                }
                linkMicListDialog.show(fragment, "link_mic_list");

                RetrofitNetwork.retrofitAPI.create(API.LiveApi.class).linkGetLinkMicApplyList(getLiveId())
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber() {
                            @Override
                            public void onNext(Object obj) {
                                handleResult((LinkMicApplyListModule) obj);
                            }

                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                            }

                            public void handleResult(LinkMicApplyListModule result) {
                                if (isCorrectRet(result)) {
                                    linkMicListDialog.setLinkMicList(result.getList());
                                }
                            }
                        });
                break;
            case R.id.linear_live:
                // Tapping the video area closes the side panel and the keyboard, whichever are
                // open.
                if (isSideVisible) {
                    isSideVisible = false;
                    showNormalLayout();
                }
                if (inputFocused) {
                    hideSoftInput();
                }
                break;
            case R.id.iv_load_exit:
                // The loading-screen exit stops a stream that is already live and stays open.
                // Otherwise it finishes.
                if (publishManager.isLive()) {
                    publishManager.stopLive();
                } else {
                    finish();
                }
                break;
            case R.id.iv_more:
                // The filter, beauty, gift and share buttons share enterTimeMs with
                // onChatPanelHidden, so a tap on one within 500 ms of another is ignored.
                long now = System.currentTimeMillis();
                if (now - enterTimeMs < 500) {
                    enterTimeMs = now;
                    return;
                }
                enterTimeMs = now;
                showFilterDialog();
                break;
            case R.id.iv_sticker:
            case R.id.linear_sticker_term:
                // Stickers need API level 16 (JELLY_BEAN) and the "setting_beauty" preference,
                // which defaults to on.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    if (Prefs.getBoolean("setting_beauty", true)) {
                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        stickerDialog.show(transaction, "live_sticker");
                    } else {
                        showCustomToast("您未开启美颜，请到设置中调整");
                    }
                } else {
                    showCustomToast("您系统版本低于5.0，无法使用美颜");
                }
                break;
            case R.id.iv_beauty:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    if (Prefs.getBoolean("setting_beauty", true)) {
                        long now2 = System.currentTimeMillis();
                        if (now2 - enterTimeMs < 500) {
                            enterTimeMs = now2;
                            return;
                        }
                        enterTimeMs = now2;
                        showBeautyPanel();
                    } else {
                        showCustomToast("您未开启美颜，请到设置中调整");
                    }
                } else {
                    showCustomToast("您系统版本低于5.0，无法使用美颜");
                }
                break;
            case R.id.iv_gift:
                long now3 = System.currentTimeMillis();
                if (now3 - enterTimeMs < 500) {
                    enterTimeMs = now3;
                    return;
                }
                enterTimeMs = now3;
                showGiftPanel();
                // The anchor can browse the gift panel here, but its send button is hidden.
                giftListView.setSendButtonVisible(false);
                break;
            case R.id.iv_share:
                long now4 = System.currentTimeMillis();
                if (now4 - enterTimeMs < 500) {
                    enterTimeMs = now4;
                    return;
                }
                enterTimeMs = now4;
                showShareDialog("分享引更多人来互动");
                break;
            case R.id.bt_send:
                sendMessage();
                break;
        }
    }

    @Override
    public void sendMessage() {
        // Empty input does nothing. Otherwise there are three paths: a paid room bullet, a paid
        // all-area bullet, or a plain chat line that carries the @ uids.
        String content = getInputText();
        if (!TextUtils.isEmpty(content)) {
            if (danmuInputMode) {
                if (!fullAreaMode) {
                    // A room bullet needs danmuGold gold or at least one item of knapsack kind 1.
                    // The item is used first. When gold is used instead, only the gift panel's
                    // display is lowered by danmuGold. For example, 100 gold with danmuGold 5
                    // shows 95 while mUserInfo keeps 100.
                    if (mApplication.mUserInfo.getGold() < danmuGold && mApplication.mUserInfo
                            .getKnapsackNumber(1) <= 0) {
                        Toast.makeText(this, "发送弹幕需要" + danmuGold + "金币，您的金币不足", Toast
                                .LENGTH_SHORT).show();
                    } else {
                        sendDanmu(getLiveId(), content.replaceAll("\n", ""));
                        Gpmsg msg = buildTextMessage(content);
                        MessageSender.send(msg, this);
                        addChatMessage(msg);
                        chatEditText.setText("");
                        if (mApplication.mUserInfo.getKnapsackNumber(1) > 0) {
                            mApplication.mUserInfo.useKnapsack(1);
                        } else {
                            if (giftListView != null) {
                                giftListView.setGoldText("" + (mApplication.mUserInfo.getGold() -
                                        danmuGold));
                            }
                        }
                    }
                } else {
                    // An all-area bullet needs a kind-2 item or fullDanmuPrice gold. It is not
                    // echoed into the local chat, and the input returns to chat mode 0.
                    if (mApplication.mUserInfo.getKnapsackNumber(2) > 0 || mApplication
                            .mUserInfo.getGold() >= fullDanmuPrice) {
                        sendDanmu(getLiveId(), content.replaceAll("\n", ""));
                        setChatMode(0);
                        chatEditText.setText("");
                        if (mApplication.mUserInfo.getKnapsackNumber(2) > 0) {
                            mApplication.mUserInfo.useKnapsack(2);
                        } else {
                            refreshGoldViews();
                        }
                    } else {
                        Toast.makeText(this, "发送全区弹幕需要" + fullDanmuPrice + "金币，您的金" +
                                "币不足", Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                // Ordinary chat is echoed locally right after sending. addChatMessage may also
                // trigger the share guide.
                Gpmsg msg = buildTextMessage(content);
                msg.setAt_uids(chatEditText.getUserIdString());
                MessageSender.send(msg, this);
                addChatMessage(msg);
                chatEditText.setText("");
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.a(getClass().getSimpleName());
        MobclickAgent.b(this);
        publishManager.resume();
        // onPause dropped the pending countdown messages, so the remaining time is recomputed from
        // the wall clock and one message is sent at once to redraw and continue.
        if (isCountingDown && countdownHandler != null) {

            remainingMs = auditTime - System.currentTimeMillis();

            countdownHandler.sendEmptyMessage(1);

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.b(getClass().getSimpleName());
        MobclickAgent.a(this);
        publishManager.pause();
        // Stops the countdown while hidden. Without this it would keep counting against
        // remainingMs instead of the wall clock.
        if (countdownHandler != null) {
            countdownHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onActivityResult(int request, int result, Intent data) {
        super.onActivityResult(request, result, data);
        // Request codes 10103 and 10104 are passed to the QQ and Qzone listeners respectively.
        if (request == 10103) {
            Tencent.onActivityResultData(request, result, data, shareListenerQQ);
        } else if (request == 10104) {
            Tencent.onActivityResultData(request, result, data,
                    shareListenerQzone);
        }
        if (request == 57) {
            // Only the exact value "success" counts as shared. Any other non-empty code, including
            // the "error" preset by shareLive, shows the failure toast.
            if (!TextUtils.isEmpty(BaseApplication.mWXErrCode)) {
                hideSoftInput();
                switch (BaseApplication.mWXErrCode) {
                    case "success":
                        refreshChatList();
                        showCustomToast("分享成功");
                        // A successful share is reported to the server. The returned user replaces
                        // the cached one, and any positive reward gold is shown as a toast.
                        RetrofitNetwork.retrofitAPI.create(API.UserApi.class).shareLive(getLiveId(),
                                liveId2).subscribeOn(Schedulers.io()).observeOn
                                (AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
                            @Override
                            public void onNext(Object obj) {
                                handleResult((BaseSelfModule) obj);
                            }

                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                            }

                            public void handleResult(BaseSelfModule result) {
                                if (isCorrectRet(result)) {
                                    UserInfo mUserInfo = result.getSelf();
                                    if ((int) mUserInfo.getReward().getGold() > 0) {
                                        showRewordToast((int) mUserInfo.getReward().getGold());
                                    }
                                    mApplication.mUserInfo = mUserInfo;
                                }
                            }
                        });
                        break;
                    default:
                        showCustomToast("分享失败");
                        break;
                }
            }
        }
        // Forwards the result to the Weibo SSO handler whenever one has been set.
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(request, result, data);
        }
    }

    @Subscribe
    public void onAddGuardianEvent(GuardianEvent event) {
        // Only events for this room's uid are applied. The guardian is updated in place and the
        // dialog shown again.
        if (event.getLiveUid() == liveInfo.getUid()) {
            guardianInfo.setUid(event.getGuardian().getUid());
            guardianInfo.setAvatar(event.getGuardian().getAvatar());
            showGuardianDialog(guardianInfo);
        }
    }

    @Subscribe
    public void onResponseEvent(ShareEvent shareEvent) {
        // Switches on the Weibo response's b field: 0, 1 and 2 each show a toast, the last one
        // with the c field appended. Other values show nothing.
        if (shareEvent != null && shareEvent.getResponse() != null) {
            com.sina.weibo.sdk.api.share.c baseResponse = shareEvent.getResponse();
            switch (baseResponse.b) {
                case 0:
                    ToastUtils.showToast(this, "分享成功", true);
                    break;
                case 1:
                    ToastUtils.showToast(this, "取消分享", true);
                    break;
                case 2:
                    ToastUtils.showToast(this, "分享失败" + "Error Message: " + baseResponse
                            .c, true);
                    break;
            }
        }
    }

    @Subscribe
    public void onRecommend(RecommendInfo event) {
        // Recommendation updates pushed on the event bus use the same state handling as the add
        // response.
        applyRecommendState(event.getAudit_status(), event.getFail_reason(), event.getExpire_date
                (), event.getApply_limit_text());
    }

    public void createLive() {
        // The loading screen stays up until statusChecker sees the first healthy push status.
        loadingLayout.setVisibility(View.VISIBLE);
        // The default room title doubles as a marker: bindLiveInfo and updateShareFormat look for
        // it to substitute share_default.
        String title = !TextUtils.isEmpty(liveTitle) ? liveTitle : "我发起了一个直播，快来看看吧！";

        RetrofitNetwork.retrofitAPI.create(API.LiveApi.class).add(title, "" + mApplication.mLat,
                "" + mApplication.mLng, mApplication.mCity, mApplication.mProvince, typeMode)
                .subscribeOn(Schedulers.io()).observeOn
                        (AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
            @Override
            public void onNext(Object obj) {
                handleResult((LiveAddModule) obj);
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // On failure the recommendation banners are hidden and the uid bar shown, the same
                // fallback as a room with no recommendation record.
                hideRecommendLayouts();
                bottomContainer.setVisibility(View.VISIBLE);
            }

            public void handleResult(LiveAddModule result) {
                if (isCorrectRet(result)) {
                    bindLiveInfo(result);
                }
            }
        });
    }

    private void hideRecommendLayouts() {
        // Each view is hidden only when all four exist.
        if (recommendOrdinaryLayout != null && recommendAuditLayout != null && recommendErrorLayout != null && recommendWaitLayout != null) {
            recommendOrdinaryLayout.setVisibility(View.GONE);
            recommendAuditLayout.setVisibility(View.GONE);
            recommendErrorLayout.setVisibility(View.GONE);
            recommendWaitLayout.setVisibility(View.GONE);
        }
    }

    private void applyRecommendState(int auditStatus, String rawReason, String dateString, String
            applyLimitText) {
        // Exactly one banner is made visible per known status: 0 reviewing, 1 waiting with
        // countdown, 2 failed with reasons, 3 recommended, 4 ordinary apply button. Other values
        // leave the banners as they are.
        switch (auditStatus) {
            case 0:
                auditText.setText("审核中...");
                recommendOrdinaryLayout.setVisibility(View.GONE);
                recommendAuditLayout.setVisibility(View.VISIBLE);
                recommendErrorLayout.setVisibility(View.GONE);
                recommendWaitLayout.setVisibility(View.GONE);
                break;
            case 1:
                auditTime = TimeUtils.parseTime(dateString);
                Long currentTime = System.currentTimeMillis();
                // Time left until the recommendation date. A non-positive value shows the
                // recommended banner at once and starts no countdown.
                remainingMs = auditTime - currentTime;
                System.out.println("dateString " + dateString + " auditTime " + auditTime +
                        " currentTime " + currentTime);
                if (remainingMs <= 0) {
                    recommendOrdinaryLayout.setVisibility(View.GONE);
                    recommendAuditLayout.setVisibility(View.VISIBLE);
                    recommendErrorLayout.setVisibility(View.GONE);
                    recommendWaitLayout.setVisibility(View.GONE);
                    auditText.setText("已被推荐...");
                    return;
                } else {
                    isCountingDown = true;
                    recommendOrdinaryLayout.setVisibility(View.GONE);
                    recommendAuditLayout.setVisibility(View.GONE);
                    recommendErrorLayout.setVisibility(View.GONE);
                    recommendWaitLayout.setVisibility(View.VISIBLE);
                }
                // One second is taken off before the first redraw to match the one-second delay.
                // For example, 90 000 ms left first shows formatCountdown(89).
                remainingMs = remainingMs - 1000;
                timerText.setText(TimeUtils.formatCountdown(remainingMs / 1000));
                if (countdownHandler != null) {
                    countdownHandler.sendEmptyMessageDelayed(1, 1000);
                }
                break;
            case 2:
                recommendOrdinaryLayout.setVisibility(View.GONE);
                recommendAuditLayout.setVisibility(View.GONE);
                recommendErrorLayout.setVisibility(View.VISIBLE);
                recommendWaitLayout.setVisibility(View.GONE);
                // The raw reasons are split on ";" and numbered as HTML lines. For example, "a;b"
                // becomes "<br>1.a<br>2.b". A null or empty reason yields "<br>1.". trim removes
                // only whitespace, so the leading break stays.
                failReason = (rawReason == null ? "" : rawReason);
                String[] fail = failReason.split(";");
                StringBuilder reason = new StringBuilder();
                for (int i = 0; i < fail.length; i++) {
                    reason.append("<br>").append((i + 1) + ".").append(fail[i]);
                }
                failReason = reason.toString().trim();
                // An empty limit text keeps whatever was stored before.
                if (!TextUtils.isEmpty(applyLimitText)) {
                    this.applyLimitText = applyLimitText;
                }
                break;
            case 3:
                auditText.setText("已被推荐...");
                recommendOrdinaryLayout.setVisibility(View.GONE);
                recommendAuditLayout.setVisibility(View.VISIBLE);
                recommendErrorLayout.setVisibility(View.GONE);
                recommendWaitLayout.setVisibility(View.GONE);
                break;
            case 4:
                recommendOrdinaryLayout.setVisibility(View.VISIBLE);
                recommendAuditLayout.setVisibility(View.GONE);
                recommendErrorLayout.setVisibility(View.GONE);
                recommendWaitLayout.setVisibility(View.GONE);
                break;
        }
    }

    private void initBeautyDialog() {
        // Builds the dialog once. Later calls, such as from showBeautyPanel, reuse it.
        if (beautyDialog == null) {
            beautyDialog = new BeautyDialog(this);
            beautyDialog.setListener(new BeautyDialog.BeautyListener() {
                @Override
                public void onSmoothChanged(int value) {
                    if (value != 0) {
                        beautyChanged = true;
                    }
                    // Smoothing and whitening map slider value v to v / 7 × 0.6. For example, 7
                    // gives 0.6 and 3 gives about 0.257.
                    publishManager.setBeautyParam(1, ((float) value / 7.0f) * 0.6f);
                }

                @Override
                public void onWhitenChanged(int value) {
                    if (value != 0) {
                        beautyChanged = true;
                    }
                    publishManager.setBeautyParam(3, ((float) value / 7.0f) * 0.6f);
                }

                @Override
                public void onEnlargeEyeChanged(int value) {
                    if (value != 0) {
                        beautyChanged = true;
                    }
                    AppLogger.info("EnlargeEye:" + value);
                    // Eye enlarging maps v to v × 2 / 100, so 50 gives 1.0. Face shrinking maps v
                    // to v × 1.5 / 100, so 40 gives 0.6.
                    publishManager.setBeautyParam(5, ((float) value * 2f) / 100);
                }

                @Override
                public void onShrinkFaceChanged(int value) {
                    if (value != 0) {
                        beautyChanged = true;
                    }
                    AppLogger.info("ShrinkFace:" + value);
                    publishManager.setBeautyParam(6, ((float) value * 1.5f) / 100);
                }

                @Override
                public void onBeautyDismissed() {
                    AppLogger.info("needbeautify:" + beautyChanged);
                    // Logs whether any slider moved during this session and clears the flag for
                    // the next opening.
                    beautyChanged = false;
                }
            });

            beautyDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Dismissing restores the hidden background and persists the slider values
                    // through beautyDialog.persist.
                    showBackground();
                    beautyDialog.persist();
                }
            });
            Window win = beautyDialog.getWindow();
            win.setGravity(Gravity.BOTTOM);
            win.setWindowAnimations(R.style.dialogWindowAnim);
            WindowManager m = getWindowManager();
            Display disp = m.getDefaultDisplay();
            WindowManager.LayoutParams params = win.getAttributes();
            // Docked at the bottom at full width, like the filter dialog. The saved config is
            // applied to the stream once, at creation.
            params.width = (int) (disp.getWidth() * 1);
            win.setAttributes(params);
            publishManager.applyBeauty(beautyDialog.getConfig());
        }
    }

    public void purchaseSticker(final StickerInfo item) {
        // The cost is computed as a long (1L) so a large price times count cannot overflow int
        // before the comparison. For example, from_gold 30 with count 4 gives 120, which is more
        // than 100 gold and shows the not-enough toast.
        if (item.getFrom_gold() * 1L * stickerDialog.getCountValue() > mApplication.mUserInfo.getGold()) {
            showCustomToast("金币不足了，可以请观众送给你");
        } else {

            // Sent as a one-element list "[[id,count]]". A count of 0 is sent as 1.
            RetrofitNetwork.retrofitAPI.create(API.UserApi.class).addDealingPaster(getLiveId(), "[[" + item.getId() + ","
                    + ((stickerDialog.getCountValue() == 0 ? 1 : stickerDialog.getCountValue())) +
                    "]]").subscribeOn(Schedulers.io()).observeOn
                    (AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
                @Override
                public void onNext(Object obj) {
                    handleResult((BaseSelfModule) obj);
                }

                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                }

                public void handleResult(BaseSelfModule result) {
                    // An accepted purchase replaces the cached user, saves the new paid and free
                    // gold in Prefs, and refreshes the gold views. The sticker itself is not
                    // applied here.
                    if (isCorrectRet(result)) {
                        mApplication.mUserInfo = result.getSelf();
                        Prefs.putLong("user_gold", result.getSelf()
                                .getGold());
                        Prefs.putLong("user_free_gold",
                                result.getSelf().getFree_gold());
                        refreshGoldViews();
                    }
                }
            });
        }
    }

    public void selectSticker(StickerInfo sticker) {
        // The guide shows on the first selection in each activity instance.
        if (firstSticker) {
            firstSticker = false;
            showStickerGuide();
        }
        // An available sticker becomes currentSticker with its full term. An unavailable one is
        // only highlighted in the dialog and refreshed there through updateSticker.
        if (stickerDialog.isStickerAvailable(sticker)) {
            cancelPreviewTimer();
            currentSticker = stickerDialog.extendSticker(sticker);
            stickerTermMs = currentSticker.getTerm();
            applyCurrentSticker();
        } else {
            StickerInfo stickerInfo = stickerDialog.extendSticker(sticker);
            stickerDialog.selectSticker(stickerInfo);
            stickerDialog.updateSticker(this, stickerInfo, mApplication);
        }
    }

    //取消预览贴纸倒计时
    private void cancelPreviewTimer() {
        // Clears the field as well, so a later startPreviewTimer replaces it cleanly.
        if (previewEndSubscription != null && !previewEndSubscription.isUnsubscribed()) {
            previewEndSubscription.unsubscribe();
            previewEndSubscription = null;
        }
    }

    //开启预览贴纸倒计时
    private void startPreviewTimer() {
        // Fires once, two seconds after a locked sticker is previewed.
        previewEndSubscription = Observable.timer
                (2, TimeUnit.SECONDS).subscribeOn(Schedulers.newThread
                ()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
            @Override
            public void onNext(Object obj) {
                onTick((Long) obj);
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable throwable) {

            }

            public void onTick(Long tick) {
                // Retitles the purchase dialog, if still open, to say the preview ended, then puts
                // currentSticker back on the stream.
                if (confirmDialog != null && confirmDialog.isShowing()) {
                    confirmDialog.setTitle("预览结束");
                }
                applyCurrentSticker();
            }
        });

        // Also added to subscriptions so onDestroy cancels a preview that is still pending.
        subscriptions.add(previewEndSubscription);
    }

    //提示消失动画
    private void fadeOutAndRemove(final TextView view) {
        if (view != null) {
            // Fades alpha from 1 to 0 over 500 ms and then removes the view from rootLayout. Any
            // exception during removal is printed and ignored.
            ObjectAnimator fadeOut = ObjectAnimator.ofFloat
                    (view, "alpha", 1f, 0f);
            fadeOut.setDuration(500);
            fadeOut.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    try {
                        rootLayout.removeView(view);
                        rootLayout.requestLayout();
                        rootLayout.invalidate();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            fadeOut.start();
        }
    }

    private void maybeShowShareGuide() {
        // Shown at most once per install (the Prefs flag), never while typing, and only after ten
        // seconds have passed since lastSendTime, which the first healthy push status sets.
        if (!inputFocused && !Prefs.getBoolean("live_guide_share_family",
                false)) {
            if (System.currentTimeMillis() - lastSendTime > 10 * 1000) {
                showShareGuide();
                Prefs.putBoolean("live_guide_share_family", true);
            }
        }
    }

    @Override
    protected void addChatMessage(Gpmsg msg) {
        // Checked before the base class adds the message, so the guide can appear with the first
        // message after those ten seconds.
        maybeShowShareGuide();
        super.addChatMessage(msg);
    }


    private void showShareGuide() {
        if (rootLayout != null) {
            int[] location = new int[2];
            moreView.getLocationInWindow(location);
            // Placed 65 dp above the more button, with its position taken in window coordinates.
            // It fades away after five seconds.
            shareGuideView = createTipView(location[0], location[1] - DensityUtils.dip2px(this,
                    65), "点我关闭直播间以外的消息共享", R.drawable.live_guide_bg_left);
            shareGuideView.setPadding(24, 6, 12, 24);
            shareGuideView.setGravity(Gravity.CENTER);
            rootLayout.addView(shareGuideView);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    fadeOutAndRemove(shareGuideView);
                }
            }, 5000);
        }
    }

    private void showStickerGuide() {
        if (!inputFocused && rootLayout != null) {
            // Waits three seconds so the sticker button has a laid-out position before the tip is
            // placed 65 dp above it. The tip then fades after five seconds.
            stickerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    int[] location = new int[2];
                    stickerView.getLocationInWindow(location);
                    stickerGuideView = createTipView(location[0], location[1] - DensityUtils
                            .dip2px(LivePublishActivity.this, 65), "贴纸可以自行切换哦", R.drawable
                            .live_guide_bg_left);
                    stickerGuideView.setPadding(24, 6, 12, 24);
                    stickerGuideView.setGravity(Gravity.CENTER);
                    rootLayout.addView(stickerGuideView);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            fadeOutAndRemove(stickerGuideView);
                        }
                    }, 5000);
                }
            }, 3000);
        }
    }

    private void showBeautyPanel() {
        initBeautyDialog();
        // The same rule as the filter: the panel is not shown while the keyboard is focused.
        if (!inputFocused) {
            hideBackground();
            beautyDialog.show();
        }
    }

    @Override
    public void onGoldNotEnough() {
        Toast.makeText(LivePublishActivity.this, "您的金币不足", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onGiftShow(Gpmsg gpmsg, int giftTag) {
        // Tags 1 and 2 both go to PublishManager. Any other tag is ignored.
        switch (giftTag) {
            case 1:
                publishManager.showGift(gpmsg, giftTag);
                break;
            case 2:
                publishManager.showGift(gpmsg, giftTag);
                break;
        }
    }

    @Override
    public void onGiftFinished(Gpmsg gpmsg) {
    }

    @Override
    public void onGiftRejected(Gpmsg gpmsg) {
        // Marks the sender's link-mic entry as active.
        publishManager.setLinkMicActive(gpmsg.getUid(), true);
    }

    @Override
    public void onGiftSkipped(final Gpmsg gpmsg) {
        // Shows the sender's message in a dialog saying the link mic was hung up, then lets
        // PublishManager drop that link.
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.prepare().setTitle("连麦已被挂断").setMessage(gpmsg.getBody()).setPositiveButton
                ("知道了", new
                OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
        publishManager.skipGift(gpmsg);
    }

    @Override
    public void onGiftHidden(Gpmsg gpmsg) {
        publishManager.hideGift(gpmsg);
    }

    @Override
    public void onGiftCanceled(final Gpmsg gpmsg) {
        // Shows the sender's message in a dialog saying the link mic was refused, then lets
        // PublishManager reject it.
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.prepare().setTitle("连麦已被拒绝").setMessage(gpmsg.getBody()).setPositiveButton
                ("知道了", new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).show();
        publishManager.rejectGift(gpmsg);
    }

    public void updateLinkMicMargin(int count) {
        // Moves the link-mic button 8 dp from the right, and 236 dp plus 180 dp per active link
        // from the bottom. For example, a count of 2 gives 596 dp.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) linkMicView
                .getLayoutParams();
        layoutParams.setMargins(0, 0, DensityUtils.dip2px(this, 8), DensityUtils.dip2px(this, 236)
                + DensityUtils.dip2px(this, 180) * count);
        linkMicView.setLayoutParams(layoutParams);
    }

    public void onLinkMicApply(LinkMicMessageInfo info) {
        // Accepting an applicant starts the link in PublishManager and marks that uid as linked.
        publishManager.acceptLinkMic(info);
        publishManager.setLinkMicState(info.getUid(), true);
    }

    public void onLinkMicStateChanged(int what, String uid, int position) {
        // Only the uid is used. what and position do not affect the result.
        publishManager.setLinkMicState(uid, true);
    }

    public void deleteLinkMicInvite(int sid, String userId) {

        // Withdraws an invitation. An accepted reply causes no local change.
        RetrofitNetwork.retrofitAPI.create(API.LiveApi.class).linkMicLiveInviteDel(sid, userId).subscribeOn(Schedulers.io()).observeOn
                (AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
            @Override
            public void onNext(Object obj) {
                handleResult((BaseModule) obj);
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            public void handleResult(BaseModule result) {
                if (isCorrectRet(result)) {
                }
            }
        });
    }

    public void refuseLinkMic(int sid, final String userId) {

        RetrofitNetwork.retrofitAPI.create(API.LiveApi.class).linkMicLiveRefuse(sid, userId).subscribeOn
                (Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
            @Override
            public void onNext(Object obj) {
                handleResult((BaseModule) obj);
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            public void handleResult(BaseModule result) {
                // Only after the server accepts the refusal is the uid marked as not linked.
                if (isCorrectRet(result)) {
                    publishManager.setLinkMicState("" + userId, false);
                }
            }
        });
    }

    public void showLinkMicInvite(UserInfo userInfo) {
        // Type 1002 opens the invite form of the action dialog. The apply form in onClick uses
        // 1001.
        LinkMicActionDialog dialog = new LinkMicActionDialog(this, 1002);
        dialog.showInvite(userInfo);
        dialog.show();
    }

    public void sendLinkMicInvite(final UserInfo userInfo) {

        RetrofitNetwork.retrofitAPI.create(API.LiveApi.class).linkMicLiveInvite("" + userInfo.getUid()
                ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
            @Override
            public void onNext(Object obj) {
                handleResult((LinkMicInviteModule) obj);
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            public void handleResult(LinkMicInviteModule result) {
                // PublishManager starts tracking the invitation the server returns.
                if (isCorrectRet(result)) {
                    publishManager.inviteLinkMic(result.getInfo());
                }
            }
        });
    }

    public void onManagerListLoaded(LiveManageListModule manageListModule) {
        // Ignored until openManagerList has created the dialog. managerCount mirrors the list
        // size.
        if (manageListDialog != null) {
            managerCount = manageListModule.getList().size();
            manageListDialog.setManageList(manageListModule);
        }
    }

    public void openManagerList() {
        if (manageListDialog == null) {
            manageListDialog = new ManageListDialog(mApplication, this);
        }
        // The dialog is created lazily and shown over the whole root layout.
        manageListDialog.showAtLocation(rootLayout, Gravity.NO_GRAVITY, 0, 0);
    }

    @Override
    public void onAnchorIncome(AnchorIncomeInfo anchorIncomeInfo) {
        anchorIncomeView.updateIncome(anchorIncomeInfo);
    }

    public void showBroadcast(String url) {
        if (broadcastDialog == null) {
            broadcastDialog = new LiveBroadcastDialog(this);
        }
        Window window = broadcastDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.dialogBroadCastAnim);
        WindowManager.LayoutParams params = window.getAttributes();
        // Sized to 80% of displayWidth and displayHeight. If no width was saved, displayWidth is 0
        // and the width becomes 0.
        params.width = (int) (displayWidth * 0.8);
        params.height = (int) (displayHeight * 0.8);
        window.setAttributes(params);

        broadcastDialog.setContent(url);
        broadcastDialog.show();
    }

    private void initTipViews() {
        tipsLayout = (RelativeLayout) findViewById(R.id.tv_layout_tips);
        tipsText = (TextView) findViewById(R.id.tv_text_tips);
        tipsImage = (ImageView) findViewById(R.id.iv_image_tips);
        // Hidden until PublishManager reports a trigger tip.
        tipsLayout.setVisibility(View.GONE);
    }

    private void updateTipIcon(int state) {
        // Any state other than -1 or 0 shows the tip. Those two fall through to the final branch,
        // which makes it INVISIBLE.
        if (state != -1 && state != 0) {
            tipsLayout.setVisibility(View.VISIBLE);
        }
        // Bits are tested in a fixed order and the first match wins. For example, state 6 (2 and
        // 4) shows the blink prompt, and 0x800 is tested last.
        if ((state & 2) > 0) {
            tipsImage.setImageResource(R.drawable.ic_trigger_blink);
            tipsText.setText("请眨眨眼~");
        } else if ((state & 4) > 0) {
            tipsImage.setImageResource(R.drawable.ic_trigger_mouth);
            tipsText.setText("张嘴有惊喜~");
        } else if ((state & 8) > 0) {
            tipsImage.setImageResource(R.drawable.ic_trigger_shake);
            tipsText.setText("请摇摇头~");
        } else if ((state & 0x10) > 0) {
            tipsImage.setImageResource(R.drawable.ic_trigger_thumb);
            tipsText.setText("请点点头~");
        } else if ((state & 0x20) > 0) {
            tipsImage.setImageResource(R.drawable.ic_trigger_frown);
            tipsText.setText("挑眉有惊喜~");
        } else if ((state & 0x1000) > 0) {
            //手掌
            tipsImage.setImageResource(R.drawable.ic_trigger_palm);
            tipsText.setText("请伸出手掌~");
        } else if ((state & 0x4000) > 0) {
            tipsImage.setImageResource(R.drawable.ic_trigger_heart_hand);
            tipsText.setText("双手比个爱心吧~");
        } else if ((state & 0x8000) > 0) {
            //托手
            tipsImage.setImageResource(R.drawable.ic_trigger_palm_up);
            tipsText.setText("请托手~");
        } else if ((state & 0x20000) > 0) {
            //抱拳
            tipsImage.setImageResource(R.drawable.ic_trigger_congratulate);
            tipsText.setText("抱个拳吧~");
        } else if ((state & 0x40000) > 0) {
            //单手 比心
            tipsImage.setImageResource(R.drawable.ic_trigger_finger_heart);
            tipsText.setText("单手比个爱心吧~");
        } else if ((state & 0x80000) > 0) {
            //双指朝上
            tipsImage.setImageResource(R.drawable.ic_trigger_two_index_finger);
            tipsText.setText("如图所示伸出手指~");
        } else if ((state & 0x800) > 0) {
            //单手大拇指朝上
            tipsImage.setImageResource(R.drawable.ic_trigger_thumb);
            tipsText.setText("请伸出大拇指~");
        } else {
            tipsLayout.setVisibility(View.INVISIBLE);
        }

        // Whatever was shown, the tip is hidden two seconds later. Each call posts its own delayed
        // hide.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                tipsLayout.setVisibility(View.GONE);
            }
        }, 2000);
    }
}
