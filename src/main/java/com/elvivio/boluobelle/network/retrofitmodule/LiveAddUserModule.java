/*
 * Collects one user's view of a live session: the LiveInfo itself, a further LiveInfo list,
 * manage, follow and anonymity_dealing flags, notice and ban text, gifts, users, family,
 * activities, magic ball, red packets, recharge options, tagged gifts, text sticker, medal, games
 * and a PK activity, plus the self user from BaseSelfModule. Fields are independent, start null or
 * false, and accessors store and return references unchanged.
 */
package com.elvivio.boluobelle.network.retrofitmodule;

import com.elvivio.boluobelle.entity.GiftInfo;
import com.elvivio.boluobelle.entity.LiveActiveInfo;
import com.elvivio.boluobelle.entity.LiveActivePkInfo;
import com.elvivio.boluobelle.entity.LiveFamilyInfo;
import com.elvivio.boluobelle.entity.LiveGameInfo;
import com.elvivio.boluobelle.entity.LiveInfo;
import com.elvivio.boluobelle.entity.LiveRedPackageInfo;
import com.elvivio.boluobelle.entity.LiveUserInfo;
import com.elvivio.boluobelle.entity.MsgMagicBall;
import com.elvivio.boluobelle.entity.RechargeInfo;
import com.elvivio.boluobelle.entity.TagGiftInfo;
import com.elvivio.boluobelle.entity.TextStickerInfo;
import com.elvivio.boluobelle.entity.UserMedalInfo;

import java.util.ArrayList;

public class LiveAddUserModule extends BaseSelfModule {

    private String notice;
    /**
     * The three boolean flags default to false, so a value that was never set reads the same as an
     * explicit false.
     */
    private boolean manage;
    private boolean follow;
    private boolean anonymity_dealing;

    private LiveInfo live;
    /**
     * Typed as a String, not a boolean like the flags above, so null and empty are both possible
     * values.
     */
    private String ban;
    private ArrayList<GiftInfo> gift; //礼物
    private ArrayList<LiveUserInfo> user;
    private LiveFamilyInfo family;
    /**
     * Reached through getActive and setActive, whose names omit the _list suffix.
     */
    private ArrayList<LiveActiveInfo> active_list;
    /**
     * A second LiveInfo collection, separate from the single live field.
     */
    private ArrayList<LiveInfo> list;
    private MsgMagicBall ball;
    private ArrayList<LiveRedPackageInfo> redpacket;
    private ArrayList<RechargeInfo> recharge;
    private ArrayList<TagGiftInfo> tag_gift;
    private TextStickerInfo text_paster;
    private UserMedalInfo medal;
    private ArrayList<LiveGameInfo> game;
    private LiveActivePkInfo active_pk;

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public boolean isManage() {
        return manage;
    }

    public void setManage(boolean manage) {
        this.manage = manage;
    }

    public boolean isFollow() {
        return follow;
    }

    public void setFollow(boolean follow) {
        this.follow = follow;
    }

    /**
     * Uses the is prefix for a boolean and keeps the field's snake_case suffix in the method name.
     */
    public boolean isAnonymity_dealing() {
        return anonymity_dealing;
    }

    public void setAnonymity_dealing(boolean anonymity_dealing) {
        this.anonymity_dealing = anonymity_dealing;
    }

    public LiveInfo getLive() {
        return live;
    }

    public void setLive(LiveInfo live) {
        this.live = live;
    }

    public String getBan() {
        return ban;
    }

    public void setBan(String ban) {
        this.ban = ban;
    }

    public ArrayList<GiftInfo> getGift() {
        return gift;
    }

    public void setGift(ArrayList<GiftInfo> gift) {
        this.gift = gift;
    }

    public ArrayList<LiveUserInfo> getUser() {
        return user;
    }

    public void setUser(ArrayList<LiveUserInfo> user) {
        this.user = user;
    }

    public LiveFamilyInfo getFamily() {
        return family;
    }

    public void setFamily(LiveFamilyInfo family) {
        this.family = family;
    }


    /**
     * Returns active_list; because the accessor and field names differ, renaming one leaves the
     * other unchanged.
     */
    public ArrayList<LiveActiveInfo> getActive() {
        return active_list;
    }

    /**
     * Assigns active_list without this., since the parameter is named active and cannot shadow it.
     */
    public void setActive(ArrayList<LiveActiveInfo> active) {
        active_list = active;
    }


    public ArrayList<LiveInfo> getList() {
        return list;
    }

    public void setList(ArrayList<LiveInfo> list) {
        this.list = list;
    }

    public MsgMagicBall getBall() {
        return ball;
    }

    public void setBall(MsgMagicBall ball) {
        this.ball = ball;
    }

    public ArrayList<LiveRedPackageInfo> getRedpacket() {
        return redpacket;
    }

    public void setRedpacket(ArrayList<LiveRedPackageInfo> redpacket) {
        this.redpacket = redpacket;
    }

    public ArrayList<RechargeInfo> getRecharge() {
        return recharge;
    }

    /**
     * Stores the same RechargeInfo list type that PayRechargeModule carries, kept here as
     * recharge.
     */
    public void setRecharge(ArrayList<RechargeInfo> recharge) {
        this.recharge = recharge;
    }

    public ArrayList<TagGiftInfo> getTag_gift() {
        return tag_gift;
    }

    public void setTag_gift(ArrayList<TagGiftInfo> tag_gift) {
        this.tag_gift = tag_gift;
    }

    public TextStickerInfo getText_paster() {
        return text_paster;
    }

    public void setText_paster(TextStickerInfo text_paster) {
        this.text_paster = text_paster;
    }

    public UserMedalInfo getMedal() {
        return medal;
    }

    /**
     * Holds one UserMedalInfo, not a list, stored by reference as passed.
     */
    public void setMedal(UserMedalInfo medal) {
        this.medal = medal;
    }

    public ArrayList<LiveGameInfo> getGame() {
        return game;
    }

    /**
     * Replaces the whole LiveGameInfo list; no method adds a single game to it.
     */
    public void setGame(ArrayList<LiveGameInfo> game) {
        this.game = game;
    }

    public LiveActivePkInfo getActive_pk() {
        return active_pk;
    }

    /**
     * Stores a single LiveActivePkInfo kept apart from the active_list activities; it is null
     * until this setter runs.
     */
    public void setActive_pk(LiveActivePkInfo active_pk) {
        this.active_pk = active_pk;
    }
}
