/*
 * Routes incoming live-room messages (Gpmsg) for an abstract activity that LivePlayerActivity and
 * LivePublishActivity extend. dispatchMessage drops ids seen among the last 50 and rejects
 * messages that are neither addressed to this client nor of a room-wide type. It then switches on
 * the type string and either appends the message to one of the protected lists, adds it to chat
 * through addChatMessage, updates a widget, or calls a subclass hook. The watcher list, red
 * packets and family users are both grown and shrunk here; every other list is only appended to.
 * Two inner listeners animate a gift count and open a user card from a view tag.
 */
package com.elvivio.boluobelle;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.google.gson.reflect.TypeToken;
import com.nineoldandroids.animation.Animator;
import com.elvivio.boluobelle.activity.LivePlayerActivity;
import com.elvivio.boluobelle.activity.LivePublishActivity;
import com.elvivio.boluobelle.bus.AppBus;
import com.elvivio.boluobelle.entity.Gpmsg;
import com.elvivio.boluobelle.entity.GuardianSimpleInfo;
import com.elvivio.boluobelle.entity.HeatInfo;
import com.elvivio.boluobelle.entity.LinkMicMessageInfo;
import com.elvivio.boluobelle.entity.LiveActiveInfo;
import com.elvivio.boluobelle.entity.LiveFamilyUserInfo;
import com.elvivio.boluobelle.entity.LiveRedPackageInfo;
import com.elvivio.boluobelle.entity.LiveUserInfo;
import com.elvivio.boluobelle.entity.LiveWatcherInfo;
import com.elvivio.boluobelle.entity.RecommendInfo;
import com.elvivio.boluobelle.entity.RewardGiftInfo;
import com.elvivio.boluobelle.entity.UserGradeInfo;
import com.elvivio.boluobelle.storage.AppLogger;
import com.elvivio.boluobelle.recycle.adapter.GiftAdapter;
import com.elvivio.boluobelle.recycle.adapter.LiveFamilyAdapter;
import com.elvivio.boluobelle.utils.StringUtils;
import com.elvivio.boluobelle.utils.ToastUtils;
import com.elvivio.boluobelle.widget.FavorActiveLayout;
import com.elvivio.boluobelle.widget.FloatingView;
import com.elvivio.boluobelle.widget.HeatLayout;
import com.elvivio.boluobelle.widget.LiveAnchorPkLayout;
import com.elvivio.boluobelle.widget.MagicBallLayout;
import com.elvivio.boluobelle.widget.RedPackageLayout;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds the room state that dispatchMessage changes. The lists, adapters and widgets must be
 * assigned before the first message arrives, because most branches use them without a null check;
 * only anchorPkLayout and familyUserList are checked.
 */
public abstract class BaseLiveActivity extends BaseActivity
{
    protected long               enterTimeMs;
    protected long               lastSendTime;
    protected int                gameType;
    protected LiveFamilyAdapter  chatAdapter;
    protected MagicBallLayout    magicBallView;
    protected ImageView          redPacketIcon;
    protected GiftAdapter        giftAdapterView;
    /**
     * Assigned by type 47 only when favorActiveView goes from GONE to VISIBLE, so it keeps the
     * first activity shown, while later updates go straight to the view.
     */
    protected LiveActiveInfo     activeInfo;
    protected HeatLayout         heatLayout;
    protected FavorActiveLayout  favorActiveView;
    protected LiveAnchorPkLayout anchorPkLayout;
    /**
     * Set to true by types 18 and 25 and to false by type 19, but only when the message uid equals
     * the logged-in user's uid.
     */
    public    boolean            isDanmuEnabled;
    protected RedPackageLayout   redPackageLayout;
    /**
     * Replaced on every type 43 message outside a record activity, before the avatar and dialog
     * are shown from the same object.
     */
    protected GuardianSimpleInfo guardianInfo;
    protected TextView           followText;
    protected TextView           goldTextView;
    protected int                fullAreaChatMode;
    protected int                defaultChatMode;
    protected int                liveMode;
    protected int                defaultDurationMs;
    protected int                chatMode;
    protected int                maxRecentIds;

    /**
     * May be null, in which case types 26 and 27 leave it untouched. Entries are matched by uid,
     * so each uid appears at most once.
     */
    protected ArrayList<LiveFamilyUserInfo> familyUserList;
    /**
     * Grows by one entry per gift copy for types 35 and 36 and shrinks by one for type 38.
     * redPacketIcon is shown after each add and hidden once the list becomes empty.
     */
    protected List<LiveRedPackageInfo>      liveRedPackages;
    /**
     * Used as a first-in first-out window of recent message ids for deduplication, not as a list
     * of names.
     */
    protected List<String>                  blockedNames;
    /**
     * Queues from here down are only appended to in this file. A count can be expanded into
     * repeated entries that all point to the same Gpmsg, so a change to one entry changes all of
     * them.
     */
    protected List<Gpmsg>                   giftQueue;
    protected List<Gpmsg>                   carQueue;
    protected List<Gpmsg>                   danmuMsgs;
    protected List<Gpmsg>                   vipEnterMsgs;
    protected List<Gpmsg>                   beautifulMsgs;
    protected List<Gpmsg>                   liveNoticeMsgs;
    protected List<Gpmsg>                   chatMsgs;
    protected List<Gpmsg>                   effectQueue;
    protected List<Gpmsg>                   effectQueue2;
    protected List<Gpmsg>                   delayedGiftQueue;
    /**
     * Watchers in join order, without duplicate uids. Its size steers which branch of the type 10
     * enter path adds a newcomer.
     */
    protected List<LiveUserInfo>            userList;
    protected List<Gpmsg>                   broadcastQueue;
    protected List<Gpmsg>                   fireGiftQueue;
    protected List<Gpmsg>                   carJoinQueue;
    protected List<Gpmsg>                   airJoinQueue;
    protected List<Gpmsg>                   giftAnimQueue;
    protected List<RewardGiftInfo>          rewardGiftQueue;
    protected List<Gpmsg>                   anchorQueue;
    protected List<Gpmsg>                   carOneQueue;
    protected List<Gpmsg>                   carTwoQueue;
    protected List<Gpmsg>                   carThreeQueue;
    protected List<Gpmsg>                   carFourQueue;
    protected List<Gpmsg>                   carFiveQueue;
    protected List<Gpmsg>                   airQueue;
    protected List<Gpmsg>                   handGiftQueue;
    protected List<Gpmsg>                   level5Msgs;
    protected List<Gpmsg>                   ballMsgs;
    /**
     * Incremented only when the type 10 enter path adds a watcher through its first two branches,
     * i.e. under 30 entries or when the newcomer outranks the entry at index 29.
     */
    protected int                           navBarHeight;
    /**
     * Running total of praise counts from type 11 messages; it is never reset here.
     */
    protected int                           pendingReplayCount;
    /**
     * Set to "True" when a type 12 message arrives outside a record activity; nothing here sets it
     * back.
     */
    protected String                        falseText;
    /**
     * Must be true for a type 21 heat message to make heatLayout visible; the data is still passed
     * to the layout when it is false.
     */
    protected boolean                       heatVisibleFlag;
    /**
     * Gates whether type 11 praise messages, and enter messages under the showLiveRole1 setting,
     * are added to chat.
     */
    protected boolean                       autoRefreshFlag;

    /**
     * Draws a gift count that rises one step per animation repeat. The animator this is attached
     * to decides how many repeats happen, so the final count is only reached if it repeats often
     * enough.
     */
    class GiftNumberAnimListener implements Animator.AnimatorListener {
        private LinearLayout container;
        private Gpmsg        gift;
        private int          perStepCount;
        /**
         * Starts at 1 so the start callback draws the first step. Each repeat advances it before
         * drawing.
         */
        private int          animStep = 1;

        public GiftNumberAnimListener(LinearLayout container, Gpmsg gift,
                                      int perStepCount) {
            this.container = container;
            this.gift = gift;
            this.perStepCount = perStepCount;
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {
            // The drawn value is min(giftNumber, animStep * perStepCount). Example: giftNumber 25
            // and perStepCount 10 draw 10 at start, 20 on the first repeat and 25 on the second;
            // later repeats keep drawing 25.
            ++animStep;
            int toDraw = gift.getGiftNumber() < (animStep * perStepCount) ? gift
                    .getGiftNumber()
                    : (animStep * perStepCount);
            drawNumber(container, toDraw);
        }

        @Override
        public void onAnimationStart(Animator animation) {
            container.setVisibility(View.VISIBLE);
            // Gift mode 10 skips the stepping and shows the full count at once. Other modes show
            // the first step, capped at the gift number.
            int toDraw = gift.getGiftMode() == 10 ? gift.getGiftNumber() :
                    gift.getGiftNumber() < (animStep * perStepCount) ? gift.getGiftNumber() : (animStep * perStepCount);
            drawNumber(container, toDraw);
        }

    }

    /**
     * Opens the user card for the uid stored as the clicked view's tag.
     */
    class TagClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            try {
                // The tag must be a decimal integer string. A missing tag or a non-numeric tag
                // throws, the exception is swallowed, and no card is shown.
                int uid = Integer.parseInt(v.getTag().toString());
                showUserCard(uid);
            } catch (Exception e) {

            }
        }
    }

    /**
     * Control flow: deduplicate, then filter, then switch on type. A return inside the switch has
     * the same effect as break, since nothing follows the switch. Messages with an empty id are
     * never deduplicated.
     */
    public void dispatchMessage(Gpmsg msg) {
        if (msg != null) {
            // Skip messages that were already handled; only the latest 50 ids are remembered
            String gid = msg.getId();
            if (!TextUtils.isEmpty(gid)) {
                // The membership test runs before eviction, so an id repeated within the window is
                // dropped. After 50 distinct ids, the 51st removes the oldest at index 0 before
                // being appended.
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
            String localId = currentUid();
            // A message passes if it has a non-empty type and isSameOrRecord(toId, localId) holds,
            // or if its type is one of the listed room-wide types. Type 41 is accepted only when
            // its liveUid equals currentUid() or the user's family_share setting is on, and any
            // type passes with gift mode 7. Everything else is dropped silently.
            if (!(!TextUtils.isEmpty(msgType) && isSameOrRecord(toId, localId) || msgType.equals("20")
                    || msgType.equals("36") || msgType.equals("48")
                    || msgType.equals("41") && (msg.getLiveUid().equals("" + currentUid())
                    || mApplication.mUserInfo.getSetting().isFamily_share())
                    || msgType.equals("37") || msg.getGiftMode() == 7 || msgType.equals("27")
                    || msgType.equals("26") || msg.getType().equals("24") || msgType.equals("45")
                    || msgType.equals("42") || msgType.equals("44"))) {
                return;
            }

            // Most cases below return early in a record activity. The exceptions are types 15, 18,
            // 19, 17, 1, 16, 27, 26, 40, 45, 4, 41, 48 and the first step of 42/44, which also run
            // there.
            switch (msgType) {
                case "15":
                    addChatMessage(msg);
                    break;
                case "18":
                    // The server body is overwritten with a fixed text before the message enters
                    // chat.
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

                    // This only records the muted state in falseText and shows a toast; it does
                    // not stop later messages from being processed.
                    falseText = "True";
                    ToastUtils.show(this, "您已被禁言");
                    break;
                case "16":
                    addChatMessage(msg);
                    break;
                case "30":
                    // Messages without a liveLevel are ignored entirely, including the theme
                    // routing below.
                    if (msg.getLiveLevel() != null) {
                        // Updates only the first watcher whose uid matches, then stops scanning.
                        // If the uid is not listed, no watcher changes but the theme routing still
                        // runs.
                        for (LiveUserInfo userInfo : userList) {
                            if (userInfo.getUser().getUid() == StringUtils.toInt(msg.getUid())) {
                                userInfo.getUser().setAvatar(msg.getAvatar());
                                userInfo.getUser().getGrade().
                                        setLv(StringUtils.toInt(msg.getLevel()));
                                userInfo.getUser().getGrade().
                                        setId(StringUtils.toInt(msg.getGrade()));
                                giftAdapterView.j();
                                giftAdapterView.f();
                                break;
                            }
                        }
                        // Theme 1 goes to chat, themes 2 and 3 go to airQueue, 4 to handGiftQueue
                        // and 5 to level5Msgs. Any other theme is dropped.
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
                    AppLogger.info("ACTION = " + msg.getActionType());
                    // Builds a watcher entry from the message fields. It is used only if the enter
                    // path below decides to add it, or, in the leave path, just for its uid.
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
                    // Despite the name, this value is parsed from the icon field. It must be at
                    // least 0 for the watcher to be added.
                    int grade = StringUtils.toInt(msg.getIcon());
                    switch (msg.getActionType()) {
                        case "1":
                            // entering user: queue the entrance effect of the car
                            if (msg.getCar() != null) {
                                // Car types 1 to 5 each have their own queue; other types add
                                // nothing here.
                                switch (msg.getCar().getType()) {
                                    case 1:
                                        carOneQueue.add(msg);
                                        break;
                                    case 2:
                                        carTwoQueue.add(msg);
                                        break;
                                    case 3:
                                        carThreeQueue.add(msg);
                                        break;
                                    case 4:
                                        carFourQueue.add(msg);
                                        break;
                                    case 5:
                                        // Together with the isBeautiful check below, a car-type-5
                                        // message lands in beautifulMsgs exactly once whether or
                                        // not it is beautiful. Other messages land there only when
                                        // beautiful.
                                        if (!msg.isBeautiful()) {
                                            beautifulMsgs.add(msg);
                                        }
                                        carFiveQueue.add(msg);
                                        break;
                                    default:
                                        break;
                                }
                            }
                            // A VIP object whose type is 0 does not count as a VIP entrance.
                            if (msg.getVip() != null && msg.getVip().getType() != 0) {
                                vipEnterMsgs.add(msg);
                            }
                            if (msg.isBeautiful()) {
                                beautifulMsgs.add(msg);
                            }
                            // With the showLiveRole1 setting at "1", any entrance with an id goes
                            // to chat, but only while autoRefreshFlag is true. Otherwise only role
                            // "2" entrances reach chat, regardless of the flag.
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
                            // In a record activity the effects and chat above still happen, but
                            // the audience count and watcher list are not touched.
                            if (isRecordActivity()) {
                                return;
                            }
                            // Only a positive total count updates the label; zero, or text that is
                            // not a number, leaves the previous value in place.
                            if (StringUtils.toInt(msg.getActionTotalNum()) > 0) {
                                followText.setText(msg.getActionTotalNum() + " 观众");
                            }
                            // A uid already in the list ends processing, so a repeated entrance
                            // never creates a duplicate.
                            for (LiveUserInfo u : userList) {
                                if (u.getUser().getUid() == StringUtils.toInt(msg.getUid())) {
                                    return;
                                }
                            }
                            if (grade >= 0) {
                                // The first 30 watchers are always added. After that, a newcomer
                                // whose level is higher than the entry at index 29 is appended at
                                // the end rather than inserted. Example: index 29 at level 5,
                                // newcomer at level 7: added and navBarHeight is incremented.
                                if (userList.size() < 30) {
                                    userList.add(userInfo);
                                    navBarHeight++;
                                    giftAdapterView.j();
                                    giftAdapterView.f();
                                } else if (userList.get(29).getUser().getGrade().getLv() <
                                           userInfo.getUser().getGrade().getLv()) {
                                    userList.add(userInfo);
                                    navBarHeight++;
                                    giftAdapterView.j();
                                    giftAdapterView.f();
                                } else if (userList.size() < 200) {
                                    userList.add(userInfo);
                                    if (userInfo.getUser().getGrade().getLv() > 1) {
                                        giftAdapterView.j();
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
                            // Removes only the first entry with the leaving uid. f() is called
                            // even when no entry matched.
                            for (int i = 0; i < userList.size(); ++i) {
                                if (userList.get(i).getUser().getUid() == userInfo.getUser().getUid()) {
                                    userList.remove(userList.get(i));
                                    break;
                                }
                            }
                            giftAdapterView.f();
                            break;
                        case "3":
                            uploadNextImage(msg.getDateLine(), msg.getBody());
                            break;
                    }
                    break;
                }
                case "11":
                    if (isRecordActivity()) {
                        return;
                    }
                    // Adds the praise count even when autoRefreshFlag keeps the message out of
                    // chat.
                    pendingReplayCount += msg.getPraiseNum();
                    if (autoRefreshFlag) {
                        addChatMessage(msg);
                    }
                    break;
                case "27":
                    // Only paid-live rooms keep family users. Returning right after the removal
                    // means the for-each loop never continues over the changed list.
                    if (isPaidLive() && familyUserList != null) {
                        for (LiveFamilyUserInfo familyUserInfo : familyUserList) {
                            if (familyUserInfo.getUid() == StringUtils.toInt(msg.getLiveUid())) {
                                familyUserList.remove(familyUserInfo);
                                chatAdapter.f();
                                return;
                            }
                        }
                    }
                    break;
                case "20":
                    if (isRecordActivity()) {
                        return;
                    }

                    // The body is trimmed only for logging; the message itself is queued
                    // unchanged.
                    AppLogger.info("gpmsg:" + msg.getBody().trim());
                    // Theme 4 addressed to everyone or to this client goes to chat, plus
                    // giftNumber entries in carJoinQueue. If addressed to someone else it goes to
                    // chatMsgs. Themes 0 to 5 except 3 and 4 go to chatMsgs; theme 3 and themes
                    // above 5 are dropped.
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
                    // The TypeToken subclass keeps the generic list element type, which erasure
                    // would otherwise lose, so gson builds HeatInfo objects rather than maps.
                    Type heatInfoArrayType = new TypeToken<ArrayList<HeatInfo>>() {
                    }.getType();
                    ArrayList<HeatInfo> heatInfoArrayList = gson.fromJson(msg.getBody(), heatInfoArrayType);
                    // Only a GONE layout is revealed, and only when heatVisibleFlag allows it. A
                    // layout that is INVISIBLE stays hidden but still receives the data.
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
                    // One carJoinQueue entry per gift, all the same message. A count of 0 queues
                    // nothing but still shows the chat line.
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

                    // An empty target means the whole room. A message aimed at another user skips
                    // chat and goes to effectQueue2.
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
                    // Adds the user only when the room is paid live, the message names a liveUid,
                    // the list exists and no entry has that uid. Duplicates are therefore ignored.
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
                        if (!exists && familyUserList != null) {
                            LiveFamilyUserInfo familyUserInfo = new LiveFamilyUserInfo();
                            familyUserInfo.setRtmp(msg.getLiveRtmp());
                            familyUserInfo.setUid(StringUtils.toInt(msg.getLiveUid()));
                            familyUserInfo.setNetease_tid(msg.getLiveTid());
                            familyUserInfo.setAvatar(msg.getLiveAvatar());
                            familyUserList.add(familyUserInfo);
                            chatAdapter.j();
                            chatAdapter.f();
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
                    // A message without a ball object is dropped without updating the view.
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
                    // In the player activity, each gift becomes an airJoinQueue entry instead of a
                    // claimable red packet, and processing ends there.
                    if (this instanceof LivePlayerActivity) {
                        for (int i = 0; i < msg.getGiftNumber(); ++i) {
                            airJoinQueue.add(msg);
                        }
                        return;
                    }
                    // Creates one package per gift, all with the same id. A redpocketId that does
                    // not parse as a long skips that copy silently. The overall flag is false here
                    // because the type is "35".
                    for (int i = 0; i < msg.getGiftNumber(); ++i) {
                        try {
                            LiveRedPackageInfo redStruct = new LiveRedPackageInfo();
                            redStruct.setId(Long.parseLong(msg.getRedpocketId()));
                            redStruct.setAvatar(msg.getRedpocketAvatar());
                            redStruct.setGold(msg.getRedpocketGold());
                            redStruct.setNickname(msg.getRedpocketName());
                            redStruct.setOverall(msg.getType().equals("36"));
                            liveRedPackages.add(redStruct);
                            // The check is always true right after an add, so the icon is shown as
                            // soon as at least one copy succeeds.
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
                    // Same handling as type 35, except only for the whole room or this client, and
                    // with overall true. A type 36 aimed at another user only goes to chatMsgs.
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
                    // Outside video mode the message is queued and shown in chat. Independently, a
                    // publish activity also shows its sticker, so both can happen for one message.
                    if (!isVideoMode()) {
                        delayedGiftQueue.add(msg);
                        addChatMessage(msg);
                    }
                    if (isPublishActivity()) {
                        ((LivePublishActivity) this).showSticker(msg.getStickerInfo());
                    }
                    break;
                case "38":
                    if (isRecordActivity()) {
                        return;
                    }
                    // Nothing is removed when the list is null or empty.
                    if (liveRedPackages == null || liveRedPackages.size() <= 0) {
                        return;
                    }
                    for (LiveRedPackageInfo redPackageInfo : liveRedPackages) {
                        // Matches against the packet id the layout is currently showing, not
                        // against an id in the message. Returning after the single removal keeps
                        // the for-each loop from running over the changed list.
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
                    // Rewards are queued before any gift-mode check, so they are kept even when
                    // the mode below matches no branch.
                    if (msg.getRewards() != null && msg.getRewards().size() > 0) {
                        rewardGiftQueue.addAll(msg.getRewards());
                    }
                    int giftId = msg.getGiftId();
                    // Modes 0 to 2, 12 and 17 route by gift id: the five listed ids go to
                    // broadcastQueue, id 90 to fireGiftQueue and all others to giftQueue. The
                    // gift-one-by-one flag expands a count into repeated entries. Example: id 90
                    // with the flag and count 3 adds three fireGiftQueue entries.
                    if (msg.getGiftMode() <= 2 || msg.getGiftMode() == 12 || msg.getGiftMode() == 17) {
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
                        // Only this branch and type 41 call addRewardGold. The other gift modes
                        // below add credits and chat but no reward gold.
                        addGiftCredits(giftId, msg);
                        addChatMessage(msg);
                        addRewardGold(msg);
                        break;
                    }

                    if (msg.getGiftMode() == 7) {
                        // gift sent to all rooms: only shown in the receiving anchor's room
                        AppLogger.info("收到了全区礼物");
                        // Nothing happens for a mode 7 gift unless currentUid() equals the
                        // message's liveUid.
                        if (currentUid().equals(msg.getLiveUid())) {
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
                        // Mode 10 queues one car entry no matter what the count is. Modes 11 and
                        // 16 expand by count under the one-by-one flag, and mode 15 queues once.
                        // Any mode not handled here, such as 3 or 8, adds nothing beyond the
                        // rewards.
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
                    // The chat line is added before any check, so it also appears in a record
                    // activity.
                    addChatMessage(msg);
                    // The activity closes only when the receive_uid equals the logged-in user's
                    // uid and differs from currentUid(). It then returns result code 1201 with the
                    // body, currentUid() and the type to the caller.
                    if (isRecordActivity() || !msg.getReceive_uid().equals("" + mApplication.mUserInfo.getUid()) || msg
                            .getReceive_uid()
                            .equals(currentUid())) {
                        return;
                    }
                    Intent intent = new Intent();
                    intent.putExtra("msg", msg.getBody());
                    intent.putExtra("uid", currentUid());
                    intent.putExtra("type", msg.getType());
                    setResult(1201, intent);
                    finish();
                    break;
                case "41":
                    // Unlike types 4 and 45, there is no routing by gift mode or id: the gift
                    // always goes to giftQueue once, with credits and reward gold added.
                    if (msg.getRewards() != null && msg.getRewards().size() > 0) {
                        rewardGiftQueue.addAll(msg.getRewards());
                    }
                    giftQueue.add(msg);
                    addChatMessage(msg);
                    addGiftCredits(msg.getGiftId(), msg);
                    addRewardGold(msg);
                    break;
                case "47":
                    if (isRecordActivity() || msg.getLiveActive() == null) {
                        return;
                    }
                    // The view is made visible only once; later messages update its content
                    // through updateActive but leave activeInfo unchanged.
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
                    // audit_status must be a decimal integer string, because parseInt throws on
                    // anything else and nothing here catches it. The result is posted on the app
                    // bus rather than handled locally.
                    AppBus.getInstance().post(new RecommendInfo(Integer.parseInt(msg.getAudit_status()),
                            msg.getFail_reason(),
                            msg.getExpire_date(),
                            msg.getApply_limit_text()));

                    break;
                case "32":
                    // Routes on status, then on hangup or launch type. Many paths act only when
                    // the message's uid or live_uid matches the logged-in user, and otherwise do
                    // nothing or call onStickerHidden or onStickerShown. A missing link-mic object
                    // or a record activity skips all of it.
                    if (!isRecordActivity() && msg.getLinkMic() != null) {
                        LinkMicMessageInfo linkMicMessageInfo = msg.getLinkMic();
                        switch (linkMicMessageInfo.getStatus()) {
                            case -4:
                                // Hangup type 1 compares live_uid with the user and hangup type 2
                                // compares uid, so each side of the call reaches a different hook.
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
                                // Status 0 calls its hook for everyone, passing the link-mic type,
                                // with no uid check.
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
                                // Status 3 for the logged-in user creates a new FloatingView on
                                // every such message; for others it calls onStickerShown.
                                if (linkMicMessageInfo.getUid().equals("" + mApplication.mUserInfo.getUid())) {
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
                    // The PK layout may be absent, so a null layout just drops the data.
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
                        // The field is set before both display calls, so they run with
                        // guardianInfo already up to date.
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
}
