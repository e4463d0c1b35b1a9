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

import rx.j;

public abstract class BaseLiveActivity extends BaseActivity {

    // --- Fields ---
    private static final String atMarker = "@";

    // Digit images used to draw the gift count
    protected static final int[] giftNumberDrawables = {com.elvivio.boluobelle.R.drawable.ic_live_gift_anim_0,
            com.elvivio.boluobelle.R.drawable.ic_live_gift_anim_1,
            com.elvivio.boluobelle.R.drawable.ic_live_gift_anim_2,
            com.elvivio.boluobelle.R.drawable.ic_live_gift_anim_3,
            com.elvivio.boluobelle.R.drawable.ic_live_gift_anim_4,
            com.elvivio.boluobelle.R.drawable.ic_live_gift_anim_5,
            com.elvivio.boluobelle.R.drawable.ic_live_gift_anim_6,
            com.elvivio.boluobelle.R.drawable.ic_live_gift_anim_7,
            com.elvivio.boluobelle.R.drawable.ic_live_gift_anim_8,
            com.elvivio.boluobelle.R.drawable.ic_live_gift_anim_9};

    /**
     * Left null until a subclass or caller sets them. The room title, notice and id start as empty
     * strings instead.
     */
    public String liveId;
    public String liveCoverUrl;
    public String anchorName;
    public String anchorAvatarUrl;
    public String roomTitle = "";
    public String roomNotice = "";
    public String roomId = "";

    private List<String> adminIds;
    private List<String> bannedIds;

    /**
     * Callback interface for share actions
     */
    public interface Callback {
        void onAction();
    }
    /**
     * May stay null. Both share listeners check it and call it only after a successful share.
     */
    protected Callback shareCallback;

    // ============================================================
    // Inner Classes
    // ============================================================

    /**
     * Counts up the gift number shown while the animation repeats
     */
    class GiftNumberAnimListener implements com.nineoldandroids.a.a_2.a_3 {
        private LinearLayout container;
        private Gpmsg gift;
        private int perStepCount;
        /**
         * Starts at 1 so that the first count drawn is perStepCount rather than 0. Only d advances
         * it.
         */
        private int animStep = 1;

        public GiftNumberAnimListener(LinearLayout indicator, Gpmsg msg, int perStepCount) {
            this.container = indicator;
            this.gift = msg;
            this.perStepCount = perStepCount;
        }

        @Override
        public void a(com.nineoldandroids.a.a_2 animation) {
            container.setVisibility(View.VISIBLE);
            // Runs before any step is counted, so animStep is still 1 and the first draw shows one
            // step's worth. For mode 10 the whole gift total is drawn at once instead.
            drawNumber(container, gift.getGiftMode() == 10 ?
                    gift.getGiftNumber() :
                    gift.getGiftNumber() < animStep * perStepCount ?
                            gift.getGiftNumber() :
                            animStep * perStepCount);
        }

        /**
         * Moves on one step and draws the running count, capped at the gift total. For example,
         * with a total of 25 and perStepCount 10, the first draw shows 10 and later calls show 20,
         * then 25, then 25 for every call after that. Mode 10 is not checked here.
         */
        @Override
        public void d(com.nineoldandroids.a.a_2 animation) {
            animStep++;
            drawNumber(container, gift.getGiftNumber() < animStep * perStepCount ?
                    gift.getGiftNumber() :
                    animStep * perStepCount);
        }

        @Override
        public void c(com.nineoldandroids.a.a_2 animation) {}

        @Override
        public void b(com.nineoldandroids.a.a_2 animation) {}
    }

    /**
     * Opens the user whose id is stored in the clicked view's tag
     */
    class TagClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The tag must hold a user id as a decimal string. A missing tag, a non-numeric tag or
            // an out-of-range number throws here and is swallowed, so the click does nothing.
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

    protected View firstAnimView;
    protected View bottomBar;
    protected CircleImageView avatarView;
    protected TextView nameText;
    protected TextView countText;
    protected TextView titleText;
    protected TextView timeText;
    protected GuardianSimpleInfo guardianInfo;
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

    protected TextView onlineCountText;
    protected TextView timeText2;
    protected LinearLayout chatContainer;
    protected FrameLayout danmuContainer;
    protected FrameLayout effectContainer;
    protected FrameLayout giftContainer;
    protected FrameLayout avatarContainer;

    // Chat input
    protected AtEditText editText;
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
    public boolean isDanmuEnabled;
    public boolean isGiftEnabled;
    public boolean isRedPacketEnabled;

    // Dialogs
    protected LiveGiftDialog giftListView;
    protected LiveStickerDialog stickerDialog;
    protected LiveRedPacketDialog redPacketDialog;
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

    public LiveUserInfoDialog rechargeDialog;

    // Guardian dialogs
    public GuardianDialog guardDialog;
    public GuardianMessageDialog guardianDialog;

    // Family chat
    protected RecyclerView chatRecycler;
    protected LiveFamilyAdapter chatAdapter;
    protected LiveFamilyInfo familyInfo;

    protected RecyclerView chatRecyclerView;
    protected LiveChatAdapter chatAdapter2;

    // Bottom toolbar
    protected Button sendButton;
    protected LinearLayout emojiLayout;
    protected LinearLayout bottomContainer;
    protected TextView sendText;
    protected TextView goldText;

    protected long enterTimeMs;
    protected long lastSendTime;
    protected int chatMode;
    protected long lastFoldingTime;
    protected TextView[] chatStateViews;
    private ArrayList<String> commonWords;
    protected boolean isMuted;
    protected boolean isSideVisible;
    /**
     * Starts out true, so the timer counts as running until something clears it.
     */
    private boolean isTimerRunning = true;
    public boolean isLiveReady;

    // ============================================================
    // Mode/State Constants
    // ============================================================

    protected final int defaultChatMode = 8;
    protected long freeDanmuStartTime;
    protected long freeDanmuInterval;
    protected boolean freeDanmuEnabled = false;
    protected int unreadCount;
    protected int chatListOffset;
    protected int scrollState;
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

    private long lastMsgTimeA = 0;
    private long lastMsgTimeB = 0;
    private long lastMsgTimeC = 0;
    /**
     * Maps and lists are created with the activity and are never null, so callers can add to them
     * without a null check.
     */
    private Map<Integer, Gpmsg> giftMessageMap = new HashMap<Integer, Gpmsg>();

    private ArrayList<Gpmsg> giftMessageList = new ArrayList<>();
    private Map<Integer, Gpmsg> guardMessageMap = new HashMap<Integer, Gpmsg>();
    private ArrayList<Gpmsg> guardMessageList = new ArrayList<>();
    private long guardianCheckTime = 0;
    private boolean guardianCheckEnabled = false;

    private long lastPlayTime = 0;
    private boolean hasPendingStickers = false;
    private int giftPayMode = 0;

    protected long lastBubbleTime;

    protected final int stateIdle = 0;
    protected final int stateLoading = 1;
    protected final int liveMode = 2;
    /**
     * These queues are created empty with the activity, so code that reads them can rely on them
     * not being null.
     */
    protected ArrayList<LiveFamilyUserInfo> familyUserList = new ArrayList();
    protected LiveChat currentChat = new LiveChat();
    protected List<LiveRedPackageInfo> liveRedPackages = new ArrayList();
    protected List<String> blockedNames = new ArrayList();
    protected ArrayList<LiveChat> chatList = new ArrayList();
    protected List<Gpmsg> giftQueue = new ArrayList();
    protected List<Gpmsg> carQueue = new ArrayList();
    protected List<Gpmsg> danmuMsgs = new ArrayList();
    protected List<Gpmsg> bubbleQueue = new ArrayList();
    protected List<Gpmsg> beautifulMsgs = new ArrayList();
    protected List<Gpmsg> liveNoticeMsgs = new ArrayList();
    protected List<Gpmsg> chatMsgs = new ArrayList();
    protected List<Gpmsg> effectQueue = new ArrayList();
    protected List<Gpmsg> effectQueue2 = new ArrayList();
    protected List<Gpmsg> delayedGiftQueue = new ArrayList();
    protected List<LiveUserInfo> userList = new ArrayList();
    protected List<String> nameList= new ArrayList();
    protected List<Gpmsg> broadcastQueue = new ArrayList();
    protected List<Gpmsg> fireGiftQueue = new ArrayList();
    protected List<Gpmsg> carJoinQueue = new ArrayList();
    protected List<Gpmsg> airJoinQueue = new ArrayList();
    protected List<Gpmsg> giftAnimQueue = new ArrayList();
    protected List<RewardGiftInfo> rewardGiftQueue = new ArrayList();
    protected List<Gpmsg> anchorQueue = new ArrayList();
    protected List<Gpmsg> bannerQueue = new ArrayList();
    protected List<Gpmsg> carTwoQueue = new ArrayList();
    protected List<Gpmsg> carThreeQueue = new ArrayList();
    protected List<Gpmsg> airPlaneQueue = new ArrayList();
    protected List<Gpmsg> carQueue2 = new ArrayList();
    protected List<Gpmsg> airQueue = new ArrayList();
    protected List<Gpmsg> handGiftQueue = new ArrayList();
    protected List<Gpmsg> level5Msgs = new ArrayList();
    protected List<Gpmsg> ballMsgs = new ArrayList();
    protected List<AnchorIncomeInfo> anchorIncomeQueue1 = new ArrayList();
    protected List<AnchorIncomeInfo> anchorIncomeQueue2 = new ArrayList();
    protected List<AnchorIncomeInfo> anchorIncomeQueue3 = new ArrayList();
    /**
     * Starts as an empty object, not null, so its fields can be read before any grade data has
     * been loaded.
     */
    public UserGradeInfo userGrade = new UserGradeInfo();
    public String userGradeText = "";
    public Map<String, AnimConfig> animConfigCache = new HashMap();

    protected int displayHeight = 0;
    protected int displayWidth = 0;
    protected int navBarHeight = 0;
    // Subscriptions
    protected j giftSubscription;
    protected j bannerSubscription;
    protected long lastTapTime = 0;
    protected int pendingReplayCount = 0;
    protected String falseText = "False";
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

    protected boolean isFavorShowing = true;
    protected SessionManager sessionManager;

    // --- Features Flags ---
    protected boolean autoRefreshFlag = true;
    protected boolean commonWordsVisible = true;
    protected boolean isPopupShowing;
    protected int rechargeCount;

    public int maxTabCount = 5;

    /**
     * Default price, replaced in onCreate when the preloaded setting is positive.
     */
    protected int danmuGold = 20;
    /**
     * Default price for the full-area danmu, replaced in onCreate when the preloaded setting is
     * positive.
     */
    protected int fullDanmuPrice = 8888;
    protected boolean fullAreaMode = false;
    protected boolean danmuInputMode = false;

    public int selectedTab = 0;
    private ActionSheetDialog actionSheet = null;
    public boolean carQueueBusy = false;
    private long lastEventTimeA = 0;
    private long lastEventTimeB = 0;
    private long lastEventTimeC = 0;
    private long lastCarTime = 0;
    private AnimatorEventInfo enterEvent = new AnimatorEventInfo();
    private AnimatorEventInfo exitEvent = new AnimatorEventInfo();

    protected ArrayList<RechargeInfo> rechargeList;
    /**
     * One shared instance is enough because the user id is read from each clicked view's tag at
     * click time.
     */
    private TagClickListener giftClickListener = new TagClickListener();
    private CommonWordAdapter commonWordAdapter;
    private int commonWordPosition;
    private String lastSendMessage;
    private long lastActionTime;

    // ============================================================
    // Share Listeners
    // ============================================================

    protected IUiListener shareListenerQQ = new IUiListener() {
        @Override
        public void onComplete(Object obj) {
            ToastUtils.show(BaseLiveActivity.this, "\u5206\u4eab\u6210\u529f");
            // Only a completed share runs the callback. The error and cancel paths below only show
            // a toast.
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
     * Behaves the same as shareListenerQQ; it is kept as a separate instance for the Qzone share.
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered after super.onCreate, so the base activity is set up before messages can
        // arrive.
        registerMessageListener();
        // Both values fall back to 0 when they have not been stored yet, so code that uses them
        // must cope with a zero size.
        displayHeight = Prefs.getInt("display_height", 0);
        displayWidth = Prefs.getInt("display_width", 0);
        // Server settings replace the built-in prices only when they are positive. A value of zero
        // or less keeps the defaults of 20 and 8888.
        if (mApplication.mPreload.getSetting().getDanmu_gold() > 0) {
            danmuGold = mApplication.mPreload.getSetting().getDanmu_gold();
        }
        if (mApplication.mPreload.getSetting().getOverall_danmu_gold() > 0) {
            fullDanmuPrice = mApplication.mPreload.getSetting().getOverall_danmu_gold();
        }
        // These lists exist only from this point on, so they are null if anything reads them
        // before onCreate.
        adminIds = new ArrayList<String>();
        bannedIds = new ArrayList<>();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Subclasses get their live-room resume hook after the base activity has resumed.
        onLiveResume();
    }

    /**
     * Binds the magic ball layout
     */
    protected void initMagicBall() {
        // findViewById returns null if the current content view has no view with this id, so call
        // this only after the layout holding the magic ball has been set.
        magicBallView = (MagicBallLayout) findViewById(com.elvivio.boluobelle.R.id.magic_ball_layout);
    }
}
