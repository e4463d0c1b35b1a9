/*
 * Gathers many independent parts of one live session, namely the LiveInfo, notice text,
 * recommendation, user list, activities, gifts, stickers, red packets, magic ball, text sticker,
 * tagged gifts and PK activity, on top of the self user from BaseSelfModule. Every field starts
 * null, and each accessor only stores or returns the reference, with no copying or validation.
 */
package com.elvivio.boluobelle.network.retrofitmodule;

import com.elvivio.boluobelle.entity.GiftInfo;
import com.elvivio.boluobelle.entity.LiveActiveInfo;
import com.elvivio.boluobelle.entity.LiveActivePkInfo;
import com.elvivio.boluobelle.entity.LiveInfo;
import com.elvivio.boluobelle.entity.LiveRedPackageInfo;
import com.elvivio.boluobelle.entity.LiveUserInfo;
import com.elvivio.boluobelle.entity.MsgMagicBall;
import com.elvivio.boluobelle.entity.RecommendInfo;
import com.elvivio.boluobelle.entity.StickerInfo;
import com.elvivio.boluobelle.entity.TagGiftInfo;
import com.elvivio.boluobelle.entity.TextStickerInfo;

import java.util.ArrayList;

public class LiveAddModule extends BaseSelfModule {

    private LiveInfo info;
    private String notice;
    private RecommendInfo rec;
    private ArrayList<LiveUserInfo> user;
    /**
     * Snake_case field reached only through getActive and setActive, whose names drop the _list
     * suffix.
     */
    private ArrayList<LiveActiveInfo> active_list;
    private ArrayList<GiftInfo> gift;
    private ArrayList<StickerInfo> paster;
    /**
     * An empty list and null are distinct states here, and the accessors pass either through
     * unchanged.
     */
    private ArrayList<LiveRedPackageInfo> redpacket;
    private MsgMagicBall ball;
    /**
     * A single TextStickerInfo, not a list like paster.
     */
    private TextStickerInfo text_paster;
    private ArrayList<TagGiftInfo> tag_gift;
    private LiveActivePkInfo active_pk;

    public LiveInfo getInfo() {
        return info;
    }

    public void setInfo(LiveInfo info) {
        this.info = info;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public ArrayList<LiveUserInfo> getUser() {
        return user;
    }

    public void setUser(ArrayList<LiveUserInfo> user) {
        this.user = user;
    }

    public ArrayList<GiftInfo> getGift() {
        return gift;
    }

    public void setGift(ArrayList<GiftInfo> gift) {
        this.gift = gift;
    }

    /**
     * Returns active_list; the accessor name differs from the field, so renaming one does not
     * rename the other.
     */
    public ArrayList<LiveActiveInfo> getActive() {
        return active_list;
    }

    /**
     * Writes active_list without this., which works because the parameter is named active and does
     * not shadow the field.
     */
    public void setActive(ArrayList<LiveActiveInfo> active) {
        active_list = active;
    }

    public RecommendInfo getRec() {
        return rec;
    }

    public void setRec(RecommendInfo rec) {
        this.rec = rec;
    }

    public ArrayList<StickerInfo> getPaster() {
        return paster;
    }

    public void setPaster(ArrayList<StickerInfo> paster) {
        this.paster = paster;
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

    public TextStickerInfo getText_paster() {
        return text_paster;
    }

    public void setText_paster(TextStickerInfo text_paster) {
        this.text_paster = text_paster;
    }

    public ArrayList<TagGiftInfo> getTag_gift() {
        return tag_gift;
    }

    public void setTag_gift(ArrayList<TagGiftInfo> tag_gift) {
        this.tag_gift = tag_gift;
    }

    /**
     * Returns a single LiveActivePkInfo kept apart from the active_list activities; it is null
     * until setActive_pk runs.
     */
    public LiveActivePkInfo getActive_pk() {
        return active_pk;
    }

    public void setActive_pk(LiveActivePkInfo active_pk) {
        this.active_pk = active_pk;
    }
}
