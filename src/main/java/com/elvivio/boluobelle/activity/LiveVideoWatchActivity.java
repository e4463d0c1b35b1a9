/*
 * Plays one short video full screen in an IjkVideoView, loads its details from the server and
 * shows counters, follow, praise, comment, gift, share and report or delete actions around it.
 * When the application holds more than one video, a vertical RecyclerViewPager lets the user swipe
 * to the next or previous video; each swipe tears down the player, builds a new one and refetches
 * details, and applyPlayModule ends the swipe's loading state. Gift messages from the chat room
 * connection update the gift counter and go into the base class's gift queue. Otto bus events
 * deliver pay, phone-binding and Weibo share results, and share results from the WeChat activity
 * come back through onActivityResult with request code 57.
 */
package com.elvivio.boluobelle.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.elvivio.boluobelle.BaseApplication;
import com.elvivio.boluobelle.BaseLiveActivity;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.event.BindPhoneEvent;
import com.elvivio.boluobelle.event.DeleteVideoEvent;
import com.elvivio.boluobelle.event.EventBus;
import com.elvivio.boluobelle.event.FollowChangedEvent;
import com.elvivio.boluobelle.event.PayResultEvent;
import com.elvivio.boluobelle.event.ShareEvent;
import com.elvivio.boluobelle.activity.message.ChatActivity;
import com.elvivio.boluobelle.storage.AppLogger;
import com.elvivio.boluobelle.storage.Prefs;
import com.elvivio.boluobelle.dialog.VideoCommentAddDialog;
import com.elvivio.boluobelle.dialog.VideoCommentDialog;
import com.elvivio.boluobelle.dialog.VideoPraiseDialog;
import com.elvivio.boluobelle.entity.BaseUserInfo;
import com.elvivio.boluobelle.entity.Gpmsg;
import com.elvivio.boluobelle.entity.LiveInfo;
import com.elvivio.boluobelle.entity.MessageInfo;
import com.elvivio.boluobelle.entity.RechargeInfo;
import com.elvivio.boluobelle.entity.TagGiftInfo;
import com.elvivio.boluobelle.entity.UserInfo;
import com.elvivio.boluobelle.entity.VideoInfo;
import com.elvivio.boluobelle.share.SessionManager;
import com.elvivio.boluobelle.media.VideoWatchMediaController;
import com.elvivio.boluobelle.msg.MessageManager;
import com.elvivio.boluobelle.network.API;
import com.elvivio.boluobelle.network.RetrofitNetwork;
import com.elvivio.boluobelle.network.retrofitmodule.BaseModule;
import com.elvivio.boluobelle.network.retrofitmodule.BaseSelfModule;
import com.elvivio.boluobelle.network.retrofitmodule.QuanCommentListModule;
import com.elvivio.boluobelle.network.retrofitmodule.QuanCommentModule;
import com.elvivio.boluobelle.network.retrofitmodule.QuanPraiseListModule;
import com.elvivio.boluobelle.network.retrofitmodule.QuanPraiseModule;
import com.elvivio.boluobelle.network.retrofitmodule.RecordAddUserModule;
import com.elvivio.boluobelle.network.retrofitmodule.UserFollowModule;
import com.elvivio.boluobelle.network.retrofitmodule.VideoPlayModule;
import com.elvivio.boluobelle.recycle.adapter.SwitchVideoAdapter;
import com.elvivio.boluobelle.utils.ClickGuard;
import com.elvivio.boluobelle.utils.DensityUtils;
import com.elvivio.boluobelle.utils.LivePlayerLauncher;
import com.elvivio.boluobelle.utils.StringUtils;
import com.elvivio.boluobelle.utils.TagGiftManager;
import com.elvivio.boluobelle.utils.ToastUtils;
import com.elvivio.boluobelle.widget.ActionSheetDialog;
import com.elvivio.boluobelle.widget.ConfirmDialog;
import com.elvivio.boluobelle.widget.KeyboardLayout;
import com.elvivio.boluobelle.widget.recyclerviewpager.RecyclerViewPager;
import com.elvivio.boluobelle.wxapi.WXEntryActivity;
import com.squareup.otto.Subscribe;
import com.tencent.tauth.Tencent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.Observable;
import rx.functions.Action0;
import rx.Subscriber;
import rx.Subscription;
import rx.schedulers.Schedulers;

import tv.danmaku.ijk.media.player.IMediaPlayer;

import www.powersmarttv.com.ijkvideoview.IjkVideoView;

/**
 * Video watch screen built on BaseLiveActivity so it can reuse the gift, danmu, car and effect
 * animation layers. It handles its own view clicks, and it also receives the exit clicks that the
 * video switch adapter forwards to it.
 */
public class LiveVideoWatchActivity extends BaseLiveActivity implements View.OnClickListener {

    /**
     * URL from the first VideoInfo bound in bindVideoInfo; swiping to another video does not
     * update it.
     */
    private String videoUrl;
    private VideoWatchMediaController mediaController;
    private IjkVideoView player;
    private ImageView actionImage, avatarImage2;
    private TextView nicknameText;
    private TextView followText2, giftCountText, praiseCountText, chatCountText, shareCountText, playCountText, distanceText;
    private ImageView praiseImage;

    private VideoInfo videoInfo;
    /**
     * Id of the video now shown. It is sent with getVideoInfo, shareVideo and the delete request,
     * and it is replaced on every swipe and every successful details response.
     */
    private int videoId;
    /**
     * Id that the praise and comment list requests use, taken from the video's quan_id whenever
     * video info is bound or applied.
     */
    private int quanId;
    private LiveInfo liveInfo;
    private LinearLayout chatLayout, praiseLayout, giftLayout2, shareLayout, userInfoLayout, bottomLayout;
    private VideoCommentDialog commentDialog;
    private VideoCommentAddDialog commentAddDialog;
    private VideoPraiseDialog praiseDialog;
    private int liveUid;
    /**
     * Share dialog text with the coin icon. It is built on the first share click and reused
     * afterwards, so later changes to the share text or amount are not shown.
     */
    private SpannableString shareSpannable;
    private RecyclerViewPager videoPager;
    private SwitchVideoAdapter videoPagerAdapter;
    private FrameLayout playerFrame;
    private ImageView videoAnimImage, fromTypeImage, giftTipImage;
    /**
     * True when the application holds no list or at most one video. In that case the pager is
     * hidden and videoPagerAdapter stays null, so every use of the adapter is guarded by this
     * flag.
     */
    private boolean singleVideo;
    private ImageView followGuideImage;
    private KeyboardLayout keyboardLayout;
    /**
     * Pending five-second timer for the follow hint. It is cancelled before a new one starts, on
     * each video switch and in onDestroy.
     */
    private Subscription followGuideSubscription;
    private ImageView exitImage;
    /**
     * Set on each successful details load. The first gift message after that clears it and shows
     * the gift tip for three seconds.
     */
    private boolean firstGiftPending;
    private boolean followChecked = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The chat room listener is registered before the layout exists. Its callback uses view
        // fields that are only assigned later in initViews.
        super.onCreate(savedInstanceState);
        isPublishActivity();
        // 128 is the platform's keep-screen-on window flag, so the display stays lit while the
        // video plays.
        getWindow().addFlags(128);
        setContentView(R.layout.activity_live_video_watch);
        // Order matters. initViews must fill the view fields before initEvents attaches listeners,
        // and init then uses playerFrame, videoPager and the counter views.
        initViews();
        initEvents();
        init();
        BaseApplication.addDestroyActivity(this, "LiveVideoWatchActivity");
        EventBus.getInstance().register(this);
    }

    @Override
    public String getLiveId() {
        // The video owner's uid as text. The follow and owner checks compare this against the
        // signed-in user's uid.
        return this.videoInfo != null ? this.videoInfo.getUid() + "" : "";
    }

    @Override
    public BaseUserInfo checkApplicationCache() {
        return this.videoInfo != null ? this.videoInfo.getUser() : null;
    }

    private String getEmptyText() {
        return "";
    }

    @Subscribe
    public void onUpdateFollow(FollowChangedEvent event) {
        // Compares the event's uid with the owner uid from getLiveId; a matching event changes
        // nothing on this screen.
        if (getLiveId().equals(event.getUid())) {
        }
    }

    @Override
    protected void onDestroy() {
        // Playback is stopped and the controller released so the player lets go of the media and
        // the controller's resources. Both fields are nulled so later lifecycle callbacks skip
        // them.
        super.onDestroy();
        if (this.player != null) {
            this.player.setMediaController(null);
            this.player.stopPlayback();
            this.player = null;
        }
        if (this.mediaController != null) {
            this.mediaController.release();
            this.mediaController = null;
        }
        BaseApplication.removeActivity("LiveVideoWatchActivity");
        if (this.followGuideSubscription != null && !this.followGuideSubscription.isUnsubscribed()) {
            this.followGuideSubscription.unsubscribe();
        }
        EventBus.getInstance().unregister(this);
        // Drops the application's video list used for swiping, so a later screen does not see this
        // session's list.
        this.mApplication.clearVideos();
        // Detaches the chat room message listener so gift messages no longer reach this destroyed
        // activity.
        getAnchorUserId();
    }

    @Override
    protected void uploadNextImage(String imageBase64, String thumbImage) {
    }

    @Override
    protected void initViews() {
        // Looks up this screen's own views first; the remaining calls set up the overlay layers
        // declared in the base class.
        isRecordActivity();
        initGiftAnimViews();
        initDanmuLayouts();
        initRewardLayouts();
        initFireAndRewardViews();
        initCarAnimLayouts();
        initPreciousGiftLayout();
        initLevelUpLayouts();
        initMagicBallLayout();
        initCarJoinLayouts();
        bindBroadcastViews();
        initSelfGiftAnimLayout();
        initEffectLayouts();
    }

    public void isRecordActivity() {
        // Caches every view that later code reads or writes. Each id must exist in
        // activity_live_video_watch or later calls throw on a null field.
        this.userInfoLayout = (LinearLayout) findViewById(R.id.ll_user_info);
        this.playerFrame = (FrameLayout) findViewById(R.id.frame_live);
        this.chatLayout = (LinearLayout) findViewById(R.id.linear_chat);
        this.giftLayout2 = (LinearLayout) findViewById(R.id.linear_gift);
        this.praiseLayout = (LinearLayout) findViewById(R.id.linear_praise);
        this.shareLayout = (LinearLayout) findViewById(R.id.linear_share);
        this.bottomLayout = (LinearLayout) findViewById(R.id.ll_bottom);
        this.nicknameText = (TextView) findViewById(R.id.tv_nickname);
        this.distanceText = (TextView) findViewById(R.id.tv_distance);
        this.playCountText = (TextView) findViewById(R.id.tv_play_count);
        this.followText2 = (TextView) findViewById(R.id.tv_follow);
        this.praiseImage = (ImageView) findViewById(R.id.iv_praise);
        this.giftCountText = (TextView) findViewById(R.id.tv_gift);
        this.chatCountText = (TextView) findViewById(R.id.tv_chat);
        this.shareCountText = (TextView) findViewById(R.id.tv_share);
        this.praiseCountText = (TextView) findViewById(R.id.tv_praise);
        this.giftTipImage = (ImageView) findViewById(R.id.iv_video_gift_tip);
        this.fromTypeImage = (ImageView) findViewById(R.id.iv_video_from_type);
        this.actionImage = (ImageView) findViewById(R.id.iv_action);
        this.avatarImage2 = (ImageView) findViewById(R.id.iv_avatar);
        this.exitImage = (ImageView) findViewById(R.id.iv_exit);
        this.videoAnimImage = (ImageView) findViewById(R.id.iv_video_anim);
        this.videoPager = (RecyclerViewPager) findViewById(R.id.recycler_viewpager);
        this.keyboardLayout = (KeyboardLayout) findViewById(R.id.rl_main_bg);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Any exception from resuming the player is swallowed, so returning to the screen never
        // crashes here.
        try {
            if (this.player != null) {
                this.player.resume();
                this.player.start();
            }
        } catch (Exception e) {
        }
        MobclickAgent.a(getClass().getSimpleName());
        MobclickAgent.b(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback is fully stopped rather than paused; onResume then calls resume and start to
        // reopen the current path.
        if (this.player != null && this.player.canPause()) {
            this.player.stopPlayback();
        }
        MobclickAgent.b(getClass().getSimpleName());
        MobclickAgent.a(this);
    }

    @Override
    protected void initEvents() {
        // Every listed view routes to onClick, which branches on the view id.
        this.giftLayout2.setOnClickListener(this);
        this.chatLayout.setOnClickListener(this);
        this.praiseLayout.setOnClickListener(this);
        this.shareLayout.setOnClickListener(this);
        this.userInfoLayout.setOnClickListener(this);
        this.exitImage.setOnClickListener(this);
        this.actionImage.setOnClickListener(this);
        this.followText2.setOnClickListener(this);
        this.giftTipImage.setOnClickListener(this);
        this.fromTypeImage.setOnClickListener(this);
    }

    @Override
    protected void showBackground() {
        // Shows or hides the player controller and the bottom action bar together. Nothing changes
        // until the controller has been created in init.
        if (this.mediaController != null) {
            this.mediaController.setVisibility(View.VISIBLE);
            this.bottomLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void hideBackground() {
        if (this.mediaController != null) {
            this.mediaController.setVisibility(View.INVISIBLE);
            this.bottomLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void init() {
        // Two entry modes. Either a full VideoInfo is passed as "video", or only an int "id" is
        // passed and the details are fetched.
        this.videoInfo = (VideoInfo) getIntent().getSerializableExtra("video");
        this.player = new IjkVideoView(this);
        // New player views get the same setParams call here and in showVideo, so every video
        // starts with the same player setup.
        this.player.setParams(0, true);
        // Forces at least a 9:16 portrait size. With width 1080 the minimum is 1920, so a height
        // of 1794 becomes 1920 while 2160 stays. With width 720 it is 720*16/9 = 1280 by integer
        // division.
        this.displayHeight = Math.max(this.displayHeight, (this.displayWidth * 16) / 9);
        FrameLayout.LayoutParams playerParam = new FrameLayout.LayoutParams(this.displayWidth, this.displayHeight);
        this.playerFrame.addView(this.player, playerParam);
        this.mediaController = new VideoWatchMediaController(this);
        isVideoMode();
        // Swipe mode needs at least two videos in the application's list; otherwise the pager is
        // hidden and no adapter is made.
        this.singleVideo = this.mApplication.getCurrentVideoInfos() == null || this.mApplication.getCurrentVideoInfos().size() <= 1;
        if (this.singleVideo) {
            this.videoPager.setVisibility(View.GONE);
        } else {
            // The orientation argument 1 gives a vertical list, so videos change by swiping up or
            // down.
            LinearLayoutManager layoutManager = new LinearLayoutManager(this, 1, false);
            this.videoPager.setLayoutManager(layoutManager);
            this.videoPagerAdapter = new SwitchVideoAdapter(this, this.mApplication.getCurrentVideoInfos(), this.mApplication);
            this.videoPagerAdapter.setExitClickListener(this);
            // The adapter receives the current index into the application's list so it can pick
            // the videos around it.
            this.videoPagerAdapter.setSwitchPosition(this.mApplication.mPositionForVideo);
            this.videoPager.setAdapter(this.videoPagerAdapter);
            this.videoPager.setHasFixedSize(true);
            // Page 1 always stands for the current video. Every switch scrolls back to it, and the
            // page listener only reacts to moves away from page 1.
            this.videoPager.scrollToPage(1);
            this.videoPager.addOnPageChangedListener(new RecyclerViewPager.OnPageChangedListener() {
                @Override
                public void onPageChanged(int oldPosition, int newPosition) {
                    // Reacts only to a real move away from the centre page, and only while more
                    // than one video exists.
                    if (oldPosition != newPosition && oldPosition == 1 && LiveVideoWatchActivity.this.mApplication.mVideos.size() > 1) {
                        // While a switch is in flight, further swipes are undone. The loading flag
                        // is cleared in applyPlayModule once the refreshed video info has arrived,
                        // or when that request fails.
                        if (LiveVideoWatchActivity.this.videoPager.isLoading()) {
                            LiveVideoWatchActivity.this.videoPager.scrollBack();
                            return;
                        }
                        // wrap around the video list in both directions
                        LiveVideoWatchActivity.this.mApplication.mPositionForVideo = ((LiveVideoWatchActivity.this.mApplication.mPositionForVideo + newPosition) - oldPosition) + LiveVideoWatchActivity.this.mApplication.mVideos.size();
                        LiveVideoWatchActivity.this.mApplication.mPositionForVideo %= LiveVideoWatchActivity.this.mApplication.mVideos.size();
                        // Blocks further swipes until applyPlayModule or endPagerLoading clears
                        // the flag.
                        LiveVideoWatchActivity.this.videoPager.setIsLoading(true);
                        LiveVideoWatchActivity.this.videoPagerAdapter.setExitState(LiveVideoWatchActivity.this.mApplication.mPositionForVideo, true);
                        // Starts playback of the chosen video at once; its details are then
                        // refetched by showVideo.
                        LiveVideoWatchActivity.this.showVideo(LiveVideoWatchActivity.this.mApplication.mVideos.get(LiveVideoWatchActivity.this.mApplication.mPositionForVideo));
                        LiveVideoWatchActivity.this.videoPager.setAutoScroll(true);
                        // The adapter is refilled from the application's list and the pager is
                        // recentred on page 1, so the neighbours match the new index.
                        LiveVideoWatchActivity.this.videoPagerAdapter.setVideos(LiveVideoWatchActivity.this.mApplication.getCurrentVideoInfos());
                        LiveVideoWatchActivity.this.videoPagerAdapter.notifyDataSetChanged();
                        LiveVideoWatchActivity.this.videoPager.scrollToPage(1);
                    }
                }
            });
        }
        // With a passed VideoInfo, playback starts right away and the server copy only refreshes
        // the details. With only an id, playback waits for fetchVideoInfo.
        if (this.videoInfo != null) {
            bindVideoInfo();
            refreshVideoInfo();
        } else {
            this.videoId = getIntent().getIntExtra("id", 0);
            // An id of 0 means no usable video was passed, so the screen shows a toast and closes.
            if (this.videoId == 0) {
                showCustomToast("获取小视频失败!");
                finish();
            } else {
                fetchVideoInfo();
            }
        }
        // Runs after a successful share through WeChat or Weibo. It reports the share with the
        // current videoId and applies the returned balances.
        this.shareCallback = new BaseLiveActivity.Callback() {
            @Override
            public void onAction() {
                RetrofitNetwork.retrofitAPI.create(API.UserApi.class).shareVideo(LiveVideoWatchActivity.this.videoId + "").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<BaseSelfModule>() {
                    @Override
                    public void onNext(BaseSelfModule t) {
                        handleShareResult(t);
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    public void handleShareResult(BaseSelfModule baseSelfModule) {
                        // Copies the returned free gold into the in-memory user, stores both gold
                        // values in Prefs, then refreshes the gold views in the base class.
                        if (LiveVideoWatchActivity.this.isCorrectRet(baseSelfModule)) {
                            baseSelfModule.getSelf();
                            LiveVideoWatchActivity.this.mApplication.mUserInfo.setFree_gold(baseSelfModule.getSelf().getFree_gold());
                            Prefs.putLong("user_gold", baseSelfModule.getSelf().getGold());
                            Prefs.putLong("user_free_gold", baseSelfModule.getSelf().getFree_gold());
                            LiveVideoWatchActivity.this.refreshGoldViews();
                        }
                    }
                });
            }
        };
    }

    public void showVideo(VideoInfo info) {
        // Clears the animation queues and overlays left from the previous video before the new one
        // starts.
        resetPlaybackState();
        this.videoId = info.getId();
        // Each switch discards the old player view and creates a fresh IjkVideoView, so no state
        // from the last stream carries over. After removeAllViews the frame holds only the new
        // player.
        this.player.stopPlayback();
        this.player = null;
        this.playerFrame.removeAllViews();
        if (this.player == null) {
            this.player = new IjkVideoView(this);
            this.player.setParams(0, true);
        }
        if (this.playerFrame.indexOfChild(this.player) == -1) {
            // The new view uses the same size that init worked out, which keeps the 9:16 minimum.
            FrameLayout.LayoutParams playerParam = new FrameLayout.LayoutParams(this.displayWidth, this.displayHeight);
            this.playerFrame.addView(this.player, playerParam);
        }
        // The controller and the info, completion and error listeners belong to each player
        // instance, so they must be reattached to the new view.
        isVideoMode();
        this.player.setVideoPath(info.getUrl());
        this.player.resume();
        this.player.start();
        // applyPlayModule runs when this request succeeds and clears the pager's loading flag;
        // endPagerLoading clears it on failure.
        refreshVideoInfo();
    }

    public void isVideoMode() {
        // Attaches the shared controller and listeners to whatever view this.player holds now, so
        // callers must assign the player first.
        this.player.setMediaController(this.mediaController);
        this.player.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer iMediaPlayer, int i, int i1) {
                // Returning true reports every info event as handled.
                return true;
            }
        });
        this.player.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer iMediaPlayer) {
            }
        });
        this.player.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer iMediaPlayer, int i, int i1) {
                // On any playback error the player is resumed and restarted, and true marks the
                // error as handled. The player's own error handling is skipped.
                if (LiveVideoWatchActivity.this.player != null) {
                    LiveVideoWatchActivity.this.player.resume();
                    LiveVideoWatchActivity.this.player.start();
                }
                return true;
            }
        });
    }

    private void bindVideoInfo() {
        this.videoUrl = this.videoInfo.getUrl();
        this.videoId = this.videoInfo.getId();
        this.quanId = this.videoInfo.getQuan_id();
        this.liveUid = this.videoInfo.getUid();
        this.player.setVideoPath(this.videoUrl);
        this.player.start();
        // The signed-in user cannot follow themself, so the follow button is hidden on their own
        // video.
        if (this.videoInfo.getUid() == this.mApplication.mUserInfo.getUid()) {
            this.followText2.setVisibility(View.GONE);
        }
        // Posted so the animation is set after the view is attached; the drawable is started
        // before it is shown.
        this.videoAnimImage.post(new Runnable() {
            @Override
            public void run() {
                AnimationDrawable animDrawable = (AnimationDrawable) LiveVideoWatchActivity.this.getResources().getDrawable(R.drawable.video_watch_anim_list);
                animDrawable.start();
                LiveVideoWatchActivity.this.videoAnimImage.setImageDrawable(animDrawable);
            }
        });
    }

    public VideoInfo getLiveInfo() {
        return this.videoInfo;
    }

    /**
     * Used only when the screen was opened with a bare id. On success it binds the video, which
     * starts playback, and then applies all details. Errors are ignored and leave the screen
     * empty.
     */
    private void fetchVideoInfo() {
        RetrofitNetwork.retrofitAPI.create(API.VideoApi.class).getVideoInfo(this.videoId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<VideoPlayModule>() {
            @Override
            public void onNext(VideoPlayModule t) {
                handleVideoPlay(t);
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            public void handleVideoPlay(VideoPlayModule videoPlayModule) {
                if (LiveVideoWatchActivity.this.isCorrectRet(videoPlayModule)) {
                    LiveVideoWatchActivity.this.videoInfo = videoPlayModule.getInfo();
                    LiveVideoWatchActivity.this.bindVideoInfo();
                    LiveVideoWatchActivity.this.applyPlayModule(videoPlayModule);
                }
            }
        });
    }

    /**
     * Refetches details for the current videoId. On failure only the pager's loading state is
     * undone and the current display is kept.
     */
    private void refreshVideoInfo() {
        RetrofitNetwork.retrofitAPI.create(API.VideoApi.class).getVideoInfo(this.videoId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<VideoPlayModule>() {
            @Override
            public void onNext(VideoPlayModule t) {
                handleVideoPlay(t);
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                LiveVideoWatchActivity.this.endPagerLoading();
            }

            public void handleVideoPlay(VideoPlayModule videoPlayModule) {
                if (LiveVideoWatchActivity.this.isCorrectRet(videoPlayModule)) {
                    LiveVideoWatchActivity.this.applyPlayModule(videoPlayModule);
                } else {
                    LiveVideoWatchActivity.this.endPagerLoading();
                }
            }
        });
    }

    /**
     * Undoes the swipe-in-progress state: it clears the exit state at the current index, redraws
     * the pager and unblocks swiping. Without this, a failed request would block every later
     * swipe.
     */
    private void endPagerLoading() {
        if (!this.singleVideo) {
            this.videoPagerAdapter.setExitState(this.mApplication.mPositionForVideo, false);
            this.videoPagerAdapter.notifyDataSetChanged();
            this.videoPager.setIsLoading(false);
        }
    }

    private void applyPlayModule(VideoPlayModule videoPlayModule) {
        // The server's copy of the signed-in user replaces the application's user, so the uid
        // comparisons below use fresh data.
        this.mApplication.mUserInfo = videoPlayModule.getSelf();
        if (videoPlayModule.isFollow()) {
            this.followText2.setVisibility(View.GONE);
        } else {
            this.followText2.setVisibility(View.VISIBLE);
        }
        VideoInfo info = videoPlayModule.getInfo();
        // Rearms the one-time gift tip for this video.
        this.firstGiftPending = true;
        // liveUid comes from live_uid here, while bindVideoInfo sets it from uid.
        this.liveUid = info.getLive_uid();
        this.videoInfo = info;
        this.quanId = this.videoInfo.getQuan_id();
        this.videoId = this.videoInfo.getId();
        this.liveInfo = videoPlayModule.getLive();
        this.rechargeList = videoPlayModule.getRecharge();
        if (this.videoInfo.getUid() == this.mApplication.mUserInfo.getUid()) {
            this.followText2.setVisibility(View.GONE);
        }
        if (this.mApplication.mUserInfo.getUid() == this.videoInfo.getUid()) {
            if (!TextUtils.isEmpty(this.videoInfo.getTitle())) {
                // Share text comes from the preloaded templates: entries 21 and 22 for the user's
                // own video, 19 and 20 otherwise. _title_, _nickname_ and _uid_ are filled with
                // the video title, or share_default when it is empty, and with the signed-in
                // user's nickname and uid. roomNotice and roomTitle use the same template; roomId
                // uses the second one.
                this.roomNotice = this.mApplication.mPreload.getShare_format().get(21).getContent().replace("_title_", this.videoInfo.getTitle()).replace("_nickname_", this.mApplication.mUserInfo.getNickname()).replace("_uid_", "" + this.mApplication.mUserInfo.getUidOrX());
                this.roomTitle = this.mApplication.mPreload.getShare_format().get(21).getContent().replace("_title_", this.videoInfo.getTitle()).replace("_nickname_", this.mApplication.mUserInfo.getNickname()).replace("_uid_", "" + this.mApplication.mUserInfo.getUidOrX());
                this.roomId = this.mApplication.mPreload.getShare_format().get(22).getContent().replace("_title_", this.videoInfo.getTitle()).replace("_nickname_", this.mApplication.mUserInfo.getNickname()).replace("_uid_", "" + this.mApplication.mUserInfo.getUidOrX());
            } else {
                this.roomNotice = this.mApplication.mPreload.getShare_format().get(21).getContent().replace("_title_", this.mApplication.mPreload.getShare_default()).replace("_nickname_", this.mApplication.mUserInfo.getNickname()).replace("_uid_", "" + this.mApplication.mUserInfo.getUidOrX());
                this.roomTitle = this.mApplication.mPreload.getShare_format().get(21).getContent().replace("_title_", this.mApplication.mPreload.getShare_default()).replace("_nickname_", this.mApplication.mUserInfo.getNickname()).replace("_uid_", "" + this.mApplication.mUserInfo.getUidOrX());
                this.roomId = this.mApplication.mPreload.getShare_format().get(22).getContent().replace("_title_", this.mApplication.mPreload.getShare_default()).replace("_nickname_", this.mApplication.mUserInfo.getNickname()).replace("_uid_", "" + this.mApplication.mUserInfo.getUidOrX());
            }
        } else if (!TextUtils.isEmpty(this.videoInfo.getTitle())) {
            this.roomNotice = this.mApplication.mPreload.getShare_format().get(19).getContent().replace("_title_", this.videoInfo.getTitle()).replace("_nickname_", this.mApplication.mUserInfo.getNickname()).replace("_uid_", "" + this.mApplication.mUserInfo.getUidOrX());
            this.roomTitle = this.mApplication.mPreload.getShare_format().get(19).getContent().replace("_title_", this.videoInfo.getTitle()).replace("_nickname_", this.mApplication.mUserInfo.getNickname()).replace("_uid_", "" + this.mApplication.mUserInfo.getUidOrX());
            this.roomId = this.mApplication.mPreload.getShare_format().get(20).getContent().replace("_title_", this.videoInfo.getTitle()).replace("_nickname_", this.mApplication.mUserInfo.getNickname()).replace("_uid_", "" + this.mApplication.mUserInfo.getUidOrX());
        } else {
            this.roomNotice = this.mApplication.mPreload.getShare_format().get(19).getContent().replace("_title_", this.mApplication.mPreload.getShare_default()).replace("_nickname_", this.mApplication.mUserInfo.getNickname()).replace("_uid_", "" + this.mApplication.mUserInfo.getUidOrX());
            this.roomTitle = this.mApplication.mPreload.getShare_format().get(19).getContent().replace("_title_", this.mApplication.mPreload.getShare_default()).replace("_nickname_", this.mApplication.mUserInfo.getNickname()).replace("_uid_", "" + this.mApplication.mUserInfo.getUidOrX());
            this.roomId = this.mApplication.mPreload.getShare_format().get(20).getContent().replace("_title_", this.mApplication.mPreload.getShare_default()).replace("_nickname_", this.mApplication.mUserInfo.getNickname()).replace("_uid_", "" + this.mApplication.mUserInfo.getUidOrX());
        }
        // The three share fields all get the video URL. The share methods below send liveId,
        // liveCoverUrl or anchorName as the link, so every share points at the video file.
        this.liveCoverUrl = this.anchorName = this.liveId = this.videoInfo.getUrl();
        this.anchorAvatarUrl = this.videoInfo.getUser().getAvatar();
        // A zero count shows the action's label in place of a number, for comments, praises, gifts
        // and shares alike.
        if (info.getComments() == 0) {
            this.chatCountText.setText("评论");
        } else {
            this.chatCountText.setText("" + info.getComments());
        }
        if (info.getPraises() == 0) {
            this.praiseCountText.setText("点赞");
        } else {
            this.praiseCountText.setText("" + info.getPraises());
        }
        if (info.getGifts() == 0) {
            this.giftCountText.setText("礼物");
        } else {
            this.giftCountText.setText("" + info.getGifts());
        }
        if (info.getShares() == 0) {
            this.shareCountText.setText("分享");
        } else {
            this.shareCountText.setText("" + info.getShares());
        }
        // Adds the play count suffix after formatCount's text, with any "W" unit replaced by "万".
        this.playCountText.setText(StringUtils.formatCount(info.getViews()).replace("W", "万") + "次播放");
        this.distanceText.setText(info.getUser().getDistance());
        this.nicknameText.setText(info.getUser().getNickname());
        Glide.with(this).load(info.getUser().getAvatar()).diskCacheStrategy(DiskCacheStrategy.ALL).into(this.avatarImage2);
        // The action button deletes the user's own video and reports anyone else's; onClick makes
        // the same uid check.
        if (info.getUid() == this.mApplication.mUserInfo.getUid()) {
            this.actionImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_video_watch_action_del));
        } else {
            this.actionImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_video_watch_action_report));
        }
        if (info.is_praise()) {
            this.praiseImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_video_watch_praise_on));
        } else {
            this.praiseImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_video_watch_praise));
        }
        ArrayList<TagGiftInfo> infos = videoPlayModule.getTag_gift();
        // Tag gifts are replaced only when the response carries some; an empty or missing list
        // keeps the previous ones.
        if (infos != null && infos.size() > 0) {
            TagGiftManager.getInstance().setTagGifts(infos);
        }
        // The live badge and its animation appear only while the owner is live. Tapping the badge
        // opens the live player.
        if (videoPlayModule.getLive().isIs_live()) {
            this.fromTypeImage.setVisibility(View.VISIBLE);
            this.videoAnimImage.setVisibility(View.VISIBLE);
        } else {
            this.fromTypeImage.setVisibility(View.GONE);
            this.videoAnimImage.setVisibility(View.GONE);
        }
        // A successful load ends the swipe's loading state, marks the new index and lets the pager
        // see the keyboard layout.
        if (!this.singleVideo) {
            this.videoPagerAdapter.setSwitchPosition(this.mApplication.mPositionForVideo);
            this.videoPagerAdapter.setExitState(this.mApplication.mPositionForVideo, false);
            this.videoPagerAdapter.notifyDataSetChanged();
            this.videoPager.setIsLoading(false);
            this.videoPager.attachKeyboardLayout(this.keyboardLayout);
        }
        this.followChecked = false;
        // The follow hint is scheduled only for someone else's video that the user does not follow
        // yet. Any earlier timer is cancelled first, so only one hint is ever pending.
        if (this.videoInfo.getUid() != this.mApplication.mUserInfo.getUid() && !videoPlayModule.isFollow()) {
            if (this.followGuideSubscription != null && !this.followGuideSubscription.isUnsubscribed()) {
                this.followGuideSubscription.unsubscribe();
            }
            // show the follow hint after 5 seconds
            this.followGuideSubscription = Observable.timer(5000L, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Long>() {
                @Override
                public void onNext(Long t) {
                    handleTick(t);
                }

                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                }

                public void handleTick(Long aLong) {
                    // The timer can fire after the user has left, so the hint is skipped while the
                    // activity is finishing.
                    if (!LiveVideoWatchActivity.this.isFinishing()) {
                        LiveVideoWatchActivity.this.showFollowGuide();
                    }
                }
            });
        }
        onVideoLoaded();
    }


    private void showFollowGuide() {
        // Places a hint image just below the follow button and removes it after three seconds.
        if (this.keyboardLayout != null) {
            int[] location = new int[2];
            this.followText2.getLocationInWindow(location);
            // The image and its position are made only once. Later calls reuse the margins
            // measured the first time: 47dp left of the button's x and 8dp below its y, at
            // 142x80dp.
            if (this.followGuideImage == null) {
                this.followGuideImage = new ImageView(this);
                RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(DensityUtils.dp2px(this, 142), DensityUtils.dp2px(this, 80));
                rl.leftMargin = location[0] - DensityUtils.dp2px(this, 47);
                rl.topMargin = location[1] + DensityUtils.dp2px(this, 8);
                this.followGuideImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_video_guide_follow));
                this.followGuideImage.setLayoutParams(rl);
            }
            // Guards against adding the same view twice, which would throw because a view can have
            // only one parent.
            if (this.keyboardLayout.indexOfChild(this.followGuideImage) == -1) {
                this.keyboardLayout.addView(this.followGuideImage);
            }
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (LiveVideoWatchActivity.this.followGuideImage != null && !LiveVideoWatchActivity.this.isFinishing()) {
                        LiveVideoWatchActivity.this.keyboardLayout.removeView(LiveVideoWatchActivity.this.followGuideImage);
                    }
                }
            }, 3000L);
        }
    }


    @Override
    public void onGoldNotEnough() {
        // The fallback below reads index 2, so fewer than three recharge options fall back to the
        // plain short-of-gold dialog.
        if (this.rechargeList == null || this.rechargeList.size() < 3) {
            showGoldShortDialog();
            return;
        }
        // Stored ids default to 3 and 1. If both match, lastId is reset to 1 so the two tips can
        // differ.
        int firstHistory = Prefs.getInt("charge_id_history_first",
                3);
        int lastId = Prefs.getInt("charge_id_last",
                1);
        if (firstHistory == lastId) {
            lastId = 1;
        }
        RechargeInfo lastCharge = null;
        RechargeInfo firstHistoryCharge = null;
        Iterator<RechargeInfo> it = this.rechargeList.iterator();
        while (it.hasNext()) {
            RechargeInfo info = it.next();
            // Because of else-if, one entry fills at most one slot. With both ids at 1, entry 1
            // becomes lastCharge and firstHistoryCharge falls back to the third option.
            if (info.getId() == lastId) {
                lastCharge = info;
            } else if (info.getId() == firstHistory) {
                firstHistoryCharge = info;
            }
        }
        // Ids not found in the list fall back to the first and third options.
        if (lastCharge == null) {
            lastCharge = this.rechargeList.get(0);
        }
        if (firstHistoryCharge == null) {
            firstHistoryCharge = this.rechargeList.get(2);
        }
        showRechargeTip(lastCharge, firstHistoryCharge);
    }

    @Subscribe
    public void onShowToast(PayResultEvent event) {
        // Only type 1 payment results are handled here. A success also runs the base class's phone
        // binding check.
        if (event.getType() == 1) {
            if (event.isSuccess()) {
                ToastUtils.show(this, "充值成功");
                checkBindPhone();
                return;
            }
            ToastUtils.show(this, "充值失败");
        }
    }

    @Subscribe
    public void onBindPhone(BindPhoneEvent event) {
        // Shows a confirmation with the bound number only for status 1 and only while the activity
        // is not finishing.
        if (!(event == null || event.getStatus() != 1 || isFinishing())) {
            new ConfirmDialog(this).builder().setTitle("绑定成功！您可以使用手机号" + event.getPhone() + "和对应的密码登录啵啵直播").setPositiveButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            }).show();
        }
    }

    private void onVideoLoaded() {
        startLoop();
    }

    @Override
    protected void onUserInfoUpdated(UserInfo user) {
        if (getLiveId().equals("" + user.getUid()) && user.isFollow()) {
        }
    }

    public Gpmsg toGpmsg(MessageInfo msgInfo) {
        // Turns a chat room gift message into an entry for the base class's gift queue. The gift
        // count fills both the number and the reward interval, and the sender nickname is the
        // signed-in user's.
        Gpmsg msg = new Gpmsg();
        msg.setFrom_chat(true);
        msg.setGiftMode(msgInfo.getGiftMode());
        msg.setGiftRewardInterval(msgInfo.getGiftNumber());
        msg.setGiftNumber(msgInfo.getGiftNumber());
        msg.setGiftImage(msgInfo.getGiftImage());
        msg.setGiftName(msgInfo.getGiftName());
        msg.setNickName(this.mApplication.mUserInfo.getNickname());
        return msg;
    }

    protected void isPublishActivity() {
        // Needs the application and its connection helper, which are not yet checked when onCreate
        // calls this, so both are tested for null. The listener set here is removed in onDestroy
        // via getAnchorUserId.
        if (!(this.mApplication == null || this.mApplication.connectionHelper == null)) {
            this.mApplication.connectionHelper.registerChatRoom();
            this.mApplication.connectionHelper.setMessageInfoListener(new MessageManager.MessageInfoListener() {
                @Override
                public void onMessageInfo(MessageInfo info) {
                    if (LiveVideoWatchActivity.this.firstGiftPending) {
                        LiveVideoWatchActivity.this.firstGiftPending = false;
                        LiveVideoWatchActivity.this.giftTipImage.setVisibility(View.VISIBLE);
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                LiveVideoWatchActivity.this.giftTipImage.setVisibility(View.GONE);
                            }
                        }, 3000L);
                    }
                    if (LiveVideoWatchActivity.this.videoInfo != null) {
                        // The gift counter grows by each message's gift number. Before video info
                        // is loaded the message is still queued, but nothing is counted.
                        LiveVideoWatchActivity.this.videoInfo.setGifts(LiveVideoWatchActivity.this.videoInfo.getGifts() + info.getGiftNumber());
                        LiveVideoWatchActivity.this.giftCountText.setText(LiveVideoWatchActivity.this.videoInfo.getGifts() + "");
                    }
                    Gpmsg msg = LiveVideoWatchActivity.this.toGpmsg(info);
                    LiveVideoWatchActivity.this.giftQueue.add(msg);
                }
            });
        }
    }

    @Override
    protected void onDataRecv(JSONObject result, int id) {
    }

    protected void getAnchorUserId() {
        // Clears the chat room listener set in isPublishActivity.
        if (this.mApplication != null && this.mApplication.connectionHelper != null) {
            this.mApplication.connectionHelper.setMessageInfoListener((MessageManager.MessageInfoListener) null);
        }
    }

    private void resetPlaybackState() {
        // Every base class queue and overlay is cleared or hidden so animations from the last
        // video do not play over the next one.
        this.giftQueue.clear();
        this.danmuMsgs.clear();
        this.fireGiftQueue.clear();
        this.bubbleQueue.clear();
        this.broadcastQueue.clear();
        this.giftAnimQueue.clear();
        this.bannerQueue.clear();
        this.carTwoQueue.clear();
        this.carThreeQueue.clear();
        this.airPlaneQueue.clear();
        this.preciousGiftView.setVisibility(View.GONE);
        this.fireImage.setVisibility(View.GONE);
        this.carAnimLayout.setVisibility(View.GONE);
        this.car2AnimLayout.setVisibility(View.GONE);
        this.planeAnimLayout.setVisibility(View.GONE);
        this.venusAnimLayout.reset();
        this.yachtAnimLayout.reset();
        this.carJoinOneView.reset();
        this.carJoinTwoView.reset();
        this.carJoinThreeView.reset();
        this.airPlaneJoinView.hideAll();
        this.effectLayout.cancelAnimations();
        // The follow hint and its timer belong to the previous video and are removed with it.
        if (this.followGuideImage != null) {
            this.keyboardLayout.removeView(this.followGuideImage);
        }
        if (this.followGuideSubscription != null && !this.followGuideSubscription.isUnsubscribed()) {
            this.followGuideSubscription.unsubscribe();
        }
        this.videoAnimImage.setVisibility(View.GONE);
        this.fromTypeImage.setVisibility(View.GONE);
        this.firstAnimView.setVisibility(View.INVISIBLE);
        this.bottomBar.setVisibility(View.INVISIBLE);
        this.rewardGiftLayout1.setVisibility(View.GONE);
        this.rewardGiftLayout2.setVisibility(View.GONE);
        this.danmuLayout1.setVisibility(View.GONE);
        this.danmuLayout2.setVisibility(View.GONE);
        this.danmuLayout3.setVisibility(View.GONE);
        this.badgeView.setVisibility(View.GONE);
    }

    public void dismissShareDialog() {
        // Dismisses the base class's recharge dialog, but only while it is showing and the
        // activity is not finishing.
        if (!isFinishing() && this.rechargeDialog != null && this.rechargeDialog.isShowing()) {
            this.rechargeDialog.dismiss();
        }
    }

    private boolean isOwnerOr(boolean following) {
        // True when the signed-in user owns the video or the given flag is set.
        return getLiveId().equals(new StringBuilder().append("").append(this.mApplication.mUserInfo.getUid()).toString()) || following;
    }

    private void onRecordAddUser(RecordAddUserModule model) {
    }

    private void exitOnBack() {
        stopAndFinish();
    }

    private void stopAndFinish() {
        // The back key path stops playback before finishing; the exit button in onClick only
        // finishes, and playback stops in onPause.
        this.player.stopPlayback();
        finish();
    }

    @Override
    public void shareLiveToWechatFriends() {
        Intent intent = new Intent(this, WXEntryActivity.class);
        intent.putExtra("issharelive", true);
        intent.putExtra("type", 0);
        intent.putExtra("url", this.liveId);
        intent.putExtra("title", this.roomTitle);
        intent.putExtra("avatar", this.anchorAvatarUrl);
        // Request code 57 routes the WeChat result to onActivityResult. Type 0 sends roomTitle and
        // the video URL.
        startActivityForResult(intent, 57);
    }

    @Override
    public void shareLive(int shareType) {
        // The share type is stored in rechargeCount, and the WeChat result code is preset to
        // "error" so only a later "success" counts as a share.
        this.rechargeCount = shareType;
        BaseApplication.mWXErrCode = "error";
        Intent it = new Intent(this, WXEntryActivity.class);
        it.putExtra("issharelive", true);
        it.putExtra("type", 1);
        it.putExtra("url", this.liveCoverUrl);
        it.putExtra("title", this.roomNotice);
        it.putExtra("avatar", this.anchorAvatarUrl);
        startActivityForResult(it, 57);
    }

    @Override
    public void shareLiveToWeibo() {
        Intent it = new Intent(this, WeiboActivity.class);
        it.putExtra("title", this.roomId);
        it.putExtra("url", this.anchorName);
        it.putExtra("resurl", this.anchorAvatarUrl);
        startActivity(it);
    }

    @Override
    public void shareLiveToQq() {
        if (this.sessionManager == null) {
            // The QQ session helper is created on first use and shared by the QQ and Qzone paths.
            this.sessionManager = new SessionManager(this.mApplication, this);
        }
        this.sessionManager.shareToQQ(this.roomNotice, this.anchorAvatarUrl, this.liveCoverUrl, this.shareListenerQQ);
    }

    @Override
    public void shareLiveToQzone() {
        if (this.sessionManager == null) {
            this.sessionManager = new SessionManager(this.mApplication, this);
        }
        ArrayList<String> imageArrayList = new ArrayList<>();
        imageArrayList.add(this.anchorAvatarUrl);
        this.sessionManager.shareToQzone(this.roomNotice, imageArrayList, this.liveCoverUrl, this.shareListenerQzone);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press of key code 4, the back key, is handled here; repeats and other
        // keys go to the base class.
        if (keyCode != 4 || event.getRepeatCount() != 0) {
            return super.onKeyDown(keyCode, event);
        }
        exitOnBack();
        return true;
    }

    @Override
    public void onClick(View v) {
        // Every click is logged with its view id before the branch on that id.
        AppLogger.info("click:" + v.getId());
        switch (v.getId()) {
            case R.id.tv_follow:
                followUser();
                return;
            case R.id.iv_exit:
                finish();
                return;
            case R.id.ll_user_info:
                // Most actions need loaded video info and show a "not requested" toast until it
                // arrives.
                if (this.videoInfo == null) {
                    showCustomToast("数据未请求");
                    return;
                }
                showUserCard(this.videoInfo.getUid());
                return;
            case R.id.iv_video_from_type:
                if (this.videoInfo == null) {
                    showCustomToast("数据未请求");
                    return;
                } else if (!ClickGuard.isFastDoubleClick() && this.liveInfo != null && this.liveInfo.isIs_live()) {
                    LivePlayerLauncher.launchLivePlayer(this, this.liveInfo, false);
                    return;
                } else {
                    return;
                }
            case R.id.iv_action:
                if (this.videoInfo == null) {
                    showCustomToast("数据未请求");
                    return;
                } else if (isOwnVideo()) {
                    new ConfirmDialog(this).builder().setTitle("删除视频").setMsg("确定要删除这个视频吗?").applyLayout().setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            RetrofitNetwork.retrofitAPI.create(API.VideoApi.class).del(LiveVideoWatchActivity.this.videoInfo.getId()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<BaseModule>() {
                                @Override
                                public void onNext(BaseModule t) {
                                    handleDeleteResult(t);
                                }

                                @Override
                                public void onCompleted() {
                                }

                                @Override
                                public void onError(Throwable e) {
                                }

                                public void handleDeleteResult(BaseModule baseModule) {
                                    if (LiveVideoWatchActivity.this.isCorrectRet(baseModule)) {
                                        LiveVideoWatchActivity.this.showCustomToast("删除成功");
                                        // Other screens learn of the deletion through the bus
                                        // before this one closes.
                                        EventBus.getInstance().post(new DeleteVideoEvent(LiveVideoWatchActivity.this.videoInfo.getId()));
                                        LiveVideoWatchActivity.this.finish();
                                    }
                                }
                            });
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    }).show();
                    return;
                } else {
                    // Other users' videos get a one-item sheet that opens the report screen for
                    // this video id.
                    new ActionSheetDialog(this).builder().setCancelable(true).setCanceledOnTouchOutside(true).addSheetItem("举报", ActionSheetDialog.SheetItemColor.Default, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            Intent intent = new Intent(LiveVideoWatchActivity.this, UserReportActivity.class);
                            intent.putExtra("tag", 3);
                            intent.putExtra("videoid", LiveVideoWatchActivity.this.videoInfo.getId());
                            intent.putExtra("ignore_image", 1);
                            LiveVideoWatchActivity.this.startActivity(intent);
                        }
                    }).show();
                    return;
                }
            case R.id.iv_video_gift_tip:
                // Opens a private chat with the video's owner, passing their uid as both uid and
                // jid, plus the signed-in user's avatar.
                Intent intent = new Intent(this, ChatActivity.class);
                UserInfo user = this.videoInfo.getUser();
                intent.putExtra("uid", user.getUid());
                intent.putExtra("jid", user.getUid() + "");
                intent.putExtra("nickname", user.getNickname());
                intent.putExtra("avatar", user.getAvatar());
                intent.putExtra("icon", user.getMessageIcon());
                intent.putExtra("my_avatar", this.mApplication.mUserInfo.getAvatar());
                startActivity(intent);
                return;
            case R.id.linear_chat:
                if (this.videoInfo == null) {
                    showCustomToast("数据未请求");
                    return;
                }
                // The dialog must be created before the list request, since loadCommentList writes
                // into commentDialog without a null check.
                showCommentList();
                loadCommentList();
                return;
            case R.id.linear_praise:
                if (this.videoInfo == null) {
                    showCustomToast("数据未请求");
                    return;
                }
                // The toggle and the list reload are sent at once. The praise label ends with
                // whichever response is handled last: the toggled count or the list size.
                togglePraise();
                loadPraiseList();
                return;
            case R.id.linear_gift:
                if (this.videoInfo == null) {
                    showCustomToast("数据未请求");
                    return;
                } else {
                    showGiftPanel();
                    return;
                }
            case R.id.linear_share:
                // When sharing pays free gold, the dialog shows the share text plus the coin icon
                // and amount; otherwise only the share text is shown.
                if (this.mApplication.mUserInfo.getJudge().getShort_video_share_free_gold() > 0) {
                    if (this.shareSpannable == null) {
                        Drawable drawable = getResources().getDrawable(R.drawable.ic_boluobi);
                        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                        this.shareSpannable = new SpannableString(this.mApplication.mUserInfo.getJudge().getShort_video_share_text() + " [smile] x" + this.mApplication.mUserInfo.getJudge().getShort_video_share_free_gold());
                        // replace the "[smile]" placeholder with the coin icon
                        ImageSpan span = new ImageSpan(drawable, 1);
                        // The span covers exactly the "[smile]" token. With share text "Share",
                        // the start is len("Share ")=6 and the end is len("Share [smile]")=13, so
                        // 7 characters become the icon.
                        this.shareSpannable.setSpan(span, (this.mApplication.mUserInfo.getJudge().getShort_video_share_text() + " ").length(), (this.mApplication.mUserInfo.getJudge().getShort_video_share_text() + " [smile]").length(), 17);
                    }
                    showSpannableDialog(this.shareSpannable);
                    return;
                }
                showShareDialog(this.mApplication.mUserInfo.getJudge().getShort_video_share_text());
                return;
            default:
                return;
        }
    }

    /**
     * Loads who praised this post by quanId. The dialog is filled only if the owner opened it, and
     * the praise label is set from the list size.
     */
    public void loadPraiseList() {
        RetrofitNetwork.retrofitAPI.create(API.QuanApi.class).getPraise(this.quanId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<QuanPraiseListModule>() {
            @Override
            public void onNext(QuanPraiseListModule t) {
                handlePraiseList(t);
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            public void handlePraiseList(QuanPraiseListModule quanPraiseListModule) {
                if (LiveVideoWatchActivity.this.isCorrectRet(quanPraiseListModule)) {
                    if (LiveVideoWatchActivity.this.praiseDialog != null) {
                        LiveVideoWatchActivity.this.praiseDialog.showPraises(quanPraiseListModule.getList());
                        LiveVideoWatchActivity.this.praiseDialog.setRefreshing(false);
                    }
                    if (quanPraiseListModule.getList().size() == 0) {
                        LiveVideoWatchActivity.this.praiseCountText.setText("点赞");
                    } else {
                        LiveVideoWatchActivity.this.praiseCountText.setText("" + quanPraiseListModule.getList().size());
                    }
                }
            }
        });
    }

    /**
     * Fills the comment dialog, which must already exist, and sets the comment label from the size
     * of the returned list.
     */
    public void loadCommentList() {
        RetrofitNetwork.retrofitAPI.create(API.QuanApi.class).getComment(this.quanId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<QuanCommentListModule>() {
            @Override
            public void onNext(QuanCommentListModule t) {
                handleCommentList(t);
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            public void handleCommentList(QuanCommentListModule commentListModule) {
                if (LiveVideoWatchActivity.this.isCorrectRet(commentListModule)) {
                    LiveVideoWatchActivity.this.commentDialog.showComments(commentListModule.getList(), LiveVideoWatchActivity.this.videoInfo);
                    LiveVideoWatchActivity.this.commentDialog.setRefreshing(false);
                    if (commentListModule.getList().size() == 0) {
                        LiveVideoWatchActivity.this.chatCountText.setText("评论");
                    } else {
                        LiveVideoWatchActivity.this.chatCountText.setText("" + commentListModule.getList().size());
                    }
                }
            }
        });
    }

    /**
     * Removes any fragment still tagged "comment_add_list" in the same transaction, so only one
     * copy of the dialog is ever attached.
     */
    public void showCommentAddDialog() {
        if (this.commentAddDialog == null) {
            this.commentAddDialog = new VideoCommentAddDialog();
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("comment_add_list");
        if (fragment != null) {
            ft.remove(fragment);
        }
        this.commentAddDialog.show(ft, "comment_add_list");
    }

    private void showCommentList() {
        if (this.commentDialog == null) {
            this.commentDialog = new VideoCommentDialog();
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("comment_list");
        if (fragment != null) {
            ft.remove(fragment);
        }
        this.commentDialog.show(ft, "comment_list");
    }

    private void togglePraise() {
        // The owner sees the list of people who praised the video. Others toggle their own praise
        // according to is_praise.
        if (this.videoInfo.getUid() == this.mApplication.mUserInfo.getUid()) {
            if (this.praiseDialog == null) {
                this.praiseDialog = new VideoPraiseDialog();
            }
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("praise_list");
            if (fragment != null) {
                ft.remove(fragment);
            }
            this.praiseDialog.show(ft, "praise_list");
        } else if (!this.videoInfo.is_praise()) {
            RetrofitNetwork.retrofitAPI.create(API.QuanApi.class).addPraise(this.mApplication.mUserInfo.getUid(), this.videoInfo.getQuan_id()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<QuanPraiseModule>() {
                @Override
                public void onNext(QuanPraiseModule t) {
                    handleAddPraise(t);
                }

                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                }

                public void handleAddPraise(QuanPraiseModule quanPraiseModule) {
                    if (LiveVideoWatchActivity.this.isCorrectRet(quanPraiseModule)) {
                        // The local count and the praised flag change only after the server
                        // accepts; a failed call leaves the display as it was.
                        LiveVideoWatchActivity.this.videoInfo.setPraises(LiveVideoWatchActivity.this.videoInfo.getPraises() + 1);
                        if (LiveVideoWatchActivity.this.videoInfo.getPraises() == 0) {
                            LiveVideoWatchActivity.this.praiseCountText.setText("点赞");
                        } else {
                            LiveVideoWatchActivity.this.praiseCountText.setText("" + LiveVideoWatchActivity.this.videoInfo.getPraises());
                        }
                        LiveVideoWatchActivity.this.videoInfo.setIs_praise(true);
                        LiveVideoWatchActivity.this.praiseImage.setImageDrawable(LiveVideoWatchActivity.this.getResources().getDrawable(R.drawable.ic_video_watch_praise_on));
                    }
                }
            });
        } else {
            RetrofitNetwork.retrofitAPI.create(API.QuanApi.class).delPraise(this.mApplication.mUserInfo.getUid(), this.videoInfo.getQuan_id()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<BaseModule>() {
                @Override
                public void onNext(BaseModule t) {
                    handleDelPraise(t);
                }

                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                }

                public void handleDelPraise(BaseModule baseModule) {
                    if (LiveVideoWatchActivity.this.isCorrectRet(baseModule)) {
                        LiveVideoWatchActivity.this.showCustomToast("取消点赞成功");
                        LiveVideoWatchActivity.this.videoInfo.setIs_praise(false);
                        LiveVideoWatchActivity videoWatchActivity = LiveVideoWatchActivity.this;
                        // Lowers the local count by one; a zero result shows the label in place of
                        // a number.
                        videoWatchActivity.videoInfo.setPraises(LiveVideoWatchActivity.this.videoInfo.getPraises() - 1);
                        if (LiveVideoWatchActivity.this.videoInfo.getPraises() == 0) {
                            LiveVideoWatchActivity.this.praiseCountText.setText("点赞");
                        } else {
                            LiveVideoWatchActivity.this.praiseCountText.setText("" + LiveVideoWatchActivity.this.videoInfo.getPraises());
                        }
                        LiveVideoWatchActivity.this.praiseImage.setImageDrawable(LiveVideoWatchActivity.this.getResources().getDrawable(R.drawable.ic_video_watch_praise));
                    }
                }
            });
        }
    }

    private boolean isOwnVideo() {
        return this.mApplication.mUserInfo.getUid() == this.videoInfo.getUid();
    }

    private void followUser() {
        if (this.videoInfo == null) {
            showCustomToast("数据未请求");
            return;
        }
        // The loading dialog appears on subscribe and goes away on unsubscribe, which follows
        // completion or error, so it does not stay up after a failed call.
        RetrofitNetwork.retrofitAPI.create(API.UserApi.class).addFollow("" + this.mApplication.mUserInfo.getUid(), "" + this.videoInfo.getUid(), null, null).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnSubscribe(new Action0() {
            @Override
            public void call() {
                LiveVideoWatchActivity.this.showLoadingDialog("喜欢并收藏中");
            }
        }).observeOn(AndroidSchedulers.mainThread()).doOnUnsubscribe(new Action0() {
            @Override
            public void call() {
                LiveVideoWatchActivity.this.dismissLoadingDialog();
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<UserFollowModule>() {
            @Override
            public void onNext(UserFollowModule t) {
                handleFollow(t);
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            public void handleFollow(UserFollowModule userFollowModule) {
                if (LiveVideoWatchActivity.this.isCorrectRet(userFollowModule)) {
                    LiveVideoWatchActivity.this.followText2.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // QQ and Qzone results are handed to Tencent with their matching share listener before the
        // WeChat check below.
        if (requestCode == 10103) {
            Tencent.onActivityResultData(requestCode, resultCode, data, this.shareListenerQQ);
        } else if (requestCode == 10104) {
            Tencent.onActivityResultData(requestCode, resultCode, data, this.shareListenerQzone);
        }
        if (requestCode != 57) {
            return;
        }
        // The WeChat share screen reports its outcome through BaseApplication.mWXErrCode. Only
        // "success" counts and runs the share reward callback.
        if (!TextUtils.isEmpty(BaseApplication.mWXErrCode)) {
            hideSoftInput();
            switch (BaseApplication.mWXErrCode) {
                case "success":
                    AppLogger.info("succes");
                    showCustomToast("分享成功");
                    if (this.shareCallback != null) {
                        this.shareCallback.onAction();
                    }
                    return;
                default:
                    showCustomToast("分享失败");
                    return;
            }
        }
    }

    @Subscribe
    public void onResponseEvent(ShareEvent event) {
        if (event != null && event.getResponse() != null) {
            com.sina.weibo.sdk.api.share.c response = event.getResponse();
            // Case 0 shows success and runs the share reward callback, case 1 shows a cancel
            // toast, case 2 shows a failure toast with the response text, and other values are
            // ignored.
            switch (response.b) {
                case 0:
                    ToastUtils.showMessage(this, "分享成功", true);
                    if (this.shareCallback != null) {
                        this.shareCallback.onAction();
                        return;
                    }
                    return;
                case 1:
                    ToastUtils.showMessage(this, "取消分享", true);
                    return;
                case 2:
                    ToastUtils.showMessage(this, "分享失败Error Message: " + response.c, true);
                    return;
                default:
                    return;
            }
        }
    }

    public void addComment2(String content) {
        // Posts a top-level comment to the video's quan_id as the signed-in user; commentDialog
        // must already exist when the reply arrives.
        RetrofitNetwork.retrofitAPI.create(API.QuanApi.class).addComment(this.videoInfo.getQuan_id(), this.mApplication.mUserInfo.getUid(), 0, content).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnSubscribe(new Action0() {
            @Override
            public void call() {
                LiveVideoWatchActivity.this.showLoadingDialog("评论中...");
            }
        }).observeOn(AndroidSchedulers.mainThread()).doOnUnsubscribe(new Action0() {
            @Override
            public void call() {
                LiveVideoWatchActivity.this.dismissLoadingDialog();
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<QuanCommentModule>() {
            @Override
            public void onNext(QuanCommentModule t) {
                handleAddComment(t);
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            public void handleAddComment(QuanCommentModule quanCommentModule) {
                if (LiveVideoWatchActivity.this.isCorrectRet(quanCommentModule)) {
                    // The label is read from videoInfo after the dialog gets it; this activity
                    // does not change the comment count itself.
                    LiveVideoWatchActivity.this.commentDialog.addComment(quanCommentModule.getInfo(), LiveVideoWatchActivity.this.videoInfo);
                    if (LiveVideoWatchActivity.this.videoInfo.getComments() == 0) {
                        LiveVideoWatchActivity.this.chatCountText.setText("评论");
                    } else {
                        LiveVideoWatchActivity.this.chatCountText.setText("" + LiveVideoWatchActivity.this.videoInfo.getComments());
                    }
                }
            }
        });
    }

    /**
     * Shows a delete sheet for one comment. commentIndex is its position in the dialog's list and
     * commentId is the server id sent to delComment.
     */
    public void formatIdCountPair(final int commentIndex, final int commentId) {
        new ActionSheetDialog(this).builder().setCancelable(true).setCanceledOnTouchOutside(true).addSheetItem("删除", ActionSheetDialog.SheetItemColor.Default, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                RetrofitNetwork.retrofitAPI.create(API.QuanApi.class).delComment(commentId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        LiveVideoWatchActivity.this.showLoadingDialog("删除中..");
                    }
                }).observeOn(AndroidSchedulers.mainThread()).doOnUnsubscribe(new Action0() {
                    @Override
                    public void call() {
                        LiveVideoWatchActivity.this.dismissLoadingDialog();
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<BaseModule>() {
                    @Override
                    public void onNext(BaseModule t) {
                        handleDeleteComment(t);
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    public void handleDeleteComment(BaseModule baseModule) {
                        if (LiveVideoWatchActivity.this.isCorrectRet(baseModule)) {
                            // The dialog removes the row at commentIndex; the label is then
                            // refreshed from videoInfo.
                            LiveVideoWatchActivity.this.commentDialog.removeComment(commentIndex, LiveVideoWatchActivity.this.videoInfo);
                            if (LiveVideoWatchActivity.this.videoInfo.getComments() == 0) {
                                LiveVideoWatchActivity.this.chatCountText.setText("评论");
                            } else {
                                LiveVideoWatchActivity.this.chatCountText.setText("" + LiveVideoWatchActivity.this.videoInfo.getComments());
                            }
                        }
                    }
                });
            }
        }).show();
    }

    public void praiseQuan() {
        // Praises with a fixed second argument of 1 rather than the video's quan_id, and a
        // successful response changes nothing on screen.
        RetrofitNetwork.retrofitAPI.create(API.QuanApi.class).addPraise(this.mApplication.mUserInfo.getUid(), 1).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<QuanPraiseModule>() {
            @Override
            public void onNext(QuanPraiseModule t) {
                handlePraiseResult(t);
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            public void handlePraiseResult(QuanPraiseModule quanPraiseModule) {
                if (LiveVideoWatchActivity.this.isCorrectRet(quanPraiseModule)) {
                }
            }
        });
    }

    public void cancelPraiseQuan() {
        // Removes a praise with the same fixed argument of 1; the result leaves the display
        // unchanged.
        RetrofitNetwork.retrofitAPI.create(API.QuanApi.class).delPraise(this.mApplication.mUserInfo.getUid(), 1).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<BaseModule>() {
            @Override
            public void onNext(BaseModule t) {
                handleCancelPraiseResult(t);
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            public void handleCancelPraiseResult(BaseModule baseModule) {
                if (LiveVideoWatchActivity.this.isCorrectRet(baseModule)) {
                }
            }
        });
    }
}
