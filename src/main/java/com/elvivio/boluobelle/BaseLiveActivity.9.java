/*
 * Queues the gifts and stickers a viewer sends in a live room, holds back their cost from the
 * shown balance, and later sends each queue to the server as one request. sendGift and sendSticker
 * merge single sends per id in a map and keep multi-count sends as separate list entries.
 * sendPendingGifts and sendPendingStickers turn both containers into a nested-array string, post
 * it, then clear the queue and reset the pending totals. A successful reply replaces the cached
 * user info, stores the balances in Prefs and refreshes the dialogs through updateGold. The two
 * listener classes drive the gift-count and fade-out animations.
 */
package com.elvivio.boluobelle;
import android.content.Intent;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.elvivio.boluobelle.activity.BindPhoneActivity;
import com.elvivio.boluobelle.activity.LiveVideoWatchActivity;
import com.elvivio.boluobelle.activity.RechargeActivity;
import com.elvivio.boluobelle.storage.Prefs;
import com.elvivio.boluobelle.dialog.LiveStickerDialog;
import com.elvivio.boluobelle.entity.GiftInfo;
import com.elvivio.boluobelle.entity.Gpmsg;
import com.elvivio.boluobelle.entity.RechargeInfo;
import com.elvivio.boluobelle.entity.StickerInfo;
import com.elvivio.boluobelle.network.API;
import com.elvivio.boluobelle.network.RetrofitNetwork;
import com.elvivio.boluobelle.network.retrofitmodule.BaseSelfModule;
import com.elvivio.boluobelle.pay.AlipayHelper;
import com.elvivio.boluobelle.pay.WechatPayHelper;
import com.elvivio.boluobelle.recycle.adapter.AudienceAdapter;
import com.elvivio.boluobelle.utils.StringUtils;
import com.elvivio.boluobelle.widget.CircleImageView;
import com.elvivio.boluobelle.widget.ConfirmDialog;
import com.elvivio.boluobelle.widget.FloatView;
import com.elvivio.boluobelle.widget.GiftAnimDialog;
import com.elvivio.boluobelle.widget.HandGiftDrawLayout;
import com.elvivio.boluobelle.widget.LiveGiftDialog;
import com.elvivio.boluobelle.widget.LiveUserInfoDialog;
import com.umeng.analytics.MobclickAgent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class BaseLiveActivity extends BaseActivity {
    protected long firstTime;
    protected long lastTime;
    protected RecyclerView topUserListView;
    protected CircleImageView avatarView;
    protected FrameLayout contentLayout;
    protected RecyclerView audienceListView;
    protected AudienceAdapter audienceAdapter;
    protected TextView onlineCountView;
    protected boolean isPaused;
    protected FloatView floatView;
    protected ConfirmDialog rechargeConfirmDialog;
    protected TextView nicknameView;
    protected LiveGiftDialog giftListView;
    protected LiveStickerDialog stickerDialog;
    protected HandGiftDrawLayout handGiftDrawLayout;
    protected LiveUserInfoDialog userInfoDialog;
    /**
     * Read once, when the activity object is constructed, from the system display metrics rather
     * than this activity's resources, so the values do not follow a later rotation.
     */
    protected final int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
    protected final int screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;
    protected int currentIndex;
    /**
     * Receiver of the gifts now queued; 0 means none, and each flush resets it to 0.
     */
    protected int receiverUid;
    /**
     * Remembers who a mode-10 gift is for while the user draws it on handGiftDrawLayout; nothing
     * is queued for that mode here.
     */
    protected int handGiftReceiverUid;
    /**
     * Cost of queued but unsent items, kept per currency. It is added to each new cost in the
     * balance check and subtracted from the cached balance for display; a flush resets it to 0.
     */
    private long pendingGold;
    private long pendingFreeGold;
    private long pendingStickerGold;
    /**
     * Single-count gift sends keyed by gift id, with their counts merged; three single taps on
     * gift 5 leave one entry whose number is 3.
     */
    private Map<Integer, Gpmsg> giftMap = new HashMap<Integer, Gpmsg>();
    /**
     * Each multi-count send as its own entry, never merged with others.
     */
    private ArrayList<Gpmsg> giftList = new ArrayList<Gpmsg>();
    private Map<Integer, Gpmsg> stickerMap = new HashMap<Integer, Gpmsg>();
    private ArrayList<Gpmsg> stickerList = new ArrayList<Gpmsg>();
    private long lastGiftTime;
    /**
     * Set when anything is queued, cleared by a flush; sendGift reads it to decide whether to
     * flush before the receiver or bag flag changes.
     */
    private boolean hasPendingGift;
    private long lastStickerTime;
    private boolean hasPendingSticker;
    /**
     * 1 when the queued gifts come from the bag, else 0; sent with addDealingLive so one request
     * carries one kind of gift.
     */
    private int fromBag;

    public interface Callback {
        void onAction();
    }

    /**
     * Shows a gift count in steps of perStepCount, capped at the total. With total 25 and step 10,
     * a draws 10, then each d draws 20 and then 25.
     */
    class GiftNumberAnimListener implements com.nineoldandroids.a.a_2.a_3 {
        /**
         * Starts at 1 so that the first draw in a already shows one full step.
         */
        private int animStep = 1;
        private LinearLayout container;
        private Gpmsg gpmsg;
        private int perStepCount;

        public GiftNumberAnimListener(LinearLayout container, Gpmsg gpmsg, int perStepCount) {
            this.container = container;
            this.gpmsg = gpmsg;
            this.perStepCount = perStepCount;
        }

        @Override
        public void c(com.nineoldandroids.a.a_2 animator) {}

        @Override
        public void b(com.nineoldandroids.a.a_2 animator) {}

        @Override
        public void d(com.nineoldandroids.a.a_2 animator) {
            // The step advances before drawing, so the count never repeats.
            animStep++;
            BaseLiveActivity.this.drawNumber(container, gpmsg.getGiftNumber() < animStep * perStepCount
                    ? gpmsg.getGiftNumber() : animStep * perStepCount);
        }

        @Override
        public void a(com.nineoldandroids.a.a_2 animator) {
            // 0 is View.VISIBLE; mode-10 gifts show their full number at once instead of stepping.
            container.setVisibility(0);
            BaseLiveActivity.this.drawNumber(container,
                    gpmsg.getGiftMode() == 10 ? gpmsg.getGiftNumber() : gpmsg.getGiftNumber() < animStep * perStepCount ? gpmsg.getGiftNumber() : animStep * perStepCount);
        }
    }

    class FadeOutAnimListener implements com.nineoldandroids.a.a_2.a_3 {
        private LinearLayout container;
        private ImageView flyingView;

        public FadeOutAnimListener(LinearLayout container, ImageView flyingView) {
            this.container = container;
            this.flyingView = flyingView;
        }

        /**
         * 8 is GONE and 4 is INVISIBLE. The flying view is moved back to x 0 and made transparent
         * so its next use starts from its origin.
         */
        @Override
        public void a(com.nineoldandroids.a.a_2 animator) {
            container.setVisibility(8);
            flyingView.setVisibility(4);
            flyingView.setTranslationX(0.0F);
            flyingView.setAlpha(0.0F);
        }

        /**
         * Makes the flying view visible when b is called.
         */
        @Override
        public void b(com.nineoldandroids.a.a_2 animator) {
            flyingView.setVisibility(0);
        }

        @Override
        public void c(com.nineoldandroids.a.a_2 animator) {}

        @Override
        public void d(com.nineoldandroids.a.a_2 animator) {}
    }

    /**
     * The clicked view's tag holds a user id as text; a null tag or a tag that is not a number
     * does nothing, because every exception is caught.
     */
    class TagClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            try {
                BaseLiveActivity.this.showUserCard(Integer.parseInt(v.getTag().toString()));
            } catch (Exception e) {}
        }
    }

    /**
     * Synchronized so that a flush cannot interleave with another flush. The pending totals are
     * reset before the request and the queue is cleared as soon as the request is issued, not when
     * the reply arrives; an error reply only shows a toast.
     */
    public synchronized void sendPendingGifts() {
        // With an empty map and list nothing happens and the pending flag stays as it was.
        if (giftList != null && giftMap != null && (giftList.size() > 0 || giftMap.size() > 0)) {
            hasPendingGift = false;
            pendingGold = 0L;
            pendingFreeGold = 0L;
            // In the watch screen, gifts go to the live room's anchor through addDealingVideo and
            // receiverUid is not used. The cast below relies on the activity being a
            // LiveVideoWatchActivity whenever isWatchActivity returns true.
            if (isWatchActivity()) {
                // A user who is the anchor gets a toast instead of a request, and the queue is
                // still dropped below.
                if (mApplication.mUserInfo.getUid() == getAnchorUid()) {
                    showCustomToast("\u4e0d\u80fd\u7ed9\u81ea\u5df1\u9001\u793c\u7269\u54e6");
                } else {
                    RetrofitNetwork.retrofitAPI.create(API.UserApi.class)
                            .addDealingVideo(getLiveUid(), "" + ((LiveVideoWatchActivity) this).getLiveInfo().getId(), buildGiftJson(giftMap, giftList))
                            .d(rx.f.c.e()).a(rx.a.b.a_2.a()).b(new rx.i() {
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
                                // The cached user info is replaced by the server's copy. Because
                                // the pending totals are already 0, updateGold then shows the
                                // balance after the charge.
                                BaseLiveActivity.this.mApplication.mUserInfo = module.getSelf();
                                BaseLiveActivity.this.mApplication.mUserInfo.setFree_gold(module.getSelf()
                                        .getFree_gold());
                                BaseLiveActivity.this.mApplication.mUserInfo.setGold(module.getSelf().getGold());
                                BaseLiveActivity.this.mApplication.mUserInfo.setGrade(module.getSelf().getGrade());
                                Prefs.put("user_gold", module.getSelf().getGold());
                                Prefs.put("user_free_gold", module.getSelf().getFree_gold());
                                BaseLiveActivity.this.updateGold();
                            }
                        }
                    });
                }
            } else if (receiverUid > 0) {
                RetrofitNetwork.retrofitAPI.create(API.UserApi.class)
                        .addDealingLive("" + mApplication.mUserInfo.getUid(), "" + receiverUid, getLiveUid(), buildGiftJson(giftMap, giftList), fromBag)
                        .d(rx.f.c.e()).a(rx.a.b.a_2.a()).b(new rx.i() {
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
                            Prefs.put("user_gold", module.getSelf().getGold());
                            Prefs.put("user_free_gold", module.getSelf().getFree_gold());
                            BaseLiveActivity.this.updateGold();
                        }
                    }
                });
            }
            // Resetting here lets the next sendGift start a fresh batch for any receiver.
            fromBag = 0;
            receiverUid = 0;
            giftMap.clear();
            giftList.clear();
        }
    }

    /**
     * Unlike gifts, stickers need no receiver; they are posted for the live room alone, and the
     * queue is cleared once the request is issued.
     */
    public void sendPendingStickers() {
        if (stickerList != null && stickerMap != null && (stickerList.size() > 0 || stickerMap.size() > 0)) {
            hasPendingSticker = false;
            pendingStickerGold = 0L;
            RetrofitNetwork.retrofitAPI.create(API.UserApi.class).addDealingPaster(getLiveUid(), buildStickerJson(stickerMap, stickerList)).d(rx.f.c.e())
                    .a(rx.a.b.a_2.a()).b(new rx.i() {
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
                    // A successful reply replaces the cached user info and stores both balances,
                    // the same as for gifts.
                    if (BaseLiveActivity.this.isCorrectRet(module)) {
                        BaseLiveActivity.this.mApplication.mUserInfo = module.getSelf();
                        BaseLiveActivity.this.mApplication.mUserInfo.setFree_gold(module.getSelf().getFree_gold());
                        BaseLiveActivity.this.mApplication.mUserInfo.setGold(module.getSelf().getGold());
                        BaseLiveActivity.this.mApplication.mUserInfo.setGrade(module.getSelf().getGrade());
                        Prefs.put("user_gold", module.getSelf().getGold());
                        Prefs.put("user_free_gold", module.getSelf().getFree_gold());
                        BaseLiveActivity.this.updateGold();
                    }
                }
            });
            stickerMap.clear();
            stickerList.clear();
        }
    }

    private String buildGiftPair(int giftId, int giftNumber) {
        // For example, gift 5 with number 3 gives "[[5,3]]".
        return "[[" + giftId + "," + giftNumber + "]]";
    }

    // Builds "[[giftId,giftNumber],...]" from the merged single gifts and the batch gifts
    private String buildGiftJson(Map<Integer, Gpmsg> map, ArrayList<Gpmsg> list) {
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
        // Removes the trailing comma after the last pair. Map {5→3} with list [(7,10)] gives
        // "[[5,3],[7,10]]". With both empty the length is 1, nothing is removed, and the result is
        // "[]". Map entries follow HashMap order, not send order.
        if (builder.length() > 1) {
            builder.deleteCharAt(builder.length() - 1);
        }
        return builder.append("]").toString();
    }

    // Builds "[[stickerId,count],...]" from the merged single stickers and the batch stickers
    private String buildStickerJson(Map<Integer, Gpmsg> map, ArrayList<Gpmsg> list) {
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
        // The same trailing-comma removal as for gifts, using each sticker's id and count; empty
        // input gives "[]".
        if (builder.length() > 1) {
            builder.deleteCharAt(builder.length() - 1);
        }
        return builder.append("]").toString();
    }

    /**
     * Shows the cached balances as they are, with no pending cost subtracted; the send methods
     * write the reduced figures themselves.
     */
    public void updateGold() {
        if (giftListView != null) {
            giftListView.setGold("" + mApplication.mUserInfo.getGold());
            giftListView.setFreeGold("" + mApplication.mUserInfo.getFree_gold());
        }
        if (stickerDialog != null) {
            stickerDialog.setGold("" + mApplication.mUserInfo.getGold());
        }
    }

    public void dismissGiftDialog() {
        // Does nothing while the activity is finishing or when the dialog is absent or hidden.
        if (!isFinishing() && giftListView != null && giftListView.isShowing()) {
            giftListView.dismiss();
        }
    }

    public void dismissUserInfoDialog() {
        if (!isFinishing() && userInfoDialog != null && userInfoDialog.isShowing()) {
            userInfoDialog.dismiss();
        }
    }

    public void showGoldShortDialog() {
        // Built on first use and reused afterwards. The positive button closes the gift dialog and
        // opens RechargeActivity with the live uid converted to an int.
        if (rechargeConfirmDialog == null) {
            rechargeConfirmDialog = new ConfirmDialog(this).builder()
                    .setMsg("\u91d1\u5e01\u4e0d\u8db3\uff0c\u662f\u5426\u53bb\u5145\u503c\uff1f")
                    .setPositiveButton("\u53bb\u5145\u503c", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BaseLiveActivity.this.dismissGiftDialog();
                    Intent intent = new Intent(BaseLiveActivity.this, RechargeActivity.class);
                    intent.putExtra("live_uid", StringUtils.toInt(BaseLiveActivity.this.getLiveUid()));
                    BaseLiveActivity.this.startActivity(intent);
                }
            }).setNegativeButton("\u53d6\u6d88", new View.OnClickListener() {
                @Override
                public void onClick(View v) {}
            });
        }
        rechargeConfirmDialog.showDialog();
    }

    public void showRechargeTip(RechargeInfo common, RechargeInfo rechargeInfo) {
        // The float view is created once. The gift dialog is closed so it does not cover the tip.
        if (floatView == null) {
            floatView = new FloatView(this);
        }
        floatView.setRechargeInfo(common, rechargeInfo);
        floatView.show();
        if (giftListView != null && giftListView.isShowing()) {
            giftListView.dismiss();
        }
    }

    protected TextView createTipView(int leftMargin, int topMargin, String tipMsg, int drawableId) {
        TextView tip = new TextView(this);
        tip.setText(tipMsg);
        tip.setTextColor(getResources().getColor(com.elvivio.boluobelle.R.color.live_publish_guide_color));
        // Unit 2 is COMPLEX_UNIT_SP, so the text is 13sp. The -2 values below are WRAP_CONTENT,
        // and the margins are in pixels for a RelativeLayout parent.
        tip.setTextSize(2, 13.0F);
        RelativeLayout.LayoutParams tipParams = new RelativeLayout.LayoutParams(-2, -2);
        tipParams.leftMargin = leftMargin;
        tipParams.topMargin = topMargin;
        tip.setBackgroundResource(drawableId);
        tip.setLayoutParams(tipParams);
        return tip;
    }

    public void startPay(int productId, int payType, int amount) {
        // payType 1 goes to AlipayHelper and 2 to WechatPayHelper; any other value starts no
        // payment.
        if (payType == 1) {
            AlipayHelper.pay(productId, amount, 0, 0, StringUtils.toInt(getLiveUid()), this, 1);
        } else if (payType == 2) {
            WechatPayHelper.pay(productId, amount, 0, 0, StringUtils.toInt(getLiveUid()), this);
        }
    }

    public void checkBindPhone() {
        // The prompt shows only when the username is empty, and a new dialog is built on each
        // call.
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
     * Empty defaults; subclasses override the ones they handle. sendGift and sendSticker call
     * onGoldNotEnough when the cost would exceed the cached balance.
     */
    public void onGoldNotEnough() {}

    public void onGiftMsg(Gpmsg gpmsg, int count) {}

    public void onStickerMsg(Gpmsg gpmsg, int count) {}

    public void onEnterMsg(Gpmsg gpmsg) {}

    public void onLeaveMsg(Gpmsg gpmsg) {}

    public void onTextMsg(Gpmsg gpmsg) {}

    public void onBarrageMsg(Gpmsg gpmsg) {}

    public void onFollowMsg(Gpmsg gpmsg) {}

    public void onShareMsg(Gpmsg gpmsg) {}

    public void onLikeMsg(Gpmsg gpmsg) {}

    public void onSystemMsg(Gpmsg gpmsg) {}

    public void onGuardMsg(Gpmsg gpmsg) {}

    public void onKickMsg(Gpmsg gpmsg) {}

    public void onMuteMsg(Gpmsg gpmsg) {}

    public void sendSticker(StickerInfo info, int count) {
        // The 1L makes the cost a long. With 50 pending, from_gold 20, count 3 and a balance of
        // 100, 50+60=110 exceeds 100, so nothing is queued.
        if (pendingStickerGold + info.getFrom_gold() * 1L * count > mApplication.mUserInfo.getGold()) {
            onGoldNotEnough();
        } else {
            pendingStickerGold += info.getFrom_gold() * count;
            // The reduced balance is shown in the gift dialog's gold field.
            giftListView.setGold("" + (mApplication.mUserInfo.getGold() - pendingStickerGold));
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
    public void sendGift(boolean isFromBag, int receiverUid, GiftInfo info, int count) {
        // Queued gifts are sent first so that they keep the receiver and bag flag they were queued
        // with.
        if (hasPendingGift && (this.receiverUid != receiverUid || fromBag != (isFromBag ? 1 : 0))) {
            sendPendingGifts();
        }
        this.receiverUid = receiverUid;
        fromBag = isFromBag ? 1 : 0;
        // The count is raised to at least 1, so every branch below works with a positive count.
        if (count < 1) {
            count = 1;
        }
        if (info != null) {
            MobclickAgent.a(this, "live_player_gift", info.getName());
        }
        if (isFromBag) {
            // Bag gifts are limited by the stock held locally, not by gold, and they leave the
            // pending gold untouched.
            if (count > info.getFree_number()) {
                showCustomToast("\u60a8\u80cc\u5305\u91cc\u7684\u793c\u7269\u6570\u91cf\u4e0d\u8db3");
            } else {
                hasPendingGift = true;
                info.setFree_number(info.getFree_number() - count);
                // Every digit is removed from the label and the new stock is put in front. With
                // stock 4 and label "4 left", sending 1 gives "3 left".
                Matcher matcher = Pattern.compile("[0-9]").matcher(info.getFrom_gold_text());
                if (matcher.find()) {
                    matcher.start();
                    matcher.end();
                    info.setFrom_gold_text(info.getFree_number() + matcher.replaceAll(""));
                }
                // Redraws the list so that the reduced stock shows at once.
                giftListView.refreshGiftList();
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
            a(info, count);
        } else if (info.getMode() == 15) {
            if (pendingFreeGold + info.getFrom_gold() * 1L * count > mApplication.mUserInfo.getFree_gold()) {
                showCustomToast("\u5575\u5575\u4e0d\u591f\u54af\uff0c\u5b8c\u6210\u4efb\u52a1\u53ef\u514d\u8d39\u83b7\u5f97\u3002\u4e5f\u53ef\u4ee5\u5145\u503c\u91d1\u5e01\u9001\u4e3b\u64ad\u793c\u7269\u54e6\uff5e");
            } else {
                pendingFreeGold += (long) (info.getFrom_gold() * count);
                giftListView.setFreeGold("" + (mApplication.mUserInfo.getFree_gold() - pendingFreeGold));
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
            // Any other mode is paid from gold: the cost is held back, the reduced balance is
            // shown, and the gift is queued as in the other branches.
            pendingGold += (long) (info.getFrom_gold() * count);
            giftListView.setGold("" + (mApplication.mUserInfo.getGold() - pendingGold));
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
     * Closes the gift list, then shows the gift in a centred dialog (gravity 17 is CENTER) that
     * spans the display width.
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
}
