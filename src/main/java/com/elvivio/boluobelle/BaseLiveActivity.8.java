/*
 * Shared base for live-room screens that joins and leaves a NetEase IM chat room keyed by liveId2.
 * It builds outgoing Gpmsg objects from the local user's profile, and appends incoming or local
 * messages to chatList, which refreshChatList trims and scrolls. Gift and reward messages add to a
 * running credit total for the streamer and to the local user's gold. Server calls go either
 * through sendDataNoBlock, with form strings and numeric request ids, or through Retrofit
 * observables delivered on the main thread. startMessageLoop runs a background loop, kept alive by
 * isLooping, that emits animation types and flushes batched gifts and stickers.
 */
package com.elvivio.boluobelle;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.nineoldandroids.animation.Animator;
import com.elvivio.boluobelle.common.MessageSender;
import com.elvivio.boluobelle.storage.AppLogger;
import com.elvivio.boluobelle.storage.Prefs;
import com.elvivio.boluobelle.entity.GiftInfo;
import com.elvivio.boluobelle.entity.Gpmsg;
import com.elvivio.boluobelle.entity.GuardianSimpleInfo;
import com.elvivio.boluobelle.entity.LiveChat;
import com.elvivio.boluobelle.entity.StickerInfo;
import com.elvivio.boluobelle.network.API;
import com.elvivio.boluobelle.network.RetrofitNetwork;
import com.elvivio.boluobelle.network.retrofitmodule.BaseSelfModule;
import com.elvivio.boluobelle.network.retrofitmodule.UserRedPacketModule;
import com.elvivio.boluobelle.recycle.adapter.LiveChatAdapter;
import com.elvivio.boluobelle.utils.ToastUtils;
import com.elvivio.boluobelle.widget.AtEditText;
import com.elvivio.boluobelle.widget.CircleImageView;
import com.elvivio.boluobelle.widget.RedPackageLayout;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public abstract class BaseLiveActivity extends BaseActivity {

    protected ImageView btnHomeSendGift;
    protected ImageView levelUpImage;
    protected ImageView badgeIcon;
    /**
     * Passed back to setChatMode after a successful danmu request, so the input mode in use is
     * reapplied.
     */
    protected int chatMode;
    /**
     * Time of the last folding message, read by addChatMessage to decide whether the next folding
     * message replaces the previous one.
     */
    protected long lastFoldingTime;
    protected TextView nameLeader;
    protected TextView nameRichLeader;
    protected LinearLayout bottomContainer;
    protected FrameLayout danmuContainer;
    protected CircleImageView avatarView;
    protected FrameLayout chatContainer;
    protected RecyclerView chatRecyclerView;
    protected LiveChatAdapter chatAdapter2;
    protected TextView onlineCountText;
    /**
     * When true, refreshChatList trims the list and scrolls to the newest message; when false, it
     * counts unread messages instead.
     */
    protected boolean autoScrollEnabled;
    protected boolean isMuted;
    /**
     * Messages added while auto-scroll is off; at 100 the list switches back to auto-scroll and
     * this resets to 0.
     */
    protected int unreadCount;
    /**
     * Decremented once for every item trimmed from the front of chatList.
     */
    protected int chatListOffset;
    protected AtEditText chatEditText;
    protected Subscription giftSubscription;
    protected RedPackageLayout redPackageLayout;
    /**
     * Kept free of duplicates by addToAdminSet; lookups are linear contains calls.
     */
    private List<String> adminIds = new ArrayList<String>();
    private List<String> bannedIds = new ArrayList<String>();
    protected GuardianSimpleInfo guardianInfo;
    protected final int giftAction;
    protected final int stickerAction;
    protected final int redPacketAction;
    protected final int danmuAction;
    /**
     * The send time and pending flag for gifts and for stickers are read by the polling loop to
     * decide when to flush a batch.
     */
    private long lastGiftSendTime;
    private boolean hasPendingGifts;
    private long lastStickerSendTime;
    private boolean hasPendingStickers;
    protected LiveChat currentChat;
    protected ArrayList<LiveChat> chatList;
    /**
     * Running credit total for the streamer, grown in addGiftCredits and shown through
     * setViewerCount.
     */
    protected long lastTapTime;
    /**
     * sendPraise only sends when this is exactly "False"; any other value, or null, suppresses it.
     */
    protected String falseText;
    /**
     * Loop condition for startMessageLoop; setting it false lets the loop finish and complete.
     */
    protected boolean isLooping;
    protected boolean fullAreaMode;
    /**
     * Time of the last call accepted by isThrottled.
     */
    private long lastEventTimeA;
    public String liveId2;

    public interface OnActionListener {
        void onAction();
    }

    class GiftNumberAnimListener implements Animator.AnimatorListener {
        /**
         * Starts at 1 and grows once per repeat, so the displayed count climbs in multiples of
         * every.
         */
        private int step = 1;
        private LinearLayout v;
        private Gpmsg carMsg;
        private int every;

        public GiftNumberAnimListener(LinearLayout v, Gpmsg carMsg, int every) {
            this.v = v;
            this.carMsg = carMsg;
            this.every = every;
        }

        @Override
        public void c(Animator animation) {
        }

        @Override
        public void b(Animator animation) {
        }

        /**
         * Each call advances step and draws the smaller of the gift total and step times every;
         * with a total of 25 and every 10, successive calls draw 20, then 25, then stay at 25.
         */
        @Override
        public void d(Animator animation) {
            step++;
            drawNumber(v, carMsg.getGiftNumber() < step * every ? carMsg.getGiftNumber() : step * every);
        }

        /**
         * Shows the number row and draws the current value; gift mode 10 draws the full total at
         * once, otherwise the same capped value, so step 1, every 10 and total 25 draws 10.
         */
        @Override
        public void a(Animator animation) {
            v.setVisibility(View.VISIBLE);
            drawNumber(v, carMsg.getGiftMode() == 10 ?carMsg.getGiftNumber(): carMsg.getGiftNumber() < step * every ? carMsg.getGiftNumber() : step * every);
        }
    }

    class FadeOutAnimListener implements Animator.AnimatorListener {
        private LinearLayout v;
        private ImageView flyingGiftImage;

        public FadeOutAnimListener(LinearLayout v, ImageView flyingGiftImage) {
            this.v = v;
            this.flyingGiftImage = flyingGiftImage;
        }

        /**
         * Hides the number row and resets the flying image to invisible, zero translation and zero
         * alpha, leaving it ready for the next gift.
         */
        @Override
        public void a(Animator animation) {
            v.setVisibility(View.GONE);
            flyingGiftImage.setVisibility(View.INVISIBLE);
            flyingGiftImage.setTranslationX(0);
            flyingGiftImage.setAlpha(0f);
        }

        @Override
        public void b(Animator animation) {
            flyingGiftImage.setVisibility(View.VISIBLE);
        }

        @Override
        public void c(Animator animation) {

        }

        @Override
        public void d(Animator animation) {
        }
    }

    class TagClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // uid
            try {
                // The tag holds the user id as text; a missing tag or non-numeric text lands in
                // the empty catch, so the click shows nothing.
                showUserCard(Integer.parseInt(v.getTag().toString()));
            } catch (Exception e) {
            }


        }

    }

    /**
     * Enters the room whose id is liveId2; success is only logged, and failure code 302 also shows
     * a toast asking the user to log in again.
     */
    protected void joinChatRoom() {
        // 进入聊天室
        AppLogger.info("mNeteaseTid = " + liveId2);
        EnterChatRoomData data = new EnterChatRoomData(liveId2);
        NIMClient.getService(ChatRoomService.class).enterChatRoom(data).setCallback(new RequestCallback() {
            @Override
            public void onSuccess(Object o) {
                AppLogger.info("Nim enterChatroom onSuccess");
            }

            @Override
            public void onFailed(int code) {
                AppLogger.error("Nim enterChatroom onFailed = " + code);
                if (code == 302)
                    ToastUtils.show(BaseLiveActivity.this, "数据接收异常，请重新登入", false);
            }

            @Override
            public void onException(Throwable throwable) {

            }
        });
    }

    /**
     * Exits by the same liveId2, so the field must not change between join and leave.
     */
    protected void leaveChatRoom() {
        // 离开聊天室
        NIMClient.getService(ChatRoomService.class).exitChatRoom(liveId2);
    }


    protected String getInputText() {
        return chatEditText.getText().toString().trim();
    }

    /**
     * Credits are giftToCredits times giftNumber, e.g. 3 per gift times 5 gifts adds 15 to the
     * streamer total; if the recipient is the local user, gold grows by giftToGolds times
     * giftNumber. The two checks are independent, and a null message is ignored.
     */
    protected void addGiftCredits(int cnt, Gpmsg msg) {
        if (msg != null) {
            int credits = msg.getGiftToCredits() * msg.getGiftNumber();
            if (msg.getTo().equals(getLiveUid())) {
                lastTapTime = lastTapTime + credits;
                setViewerCount(lastTapTime);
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
        // Only type 41 messages addressed to the local user that carry a rewards total add gold.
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


    protected void sendLotteryMessage() {
        // Type 16 entry built from the local profile and added to the local list only; nothing is
        // sent over the network here.
        Gpmsg msg = buildSelfMessage();
        msg.setType("16");
        addChatMessage(msg);
    }

    protected void sendJoinMessage(String to_uid) {
        // Adds the type 15 entry only when the target uid is the streamer of this room.
        if (getLiveUid().equals(to_uid)) {
            Gpmsg msg = buildSelfMessage();
            msg.setType("15");
            addChatMessage(msg);
        }

    }


    /**
     * Body-only entry with text type 1; it skips addChatMessage, so it never folds or filters.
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

    /**
     * At the bottom, e.g. with 105 items, five are removed from the front and chatListOffset drops
     * by five before the adapter is notified. Away from the bottom, the unread label counts up,
     * and the 100th unread message forces auto-scroll back on and jumps to the newest; trimming
     * then waits for the next call.
     */
    protected void refreshChatList() {
        if (autoScrollEnabled) { // keep on bottom
            while (chatList.size() > 100 && autoScrollEnabled) {
                chatList.remove(0);
                chatListOffset--;
            }
            onlineCountText.setVisibility(View.GONE);
            chatAdapter2.f();
            chatRecyclerView.b(chatAdapter2.a()); // auto scroll to the newest one
        } else { // do not keep on the newest message
            // refresh message count
            unreadCount++;
            onlineCountText.setVisibility(View.VISIBLE);
            onlineCountText.setText(unreadCount + "未读消息");
            chatAdapter2.f();
            if (unreadCount >= 100) {
                autoScrollEnabled = true;
                isMuted = true;

                unreadCount = 0;
                onlineCountText.setVisibility(View.GONE);
                chatRecyclerView.b(chatAdapter2.a()); // auto scroll to the newest one
            }
        }
    }

    // true when called again within 500 ms of the last accepted call
    protected boolean isThrottled() {
        long curTime = System.currentTimeMillis();
        // lastEventTimeA only moves on accepted calls, so calls every 300 ms are accepted at 0,
        // 600 and 1200 ms; a gap of exactly 500 ms is still throttled.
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
        // Type 41 messages belonging to another streamer's room are dropped before anything is
        // added.
        if ("41".equals(msg.getType())) {
            if (!msg.getLiveUid().equals(getLiveUid())) {
                return;
            }
        }
        String type = msg.getType();
        currentChat = new LiveChat();
        currentChat.setGpmsg(msg);

        int giftNumber = msg.getGiftNumber();
        // Types 4 and 14 are always appended and never take part in folding.
        if ("4".equals(type) || "14".equals(type)) {
            currentChat.setGpmsg(msg);
            chatList.add(currentChat);
            refreshChatList();
        } else {
            if (msg.isFolding()) {
                // lastFoldingTime is updated on every folding message, so a steady stream under a
                // second apart keeps replacing the single newest entry.
                long curTime = new Date().getTime();
                // An empty list makes the index lookup throw; the exception is logged and the new
                // message is still appended below.
                try {
                    // a folding message replaces the previous folding one if it came within a second
                    if ((curTime - lastFoldingTime) < 1000 && chatList.get(chatList.size() - 1).getGpmsg().isFolding()) {
                        chatList.remove(chatList.size() - 1);
                    }
                } catch (Exception e) {
                    AppLogger.logTagged("addListError", e.getMessage());
                }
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
        // Produces a type 1 message carrying sender and streamer ids, room id and the local
        // profile; callers override type or body as needed.
        Gpmsg msg = new Gpmsg();
        msg.setNetease_to(liveId2);
        msg.setFrom("" + mApplication.mUserInfo.getUid());
        msg.setTo("" + getLiveUid());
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
        // The guardian flag is only set once guardianInfo is loaded, and is true only when the
        // local uid equals the guardian's.
        if (guardianInfo != null) {
            msg.setIs_guardian(mApplication.mUserInfo.getUid() == guardianInfo.getUid());
        }
        return msg;
    }

    protected Gpmsg buildTextMessage(String body) {
        Gpmsg msg = buildSelfMessage();
        msg.setBody(body);
        return msg;
    }

    protected Gpmsg buildWarningMessage(String body) {
        Gpmsg msg = buildSelfMessage();
        msg.setBody(body);
        // Same sender fields as any self message, with type 17 and the given body.
        msg.setType("17");
        return msg;
    }

    protected Gpmsg buildGiftMessage(GiftInfo gift, int giftGift) {
        // Built field by field rather than from buildSelfMessage, so it carries only these profile
        // fields plus the gift data.
        Gpmsg msg = new Gpmsg();
        msg.setFrom("" + mApplication.mUserInfo.getUid());
        msg.setTo("" + getLiveUid());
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
        // A count of 0 or less is sent as 1.
        msg.setGiftNumber(giftGift > 0 ? giftGift : 1);// 实际礼物数量
        return msg;
    }

    protected Gpmsg buildStickerMessage(StickerInfo sticker, int count) {
        Gpmsg msg = new Gpmsg();
        msg.setFrom("" + mApplication.mUserInfo.getUid());
        msg.setTo("" + getLiveUid());
        msg.setType("4");
        msg.setUid("" + mApplication.mUserInfo.getUid()); // 发送者的用户id
        msg.setNickName(mApplication.mUserInfo.getNickname()); // 发送者的昵称
        msg.setAvatar(mApplication.mUserInfo.getAvatar()); // 发送者的头像缩略图
        msg.setRole_id("" + mApplication.mUserInfo.getRole_id());
        msg.setIcon(mApplication.mUserInfo.getMessageIcon());
        msg.setGrade("" + mApplication.mUserInfo.getGrade().getId());
        msg.setLevel("" + mApplication.mUserInfo.getGrade().getLv());
        // Sets the count on the caller's StickerInfo object itself before attaching it, so the
        // caller sees the new count too.
        sticker.setCount(count);
        msg.setStickerInfo(sticker);
        return msg;
    }

    protected Gpmsg buildPraiseMessage(int praiseNum) {
        Gpmsg msg = buildSelfMessage();
        msg.setType("11"); // 点赞消息
        msg.setPraiseNum(praiseNum);
        return msg;
    }


    protected void sendPraise(int praiseNum) {
        // Sends through MessageSender, not through addChatMessage, so no local list entry is made
        // here.
        if ("False".equals(falseText)) {
            Gpmsg msg = buildPraiseMessage(praiseNum);
            MessageSender.send(msg, this);
        }
    }


    /****************************
     * send httpRequest methods *
     ****************************/
    public void followUser(int id, String followUid) {
        // Form string starts with appsecret, and addSome appends each field; the caller's id tags
        // the response so its handler can tell requests apart.
        StringBuilder sb = new StringBuilder();
        sb.append("appsecret=").append("YOUR_APP_SECRET");
        addSome(sb, "uid", "" + self.getUid());
        addSome(sb, "follow_uid", followUid);
        addSome(sb, "live_uid", getLiveUid());
        addSome(sb, "netease_tid", "" + liveId2);
        addSome(sb, "live", "1");
        sendDataNoBlock("user/add_follow", sb.toString(), id);
    }

    public void sendDanmu(String textDanmu, String item_id) {
        // The full-area flag is sent as 1 or 0; the request is subscribed on a background
        // scheduler and results arrive on the main thread.
        RetrofitNetwork.retrofitAPI.create(API.UserApi.class).addDanmu(textDanmu, item_id, fullAreaMode ? 1 : 0)
                .d(Schedulers.e())
                .a(AndroidSchedulers.mainThread()).b(new Subscriber<BaseSelfModule>() {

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

                // On a valid reply the user info is replaced, gold and free gold are saved to
                // Prefs, the gold views refresh and the chat mode is reapplied.
                if (isCorrectRet(danmuInstance)) {
                    mApplication.mUserInfo = danmuInstance.getSelf();
                    Prefs.putInt("user_gold",
                            mApplication.mUserInfo.getGold());
                    Prefs.putInt("user_free_gold", mApplication.mUserInfo.getFree_gold());
                    refreshGoldViews();
                    setChatMode(chatMode);
                }

            }

        });
    }

    // 增加管理员
    public void addManager(String uid) {
        StringBuilder sb = new StringBuilder();
        sb.append("appsecret=").append("YOUR_APP_SECRET");
        addSome(sb, "uid", "" + uid);
        addSome(sb, "live_uid", getLiveUid());
        addSome(sb, "netease_tid", "" + liveId2);
        addSome(sb, "manage", "1");
        // Request id 1013 marks add, 1014 marks remove and 1015 marks the list fetch in the shared
        // response callbacks.
        sendDataNoBlock("live/manage_user", sb.toString(), 1013);

    }

    // 删除管理员
    public void removeManager(String uid) {
        StringBuilder sb = new StringBuilder();
        sb.append("appsecret=").append("YOUR_APP_SECRET");
        addSome(sb, "uid", "" + uid);
        addSome(sb, "live_uid", getLiveUid());
        addSome(sb, "netease_tid", "" + liveId2);
        addSome(sb, "manage", "0");
        sendDataNoBlock("live/manage_user", sb.toString(), 1014);
    }

    public void fetchManagerList() {
        StringBuilder sb = new StringBuilder();
        sb.append("appsecret=").append("YOUR_APP_SECRET");
        addSome(sb, "live_uid", "" + getLiveUid());
        addSome(sb, "netease_tid", "" + liveId2);
        sendDataNoBlock("live/get_user_manage", sb.toString(), 1015);
    }

    public void unfollowUser(String followUid) {
        StringBuilder sb = new StringBuilder();
        sb.append("appsecret=").append("YOUR_APP_SECRET");
        addSome(sb, "uid", "" + self.getUid());
        addSome(sb, "follow_uid", "" + followUid);
        addSome(sb, "live_uid", getLiveUid());
        addSome(sb, "netease_tid", "" + liveId2);
        addSome(sb, "live", "1");
        // Unfollow uses fixed request id 9, unlike followUser, which takes its id from the caller.
        sendDataNoBlock("user/del_follow", sb.toString(), 9);
    }

    public void addToAdminSet(String uid) {
        // Checks before adding so each uid appears once; the banned list below works the same way.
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
        // Red packet id, sender uid, streamer nickname, packet room id and streamer uid all come
        // from the incoming message.
        RetrofitNetwork.retrofitAPI.create(API.UserApi.class).getRedPocketInfo(msg.getRedpocketId(),
                msg.getUid(), msg.getLiveNickName(), msg.getRedpocketTid(), msg.getLiveUid())
                .d(Schedulers.e())
                .a(AndroidSchedulers.mainThread())
                .b(new Subscriber<UserRedPacketModule>() {
                    @Override
                    public void onCompleted() {
                    }


                    @Override
                    public void onError(Throwable e) {
                        // A network error tells the red packet layout the grab failed, if the
                        // layout exists.
                        if (redPackageLayout != null) {
                            redPackageLayout.onGrabFailed();
                        }
                    }

                    @Override
                    public void onNext(UserRedPacketModule gpmsg) {
                        handleResponse(gpmsg);
                    }

                    public void handleResponse(UserRedPacketModule gpmsg) {
                        // The grab result always goes to the layout; the user info is replaced
                        // only when the reply carries a self record.
                        redPackageLayout.onGrabResult(gpmsg);
                        if (gpmsg.getSelf() != null) {
                            mApplication.mUserInfo = gpmsg.getSelf();
                        }
                    }
                });
    }

    @Override
    protected void onError(int id, int code) {
        super.onError(id, code);
        // After base handling, code 9016 from any request id reports a failed red packet grab.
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
    protected void startMessageLoop() {
        // The loop ends when isLooping turns false or the subscriber unsubscribes; values pushed
        // by emitPendingAnimTypes reach handleAction on the main thread, and giftSubscription
        // keeps the handle for cancelling.
        giftSubscription = Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> observer) {
                while (isLooping) {
                    if (observer.isUnsubscribed()) {
                        return;
                    }
                    emitPendingAnimTypes(observer);
                    // With a last send at 10000 ms, the 500 ms checks at 11500 and 12000 skip and
                    // the check at 12500 flushes, since the gap must exceed 2000.
                    if (hasPendingGifts && System.currentTimeMillis() - lastGiftSendTime > 2000) {
                        sendPendingGifts();
                    }
                    if (hasPendingStickers && System.currentTimeMillis() - lastStickerSendTime > 2000) {
                        sendPendingStickers();
                    }
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // Reached only when isLooping turns false; an unsubscribe returns earlier without
                // completing.
                observer.onCompleted();
            }
        }).d(Schedulers.c()).s().a(AndroidSchedulers.mainThread()).b(new Subscriber<Integer>() {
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

}
