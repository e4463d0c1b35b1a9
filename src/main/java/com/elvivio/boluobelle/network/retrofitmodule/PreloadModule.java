/*
 * A reply that gathers many startup values in one object: a Setting block of three ints, share
 * formats, gift and tool lists, VIP and live bar items, categories and tags, exchange data, grade,
 * medal and task info, medal thresholds and several flags. Unlike most replies, it has setters for
 * nearly every field, and each one stores the given value or reference as it is. Its getters
 * return the stored object itself. A few fields are read through two names, and the setter for
 * startpage1 has a different name from its getter. Until set, object fields are null, ints are 0
 * and booleans are false.
 */
package com.elvivio.boluobelle.network.retrofitmodule;

import com.elvivio.boluobelle.entity.ActiveCategory;
import com.elvivio.boluobelle.entity.ChatEmoteMagic;
import com.elvivio.boluobelle.entity.Exchange;
import com.elvivio.boluobelle.entity.GiftInfo;
import com.elvivio.boluobelle.entity.Home2TagInfo;
import com.elvivio.boluobelle.entity.ItemEntity;
import com.elvivio.boluobelle.entity.RechargeVip;
import com.elvivio.boluobelle.entity.TagInfo;
import com.elvivio.boluobelle.entity.TaskInfo;
import com.elvivio.boluobelle.entity.UserGradeInfo;
import com.elvivio.boluobelle.entity.UserMedalInfo;

import java.util.ArrayList;
import java.util.List;

public class PreloadModule extends BaseModule {

    /**
     * The only Setting instance. Its three ints have getters but no setters, so they keep whatever
     * the instance was built with.
     */
    private Setting setting;
    /**
     * Each ShareFormat pairs content with a url. share_default is a separate string with no link
     * to this list.
     */
    private List<ShareFormat> share_format;
    private String share_default;
    /**
     * gift and tool hold the same element type, GiftInfo, but they are separate lists with
     * separate setters.
     */
    private List<GiftInfo> gift;
    private List<GiftInfo> tool;
    private List<RechargeVip> recharge_vip;
    /**
     * Three ItemEntity lists kept apart: bar_vip, bar_live and bar_new_live.
     */
    private List<ItemEntity> bar_vip;
    private List<ItemEntity> bar_live;
    private List<ItemEntity> bar_new_live;
    /**
     * active_category and active_category_tag have getters only, so no caller can replace them
     * through this class.
     */
    private List<ActiveCategory> active_category;
    private List<TagInfo> active_category_tag;
    /**
     * exchange is a list, while exchange_bonus is a single int beside it that is 0 until set.
     */
    private List<Exchange> exchange;
    private int exchange_bonus;
    /**
     * Declared as ArrayList rather than List, so its setter takes that concrete class and its
     * getter returns it.
     */
    private ArrayList<String> chat_language;
    private int complete_limit;
    private int theme;
    private int theme_id;
    /**
     * timestamp stays a String; nothing here parses it into a number.
     */
    private String timestamp;
    private boolean rtmp_host;
    private boolean is_show_tourist;
    private String showLiveRole1;
    private String url_grade;
    /**
     * user_task and task are both TaskInfo but are separate fields, each with its own getter and
     * setter.
     */
    private TaskInfo user_task;
    private List<UserGradeInfo> user_grade;
    private List<UserMedalInfo> user_medal;
    private List<TagInfo> home_tag;
    private List<Home2TagInfo> home2_tag;
    private TaskInfo task;
    private List<ChatEmoteMagic> emjoy;
    private List<String> h5;
    /**
     * Five int thresholds, each 0 until set. This class only stores them and compares nothing.
     */
    private int minMedalHideFollow;
    private int minMedalHideGift;
    private int minMedalHideRank;
    private int minMedalHideRoom;
    private int minMedalDeleteRecord;

    /**
     * Read by getStartpage1 but written by setStartpage, so the two names differ.
     */
    private String startpage1;
    /**
     * no_new_contact can be reached through both getNo_new_contact and getNoNewContact, which
     * return the same list.
     */
    private List<String> no_new_contact;
    /**
     * badword_ver is likewise read by both getBadword_ver and getBadwordVer.
     */
    private int badword_ver;

    public Setting getSetting() {
        return setting;
    }

    /**
     * Setters store the passed reference as it is, so an object or list that the caller changes
     * later also changes here.
     */
    public void setSetting(Setting setting) {
        this.setting = setting;
    }

    /**
     * Getters return the stored list itself, not a copy, so a caller that changes it changes this
     * object.
     */
    public List<ShareFormat> getShare_format() {
        return share_format;
    }

    public void setShare_format(List<ShareFormat> share_format) {
        this.share_format = share_format;
    }

    public String getShare_default() {
        return share_default;
    }

    public void setShare_default(String share_default) {
        this.share_default = share_default;
    }

    public List<GiftInfo> getGift() {
        return gift;
    }

    public void setGift(List<GiftInfo> gift) {
        this.gift = gift;
    }

    public List<GiftInfo> getTool() {
        return tool;
    }

    public void setTool(List<GiftInfo> tool) {
        this.tool = tool;
    }

    public List<RechargeVip> getRecharge_vip() {
        return recharge_vip;
    }

    public void setRecharge_vip(List<RechargeVip> recharge_vip) {
        this.recharge_vip = recharge_vip;
    }

    public List<ItemEntity> getBar_vip() {
        return bar_vip;
    }

    public void setBar_vip(List<ItemEntity> bar_vip) {
        this.bar_vip = bar_vip;
    }

    public List<ItemEntity> getBar_live() {
        return bar_live;
    }

    public void setBar_live(List<ItemEntity> bar_live) {
        this.bar_live = bar_live;
    }

    public List<ItemEntity> getBar_new_live() {
        return bar_new_live;
    }

    public void setBar_new_live(List<ItemEntity> bar_new_live) {
        this.bar_new_live = bar_new_live;
    }

    public List<ActiveCategory> getActive_category() {
        return active_category;
    }

    public List<TagInfo> getActive_category_tag() {
        return active_category_tag;
    }

    public List<Exchange> getExchange() {
        return exchange;
    }

    public void setExchange(List<Exchange> exchange) {
        this.exchange = exchange;
    }

    public int getExchange_bonus() {
        return exchange_bonus;
    }

    public void setExchange_bonus(int exchange_bonus) {
        this.exchange_bonus = exchange_bonus;
    }

    public ArrayList<String> getChat_language() {
        return chat_language;
    }

    public void setChat_language(ArrayList<String> chat_language) {
        this.chat_language = chat_language;
    }

    public int getComplete_limit() {
        return complete_limit;
    }

    public void setComplete_limit(int complete_limit) {
        this.complete_limit = complete_limit;
    }

    public int getTheme() {
        return theme;
    }

    public void setTheme(int theme) {
        this.theme = theme;
    }

    public int getTheme_id() {
        return theme_id;
    }

    public void setTheme_id(int theme_id) {
        this.theme_id = theme_id;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public boolean isRtmp_host() {
        return rtmp_host;
    }

    public void setRtmp_host(boolean rtmp_host) {
        this.rtmp_host = rtmp_host;
    }

    /**
     * This getter keeps the field's name, is_show_tourist, with no get or is prefix added.
     */
    public boolean is_show_tourist() {
        return is_show_tourist;
    }

    public void setIs_show_tourist(boolean is_show_tourist) {
        this.is_show_tourist = is_show_tourist;
    }

    public String getShowLiveRole1() {
        return showLiveRole1;
    }

    public void setShowLiveRole1(String showLiveRole1) {
        this.showLiveRole1 = showLiveRole1;
    }

    public String getUrl_grade() {
        return url_grade;
    }

    public void setUrl_grade(String url_grade) {
        this.url_grade = url_grade;
    }

    public TaskInfo getUser_task() {
        return user_task;
    }

    public void setUser_task(TaskInfo user_task) {
        this.user_task = user_task;
    }

    public List<UserGradeInfo> getUser_grade() {
        return user_grade;
    }

    public void setUser_grade(List<UserGradeInfo> user_grade) {
        this.user_grade = user_grade;
    }

    public List<UserMedalInfo> getUser_medal() {
        return user_medal;
    }

    public void setUser_medal(List<UserMedalInfo> user_medal) {
        this.user_medal = user_medal;
    }

    public List<TagInfo> getHome_tag() {
        return home_tag;
    }

    public void setHome_tag(List<TagInfo> home_tag) {
        this.home_tag = home_tag;
    }

    public List<Home2TagInfo> getHome2_tag() {
        return home2_tag;
    }

    public void setHome2_tag(List<Home2TagInfo> home2_tag) {
        this.home2_tag = home2_tag;
    }

    public TaskInfo getTask() {
        return task;
    }

    public void setTask(TaskInfo task) {
        this.task = task;
    }

    public List<ChatEmoteMagic> getEmjoy() {
        return emjoy;
    }

    public void setEmjoy(List<ChatEmoteMagic> emjoy) {
        this.emjoy = emjoy;
    }

    public List<String> getH5() {
        return h5;
    }

    public void setH5(List<String> h5) {
        this.h5 = h5;
    }

    public int getMinMedalHideFollow() {
        return minMedalHideFollow;
    }

    public void setMinMedalHideFollow(int minMedalHideFollow) {
        this.minMedalHideFollow = minMedalHideFollow;
    }

    public int getMinMedalHideGift() {
        return minMedalHideGift;
    }

    public void setMinMedalHideGift(int minMedalHideGift) {
        this.minMedalHideGift = minMedalHideGift;
    }

    public int getMinMedalHideRank() {
        return minMedalHideRank;
    }

    public void setMinMedalHideRank(int minMedalHideRank) {
        this.minMedalHideRank = minMedalHideRank;
    }

    public int getMinMedalHideRoom() {
        return minMedalHideRoom;
    }

    public void setMinMedalHideRoom(int minMedalHideRoom) {
        this.minMedalHideRoom = minMedalHideRoom;
    }

    public int getMinMedalDeleteRecord() {
        return minMedalDeleteRecord;
    }

    public void setMinMedalDeleteRecord(int minMedalDeleteRecord) {
        this.minMedalDeleteRecord = minMedalDeleteRecord;
    }

    public String getStartpage1() {
        return startpage1;
    }

    /**
     * Writes startpage1, the field that getStartpage1 returns. No setter named setStartpage1
     * exists, so this is the one to call.
     */
    public void setStartpage(String startpage) {
        startpage1 = startpage;
    }

    public List<String> getNo_new_contact() {
        return no_new_contact;
    }

    /**
     * Reads the same field as getNo_new_contact. Both return the one list, so a change made
     * through either shows through the other.
     */
    public List<String> getNoNewContact() {
        return no_new_contact;
    }

    /**
     * Replaces the list seen by both getNo_new_contact and getNoNewContact; there is no
     * setNo_new_contact.
     */
    public void setNoNewContact(List<String> noNewContact) {
        no_new_contact = noNewContact;
    }

    public int getBadword_ver() {
        return badword_ver;
    }

    /**
     * Returns the same int as getBadword_ver, so setBadword_ver changes what both report.
     */
    public int getBadwordVer() {
        return badword_ver;
    }

    public void setBadword_ver(int badword_ver) {
        this.badword_ver = badword_ver;
    }

    /**
     * Three int values read through getters only; each is 0 unless the instance was filled with
     * one.
     */
    public static class Setting {
        private int notify_timeout;
        private int danmu_gold;
        private int overall_danmu_gold;

        public int getNotify_timeout() {
            return notify_timeout;
        }

        public int getDanmu_gold() {
            return danmu_gold;
        }

        public int getOverall_danmu_gold() {
            return overall_danmu_gold;
        }
    }

    /**
     * A content string paired with a url string, both read-only and null until set.
     */
    public static class ShareFormat {
        private String content;
        private String url;

        public String getContent() {
            return content;
        }

        public String getUrl() {
            return url;
        }
    }
}
