/*
 * Base screen for live rooms: it binds the overlay views for gifts, bullet comments, car and plane
 * entrances, level-ups and large gift animations, and decides when each may play. Incoming
 * messages wait in the many `Gpmsg` lists. `emitPendingAnimTypes` polls those lists and emits an
 * integer code for each one that has work and whose target view is idle. `showNextGiftAnim2` and
 * `playNextPreciousGift` take queue heads into free views. The `init*` methods must run before
 * these, and `initCarAnimLayouts` must run before `initPreciousGiftLayout`. `setChatMode` switches
 * the input bar between normal chat, room danmu and full-area danmu.
 */
package com.elvivio.boluobelle;

import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.nineoldandroids.animation.Animator;
import com.elvivio.boluobelle.activity.LivePublishActivity;
import com.elvivio.boluobelle.entity.AnchorIncomeInfo;
import com.elvivio.boluobelle.entity.AnimatorEventInfo;
import com.elvivio.boluobelle.entity.Gpmsg;
import com.elvivio.boluobelle.entity.RewardGiftInfo;
import com.elvivio.boluobelle.widget.AirPlaneJoinLayout;
import com.elvivio.boluobelle.widget.AnchorIncomeLayout;
import com.elvivio.boluobelle.widget.AtEditText;
import com.elvivio.boluobelle.widget.Car2AnimLayout;
import com.elvivio.boluobelle.widget.CarAnimLayout;
import com.elvivio.boluobelle.widget.CarJoinOneLayout;
import com.elvivio.boluobelle.widget.CarJoinThreeLayout;
import com.elvivio.boluobelle.widget.CarJoinTwoLayout;
import com.elvivio.boluobelle.widget.DanmuLayout;
import com.elvivio.boluobelle.widget.EffectLayout;
import com.elvivio.boluobelle.widget.ErnieLayout;
import com.elvivio.boluobelle.widget.GiftAnimTextLayout;
import com.elvivio.boluobelle.widget.HandGiftDrawLayout;
import com.elvivio.boluobelle.widget.HandGiftShowLayout;
import com.elvivio.boluobelle.widget.LevelUpThemeLayout;
import com.elvivio.boluobelle.widget.MagicBallFullBroadcastingLayout;
import com.elvivio.boluobelle.widget.PlaneAnimLayout;
import com.elvivio.boluobelle.widget.PreciousGiftInfoLayout;
import com.elvivio.boluobelle.widget.RedPackageLayout;
import com.elvivio.boluobelle.widget.RewardAnimTextLayout;
import com.elvivio.boluobelle.widget.RewardGiftLayout;
import com.elvivio.boluobelle.widget.RewardOtherGiftLayout;
import com.elvivio.boluobelle.widget.SpecialEffectLayout;
import com.elvivio.boluobelle.widget.VenusAnimLayout;
import com.elvivio.boluobelle.widget.YachtAnimLayout;
import java.util.List;

import rx.i;

public abstract class BaseLiveActivity extends BaseActivity {

    protected View firstAnimView;
    protected View bottomBar;
    protected ImageView avatarImage, bottomIconView;
    protected TextView titleText, countText;
    protected TextView nameText, timeText;
    protected LinearLayout giftNumContainer;
    protected LinearLayout bottomCarContainer;
    /**
     * Digit renderers for the two gift slots; `initGiftAnimViews` gives both the same placeholder
     * and digit sizes.
     */
    protected ErnieLayout ernieLeft, ernieRight;
    protected ImageView fireImage, badgeView, badgeIcon, levelUpImage, carJoinAnimView;
    /**
     * Current input mode, set only through `setChatMode` and holding the same 0, 1 or 2 values as
     * the constants declared below.
     */
    protected int chatMode;
    protected AnchorIncomeLayout anchorIncomeView;
    protected AtEditText chatEditText;
    /**
     * Tab views indexed by chat mode. `setChatMode` colours index `mode` blue and the rest grey,
     * so the array order must match the mode numbers.
     */
    protected TextView[] chatModeTabs;
    /**
     * Millisecond values compared against `System.currentTimeMillis()` in `emitPendingAnimTypes`
     * to decide when code 21 is emitted.
     */
    protected long freeDanmuStartTime, freeDanmuInterval;
    /**
     * True once the chat input has been given focus; `setChatMode` reads it to avoid requesting
     * focus twice and to decide whether common words show.
     */
    public boolean inputFocused;
    protected CarJoinOneLayout carJoinOneView;
    protected CarJoinTwoLayout carJoinTwoView;
    protected CarJoinThreeLayout carJoinThreeView;
    protected AirPlaneJoinLayout airPlaneJoinView;
    protected RewardGiftLayout rewardGiftLayout1, rewardGiftLayout2;
    protected RewardOtherGiftLayout rewardOtherLayout1, rewardOtherLayout2;
    protected Car2AnimLayout car2AnimLayout;
    protected CarAnimLayout carAnimLayout;
    protected PlaneAnimLayout planeAnimLayout;
    protected VenusAnimLayout venusAnimLayout;
    protected YachtAnimLayout yachtAnimLayout;
    protected RedPackageLayout redPackageLayout;
    protected DanmuLayout danmuLayout1, danmuLayout2, danmuLayout3;
    protected LevelUpThemeLayout levelUpThemeLayout, levelUpThemeLayout2, levelUpThemeAltView;
    protected EffectLayout effectLayout;
    protected SpecialEffectLayout specialEffectLayout;
    protected MagicBallFullBroadcastingLayout magicBallBroadcastLayout;
    protected HandGiftShowLayout handGiftLayout;
    protected PreciousGiftInfoLayout preciousGiftView;
    /**
     * Millisecond timestamp; `emitPendingAnimTypes` waits at least 800 ms after it before
     * consuming one `pendingReplayCount`.
     */
    protected long lastBubbleTime;
    protected LinearLayout commonWordContainer;
    protected Button commonWordToggle;
    protected TextView goldTextView;
    protected HandGiftDrawLayout handGiftDrawLayout;
    protected RelativeLayout rootLayout;
    /**
     * Mode values accepted by `setChatMode`, which also uses them as indices into `chatModeTabs`.
     */
    protected final int chatModeNormal = 0, chatModeRoomDanmu = 1, chatModeFullDanmu = 2;
    protected int giftCount;
    protected int danmuGold;
    protected int fullDanmuPrice;
    protected boolean fullAreaMode;
    protected boolean danmuInputMode;
    protected GiftAnimTextLayout giftAnimTextLayout;
    protected RewardAnimTextLayout rewardAnimTextLayout;
    /**
     * `giftQueue`, `airQueue`, `ballMsgs` and the three anchor income queues are dereferenced in
     * `emitPendingAnimTypes` without a null check, so they must be created before it is first
     * called; the other lists are null-checked there.
     */
    protected List<Gpmsg> giftQueue, carQueue, danmuMsgs;
    protected List<Gpmsg> bubbleQueue, beautifulMsgs, liveNoticeMsgs, chatMsgs, effectQueue, effectQueue2, delayedGiftQueue, broadcastQueue;
    protected List<Gpmsg> fireGiftQueue, carJoinQueue, airJoinQueue, giftAnimQueue;
    protected List<RewardGiftInfo> rewardGiftQueue;
    protected List<Gpmsg> anchorQueue, airQueue, handGiftQueue, level5Msgs, ballMsgs;
    protected List<AnchorIncomeInfo> anchorIncomeQueue1, anchorIncomeQueue2, anchorIncomeQueue3;
    protected boolean freeDanmuEnabled;
    /**
     * Number of code-1 signals still owed; each emission in `emitPendingAnimTypes` lowers it by
     * one.
     */
    protected int pendingReplayCount;
    private TagClickListener giftViewClickListener;
    /**
     * Passed to `playGiftAnimation` by `showNextGiftAnim2`, `enterEvent` for the upper slot and
     * `exitEvent` for the lower slot.
     */
    private AnimatorEventInfo enterEvent, exitEvent;

    // 礼物数字动画：每次重复时按步长累加显示的数量
    class GiftNumberAnimListener implements Animator.AnimatorListener {
        private LinearLayout container;
        private Gpmsg gift;
        private int step = 1;
        private int perStep;

        public GiftNumberAnimListener(LinearLayout container, Gpmsg gift, int count) {
            this.container = container;
            this.gift = gift;
            this.perStep = count;
        }

        @Override
        public void onAnimationCancel(Animator anim) {
        }

        @Override
        public void onAnimationEnd(Animator anim) {
        }

        @Override
        public void onAnimationRepeat(Animator anim) {
            // Increment before drawing, so the first repeat shows the second step rather than the
            // first again.
            this.step++;
            BaseLiveActivity.this.drawNumber(this.container,
                    this.gift.getGiftNumber() < this.step * this.perStep ? this.gift.getGiftNumber() : this.step * this.perStep);
        }

        @Override
        public void onAnimationStart(Animator anim) {
            // The container is made visible only when the animation starts, so it stays hidden
            // during any start delay.
            this.container.setVisibility(View.VISIBLE);
            // Gift mode 10 skips the stepping and shows the full number at once; other modes start
            // at `min(giftNumber, perStep)`.
            BaseLiveActivity.this.drawNumber(this.container,
                    this.gift.getGiftMode() == 10 ? this.gift.getGiftNumber()
                            : (this.gift.getGiftNumber() < this.step * this.perStep
                                    ? this.gift.getGiftNumber() : this.step * this.perStep));
        }
    }

    // ======================== 礼物动画视图初始化 ========================
    protected void initGiftAnimViews() {
        firstAnimView = findViewById(R.id.layout_anim1);
        avatarImage = (ImageView) firstAnimView.findViewById(R.id.iv_live_gift);
        titleText = (TextView) firstAnimView.findViewById(R.id.tv_user_name);
        nameText = (TextView) firstAnimView.findViewById(R.id.tv_gift_text);
        giftNumContainer = (LinearLayout) firstAnimView.findViewById(R.id.linear_gift_num);
        ernieLeft = (ErnieLayout) firstAnimView.findViewById(R.id.gift_ernie_layout);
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

        firstAnimView.setOnClickListener(giftViewClickListener);
        bottomBar.setOnClickListener(giftViewClickListener);
        // INVISIBLE rather than GONE, because `showNextGiftAnim2` treats a slot as free only when
        // its visibility equals INVISIBLE exactly.
        firstAnimView.setVisibility(View.INVISIBLE);
        bottomBar.setVisibility(View.INVISIBLE);
    }

    public void onLiveInfoUpdated() {
    }

    public void onRoomClosed() {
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
        carJoinAnimView = (ImageView) findViewById(R.id.car_join_anim);
    }

    protected void initLevelUpLayouts() {
        levelUpImage = (ImageView) findViewById(R.id.iv_level_up);
        levelUpThemeLayout = (LevelUpThemeLayout) findViewById(R.id.level_up_theme_layout1);
        levelUpThemeLayout2 = (LevelUpThemeLayout) findViewById(R.id.level_up_theme_layout2);
        levelUpThemeAltView = (LevelUpThemeLayout) findViewById(R.id.level_up_theme_layout3);
    }

    /**
     * Shares one info panel among all the large gift layouts. `initCarAnimLayouts` must have run
     * first, otherwise these six layout fields are still null and the setter calls throw.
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
        if (giftQueue.size() > 0) {
            if (firstAnimView.getVisibility() == View.INVISIBLE) {
                firstAnimView.setVisibility(View.VISIBLE);
                // The sender uid is stored as the tag, so the slot can later be matched to the
                // user who sent the gift.
                firstAnimView.setTag(giftQueue.get(0).getUid());
                com.bumptech.glide.l.a(this).a(giftQueue.get(0).getGiftImage()).a(DiskCacheStrategy.ALL).a(avatarImage);
                titleText.setText(giftQueue.get(0).getNickName());
                // Type "41" shows "送给" plus the receiver's nickname instead of the gift name. The
                // yellow span starts at index 2, so only the nickname after the two-character
                // prefix is coloured.
                if (giftQueue.get(0).getType().equals("41")) {
                    SpannableString sp = new SpannableString("送给" + giftQueue.get(0).getReceive_nickName());
                    sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_color_yellow)), 2, sp.length(), 0x11);
                    nameText.setText(sp);
                } else {
                    nameText.setText(giftQueue.get(0).getGiftName());
                }
                // "from" pairs the slot with `rewardGiftLayout1`, and "to" with
                // `rewardOtherLayout1`. Any other value leaves the slot visible with its text set,
                // but `playGiftAnimation` is not called.
                if (giftQueue.get(0).getGiftRewardWho().equals("from")) {
                    playGiftAnimation(firstAnimView, giftNumContainer, avatarImage, giftQueue.get(0), rewardGiftLayout1, ernieLeft, enterEvent);
                } else if (giftQueue.get(0).getGiftRewardWho().equals("to")) {
                    playGiftAnimation(firstAnimView, giftNumContainer, avatarImage, giftQueue.get(0), rewardOtherLayout1, ernieLeft, enterEvent);
                }
            } else if (bottomBar.getVisibility() == View.INVISIBLE) {
                bottomBar.setVisibility(View.VISIBLE);
                bottomBar.setTag(giftQueue.get(0).getUid());
                com.bumptech.glide.l.a(this).a(giftQueue.get(0).getGiftImage()).a(DiskCacheStrategy.ALL).a(bottomIconView);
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
        car2AnimLayout = (Car2AnimLayout) findViewById(R.id.car2_anim);
        carAnimLayout = (CarAnimLayout) findViewById(R.id.car_anim);
        planeAnimLayout = (PlaneAnimLayout) findViewById(R.id.plane_anim);
        venusAnimLayout = (VenusAnimLayout) findViewById(R.id.venus_anim);
        yachtAnimLayout = (YachtAnimLayout) findViewById(R.id.yacht_anim);
        redPackageLayout = (RedPackageLayout) findViewById(R.id.red_package);
        handGiftLayout = (HandGiftShowLayout) findViewById(R.id.hand_gift_show);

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
     * Resets the input to normal chat except in record activities, which keep their current mode.
     */
    protected void restoreChatModeIfNeeded() {
        if (!isRecordActivity()) {
            setChatMode(0);
        }
    }

    /**
     * Applies a chat mode. Mode 0 restores the normal hint and common words. Modes 1 and 2 hide
     * common words, show the price and remaining free uses in the hint, and focus the input once.
     * Mode 2 also sets `fullAreaMode`. A value outside 0–2 matches no case, but it is still stored
     * and still recolours the tabs.
     */
    protected void setChatMode(int mode) {
        chatMode = mode;
        switch (mode) {
            case 0: // 普通模式
                // The common-word toggle is never made visible in `LivePublishActivity`.
                if (commonWordToggle != null && !(this instanceof LivePublishActivity)) {
                    commonWordToggle.setVisibility(View.VISIBLE);
                }
                chatEditText.setHint("说点什么吧...");
                danmuInputMode = false;
                fullAreaMode = false;
                if (commonWordContainer != null) {
                    // Common words are shown only while the input is not focused.
                    showCommonWords(!inputFocused);
                }
                break;
            case 1: // 弹幕模式
                if (commonWordToggle != null && !(this instanceof LivePublishActivity)) {
                    commonWordToggle.setVisibility(View.GONE);
                }
                if (commonWordContainer != null) {
                    commonWordContainer.setVisibility(View.GONE);
                }
                // Knapsack slot 1 holds the free room-danmu count. If it is 3 and `danmuGold` is
                // 10, the hint reads "直播间弹幕 10 金币，剩余免费 3 次"; if it is 0, the per-message price
                // hint is used.
                int danmuFreeLeft = mApplication.mUserInfo.getKnapsackNumber(1);
                if (danmuFreeLeft > 0) {
                    chatEditText.setHint("直播间弹幕 " + danmuGold + " 金币，剩余免费 "
                            + mApplication.mUserInfo.getKnapsackNumber(1) + " 次");
                } else {
                    chatEditText.setHint("发送直播间弹幕 " + danmuGold + " 金币/条");
                }
                danmuInputMode = true;
                fullAreaMode = false;
                // Focus is requested only on the first switch into a danmu mode; after that
                // `inputFocused` stays true and later switches leave focus alone.
                if (!inputFocused) {
                    chatEditText.requestFocus();
                    inputFocused = true;
                }
                break;
            case 2: // 全区弹幕模式
                // Unlike mode 1, this hides the toggle with no `LivePublishActivity` check.
                if (commonWordToggle != null) {
                    commonWordToggle.setVisibility(View.GONE);
                }
                if (commonWordContainer != null) {
                    commonWordContainer.setVisibility(View.GONE);
                }
                // Knapsack slot 2 holds the free full-area danmu count, used the same way as slot
                // 1 above.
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
        // Tab index equals mode, so only the tab for the active mode turns blue; for example, mode
        // 1 turns `chatModeTabs[1]` blue and the others grey.
        for (int i = 0; i < chatModeTabs.length; i++) {
            if (mode == i) {
                chatModeTabs[i].setTextColor(getResources().getColor(R.color.text_color_blue));
            } else {
                chatModeTabs[i].setTextColor(getResources().getColor(R.color.live_chat_border));
            }
        }
    }

    // ======================== 贵重礼物播放 ========================
    protected void playNextPreciousGift() {
        if (broadcastQueue.size() > 0) {
            preciousGiftView.setData(broadcastQueue.get(0));
            // The int id is turned into a String by concatenating "", so the switch matches string
            // labels.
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
    protected void emitPendingAnimTypes(i<? super Integer> emitter) {
        // `freeDanmuStartTime` is not updated here, so once the interval has passed, code 21 is
        // emitted on every call until another method changes the timing fields.
        if (freeDanmuEnabled && System.currentTimeMillis() - freeDanmuStartTime >= freeDanmuInterval) {
            emitter.onNext(21);
        }
        // Car messages are held back while the hand-gift layout is on screen.
        if (carQueue != null && carQueue.size() > 0 && !handGiftLayout.isShown()) {
            emitter.onNext(12);
        }
        if (danmuMsgs != null && danmuMsgs.size() > 0) {
            emitter.onNext(4);
        }
        // Live notices take priority: while `liveNoticeMsgs` is non-empty, bubble messages get no
        // code 11.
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
        // A non-empty car-join queue suppresses code 19 for the air-join queue in the same call.
        if (carJoinQueue != null && carJoinQueue.size() > 0) {
            emitter.onNext(8);
        } else if (airJoinQueue != null && airJoinQueue.size() > 0) {
            emitter.onNext(19);
        }
        if (delayedGiftQueue != null && delayedGiftQueue.size() > 0) {
            emitter.onNext(10);
        }
        if (giftQueue.size() > 0) {
            emitter.onNext(6);
        }
        // Rate-limits code 1 to one emission per call, and only 800 ms or more after
        // `lastBubbleTime`. For example, a count of 2 with the last bubble 1000 ms ago emits 1 and
        // leaves the count at 1.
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
        // Each of the three anchor income queues is gated by its own `anchorIncomeView` check, and
        // each emits only while `anchorIncomeView` is non-null.
        if (anchorIncomeQueue1.size() > 0 && anchorIncomeView != null && !anchorIncomeView.g()) {
            emitter.onNext(25);
        }
        if (anchorIncomeQueue2.size() > 0 && anchorIncomeView != null && !anchorIncomeView.h()) {
            emitter.onNext(26);
        }
        if (anchorIncomeQueue3.size() > 0 && anchorIncomeView != null && !anchorIncomeView.f()) {
            emitter.onNext(27);
        }
        // Reward gifts wait until `badgeIcon` is GONE; INVISIBLE still blocks them.
        if (rewardGiftQueue != null && rewardGiftQueue.size() > 0 && badgeIcon.getVisibility() == View.GONE) {
            emitter.onNext(28);
        }

        // Priority chain for large animations: broadcast, anchor, gift anim, hand gift, level 5,
        // fire gift, then `effectQueue2`. Only the first non-empty queue is considered. If the
        // stage is busy, nothing is emitted, and lower queues also wait even if they are
        // non-empty.
        if (broadcastQueue != null && broadcastQueue.size() > 0) {
            // The stage counts as idle only when none of the large gift layouts, the level-up
            // image, the online badge or the precious gift panel is shown, and `freeDanmuEnabled`
            // is false.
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
        } else if (effectQueue2 != null && effectQueue2.size() > 0) {
            if (!carAnimLayout.isShown() && !planeAnimLayout.isShown()
                    && !car2AnimLayout.isShown() && !yachtAnimLayout.isShown()
                    && !venusAnimLayout.isShown() && !levelUpImage.isShown()
                    && !badgeView.isShown() && !preciousGiftView.isShown() && !freeDanmuEnabled) {
                emitter.onNext(24);
            }
        }
    }
}
