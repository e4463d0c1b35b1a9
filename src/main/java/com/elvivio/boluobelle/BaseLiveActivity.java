/*
 * Base activity shared by the live-room screens: it binds the chat, gift, danmu, red-packet and
 * entrance-effect views, receives room messages through registerMessageListener, and
 * dispatchMessage sorts each message by type into one of many lists used as FIFO queues. Two
 * background polls, startLoop every 500 ms and startTickLoop every 200 ms, emit integer codes.
 * Those codes are handled on the main thread by handleAction and the tick subscriber, and each
 * handled code shows the head of one list and removes it. Outgoing gifts and stickers are batched
 * by sendGift and sendSticker, merged per id, and flushed by sendPendingGifts and
 * sendPendingStickers once two seconds pass without a new tap. Subclasses supply getLiveId,
 * checkApplicationCache, uploadNextImage and onUserInfoUpdated, and onDestroy stops both polls and
 * detaches the message listener.
 */
package com.elvivio.boluobelle;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.elvivio.boluobelle.storage.Prefs;
import com.elvivio.boluobelle.dialog.LiveStickerDialog;
import com.elvivio.boluobelle.entity.AnchorIncomeInfo;
import com.elvivio.boluobelle.entity.AnimConfig;
import com.elvivio.boluobelle.entity.AnimatorEventInfo;
import com.elvivio.boluobelle.entity.Gpmsg;
import com.elvivio.boluobelle.entity.GuardianSimpleInfo;
import com.elvivio.boluobelle.entity.LiveActiveInfo;
import com.elvivio.boluobelle.entity.LiveChat;
import com.elvivio.boluobelle.entity.LiveFamilyInfo;
import com.elvivio.boluobelle.entity.LiveFamilyUserInfo;
import com.elvivio.boluobelle.entity.LiveRedPackageInfo;
import com.elvivio.boluobelle.entity.LiveUserInfo;
import com.elvivio.boluobelle.entity.RechargeInfo;
import com.elvivio.boluobelle.entity.RewardGiftInfo;
import com.elvivio.boluobelle.entity.UserGradeInfo;
import com.elvivio.boluobelle.manager.SessionManager;
import com.elvivio.boluobelle.recycle.adapter.CommonWordAdapter;
import com.elvivio.boluobelle.recycle.adapter.GiftAdapter;
import com.elvivio.boluobelle.recycle.adapter.LiveChatAdapter;
import com.elvivio.boluobelle.recycle.adapter.LiveFamilyAdapter;
import com.elvivio.boluobelle.utils.ToastUtils;
import com.elvivio.boluobelle.widget.ActionSheetDialog;
import com.elvivio.boluobelle.widget.AirPlaneJoinLayout;
import com.elvivio.boluobelle.widget.AnchorIncomeLayout;
import com.elvivio.boluobelle.widget.AtEditText;
import com.elvivio.boluobelle.widget.BroadDanmuLayout;
import com.elvivio.boluobelle.widget.BroadcastingLayout;
import com.elvivio.boluobelle.widget.Car2AnimLayout;
import com.elvivio.boluobelle.widget.CarAnimLayout;
import com.elvivio.boluobelle.widget.CarJoinOneLayout;
import com.elvivio.boluobelle.widget.CarJoinThreeLayout;
import com.elvivio.boluobelle.widget.CarJoinTwoLayout;
import com.elvivio.boluobelle.widget.CircleImageView;
import com.elvivio.boluobelle.widget.ConfirmDialog;
import com.elvivio.boluobelle.widget.DanmuLayout;
import com.elvivio.boluobelle.widget.EffectLayout;
import com.elvivio.boluobelle.widget.ErnieLayout;
import com.elvivio.boluobelle.widget.FavorActiveLayout;
import com.elvivio.boluobelle.widget.FavorLayout;
import com.elvivio.boluobelle.widget.FloatView;
import com.elvivio.boluobelle.widget.FloatingView;
import com.elvivio.boluobelle.widget.GiftAnimTextLayout;
import com.elvivio.boluobelle.widget.GuardianDialog;
import com.elvivio.boluobelle.widget.GuardianMessageDialog;
import com.elvivio.boluobelle.widget.HandGiftDrawLayout;
import com.elvivio.boluobelle.widget.HandGiftShowLayout;
import com.elvivio.boluobelle.widget.HeatLayout;
import com.elvivio.boluobelle.widget.LevelUpThemeLayout;
import com.elvivio.boluobelle.widget.LiveAnchorPkLayout;
import com.elvivio.boluobelle.widget.LiveGameDialog;
import com.elvivio.boluobelle.widget.LiveGiftDialog;
import com.elvivio.boluobelle.widget.LiveRedPacketDialog;
import com.elvivio.boluobelle.widget.LiveUserInfoDialog;
import com.elvivio.boluobelle.widget.MagicBallFullBroadcastingLayout;
import com.elvivio.boluobelle.widget.MagicBallLayout;
import com.elvivio.boluobelle.widget.PlaneAnimLayout;
import com.elvivio.boluobelle.widget.PreciousGiftInfoLayout;
import com.elvivio.boluobelle.widget.RedPackageLayout;
import com.elvivio.boluobelle.widget.RedPacketBroadcastLayout;
import com.elvivio.boluobelle.widget.RewardAnimTextLayout;
import com.elvivio.boluobelle.widget.RewardGiftLayout;
import com.elvivio.boluobelle.widget.RewardOtherGiftLayout;
import com.elvivio.boluobelle.widget.SpecialEffectLayout;
import com.elvivio.boluobelle.widget.VenusAnimLayout;
import com.elvivio.boluobelle.widget.YachtAnimLayout;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.EditText;
import com.lidroid.xutils.exception.DbException;
import com.nineoldandroids.animation.Animator;
import com.elvivio.boluobelle.activity.LivePlayerActivity;
import com.elvivio.boluobelle.storage.AppLogger;
import com.elvivio.boluobelle.storage.CommonWordDao;
import com.elvivio.boluobelle.common.ImageLoader;
import com.elvivio.boluobelle.entity.GiftInfo;
import com.elvivio.boluobelle.entity.db.TbCommonWord;
import com.elvivio.boluobelle.msg.MessageManager;
import com.elvivio.boluobelle.network.API;
import com.elvivio.boluobelle.network.RetrofitNetwork;
import com.elvivio.boluobelle.network.retrofitmodule.GuardianInfoModule;
import com.elvivio.boluobelle.utils.DensityUtils;
import com.elvivio.boluobelle.widget.ListDividerDecoration;
import com.umeng.analytics.MobclickAgent;
import rx.Subscriber;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.elvivio.boluobelle.activity.LivePublishActivity;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;
import com.elvivio.boluobelle.entity.GuardianInfo;
import com.elvivio.boluobelle.entity.UserInfo;
import com.elvivio.boluobelle.event.EventDispatcher;
import com.elvivio.boluobelle.event.GuardianEvent;
import com.elvivio.boluobelle.network.retrofitmodule.AddGuardianModule;
import com.elvivio.boluobelle.network.retrofitmodule.BaseModule;
import com.elvivio.boluobelle.network.retrofitmodule.LiveManageListModule;
import com.elvivio.boluobelle.network.retrofitmodule.UserInfoModule;
import com.elvivio.boluobelle.utils.StringUtils;
import com.elvivio.boluobelle.widget.LoadingDialog;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.elvivio.boluobelle.widget.BaseRewardGiftLayout;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.inputmethod.InputMethodManager;
import com.google.gson.Gson;
import com.elvivio.boluobelle.activity.LiveRecordActivity;
import com.elvivio.boluobelle.activity.LiveVideoWatchActivity;
import com.elvivio.boluobelle.entity.AnimFrameConfig;
import com.elvivio.boluobelle.entity.DrawGiftInfo;
import com.elvivio.boluobelle.storage.AppInitializer;
import com.elvivio.boluobelle.utils.FileUtil2;
import com.elvivio.boluobelle.utils.FrameAnimUtils;
import java.io.File;
import android.content.Intent;
import com.google.gson.reflect.TypeToken;
import com.elvivio.boluobelle.bus.AppBus;
import com.elvivio.boluobelle.entity.HeatInfo;
import com.elvivio.boluobelle.entity.LinkMicMessageInfo;
import com.elvivio.boluobelle.entity.LiveWatcherInfo;
import com.elvivio.boluobelle.entity.RecommendInfo;
import java.lang.reflect.Type;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.elvivio.boluobelle.common.MessageSender;
import com.elvivio.boluobelle.entity.StickerInfo;
import com.elvivio.boluobelle.network.retrofitmodule.BaseSelfModule;
import com.elvivio.boluobelle.network.retrofitmodule.UserRedPacketModule;
import java.util.Date;
import org.json.JSONObject;
import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import com.elvivio.boluobelle.activity.BindPhoneActivity;
import com.elvivio.boluobelle.activity.RechargeActivity;
import com.elvivio.boluobelle.pay.AlipayHelper;
import com.elvivio.boluobelle.pay.WechatPayHelper;
import com.elvivio.boluobelle.widget.GiftAnimDialog;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import android.content.DialogInterface;
import android.graphics.Point;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import com.bumptech.glide.Glide;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.elvivio.boluobelle.entity.BaseUserInfo;

/**
 * Behaviour branches on the concrete subclass through isRecordActivity, isPaidLive, isVideoMode
 * and isPublishActivity, and several paths cast this to LivePlayerActivity, LivePublishActivity or
 * LiveVideoWatchActivity, so a new subclass has to be checked against each of those branches.
 */
public abstract class BaseLiveActivity extends BaseActivity {

    // --- Fields ---
    private static final String atMarker = "@";

    // Digit images used to draw the gift count
    protected static final int[] giftAnimFrames = {com.elvivio.boluobelle.R.drawable.ic_live_gift_anim_0,
            com.elvivio.boluobelle.R.drawable.ic_live_gift_anim_1,
            com.elvivio.boluobelle.R.drawable.ic_live_gift_anim_2,
            com.elvivio.boluobelle.R.drawable.ic_live_gift_anim_3,
            com.elvivio.boluobelle.R.drawable.ic_live_gift_anim_4,
            com.elvivio.boluobelle.R.drawable.ic_live_gift_anim_5,
            com.elvivio.boluobelle.R.drawable.ic_live_gift_anim_6,
            com.elvivio.boluobelle.R.drawable.ic_live_gift_anim_7,
            com.elvivio.boluobelle.R.drawable.ic_live_gift_anim_8,
            com.elvivio.boluobelle.R.drawable.ic_live_gift_anim_9};

    public String liveId;
    public String liveCoverUrl;
    public String anchorName;
    public String anchorAvatarUrl;
    public String roomTitle = "";
    public String roomNotice = "";
    public String roomId = "";

    /**
     * Created in onCreate; addToAdminSet and isAdmin use List.contains, so lookups are linear, and
     * duplicates are kept out only by the isAdmin check. Neither this list nor bannedIds may be
     * used before onCreate has run.
     */
    private List<String> adminIds;
    private List<String> bannedIds;

    /**
     * Callback interface for share actions
     */
    public interface Callback {
        /**
         * Run by both share listeners after a successful share, and only when shareCallback has
         * been set.
         */
        void onAction();
    }
    /**
     * Optional action for a completed share; null means a successful share only shows the toast.
     */
    protected Callback shareCallback;

    // ============================================================
    // Inner Classes
    // ============================================================

	class GiftNumberAnimListener implements Animator.AnimatorListener {
		/** 当前播放的第几倍礼物连击。 */
		private int animStep = 1;

		/**
		 * Number container that drawNumber redraws. Each repeat of the alpha animator advances
		 * animStep and draws min(giftNumber, animStep * perStepCount). Example: 25 gifts with
		 * perStepCount 10 draw 10 at start, then 20, then 25 on the two repeats playGiftAnimation
		 * schedules.
		 */
		private LinearLayout container;
		private Gpmsg gift;
		private int perStepCount;
		
		/**
		 * 礼物连击数字动画监听。
		 * @param container 数字容器。
		 * @param gift 当前礼物。
		 * @param perStepCount 每次动画对应的礼物连击数。
		 */
		public GiftNumberAnimListener(LinearLayout container, Gpmsg gift, int perStepCount){
			this.container = container;
			this.gift = gift;
			this.perStepCount = perStepCount;
		}
		
		@Override
		public void onAnimationCancel(Animator animation) {}
		
		@Override
		public void onAnimationEnd(Animator animation) {}
		
		@Override
		public void onAnimationRepeat(Animator animation) {
			// animStep starts at 1 for onAnimationStart, so the first repeat draws step 2.
			++animStep;
			// Capping at the real count keeps the last step from overshooting; with 25 gifts and
			// step 10 the third step would be 30 but draws 25.
			drawNumber(container, gift.getGiftNumber() < animStep * perStepCount ? gift.getGiftNumber() : animStep * perStepCount); 
		}
		
		@Override
		public void onAnimationStart(Animator animation) {
			container.setVisibility(View.VISIBLE);
			// Mode 10 (drawn gifts) shows the full number at once; the non-reward path in
			// playGiftAnimation gives that mode zero repeats, so this start frame is its only
			// frame.
			drawNumber(container, gift.getGiftMode() == 10 ? gift.getGiftNumber() : gift.getGiftNumber() < animStep * perStepCount ? gift.getGiftNumber() : animStep * perStepCount);
		}
	}
	
	/**
	 * Resets a fly-out image: at start the number container is hidden and the image is made
	 * invisible with translation and alpha set to 0, and only at the end is the image made visible
	 * again, so it appears from its reset position.
	 */
	class FadeOutAnimListener implements Animator.AnimatorListener {
		
		private LinearLayout container;
		
		private ImageView flyingView;
		
		/**
		 * 
		 * @param container 容器。
		 * @param flyingView 飞出用的View。
		 */
		public FadeOutAnimListener(LinearLayout container, ImageView flyingView){
		
			this.container = container;
			this.flyingView = flyingView;
		}
		
		@Override
		public void onAnimationStart(Animator animation) {
			container.setVisibility(View.GONE);
			flyingView.setVisibility(View.INVISIBLE);
			flyingView.setTranslationX(0);
			flyingView.setAlpha(0);
		}
		
		@Override
		public void onAnimationCancel(Animator animation) {}
		
		@Override
		public void onAnimationEnd(Animator animation) {
			// Made visible only after the animation, so the reset values from onAnimationStart are
			// in place first.
			flyingView.setVisibility(View.VISIBLE);
		}
		
		@Override
		public void onAnimationRepeat(Animator animation) {}
	}

    public interface OnActionListener {
        void onAction();
    }

    /**
     * Opens the user whose id is stored in the clicked view's tag
     */
    class TagClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The tag is the sender uid that showNextGiftAnim2 stores on the slot. A missing tag
            // or a non-numeric value throws and the click is ignored; showUserCard itself also
            // returns for uid 0 or below.
            try {
                String uid = v.getTag().toString();
                showUserCard(Integer.parseInt(uid));
            } catch (Exception e) {}
        }
    }

    // ============================================================
    // View References
    // ============================================================

    // Main layout
    protected RelativeLayout rootLayout;

    /**
     * First combo gift slot (layout_anim1). INVISIBLE means free: showNextGiftAnim2 fills it
     * before the second slot, and the fade-out at the end of playGiftAnimation sets it back to
     * INVISIBLE.
     */
    protected View firstAnimView;
    /**
     * Second combo gift slot (layout_anim2), filled only while firstAnimView is busy; its child
     * views are countText, timeText, bottomIconView and bottomCarContainer.
     */
    protected View bottomBar;
    protected CircleImageView avatarView;
    protected TextView nameText;
    protected TextView countText;
    protected TextView titleText;
    protected TextView timeText;
    /**
     * Current guardian from a type-43 message; null until one arrives. The guard button opens the
     * guardian dialog only when this is set, and buildSelfMessage and the guardian purchase result
     * read its uid.
     */
    protected GuardianSimpleInfo guardianInfo;
    /**
     * When true, refreshChatList trims the chat to 100 lines and scrolls to the newest. An upward
     * scroll or drag clears it; reaching the bottom, tapping the unread badge or piling up 100
     * unread lines sets it again.
     */
    protected boolean autoScrollEnabled;

    protected LinearLayout infoLayout;
    protected LinearLayout carContainer;
    protected ErnieLayout ernieLayout;
    protected ErnieLayout ernieLayout2;

    protected ImageView roomCoverView;
    protected ImageView redPacketIcon;
    protected ImageView bottomIconView;
    protected ImageView bottomIconView2;
    protected ImageView bottomIconView3;
    protected ImageView bottomIconView4;
    protected ImageView bottomIconView5;
    protected ImageView bottomIconView6;

    /**
     * Bound to the unread-chat badge (tv_unread_chat) in initChatViews; refreshChatList writes the
     * unread count into it and hides it whenever the list follows the newest line.
     */
    protected TextView onlineCountText;
    protected TextView timeText2;
    protected FrameLayout danmuContainer;
    protected FrameLayout effectContainer;
    protected FrameLayout giftContainer;
    protected FrameLayout avatarContainer;

    // Chat input
    protected AtEditText editText;
    /**
     * Whether the soft keyboard is taken to be open. showSoftInput and hideSoftInput only toggle
     * the keyboard when this disagrees with the request, so every caller that toggles must update
     * this flag to match.
     */
    public boolean inputFocused;

    // Gift area
    protected HeatLayout heatLayout;
    protected FavorActiveLayout favorActiveView;
    protected LiveAnchorPkLayout anchorPkLayout;
    protected CarJoinOneLayout carJoinOneView;
    protected CarJoinTwoLayout carJoinTwoView;
    protected CarJoinThreeLayout carJoinThreeView;
    protected AirPlaneJoinLayout airPlaneJoinView;
    protected RewardGiftLayout rewardGiftLayout1;
    protected RewardGiftLayout rewardGiftLayout2;
    protected RewardOtherGiftLayout rewardOtherLayout1;
    protected RewardOtherGiftLayout rewardOtherLayout2;
    protected GiftAdapter giftAdapter;
    protected Car2AnimLayout car2AnimLayout;
    protected CarAnimLayout carAnimLayout;
    protected PlaneAnimLayout planeAnimLayout;
    protected VenusAnimLayout venusAnimLayout;
    protected YachtAnimLayout yachtAnimLayout;
    protected RedPackageLayout redPackageLayout;
    protected DanmuLayout danmuLayout1;
    protected DanmuLayout danmuLayout2;
    protected DanmuLayout danmuLayout3;
    protected LevelUpThemeLayout levelUpThemeLayout;
    protected LevelUpThemeLayout levelUpThemeLayout2;
    protected LevelUpThemeLayout levelUpThemeAltView;
    protected EffectLayout effectLayout;
    protected SpecialEffectLayout specialEffectLayout;
    protected MagicBallFullBroadcastingLayout magicBallBroadcastLayout;
    protected BroadcastingLayout broadcastingView;
    protected TextView broadcastText;
    protected BroadDanmuLayout broadDanmuView;
    protected RedPacketBroadcastLayout redPacketBroadcastView;
    protected HandGiftDrawLayout handGiftDrawLayout;
    protected HandGiftShowLayout handGiftLayout;
    protected PreciousGiftInfoLayout preciousGiftView;
    protected GiftAnimTextLayout giftAnimTextLayout;
    protected RewardAnimTextLayout rewardAnimTextLayout;
    protected FavorLayout favorView;
    protected FloatView floatView;
    /**
     * Set true by types 18 and 25 and false by type 19, each only when the message uid is the
     * current user.
     */
    public boolean isDanmuEnabled;
    public boolean isGiftEnabled;
    public boolean isRedPacketEnabled;

    // Dialogs
    protected LiveGiftDialog giftListView;
    protected LiveStickerDialog stickerDialog;
    protected LiveRedPacketDialog redPacketDialog;
    /**
     * Red-packet share prompt, built once and refilled for each packet. showNextRedPackage and
     * showNextRedPacketAlert wait while it is showing so two packets are never offered at once.
     */
    protected ConfirmDialog panelView;
    protected ConfirmDialog floatPanel;
    protected FloatingView floatingView;
    protected LiveGameDialog bannerView;

    // Common words panel
    protected RecyclerView commonWordRecycler;
    protected TextView commonWordButton;
    protected LinearLayout commonWordContainer;
    protected Button commonWordToggle;
    protected PopupWindow commonWordPopup;
    protected TextView goldTextView;

    // Family info
    protected LinearLayout familyLayout;
    protected TextView familyNameText;
    protected TextView followText;
    protected ImageView familyIconView;

    protected MagicBallLayout magicBallView;
    protected AnchorIncomeLayout anchorIncomeLayout;
    protected LiveActiveInfo liveActiveInfo;

    /**
     * Holds the user-card dialog, despite its name. showUserInfoDialog replaces it with a new
     * instance on every call, and the profile request fills it in once the response arrives.
     */
    public LiveUserInfoDialog rechargeDialog;

    // Guardian dialogs
    public GuardianDialog guardDialog;
    /**
     * Centre-anchored guardian message dialog, built once by
     * showGuardianDialog(GuardianSimpleInfo) and refilled with setGuardInfo afterwards.
     */
    public GuardianMessageDialog guardianDialog;

    // Family chat
    protected RecyclerView chatRecycler;
    /**
     * Adapter for familyUserList; types 26 and 27 notify it after adding or removing an entry, and
     * type 26 re-sorts it first.
     */
    protected LiveFamilyAdapter chatAdapter;
    protected LiveFamilyInfo familyInfo;

    protected RecyclerView chatRecyclerView;
    /**
     * Adapter behind chatRecyclerView; refreshChatList notifies it after each change to chatList,
     * and its item count is the scroll target for jumping to the newest line.
     */
    protected LiveChatAdapter chatAdapter2;

    // Bottom toolbar
    protected Button sendButton;
    protected LinearLayout emojiLayout;
    protected LinearLayout bottomContainer;
    protected TextView sendText;
    protected TextView goldText;

    protected long enterTimeMs;
    protected long lastSendTime;
    /**
     * 0 normal chat, 1 room danmu, 2 full-area danmu; it is also the index of the highlighted tab
     * in chatStateViews. sendDanmu calls setChatMode(chatMode) again to refresh the free-count
     * hint.
     */
    protected int chatMode;
    /**
     * Arrival time of the last folding chat message; addChatMessage replaces the previous folding
     * line when the next one arrives within 1000 ms of it.
     */
    protected long lastFoldingTime;
    /**
     * Three mode tabs, indexed by the mode each one selects; initListeners wires tab i to
     * setChatMode(i).
     */
    protected TextView[] chatStateViews;
    /**
     * Created in initChatViews from the preload chat_language list. New phrases are inserted at
     * index 0 and saved with CommonWordDao, and the add button refuses once the list holds more
     * than 50.
     */
    private ArrayList<String> commonWords;
    /**
     * Set when 100 unread lines force refreshChatList back to the newest line.
     */
    protected boolean isMuted;
    protected boolean isSideVisible;
    /**
     * Condition of the startLoop worker. That loop ends when this is cleared or when onDestroy
     * unsubscribes giftSubscription, which the worker checks at the top of each pass.
     */
    private boolean isLooping = true;
    public boolean isLiveReady;

    // ============================================================
    // Mode/State Constants
    // ============================================================

    protected final int defaultChatMode = 8;
    /**
     * With freeDanmuInterval and freeDanmuEnabled, this times the full-screen gift that
     * showNextGiftShow starts. While freeDanmuEnabled is true every big-animation queue waits, and
     * once the interval has passed since this time the poll emits code 21 to end the show.
     */
    protected long freeDanmuStartTime;
    /**
     * Milliseconds, derived in showNextGiftShow from the gift's show time; the cast truncates
     * before the multiplication by 1000.
     */
    protected long freeDanmuInterval;
    protected boolean freeDanmuEnabled = false;
    protected int unreadCount;
    /**
     * Decremented once for every line refreshChatList trims from the head of chatList, so it goes
     * negative as old lines are dropped.
     */
    protected int chatListOffset;
    /**
     * Last RecyclerView scroll state, read by onScrolled to tell a finger drag from other
     * scrolling.
     */
    protected int scrollState;
    /**
     * Gift of the running full-screen show; code 21 passes it to preciousGiftView.show when the
     * show's time runs out.
     */
    protected Gpmsg currentGift;
    protected final int msgTypeGift = 9;
    protected final int msgTypeRedPacket = 1012;
    protected final int msgTypeDanmu = 1013;
    protected final int msgTypeFavor = 1014;

    protected final int defaultDurationMs = 1015;
    protected final int maxRecentIds = 65;
    protected final int fullAreaChatMode = 1000;
    protected final int msgTypeAnnounce = 1020;
    protected int maxGiftRows = 10;
    protected int maxChatRows = 9;
    protected int maxMemberRows = 12;
    protected int maxRankRows = 11;
    protected int giftCount = 14;
    protected int maxFamilyRows = 13;
    protected int danmuSpeed = 0;
    protected int danmuOffset = 0;

    /**
     * Gold reserved by paid gifts that are queued but not yet sent. sendGift checks pending plus
     * the new cost against the balance, so a run of taps is measured against the whole balance
     * before any request goes out; sendPendingGifts resets it to 0.
     */
    private long pendingGold = 0;
    /**
     * Same reservation for mode-15 gifts, checked against the free-gold balance instead of gold.
     */
    private long pendingFreeGold = 0;
    /**
     * Same reservation for stickers, checked against gold by sendSticker and reset by
     * sendPendingStickers.
     */
    private long pendingStickerGold = 0;
    /**
     * Single-tap gifts of the pending batch keyed by gift id: another tap on the same id raises
     * the stored message's giftNumber instead of adding an entry. Taps with count above 1 go to
     * giftList unmerged.
     */
    private Map<Integer, Gpmsg> giftMap = new HashMap<Integer, Gpmsg>();

    /**
     * Multi-count gifts of the pending batch, one entry per tap; buildGiftJson writes them after
     * the merged map entries.
     */
    private ArrayList<Gpmsg> giftList = new ArrayList<>();
    /**
     * Single-tap stickers merged by sticker id through the sticker's count, like giftMap for
     * gifts.
     */
    private Map<Integer, Gpmsg> stickerMap = new HashMap<Integer, Gpmsg>();
    private ArrayList<Gpmsg> stickerList = new ArrayList<>();
    /**
     * Time of the last accepted gift tap. startLoop flushes once more than 2000 ms have passed
     * since it, so every new tap postpones the flush.
     */
    private long lastGiftTime = 0;
    /**
     * True while giftMap or giftList holds unsent gifts; sendGift uses it to flush an old batch
     * before the receiver or bag flag changes.
     */
    private boolean hasPendingGift = false;

    private long lastStickerTime = 0;
    private boolean hasPendingSticker = false;
    /**
     * 1 when the pending batch comes from the backpack, 0 otherwise; sent with the live gift
     * request and reset to 0 after each flush.
     */
    private int fromBag = 0;

    /**
     * Code 1 (one favor animation) is emitted only when at least 800 ms have passed since this
     * time.
     */
    protected long lastBubbleTime;

    protected final int stateIdle = 0;
    protected final int stateLoading = 1;
    protected final int liveMode = 2;
    protected ArrayList<LiveFamilyUserInfo> familyUserList = new ArrayList();
    protected LiveChat currentChat = new LiveChat();
    /**
     * Red packets the viewer can still open from redPacketIcon. The icon is shown when an entry is
     * added and hidden when a removal empties the list, and a tap opens the entry at index 0.
     */
    protected List<LiveRedPackageInfo> liveRedPackages = new ArrayList();
    /**
     * Ids of recently dispatched messages, not names; dispatchMessage drops a message whose id is
     * listed and keeps at most 50 ids, removing the oldest first.
     */
    protected List<String> blockedNames = new ArrayList();
    /**
     * Backing list for the chat view; refreshChatList trims it to 100 lines while auto-scroll is
     * on.
     */
    protected ArrayList<LiveChat> chatList = new ArrayList();
    /**
     * Combo gifts waiting for a free slot. showNextGiftAnim2 reads the head and playGiftAnimation
     * removes it; frame-animation gifts whose files or frames are missing also fall back here.
     */
    protected List<Gpmsg> giftQueue = new ArrayList();
    /**
     * Mode-10 drawn gifts played by showNextDrawGift on code 12, one at a time while
     * handGiftLayout is not shown.
     */
    protected List<Gpmsg> carQueue = new ArrayList();
    /**
     * Type-17 danmu messages, placed on one of three lanes by showNextDanmu on code 4.
     */
    protected List<Gpmsg> danmuMsgs = new ArrayList();
    protected List<Gpmsg> bubbleQueue = new ArrayList();
    /**
     * Entrance effects shown in effectLayout on codes 23 and 11. An entering user with a type-5
     * car is added exactly once whichever beautiful flag it has, and any other entering user
     * flagged beautiful is added as well.
     */
    protected List<Gpmsg> beautifulMsgs = new ArrayList();
    /**
     * Type-37 notices for specialEffectLayout, code 17; while this list is non-empty the poll does
     * not emit code 11 for bubbleQueue.
     */
    protected List<Gpmsg> liveNoticeMsgs = new ArrayList();
    /**
     * Broadcast banners: type-20 messages for other rooms or themes other than 3, and type-36
     * packets for other rooms. showThemeBroadcast picks the banner view by theme on code 5.
     */
    protected List<Gpmsg> chatMsgs = new ArrayList();
    /**
     * Type-48 messages shown as the scrolling broadcast text by showRewardBroadcast on code 22.
     */
    protected List<Gpmsg> effectQueue = new ArrayList();
    /**
     * Type-24 packets addressed to another room, shown as a red-packet broadcast on code 10.
     */
    protected List<Gpmsg> effectQueue2 = new ArrayList();
    /**
     * Type-40 sticker messages outside the video screen, shown in preciousGiftView for three
     * seconds on code 24.
     */
    protected List<Gpmsg> delayedGiftQueue = new ArrayList();
    /**
     * Audience entries shown by giftAdapterView. Type-10 joins add users (at most 200, sorted by
     * grade) and type-10 leaves remove them by uid.
     */
    protected List<LiveUserInfo> userList = new ArrayList();
    protected List<String> nameList= new ArrayList();
    /**
     * Vehicle gifts with ids 74, 75, 59, 92 and 93, each played by its own layout in
     * playNextPreciousGift on code 3; one-by-one gifts appear once per unit.
     */
    protected List<Gpmsg> broadcastQueue = new ArrayList();
    /**
     * Gift id 90, played as the two-stage fire frame animation on code 7.
     */
    protected List<Gpmsg> fireGiftQueue = new ArrayList();
    /**
     * Red packets for this room from types 20 (theme 4), 22, 24 and 33, one entry per packet;
     * showNextRedPackage opens them on code 8.
     */
    protected List<Gpmsg> carJoinQueue = new ArrayList();
    /**
     * Types 35 and 36 on a LivePlayerActivity, one entry per packet, offered through the share
     * prompt on code 19.
     */
    protected List<Gpmsg> airJoinQueue = new ArrayList();
    /**
     * Mode-11 gifts played as file-based frame animations on code 9.
     */
    protected List<Gpmsg> giftAnimQueue = new ArrayList();
    /**
     * Reward entries from gift types 4, 45 and 41, played as frame animations on code 28.
     */
    protected List<RewardGiftInfo> rewardGiftQueue = new ArrayList();
    /**
     * Mode-16 gifts that start the timed full-screen show on code 20.
     */
    protected List<Gpmsg> anchorQueue = new ArrayList();
    /**
     * Entrance messages with car type 1, shown by carJoinOneView in startTickLoop at most every
     * 800 ms.
     */
    protected List<Gpmsg> bannerQueue = new ArrayList();
    /**
     * Car type 2 entrances, shown by carJoinTwoView at most every 800 ms.
     */
    protected List<Gpmsg> carTwoQueue = new ArrayList();
    /**
     * Car type 3 entrances, paced in phases by startTickLoop through lastCarTime.
     */
    protected List<Gpmsg> carThreeQueue = new ArrayList();
    /**
     * Car type 4 entrances, shown by airPlaneJoinView at most every 1000 ms.
     */
    protected List<Gpmsg> airPlaneQueue = new ArrayList();
    /**
     * Car type 5 entrances, played as file-based frame animations by showNextCarAnim.
     */
    protected List<Gpmsg> carQueue2 = new ArrayList();
    /**
     * Type-30 level changes with theme 2 or 3, shown by levelUpThemeLayout on code 13.
     */
    protected List<Gpmsg> airQueue = new ArrayList();
    /**
     * Type-30 level changes with theme 4, shown with the level-up frame on code 15.
     */
    protected List<Gpmsg> handGiftQueue = new ArrayList();
    /**
     * Type-30 level changes with theme 5; each entry plays the level-up frame once on code 16.
     */
    protected List<Gpmsg> level5Msgs = new ArrayList();
    /**
     * Type-34 magic-ball messages, kept until magicBallView accepts the ball on code 18.
     */
    protected List<Gpmsg> ballMsgs = new ArrayList();
    /**
     * Income records by field: queue 1 for a positive gold amount, 2 for credit, 3 for bonus; one
     * record can sit in several queues. Codes 25, 26 and 27 show them.
     */
    protected List<AnchorIncomeInfo> anchorIncomeQueue1 = new ArrayList();
    protected List<AnchorIncomeInfo> anchorIncomeQueue2 = new ArrayList();
    protected List<AnchorIncomeInfo> anchorIncomeQueue3 = new ArrayList();
    public UserGradeInfo userGrade = new UserGradeInfo();
    public String userGradeText = "";
    /**
     * Parsed config.txt of each animation directory, keyed by the directory path, so a directory
     * is read and parsed at most once per activity.
     */
    public Map<String, AnimConfig> animConfigCache = new HashMap();

    /**
     * Read from Prefs in onCreate, 0 when absent; showNextFireGift centres the fire image with
     * them.
     */
    protected int displayHeight = 0;
    protected int displayWidth = 0;
    /**
     * Incremented each time an entering user takes one of the first 30 audience places or beats
     * the level at index 29.
     */
    protected int navBarHeight = 0;
    // Subscriptions
    protected Subscription giftSubscription;
    /**
     * Subscription of the startTickLoop worker; giftSubscription belongs to startLoop. onDestroy
     * unsubscribes both and sets them to null.
     */
    protected Subscription bannerSubscription;
    protected long lastTapTime = 0;
    /**
     * Running credit total for this room's anchor; addGiftCredits adds to it and shows it through
     * setGoldCount.
     */
    protected long anchorCredits = 0;
    /**
     * Likes still to animate: type 11 adds its praise number, and each poll releases at most one
     * as code 1.
     */
    protected int pendingReplayCount = 0;
    /**
     * "False" until a type-12 message sets "True" outside record screens; sendPraise sends only
     * while it equals "False".
     */
    protected String falseText = "False";
    /**
     * Cleared to keep the heat layout hidden; type 21 shows the layout only while this is true.
     */
    protected boolean heatVisibleFlag = true;

    protected final int maxDanmuLength = 100;
    protected final int maxNameLength = 15;
    protected final String maskChar = "*";
    protected final int defaultPage = 1;
    protected boolean isFullScreen = false;

    // --- View State ---
    protected boolean isChatVisible = true;

    protected boolean isGiftVisible = false;

    protected String lastGiftName = "";
    protected boolean isBannerShowing = true;

    /**
     * Condition of the startTickLoop worker; onDestroy sets it false so the loop leaves and
     * completes.
     */
    protected boolean isFavorShowing = true;
    /**
     * Closed in onDestroy when set.
     */
    protected SessionManager sessionManager;

    // --- Features Flags ---
    protected boolean autoRefreshFlag = true;
    protected boolean commonWordsVisible = true;
    protected boolean isPopupShowing;
    /**
     * Selects what refreshRedPacket does: 1001 shows the next packet, 1003 closes the prompt and
     * drops the packet being shown; other values do nothing.
     */
    protected int rechargeCount;

    public int maxTabCount = 5;

    /**
     * Price per room danmu shown in the mode hint; onCreate replaces this default with the preload
     * value when that is positive.
     */
    protected int danmuGold = 20;
    /**
     * Price per full-area danmu, replaced in onCreate the same way.
     */
    protected int fullDanmuPrice = 8888;
    /**
     * Sent with addDanmu as 1 for full-area and 0 for room danmu.
     */
    protected boolean fullAreaMode = false;
    protected boolean danmuInputMode = false;

    public int selectedTab = 0;
    private ActionSheetDialog actionSheet = null;
    /**
     * True while type-3 car entrances are queued; once the queue is empty and 2000 ms have passed
     * since the last one, startTickLoop emits code 5 once and clears it.
     */
    public boolean carQueueBusy = false;
    /**
     * Time of the last call isThrottled let through.
     */
    private long lastEventTimeA = 0;
    /**
     * Pacing time for bannerQueue, 800 ms apart.
     */
    private long lastEventTimeB = 0;
    private long lastEventTimeC = 0;
    /**
     * Start time of the last type-3 car entrance, used for its phase pacing.
     */
    private long lastCarTime = 0;
    /**
     * Per-slot flags joining the end of the number animation with the end of the reward animation
     * so the slot fades only after both; enterEvent belongs to firstAnimView and exitEvent to
     * bottomBar.
     */
    private AnimatorEventInfo enterEvent = new AnimatorEventInfo();
    private AnimatorEventInfo exitEvent = new AnimatorEventInfo();

    protected ArrayList<RechargeInfo> rechargeList;
    /**
     * Shared by both combo slots; each slot's tag says which user to open.
     */
    private TagClickListener giftViewClickListener = new TagClickListener();
    private CommonWordAdapter commonWordAdapter;
    /**
     * Index of the long-pressed phrase; the delete popup removes this index from commonWords.
     */
    private int commonWordPosition;
    private String lastSendMessage;
    private long lastActionTime;

    // ============================================================
    // Fields the other parts of this class add
    // ============================================================

    public String liveTag;
    public String liveExtra;
    /**
     * Chat input bound in initChatViews, and left null on LiveRecordActivity, which skips the
     * input views.
     */
    protected AtEditText chatEditText;
    protected TextView wordCountText;
    /**
     * Both bound in initChatViews. showBackground and hideBackground toggle chatBottomBar around
     * bottom dialogs, and normalBottomBar is the same view as emojiLayout.
     */
    protected LinearLayout chatBottomBar, normalBottomBar;
    protected FrameLayout guardContainer, chatContainer;
    protected LinearLayout headerLayout;
    protected ImageView badgeView;
    /**
     * Number container of the second combo slot, the counterpart of giftNumContainer.
     */
    protected LinearLayout bottomCarContainer;
    /**
     * Set by tapping the unread badge so onScrolled keeps following while the jump to the newest
     * line is still scrolling.
     */
    protected boolean scrollToBottomRequested;
    /**
     * First visible chat row from the previous scroll event; an upward move of more than one row
     * turns auto-scroll off.
     */
    protected int lastFirstVisibleItem;
    protected LiveGameDialog liveGameDialog;
    private String selectedCommonWord;
    /**
     * Gift image of the first combo slot, loaded from the gift's image URL.
     */
    protected ImageView avatarImage;
    protected LinearLayout giftNumContainer;
    protected ErnieLayout ernieLeft, ernieRight;
    protected ImageView fireImage;
    /**
     * Target of the reward frame animation; GONE means free, and the poll emits code 28 only then.
     */
    protected ImageView badgeIcon;
    /**
     * Target of the level-up frame animation. While it is shown, the big-animation queues wait,
     * and so do codes 15 and 16 that use it.
     */
    protected ImageView levelUpImage;
    /**
     * Income display; while null, the poll never emits the income codes and their queues keep
     * growing.
     */
    protected AnchorIncomeLayout anchorIncomeView;
    /**
     * Chat room id: entered and left by joinChatRoom and leaveChatRoom, and sent as netease_tid or
     * netease_to with requests and own messages.
     */
    public String liveId2;
    protected boolean isLiveStarted;
    /**
     * Bottom dialog built once by showShareDialog or showSpannableDialog; later calls reuse it, so
     * the text of the first call is the one shown.
     */
    protected LoadingDialog giftLayout;
    /**
     * Pacing time for airPlaneQueue, 1000 ms apart.
     */
    private long lastAnimTime;
    protected ImageView rewardButton;
    protected LinearLayout bottomLayout;
    protected List<Gpmsg> magicBallMsgs = new ArrayList();
    protected int gameType;
    /**
     * Audience adapter for userList; join, leave and level messages re-sort and notify it.
     */
    protected GiftAdapter giftAdapterView;
    protected LiveActiveInfo activeInfo;
    protected List<Gpmsg> vipEnterMsgs = new ArrayList();
    protected ImageView btnHomeSendGift;
    protected TextView nameLeader;
    protected TextView nameRichLeader;
    protected long firstTime;
    protected long lastTime;
    protected RecyclerView topUserListView;
    protected FrameLayout contentLayout;
    protected RecyclerView audienceListView;
    protected GiftAdapter audienceAdapter;
    protected TextView onlineCountView;
    protected boolean isPaused;
    /**
     * Gold-shortage prompt, built once by showGoldShortDialog and shown again on later calls.
     */
    protected ConfirmDialog rechargeConfirmDialog;
    protected TextView nicknameView;
    protected int currentIndex;
    /**
     * Receiver of the pending gift batch; 0 after a flush, and a flush outside video mode sends
     * only when this is positive.
     */
    protected int receiverUid;
    /**
     * Receiver saved when the draw panel opens for a mode-10 gift; sendDrawGift sends to it and
     * then resets it to 0.
     */
    protected int handGiftReceiverUid;
    protected ImageView firstBadge;
    protected ImageView secondBadge;
    protected TextView[] funcTabs;
    protected long lastMessageSendTime;
    protected TextView countTextView;

    // ============================================================
    // Share Listeners
    // ============================================================

    protected IUiListener shareListenerQQ = new IUiListener() {
        @Override
        public void onComplete(Object obj) {
            ToastUtils.show(BaseLiveActivity.this, "\u5206\u4eab\u6210\u529f");
            // The callback runs after the success toast, and only for a completed share.
            if (shareCallback != null) shareCallback.onAction();
        }
        @Override
        public void onError(UiError error) {
            ToastUtils.show(BaseLiveActivity.this, "\u5206\u4eab\u5931\u8d25");
        }
        @Override
        public void onCancel() {
            ToastUtils.show(BaseLiveActivity.this, "\u53d6\u6d88\u5206\u4eab");
        }
    };

    /**
     * Handles the result the same way as shareListenerQQ.
     */
    protected IUiListener shareListenerQzone = new IUiListener() {
        @Override
        public void onComplete(Object obj) {
            ToastUtils.show(BaseLiveActivity.this, "\u5206\u4eab\u6210\u529f");
            if (shareCallback != null) shareCallback.onAction();
        }
        @Override
        public void onError(UiError error) {
            ToastUtils.show(BaseLiveActivity.this, "\u5206\u4eab\u5931\u8d25");
        }
        @Override
        public void onCancel() {
            ToastUtils.show(BaseLiveActivity.this, "\u53d6\u6d88\u5206\u4eab");
        }
    };

    /**
     * The danmu prices and the admin and banned lists are set up before any subclass code can read
     * them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The message listener is attached at creation; many dispatchMessage branches touch view
        // fields, so the views they use must be bound before messages arrive.
        registerMessageListener();
        // A missing key gives 0, and the fire gift is then placed relative to a 0 by 0 screen.
        displayHeight = Prefs.getInt("display_height", 0);
        displayWidth = Prefs.getInt("display_width", 0);
        // A zero or negative setting keeps the defaults, 20 for room danmu and 8888 for full-area
        // danmu.
        if (mApplication.mPreload.getSetting().getDanmu_gold() > 0) {
            danmuGold = mApplication.mPreload.getSetting().getDanmu_gold();
        }
        if (mApplication.mPreload.getSetting().getOverall_danmu_gold() > 0) {
            fullDanmuPrice = mApplication.mPreload.getSetting().getOverall_danmu_gold();
        }
        adminIds = new ArrayList<String>();
        bannedIds = new ArrayList<>();
    }

    @Override
    protected void onResume() {
        super.onResume();
        onLiveResume();
    }

    /**
     * Empty hook called from every onResume, after the base class resume.
     */
    protected void onLiveResume() {
    }

    /**
     * Binds the magic ball layout
     */
    protected void initMagicBall() {
        magicBallView = (MagicBallLayout) findViewById(com.elvivio.boluobelle.R.id.magic_ball_layout);
    }

    /**
     * Binds the chat list for every screen and, except on LiveRecordActivity, the input bar, mode
     * tabs, common-word panel and red-packet icon. initListeners uses these bindings, so this must
     * run before it.
     */
    protected void initChatViews() {
        guardContainer = (FrameLayout) findViewById(R.id.fl_guard);
        avatarView = (CircleImageView) findViewById(R.id.iv_guard_avatar);
        chatContainer = (FrameLayout) findViewById(R.id.fl_chat);
        chatRecyclerView = (RecyclerView) findViewById(R.id.lv_chat);
        onlineCountText = (TextView) findViewById(R.id.tv_unread_chat);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        chatRecyclerView.setLayoutManager(layoutManager);
        if (!isRecordActivity()) {
            sendButton = (Button) findViewById(R.id.bt_send);
            chatEditText = (AtEditText) findViewById(R.id.edt_word);
            wordCountText = (TextView) findViewById(R.id.edt_word_size_hint);
            // normalBottomBar and emojiLayout are one view; setInputFocused reads its height to
            // choose the chat margin.
            normalBottomBar = emojiLayout = (LinearLayout) findViewById(R.id.ll_bottom_normal);
            chatBottomBar = (LinearLayout) findViewById(R.id.ll_bottom_chat);
            chatEditText.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Action 0 is KeyEvent.ACTION_DOWN, so Enter sends once per press and not
                    // again on release. Returning false lets the field handle the key as well.
                    if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == 0) {
                        sendMessage();
                        showNormalLayout();
                        hideSoftInput();
                    }
                    return false;
                }
            });
            chatEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The send button looks disabled while the field is empty and active once it
                    // has text.
                    if (TextUtils.isEmpty(s)) {
                        sendButton.setTextColor(getResources().getColor(R.color.text_color_grayb6));
                        sendButton.setBackgroundResource(R.drawable.shape_drawable_live_send_normal);
                    } else {
                        sendButton.setTextColor(Color.parseColor("#0ac3ff"));
                        sendButton.setBackgroundResource(R.drawable.shape_drawable_live_send);
                    }
                }
            });
            chatStateViews = new TextView[3];
            chatStateViews[0] = (TextView) findViewById(R.id.tv_chat_state_1);
            chatStateViews[1] = (TextView) findViewById(R.id.tv_chat_state_2);
            chatStateViews[2] = (TextView) findViewById(R.id.tv_chat_state_3);
            commonWordContainer = (LinearLayout) findViewById(R.id.ll_common_container);
            commonWordRecycler = (RecyclerView) findViewById(R.id.rv_common);
            ListDividerDecoration divider = new ListDividerDecoration(this, 1);
            commonWordRecycler.addItemDecoration(divider);
            commonWordButton = (TextView) findViewById(R.id.tv_common);
            commonWordButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The limit is checked before the add dialog opens, so a list of 51 or more
                    // entries accepts no new phrase.
                    if (commonWords.size() > 50) {
                        ToastUtils.show(BaseLiveActivity.this, "常用语过多!");
                    } else {
                        View dialogContent = View.inflate(BaseLiveActivity.this, R.layout.dialog_common_add, null);
                        final EditText editText = (EditText) dialogContent
                                .findViewById(R.id.edit_comment_detail);
                        new ConfirmDialog(BaseLiveActivity.this)
                                .builder().setTitle("添加常用语")
                                .setView(dialogContent)
                                .setContentPadding(DensityUtils.dpToPx(BaseLiveActivity.this, 15), DensityUtils.dpToPx(BaseLiveActivity.this, 8),
                                        DensityUtils.dpToPx(BaseLiveActivity.this, 15), 0)
                                .setPositiveButton("确认添加", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        String commonStr = editText.getText().toString();
                                        // A phrase that already exists is not added again; the
                                        // list scrolls to it instead.
                                        if (commonWords.contains(commonStr)) {
                                            ToastUtils.show(BaseLiveActivity.this, "常用语已存在!");
                                            commonWordRecycler.scrollToPosition(commonWords.indexOf(commonStr));
                                        } else {
                                            MobclickAgent.a(BaseLiveActivity.this, "live_common", "添加常用语");
                                            TbCommonWord word = new TbCommonWord();
                                            word.setWord(commonStr);
                                            // A database failure is only printed, and the phrase
                                            // is still added to the in-memory list for this
                                            // screen.
                                            try {
                                                CommonWordDao.save(word);
                                            } catch (DbException e) {
                                                e.printStackTrace();
                                            }
                                            // Index 0 puts the newest phrase at the top of the
                                            // panel.
                                            commonWords.add(0, commonStr);
                                            if (commonWordAdapter != null) {
                                                commonWordAdapter.notifyDataSetChanged();
                                            }
                                        }
                                    }
                                })
                                .setNegativeButton("取消", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                }).show();
                    }
                }
            });
            commonWordRecycler.setLayoutManager(new LinearLayoutManager(this));
            commonWordToggle = (Button) findViewById(R.id.btn_common_show);
            commonWordToggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips between the common-word panel and the keyboard: passing true shows the
                    // panel, passing false hides it and focuses the input.
                    setInputFocused(!commonWordsVisible);
                }
            });
            commonWords = new ArrayList<>();
            // The preloaded phrases are copied into a new list, so adds and deletes here leave the
            // preload list untouched.
            ArrayList<String> commonWordList = (ArrayList<String>) mApplication.mPreload.getChat_language();
            if (commonWordList != null) {
                for (String word : commonWordList) {
                    commonWords.add(word);
                }
            }
            commonWordAdapter = new CommonWordAdapter(this, commonWords);
            commonWordAdapter.setItemListener(new CommonWordAdapter.CommonWordItemListener() {
                @Override
                public void onItemClick(View view, int pos) {
                    if (chatEditText != null) {
                        MobclickAgent.a(BaseLiveActivity.this, "live_common", "发送常用语");
                        // A tap copies the phrase into the input rather than sending it.
                        chatEditText.setText(((TextView) view.getTag()).getText().toString());
                    }
                }

                @Override
                public boolean onItemLongClick(View view, int pos, String value, int offsetX, int offsetY, boolean isDefault) {
                    // Position and text are saved before the isDefault check, because the delete
                    // popup built below reads them when tapped.
                    commonWordPosition = pos;
                    selectedCommonWord = value;
                    if (isDefault)
                        return false;
                    // The popup is built once; its delete handler reads commonWordPosition and
                    // selectedCommonWord at tap time, so it always acts on the last long-pressed
                    // phrase.
                    if (commonWordPopup == null) {
                        View pwContent = View.inflate(BaseLiveActivity.this, R.layout.pw_common, null);
                        TextView del = (TextView) pwContent.findViewById(R.id.tv_commom_pw_del);
                        del.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Deletes by text from the database and by the saved position from
                                // the list; the two stay in step only while the list order matches
                                // that position.
                                CommonWordDao.deleteWord(selectedCommonWord);
                                commonWords.remove(commonWordPosition);
                                commonWordAdapter.notifyDataSetChanged();
                                if (commonWordPopup.isShowing()) {
                                    commonWordPopup.dismiss();
                                }
                            }
                        });
                        commonWordPopup = new PopupWindow(pwContent, DensityUtils.dpToPx(BaseLiveActivity.this, 52), DensityUtils.dpToPx(BaseLiveActivity.this, 41));
                        commonWordPopup.setBackgroundDrawable(new ColorDrawable(0));
                        commonWordPopup.setOutsideTouchable(true);
                    }
                    int[] screenLocation = new int[2];
                    view.getLocationInWindow(screenLocation);
                    // Places the 52 dp wide popup to the left of the touch point, starting half an
                    // item height above the item's top edge.
                    commonWordPopup.showAtLocation(view, Gravity.TOP | Gravity.LEFT, screenLocation[0] + offsetX - DensityUtils.dpToPx(BaseLiveActivity.this, 52), screenLocation[1] - view.getHeight() / 2);
                    return true;
                }
            });
            chatEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Gaining focus hides the common-word panel and opens the keyboard through
                    // setInputFocused(false).
                    if (hasFocus)
                        setInputFocused(false);
                }
            });
            commonWordRecycler.setAdapter(commonWordAdapter);
            redPacketIcon = (ImageView) findViewById(R.id.iv_redpacket);
            redPacketIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the first saved packet only while the packet layout is GONE, so a tap
                    // never interrupts a packet being shown.
                    if (liveRedPackages != null && liveRedPackages.size() > 0 && redPackageLayout.getVisibility() == View.GONE) {
                        LiveRedPackageInfo info = liveRedPackages.get(0);
                        Gpmsg msg = new Gpmsg();
                        msg.setRedpocketAvatar(info.getAvatar());
                        msg.setRedpocketId(info.getId() + "");
                        msg.setRedpocketGold(((int) info.getGold()));
                        msg.setRedpocketName(info.getNickname());
                        // Overall packets map back to type 36 and room packets to 35, the same
                        // flag dispatchMessage stored when it saved the entry.
                        msg.setType(info.isOverall() ? "36" : "35");
                        showRedPackage(msg);
                    }
                }
            });
        }
    }

    /**
     * Needs initChatViews first. Wires the chat scroll tracking and unread badge on every screen,
     * and the mode tabs, word counter and guardian button outside record screens.
     */
    protected void initListeners() {
        chatRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                scrollState = newState;
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int firstVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                int totalItemCount = recyclerView.getLayoutManager().getItemCount();
                int visibleItemCount = recyclerView.getLayoutManager().getChildCount();
                // Picks autoScrollEnabled in priority order: a recently entered LivePlayerActivity
                // always follows; a first row more than one above the last stops following;
                // reaching the bottom resumes and clears the badge; a pending badge tap resumes;
                // any other finger drag stops.
                if (isPaidLive() && ((LivePlayerActivity) BaseLiveActivity.this).isRecentlyEntered()) {
                    autoScrollEnabled = true;
                } else if (firstVisibleItem < lastFirstVisibleItem - 1) {
                    // 向上滑
                    AppLogger.logTagged("OnScrollListener", "手动上滑 firstVisibleItem = " +
                            firstVisibleItem + ", mLastFirstItem = " + lastFirstVisibleItem);
                    autoScrollEnabled = false;
                } else if (firstVisibleItem + visibleItemCount >= totalItemCount) {
                    // 滑到最底部
                    autoScrollEnabled = true;
                    // The badge's jump is complete, so the request flag is cleared.
                    scrollToBottomRequested = false;
                    unreadCount = 0;
                    onlineCountText.setVisibility(View.GONE);
                } else if (scrollToBottomRequested) {
                    autoScrollEnabled = true;
                    unreadCount = 0;
                } else if (scrollState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    AppLogger.logTagged("OnScrollListener", "滚动状态 firstVisibleItem = " +
                            firstVisibleItem + ", visibleItemCount = " + visibleItemCount +
                            ", totalItemCount = " + totalItemCount);
                    autoScrollEnabled = false;
                }
                // Stored after each scroll event so the next one can measure the move.
                lastFirstVisibleItem = firstVisibleItem;
            }
        });
        onlineCountText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flags the jump so onScrolled keeps following before the last row is reached.
                scrollToBottomRequested = true;
                unreadCount = 0;
                onlineCountText.setVisibility(View.GONE);
                //将RecyclerView定位到底部
                chatRecyclerView.scrollToPosition(chatAdapter2.getItemCount());
            }
        });
        if (!isRecordActivity()) {
            for (int i = 0; i < chatStateViews.length; i++) {
                // A final copy of the index for the listener; tab i selects mode i.
                final int m = i;
                chatStateViews[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setChatMode(m);
                    }
                });
            }
            // An empty listener makes the bar clickable, so taps on it are consumed and do not
            // reach views behind it.
            chatBottomBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            // This second watcher only updates the length counter, shown against 40.
            chatEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    wordCountText.setText(s.length() + "/40");
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            guardContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens only after a guardian record has arrived, and loads the guardian of
                    // this room's anchor id.
                    if (guardianInfo != null) {
                        loadGuardianInfo(getLiveId());
                    }
                }
            });
        }
    }

    /**
     * Fetches guardian details for uid on the IO scheduler and shows them on the main thread
     * through showGuardianDialog(GuardianInfo).
     */
    public void loadGuardianInfo(String uid) {
        RetrofitNetwork.retrofitAPI.create(API.UserApi.class)
                .getGuardianInfo(uid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<GuardianInfoModule>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                    }

                    // Errors and completion are ignored, and only a response that passes
                    // isCorrectRet() opens the guardian dialog.
                    @Override
                    public void onNext(GuardianInfoModule guardianInfoModule) {
                        if (isCorrectRet(guardianInfoModule)) {
                            showGuardianDialog(guardianInfoModule.getInfo());
                        }
                    }
                });
    }

    /**
     * Guardian uid 0 means the seat is empty and shows the default image; null info leaves the
     * avatar unchanged.
     */
    protected void showGuardianAvatar(GuardianSimpleInfo info) {
        if (info != null) {
            if (info.getUid() == 0) {
                avatarView.setImageResource(R.drawable.ic_guard_default);
            } else {
                ImageLoader.load(avatarView, info.getAvatar());
            }
        }
    }

    /**
     * The fragment is created once, with the id and mode of the first gift; later calls show the
     * same instance.
     */
    protected void showRedPacketDialog(GiftInfo info, int giftMode) {
        if (redPacketDialog == null) {
            redPacketDialog = LiveRedPacketDialog.newInstance(isPaidLive(), info.getId(), giftMode);
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // A fragment still attached under the same tag is removed in the same transaction, so
        // show() never adds a second one.
        Fragment prev = getSupportFragmentManager().findFragmentByTag("redpacket_dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        redPacketDialog.show(ft, "redpacket_dialog");
    }

    /**
     * 注册消息回调接口
     */
    protected void registerMessageListener() {
        // Does nothing when the application or its connection helper is missing; init() runs
        // before the listener is set.
        if (mApplication != null && mApplication.connectionHelper != null) {
            mApplication.connectionHelper.init();
            mApplication.connectionHelper.setMessageListener(new MessageManager.MessageListener() {
                @Override
                public void onGroupMessage(Gpmsg msg) {
                    // Every group message goes through dispatchMessage.
                    dispatchMessage(msg);
                }

                @Override
                public void onKnapsackGifts(List<GiftInfo> giftInfos) {
                    // Backpack counts update the gift dialog only when it has been built.
                    if (giftListView != null) {
                        giftListView.updateGiftCounts(giftInfos);
                    }
                }

                @Override
                public void onAnchorIncome(AnchorIncomeInfo income) {
                    // One income can enter several queues, one for each positive field. A record
                    // with no positive field enters none but still reaches onAnchorIncome.
                    if (income.getBonus() > 0) {
                        anchorIncomeQueue3.add(income);
                    }
                    if (income.getGold() > 0) {
                        anchorIncomeQueue1.add(income);
                    }
                    if (income.getCredit() > 0) {
                        anchorIncomeQueue2.add(income);
                    }
                    BaseLiveActivity.this.onAnchorIncome(income);
                }
            });
        }
    }

    protected void unregisterMessageListener() {
        if (mApplication != null && mApplication.connectionHelper != null) {
            // Clears the listener by setting null; called from onDestroy.
            mApplication.connectionHelper.setMessageListener((MessageManager.MessageListener) null);
        }
    }

    /**
     * Record screens have no gold view, so the value is not shown there.
     */
    protected void setGoldCount(long goldCount) {
        if (!isRecordActivity()) {
            goldTextView.setText(goldCount + "");
        }
    }

    // ======================== 礼物动画视图初始化 ========================
    protected void initGiftAnimViews() {
        // Both combo slots use the same child ids, so each lookup is scoped to its slot view.
        firstAnimView = findViewById(R.id.layout_anim1);
        avatarImage = (ImageView) firstAnimView.findViewById(R.id.iv_live_gift);
        titleText = (TextView) firstAnimView.findViewById(R.id.tv_user_name);
        nameText = (TextView) firstAnimView.findViewById(R.id.tv_gift_text);
        giftNumContainer = (LinearLayout) firstAnimView.findViewById(R.id.linear_gift_num);
        ernieLeft = (ErnieLayout) firstAnimView.findViewById(R.id.gift_ernie_layout);
        // The digit display uses the shared digit images with an x placeholder, 13 by 13 dp for
        // the image and 13 by 17 dp for each digit.
        ernieLeft.setPlaceholderResource(R.drawable.ic_live_gift_anim_x);
        ernieLeft.setDigitImages(giftAnimFrames);
        ernieLeft.setImageSize(dpToPx(13), dpToPx(13));
        ernieLeft.setDigitSize(dpToPx(13), dpToPx(17));

        bottomBar = findViewById(R.id.layout_anim2);
        bottomIconView = (ImageView) bottomBar.findViewById(R.id.iv_live_gift);
        countText = (TextView) bottomBar.findViewById(R.id.tv_user_name);
        timeText = (TextView) bottomBar.findViewById(R.id.tv_gift_text);
        bottomCarContainer = (LinearLayout) bottomBar.findViewById(R.id.linear_gift_num);
        ernieRight = (ErnieLayout) bottomBar.findViewById(R.id.gift_ernie_layout);
        ernieRight.setPlaceholderResource(R.drawable.ic_live_gift_anim_x);
        ernieRight.setDigitImages(giftAnimFrames);
        ernieRight.setImageSize(dpToPx(13), dpToPx(13));
        ernieRight.setDigitSize(dpToPx(13), dpToPx(17));

        // The tag set when a gift starts decides which user card a tap opens.
        firstAnimView.setOnClickListener(giftViewClickListener);
        bottomBar.setOnClickListener(giftViewClickListener);
        // INVISIBLE rather than GONE marks a slot as free for showNextGiftAnim2 and keeps its
        // layout space.
        firstAnimView.setVisibility(View.INVISIBLE);
        bottomBar.setVisibility(View.INVISIBLE);
    }

    /**
     * Empty hook; the Enter key handler calls sendMessage, then this, then hideSoftInput.
     */
    public void showNormalLayout() {
    }

    /**
     * Empty hook that subclasses fill with the send action.
     */
    public void sendMessage() {
    }

    // ======================== 各布局 View 初始化 ========================
    protected void initRewardLayouts() {
        rewardGiftLayout1 = (RewardGiftLayout) findViewById(R.id.reward_layout1);
        rewardGiftLayout2 = (RewardGiftLayout) findViewById(R.id.reward_layout2);
        rewardOtherLayout1 = (RewardOtherGiftLayout) findViewById(R.id.reward_other_layout1);
        rewardOtherLayout2 = (RewardOtherGiftLayout) findViewById(R.id.reward_other_layout2);
    }

    protected void initDanmuLayouts() {
        danmuLayout1 = (DanmuLayout) findViewById(R.id.danmu_layout1);
        danmuLayout2 = (DanmuLayout) findViewById(R.id.danmu_layout2);
        danmuLayout3 = (DanmuLayout) findViewById(R.id.danmu_layout3);
    }

    protected void initEffectLayouts() {
        effectLayout = (EffectLayout) findViewById(R.id.effect_layout);
        specialEffectLayout = (SpecialEffectLayout) findViewById(R.id.new_effect_layout);
    }

    protected void initHandGiftDrawLayout() {
        handGiftDrawLayout = (HandGiftDrawLayout) findViewById(R.id.hand_gift_draw_layout);
    }

    protected void initSelfGiftAnimLayout() {
        rootLayout = (RelativeLayout) findViewById(R.id.rl_self_gift_anim);
    }

    protected void initMagicBallLayout() {
        magicBallBroadcastLayout = (MagicBallFullBroadcastingLayout) findViewById(R.id.magic_full_layout);
    }

    protected void initCarJoinLayouts() {
        carJoinOneView = (CarJoinOneLayout) findViewById(R.id.car_join_one_layout);
        carJoinTwoView = (CarJoinTwoLayout) findViewById(R.id.car_join_two_layout);
        carJoinThreeView = (CarJoinThreeLayout) findViewById(R.id.car_join_three_layout);
        airPlaneJoinView = (AirPlaneJoinLayout) findViewById(R.id.air_join_layout);
        bottomIconView2 = (ImageView) findViewById(R.id.car_join_anim);
    }

    protected void initLevelUpLayouts() {
        levelUpImage = (ImageView) findViewById(R.id.iv_level_up);
        levelUpThemeLayout = (LevelUpThemeLayout) findViewById(R.id.level_up_theme_layout1);
        levelUpThemeLayout2 = (LevelUpThemeLayout) findViewById(R.id.level_up_theme_layout2);
        levelUpThemeAltView = (LevelUpThemeLayout) findViewById(R.id.level_up_theme_layout3);
    }

    /**
     * Must run after initCarAnimLayouts, since it hands the shared info layout to the vehicle and
     * drawn-gift layouts bound there.
     */
    protected void initPreciousGiftLayout() {
        preciousGiftView = (PreciousGiftInfoLayout) findViewById(R.id.precious_gift_layout);
        car2AnimLayout.setGiftInfoLayout(preciousGiftView);
        carAnimLayout.setGiftInfoLayout(preciousGiftView);
        planeAnimLayout.setGiftInfoLayout(preciousGiftView);
        venusAnimLayout.setGiftInfoLayout(preciousGiftView);
        yachtAnimLayout.setGiftInfoLayout(preciousGiftView);
        handGiftLayout.setGiftInfoLayout(preciousGiftView);
    }

    // ======================== 下一个礼物动画（放入空闲的位置） ========================
    public void showNextGiftAnim2() {
        // Handles code 6. The head goes to the first free slot, upper before lower; with both
        // slots visible it stays queued for a later poll. The head is removed by
        // playGiftAnimation, not here.
        if (giftQueue.size() > 0) {
            if (firstAnimView.getVisibility() == View.INVISIBLE) {
                firstAnimView.setVisibility(View.VISIBLE);
                firstAnimView.setTag(giftQueue.get(0).getUid());
                Glide.with(this).load(giftQueue.get(0).getGiftImage()).diskCacheStrategy(DiskCacheStrategy.ALL).into(avatarImage);
                titleText.setText(giftQueue.get(0).getNickName());
                // Type 41 shows the "送给" prefix plus the receiver's name, coloured from index 2 to
                // the end so the two-character prefix keeps its colour; other types show the gift
                // name.
                if (giftQueue.get(0).getType().equals("41")) {
                    SpannableString sp = new SpannableString("送给" + giftQueue.get(0).getReceive_nickName());
                    sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_color_yellow)), 2, sp.length(), 0x11);
                    nameText.setText(sp);
                } else {
                    nameText.setText(giftQueue.get(0).getGiftName());
                }
                // "from" plays against the sender's reward layout and "to" against the receiver's;
                // any other value starts no animation and does not dequeue the head.
                if (giftQueue.get(0).getGiftRewardWho().equals("from")) {
                    playGiftAnimation(firstAnimView, giftNumContainer, avatarImage, giftQueue.get(0), rewardGiftLayout1, ernieLeft, enterEvent);
                } else if (giftQueue.get(0).getGiftRewardWho().equals("to")) {
                    playGiftAnimation(firstAnimView, giftNumContainer, avatarImage, giftQueue.get(0), rewardOtherLayout1, ernieLeft, enterEvent);
                }
            } else if (bottomBar.getVisibility() == View.INVISIBLE) {
                bottomBar.setVisibility(View.VISIBLE);
                bottomBar.setTag(giftQueue.get(0).getUid());
                Glide.with(this).load(giftQueue.get(0).getGiftImage()).diskCacheStrategy(DiskCacheStrategy.ALL).into(bottomIconView);
                countText.setText(giftQueue.get(0).getNickName());
                if (giftQueue.get(0).getType().equals("41")) {
                    SpannableString sp2 = new SpannableString("送给" + giftQueue.get(0).getReceive_nickName());
                    sp2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_color_yellow)), 2, sp2.length(), 0x11);
                    timeText.setText(sp2);
                } else {
                    timeText.setText(giftQueue.get(0).getGiftName());
                }
                if (giftQueue.get(0).getGiftRewardWho().equals("from")) {
                    playGiftAnimation(bottomBar, bottomCarContainer, bottomIconView, giftQueue.get(0), rewardGiftLayout2, ernieRight, exitEvent);
                } else if (giftQueue.get(0).getGiftRewardWho().equals("to")) {
                    playGiftAnimation(bottomBar, bottomCarContainer, bottomIconView, giftQueue.get(0), rewardOtherLayout2, ernieRight, exitEvent);
                }
            }
        }
    }

    // ======================== 座驾/特权礼物动画 View 初始化 ========================
    protected void initCarAnimLayouts() {
        // Binds the vehicle, red-packet and drawn-gift layouts; initPreciousGiftLayout uses these
        // fields, so this must run first.
        car2AnimLayout = (Car2AnimLayout) findViewById(R.id.car2_anim);
        carAnimLayout = (CarAnimLayout) findViewById(R.id.car_anim);
        planeAnimLayout = (PlaneAnimLayout) findViewById(R.id.plane_anim);
        venusAnimLayout = (VenusAnimLayout) findViewById(R.id.venus_anim);
        yachtAnimLayout = (YachtAnimLayout) findViewById(R.id.yacht_anim);
        redPackageLayout = (RedPackageLayout) findViewById(R.id.red_package);
        handGiftLayout = (HandGiftShowLayout) findViewById(R.id.hand_gift_show);

        // They start hidden, because the poll treats any shown vehicle layout as busy and then
        // holds back every big-gift queue.
        car2AnimLayout.setVisibility(View.GONE);
        carAnimLayout.setVisibility(View.GONE);
        planeAnimLayout.setVisibility(View.GONE);
        venusAnimLayout.setVisibility(View.GONE);
        redPackageLayout.setVisibility(View.GONE);
        handGiftLayout.setVisibility(View.GONE);
    }

    // ======================== 火焰/在线/奖励动画 View 初始化 ========================
    protected void initFireAndRewardViews() {
        fireImage = (ImageView) findViewById(R.id.iv_fire);
        badgeView = (ImageView) findViewById(R.id.online_anim);
        badgeIcon = (ImageView) findViewById(R.id.reward_anim);
        giftAnimTextLayout = (GiftAnimTextLayout) findViewById(R.id.gift_anim_text_layout);
        rewardAnimTextLayout = (RewardAnimTextLayout) findViewById(R.id.reward_anim_text_layout);
    }

    /**
     * Record screens have no mode tabs or input, so only other screens go back to normal chat.
     */
    protected void restoreChatModeIfNeeded() {
        if (!isRecordActivity()) {
            setChatMode(0);
        }
    }

    /**
     * mode is also the index into chatStateViews: 0 is normal, 1 is room danmu, 2 is full-area
     * danmu. Any other value still stores chatMode and grays every tab, but changes no input
     * state.
     */
    protected void setChatMode(int mode) {
        // The mode is stored before the switch, so sendDanmu's later setChatMode(chatMode)
        // rebuilds the same hint with fresh free counts.
        chatMode = mode;
        switch (mode) {
            case 0: // 普通模式
                // LivePublishActivity never shows the common-word toggle.
                if (commonWordToggle != null && !(this instanceof LivePublishActivity)) {
                    commonWordToggle.setVisibility(View.VISIBLE);
                }
                chatEditText.setHint("说点什么吧...");
                danmuInputMode = false;
                fullAreaMode = false;
                // Keeps the current input choice: an open keyboard stays open with the panel
                // hidden, otherwise the common-word panel is shown.
                if (commonWordContainer != null) {
                    setInputFocused(!inputFocused);
                }
                break;
            case 1: // 弹幕模式
                if (commonWordToggle != null && !(this instanceof LivePublishActivity)) {
                    commonWordToggle.setVisibility(View.GONE);
                }
                if (commonWordContainer != null) {
                    commonWordContainer.setVisibility(View.GONE);
                }
                // The hint shows the price and, when the backpack holds free room danmu, how many
                // remain; the count is read again for the text.
                int danmuFreeLeft = mApplication.mUserInfo.getKnapsackNumber(1);
                if (danmuFreeLeft > 0) {
                    chatEditText.setHint("直播间弹幕 " + danmuGold + " 金币，剩余免费 "
                            + mApplication.mUserInfo.getKnapsackNumber(1) + " 次");
                } else {
                    chatEditText.setHint("发送直播间弹幕 " + danmuGold + " 金币/条");
                }
                danmuInputMode = true;
                fullAreaMode = false;
                // Focuses the input and marks the keyboard open only if it was not already, so an
                // open keyboard is not toggled shut.
                if (!inputFocused) {
                    chatEditText.requestFocus();
                    inputFocused = true;
                }
                break;
            case 2: // 全区弹幕模式
                if (commonWordToggle != null) {
                    commonWordToggle.setVisibility(View.GONE);
                }
                if (commonWordContainer != null) {
                    commonWordContainer.setVisibility(View.GONE);
                }
                int fullAreaFreeLeft = mApplication.mUserInfo.getKnapsackNumber(2);
                if (fullAreaFreeLeft > 0) {
                    chatEditText.setHint("全区弹幕 " + fullDanmuPrice + " 金币，剩余免费 "
                            + mApplication.mUserInfo.getKnapsackNumber(2) + " 次");
                } else {
                    chatEditText.setHint("发送全区弹幕 " + fullDanmuPrice + " 金币/条");
                }
                danmuInputMode = true;
                fullAreaMode = true;
                if (!inputFocused) {
                    chatEditText.requestFocus();
                    inputFocused = true;
                }
                break;
        }
        // Highlights the tab whose index equals mode; any other mode leaves every tab in the
        // border colour.
        for (int i = 0; i < chatStateViews.length; i++) {
            if (mode == i) {
                chatStateViews[i].setTextColor(getResources().getColor(R.color.text_color_blue));
            } else {
                chatStateViews[i].setTextColor(getResources().getColor(R.color.live_chat_border));
            }
        }
    }

    // ======================== 贵重礼物播放 ========================
    protected void playNextPreciousGift() {
        // Handles code 3. Each of the five vehicle gift ids has its own layout, and the head is
        // removed once its layout starts; dispatchMessage queues only those five ids here.
        if (broadcastQueue.size() > 0) {
            preciousGiftView.setData(broadcastQueue.get(0));
            switch (broadcastQueue.get(0).getGiftId() + "") {
                case "74":
                    carAnimLayout.showGift(broadcastQueue.get(0));
                    broadcastQueue.remove(0);
                    break;
                case "75":
                    planeAnimLayout.showGift(broadcastQueue.get(0));
                    broadcastQueue.remove(0);
                    break;
                case "59":
                    car2AnimLayout.showGift(broadcastQueue.get(0));
                    broadcastQueue.remove(0);
                    break;
                case "92":
                    yachtAnimLayout.showGift(broadcastQueue.get(0));
                    broadcastQueue.remove(0);
                    break;
                case "93":
                    venusAnimLayout.showGift(broadcastQueue.get(0));
                    broadcastQueue.remove(0);
                    break;
            }
        }
    }

    // ======================== 发出待播放动画信号 ========================
    protected void emitPendingAnimTypes(Subscriber<? super Integer> emitter) {
        // Runs on the startLoop worker thread every 500 ms; it only reads list sizes and view
        // states, and handleAction does the work on the main thread. Code 21 ends the full-screen
        // gift once its interval has passed.
        if (freeDanmuEnabled && System.currentTimeMillis() - freeDanmuStartTime >= freeDanmuInterval) {
            emitter.onNext(21);
        }
        // Drawn gifts wait while the drawn-gift layout is on screen.
        if (carQueue != null && carQueue.size() > 0 && !handGiftLayout.isShown()) {
            emitter.onNext(12);
        }
        if (danmuMsgs != null && danmuMsgs.size() > 0) {
            emitter.onNext(4);
        }
        // Notice effects take precedence; code 11 is emitted only in a poll where the notice list
        // is empty.
        if (liveNoticeMsgs != null && liveNoticeMsgs.size() > 0) {
            emitter.onNext(17);
        } else if (bubbleQueue != null && bubbleQueue.size() > 0) {
            emitter.onNext(11);
        }
        if (beautifulMsgs != null && beautifulMsgs.size() > 0) {
            emitter.onNext(23);
        }
        if (chatMsgs != null && chatMsgs.size() > 0) {
            emitter.onNext(5);
        }
        if (effectQueue != null && effectQueue.size() > 0) {
            emitter.onNext(22);
        }
        // Room packets (8) go before packet prompts (19), and only one of the two is emitted per
        // poll.
        if (carJoinQueue != null && carJoinQueue.size() > 0) {
            emitter.onNext(8);
        } else if (airJoinQueue != null && airJoinQueue.size() > 0) {
            emitter.onNext(19);
        }
        if (effectQueue2 != null && effectQueue2.size() > 0) {
            emitter.onNext(10);
        }
        if (giftQueue.size() > 0) {
            emitter.onNext(6);
        }
        // Decremented here on the worker thread, so each poll releases at most one like.
        if (pendingReplayCount > 0 && System.currentTimeMillis() - lastBubbleTime >= 800) {
            pendingReplayCount--;
            emitter.onNext(1);
        }
        if (airQueue.size() > 0 && airQueue != null) {
            emitter.onNext(13);
        }
        if (ballMsgs.size() > 0 && ballMsgs != null) {
            emitter.onNext(18);
        }
        // Each income queue waits for its own display to be free; one record can show in all
        // three.
        if (anchorIncomeQueue1.size() > 0 && anchorIncomeView != null && !anchorIncomeView.isAddGoldShowing()) {
            emitter.onNext(25);
        }
        if (anchorIncomeQueue2.size() > 0 && anchorIncomeView != null && !anchorIncomeView.isAddCreditShowing()) {
            emitter.onNext(26);
        }
        if (anchorIncomeQueue3.size() > 0 && anchorIncomeView != null && !anchorIncomeView.isAddBonusShowing()) {
            emitter.onNext(27);
        }
        if (rewardGiftQueue != null && rewardGiftQueue.size() > 0 && badgeIcon.getVisibility() == View.GONE) {
            emitter.onNext(28);
        }

        // The big-animation queues form one priority chain: vehicles (3), full-screen gifts (20),
        // frame gifts (9), theme-4 level-ups (15), level-five frames (16), fire gifts (7),
        // stickers (24). Only the first non-empty list is tested, and it emits only when no
        // vehicle, level-up, frame or info layout is shown and no full-screen gift is running, so
        // a waiting head also holds back the lists after it.
        if (broadcastQueue != null && broadcastQueue.size() > 0) {
            if (!carAnimLayout.isShown() && !planeAnimLayout.isShown()
                    && !car2AnimLayout.isShown() && !yachtAnimLayout.isShown()
                    && !venusAnimLayout.isShown() && !levelUpImage.isShown()
                    && !badgeView.isShown() && !preciousGiftView.isShown() && !freeDanmuEnabled) {
                emitter.onNext(3);
            }
        } else if (anchorQueue != null && anchorQueue.size() > 0) {
            if (!carAnimLayout.isShown() && !planeAnimLayout.isShown()
                    && !car2AnimLayout.isShown() && !yachtAnimLayout.isShown()
                    && !venusAnimLayout.isShown() && !levelUpImage.isShown()
                    && !badgeView.isShown() && !preciousGiftView.isShown() && !freeDanmuEnabled) {
                emitter.onNext(20);
            }
        } else if (giftAnimQueue != null && giftAnimQueue.size() > 0) {
            if (!carAnimLayout.isShown() && !planeAnimLayout.isShown()
                    && !car2AnimLayout.isShown() && !yachtAnimLayout.isShown()
                    && !venusAnimLayout.isShown() && !levelUpImage.isShown()
                    && !badgeView.isShown() && !preciousGiftView.isShown() && !freeDanmuEnabled) {
                emitter.onNext(9);
            }
        } else if (handGiftQueue != null && handGiftQueue.size() > 0) {
            if (!carAnimLayout.isShown() && !planeAnimLayout.isShown()
                    && !car2AnimLayout.isShown() && !yachtAnimLayout.isShown()
                    && !venusAnimLayout.isShown() && !levelUpImage.isShown()
                    && !badgeView.isShown() && !preciousGiftView.isShown() && !freeDanmuEnabled) {
                emitter.onNext(15);
            }
        } else if (level5Msgs != null && level5Msgs.size() > 0) {
            if (!carAnimLayout.isShown() && !planeAnimLayout.isShown()
                    && !car2AnimLayout.isShown() && !yachtAnimLayout.isShown()
                    && !venusAnimLayout.isShown() && !levelUpImage.isShown()
                    && !badgeView.isShown() && !preciousGiftView.isShown() && !freeDanmuEnabled) {
                emitter.onNext(16);
            }
        } else if (fireGiftQueue != null && fireGiftQueue.size() > 0) {
            if (!carAnimLayout.isShown() && !planeAnimLayout.isShown()
                    && !car2AnimLayout.isShown() && !yachtAnimLayout.isShown()
                    && !venusAnimLayout.isShown() && !levelUpImage.isShown()
                    && !badgeView.isShown() && !preciousGiftView.isShown() && !freeDanmuEnabled) {
                emitter.onNext(7);
            }
        } else if (delayedGiftQueue != null && delayedGiftQueue.size() > 0) {
            if (!carAnimLayout.isShown() && !planeAnimLayout.isShown()
                    && !car2AnimLayout.isShown() && !yachtAnimLayout.isShown()
                    && !venusAnimLayout.isShown() && !levelUpImage.isShown()
                    && !badgeView.isShown() && !preciousGiftView.isShown() && !freeDanmuEnabled) {
                emitter.onNext(24);
            }
        }
    }

	/**
	 * Opens an empty user card at once and fills it when the profile arrives; uid 0 or below does
	 * nothing.
	 */
	public void showUserCard(int uid){
		if(uid<=0)return;
		RetrofitNetwork.retrofitAPI.create(API.UserApi.class)
				.getInfo(uid+"",getLiveId())
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<UserInfoModule>() {
					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {

					}

					@Override
					public void onNext(UserInfoModule userInfoModule) {
						if(isCorrectRet(userInfoModule)){
							UserInfo userInfo = userInfoModule.getInfo();
							userInfo.setFollow(userInfoModule.isFollow());
							userInfo.setMost_dealing(userInfoModule.getMost_dealing());
							// The subscriber runs later on the main thread, so rechargeDialog is
							// by then the instance showUserInfoDialog created below, unless
							// another card was opened in between.
							rechargeDialog.bindUserInfo(userInfo,userInfoModule.getMethod());
							rechargeDialog.setLiveUid(getLiveId());
							onUserInfoUpdated(userInfo);
						}
					}
				});
		// Runs before the response, so the card appears at once with null info and the action menu
		// hidden.
		showUserInfoDialog(null,true);
	}

	/**
	 * Same flow as showUserCard, but the caller decides whether the card hides its action menu.
	 */
	public void showUserCardWithOptions(int uid, boolean hideActionMenu){
		if(uid<=0)return;
		RetrofitNetwork.retrofitAPI.create(API.UserApi.class)
				.getInfo(uid+"",getLiveId())
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<UserInfoModule>() {
					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {

					}

					@Override
					public void onNext(UserInfoModule userInfoModule) {
						if(isCorrectRet(userInfoModule)){
							UserInfo userInfo = userInfoModule.getInfo();
							userInfo.setFollow(userInfoModule.isFollow());
							userInfo.setMost_dealing(userInfoModule.getMost_dealing());
							rechargeDialog.bindUserInfo(userInfo,userInfoModule.getMethod());
							rechargeDialog.setLiveUid(getLiveId());
							onUserInfoUpdated(userInfo);
						}
					}
				});
		showUserInfoDialog(null,hideActionMenu);
	}

	/**
	 * Builds an action sheet with one entry per server-supplied button, in server order: type 1
	 * bans, 2 kicks, 3 blocks, 4 makes a manager, 5 opens the manager list, and other types add no
	 * entry. Nothing is shown without a button list.
	 */
	public void showUserActionMenu(final int uid,UserInfoModule.Method method) {
		if(method==null || method.getButton_list()==null)return;
		// Neither the back key nor an outside tap cancels the sheet.
		actionSheet = new ActionSheetDialog(this).builder().setCancelable(false).setCanceledOnTouchOutside(false);
		for(UserInfoModule.Method.ButtonList buttonList : method.getButton_list()){
			switch (buttonList.getType()){
				case 1:
					actionSheet.addSheetItem(buttonList.getText(), ActionSheetDialog.SheetItemColor.Default,new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onItemClick(int which) {
							MobclickAgent.onEvent(BaseLiveActivity.this,"live_user","禁言");
							RetrofitNetwork.retrofitAPI.create(API.LiveApi.class)
									.banUser(uid+"",getLiveId(),liveId2+"")
									.subscribeOn(Schedulers.io())
									.observeOn(AndroidSchedulers.mainThread())
									.subscribe(new Subscriber<BaseModule>() {
										@Override
										public void onCompleted() {

										}

										@Override
										public void onError(Throwable e) {

										}

										@Override
										public void onNext(BaseModule module) {
											if (!isCorrectRet(module))return;
											// After isCorrectRet passes, ret 2 shows the server
											// message in a confirm dialog instead of the success
											// toast.
											if(module.getRet() == 2){
												new ConfirmDialog(BaseLiveActivity.this).builder().setMsg(module.getMsg()).setCancelable(false).setPositiveButton("确定", new View.OnClickListener() {
										            @Override
										            public void onClick(View v) {
										            }
										        }).show();
											}else{
												Toast.makeText(BaseLiveActivity.this, "已禁言", Toast.LENGTH_SHORT).show();
											}
										}
									});
						}
					});
					break;
				case 2:
					actionSheet.addSheetItem(buttonList.getText(), ActionSheetDialog.SheetItemColor.Default,new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onItemClick(int which) {
							RetrofitNetwork.retrofitAPI.create(API.LiveApi.class)
									.kickUser(uid+"",getLiveId())
									.subscribeOn(Schedulers.io())
									.observeOn(AndroidSchedulers.mainThread())
									.subscribe(new Subscriber<BaseModule>() {
										@Override
										public void onCompleted() {

										}

										@Override
										public void onError(Throwable e) {

										}

										@Override
										public void onNext(BaseModule baseModule) {
											if (!isCorrectRet(baseModule))return;
											Toast.makeText(BaseLiveActivity.this, "已踢出房间", Toast.LENGTH_SHORT).show();
										}
									});
						}
					});
					break;
				case 3:
					actionSheet.addSheetItem(buttonList.getText(), ActionSheetDialog.SheetItemColor.Default,new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onItemClick(int which) {
							MobclickAgent.onEvent(BaseLiveActivity.this,"live_user","拉黑");
							RetrofitNetwork.retrofitAPI.create(API.UserApi.class)
									.addBlack(uid+"",getLiveId())
									.subscribeOn(Schedulers.io())
									.observeOn(AndroidSchedulers.mainThread())
									.subscribe(new Subscriber<BaseModule>() {
										@Override
										public void onCompleted() {

										}

										@Override
										public void onError(Throwable e) {

										}

										@Override
										public void onNext(BaseModule module) {
											if (!isCorrectRet(module))return;
											if(module.getRet() == 2){
												new ConfirmDialog(BaseLiveActivity.this).builder().setMsg(module.getMsg()).setCancelable(false).setPositiveButton("确定", new View.OnClickListener() {
										            @Override
										            public void onClick(View v) {
										            }
										        }).show();
											}else{
												Toast.makeText(BaseLiveActivity.this, "已拉黑", Toast.LENGTH_SHORT).show();
											}
										}
									});
						}
					});
					break;
				case 4:
					actionSheet.addSheetItem(buttonList.getText(), ActionSheetDialog.SheetItemColor.Default, new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onItemClick(int which) {
							// The last argument 1 matches the manage=1 field that addManager
							// sends.
							RetrofitNetwork.retrofitAPI.create(API.LiveApi.class)
									.manageUser(uid+"",getLiveId(),liveId2,1)
									.subscribeOn(Schedulers.io())
									.observeOn(AndroidSchedulers.mainThread())
									.subscribe(new Subscriber<BaseModule>() {
										@Override
										public void onCompleted() {

										}

										@Override
										public void onError(Throwable e) {

										}

										@Override
										public void onNext(BaseModule baseModule) {
											if (!isCorrectRet(baseModule))return;
											Toast.makeText(BaseLiveActivity.this, "已设为管理员", Toast.LENGTH_LONG).show();
										}
									});
						}
					});
					break;
				case 5:
					actionSheet.addSheetItem(buttonList.getText(), ActionSheetDialog.SheetItemColor.Default, new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onItemClick(int which) {
							RetrofitNetwork.retrofitAPI.create(API.LiveApi.class)
									.getUserManage(getLiveId(),liveId2)
									.subscribeOn(Schedulers.io())
									.observeOn(AndroidSchedulers.mainThread())
									.subscribe(new Subscriber<LiveManageListModule>() {
										@Override
										public void onCompleted() {

										}

										@Override
										public void onError(Throwable e) {

										}

										@Override
										public void onNext(LiveManageListModule liveManageListModule) {
											if(!isCorrectRet(liveManageListModule))return;
											// Only LivePublishActivity handles the manager list;
											// other screens drop the response.
											if(BaseLiveActivity.this instanceof LivePublishActivity)((LivePublishActivity)BaseLiveActivity.this).onManagerListLoaded(liveManageListModule);
										}
									});
							// The card is closed and the list opened straight away, before the
							// list request returns.
							if(rechargeDialog!=null)rechargeDialog.dismiss();
							if(BaseLiveActivity.this instanceof LivePublishActivity)((LivePublishActivity)BaseLiveActivity.this).openManagerList();
						}
					});
					break;
			}
		}
		actionSheet.show();
	}

	/**
	 * Always builds a new card, closing a visible one first, full width at the bottom with no
	 * dimming; showUserCard fills it later.
	 */
	public void showUserInfoDialog(UserInfo userInfo, boolean hideActionMenu){
		if(rechargeDialog!=null && rechargeDialog.isShowing())rechargeDialog.dismiss();
		rechargeDialog = new LiveUserInfoDialog(this, mApplication, userInfo,hideActionMenu);
		Window dialogWindow = rechargeDialog.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM);
		dialogWindow.setWindowAnimations(R.style.dialogWindowAnim);
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = (int) (display.getWidth() * 1.0);
		lp.dimAmount=0f;
		dialogWindow.setAttributes(lp);
		rechargeDialog.show();
	}

	/**
	 * The dialog is built once and updated afterwards; the buy listener is set again on every
	 * call.
	 */
	public void showGuardianDialog(GuardianInfo info){
		if(guardDialog==null) {
			guardDialog = new GuardianDialog(this, mApplication, info, StringUtils.toInt(getLiveId()));
			Window dialogWindow = guardDialog.getWindow();
			dialogWindow.setGravity(Gravity.BOTTOM);
			dialogWindow.setWindowAnimations(R.style.dialogWindowAnim);
			WindowManager windowManager = getWindowManager();
			Display display = windowManager.getDefaultDisplay();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			lp.width = (int) (display.getWidth() * 1.0);
			lp.dimAmount=0f;
			dialogWindow.setAttributes(lp);
		}else{
			guardDialog.updateGuardian(info);
		}
		// A dialog that is already showing is dismissed so the show() below presents it with the
		// new data.
		if(guardDialog!=null && guardDialog.isShowing())guardDialog.dismiss();
		guardDialog.setBuyListener(new GuardianDialog.OnBuyListener() {
			@Override
			public void onBuy(final int which) {
				// which is compared with the gold balance and sent to addGuardian unchanged; for
				// example which 3000 against 2500 gold calls onGoldNotEnough and sends nothing.
				if(mApplication.mUserInfo.getGold()<which){
					onGoldNotEnough();
				}else{
					RetrofitNetwork.retrofitAPI.create(API.UserApi.class)
							.addGuardian(getLiveId(),which)
							.subscribeOn(Schedulers.io())
							.observeOn(AndroidSchedulers.mainThread())
							.subscribe(new Subscriber<AddGuardianModule>() {
								@Override
								public void onCompleted() {

								}

								@Override
								public void onError(Throwable e) {

								}

								@Override
								public void onNext(AddGuardianModule addGuardianModule) {
									if(!isCorrectRet(addGuardianModule))return;
									// The server's user object replaces the cached one, so the new
									// gold balance comes from the response.
									mApplication.mUserInfo = addGuardianModule.getSelf();
									// A current guardian uid of 0 means nobody held the seat, so
									// the first toast is shown; otherwise the second.
									if(guardianInfo.getUid()==0){
										showCustomLongToast("购买守护成功");
									}else{
										showCustomLongToast("争夺守护成功");
									}
									// If getLiveId() is not numeric, the event is posted with
									// uid 0.
									int uid = 0;
									try {
										uid = Integer.parseInt(getLiveId());
									} catch (Exception e) {}
									guardDialog.dismiss();
									EventDispatcher.getInstance().post(new GuardianEvent(uid,addGuardianModule.getInfo()));
								}
							});
				}
			}
		});
		guardDialog.show();
	}

	/**
	 * Runs on the main thread for each code from startLoop, and each code shows at most one queued
	 * item. Codes 2 and 14 have no case and are not emitted by emitPendingAnimTypes.
	 */
	protected void handleAction(Integer integer) {
		switch (integer){
			case 1:
				favorView.addFavor();
				break;
			case 3:
				playNextPreciousGift();
				break;
			case 4:
				showNextDanmu();
				break;
			case 5:
				showThemeBroadcast();
				break;
			case 6:
				showNextGiftAnim2();
				break;
			case 7:
				showNextFireGift();
				break;
			case 8:
				showNextRedPackage();
				break;
			case 9:
				showNextGiftAnim();
				break;
			case 10:
				showRedPacketBroadcast();
				break;
			case 11:
				showNextEffect();
				break;
			case 12:
				showNextDrawGift();
				break;
			case 13:
				showNextLevelUp();
				break;
			case 15:
				showNextLevelUp2();
				break;
			case 16:
				showLevelUpFrame();
				break;
			case 17:
				showNextMagicBallBroadcast();
				break;
			case 18:
				showNextBallMsg();
				break;
			case 19:
				showNextRedPacketAlert();
				break;
			case 20:
				showNextGiftShow();
				break;
			case 21:
				// Code 21 ends the running show and hands currentGift to preciousGiftView;
				// LivePublishActivity is told as well.
				freeDanmuEnabled = false;
				preciousGiftView.show(currentGift);
				if(this instanceof LivePublishActivity){
					((LivePublishActivity)this).publishManager.onPreciousGift();
				}
				break;
			case 22:
				showRewardBroadcast();
				break;
			case 23:
				showNextEffect();
				break;
			case 24:
				showDelayedGift();
				break;
			case 25:
				// The head leaves the queue only when the layout accepts it; a refusal keeps it
				// for the next poll.
				if(anchorIncomeView!=null && anchorIncomeView.showAddGold(anchorIncomeQueue1.get(0))){
					anchorIncomeQueue1.remove(0);
				}
				break;
			case 26:
				if(anchorIncomeView!=null && anchorIncomeView.showAddCredit(anchorIncomeQueue2.get(0))){
					anchorIncomeQueue2.remove(0);
				}
				break;
			case 27:
				if(anchorIncomeView!=null && anchorIncomeView.showAddBonus(anchorIncomeQueue3.get(0))){
					anchorIncomeQueue3.remove(0);
				}
				break;
			case 28:
				showNextRewardAnim();
				break;
		}
	}

	// Polls the entrance animation queues every 200 ms in the background and
	// emits which animation the main thread should play next.
	protected void startTickLoop() {
		// The loop body runs on a new thread from Schedulers.newThread, while each emitted code is
		// handled on the main thread, where the list heads are removed.
		bannerSubscription = Observable.create(new Observable.OnSubscribe<Integer>() {

			@Override
			public void call(Subscriber<? super Integer> subscriber) {
				while (isFavorShowing) {
					if (subscriber.isUnsubscribed()) {
						return;
					}
					long current = System.currentTimeMillis();
					// Type-3 car entrances are paced by lastCarTime: a new one 4400 ms or more
					// after the last starts phase 1 (code 3), and one between 1000 and 2000 ms
					// after starts phase 2 (code 4). Three queued together play at about 0, 1200
					// and 2400 ms, as phase 1, 2 and 2.
					if (carThreeQueue.size() > 0) {
						carQueueBusy = true;
						if(current-lastCarTime<2000 && current-lastCarTime>1000){
							lastCarTime = current;
							subscriber.onNext(4);
						}else if (current - lastCarTime >= 4400) {
							lastCarTime = current;
							subscriber.onNext(3);
						}
					} else if (current - lastCarTime >= 2000 && carQueueBusy) {
						carQueueBusy = false;
						subscriber.onNext(5);
					}
					// Type-2 entrances are spaced at least 800 ms apart.
					if (carTwoQueue.size() > 0 && current - lastEventTimeC >= 800) {
						lastEventTimeC = current;
						subscriber.onNext(2);
					}
					if (bannerQueue.size() > 0 && current - lastEventTimeB >= 800) {
						lastEventTimeB = current;
						subscriber.onNext(1);
					}
					// Plane entrances are spaced at least 1000 ms apart.
					if(airPlaneQueue.size()>0 && current - lastAnimTime>=1000){
						lastAnimTime = current;
						subscriber.onNext(6);
					}
					// Emitted every 200 ms while the list is non-empty; showNextCarAnim itself
					// waits until bottomIconView2 is free.
					if(carQueue2.size()>0){
						subscriber.onNext(7);
					}
					// An interrupt is only printed and the loop goes on.
					try {
						Thread.sleep(200);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				// Reached only after onDestroy clears isFavorShowing.
				subscriber.onCompleted();
			}
		}).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Integer>() {

			@Override
			public void onCompleted() {
				// Unsubscribing on completion releases this subscriber.
				unsubscribe();
			}

			@Override
			public void onError(Throwable e) {

			}

			@Override
			public void onNext(Integer integer) {
				AppLogger.info("integer:" + integer);
				switch (integer) {
				case 1:
					// The worker emits only for a non-empty list, and the main thread removes the
					// head here, so later polls see the shorter list.
					carJoinOneView.show(bannerQueue.get(0));
					bannerQueue.remove(0);
					break;
				case 2:
					carJoinTwoView.show(carTwoQueue.get(0));
					carTwoQueue.remove(0);
					break;
				case 3:
					carJoinThreeView.show(1,carThreeQueue.get(0));
					carThreeQueue.remove(0);
					break;
				case 4:
					carJoinThreeView.show(2, carThreeQueue.get(0));
					carThreeQueue.remove(0);
					break;
				case 5:
					carJoinThreeView.show(3, null);
					break;
				case 6:
					airPlaneJoinView.showMessage(airPlaneQueue.get(0));
					airPlaneQueue.remove(0);
					break;
				case 7:
					showNextCarAnim();
					break;
				}
			}
		});

	}

	/**
	 * Starts one combo gift in a slot: the row flies in from 150 dp left while the gift image
	 * fades in and slides 104 dp right, then the count pops in once per step, then the row fades
	 * out. gpmsg must be the head of giftQueue, which is removed at the end of this call.
	 */
	public void playGiftAnimation(final View view, final LinearLayout numberLayout, final ImageView giftView,
								  final Gpmsg gpmsg, final BaseRewardGiftLayout giftLayout, final ErnieLayout ernieLayout, final AnimatorEventInfo event) {
		// Nothing is shown for a zero or negative gift count; the slot is freed and the message dequeued.
		if (gpmsg.getGiftNumber() <= 0) {
			// A count of zero or below frees the slot without showing anything and still dequeues
			// the message.
			view.setVisibility(View.INVISIBLE);
			giftQueue.remove(0);
			return;
		}
		// The previous fade-out left alpha at 0, so it is reset before the row is shown again.
		view.setAlpha(1);
		final ObjectAnimator moveAnim = ObjectAnimator.ofFloat(giftView, "translationX", 0, DensityUtils.dpToPx(this, 104));
		moveAnim.setStartDelay(500);
		moveAnim.setDuration(700);
		moveAnim.setInterpolator(new DecelerateInterpolator());
		
		ObjectAnimator showAnim = ObjectAnimator.ofFloat(giftView, "alpha", 0, 1);
		showAnim.setStartDelay(500);
		showAnim.setDuration(700);
		showAnim.setInterpolator(new DecelerateInterpolator());
		
		ObjectAnimator showAnim2 = ObjectAnimator.ofFloat(view, "translationX", -DensityUtils.dpToPx(this, 150), 0); //从左边飞入
		showAnim2.setDuration(500);
		showAnim2.addListener(new Animator.AnimatorListener(){
			@Override
			public void onAnimationStart(Animator animation) {
				// Resets the slot at fly-in start: reward data bound, number views hidden, gift
				// image invisible at its start position.
				giftLayout.setData(gpmsg);
				numberLayout.setVisibility(View.GONE);
				ernieLayout.setVisibility(View.GONE);
				giftView.setVisibility(View.INVISIBLE);
				giftView.setTranslationX(0);
			}
			@Override
			public void onAnimationRepeat(Animator animation) {}
			@Override
			public void onAnimationCancel(Animator animation) {}
			@Override
			public void onAnimationEnd(Animator animation) {
				giftView.setVisibility(View.VISIBLE);
			}
		});
		AnimatorSet setAll = new AnimatorSet();
		setAll.playTogether(showAnim2, moveAnim);
		setAll.start();
		
		// With rewards, the fade waits for both the number and the reward animations; whichever
		// ends second starts it, using the two flags of this slot's event.
		if(gpmsg.getRewards()!=null && gpmsg.getRewards().size() > 0){ // 处理有奖励时的动画
			event.rewardAnimOver = false;
			event.giftAnimOver = false;
			final int giftRewardInterval = gpmsg.getGiftRewardInterval();
			int count = 0;
			// count is the number of extra repeats: one step per interval of gifts, minus one for
			// the first play. 25 gifts with interval 10: 25 % 10 = 5, so 2 repeats (10, 20, 25);
			// 30 gifts: 30 / 10 - 1 = 2 repeats (10, 20, 30).
			if(gpmsg.getGiftNumber() % giftRewardInterval > 0) {
				count = gpmsg.getGiftNumber() / giftRewardInterval;
			} else {
				count = gpmsg.getGiftNumber() / giftRewardInterval-1;
			}
			// Each step scales the number from 2.5 down to 1 and fades it in over 300 ms.
			final ObjectAnimator bigAnimX = ObjectAnimator.ofFloat(numberLayout, "scaleX", 2.5f, 1.0f);
			bigAnimX.setDuration(300);
			bigAnimX.setRepeatCount(count);
			final ObjectAnimator bigAnimY = ObjectAnimator.ofFloat(numberLayout, "scaleY", 2.5f, 1.0f);
			bigAnimY.setDuration(300);
			bigAnimY.setRepeatCount(count);
			final ObjectAnimator bigAnimAlpha = ObjectAnimator.ofFloat(numberLayout, "alpha", 0, 1);
			bigAnimAlpha.setDuration(300);
			bigAnimAlpha.setRepeatCount(count);
			
			bigAnimAlpha.addListener(new GiftNumberAnimListener(numberLayout, gpmsg, giftRewardInterval));
			
			final AnimatorSet bigAnim = new AnimatorSet();
			// The 1200 ms delay lets the fly-in and the gift image (500 ms delay plus 700 ms)
			// finish before the number appears.
			bigAnim.setStartDelay(1200);
			bigAnim.playTogether(bigAnimX, bigAnimY, bigAnimAlpha);
			bigAnim.addListener(new Animator.AnimatorListener(){
				@Override
				public void onAnimationStart(Animator animation) {
				}
				@Override
				public void onAnimationEnd(Animator animation) {
					// Clearing both flags before the fade lets the slot's next gift start from a
					// clean pair.
					event.giftAnimOver = true;
					if(event.rewardAnimOver){
						event.giftAnimOver = false;
						event.rewardAnimOver = false;
						
						final ObjectAnimator showAnim3 = ObjectAnimator.ofFloat(view, "alpha", 1, 0);
						showAnim3.setDuration(500);
						showAnim3.setStartDelay(200);
						showAnim3.addListener(new Animator.AnimatorListener() {

							@Override
							public void onAnimationStart(Animator animation) {
								giftLayout.setVisibility(View.GONE);
							}

							@Override
							public void onAnimationEnd(Animator animation) {
								view.setVisibility(View.INVISIBLE);
							}

							@Override
							public void onAnimationCancel(Animator animation) {
							}

							@Override
							public void onAnimationRepeat(Animator animation) {
							}

						});
						showAnim3.start();
						
					}
				}
				@Override
				public void onAnimationRepeat(Animator animation) {}
				@Override
				public void onAnimationCancel(Animator animation) {}
			});
			bigAnim.setInterpolator(new OvershootInterpolator());
			bigAnim.setTarget(numberLayout);
			bigAnim.start();

			// 奖励动画结束监听
			giftLayout.setRewardOverListener(new BaseRewardGiftLayout.RewardOverListener() {
				
				@Override
				public void onRewardOver() {
					event.rewardAnimOver = true;
					if(event.giftAnimOver){
						event.giftAnimOver = false;
						event.rewardAnimOver = false;
						
						final ObjectAnimator showAnim3 = ObjectAnimator.ofFloat(view, "alpha", 1, 0);
						showAnim3.setDuration(500);
						showAnim3.setStartDelay(200);
						showAnim3.addListener(new Animator.AnimatorListener() {

							@Override
							public void onAnimationStart(Animator animation) {
								giftLayout.setVisibility(View.GONE);
							}

							@Override
							public void onAnimationEnd(Animator animation) {
								view.setVisibility(View.INVISIBLE);
							}

							@Override
							public void onAnimationCancel(Animator animation) {
							}

							@Override
							public void onAnimationRepeat(Animator animation) {
							}

						});
						showAnim3.start();
					}
				}
			});
			
		} else {
			// Without rewards the step size is 1, or the whole count for chat gifts, which then
			// show their number once. 5 normal gifts: 5 % 1 = 0, so 4 repeats drawing 1 to 5; a
			// chat gift of 5: 5 % 5 = 0, so 0 repeats.
			int giftCount = 1;
			if(gpmsg.isFrom_chat()) {
				giftCount = gpmsg.getGiftNumber();
			}
			int count = 1;
			if(gpmsg.getGiftNumber() % giftCount > 0) {
				count = gpmsg.getGiftNumber() / giftCount;
			} else {
				count = gpmsg.getGiftNumber() / giftCount-1;
			}
			// Mode 10 shows its full number in the start frame, so it never repeats.
			if(gpmsg.getGiftMode() == 10){
				count = 0;
			}
			final ObjectAnimator bigAnimX = ObjectAnimator.ofFloat(numberLayout, "scaleX", 2.5f, 1.0f);
			bigAnimX.setDuration(300);
			bigAnimX.setRepeatCount(count);
			final ObjectAnimator bigAnimY = ObjectAnimator.ofFloat(numberLayout, "scaleY", 2.5f, 1.0f);
			bigAnimY.setDuration(300);
			bigAnimY.setRepeatCount(count);
			final ObjectAnimator bigAnimAlpha = ObjectAnimator.ofFloat(numberLayout, "alpha", 0, 1);
			bigAnimAlpha.setDuration(300);
			bigAnimAlpha.setRepeatCount(count);
			
			bigAnimAlpha.addListener(new GiftNumberAnimListener(numberLayout, gpmsg, giftCount));
			
			final AnimatorSet bigAnim = new AnimatorSet();
			bigAnim.setStartDelay(1200);
			bigAnim.playTogether(bigAnimX, bigAnimY, bigAnimAlpha);
			bigAnim.setInterpolator(new OvershootInterpolator());
			bigAnim.setTarget(numberLayout);
			bigAnim.start();
			
			final ObjectAnimator showAnim3 = ObjectAnimator.ofFloat(view, "alpha", 1, 0);
			showAnim3.setDuration(500);
			// The fade waits for the number animation, 1200 ms plus 300 ms per repeat, then 2500
			// ms more; 4 repeats give 2400 + 2500 = 4900 ms.
			int animTime = 1200+count*300;
			showAnim3.setStartDelay(animTime+2500);
			showAnim3.addListener(new Animator.AnimatorListener() {

				@Override
				public void onAnimationStart(Animator animation) {
					giftLayout.setVisibility(View.GONE);
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					view.setVisibility(View.INVISIBLE);
				}

				@Override
				public void onAnimationCancel(Animator animation) {}

				@Override
				public void onAnimationRepeat(Animator animation) {}
			});
			showAnim3.start();

		}
		
		// Dequeued right after the animators start, so the poll can fill the other slot at once.
		giftQueue.remove(0);
	}

	/**
	 * Shown for a type-43 message; null info does nothing. Built once and refilled afterwards, and
	 * the user cannot close it with back or an outside tap.
	 */
	public void showGuardianDialog(GuardianSimpleInfo info) {
		if(info != null) {
			if (guardianDialog == null) {
				guardianDialog = new GuardianMessageDialog(this, info);
				Window dialogWindow = guardianDialog.getWindow();
				dialogWindow.setGravity(Gravity.CENTER);
				dialogWindow.setWindowAnimations(R.style.dialogWindowAlphaOut);
				Display d = getWindowManager().getDefaultDisplay();
				WindowManager.LayoutParams p = dialogWindow.getAttributes();
				p.width = (int) (d.getWidth() * 1.0);
				p.dimAmount = 0.f;
				dialogWindow.setAttributes(p);
			}else {
				guardianDialog.setGuardInfo(info);
			}
			if (guardianDialog != null && guardianDialog.isShowing()) {
				guardianDialog.dismiss();
			}
			guardianDialog.setCancelable(false);
			guardianDialog.setCanceledOnTouchOutside(false);
			guardianDialog.show();
		}
	}

	/**
	 * isvip 2 shows the VIP image; a non-empty iconType of "1", "2" or "3" then overrides it, and
	 * any other iconType keeps the VIP result. Example: isvip 2 with iconType "1" ends on
	 * ic_live_official.
	 */
	public void applyLiveBadge(ImageView badgeView, String iconType, int isvip) {
		badgeView.setVisibility(View.GONE);
		if(2 == isvip){
			badgeView.setVisibility(View.VISIBLE);
			badgeView.setImageDrawable(getResources().getDrawable(R.drawable.ic_live_vip));
		}else {
			badgeView.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(iconType)) {
			if ("1".equals(iconType)) {
				badgeView.setVisibility(View.VISIBLE);
				badgeView.setImageDrawable(getResources().getDrawable(R.drawable.ic_live_official));
			} else if ("2".equals(iconType)) {
				badgeView.setVisibility(View.VISIBLE);
				badgeView.setImageDrawable(getResources().getDrawable(R.drawable.ic_live_sale));
			} else if ("3".equals(iconType)) {
				badgeView.setVisibility(View.VISIBLE);
				badgeView.setImageDrawable(getResources().getDrawable(R.drawable.ic_live_vip));
			}
		}
	}

	/**
	 * Same rules as applyLiveBadge, using the home-list images.
	 */
	public void applyHomeBadge(ImageView badgeView, String iconType, int isvip) {
		badgeView.setVisibility(View.GONE);
		if(2 == isvip){
			badgeView.setVisibility(View.VISIBLE);
			badgeView.setImageDrawable(getResources().getDrawable(R.drawable.ic_home_user_vip));
		}else {
			badgeView.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(iconType)) {
			if ("1".equals(iconType)) {
				badgeView.setVisibility(View.VISIBLE);
				badgeView.setImageDrawable(getResources().getDrawable(R.drawable.ic_home_user_official));
			} else if ("2".equals(iconType)) {
				badgeView.setVisibility(View.VISIBLE);
				badgeView.setImageDrawable(getResources().getDrawable(R.drawable.ic_home_user_sale));
			} else if ("3".equals(iconType)) {
				badgeView.setVisibility(View.VISIBLE);
				badgeView.setImageDrawable(getResources().getDrawable(R.drawable.ic_home_user_vip));
			}
		}
	}

	/**
	 * Prompt for a packet from airJoinQueue. The positive button opens the packet layout and
	 * starts a share with state 1003; the negative button keeps the packet for later through
	 * liveRedPackages.
	 */
	public void showRedPacketDialog(final Gpmsg gpmsg) {
		if (panelView == null) {
			panelView = new ConfirmDialog(this).build();
		}
		panelView.setTitle(gpmsg.getRedpocketGold()+"\u91d1\u5e01\u7ea2\u5305\u6765\u5566")
				.setMessage(gpmsg.getRedpocketName()+"\u5728\u76f4\u64ad\u95f4\u53d1\u4e86\u4e00\u4e2a\u4eba\u6c14\u7ea2\u5305\uff0c\n\u8d76\u5feb\u5206\u4eab\u5230\u670b\u53cb\u5708\u540e\u9886\u53d6\uff5e")
				.setTwoButtons()
				.addPositiveButton("\u5206\u4eab\u9886\u7ea2\u5305", new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						redPackageLayout.show(gpmsg);
						shareLive(1003);
					}
				},false).addNegativeButton("\u7ed9\u94b1\u4e5f\u4e0d\u8981",new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// A message with an id is saved as a new entry; one without an id moves its saved
				// entry to the end of the list instead.
				if(!TextUtils.isEmpty(gpmsg.getId())){
					try {
						LiveRedPackageInfo redPackageInfo = new LiveRedPackageInfo();
						// A packet id that does not parse as a long is skipped without saving.
						redPackageInfo.setId(Long.parseLong(gpmsg.getRedpocketId()));
						redPackageInfo.setAvatar(gpmsg.getRedpocketAvatar());
						redPackageInfo.setGold(gpmsg.getRedpocketGold());
						redPackageInfo.setNickname(gpmsg.getRedpocketName());
						redPackageInfo.setOverall(gpmsg.getType().equals("36"));
						liveRedPackages.add(redPackageInfo);
						if(liveRedPackages.size()>0){

							redPacketIcon.setVisibility(View.VISIBLE);
						}
					}catch (Exception ex) {

					}
				} else {
					try {
						// 已存在的红包移到列表末尾
						for (int i = 0; i < liveRedPackages.size(); i++) {
							if (liveRedPackages.get(i).getId() == Long.parseLong(gpmsg.getRedpocketId())) {
								LiveRedPackageInfo info = liveRedPackages.get(i);
								liveRedPackages.remove(i);
								liveRedPackages.add(info);
								// return leaves the click handler after the first match, so one
								// entry moves.
								return;
							}
						}
					} catch (Exception ex) {

					}
				}
			}
		}
		);
		panelView.show();
		// The keyboard is closed, and on a LivePlayerActivity the gold dialog and overlays are
		// hidden, so they do not cover the prompt.
		hideSoftInput();
		if(isPaidLive()){
			((LivePlayerActivity)this).dismissGoldDialog();
			((LivePlayerActivity)this).hideLiveOverlays();
		}
	}

	/**
	 * 显示直播间金浪广播
	 */
	protected void showRewardBroadcast() {
		// Handles code 22, one broadcast at a time. The body text between the first '>' and the
		// last "</font>" is shown as HTML; "<font color=x>Hi <b>A</b></font>" shows "Hi <b>A</b>".
		// It fades in over 500 ms, stays 5 s and fades out.
		if (effectQueue != null && effectQueue.size() > 0) {
			if(broadcastText.getVisibility() == View.GONE) {
				broadcastText.setVisibility(View.VISIBLE);
				String text = effectQueue.get(0).getBody();
				text = text.substring(text.indexOf(">") + 1, text.lastIndexOf("</font>"));
				broadcastText.setText(Html.fromHtml(text));
				// The text view scrolls, so the old scroll position is reset for the new text.
				broadcastText.scrollTo(0, 0);
				final ObjectAnimator showAnim = ObjectAnimator.ofFloat(broadcastText, "alpha", 0, 1);
				showAnim.setDuration(500);
				showAnim.addListener(new Animator.AnimatorListener() {

					@Override
					public void onAnimationStart(Animator animation) {
					}

					@Override
					public void onAnimationEnd(Animator animation) {
						final ObjectAnimator showAnim2 = ObjectAnimator.ofFloat(broadcastText, "alpha", 1, 0);
						showAnim2.setDuration(500);
						showAnim2.setStartDelay(5000);
						showAnim2.addListener(new Animator.AnimatorListener() {

							@Override
							public void onAnimationStart(Animator animation) {
							}

							@Override
							public void onAnimationEnd(Animator animation) {
								broadcastText.setVisibility(View.GONE);
							}

							@Override
							public void onAnimationCancel(Animator animation) {
							}

							@Override
							public void onAnimationRepeat(Animator animation) {
							}
						});
						showAnim2.start();
					}

					@Override
					public void onAnimationCancel(Animator animation) {
					}

					@Override
					public void onAnimationRepeat(Animator animation) {
					}
				});
				showAnim.start();
				// Dequeued as soon as the animation starts; the GONE check above holds the next
				// one back until the fade-out ends.
				effectQueue.remove(0);
			}
		}
	}

	/**
	 * 主题升级广播
	 */
	protected void showThemeBroadcast() {
		// Handles code 5 once all three banner views are GONE: theme 1 goes to broadDanmuView,
		// theme 5 to levelUpThemeAltView and every other theme to broadcastingView.
		if (chatMsgs != null && chatMsgs.size() > 0) {
			if (levelUpThemeAltView.getVisibility() == View.GONE && broadDanmuView.getVisibility() == View.GONE && broadcastingView.getVisibility() == View.GONE) {
				Gpmsg data = chatMsgs.get(0);
				if (data.getTheme() == 1) {
					broadDanmuView.setData(mApplication, data);
					chatMsgs.remove(0);
				}else if(data.getTheme() == 5){
					levelUpThemeAltView.setData(data);
					chatMsgs.remove(0);
				}else {
					broadcastingView.setData(data);
					chatMsgs.remove(0);
				}
			}
		}
	}

	/**
	 * 红包广播
	 */
	protected void showRedPacketBroadcast() {
		// Handles code 10 while the broadcast view is GONE; onRedPacketShown sees the message
		// before it is dequeued.
		if (effectQueue2 != null && effectQueue2.size() > 0) {
			if(redPacketBroadcastView.getVisibility() == View.GONE) {
				Gpmsg data = effectQueue2.get(0);
				redPacketBroadcastView.setData(mApplication,effectQueue2.get(0));
				onRedPacketShown(data);
				effectQueue2.remove(0);
			}
		}
	}

	/**
	 * Empty hook for subclasses, called with each red-packet broadcast shown.
	 */
	protected void onRedPacketShown(Gpmsg data) { }

	protected void showRewardGift(RewardGiftLayout giftLayout, Gpmsg gift) {
		giftLayout.setData(gift);
	}

	/**
	 * Number of busy combo slots, 0 to 2.
	 */
	public int countVisibleOverlays() {
		int count = 0;
		if(firstAnimView.getVisibility() == View.VISIBLE) {
			++count;
		}
		if(bottomBar.getVisibility() == View.VISIBLE) {
			++count;
		}
		return count;
	}

	/**
	 * The broadcast text scrolls through ScrollingMovementMethod when it is longer than its view.
	 */
	protected void bindBroadcastViews() {
		broadcastingView = (BroadcastingLayout) this.findViewById(R.id.broadcasting_layout);
		redPacketBroadcastView = (RedPacketBroadcastLayout) this.findViewById(R.id.redpacket_broadcast_layout);
		broadDanmuView = (BroadDanmuLayout) this.findViewById(R.id.broaddanmu_layout);
		broadcastText = (TextView) this.findViewById(R.id.tv_reward_broadcast);
		broadcastText.setMovementMethod(ScrollingMovementMethod.getInstance());
	}

	/**
	 * Handles code 8: it waits while the packet layout is visible or the share prompt is showing,
	 * then opens the head.
	 */
	public void showNextRedPackage() {
		if (carJoinQueue != null && carJoinQueue.size() > 0) {
			if (redPackageLayout.getVisibility() == View.GONE && !(panelView != null && panelView.isShowing())) {
				startRedPackage(carJoinQueue.get(0));
				carJoinQueue.remove(0);
			}
		}
	}

	/**
	 * Handles code 19 under the same two waits, showing the share prompt for the head.
	 */
	public void showNextRedPacketAlert() {
		// 显示红包弹框
		if (airJoinQueue != null && airJoinQueue.size() > 0) {
			if (redPackageLayout.getVisibility() == View.GONE && !(panelView != null && panelView.isShowing())) {
				Gpmsg data = airJoinQueue.get(0);
				showRedPacketDialog(data);
				airJoinQueue.remove(0);
			}
		}
	}

	/**
	 * Handles code 13 once levelUpThemeLayout is GONE and none of the three danmu lanes is
	 * playing, so level-up themes do not overlap danmu.
	 */
	protected void showNextLevelUp() {
		if (airQueue != null && airQueue.size() > 0) {
			if (levelUpThemeLayout.getVisibility() == View.GONE && !danmuLayout2.isPlaying()
					&& !danmuLayout3.isPlaying() && !danmuLayout1.isPlaying()) {
				Gpmsg data = airQueue.get(0);
				levelUpThemeLayout.setData(data);
				airQueue.remove(0);
			}
		}
	}

	/**
	 * 播放升级帧动画，结束后清空并隐藏图片
	 */
	protected void showLevelUpFrame() {
		// Handles code 16. The message contents are not read: each queued entry plays the level-up
		// frame once and is removed when the frame starts.
		if (level5Msgs.size() > 0 && levelUpImage.getVisibility() == View.GONE) {
			levelUpImage.setVisibility(View.VISIBLE);
			FrameAnimUtils.playDrawableAnim(R.drawable.level_up_frame, levelUpImage, new Runnable() {
				@Override
				public void run() {
				}
			}, new Runnable() {
				@Override
				public void run() {
					// Clearing the drawable before hiding drops the last frame, so the next play
					// starts clean.
					levelUpImage.setImageDrawable(null);
					levelUpImage.setVisibility(View.GONE);
				}
			});
			level5Msgs.remove(0);
		}
	}

	/**
	 * Shared by the packet entry points: shows the layout, closes the keyboard and, on a
	 * LivePlayerActivity, hides the gold dialog and overlays.
	 */
	public void startRedPackage(Gpmsg data) {
		redPackageLayout.show(data);
		hideSoftInput();
		if (isPaidLive()) {
			((LivePlayerActivity) this).dismissGoldDialog();
			((LivePlayerActivity) this).hideLiveOverlays();
		}
	}

	/**
	 * Like startRedPackage, and also passes the packet to the layout's own list.
	 */
	public void showRedPackage(Gpmsg data) {
		startRedPackage(data);
		redPackageLayout.addRedPacket(data);
	}

	/**
	 * Like startRedPackage, but hides the layout's icon instead of listing the packet.
	 */
	public void showRedPackageQuiet(Gpmsg data) {
		startRedPackage(data);
		redPackageLayout.setIconVisible(false);
	}

	/**
	 * @Title: showNextLevelUp2
	 * @Description: 显示升级动画
	 */
	protected void showNextLevelUp2() {
		// Handles code 15. It shares levelUpImage with code 16, so it waits for that frame as well
		// as for levelUpThemeLayout2.
		if (handGiftQueue != null && handGiftQueue.size() > 0 && levelUpImage.getVisibility() == View.GONE && levelUpThemeLayout2.getVisibility()==View.GONE) {
			levelUpImage.setVisibility(View.VISIBLE);
			Gpmsg msg = handGiftQueue.get(0);
			levelUpThemeLayout2.setData(msg);

			FrameAnimUtils.playDrawableAnim(R.drawable.level_up_frame,
					levelUpImage,

					new Runnable() {
						@Override
						public void run() {

						}
					}, new Runnable() {
						@SuppressWarnings("deprecation")
						@Override
						public void run() {
							levelUpImage.setImageDrawable(null);
							levelUpImage.setVisibility(View.GONE);

						}
					});
			handGiftQueue.remove(0);
		}
	}

	/**
	 * @Title: showNextFireGift
	 * @Description: 播放飞屏礼物动画
	 */
	protected void showNextFireGift() {
		// Handles code 7 with two frame drawables in sequence, the first 125 dp left of and 80 dp
		// above the screen centre, the second 150 dp above it. On a 1080 by 1920 px screen at 3x
		// density the first starts at x 165, y 720.
		if (fireGiftQueue != null && fireGiftQueue.size() > 0 && fireImage.getVisibility() == View.GONE) {
			fireImage.setVisibility(View.VISIBLE);
			final Gpmsg message = fireGiftQueue.get(0);
			preciousGiftView.setData(message);
			FrameAnimUtils.playDrawableAnim(R.drawable.gift_fire1, fireImage, new Runnable() {
				@Override
				public void run() {
					fireImage.setX(displayWidth / 2 - DensityUtils.dpToPx(BaseLiveActivity.this, 125));
					fireImage.setY(displayHeight / 2 - DensityUtils.dpToPx(BaseLiveActivity.this, 80));
				}
			}, new Runnable() {
				@Override
				public void run() {
					FrameAnimUtils.playDrawableAnim(R.drawable.gift_fire2, fireImage, new Runnable() {
						@Override
						public void run() {
							fireImage.setX(displayWidth / 2 - DensityUtils.dpToPx(BaseLiveActivity.this, 125));
							fireImage.setY(displayHeight / 2 - DensityUtils.dpToPx(BaseLiveActivity.this, 150));
						}
					}, new Runnable() {
						@SuppressWarnings("deprecation")
						@Override
						public void run() {
							preciousGiftView.hideGift(message);
							fireImage.setImageDrawable(null);
							fireImage.setVisibility(View.GONE);
						}
					});
				}
			});
			fireGiftQueue.remove(0);
		}
	}

	/**
	 * @Title: showNextGiftShow
	 * @Description: 显示礼物大动画
	 */
	protected void showNextGiftShow() {
		// Handles code 20 while no show is running: it stores the start time, the interval and
		// currentGift, and LivePublishActivity also forwards the local zip named after the gift id
		// if it exists.
		if (anchorQueue.size() > 0 && anchorQueue != null) {
			if (!freeDanmuEnabled) {
				Gpmsg gift = anchorQueue.get(0);
				freeDanmuStartTime = System.currentTimeMillis();
				freeDanmuEnabled = true;
				preciousGiftView.setData(gift);
				// Show time 5 gives (long) 8.0 * 1000 = 8000 ms; show time 3 gives 5.6, truncated
				// to 5, so 5000 ms.
				freeDanmuInterval = (long) (1.2*gift.getGiftShowTime()+2)*1000;
				currentGift = gift;
				if(this instanceof LivePublishActivity){
					File file=new File(FileUtil2.getFilePath(this, gift.getGiftId() + ".zip"));
					if(file.exists()){
						String filepath=FileUtil2.getFilePath(this, file.getName());
						((LivePublishActivity)this).publishManager.sendFile(filepath, 2);
					}
				}
				anchorQueue.remove(0);
			}

		}

	}

	/**
	 * @Title: showNextRewardAnim
	 * @Description: 播放奖励动画
	 */
	protected void showNextRewardAnim() {
		// Handles code 28 while badgeIcon is GONE. A missing asset directory drops the entry;
		// otherwise the cached config's frames play into badgeIcon with the reward text, and the
		// entry is removed either way.
		if (rewardGiftQueue != null && rewardGiftQueue.size() > 0 && badgeIcon.getVisibility() == View.GONE) {
			// 资源如果没有就删除
			RewardGiftInfo rewardGiftInfo = rewardGiftQueue.get(0);
			// The asset id is the directory key, so rewards with the same asset share one cached
			// config.
			String rewardJson = "" + rewardGiftQueue.get(0).getAsset_id();
			if (!new File(AppInitializer.getRewardAnimDir(rewardJson)).exists()) {
				rewardGiftQueue.remove(0);
			} else {
				try {
					if (animConfigCache.get(AppInitializer.getRewardAnimDir(rewardJson)) == null) {
						String configJson;

						configJson = FileUtil2.readFile(AppInitializer.getRewardAnimDir(rewardJson) + "config.txt");

						AnimFrameConfig animFrameConfig = new Gson().fromJson(configJson, AnimFrameConfig.class);
						animConfigCache.put(AppInitializer.getRewardAnimDir(rewardJson), animFrameConfig);
					}
					final AnimConfig config = animConfigCache.get(AppInitializer.getRewardAnimDir(rewardJson));

					if (config instanceof AnimFrameConfig) {

						AnimFrameConfig.AnimFrame[] animFrames = ((AnimFrameConfig) config).getFrames();
						if (animFrames != null && animFrames.length > 0) {
							badgeIcon.setVisibility(View.VISIBLE);
							rewardAnimTextLayout.setData(rewardGiftInfo);

							FrameAnimUtils.playFrameAnim(animFrames, AppInitializer.getRewardAnimDir(rewardJson),
									badgeIcon, new Runnable() {
										@Override
										public void run() {

										}
									}, new Runnable() {
										@SuppressWarnings("deprecation")
										@Override
										public void run() {

											badgeIcon.setImageDrawable(null);
											rewardAnimTextLayout.hide();
											badgeIcon.setVisibility(View.GONE);

										}

									});
						}

					}

				} catch (Exception | OutOfMemoryError e) {
					badgeIcon.setVisibility(View.GONE);

				}

				// Removed even when the config had no frames, so one bad asset cannot hold up the
				// queue.
				rewardGiftQueue.remove(0);
			}

		}
	}

	/**
	 * @Title: showNextGiftAnim
	 * @Description: 播放礼物帧动画
	 */
	protected void showNextGiftAnim() {
		// Handles code 9 while badgeView is GONE. A missing directory, a config without frames or
		// a config of another type sends the gift to giftQueue as a combo instead; an exception
		// hides the view and drops it.
		if (giftAnimQueue != null && giftAnimQueue.size() > 0 && badgeView.getVisibility() == View.GONE) {
			// 资源如果没有就加入到普通礼物队列
			final Gpmsg message = giftAnimQueue.get(0);
			String animKey = "" + giftAnimQueue.get(0).getGiftId();
			if (!new File(AppInitializer.getGiftAnimDir(animKey)).exists()) {
				giftQueue.add(message);
				giftAnimQueue.remove(0);
			} else {
				try {
					// animConfigCache keys are the animation directory paths, so reward, gift and
					// car configs sharing an id are kept apart in the same map.
					if (animConfigCache.get(AppInitializer.getGiftAnimDir(animKey)) == null) {
						String configJson;

						configJson = FileUtil2.readFile(AppInitializer.getGiftAnimDir(animKey) + "config.txt");

						AnimFrameConfig animFrameConfig = new Gson().fromJson(configJson, AnimFrameConfig.class);
						animConfigCache.put(AppInitializer.getGiftAnimDir(animKey), animFrameConfig);
					}
					final AnimConfig config = animConfigCache.get(AppInitializer.getGiftAnimDir(animKey));

					if (config instanceof AnimFrameConfig) {

						AnimFrameConfig.AnimFrame[] animFrames = ((AnimFrameConfig) config).getFrames();
						if (animFrames != null && animFrames.length > 0) {
							badgeView.setVisibility(View.VISIBLE);
							preciousGiftView.setData(message);
							giftAnimTextLayout.setData(message);

							FrameAnimUtils.playFrameAnim(animFrames, AppInitializer.getGiftAnimDir(animKey),
									badgeView, new Runnable() {
										@Override
										public void run() {

										}
									}, new Runnable() {
										@SuppressWarnings("deprecation")
										@Override
										public void run() {
											preciousGiftView.hideGift(message);
											giftAnimTextLayout.hide();
											badgeView.setImageDrawable(null);
											badgeView.setVisibility(View.GONE);
										}
									});
						} else {
							giftQueue.add(message);
						}

					} else {
						giftQueue.add(message);
					}

				} catch (Exception | OutOfMemoryError e) {
					badgeView.setVisibility(View.GONE);
				}

				giftAnimQueue.remove(0);
			}

		}
	}

	/**
	 * @Title: showNextCarAnim
	 * @Description: 显示开车动画
	 */
	protected void showNextCarAnim() {
		if (carQueue2 != null && carQueue2.size() > 0 && bottomIconView2.getVisibility() == View.GONE) {

			String animKey = "" + carQueue2.get(0).getCar().getId();
			// When the directory is absent the entry is removed, so later cars do not wait
			// behind it.
			if (!new File(AppInitializer.getCarAnimDir(animKey)).exists()) {
				// 本地不存在该资源
				carQueue2.remove(0);
			} else {
				try {
					if (animConfigCache.get(AppInitializer.getCarAnimDir(animKey)) == null) {
						String configJson;

						configJson = FileUtil2.readFile(AppInitializer.getCarAnimDir(animKey) + "config.txt");

						AnimFrameConfig animFrameConfig = new Gson().fromJson(configJson, AnimFrameConfig.class);
						animConfigCache.put(AppInitializer.getCarAnimDir(animKey), animFrameConfig);
					}
					final AnimConfig config = animConfigCache.get(AppInitializer.getCarAnimDir(animKey));

					// A config of another type plays nothing, and the entry is still removed
					// below.
					if (config instanceof AnimFrameConfig) {

						AnimFrameConfig.AnimFrame[] animFrames = ((AnimFrameConfig) config).getFrames();
						// 没有帧时移出队列
						if (animFrames == null || animFrames.length <= 0) {
							carQueue2.remove(0);
							return;
						}
						bottomIconView2.setVisibility(View.VISIBLE);
						FrameAnimUtils.playFrameAnim(animFrames, AppInitializer.getCarAnimDir(animKey),
								bottomIconView2, new Runnable() {
									@Override
									public void run() {
									}
								}, new Runnable() {
									@SuppressWarnings("deprecation")
									@Override
									public void run() {
										bottomIconView2.setImageDrawable(null);
										bottomIconView2.setVisibility(View.GONE);
									}
								});
					}

				} catch (Exception | OutOfMemoryError e) {
					bottomIconView2.setVisibility(View.GONE);
				}
				// Removed as soon as playback starts; bottomIconView2 stays visible until the end
				// runnable hides it, which holds the next car.
				carQueue2.remove(0);

			}

		}

	}

	/**
	 * @Title: showNextDrawGift
	 * @Description: 播放手绘动画
	 */
	public void showNextDrawGift() {
		// The hand-drawn gift is removed from the queue even when the extension JSON fails to
		// parse; the error is logged and the layout hidden.
		if (carQueue != null && carQueue.size() > 0 && !handGiftLayout.isShown()) {
			// The drawn-gift layout is made visible before the extension JSON is parsed, and the
			// catch hides it again if parsing or drawing fails.
			final Gpmsg msg = carQueue.get(0);
			try {
				preciousGiftView.setData(msg);
				handGiftLayout.setVisibility(View.VISIBLE);
				handGiftLayout.setImageUrl(msg);
				// The extension holds points and canvas size in the form buildDrawGiftJson writes
				// when a drawn gift is sent.
				DrawGiftInfo drawGiftInfo = gson.fromJson(msg.getGiftExtension(), DrawGiftInfo.class);
				handGiftLayout.setDrawInfo(drawGiftInfo);
				handGiftLayout.setVisibility(View.VISIBLE);
				handGiftLayout.startDraw();
			} catch (Exception e) {
				AppLogger.info("error:" + e.getMessage());
				handGiftLayout.setVisibility(View.GONE);
			}
			carQueue.remove(0);
		}
	}

	/**
	 * @Title: showNextDanmu
	 * @Description: 显示弹幕
	 */
	protected void showNextDanmu() {
		// Handles code 4 on three lanes tried in order; a lane takes the head only when it is GONE
		// and neither other lane nor levelUpThemeLayout is animating, so at most one danmu starts
		// per call.
		if (danmuMsgs != null && danmuMsgs.size() > 0) {
			if (danmuLayout1.getVisibility() == View.GONE && !danmuLayout2.isAnimating() && !danmuLayout3.isAnimating() && !levelUpThemeLayout.isAnimating()) {
				danmuLayout1.setData(mApplication, danmuMsgs.get(0));
				danmuMsgs.remove(0);
			} else if (danmuLayout2.getVisibility() == View.GONE && !danmuLayout1.isAnimating() && !danmuLayout3.isAnimating() && !levelUpThemeLayout.isAnimating()) {
				danmuLayout2.setData(mApplication, danmuMsgs.get(0));
				danmuMsgs.remove(0);
			} else if (danmuLayout3.getVisibility() == View.GONE && !danmuLayout2.isAnimating() && !danmuLayout1.isAnimating() && !levelUpThemeLayout.isAnimating()) {
				danmuLayout3.setData(mApplication, danmuMsgs.get(0));
				danmuMsgs.remove(0);
			}
		}
	}

	/**
	 * @Title: showNextEffect
	 * @Description: 显示飘窗特效
	 */
	protected void showNextEffect() {
		// effectLayout and the magic-ball broadcast never run together; each waits for the other
		// to be GONE.
		if (beautifulMsgs != null && beautifulMsgs.size() > 0 && effectLayout.getVisibility() == View.GONE
				&& magicBallBroadcastLayout.getVisibility() == View.GONE) {
			effectLayout.setData(beautifulMsgs.get(0));
			beautifulMsgs.remove(0);
		}
	}

	/**
	 * @Title: showNextMagicBallBroadcast
	 * @Description: 显示特效信息
	 */
	protected void showNextMagicBallBroadcast() {
		// Notices wait for both specialEffectLayout and the magic-ball broadcast to be GONE.
		if (liveNoticeMsgs != null && liveNoticeMsgs.size() > 0 && specialEffectLayout.getVisibility() == View.GONE
				&& magicBallBroadcastLayout.getVisibility() == View.GONE) {
			specialEffectLayout.setData(liveNoticeMsgs.get(0));
			liveNoticeMsgs.remove(0);
		}
	}

	/**
	 * @Title: showNextMagicBall
	 * @Description: 显示魔法球全屏广播
	 */
	protected void showNextMagicBall() {
		// Mirror of showNextEffect for the full-screen magic-ball list.
		if (magicBallMsgs != null && magicBallMsgs.size() > 0 && magicBallBroadcastLayout.getVisibility() == View.GONE
				&& effectLayout.getVisibility() == View.GONE) {
			magicBallBroadcastLayout.setData(magicBallMsgs.get(0));
			magicBallMsgs.remove(0);
		}
	}

	/**
	 * @Title: showNextBallMsg
	 * @Description: 魔法球接收后才移出队列
	 */
	protected void showNextBallMsg() {
		// A message without a ball, or one offerBall refuses, stays at the head for the next poll.
		if (ballMsgs != null && ballMsgs.size() > 0) {
			Gpmsg msg = ballMsgs.get(0);
			if (msg.getBall() != null && magicBallView.offerBall(msg.getBall())) {
				ballMsgs.remove(0);
			}
		}
	}

	/**
	 * 显示礼物信息，3秒后隐藏
	 */
	protected void showDelayedGift() {
		// Handles code 24: the sticker shows in preciousGiftView and a main-thread Handler hides
		// that same message 3000 ms later.
		if (delayedGiftQueue != null && delayedGiftQueue.size() > 0) {
			final Gpmsg gift = delayedGiftQueue.get(0);
			preciousGiftView.setData(gift);
			new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

				@Override
				public void run() {
					preciousGiftView.hideGift(gift);
				}
			}, 3000L);
			delayedGiftQueue.remove(0);
		}
	}

	/**
	 * 用数字图片显示礼物数量
	 */
	private void drawNumber(LinearLayout container, int count) {
		// Keeps the container's first child (the x image) and redraws one digit image per decimal
		// digit after it. place starts at the largest power of ten not above count: 305 gives
		// place 100 and digits 3, 0, 5, while 0 draws no digit.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dpToPx(13), dpToPx(17));
		params.gravity = Gravity.BOTTOM;
		final View fixedView = container.getChildAt(0);
		container.removeAllViews();
		container.addView(fixedView);
		int countLength, currentCount;
		countLength = 1;
		currentCount = count;
		try {
			while (currentCount > 0) {
				countLength *= 10;
				currentCount /= 10;
			}
			countLength /= 10;

			currentCount = count;
			while (countLength > 0) {
				final ImageView imageView = new ImageView(this);
				imageView.setLayoutParams(params);
				imageView.setImageResource(giftAnimFrames[(currentCount / countLength)]);
				container.addView(imageView);
				currentCount %= countLength;
				countLength /= 10;
			}
		} catch (Exception e) {
			// 出错时按位数逐个显示数字
			final ImageView imageView = new ImageView(this);
			imageView.setLayoutParams(params);
			final ImageView imageView2 = new ImageView(this);
			imageView2.setLayoutParams(params);
			final ImageView imageView3 = new ImageView(this);
			imageView3.setLayoutParams(params);
			final ImageView imageView4 = new ImageView(this);
			imageView4.setLayoutParams(params);
			final ImageView imageView5 = new ImageView(this);
			imageView5.setLayoutParams(params);
			if (count < 10) {
				imageView.setImageResource(giftAnimFrames[count]);

				container.addView(imageView);
			} else if (count < 100) {
				imageView.setImageResource(giftAnimFrames[count / 10]);
				imageView2.setImageResource(giftAnimFrames[count % 10]);

				container.addView(imageView);
				container.addView(imageView2);
			} else if (count < 1000) {
				imageView.setImageResource(giftAnimFrames[count / 100]);
				container.addView(imageView);

				imageView2.setImageResource(giftAnimFrames[count / 10 % 10]);
				container.addView(imageView2);

				imageView3.setImageResource(giftAnimFrames[count % 10]);
				container.addView(imageView3);
			} else if (count < 10000) {
				imageView.setImageResource(giftAnimFrames[count / 1000]);
				container.addView(imageView);

				imageView2.setImageResource(giftAnimFrames[count / 100 % 10]);
				container.addView(imageView2);

				imageView3.setImageResource(giftAnimFrames[count / 10 % 10]);
				container.addView(imageView3);

				imageView4.setImageResource(giftAnimFrames[count % 10]);
				container.addView(imageView4);

			} else {
				imageView.setImageResource(giftAnimFrames[count / 10000]);
				container.addView(imageView);

				imageView2.setImageResource(giftAnimFrames[count / 1000 % 10]);
				container.addView(imageView2);

				imageView3.setImageResource(giftAnimFrames[count / 100 % 10]);
				container.addView(imageView3);

				imageView4.setImageResource(giftAnimFrames[count / 10 % 10]);
				container.addView(imageView4);

				imageView5.setImageResource(giftAnimFrames[count % 10]);
				container.addView(imageView5);
			}
		}

	}

	/**
	 * @Title: showSoftInput
	 * @Description: 显示软键盘
	 */
	public void showSoftInput() {
		// toggleSoftInput flips the keyboard, so this only toggles when the keyboard is taken to
		// be closed; hideSoftInput uses the same toggle with the opposite check.
		if (!inputFocused) {
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
		}
	}

	/**
	 * @Title: hideSoftInput
	 * @Description: 隐藏软键盘
	 */
	public void hideSoftInput() {
		if (inputFocused) {
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

		}
	}

	/**
	 * Screen-type tests used throughout to branch behaviour; each is a plain instanceof check on
	 * this activity.
	 */
	private boolean isRecordActivity() {
		return this instanceof LiveRecordActivity;
	}

	private boolean isVideoMode() {
		return this instanceof LiveVideoWatchActivity;
	}

	private boolean isPaidLive() {
		return this instanceof LivePlayerActivity;
	}

	private boolean isPublishActivity() {
		return this instanceof LivePublishActivity;
	}

	/**
	 * @Title: getAnchorUserId
	 * @Description: 得到anchor的id，取不到时返回-1
	 */
	private int getAnchorUserId() {
		// Only LiveVideoWatchActivity supplies the anchor uid; other screens, or an exception
		// there, give -1.
		if (isVideoMode()) {
			try {
				return ((LiveVideoWatchActivity) this).checkApplicationCache().getUid();
			} catch (Exception e) {
			}
		}
		return -1;
	}

	/**
	 * The float result is truncated: 13 dp at density 2.75 is 35.75, returned as 35.
	 */
	public int dpToPx(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}

	/**
	 * Dismisses only a non-null dialog that is showing.
	 */
	public void dismissDialog(Dialog dialog) {
		if (null != dialog && null != dialog && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * @Title: isSameOrRecord
	 * @Description: 录制页面或两个id相同时返回true
	 */
	private boolean isSameOrRecord(String sendId, String userId) {
		// An empty sendId never matches, so on other screens it only passes when the record check
		// does.
		return isRecordActivity() || (!TextUtils.isEmpty(sendId) && sendId.equals(userId));
	}

    /**
     * Entry point for every room message, also called directly by fetchRedPacketInfo. It drops
     * repeats by id, then a room filter, then routes by type into display queues, chat lines or
     * state changes.
     */
    public void dispatchMessage(Gpmsg msg) {
        if (msg != null) {
            // Skip messages that were already handled; only the latest 50 ids are remembered
            String gid = msg.getId();
            // A message without an id is never treated as a repeat.
            if (!TextUtils.isEmpty(gid)) {
                if (blockedNames.contains(gid)) {
                    return;
                }
                if (blockedNames.size() >= 50) {
                    blockedNames.remove(0);
                }
                blockedNames.add(gid);
            }

            String msgType = msg.getType();
            msg.getFrom();
            String toId = msg.getTo();
            String localId = getLiveId();
            // Passes when the type is non-empty and the message targets this room (any target on a
            // record screen), or the type is 20, 36, 48, 37, 27, 26, 24, 45, 42 or 44, or gift
            // mode is 7, or the type is 41 for this room or with family sharing on. && binds
            // tighter than ||, so the 41 test groups as type 41 and (same room or family sharing).
            if (!(!TextUtils.isEmpty(msgType) && isSameOrRecord(toId, localId) || msgType.equals("20")
                    || msgType.equals("36") || msgType.equals("48")
                    || msgType.equals("41") && (msg.getLiveUid().equals("" + getLiveId())
                    || mApplication.mUserInfo.getSetting().isFamily_share())
                    || msgType.equals("37") || msg.getGiftMode() == 7 || msgType.equals("27")
                    || msgType.equals("26") || msg.getType().equals("24") || msgType.equals("45")
                    || msgType.equals("42") || msgType.equals("44"))) {
                return;
            }

            switch (msgType) {
                case "15":
                    addChatMessage(msg);
                    break;
                case "18":
                    // The body is replaced with fixed text before the line is shown.
                    msg.setBody("被设置为管理员");
                    addChatMessage(msg);
                    if (msg.getUid().equals("" + mApplication.mUserInfo.getUid())) {
                        isDanmuEnabled = true;
                    }
                    break;
                case "19":
                    if (msg.getUid().equals("" + mApplication.mUserInfo.getUid())) {
                        isDanmuEnabled = false;
                    }
                    break;
                case "17":
                    AppLogger.info("DANMU = " + msg.getBody());
                    danmuMsgs.add(msg);
                    break;
                case "1":
                    addChatMessage(msg);
                    break;
                case "12":
                    if (isRecordActivity()) {
                        break;
                    }

                    // Sets the mute flag that sendPraise checks, and tells the user.
                    falseText = "True";
                    ToastUtils.show(this, "您已被禁言");
                    break;
                case "16":
                    addChatMessage(msg);
                    break;
                case "30":
                    // A level change first updates the matching audience entry and re-sorts, then
                    // routes by theme: 1 chat, 2 and 3 airQueue, 4 handGiftQueue, 5 level5Msgs.
                    if (msg.getLiveLevel() != null) {
                        for (LiveUserInfo userInfo : userList) {
                            if (userInfo.getUser().getUid() == StringUtils.toInt(msg.getUid())) {
                                userInfo.getUser().setAvatar(msg.getAvatar());
                                userInfo.getUser().getGrade().
                                        setLv(StringUtils.toInt(msg.getLevel()));
                                userInfo.getUser().getGrade().
                                        setId(StringUtils.toInt(msg.getGrade()));
                                giftAdapterView.sortByGrade();
                                giftAdapterView.notifyDataSetChanged();
                                // This break only leaves the audience loop.
                                break;
                            }
                        }
                        switch (msg.getLiveLevel().getTheme()) {
                            case 1:
                                addChatMessage(msg);
                                break;
                            case 2:
                            case 3:
                                airQueue.add(msg);
                                break;
                            case 4:
                                handGiftQueue.add(msg);
                                break;
                            case 5:
                                level5Msgs.add(msg);
                                break;
                        }
                    }
                    break;
                case "10": {
                    // A join or leave builds an audience entry from the message fields before the
                    // action is checked.
                    AppLogger.info("ACTION = " + msg.getActionType());
                    LiveUserInfo userInfo = new LiveUserInfo();
                    LiveWatcherInfo watcherInfo = new LiveWatcherInfo();
                    watcherInfo.setAvatar(msg.getAvatar());
                    watcherInfo.setUid(StringUtils.toInt(msg.getUid()));
                    watcherInfo.setRole_id(StringUtils.toInt(msg.getRole_id()));
                    watcherInfo.setNickname(msg.getNickName());
                    watcherInfo.setIcon(msg.getIcon());
                    UserGradeInfo gradeInfo = new UserGradeInfo();
                    gradeInfo.setId(StringUtils.toInt(msg.getGrade()));
                    gradeInfo.setLv(StringUtils.toInt(msg.getLevel()));
                    watcherInfo.setGrade(gradeInfo);
                    userInfo.setUser(watcherInfo);
                    // grade is parsed from the icon field; only a value of 0 or more lets a join
                    // enter the audience list below.
                    int grade = StringUtils.toInt(msg.getIcon());
                    switch (msg.getActionType()) {
                        case "1":
                            // entering user: queue the entrance effect of the car
                            if (msg.getCar() != null) {
                                switch (msg.getCar().getType()) {
                                    case 1:
                                        bannerQueue.add(msg);
                                        break;
                                    case 2:
                                        carTwoQueue.add(msg);
                                        break;
                                    case 3:
                                        carThreeQueue.add(msg);
                                        break;
                                    case 4:
                                        airPlaneQueue.add(msg);
                                        break;
                                    case 5:
                                        if (!msg.isBeautiful()) {
                                            beautifulMsgs.add(msg);
                                        }
                                        carQueue2.add(msg);
                                        break;
                                    default:
                                        break;
                                }
                            }
                            if (msg.getVip() != null && msg.getVip().getType() != 0) {
                                vipEnterMsgs.add(msg);
                            }
                            if (msg.isBeautiful()) {
                                beautifulMsgs.add(msg);
                            }
                            // When the preload's showLiveRole1 is "1", a join with an id is echoed
                            // to chat while autoRefreshFlag is set; otherwise only role-2 joins
                            // are echoed, regardless of that flag.
                            if ("1".equals(mApplication.mPreload.getShowLiveRole1())) {
                                if (!TextUtils.isEmpty(msg.getId())) {
                                    AppLogger.info("有人进入直播室，role=" + msg.getRole_id() + ",uid="
                                            + msg.getUid() + "name = " + msg.getNickName());
                                    if (autoRefreshFlag) {
                                        addChatMessage(msg);
                                    }
                                }
                            } else if (!TextUtils.isEmpty(msg.getRole_id()) && msg.getRole_id().equals("2")) {
                                addChatMessage(msg);
                            }
                            if (isRecordActivity()) {
                                return;
                            }
                            // The viewer total is shown only when it parses as positive.
                            if (StringUtils.toInt(msg.getActionTotalNum()) > 0) {
                                followText.setText(msg.getActionTotalNum() + " 观众");
                            }
                            // A user already listed ends dispatch here, so no duplicate entry is
                            // made.
                            for (LiveUserInfo u : userList) {
                                if (u.getUser().getUid() == StringUtils.toInt(msg.getUid())) {
                                    return;
                                }
                            }
                            // Under 30 entries the user is added and counted in navBarHeight;
                            // beyond that, beating the level at index 29 does the same. Otherwise
                            // the user is added up to 200 entries without notifying the adapter,
                            // re-sorting only for levels above 1.
                            if (grade >= 0) {
                                if (userList.size() < 30) {
                                    userList.add(userInfo);
                                    navBarHeight++;
                                    giftAdapterView.sortByGrade();
                                    giftAdapterView.notifyDataSetChanged();
                                } else if (userList.get(29).getUser().getGrade().getLv() <
                                           userInfo.getUser().getGrade().getLv()) {
                                    userList.add(userInfo);
                                    navBarHeight++;
                                    giftAdapterView.sortByGrade();
                                    giftAdapterView.notifyDataSetChanged();
                                } else if (userList.size() < 200) {
                                    userList.add(userInfo);
                                    if (userInfo.getUser().getGrade().getLv() > 1) {
                                        giftAdapterView.sortByGrade();
                                    }
                                }
                            }
                            break;
                        case "2":
                            if (isRecordActivity()) {
                                return;
                            }
                            if (StringUtils.toInt(msg.getActionTotalNum()) > 0) {
                                followText.setText(msg.getActionTotalNum() + " 观众");
                            }
                            // Removes the first entry with the leaving uid, then refreshes the
                            // list even if none matched.
                            for (int i = 0; i < userList.size(); ++i) {
                                if (userList.get(i).getUser().getUid() == userInfo.getUser().getUid()) {
                                    userList.remove(userList.get(i));
                                    break;
                                }
                            }
                            giftAdapterView.notifyDataSetChanged();
                            break;
                        case "3":
                            // Action 3 hands the dateline and body to the subclass's
                            // uploadNextImage.
                            uploadNextImage(msg.getDateLine(), msg.getBody());
                            break;
                    }
                    break;
                }
                case "11":
                    if (isRecordActivity()) {
                        return;
                    }
                    // Likes add to the pending count the poll releases one at a time.
                    pendingReplayCount += msg.getPraiseNum();
                    if (autoRefreshFlag) {
                        addChatMessage(msg);
                    }
                    break;
                case "27":
                    // Only LivePlayerActivity keeps a family list; the first entry with the
                    // message's live uid is removed.
                    if (isPaidLive() && familyUserList != null) {
                        for (LiveFamilyUserInfo familyUserInfo : familyUserList) {
                            if (familyUserInfo.getUid() == StringUtils.toInt(msg.getLiveUid())) {
                                familyUserList.remove(familyUserInfo);
                                chatAdapter.notifyDataSetChanged();
                                return;
                            }
                        }
                    }
                    break;
                case "20":
                    if (isRecordActivity()) {
                        return;
                    }

                    AppLogger.info("gpmsg:" + msg.getBody().trim());
                    // Theme 4 for this room, or with no target, adds a chat line and one packet
                    // per gift number; for another room it becomes a banner. Other themes up to 5,
                    // except 3, are banners; theme 3 and themes above 5 are dropped.
                    if (msg.getTheme() == 4) {
                        if (TextUtils.isEmpty(toId) || toId.equals(localId)) {
                            addChatMessage(msg);
                            for (int i = 0; i < msg.getGiftNumber(); ++i) {
                                carJoinQueue.add(msg);
                            }
                        } else {
                            chatMsgs.add(msg);
                        }
                    } else if (msg.getTheme() <= 5 && msg.getTheme() != 3) {
                        chatMsgs.add(msg);
                    }
                    break;
                case "21":
                    if (isRecordActivity()) {
                        return;
                    }
                    AppLogger.info("heats");
                    Type heatInfoArrayType = new TypeToken<ArrayList<HeatInfo>>() {
                    }.getType();
                    // The body is a JSON array of heat entries; the layout is made visible on the
                    // first one unless heatVisibleFlag is false.
                    ArrayList<HeatInfo> heatInfoArrayList = gson.fromJson(msg.getBody(), heatInfoArrayType);
                    if (heatLayout.getVisibility() == View.GONE && heatVisibleFlag) {
                        heatLayout.setVisibility(View.VISIBLE);
                    }
                    heatLayout.setData(heatInfoArrayList);
                    break;
                case "22":
                    if (isRecordActivity()) {
                        return;
                    }
                    addChatMessage(msg);
                    // One packet entry per gift number, so 3 packets open one after another.
                    for (int i = 0; i < msg.getGiftNumber(); ++i) {
                        carJoinQueue.add(msg);
                    }
                    break;
                case "25":
                    if (isRecordActivity()) {
                        return;
                    }
                    addChatMessage(msg);
                    if (msg.getUid().equals("" + mApplication.mUserInfo.getUid())) {
                        isDanmuEnabled = true;
                    }
                    break;
                case "24":
                    if (isRecordActivity()) {
                        return;
                    }

                    // Packets for this room, or with no target, are queued to open; packets for
                    // other rooms become broadcasts.
                    if (TextUtils.isEmpty(toId) || toId.equals(localId)) {
                        addChatMessage(msg);
                        for (int i = 0; i < msg.getGiftNumber(); ++i) {
                            carJoinQueue.add(msg);
                        }
                    } else {
                        effectQueue2.add(msg);
                    }
                    break;
                case "26":
                    // Adds the family member once per live uid, then re-sorts the adapter.
                    if (isPaidLive() && !TextUtils.isEmpty(msg.getLiveUid())) {
                        boolean exists = false;
                        if (familyUserList != null) {
                            for (LiveFamilyUserInfo familyUserInfo : familyUserList) {
                                if (familyUserInfo.getUid() == StringUtils.toInt(msg.getLiveUid())) {
                                    exists = true;
                                    break;
                                }
                            }
                        }
                        if (!exists) {
                            LiveFamilyUserInfo familyUserInfo = new LiveFamilyUserInfo();
                            familyUserInfo.setRtmp(msg.getLiveRtmp());
                            familyUserInfo.setUid(StringUtils.toInt(msg.getLiveUid()));
                            familyUserInfo.setNetease_tid(msg.getLiveTid());
                            familyUserInfo.setAvatar(msg.getLiveAvatar());
                            familyUserList.add(familyUserInfo);
                            chatAdapter.sortByFamilyOrder();
                            chatAdapter.notifyDataSetChanged();
                        }
                    }
                    break;
                case "33":
                    if (isRecordActivity()) {
                        return;
                    }
                    carJoinQueue.add(msg);
                    break;
                case "34":
                    if (isRecordActivity()) {
                        return;
                    }
                    // The ball is set on the view at once and queued until offerBall accepts it.
                    if (msg.getBall() != null) {
                        magicBallView.setMagic(msg.getBall());
                        ballMsgs.add(msg);
                    }
                    break;
                case "37":
                    if (isRecordActivity()) {
                        return;
                    }
                    liveNoticeMsgs.add(msg);
                    break;
                case "35":
                    if (isRecordActivity()) {
                        return;
                    }
                    addChatMessage(msg);
                    // A LivePlayerActivity queues one share prompt per packet and leaves dispatch;
                    // other screens save one icon entry per packet.
                    if (this instanceof LivePlayerActivity) {
                        for (int i = 0; i < msg.getGiftNumber(); ++i) {
                            airJoinQueue.add(msg);
                        }
                        return;
                    }
                    for (int i = 0; i < msg.getGiftNumber(); ++i) {
                        try {
                            LiveRedPackageInfo redStruct = new LiveRedPackageInfo();
                            redStruct.setId(Long.parseLong(msg.getRedpocketId()));
                            redStruct.setAvatar(msg.getRedpocketAvatar());
                            redStruct.setGold(msg.getRedpocketGold());
                            redStruct.setNickname(msg.getRedpocketName());
                            // For type 35 this is always false, so the entry is a room packet.
                            redStruct.setOverall(msg.getType().equals("36"));
                            liveRedPackages.add(redStruct);
                            if (liveRedPackages.size() > 0) {
                                redPacketIcon.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception ignored) {

                        }
                    }
                    break;
                case "36":
                    if (isRecordActivity()) {
                        return;
                    }
                    // Same as type 35 for this room or no target; packets for other rooms only
                    // show as banners.
                    if (TextUtils.isEmpty(toId) || toId.equals(localId)) {
                        addChatMessage(msg);
                        if (this instanceof LivePlayerActivity) {
                            for (int i = 0; i < msg.getGiftNumber(); ++i) {
                                airJoinQueue.add(msg);
                            }
                            return;
                        }

                        for (int i = 0; i < msg.getGiftNumber(); ++i) {
                            try {
                                LiveRedPackageInfo redStruct = new LiveRedPackageInfo();
                                redStruct.setId(Long.parseLong(msg.getRedpocketId()));
                                redStruct.setAvatar(msg.getRedpocketAvatar());
                                redStruct.setGold(msg.getRedpocketGold());
                                redStruct.setNickname(msg.getRedpocketName());
                                redStruct.setOverall(msg.getType().equals("36"));
                                liveRedPackages.add(redStruct);
                                if (liveRedPackages.size() > 0) {
                                    redPacketIcon.setVisibility(View.VISIBLE);
                                }
                            } catch (Exception ignored) {
                            }
                        }
                    } else {
                        chatMsgs.add(msg);
                    }
                    break;
                case "40":
                    // Stickers show outside the video screen, and LivePublishActivity also selects
                    // the sticker.
                    if (!isVideoMode()) {
                        delayedGiftQueue.add(msg);
                        addChatMessage(msg);
                    }
                    if (isPublishActivity()) {
                        ((LivePublishActivity) this).selectSticker(msg.getStickerInfo());
                    }
                    break;
                case "38":
                    if (isRecordActivity()) {
                        return;
                    }
                    // Drops the saved entry whose id matches the packet the layout is showing, and
                    // hides the icon when none remain.
                    if (liveRedPackages == null || liveRedPackages.size() <= 0) {
                        return;
                    }
                    for (LiveRedPackageInfo redPackageInfo : liveRedPackages) {
                        if (("" + redPackageInfo.getId()).equals(
                                redPackageLayout.getCurrentPacketId())) {
                            liveRedPackages.remove(redPackageInfo);
                            if (liveRedPackages.size() <= 0) {
                                redPacketIcon.setVisibility(View.GONE);
                            }
                            return;
                        }
                    }
                    break;
                case "45":
                case "4": {
                    // Rewards are queued before routing, so they play even for modes with no case
                    // below.
                    if (msg.getRewards() != null && msg.getRewards().size() > 0) {
                        rewardGiftQueue.addAll(msg.getRewards());
                    }
                    int giftId = msg.getGiftId();
                    // Modes up to 2, 12 and 17 route by id: vehicle ids to broadcastQueue, id 90
                    // to fireGiftQueue, others to combos. Only this branch and type 41 call
                    // addRewardGold.
                    if (msg.getGiftMode() <= 2 || msg.getGiftMode() == 12 || msg.getGiftMode() == 17) {
                        if (msg.getGiftId() == 74 || msg.getGiftId() == 75 ||
                            msg.getGiftId() == 59 || msg.getGiftId() == 93 ||
                            msg.getGiftId() == 92) {
                            // One-by-one gifts get one entry per unit, so each unit plays its own
                            // animation.
                            if (!msg.isGiftOnebyone()) {
                                broadcastQueue.add(msg);
                            } else {
                                for (int i = 0; i < msg.getGiftNumber(); ++i) {
                                    broadcastQueue.add(msg);
                                }
                            }
                        } else if (msg.getGiftId() == 90) {
                            if (!msg.isGiftOnebyone()) {
                                fireGiftQueue.add(msg);
                            } else {
                                for (int i = 0; i < msg.getGiftNumber(); ++i) {
                                    fireGiftQueue.add(msg);
                                }
                            }
                        } else {
                            giftQueue.add(msg);
                        }
                        addGiftCredits(giftId, msg);
                        addChatMessage(msg);
                        addRewardGold(msg);
                        break;
                    }

                    if (msg.getGiftMode() == 7) {
                        // gift sent to all rooms: only shown in the receiving anchor's room
                        AppLogger.info("收到了全区礼物");
                        // A mode-7 gift appears only in the receiving anchor's room; other rooms
                        // get no chat line for it.
                        if (getLiveId().equals(msg.getLiveUid())) {
                            if (msg.getGiftId() == 74 || msg.getGiftId() == 75 ||
                                msg.getGiftId() == 59 || msg.getGiftId() == 93 ||
                                msg.getGiftId() == 92) {
                                if (!msg.isGiftOnebyone()) {
                                    broadcastQueue.add(msg);
                                } else {
                                    for (int i = 0; i < msg.getGiftNumber(); ++i) {
                                        broadcastQueue.add(msg);
                                    }
                                }
                            } else if (msg.getGiftId() == 90) {
                                if (!msg.isGiftOnebyone()) {
                                    fireGiftQueue.add(msg);
                                } else {
                                    for (int i = 0; i < msg.getGiftNumber(); ++i) {
                                        fireGiftQueue.add(msg);
                                    }
                                }
                            } else {
                                giftQueue.add(msg);
                            }
                            addGiftCredits(giftId, msg);
                            addChatMessage(msg);
                        }
                    } else if (msg.getGiftMode() == 10) {
                        carQueue.add(msg);
                        addGiftCredits(giftId, msg);
                        addChatMessage(msg);
                    } else if (msg.getGiftMode() == 11) {
                        if (!msg.isGiftOnebyone()) {
                            giftAnimQueue.add(msg);
                        } else {
                            for (int i = 0; i < msg.getGiftNumber(); ++i) {
                                giftAnimQueue.add(msg);
                            }
                        }
                        addGiftCredits(giftId, msg);
                        addChatMessage(msg);
                    } else if (msg.getGiftMode() == 15) {
                        giftQueue.add(msg);
                        addGiftCredits(giftId, msg);
                        addChatMessage(msg);
                    } else if (msg.getGiftMode() == 16) {
                        if (!msg.isGiftOnebyone()) {
                            anchorQueue.add(msg);
                        } else {
                            for (int i = 0; i < msg.getGiftNumber(); ++i) {
                                anchorQueue.add(msg);
                            }
                        }
                        addGiftCredits(giftId, msg);
                        addChatMessage(msg);
                    }
                    break;
                }
                case "42":
                case "44":
                    addChatMessage(msg);
                    // After the chat line, a message addressed to the current user, and not to
                    // this room's anchor id, closes the screen with result 1201 carrying the body,
                    // room id and type.
                    if (isRecordActivity() || !msg.getReceive_uid().equals("" + mApplication.mUserInfo.getUid()) || msg
                            .getReceive_uid()
                            .equals(getLiveId())) {
                        return;
                    }
                    Intent intent = new Intent();
                    intent.putExtra("msg", msg.getBody());
                    intent.putExtra("uid", getLiveId());
                    intent.putExtra("type", msg.getType());
                    setResult(1201, intent);
                    finish();
                    break;
                case "41":
                    if (msg.getRewards() != null && msg.getRewards().size() > 0) {
                        rewardGiftQueue.addAll(msg.getRewards());
                    }
                    // Type 41 always uses the combo path, whatever the gift mode.
                    giftQueue.add(msg);
                    addChatMessage(msg);
                    addGiftCredits(msg.getGiftId(), msg);
                    addRewardGold(msg);
                    break;
                case "47":
                    // The activity view is shown on the first message and updated on each one.
                    if (isRecordActivity() || msg.getLiveActive() == null) {
                        return;
                    }
                    if (favorActiveView.getVisibility() == View.GONE) {
                        activeInfo = msg.getLiveActive();
                        favorActiveView.setVisibility(View.VISIBLE);
                    }
                    favorActiveView.updateActive(msg.getLiveActive());
                    addChatMessage(msg);
                    break;
                case "31":
                    if (isRecordActivity()) {
                        return;
                    }
                    // Posts the recommendation review status on the app bus for other screens.
                    AppBus.getInstance().post(new RecommendInfo(Integer.parseInt(msg.getAudit_status()),
                            msg.getFail_reason(),
                            msg.getExpire_date(),
                            msg.getApply_limit_text()));

                    break;
                case "32":
                    if (!isRecordActivity() && msg.getLinkMic() != null) {
                        LinkMicMessageInfo linkMicMessageInfo = msg.getLinkMic();
                        // Link-mic messages go to subclass hooks by status and launch type;
                        // several branches act only when the message uid is the current user.
                        switch (linkMicMessageInfo.getStatus()) {
                            case -4:
                                switch (linkMicMessageInfo.getHangup_type()) {
                                    case 1:
                                        if (linkMicMessageInfo.getLive_uid().equals("" + mApplication.mUserInfo.getUid())) {
                                            onGiftSkipped(msg);
                                        } else {
                                            onStickerHidden(msg);
                                        }
                                        break;
                                    case 2:
                                        if (linkMicMessageInfo.getUid().equals("" + mApplication.mUserInfo.getUid())) {
                                            onGiftDisplayed(msg);
                                        } else {
                                            onStickerHidden(msg);
                                        }
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            case -2:
                                switch (linkMicMessageInfo.getLaunch_type()) {
                                    case 1:
                                        onGiftCanceled(msg);
                                        break;
                                    case 2:
                                        if (linkMicMessageInfo.getUid().equals("" + mApplication.mUserInfo.getUid())) {
                                            onGiftQueued(msg);
                                        }
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            case -1:
                                switch (linkMicMessageInfo.getLaunch_type()) {
                                    case 1:
                                        onGiftHidden(msg);
                                        break;
                                    case 2:
                                        if (linkMicMessageInfo.getUid().equals("" + mApplication.mUserInfo.getUid())) {
                                            onStickerQueued(msg);
                                        }
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            case 0:
                                onGiftShow(msg, msg.getLinkMic().getLink_mic_type());
                                break;
                            case 1:
                                switch (linkMicMessageInfo.getLaunch_type()) {
                                    case 1:
                                        onGiftFinished(msg);
                                        break;
                                    case 2:
                                        if (linkMicMessageInfo.getUid().equals("" + mApplication.mUserInfo.getUid())) {
                                            onGiftUpdate(msg, linkMicMessageInfo.getLink_mic_type());
                                        }
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            case 2:
                                switch (linkMicMessageInfo.getLaunch_type()) {
                                    case 1:
                                        onGiftRejected(msg);
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            case 3:
                                if (linkMicMessageInfo.getUid().equals("" + mApplication.mUserInfo.getUid())) {
                                    // The current user's own status-3 message shows a floating
                                    // view; others go to onStickerShown.
                                    new FloatingView(this).show();
                                } else {
                                    onStickerShown(msg);
                                }
                                break;
                            case 8:
                                if (linkMicMessageInfo.getUid().equals("" + mApplication.mUserInfo.getUid())) {
                                    onGiftStarted(msg);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                    break;
                case "46":
                    if (isRecordActivity()) {
                        return;
                    }
                    if (anchorPkLayout != null) {
                        anchorPkLayout.setData(msg.getActivePkInfo());
                    }
                    break;
                case "48":
                    effectQueue.add(msg);
                    break;
                case "43":
                    if (isRecordActivity()) {
                        return;
                    } else {
                        // Saves the guardian, then updates the avatar and shows the message
                        // dialog.
                        guardianInfo = msg.getGuardianInfo();
                        showGuardianAvatar(msg.getGuardianInfo());
                        showGuardianDialog(msg.getGuardianInfo());
                    }
                    break;
                default:
                    break;
            }
        }
    }

    protected void joinChatRoom() {
        // 进入聊天室
        AppLogger.info("mNeteaseTid = " + liveId2);
        // Enters the chat room named by liveId2; the callback only logs.
        EnterChatRoomData data = new EnterChatRoomData(liveId2);
        NIMClient.getService(ChatRoomService.class).enterChatRoom(data).setCallback(new RequestCallback() {
            @Override
            public void onSuccess(Object o) {
                AppLogger.info("Nim enterChatroom onSuccess");
            }

            @Override
            public void onFailed(int code) {
                AppLogger.error("Nim enterChatroom onFailed = " + code);
                // Code 302 asks the user to log in again; other failures are only logged.
                if (code == 302)
                    ToastUtils.show(BaseLiveActivity.this, "数据接收异常，请重新登入", false);
            }

            @Override
            public void onException(Throwable throwable) {

            }
        });
    }

    protected void leaveChatRoom() {
        // 离开聊天室
        NIMClient.getService(ChatRoomService.class).exitChatRoom(liveId2);
    }


    protected String getInputText() {
        // Leading and trailing spaces are removed before use.
        return chatEditText.getText().toString().trim();
    }

    protected void addGiftCredits(int cnt, Gpmsg msg) {
        if (msg != null) {
            // Credits are per-gift credits times the number: 5 gifts worth 20 each add 100 to
            // anchorCredits when sent to this room's anchor. When the receiver is the current
            // user, per-gift gold times the number is added to the local balance.
            int credits = msg.getGiftToCredits() * msg.getGiftNumber();
            if (msg.getTo().equals(getLiveId())) {
                anchorCredits = anchorCredits + credits;
                setGoldCount(anchorCredits);
            }
            if (msg.getTo().equals(""
                    + mApplication.mUserInfo.getUid())) {
                int golds = msg.getGiftToGolds() * msg.getGiftNumber();
                mApplication.mUserInfo
                        .setGold(mApplication.mUserInfo.getGold()
                                + golds);
                refreshGoldViews();
            }
        }
    }

    protected void addRewardGold(Gpmsg msg) {
        // Only a type-41 message to the current user with a rewards total adds that total's gold
        // locally.
        if (msg != null && msg.getReceive_uid().equals("" + mApplication.mUserInfo.getUid())) {
            if (msg.getRewards_total() != null
                    && msg.getType().equals("41"))
            {
                mApplication.mUserInfo.setGold(
                        mApplication.mUserInfo.getGold() + msg.getRewards_total().getGold()
                );
                refreshGoldViews();
            }
        }

    }


    /**
     * Adds a type-16 line built from the user's own profile to local chat; nothing is sent.
     */
    protected void sendLotteryMessage() {
        Gpmsg msg = buildSelfMessage();
        msg.setType("16");
        addChatMessage(msg);
    }

    /**
     * The local type-15 line is added only when to_uid is this room.
     */
    public void sendJoinMessage(String to_uid) {
        if (getLiveId().equals(to_uid)) {
            Gpmsg msg = buildSelfMessage();
            msg.setType("15");
            addChatMessage(msg);
        }

    }


    /**
     * Adds a plain text line (text type 1) with no sender fields.
     */
    protected void addTextChat(String content) {
        Gpmsg msg = new Gpmsg();
        msg.setBody(content);
        currentChat = new LiveChat();
        currentChat.setTextType(1);
        currentChat.setGpmsg(msg);
        chatList.add(currentChat);
        AppLogger.info("mLiveChatList.size=" + chatList.size());
        refreshChatList();
    }

    protected void refreshChatList() {
        // Trimming stops as soon as auto-scroll turns off: 103 lines lose 3 from the head and
        // chatListOffset drops by 3.
        if (autoScrollEnabled) { // keep on bottom
            while (chatList.size() > 100 && autoScrollEnabled) {
                chatList.remove(0);
                chatListOffset--;
            }
            onlineCountText.setVisibility(View.GONE);
            chatAdapter2.notifyDataSetChanged();
            chatRecyclerView.scrollToPosition(chatAdapter2.getItemCount()); // auto scroll to the newest one
        } else { // do not keep on the newest message
            // refresh message count
            unreadCount++;
            onlineCountText.setVisibility(View.VISIBLE);
            onlineCountText.setText(unreadCount + "未读消息");
            chatAdapter2.notifyDataSetChanged();
            // 100 unread lines force a jump to the newest one and set isMuted.
            if (unreadCount >= 100) {
                autoScrollEnabled = true;
                isMuted = true;

                unreadCount = 0;
                onlineCountText.setVisibility(View.GONE);
                chatRecyclerView.scrollToPosition(chatAdapter2.getItemCount()); // auto scroll to the newest one
            }
        }
    }

    // true when called again within 500 ms of the last accepted call
    protected boolean isThrottled() {
        // Calls at 0, 300 and 600 ms give false, true, false, because only accepted calls move
        // lastEventTimeA.
        long curTime = System.currentTimeMillis();
        if (curTime - lastEventTimeA > 500) {
            lastEventTimeA = curTime;
            return false;
        }
        return true;
    }


    /**
     * 添加聊天消息
     *
     * @param msg
     */
    protected void addChatMessage(Gpmsg msg) {
        // Type 41 lines are shown only in the room whose anchor received the gift.
        if ("41".equals(msg.getType())) {
            if (!msg.getLiveUid().equals(getLiveId())) {
                return;
            }
        }
        String type = msg.getType();
        currentChat = new LiveChat();
        currentChat.setGpmsg(msg);

        int giftNumber = msg.getGiftNumber();
        // Gifts (type 4) and type 14 are always added and never fold.
        if ("4".equals(type) || "14".equals(type)) {
            currentChat.setGpmsg(msg);
            chatList.add(currentChat);
            refreshChatList();
        } else {
            if (msg.isFolding()) {
                long curTime = new Date().getTime();
                try {
                    // a folding message replaces the previous folding one if it came within a second
                    if ((curTime - lastFoldingTime) < 1000 && chatList.get(chatList.size() - 1).getGpmsg().isFolding()) {
                        chatList.remove(chatList.size() - 1);
                    }
                } catch (Exception e) {
                    AppLogger.logTagged("addListError", e.getMessage());
                }
                // Updated for every folding line, replaced or not, so a steady stream keeps
                // folding into one line.
                lastFoldingTime = curTime;
            }
            chatList.add(currentChat);
            refreshChatList();
        }
    }

    /**
     * 获取本人信息
     *
     * @return
     */
    protected Gpmsg buildSelfMessage() {
        // Template for the user's own messages: type 1 text addressed to this room and chat room,
        // carrying the user's profile fields.
        Gpmsg msg = new Gpmsg();
        msg.setNetease_to(liveId2);
        msg.setFrom("" + mApplication.mUserInfo.getUid());
        msg.setTo("" + getLiveId());
        msg.setType("1");// 文本聊天消息
        msg.setIcon(mApplication.mUserInfo
                .getMessageIcon());
        msg.setUid("" + mApplication.mUserInfo.getUid());
        msg.setNickName(mApplication.mUserInfo.getNickname());
        msg.setAvatar(mApplication.mUserInfo.getAvatar());
        msg.setRole_id("" + mApplication.mUserInfo.getRole_id());
        msg.setGrade("" + mApplication.mUserInfo.getGrade().getId());
        msg.setLevel("" + mApplication.mUserInfo.getGrade().getLv());
        msg.setMedal(mApplication.mUserInfo.getGrade().getMedal_image());
        msg.setUidx("" + mApplication.mUserInfo.getUidx());
        msg.setBeautiful(mApplication.mUserInfo.getIco().isBeautiful());
        // Guardian status is set only when a guardian is known.
        if (guardianInfo != null) {
            msg.setIs_guardian(mApplication.mUserInfo.getUid() == guardianInfo.getUid());
        }
        return msg;
    }

    /**
     * Text message from the own-profile template.
     */
    protected Gpmsg buildTextMessage(String body) {
        Gpmsg msg = buildSelfMessage();
        msg.setBody(body);
        return msg;
    }

    /**
     * Type 17 is the type dispatchMessage routes to the danmu lanes.
     */
    protected Gpmsg buildWarningMessage(String body) {
        Gpmsg msg = buildSelfMessage();
        msg.setBody(body);
        msg.setType("17");
        return msg;
    }

    /**
     * Gift message in the current user's name addressed to this room.
     */
    protected Gpmsg createGiftMsg(GiftInfo gift, int giftGift) {
        Gpmsg msg = new Gpmsg();
        msg.setFrom("" + mApplication.mUserInfo.getUid());
        msg.setTo("" + getLiveId());
        msg.setType("4");
        msg.setUid("" + mApplication.mUserInfo.getUid()); // 发送者的用户id
        msg.setNickName(mApplication.mUserInfo.getNickname()); // 发送者的昵称
        msg.setAvatar(mApplication.mUserInfo.getAvatar()); // 发送者的头像缩略图
        msg.setRole_id("" + mApplication.mUserInfo.getRole_id());
        msg.setIcon(mApplication.mUserInfo.getMessageIcon());
        msg.setGrade("" + mApplication.mUserInfo.getGrade().getId());
        msg.setLevel("" + mApplication.mUserInfo.getGrade().getLv());

        msg.setGiftId(gift.getId());
        msg.setGiftMode(gift.getMode());
        msg.setGiftImage(gift.getImage());
        msg.setGiftName(gift.getName());
        // A count of 0 or below is stored as 1.
        msg.setGiftNumber(giftGift > 0 ? giftGift : 1);// 实际礼物数量
        return msg;
    }

    /**
     * Sticker message in the current user's name; count is written onto the sticker before it is
     * attached.
     */
    protected Gpmsg createStickerMsg(StickerInfo sticker, int count) {
        Gpmsg msg = new Gpmsg();
        msg.setFrom("" + mApplication.mUserInfo.getUid());
        msg.setTo("" + getLiveId());
        msg.setType("4");
        msg.setUid("" + mApplication.mUserInfo.getUid()); // 发送者的用户id
        msg.setNickName(mApplication.mUserInfo.getNickname()); // 发送者的昵称
        msg.setAvatar(mApplication.mUserInfo.getAvatar()); // 发送者的头像缩略图
        msg.setRole_id("" + mApplication.mUserInfo.getRole_id());
        msg.setIcon(mApplication.mUserInfo.getMessageIcon());
        msg.setGrade("" + mApplication.mUserInfo.getGrade().getId());
        msg.setLevel("" + mApplication.mUserInfo.getGrade().getLv());
        sticker.setCount(count);
        msg.setStickerInfo(sticker);
        return msg;
    }

    /**
     * Like message carrying the praise count that type-11 handling adds to pendingReplayCount.
     */
    protected Gpmsg buildPraiseMessage(int praiseNum) {
        Gpmsg msg = buildSelfMessage();
        msg.setType("11"); // 点赞消息
        msg.setPraiseNum(praiseNum);
        return msg;
    }


    /**
     * Sends only while falseText is "False", so a type-12 mute stops likes.
     */
    protected void sendPraise(int praiseNum) {
        if ("False".equals(falseText)) {
            Gpmsg msg = buildPraiseMessage(praiseNum);
            MessageSender.send(msg, this);
        }
    }


    /****************************
     * send httpRequest methods *
     ****************************/
    public void followUser(int id, String followUid) {
        // Form body of key=value pairs built with addSome and sent without blocking; id is the
        // request id reported back to onDataRecv and onError.
        StringBuilder sb = new StringBuilder();
        sb.append("appsecret=").append("YOUR_APP_SECRET");
        addSome(sb, "uid", "" + self.getUid());
        addSome(sb, "follow_uid", followUid);
        addSome(sb, "live_uid", getLiveId());
        addSome(sb, "netease_tid", "" + liveId2);
        addSome(sb, "live", "1");
        sendDataNoBlock("user/add_follow", sb.toString(), id);
    }

    /**
     * fullAreaMode picks full-area (1) or room (0) danmu. On success the returned user replaces
     * the cached one, both balances are saved, and setChatMode(chatMode) refreshes the free count
     * in the hint.
     */
    public void sendDanmu(String textDanmu, String item_id) {
        RetrofitNetwork.retrofitAPI.create(API.UserApi.class).addDanmu(textDanmu, item_id, fullAreaMode ? 1 : 0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<BaseSelfModule>() {

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(BaseSelfModule danmuInstance) {
                handleResponse(danmuInstance);
            }

            private void handleResponse(BaseSelfModule danmuInstance) {

                if (isCorrectRet(danmuInstance)) {
                    mApplication.mUserInfo = danmuInstance.getSelf();
                    Prefs.putLong("user_gold",
                            mApplication.mUserInfo.getGold());
                    Prefs.putLong("user_free_gold", mApplication.mUserInfo.getFree_gold());
                    refreshGoldViews();
                    setChatMode(chatMode);
                }

            }

        });
    }

    // 增加管理员
    public void addManager(String uid) {
        // manage 1 adds the user as manager; the request is tagged 1013.
        StringBuilder sb = new StringBuilder();
        sb.append("appsecret=").append("YOUR_APP_SECRET");
        addSome(sb, "uid", "" + uid);
        addSome(sb, "live_uid", getLiveId());
        addSome(sb, "netease_tid", "" + liveId2);
        addSome(sb, "manage", "1");
        sendDataNoBlock("live/manage_user", sb.toString(), 1013);

    }

    // 删除管理员
    public void removeManager(String uid) {
        // manage 0 removes the manager role; the request is tagged 1014.
        StringBuilder sb = new StringBuilder();
        sb.append("appsecret=").append("YOUR_APP_SECRET");
        addSome(sb, "uid", "" + uid);
        addSome(sb, "live_uid", getLiveId());
        addSome(sb, "netease_tid", "" + liveId2);
        addSome(sb, "manage", "0");
        sendDataNoBlock("live/manage_user", sb.toString(), 1014);
    }

    public void fetchManagerList() {
        // Loads the manager list for this room, tagged 1015.
        StringBuilder sb = new StringBuilder();
        sb.append("appsecret=").append("YOUR_APP_SECRET");
        addSome(sb, "live_uid", "" + getLiveId());
        addSome(sb, "netease_tid", "" + liveId2);
        sendDataNoBlock("live/get_user_manage", sb.toString(), 1015);
    }

    public void unfollowUser(String followUid) {
        // Same form as followUser, sent to the unfollow endpoint with id 9.
        StringBuilder sb = new StringBuilder();
        sb.append("appsecret=").append("YOUR_APP_SECRET");
        addSome(sb, "uid", "" + self.getUid());
        addSome(sb, "follow_uid", "" + followUid);
        addSome(sb, "live_uid", getLiveId());
        addSome(sb, "netease_tid", "" + liveId2);
        addSome(sb, "live", "1");
        sendDataNoBlock("user/del_follow", sb.toString(), 9);
    }

    public void addToAdminSet(String uid) {
        // Adds only when absent, so the list holds each uid once.
        if (!isAdmin(uid)) adminIds.add(uid);
    }

    public void addToBannedSet(String uid) {
        if (!isBanned(uid)) bannedIds.add(uid);
    }

    public boolean isAdmin(String uid) {
        return adminIds.contains(uid);
    }

    public boolean isBanned(String uid) {
        return bannedIds.contains(uid);
    }


    /*********************
     * 红包相关
     ********************/

    public void fetchRedPacketInfo(Gpmsg msg) {
        // Grab request for one packet. A network error tells the layout the grab failed; a
        // response goes to the layout and then removes the packet locally.
        RetrofitNetwork.retrofitAPI.create(API.UserApi.class).getRedPocketInfo(msg.getRedpocketId(),
                msg.getUid(), msg.getLiveNickName(), msg.getRedpocketTid(), msg.getLiveUid())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<UserRedPacketModule>() {
                    @Override
                    public void onCompleted() {
                    }


                    @Override
                    public void onError(Throwable e) {
                        if (redPackageLayout != null) {
                            redPackageLayout.onGrabFailed();
                        }
                    }

                    @Override
                    public void onNext(UserRedPacketModule gpmsg) {
                        handleResponse(gpmsg);
                    }

                    public void handleResponse(UserRedPacketModule gpmsg) {
                        redPackageLayout.onGrabResult(gpmsg);
                        // The answered packet leaves the room's list as a "38" (grabbed) message takes it.
                        Gpmsg grabbed = new Gpmsg();
                        grabbed.setType("38");
                        // setTo(getLiveId()) lets the local type-38 message pass dispatchMessage's
                        // room filter; it has no id, so it is never taken for a repeat.
                        grabbed.setTo(getLiveId());
                        dispatchMessage(grabbed);
                        // The cached user is replaced only when the response carries one.
                        if (gpmsg.getSelf() != null) {
                            mApplication.mUserInfo = gpmsg.getSelf();
                        }
                    }
                });
    }

    /**
     * Code 9016 reports a failed grab to the packet layout; other codes only reach the base
     * handler.
     */
    @Override
    protected void onError(int id, int code) {
        super.onError(id, code);
        switch (code) {
            case 9016:
                redPackageLayout.onGrabFailed();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDataRecv(JSONObject obj, int id) {
    }

    /****************************
     * send httpRequest methods end*
     ****************************/

    // Polls every 500 ms on a background thread while the room is active and
    // flushes pending gifts and stickers that have waited over two seconds.
    protected void startLoop() {
        giftSubscription = Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> observer) {
                // Runs until isLooping turns false or the subscriber unsubscribes.
                while (isLooping) {
                    if (observer.isUnsubscribed()) {
                        return;
                    }
                    // Emits the display codes first, then checks the gift and sticker batches on
                    // the same worker thread. Both flush methods and both send methods are
                    // synchronized on this activity, so a batch is not changed mid-flush.
                    emitPendingAnimTypes(observer);
                    // More than 2000 ms since the last tap: taps at 0 and 1500 ms flush on the
                    // first poll after 3500 ms.
                    if (hasPendingGift && System.currentTimeMillis() - lastGiftTime > 2000) {
                        sendPendingGifts();
                    }
                    if (hasPendingSticker && System.currentTimeMillis() - lastStickerTime > 2000) {
                        sendPendingStickers();
                    }
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                observer.onCompleted();
            }
        }).subscribeOn(Schedulers.newThread()).onBackpressureDrop().observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Integer>() {
            @Override
            public void onNext(Integer integer) {
                handleAction(integer);
            }

            @Override
            public void onCompleted() {
                AppLogger.info("unsubscribe");
                unsubscribe();
            }

            @Override
            public void onError(Throwable e) {
            }
        });
    }

    /**
     * Clears the batch flag and reserved totals first. Video screens use the video endpoint and
     * refuse gifts to oneself; other screens send only when receiverUid is positive. The batch is
     * cleared at the end either way.
     */
    public synchronized void sendPendingGifts() {
        if (giftList != null && giftMap != null && (giftList.size() > 0 || giftMap.size() > 0)) {
            hasPendingGift = false;
            pendingGold = 0L;
            pendingFreeGold = 0L;
            if (isVideoMode()) {
                // Sending to oneself on a video screen is refused with a toast and no request.
                if (mApplication.mUserInfo.getUid() == getAnchorUserId()) {
                    showCustomToast("\u4e0d\u80fd\u7ed9\u81ea\u5df1\u9001\u793c\u7269\u54e6");
                } else {
                    RetrofitNetwork.retrofitAPI.create(API.UserApi.class)
                            .addDealingVideo(getLiveId(), "" + ((LiveVideoWatchActivity) this).getLiveInfo().getId(), buildGiftJson(giftMap, giftList))
                            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
                        @Override
                        public void onNext(Object result) {
                            onResult((BaseSelfModule) result);
                        }

                        @Override
                        public void onCompleted() {}

                        @Override
                        public void onError(Throwable e) {
                            Toast.makeText(BaseLiveActivity.this, e.getMessage(), 1).show();
                        }

                        // The server's user object replaces the cached one, and the balances are
                        // persisted. refreshGoldViews then shows server values rather than the locally
                        // reduced preview.
                        public void onResult(BaseSelfModule module) {
                            if (BaseLiveActivity.this.isCorrectRet(module)) {
                                BaseLiveActivity.this.mApplication.mUserInfo = module.getSelf();
                                BaseLiveActivity.this.mApplication.mUserInfo.setFree_gold(module.getSelf()
                                        .getFree_gold());
                                BaseLiveActivity.this.mApplication.mUserInfo.setGold(module.getSelf().getGold());
                                BaseLiveActivity.this.mApplication.mUserInfo.setGrade(module.getSelf().getGrade());
                                Prefs.putLong("user_gold", module.getSelf().getGold());
                                Prefs.putLong("user_free_gold", module.getSelf().getFree_gold());
                                BaseLiveActivity.this.refreshGoldViews();
                            }
                        }
                    });
                }
            } else if (receiverUid > 0) {
                RetrofitNetwork.retrofitAPI.create(API.UserApi.class)
                        .addDealingLive("" + mApplication.mUserInfo.getUid(), "" + receiverUid, getLiveId(), buildGiftJson(giftMap, giftList), fromBag)
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
                    @Override
                    public void onNext(Object result) {
                        onResult((BaseSelfModule) result);
                    }

                    @Override
                    public void onCompleted() {}

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(BaseLiveActivity.this, e.getMessage(), 1).show();
                    }

                    public void onResult(BaseSelfModule module) {
                        if (BaseLiveActivity.this.isCorrectRet(module)) {
                            BaseLiveActivity.this.mApplication.mUserInfo = module.getSelf();
                            BaseLiveActivity.this.mApplication.mUserInfo.setFree_gold(module.getSelf().getFree_gold());
                            BaseLiveActivity.this.mApplication.mUserInfo.setGold(module.getSelf().getGold());
                            BaseLiveActivity.this.mApplication.mUserInfo.setGrade(module.getSelf().getGrade());
                            Prefs.putLong("user_gold", module.getSelf().getGold());
                            Prefs.putLong("user_free_gold", module.getSelf().getFree_gold());
                            BaseLiveActivity.this.refreshGoldViews();
                        }
                    }
                });
            }
            // Resetting the receiver and bag flag makes the next sendGift start a fresh batch.
            fromBag = 0;
            receiverUid = 0;
            giftMap.clear();
            giftList.clear();
        }
    }

    public synchronized void sendPendingStickers() {
        // Same flow as sendPendingGifts for stickers, with no receiver check.
        if (stickerList != null && stickerMap != null && (stickerList.size() > 0 || stickerMap.size() > 0)) {
            hasPendingSticker = false;
            pendingStickerGold = 0L;
            RetrofitNetwork.retrofitAPI.create(API.UserApi.class).addDealingPaster(getLiveId(), buildStickerJson(stickerMap, stickerList)).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
                @Override
                public void onNext(Object result) {
                    onResult((BaseSelfModule) result);
                }

                @Override
                public void onCompleted() {}

                @Override
                public void onError(Throwable e) {
                    Toast.makeText(BaseLiveActivity.this, e.getMessage(), 1).show();
                }

                public void onResult(BaseSelfModule module) {
                    if (BaseLiveActivity.this.isCorrectRet(module)) {
                        BaseLiveActivity.this.mApplication.mUserInfo = module.getSelf();
                        BaseLiveActivity.this.mApplication.mUserInfo.setFree_gold(module.getSelf().getFree_gold());
                        BaseLiveActivity.this.mApplication.mUserInfo.setGold(module.getSelf().getGold());
                        BaseLiveActivity.this.mApplication.mUserInfo.setGrade(module.getSelf().getGrade());
                        Prefs.putLong("user_gold", module.getSelf().getGold());
                        Prefs.putLong("user_free_gold", module.getSelf().getFree_gold());
                        BaseLiveActivity.this.refreshGoldViews();
                    }
                }
            });
            stickerMap.clear();
            stickerList.clear();
        }
    }

    /**
     * Single-pair array: (12, 30) gives "[[12,30]]".
     */
    private String buildGiftPair(int giftId, int giftNumber) {
        return "[[" + giftId + "," + giftNumber + "]]";
    }

    // Builds "[[giftId,giftNumber],...]" from the merged single gifts and the batch gifts
    private String buildGiftJson(Map<Integer, Gpmsg> map, ArrayList<Gpmsg> list) {
        // A map entry {5: 3 gifts} and a list entry (7, 10) give "[[5,3],[7,10]]"; map entries
        // follow HashMap order.
        StringBuilder builder = new StringBuilder();
        builder.append("[");
        if (map != null && map.size() > 0) {
            for (Map.Entry<Integer, Gpmsg> entry : map.entrySet()) {
                int giftId = entry.getValue().getGiftId();
                int giftNumber = entry.getValue().getGiftNumber();
                builder.append("[");
                builder.append(giftId);
                builder.append(",");
                builder.append(giftNumber);
                builder.append("]");
                builder.append(",");
            }
        }
        if (list != null && list.size() > 0) {
            for (Gpmsg gpmsg : list) {
                int giftId = gpmsg.getGiftId();
                int giftNumber = gpmsg.getGiftNumber();
                builder.append("[");
                builder.append(giftId);
                builder.append(",");
                builder.append(giftNumber);
                builder.append("]");
                builder.append(",");
            }
        }
        // Drops the trailing comma; an empty batch keeps the lone "[" and returns "[]".
        if (builder.length() > 1) {
            builder.deleteCharAt(builder.length() - 1);
        }
        return builder.append("]").toString();
    }

    // Builds "[[stickerId,count],...]" from the merged single stickers and the batch stickers
    private String buildStickerJson(Map<Integer, Gpmsg> map, ArrayList<Gpmsg> list) {
        // Same layout as buildGiftJson, using the sticker id and count.
        StringBuilder builder = new StringBuilder();
        builder.append("[");
        if (map != null && map.size() > 0) {
            for (Map.Entry<Integer, Gpmsg> entry : map.entrySet()) {
                int id = entry.getValue().getStickerInfo().getId();
                int count = entry.getValue().getStickerInfo().getCount();
                builder.append("[");
                builder.append(id);
                builder.append(",");
                builder.append(count);
                builder.append("]");
                builder.append(",");
            }
        }
        if (list != null && list.size() > 0) {
            for (Gpmsg gpmsg : list) {
                int id = gpmsg.getStickerInfo().getId();
                int count = gpmsg.getStickerInfo().getCount();
                builder.append("[");
                builder.append(id);
                builder.append(",");
                builder.append(count);
                builder.append("]");
                builder.append(",");
            }
        }
        if (builder.length() > 1) {
            builder.deleteCharAt(builder.length() - 1);
        }
        return builder.append("]").toString();
    }

    /**
     * Writes the cached balances into whichever dialogs exist; dialogs not yet built are skipped.
     */
    public void refreshGoldViews() {
        if (giftListView != null) {
            giftListView.setGoldText("" + mApplication.mUserInfo.getGold());
            giftListView.setFreeGoldText("" + mApplication.mUserInfo.getFree_gold());
        }
        if (stickerDialog != null) {
            stickerDialog.setGoldText("" + mApplication.mUserInfo.getGold());
        }
    }

    public void dismissGiftDialog() {
        // A finishing activity does not dismiss, so no dismissal runs after finish.
        if (!isFinishing() && giftListView != null && giftListView.isShowing()) {
            giftListView.dismiss();
        }
    }

    public void dismissUserInfoDialog() {
        if (!isFinishing() && rechargeDialog != null && rechargeDialog.isShowing()) {
            rechargeDialog.dismiss();
        }
    }

    /**
     * Built once; later calls show the same prompt again.
     */
    public void showGoldShortDialog() {
        if (rechargeConfirmDialog == null) {
            rechargeConfirmDialog = new ConfirmDialog(this).builder()
                    .setMsg("\u91d1\u5e01\u4e0d\u8db3\uff0c\u662f\u5426\u53bb\u5145\u503c\uff1f")
                    .setPositiveButton("\u53bb\u5145\u503c", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BaseLiveActivity.this.dismissGiftDialog();
                    Intent intent = new Intent(BaseLiveActivity.this, RechargeActivity.class);
                    intent.putExtra("live_uid", StringUtils.toInt(BaseLiveActivity.this.getLiveId()));
                    BaseLiveActivity.this.startActivity(intent);
                }
            }).setNegativeButton("\u53d6\u6d88", new View.OnClickListener() {
                @Override
                public void onClick(View v) {}
            });
        }
        rechargeConfirmDialog.showDialog();
    }

    /**
     * Shows the recharge tip and closes the gift dialog, so the two do not overlap.
     */
    public void showRechargeTip(RechargeInfo common, RechargeInfo rechargeInfo) {
        if (floatView == null) {
            floatView = new FloatView(this);
        }
        floatView.setRechargeInfo(common, rechargeInfo);
        floatView.show();
        if (giftListView != null && giftListView.isShowing()) {
            giftListView.dismiss();
        }
    }

    /**
     * Text size unit 2 is COMPLEX_UNIT_SP, and -2 is WRAP_CONTENT for both sides.
     */
    protected TextView createTipView(int leftMargin, int topMargin, String tipMsg, int drawableId) {
        TextView tip = new TextView(this);
        tip.setText(tipMsg);
        tip.setTextColor(getResources().getColor(com.elvivio.boluobelle.R.color.live_publish_guide_color));
        tip.setTextSize(2, 13.0F);
        RelativeLayout.LayoutParams tipParams = new RelativeLayout.LayoutParams(-2, -2);
        tipParams.leftMargin = leftMargin;
        tipParams.topMargin = topMargin;
        tip.setBackgroundResource(drawableId);
        tip.setLayoutParams(tipParams);
        return tip;
    }

    /**
     * payType 1 and 2 start the two payment helpers with this room's id; any other value does
     * nothing.
     */
    public void startPay(int productId, int payType, int amount) {
        if (payType == 1) {
            AlipayHelper.pay(productId, amount, 0, 0, StringUtils.toInt(getLiveId()), this, 1);
        } else if (payType == 2) {
            WechatPayHelper.pay(productId, amount, 0, 0, StringUtils.toInt(getLiveId()), this);
        }
    }

    /**
     * An empty username means no bound phone, so the binding prompt appears.
     */
    public void checkBindPhone() {
        if (TextUtils.isEmpty(mApplication.mUserInfo.getUsername())) {
            new ConfirmDialog(this).builder()
                    .setMsg("\u4e3a\u4fdd\u8bc1\u60a8\u7684\u8d26\u53f7\u5b89\u5168\u8bf7\u7ed1\u5b9a\u624b\u673a")
                    .setPositiveButton("\u7ed1\u5b9a", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(BaseLiveActivity.this, BindPhoneActivity.class);
                    intent.putExtra("type", 1);
                    BaseLiveActivity.this.startActivity(intent);
                }
            }).setNegativeButton("\u53d6\u6d88", new View.OnClickListener() {
                @Override
                public void onClick(View v) {}
            }).showDialog();
        }
    }

    /**
     * Empty hooks for subclasses: sendGift, sendSticker and the guardian purchase call
     * onGoldNotEnough, and dispatchMessage calls the others for type-32 link-mic messages.
     */
    public void onGoldNotEnough() {}

    public void onGiftShow(Gpmsg gpmsg, int count) {}

    public void onGiftUpdate(Gpmsg gpmsg, int count) {}

    public void onGiftSkipped(Gpmsg gpmsg) {}

    public void onStickerHidden(Gpmsg gpmsg) {}

    public void onGiftDisplayed(Gpmsg gpmsg) {}

    public void onGiftCanceled(Gpmsg gpmsg) {}

    public void onGiftQueued(Gpmsg gpmsg) {}

    public void onGiftHidden(Gpmsg gpmsg) {}

    public void onStickerQueued(Gpmsg gpmsg) {}

    public void onGiftFinished(Gpmsg gpmsg) {}

    public void onGiftRejected(Gpmsg gpmsg) {}

    public void onStickerShown(Gpmsg gpmsg) {}

    public void onGiftStarted(Gpmsg gpmsg) {}

    /**
     * Reserves gold for the sticker batch; the check multiplies with a long. 200 gold times 3 with
     * 500 reserved and a 1000 balance is 1100 > 1000, so onGoldNotEnough is called and nothing is
     * queued.
     */
    public synchronized void sendSticker(StickerInfo info, int count) {
        if (pendingStickerGold + info.getFrom_gold() * 1L * count > mApplication.mUserInfo.getGold()) {
            onGoldNotEnough();
        } else {
            pendingStickerGold += info.getFrom_gold() * count;
            // The shown balance is the cached gold minus everything reserved.
            giftListView.setGoldText("" + (mApplication.mUserInfo.getGold() - pendingStickerGold));
            hasPendingSticker = true;
            // Single stickers are merged per id, batches are queued separately
            if (count == 1) {
                if (stickerMap.containsKey(info.getId())) {
                    int stickerCount = stickerMap.get(info.getId()).getStickerInfo().getCount();
                    stickerMap.get(info.getId()).getStickerInfo().setCount(stickerCount + count);
                } else {
                    Gpmsg gpmsg = createStickerMsg(info, count);
                    stickerMap.put(info.getId(), gpmsg);
                }
                Gpmsg gpmsg = stickerMap.get(info.getId());
                if (gpmsg != null) {
                    showSendPreview(info.getImage(), gpmsg.getStickerInfo().getCount());
                }
            } else if (count > 1) {
                Gpmsg gpmsg = createStickerMsg(info, count);
                stickerList.add(gpmsg);
                if (gpmsg != null) {
                    showSendPreview(info.getImage(), gpmsg.getStickerInfo().getCount());
                }
            }
            lastStickerTime = System.currentTimeMillis();
        }
    }

    /**
     * receiverUid and fromBag are overwritten on every call. Queued gifts are flushed first when
     * either changes, so each flush sends its gifts to one receiver with one bag flag.
     */
    public synchronized void sendGift(boolean isFromBag, int receiverUid, GiftInfo info, int count) {
        // Flushes the old batch before the receiver or bag flag changes, so each request carries
        // one receiver and one flag.
        if (hasPendingGift && (this.receiverUid != receiverUid || fromBag != (isFromBag ? 1 : 0))) {
            sendPendingGifts();
        }
        this.receiverUid = receiverUid;
        fromBag = isFromBag ? 1 : 0;
        // A count below 1 is treated as 1.
        if (count < 1) {
            count = 1;
        }
        if (info != null) {
            MobclickAgent.a(this, "live_player_gift", info.getName());
        }
        // Backpack gifts spend free_number instead of gold.
        if (isFromBag) {
            if (count > info.getFree_number()) {
                showCustomToast("\u60a8\u80cc\u5305\u91cc\u7684\u793c\u7269\u6570\u91cf\u4e0d\u8db3");
            } else {
                hasPendingGift = true;
                info.setFree_number(info.getFree_number() - count);
                // Digits in the label are stripped and the new count prepended: "12 left" with 3
                // sent becomes "9 left".
                Matcher matcher = Pattern.compile("[0-9]").matcher(info.getFrom_gold_text());
                if (matcher.find()) {
                    matcher.start();
                    matcher.end();
                    info.setFrom_gold_text(info.getFree_number() + matcher.replaceAll(""));
                }
                giftListView.refreshGiftGrid();
                if (count == 1) {
                    if (giftMap.containsKey(info.getId())) {
                        int giftNumber = giftMap.get(info.getId()).getGiftNumber();
                        giftMap.get(info.getId()).setGiftNumber(giftNumber + count);
                    } else {
                        Gpmsg gpmsg = createGiftMsg(info, count);
                        giftMap.put(info.getId(), gpmsg);
                    }
                    Gpmsg gpmsg = giftMap.get(info.getId());
                    if (gpmsg != null) {
                        showSendPreview(info.getImage(), gpmsg.getGiftNumber());
                    }
                } else if (count > 1) {
                    Gpmsg gpmsg = createGiftMsg(info, count);
                    giftList.add(gpmsg);
                    if (gpmsg != null) {
                        showSendPreview(info.getImage(), gpmsg.getGiftNumber());
                    }
                }
                lastGiftTime = System.currentTimeMillis();
            }
        } else if (info.getMode() == 10) {
            handGiftReceiverUid = receiverUid;
            dismissGiftDialog();
            handGiftDrawLayout.setGiftInfo(info);
            handGiftDrawLayout.setUrl(info.getImage(), info.getId());
        } else if (info.getMode() == 13) {
            showRedPacketDialog(info, count);
        } else if (info.getMode() == 15) {
            if (pendingFreeGold + info.getFrom_gold() * 1L * count > mApplication.mUserInfo.getFree_gold()) {
                showCustomToast("\u5575\u5575\u4e0d\u591f\u54af\uff0c\u5b8c\u6210\u4efb\u52a1\u53ef\u514d\u8d39\u83b7\u5f97\u3002\u4e5f\u53ef\u4ee5\u5145\u503c\u91d1\u5e01\u9001\u4e3b\u64ad\u793c\u7269\u54e6\uff5e");
            } else {
                pendingFreeGold += (long) (info.getFrom_gold() * count);
                giftListView.setFreeGoldText("" + (mApplication.mUserInfo.getFree_gold() - pendingFreeGold));
                hasPendingGift = true;
                if (count == 1) {
                    if (giftMap.containsKey(info.getId())) {
                        int giftNumber = giftMap.get(info.getId()).getGiftNumber();
                        giftMap.get(info.getId()).setGiftNumber(giftNumber + count);
                    } else {
                        Gpmsg gpmsg = createGiftMsg(info, count);
                        giftMap.put(info.getId(), gpmsg);
                    }
                    Gpmsg gpmsg = giftMap.get(info.getId());
                    if (gpmsg != null) {
                        showSendPreview(info.getImage(), gpmsg.getGiftNumber());
                    }
                } else if (count > 1) {
                    Gpmsg gpmsg = createGiftMsg(info, count);
                    giftList.add(gpmsg);
                    if (gpmsg != null) {
                        showSendPreview(info.getImage(), gpmsg.getGiftNumber());
                    }
                }
                lastGiftTime = System.currentTimeMillis();
            }
        } else if (pendingGold + info.getFrom_gold() * 1L * count > mApplication.mUserInfo.getGold()) {
            onGoldNotEnough();
        } else if (info.getMode() == 8) {
            showGiftDialog(info);
        } else {
            // With 100 reserved and a 50-gold gift sent twice, 200 is reserved and a 1000 balance
            // shows as 800.
            pendingGold += (long) (info.getFrom_gold() * count);
            giftListView.setGoldText("" + (mApplication.mUserInfo.getGold() - pendingGold));
            hasPendingGift = true;
            if (count == 1) {
                if (giftMap.containsKey(info.getId())) {
                    int giftNumber = giftMap.get(info.getId()).getGiftNumber();
                    giftMap.get(info.getId()).setGiftNumber(giftNumber + count);
                } else {
                    Gpmsg gpmsg = createGiftMsg(info, count);
                    giftMap.put(info.getId(), gpmsg);
                }
                Gpmsg gpmsg = giftMap.get(info.getId());
                if (gpmsg != null) {
                    showSendPreview(info.getImage(), gpmsg.getGiftNumber());
                }
            } else if (count > 1) {
                Gpmsg gpmsg = createGiftMsg(info, count);
                giftList.add(gpmsg);
                if (gpmsg != null) {
                    showSendPreview(info.getImage(), gpmsg.getGiftNumber());
                }
            }
            lastGiftTime = System.currentTimeMillis();
        }
    }

    /**
     * Closes the gift list and shows the gift animation dialog centred (gravity 17) at full width.
     */
    public void showGiftDialog(GiftInfo giftInfo) {
        giftListView.dismiss();
        GiftAnimDialog animDialog = new GiftAnimDialog(this, giftInfo);
        Window window = animDialog.getWindow();
        window.setGravity(17);
        window.setWindowAnimations(com.elvivio.boluobelle.R.style.dialogBroadCastAnim);
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = display.getWidth();
        window.setAttributes(lp);
        animDialog.show();
    }


    /**
     * Room id string, compared with message to and liveUid fields and sent with every room
     * request.
     */
    public abstract String getLiveId();


    /**
     * Builds a centred gift-times-count overlay in rootLayout that grows to 1.3, shrinks back
     * within 200 ms, fades out from 700 to 800 ms, then removes itself. onAnimationStart clears
     * rootLayout, so a new preview replaces one still showing.
     */
    public void showSendPreview(final String giftUrl, int giftCount) {
        if (isPaidLive()) ((LivePlayerActivity) this).showAnonymousGiftTip();
        final LinearLayout numberContainer = new LinearLayout(this);
        numberContainer.setOrientation(LinearLayout.HORIZONTAL);
        RelativeLayout.LayoutParams containerLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        containerLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        numberContainer.setLayoutParams(containerLp);
        final ImageView giftIcon = new ImageView(this);
        RelativeLayout.LayoutParams iconLp = new RelativeLayout.LayoutParams(dpToPx(80), dpToPx(80));
        iconLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        giftIcon.setLayoutParams(iconLp);
        Glide.with(this).load(giftUrl).diskCacheStrategy(DiskCacheStrategy.ALL).into(giftIcon);
        numberContainer.addView(giftIcon);
        ImageView xMark = new ImageView(this);
        xMark.setLayoutParams(new LinearLayout.LayoutParams(dpToPx(40), dpToPx(54)));
        xMark.setImageResource(R.drawable.ic_live_gift_anim_x);
        numberContainer.addView(xMark);
        drawNumberDigits(numberContainer, giftCount);
        ObjectAnimator dropAnim = ObjectAnimator.ofFloat(numberContainer, "scaleX", 1.0F, 1.3F);
        dropAnim.setDuration(100L);
        ObjectAnimator dropAnim2 = ObjectAnimator.ofFloat(numberContainer, "scaleY", 1.0F, 1.3F);
        dropAnim2.setDuration(100L);
        ObjectAnimator riseAnim = ObjectAnimator.ofFloat(numberContainer, "scaleX", 1.3F, 1.0F);
        riseAnim.setDuration(100L);
        riseAnim.setStartDelay(100L);
        ObjectAnimator riseAnim2 = ObjectAnimator.ofFloat(numberContainer, "scaleY", 1.3F, 1.0F);
        riseAnim2.setDuration(100L);
        riseAnim2.setStartDelay(100L);
        ObjectAnimator fadeAnim = ObjectAnimator.ofFloat(numberContainer, "alpha", 1.0F, 0.0F);
        fadeAnim.setDuration(100L);
        fadeAnim.setStartDelay(700L);
        AnimatorSet animSet = new AnimatorSet();
        animSet.setInterpolator(new LinearInterpolator());
        animSet.setTarget(numberContainer);
        animSet.playTogether(dropAnim, dropAnim2, riseAnim, riseAnim2, fadeAnim);
        animSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                ViewGroup parent = (ViewGroup) numberContainer.getParent();
                if (parent != null) {
                    parent.removeView(numberContainer);
                }
            }

            @Override
            public void onAnimationStart(Animator animator) {
                super.onAnimationStart(animator);
                rootLayout.removeAllViews();
                rootLayout.addView(numberContainer);
            }
        });
        animSet.start();
    }

    // Adds one digit image per decimal digit of number, most significant first
    private void drawNumberDigits(LinearLayout layout, int number) {
        // Same digit arithmetic as drawNumber with 40 by 54 dp digits, appending after the
        // existing children: 120 adds 1, 2, 0, and 0 adds none.
        RelativeLayout.LayoutParams digitParams = new RelativeLayout.LayoutParams(dpToPx(40), dpToPx(54));
        digitParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        int highestPlace = 1;
        int tmp = number;
        try {
            while (tmp > 0) {
                highestPlace *= 10;
                tmp = tmp / 10;
            }
            highestPlace /= 10;
            int remaining = number;
            while (highestPlace > 0) {
                int digit = remaining / highestPlace;
                ImageView digitView = new ImageView(this);
                digitView.setLayoutParams(digitParams);
                digitView.setImageResource(giftAnimFrames[digit]);
                layout.addView(digitView);
                remaining %= highestPlace;
                highestPlace /= 10;
            }
        } catch (Exception e) {
            ImageView d0 = new ImageView(this);
            d0.setLayoutParams(digitParams);
            ImageView d1 = new ImageView(this);
            d1.setLayoutParams(digitParams);
            ImageView d2 = new ImageView(this);
            d2.setLayoutParams(digitParams);
            ImageView d3 = new ImageView(this);
            d3.setLayoutParams(digitParams);
            ImageView d4 = new ImageView(this);
            d4.setLayoutParams(digitParams);
            if (number < 10) {
                d0.setImageResource(giftAnimFrames[number]);
                layout.addView(d0);
            } else if (number < 100) {
                d0.setImageResource(giftAnimFrames[number / 10]);
                d1.setImageResource(giftAnimFrames[number % 10]);
                layout.addView(d0);
                layout.addView(d1);
            } else if (number < 1000) {
                d0.setImageResource(giftAnimFrames[number / 100]);
                layout.addView(d0);
                d1.setImageResource(giftAnimFrames[number / 10 % 10]);
                layout.addView(d1);
                d2.setImageResource(giftAnimFrames[number % 10]);
                layout.addView(d2);
            } else if (number < 10000) {
                d0.setImageResource(giftAnimFrames[number / 1000]);
                layout.addView(d0);
                d1.setImageResource(giftAnimFrames[number / 100 % 10]);
                layout.addView(d1);
                d2.setImageResource(giftAnimFrames[number / 10 % 10]);
                layout.addView(d2);
                d3.setImageResource(giftAnimFrames[number % 10]);
                layout.addView(d3);
            } else {
                d0.setImageResource(giftAnimFrames[number / 10000]);
                layout.addView(d0);
                d1.setImageResource(giftAnimFrames[number / 1000 % 10]);
                layout.addView(d1);
                d2.setImageResource(giftAnimFrames[number / 100 % 10]);
                layout.addView(d2);
                d3.setImageResource(giftAnimFrames[number / 10 % 10]);
                layout.addView(d3);
                d4.setImageResource(giftAnimFrames[number % 10]);
                layout.addView(d4);
            }
        }
    }


    /**
     * Called for type-10 messages with action 3, with the message dateline and body.
     */
    protected abstract void uploadNextImage(String gpid, String fileUrl);


    /**
     * The dialog is skipped while the keyboard is up; while it shows, the chat bar is hidden and
     * its dismissal shows it again.
     */
    public void showShareDialog(String text) {
        if (giftLayout == null) {
            giftLayout = new LoadingDialog(mApplication, this, text);
            giftLayout.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    showBackground();
                }
            });
            Window dialogWindow = giftLayout.getWindow();
            dialogWindow.setGravity(Gravity.BOTTOM);
            dialogWindow.setWindowAnimations(R.style.dialogWindowAnim);
            Display display = getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams params = dialogWindow.getAttributes();
            params.width = display.getWidth() * 1;
            dialogWindow.setAttributes(params);
        }
        if (!inputFocused) {
            hideBackground();
            giftLayout.show();
        }
    }


    /**
     * Same as showShareDialog with styled text; the two share the same dialog field.
     */
    protected void showSpannableDialog(SpannableString text) {
        if (giftLayout == null) {
            giftLayout = new LoadingDialog(mApplication, this, text);
            giftLayout.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    showBackground();
                }
            });
            Window dialogWindow = giftLayout.getWindow();
            dialogWindow.setGravity(Gravity.BOTTOM);
            dialogWindow.setWindowAnimations(R.style.dialogWindowAnim);
            Display display = getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams params = dialogWindow.getAttributes();
            params.width = display.getWidth() * 1;
            dialogWindow.setAttributes(params);
        }
        if (!inputFocused) {
            hideBackground();
            giftLayout.show();
        }
    }


    /**
     * Default gift target for showGiftPanel, and the anchor uid on video screens.
     */
    public abstract BaseUserInfo checkApplicationCache();

    /**
     * Sends one gift straight away, outside the batch, with newlines stripped from the target; a
     * good response replaces the cached user and saves both balances.
     */
    public void addDealingGift(GiftInfo gift, String targetId) {
        RetrofitNetwork.retrofitAPI.create(API.UserApi.class).addDealingLive("" + mApplication.mUserInfo.getUid(), getLiveId(), "" + gift.getId(), 1, targetId.replaceAll("\n", ""))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseSelfModule>() {
                    @Override
                    public void onCompleted() {}

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(BaseLiveActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onNext(BaseSelfModule selfModule) {
                        updateSelf(selfModule);
                    }

                    private void updateSelf(BaseSelfModule self) {
                        if (isCorrectRet(self)) {
                            mApplication.mUserInfo = self.getSelf();
                            mApplication.mUserInfo.setFree_gold(self.getSelf().getFree_gold());
                            mApplication.mUserInfo.setGold(self.getSelf().getGold());
                            mApplication.mUserInfo.setGrade(self.getSelf().getGrade());
                            Prefs.putLong("user_gold", self.getSelf().getGold());
                            Prefs.putLong("user_free_gold", self.getSelf().getFree_gold());
                            refreshGoldViews();
                        }
                    }
                });
        hideSoftInput();
    }


    /**
     * showGiftPanel sets the default target only when it first builds the dialog, so the
     * chosen user is applied after it.
     */
    public void showGiftPanel(BaseUserInfo userInfo) {
        // The chosen user is applied after showGiftPanel, which sets the default target only when
        // it first builds the dialog.
        showGiftPanel();
        giftListView.setTargetUser(userInfo);
    }


    /**
     * Empty hook run before a mention is inserted.
     */
    public void onChatPanelHidden() {}

    //@某人
    public void mentionUser(BaseUserInfo baseUserInfo) {
        // Inserts an "@" mention with the user's nickname and uid into the input.
        onChatPanelHidden();
        chatEditText.addMention("@", baseUserInfo.getNickname(), baseUserInfo.getUid());
    }


    /**
     * Sends the drawn gift to the receiver saved when the panel opened; the count is the number of
     * points, so 25 points send "[[id,25]]". The receiver is reset as soon as the request starts.
     */
    public void sendDrawGift(int giftId, List<Point> pointList, int canvasWidth, int canvasHeight) {
        if (isPaidLive()) ((LivePlayerActivity) this).showAnonymousGiftTip();
        RetrofitNetwork.retrofitAPI.create(API.UserApi.class).addDrawGiftLive(
                "" + handGiftReceiverUid,
                "" + mApplication.mUserInfo.getUid(),
                getLiveId(),
                buildGiftPair(giftId, pointList.size()),
                buildDrawGiftJson(pointList, canvasWidth, canvasHeight)
        )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseSelfModule>() {
                    @Override
                    public void onCompleted() {}

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(BaseLiveActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onNext(BaseSelfModule selfModule) {
                        updateSelf(selfModule);
                    }

                    private void updateSelf(BaseSelfModule self) {
                        if (isCorrectRet(self)) {
                            mApplication.mUserInfo = self.getSelf();
                            mApplication.mUserInfo.setFree_gold(self.getSelf().getFree_gold());
                            mApplication.mUserInfo.setGold(self.getSelf().getGold());
                            mApplication.mUserInfo.setGrade(self.getSelf().getGrade());
                            Prefs.putLong("user_gold", self.getSelf().getGold());
                            Prefs.putLong("user_free_gold", self.getSelf().getFree_gold());
                            refreshGoldViews();
                        }
                    }
                });
        handGiftReceiverUid = 0;
    }

    /**
     * Serialises points and canvas size into the extension that showNextDrawGift parses on the
     * receiving side.
     */
    private String buildDrawGiftJson(List<Point> pointList, int canvasWidth, int canvasHeight) {
        DrawGiftInfo drawGift = new DrawGiftInfo(pointList, canvasWidth, canvasHeight);
        String json = gson.toJson(drawGift);
        return json;
    }


    public void startMagicBall() {
        magicBallView.start();
    }


    public void stopMagicBall() {
        magicBallView.stop();
    }


    public void shareLiveToWechatFriends() {
    }

    /**
     * Empty hook; the share prompt calls it with state 1003.
     */
    public void shareLive(int state) {}


    /**
     * Acts on rechargeCount: 1001 shows the next packet, 1003 closes the prompt, drops the saved
     * entry for the packet on screen, hides the icon if none remain and shows the next packet.
     */
    public void refreshRedPacket() {
        switch (rechargeCount) {
            case 1001:
                redPackageLayout.showNext((Gpmsg) null);
                break;
            case 1003:
                if (panelView != null && panelView.isOpen()) panelView.close();
                if (liveRedPackages != null && liveRedPackages.size() > 0) {
                    for (LiveRedPackageInfo packet : liveRedPackages) {
                        if (("" + packet.getId()).equals(redPackageLayout.getCurrentPacketId())) {
                            liveRedPackages.remove(packet);
                            if (liveRedPackages.size() <= 0) redPacketIcon.setVisibility(View.GONE);
                            break;
                        }
                    }
                }
                redPackageLayout.setVisibility(View.VISIBLE);
                redPackageLayout.showNext((Gpmsg) null);
                break;
        }
    }

    public void shareLiveToWeibo() {
    }

    public void shareLiveToQq() {
    }


    public void shareLiveToQzone() {
    }


    /**
     * Empty hook called after the record has been put in its queues.
     */
    public void onAnchorIncome(AnchorIncomeInfo income) {}

    /**
     * Called after a user card has been filled with a fresh profile.
     */
    protected abstract void onUserInfoUpdated(UserInfo userInfo);


    /**
     * Builds the gift dialog once with checkApplicationCache as target. Each showing resets the
     * panel and refreshes the balances, and nothing opens while the keyboard is up.
     */
    protected void showGiftPanel() {
        if (giftListView == null) {
            giftListView = new LiveGiftDialog(BaseLiveActivity.this, mApplication);
            giftListView.setTargetUser(checkApplicationCache());
            giftListView.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    showBackground();
                }
            });
            Window window = giftListView.getWindow();
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.dialogWindowAnim);
            Display display = getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = display.getWidth() * 1;
            window.setAttributes(params);
        }
        if (!inputFocused) {
            hideBackground();
            giftListView.resetPanel();
            refreshGoldViews();
            giftListView.show();
        }
    }

    /**
     * The chat bar comes back when a bottom dialog is dismissed.
     */
    protected void showBackground() {
        chatBottomBar.setVisibility(View.VISIBLE);
    }

    /**
     * INVISIBLE keeps the bar's space while a bottom dialog covers it.
     */
    protected void hideBackground() {
        chatBottomBar.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (sessionManager != null) sessionManager.close();
        // Clearing this ends the startTickLoop worker on its next pass.
        isFavorShowing = false;
        if (magicBallView != null) magicBallView.release();
        if (redPackageLayout != null) redPackageLayout.release();
        // Unsubscribing ends both poll workers, which check isUnsubscribed on every pass.
        if (bannerSubscription != null && !bannerSubscription.isUnsubscribed()) {
            bannerSubscription.unsubscribe();
            bannerSubscription = null;
        }
        if (giftSubscription != null && !giftSubscription.isUnsubscribed()) {
            giftSubscription.unsubscribe();
            giftSubscription = null;
        }
        // The listener is detached last, after both polls have stopped.
        unregisterMessageListener();
    }

    /**
     * true shows the common-word panel and closes the keyboard; false focuses the input, opens the
     * keyboard and hides the panel. On a LivePlayerActivity the chat bottom margin becomes 53 dp
     * when emojiLayout has no height, 365 dp otherwise, and 100 dp while typing.
     */
    public void setInputFocused(boolean isFocused) {
        if (isFocused) {
            if (chatEditText != null) chatEditText.clearFocus();
            isPopupShowing = false;
            commonWordsVisible = true;
            commonWordToggle.setBackgroundResource(R.drawable.show_keyborad);
            commonWordContainer.setVisibility(View.VISIBLE);
            if (inputFocused) {
                hideSoftInput();
                inputFocused = false;
            }
            if (this instanceof LivePlayerActivity) {
                // Posted so emojiLayout has been measured before its height is read.
                chatContainer.post(new Runnable() {
                    @Override
                    public void run() {
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) chatContainer.getLayoutParams();
                        params.bottomMargin = emojiLayout.getHeight() == 0 ? DensityUtils.dp2px(BaseLiveActivity.this, 53) : DensityUtils.dp2px(BaseLiveActivity.this, 365);
                        chatContainer.setLayoutParams(params);
                    }
                });
                chatContainer.invalidate();
            }
        } else {
            if (chatEditText != null) chatEditText.requestFocus();
            isPopupShowing = true;
            commonWordsVisible = false;
            commonWordToggle.setBackgroundResource(R.drawable.show_common);
            commonWordContainer.setVisibility(View.GONE);
            if (!inputFocused) {
                showSoftInput();
                inputFocused = true;
            }
            if (this instanceof LivePlayerActivity) {
                chatContainer.post(new Runnable() {
                    @Override
                    public void run() {
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) chatContainer.getLayoutParams();
                        params.bottomMargin = DensityUtils.dp2px(BaseLiveActivity.this, 100);
                        chatContainer.setLayoutParams(params);
                    }
                });
                chatContainer.invalidate();
            }
        }
    }

    /**
     * Counts type-33 packets among those waiting to open, under the list's own lock.
     */
    public int countCarJoins() {
        int count = 0;
        synchronized (carJoinQueue) {
            for (Gpmsg msg : carJoinQueue) {
                if (msg.getType().equals("33")) count++;
            }
        }
        return count;
    }
}
