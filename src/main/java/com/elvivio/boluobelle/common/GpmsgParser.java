/*
 * Turns one live-room socket message, already parsed into a JsonNode tree, into a Gpmsg entity, or
 * into its Lwmsg subclass when the node is named lwmsg. parse first copies the header fields, the
 * optional send and receive user blocks and the msg_tag block that any message may carry. It then
 * switches on the string type code to read only the child blocks that type uses, such as gift,
 * live, redpocket, linkmic, paster or active. parseWithExtension runs parse and then replaces the
 * gift extension with a JSON string built from a caller-supplied map. All members are static, and
 * the only shared state is one Gson instance.
 */
package com.elvivio.boluobelle.common;

import com.google.gson.Gson;
import com.elvivio.boluobelle.storage.AppLogger;
import com.elvivio.boluobelle.entity.DrawGiftInfo;
import com.elvivio.boluobelle.entity.Gpmsg;
import com.elvivio.boluobelle.entity.GuardianSimpleInfo;
import com.elvivio.boluobelle.entity.LinkMicMessageInfo;
import com.elvivio.boluobelle.entity.LinkMicPeerInfo;
import com.elvivio.boluobelle.entity.LiveActiveInfo;
import com.elvivio.boluobelle.entity.LiveActivePkInfo;
import com.elvivio.boluobelle.entity.LiveActivePkUserInfo;
import com.elvivio.boluobelle.entity.LiveLevelInfo;
import com.elvivio.boluobelle.entity.Lwmsg;
import com.elvivio.boluobelle.entity.MsgMagicBall;
import com.elvivio.boluobelle.entity.MsgTagInfo;
import com.elvivio.boluobelle.entity.RewardGiftInfo;
import com.elvivio.boluobelle.entity.StickerInfo;
import com.elvivio.boluobelle.json.JsonNode;
import com.elvivio.boluobelle.utils.StringUtils;

import java.util.ArrayList;
import java.util.Map;

/**
 * 负责解析直播间socket数据
 */

public class GpmsgParser {

    /**弹幕*/
    private static final String TYPE_TEXT_LIVE = "1";
    /**老的复杂礼物类型*/
    private static final String TYPE_OLD_GIFT = "4";
    /**点赞*/
    private static final String TYPE_PRAISE = "11";
    /**在售车辆*/
    private static final String TYPE_SELLING_CAR = "12";
    /**盖印*/
    private static final String TYPE_GUARANTEED = "15";
    /**抽奖公告*/
    private static final String TYPE_DRAW = "16";
    /**普通弹幕*/
    private static final String TYPE_NORMAL_LIVE = "17";
    /**幸运礼物中奖公告*/
    private static final String TYPE_GIFT_DRAW = "20";
    /**房间连续关注*/
    private static final String TYPE_CONTINUOUS_FOCUS = "25";
    /**3倍礼物*/
    private static final String TYPE_GIFT_MULTIPLE_3 = "24";
    /**进入房间*/
    private static final String TYPE_JOIN_ROOM = "29";
    /**升级*/
    private static final String TYPE_LEVEL_UP = "30";
    /**审核*/
    private static final String TYPE_SHENHE = "31";
    /**新礼物类型*/
    private static final String TYPE_NEW_GIFT = "33";
    /**电池*/
    private static final String TYPE_BATTERY = "34";
    /**连麦内容*/
    private static final String TYPE_LINKMIC = "36";
    /**进入连麦*/
    private static final String TYPE_LINKMIC_USER = "35";
    /**连接比例*/
    private static final String TYPE_MULTIPLE = "37";
    /**发红包*/
    private static final String TYPE_READPACKERT = "38";
    /**贴纸*/
    private static final String TYPE_STICKER = "40";
    /**幸运礼物中奖*/
    private static final String TYPE_LUCKY_GIFT = "41";
    /**发送私信*/
    private static final String TYPE_TALK_PRIVATELY = "42";
    /**守护*/
    private static final String TYPE_GUARD = "43";
    /**私信房间标志*/
    private static final String TYPE_PRIVATELY = "44";
    /**新幸运礼物中奖*/
    private static final String TYPE_NEW_LUCKY_GIFT = "45";
    /**活动PK*/
    private static final String TYPE_ACTIVE_PK = "46";
    /**活动火炬飙升*/
    private static final String TYPE_HOT_COUNT = "47";
    /**黑客封禁*/
    private static final String TYPE_SILENT = "48";

    /**
     * Shared by every parseWithExtension call; its only use is to serialize a DrawGiftInfo into
     * the string stored as the gift extension.
     */
    private static Gson gson = new Gson();

	/**
	 * Fills the message in a fixed order: header, sender, receiver, tag, then the type-specific
	 * blocks. Type cases can therefore read or overwrite earlier fields: the private-message cases
	 * copy receiver fields into sender fields, and code 10 overwrites sender fields from action.
	 * Every Exception and Throwable is caught, so a failure at any step returns the object filled
	 * up to that point. Null is returned only when no object was created, for example when node
	 * itself is null.
	 */
	public static Gpmsg parse(final JsonNode node) {
        // Stays null only if reading the node name throws before an object is created, so callers
        // must be ready for a null result.
        Gpmsg gpmsg = null;
        try {
            // Putting the constant first also handles a null name, which falls through to a plain
            // Gpmsg. Lwmsg is filled through the same Gpmsg setters as a plain message.
            if ("lwmsg".equals(node.getName())) {
                gpmsg = new Lwmsg();
            } else {
                gpmsg = new Gpmsg();
            }

            // 消息的ID
            gpmsg.setId(node.getString("id"));
            // 消息发送的时间
            gpmsg.setDateLine(node.getString("dateline"));
            // 消息发送人的ID
            gpmsg.setFrom(node.getString("from"));
            // 消息接收人的ID
            gpmsg.setTo(node.getString("to"));
            // 消息的类型
            String type = node.getString("type");
            // The code is kept as a string and the switch below matches it exactly, so "17"
            // matches but " 17" or "017" does not. A null type makes the switch throw
            // NullPointerException, which the outer catch absorbs, leaving only the fields set so
            // far.
            gpmsg.setType(type);
            // 发送人信息
            JsonNode send = node.getChild("send");
            // When send is absent, none of the sender setters run. beautiful and is_guardian use
            // Boolean.parseBoolean, so only a case-insensitive "true" gives true; null or any
            // other text gives false.
            if (send != null) {
                // 发送人的id
                gpmsg.setUid(send.getString("uid"));
                // 发送人的昵称
                gpmsg.setNickName(send.getString("nickname"));
                // 发送人的头像
                gpmsg.setAvatar(send.getString("avatar"));
                // 发送人的身份标识
                gpmsg.setRole_id(send.getString("role_id"));
                // 发送人的等级图标
                gpmsg.setIcon(send.getString("icon"));
                // 发送人的等级
                gpmsg.setGrade(send.getString("grade"));
                // 发送人的级别
                gpmsg.setLevel(send.getString("level"));
                // 发送人的ID
                gpmsg.setUidx(send.getString("uidx"));
                // 发送人的勋章
                gpmsg.setMedal(send.getString("medal_image"));
                // 发送人是否帅哥美女
                gpmsg.setBeautiful(Boolean.parseBoolean(send.getString("beautiful")));
                // 是否是守护者
                gpmsg.setIs_guardian(Boolean.parseBoolean(send.getString("is_guardian")));
            }
            // 接收人信息
            JsonNode receive = node.getChild("receive");
            // This block must stay ahead of the switch, because the TYPE_TALK_PRIVATELY and
            // TYPE_PRIVATELY cases copy these receive_* values into the sender fields. The
            // receiver has no guardian flag, unlike the sender.
            if (receive != null) {
                // 接收人的id
                gpmsg.setReceive_uid(receive.getString("uid"));
                // 接收人的昵称
                gpmsg.setReceive_nickName(receive.getString("nickname"));
                // 接收人的头像
                gpmsg.setReceive_avatar(receive.getString("avatar"));
                // 接收人的身份标识
                gpmsg.setReceive_role_id(receive.getString("role_id"));
                // 接收人的等级图标
                gpmsg.setReceive_icon(receive.getString("icon"));
                // 接收人的等级
                gpmsg.setReceive_grade(receive.getString("grade"));
                // 接收人的级别
                gpmsg.setReceive_level(receive.getString("level"));
                // 接收人的ID
                gpmsg.setReceive_uidx(receive.getString("uidx"));
                // 接收人的勋章
                gpmsg.setReceive_medal(receive.getString("medal_image"));
                // 接收人是否帅哥美女
                gpmsg.setReceive_beautiful(Boolean.parseBoolean(receive.getString("beautiful")));
            }
            // 标志
            JsonNode tag = node.getChild("msg_tag");
            // The two numeric tag fields go through StringUtils.toInt and the tag text is kept as
            // is. Without a msg_tag child, setMsg_tag is never called.
            if (tag != null) {
                MsgTagInfo msgTagInfo = new MsgTagInfo();
                msgTagInfo.setInto_room_type(StringUtils.toInt(tag.getString("into_room_type")));
                msgTagInfo.setTag_type(StringUtils.toInt(tag.getString("tag_type")));
                msgTagInfo.setTag(tag.getString("tag"));
                gpmsg.setMsg_tag(msgTagInfo);
            }
            AppLogger.info("type:" + type);
            // Codes that share a child layout are grouped by fall-through. Unlisted codes, and the
            // named TYPE_SELLING_CAR, TYPE_GUARANTEED and TYPE_DRAW, reach default and keep only
            // the common fields read above.
            switch (type) {
                case TYPE_TEXT_LIVE:
                case TYPE_NORMAL_LIVE:
                    // 弹幕内容
                    JsonNode msg1 = node.getChild("msg");
                    // A text message carries body plus the optional file, at_uids and
                    // file_location strings, which are copied without conversion or validation.
                    if (msg1 != null) {
                        //消息内容
                        gpmsg.setBody(msg1.getString("body"));
                        gpmsg.setFile(msg1.getString("file"));
                        gpmsg.setAt_uids(msg1.getString("at_uids"));
                        gpmsg.setFile_location(msg1.getString("file_location"));
                    }
                    break;
                // Old-style and lucky-gift messages share the fullest gift layout, including the
                // rewards_1 list and the rewards_total summary. The live and msg blocks after the
                // gift block are read even when gift is missing.
                case TYPE_OLD_GIFT:
                case TYPE_LUCKY_GIFT:
                case TYPE_NEW_LUCKY_GIFT:
                    // 礼物信息
                    JsonNode gift = node.getChild("gift");
                    // Numeric gift fields go through StringUtils.toInt. rewards_interval is
                    // converted twice and a result of 0 is replaced by 3, so "5" gives 5 and "0"
                    // gives 3. onebyone and vfx use Boolean.valueOf, which is true only for a
                    // case-insensitive "true".
                    if (gift != null) {
                        // 礼物元素ID
                        gpmsg.setGiftId(StringUtils.toInt(gift.getString("id")));
                        // 礼物模式
                        gpmsg.setGiftMode(StringUtils.toInt(gift.getString("mode")));
                        // 礼物的名称
                        gpmsg.setGiftName(gift.getString("name"));
                        // 礼物的图片
                        gpmsg.setGiftImage(gift.getString("image"));
                        // 单个礼物的拥有者
                        gpmsg.setGiftRewardWho(gift.getString("rewards_who"));
                        // 收到的密币
                        gpmsg.setGiftToCredits(StringUtils.toInt(gift.getString("to_credits")));
                        // 赠送的金币
                        gpmsg.setGiftFromGolds(StringUtils.toInt(gift.getString("from_gold")));
                        // 收到的金币
                        gpmsg.setGiftToGolds(StringUtils.toInt(gift.getString("to_gold")));
                        // 礼物的数量
                        gpmsg.setGiftNumber(StringUtils.toInt(gift.getString("number")));
                        // 礼物展示的效果
                        gpmsg.setGiftExtension(gift.getString("extension"));
                        // 是否逐个显示
                        gpmsg.setGiftOnebyone(Boolean.valueOf(gift.getString("onebyone")));
                        // 礼物显示的时长
                        gpmsg.setGiftShowTime(StringUtils.toInt(gift.getString("show_time")));
                        // 奖励间隔，未给出时默认为3
                        gpmsg.setGiftRewardInterval(StringUtils.toInt(gift.getString("rewards_interval")) != 0 ? StringUtils.toInt(gift.getString("rewards_interval")) : 3);
                        // 是否特效
                        gpmsg.setGiftVfx(Boolean.valueOf(gift.getString("vfx")));
                        //y轴距离
                        String giftY = gift.getString("y");
                        // y is parsed only when present and non-empty, because Float.parseFloat
                        // throws on null and on empty text. Non-numeric y text still throws, and
                        // the outer catch then ends the parse before rewards, live and msg are
                        // read.
                        if (giftY != null && !giftY.isEmpty()) {
                            gpmsg.setGiftMarginTop(Float.parseFloat(giftY));
                        }
                        // 捡漏列表
                        JsonNode rewards = gift.getChild("rewards_1");
                        // rewards_1 holds one child per reward kind. setRewards runs only when
                        // there is at least one child, so an empty rewards_1 never replaces the
                        // entity's current value.
                        if (rewards != null) {
                            ArrayList<RewardGiftInfo> rewardGiftInfos = new ArrayList<>();
                            if (rewards.getChildren() != null && rewards.getChildren().size() > 0) {
                                // Each child maps to one RewardGiftInfo. Its y uses
                                // StringUtils.isEmpty as a guard before Float.parseFloat, for the
                                // same reason as the gift y above.
                                for (JsonNode node1 : rewards.getChildren()) {
                                    RewardGiftInfo giftInfo = new RewardGiftInfo();
                                    // 捡漏的金币
                                    giftInfo.setGold(StringUtils.toInt(node1.getString("gold")));
                                    // 倍率
                                    giftInfo.setMultiple(StringUtils.toInt(node1.getString("multiple")));
                                    // 捡漏的类型
                                    giftInfo.setType(StringUtils.toInt(node1.getString("type")));
                                    // 个数
                                    giftInfo.setNumber(StringUtils.toInt(node1.getString("number")));
                                    // 礼物id
                                    giftInfo.setAsset_id(StringUtils.toInt(node1.getString("asset_id")));
                                    // 是否特效
                                    giftInfo.setVfx(Boolean.parseBoolean(node1.getString("vfx")));
                                    // y轴距离
                                    if (!StringUtils.isEmpty(node1.getString("y"))) giftInfo.setY(Float.parseFloat(node1.getString("y")));
                                    // uid
                                    giftInfo.setUid(node1.getString("uid"));
                                    giftInfo.setNickname(node1.getString("nickname"));
                                    giftInfo.setAvatar(node1.getString("avatar"));
                                    giftInfo.setText(node1.getString("text"));
                                    // 按个数重复加入列表
                                    for (int i = 0; i < giftInfo.getNumber(); i++) {
                                        // The same RewardGiftInfo instance is added number times,
                                        // so all slots for one child refer to a single object. For
                                        // example, children with numbers 2 and 1 give a list of
                                        // size 3. A number of 0 or below adds nothing for that
                                        // child.
                                        rewardGiftInfos.add(giftInfo);
                                    }
                                }
                                // Logs the expanded list, after the duplication by number.
                                AppLogger.info("reward:" + rewardGiftInfos.toString());
                                gpmsg.setRewards(rewardGiftInfos);
                            }
                        }
                        // 捡漏总计
                        JsonNode rewards_total = gift.getChild("rewards_total");
                        // The total reuses RewardGiftInfo but fills only gold, multiple and type;
                        // number, uid and the other per-reward fields are never set on it.
                        if (rewards_total != null) {
                            RewardGiftInfo rewardGiftInfo = new RewardGiftInfo();
                            // 获得收益总计
                            rewardGiftInfo.setGold(StringUtils.toInt(rewards_total.getString("gold")));
                            // 倍率
                            rewardGiftInfo.setMultiple(StringUtils.toInt(rewards_total.getString("multiple")));
                            // 捡漏的类型
                            rewardGiftInfo.setType(StringUtils.toInt(rewards_total.getString("type")));
                            gpmsg.setRewards_total(rewardGiftInfo);
                        }
                    }
                    // live and msg are top-level children of the message, not of gift, so they are
                    // read whether or not a gift block exists.
                    JsonNode live4 = node.getChild("live");
                    if (live4 != null) {
                        // 直播间ID
                        gpmsg.setLiveUid(live4.getString("uid"));
                        // 直播间的头像
                        gpmsg.setLiveAvatar(live4.getString("avatar"));
                        // 直播间的昵称
                        gpmsg.setLiveNickName(live4.getString("nickname"));
                        // 流的地址
                        gpmsg.setLiveRtmp(live4.getString("rtmp"));
                    }
                    // 消息内容
                    JsonNode msg4 = node.getChild("msg");
                    if (msg4 != null) {
                        //消息内容
                        gpmsg.setBody(msg4.getString("body"));
                    }
                    break;
                // This group shares a shorter gift layout without rewards, plus msg with a numeric
                // theme, live with a jump flag, linkmic_push and redpocket. Each block is optional
                // and is skipped when absent, so one message can carry any mix of them.
                case TYPE_GIFT_DRAW:
                case TYPE_MULTIPLE:
                case TYPE_NEW_GIFT:
                case TYPE_LINKMIC:
                case TYPE_LINKMIC_USER:
                    // 获取礼物信息
                    JsonNode gift2 = node.getChild("gift");
                    if (gift2 != null) {
                        // 礼物ID
                        gpmsg.setGiftId(StringUtils.toInt(gift2.getString("id")));
                        // 礼物模式
                        gpmsg.setGiftMode(StringUtils.toInt(gift2.getString("mode")));
                        // 礼物名称
                        gpmsg.setGiftName(gift2.getString("name"));
                        // 礼物图片
                        gpmsg.setGiftImage(gift2.getString("image"));
                        // 礼物数量
                        gpmsg.setGiftNumber(StringUtils.toInt(gift2.getString("number")));
                        // 礼物展示时间
                        gpmsg.setGiftShowTime(StringUtils.toInt(gift2.getString("show_time")));
                    }
                    // 消息内容
                    JsonNode msg2 = node.getChild("msg");
                    if (msg2 != null) {
                        //消息内容
                        gpmsg.setBody(msg2.getString("body"));
                        gpmsg.setTheme(StringUtils.toInt(msg2.getString("theme")));
                    }
                    JsonNode gift3 = node.getChild("gift");
                    if (gift3 != null) {
                        gpmsg.setGiftImage(gift3.getString("image"));
                    }
                    // 直播间信息
                    JsonNode live2 = node.getChild("live");
                    if (live2 != null) {
                        // 直播间ID
                        gpmsg.setLiveUid(live2.getString("uid"));
                        // 直播间头像
                        gpmsg.setLiveAvatar(live2.getString("avatar"));
                        // 直播间昵称
                        gpmsg.setLiveNickName(live2.getString("nickname"));
                        // 流的地址
                        gpmsg.setLiveRtmp(live2.getString("rtmp"));
                        // jump uses Boolean.parseBoolean, so anything other than a
                        // case-insensitive "true", null included, becomes false.
                        gpmsg.setLiveJump(Boolean.parseBoolean(live2.getString("jump")));
                    }
                    // 连麦推流信息
                    JsonNode linkmic = node.getChild("linkmic_push");
                    // linkmic_push maps to a LinkMicPeerInfo with string URLs and integer slot,
                    // room_id and ndselect fields. Case "32" repeats the same mapping, so a field
                    // change must be made in both places.
                    if (linkmic != null) {
                        LinkMicPeerInfo peerInfo = new LinkMicPeerInfo();
                        // 用户id
                        peerInfo.setUid(linkmic.getString("uid"));
                        // 加密推流地址
                        peerInfo.setEncUrl(linkmic.getString("encUrl"));
                        // 拉流地址
                        peerInfo.setLinkUrl(linkmic.getString("linkUrl"));
                        // 推流地址
                        peerInfo.setPushUrl(linkmic.getString("pushUrl"));
                        // 连麦序号
                        peerInfo.setSlot(StringUtils.toInt(linkmic.getString("slot")));
                        // 直播间的id
                        peerInfo.setRoom_id(StringUtils.toInt(linkmic.getString("room_id")));
                        // 拉流解码方式
                        peerInfo.setPull_ndselect(StringUtils.toInt(linkmic.getString("pull_ndselect")));
                        // 推流时的解码方式
                        peerInfo.setPush_ndselect(StringUtils.toInt(linkmic.getString("push_ndselect")));
                        gpmsg.setLinkMicPush(peerInfo);
                    }
                    // 红包信息
                    JsonNode readpocket = node.getChild("redpocket");
                    // The redpocket block fills flat redpocket fields on the message itself rather
                    // than a nested object. The "22" group and TYPE_READPACKERT repeat this
                    // mapping field for field.
                    if (readpocket != null) {
                        // 红包ID
                        gpmsg.setRedpocketId(readpocket.getString("id"));
                        // 发红包用户昵称
                        gpmsg.setRedpocketName(readpocket.getString("nickname"));
                        // 发红包用户的头像
                        gpmsg.setRedpocketAvatar(readpocket.getString("avatar"));
                        // 是否是最大红包
                        gpmsg.setRedpocketTop(StringUtils.toInt(readpocket.getString("top")));
                        // 红包类型
                        gpmsg.setRedpocketType(StringUtils.toInt(readpocket.getString("type")));
                        // 用户抢到的金币
                        gpmsg.setRedpocketGold(StringUtils.toInt(readpocket.getString("gold")));
                    }
                    break;
                // Code 21 takes only the body text of msg; every other field comes from the common
                // header and user blocks.
                case "21":
                    // 消息内容
                    JsonNode msg21 = node.getChild("msg");
                    if (msg21 != null) {
                        //消息内容
                        gpmsg.setBody(msg21.getString("body"));
                    }
                    break;
                // This group uses the short gift layout. It stores live.tid as the redpocket tid,
                // not as the live tid that codes 26 and 27 set.
                case "22":
                case TYPE_CONTINUOUS_FOCUS:
                case TYPE_GIFT_MULTIPLE_3:
                    // 礼物信息
                    JsonNode gift22 = node.getChild("gift");
                    if (gift22 != null) {
                        // 礼物ID
                        gpmsg.setGiftId(StringUtils.toInt(gift22.getString("id")));
                        // 礼物模式
                        gpmsg.setGiftMode(StringUtils.toInt(gift22.getString("mode")));
                        // 礼物名称
                        gpmsg.setGiftName(gift22.getString("name"));
                        // 礼物图片
                        gpmsg.setGiftImage(gift22.getString("image"));
                        // 礼物数量
                        gpmsg.setGiftNumber(StringUtils.toInt(gift22.getString("number")));
                        // 礼物展示时间
                        gpmsg.setGiftShowTime(StringUtils.toInt(gift22.getString("show_time")));
                    }
                    // 直播间的信息
                    JsonNode live = node.getChild("live");
                    if (live != null) {
                        // 直播间id
                        gpmsg.setLiveUid(live.getString("uid"));
                        // 直播间的头像
                        gpmsg.setLiveAvatar(live.getString("avatar"));
                        // 直播间的昵称
                        gpmsg.setLiveNickName(live.getString("nickname"));
                        // 流的地址
                        gpmsg.setLiveRtmp(live.getString("rtmp"));
                        // 红包的tid
                        gpmsg.setRedpocketTid(live.getString("tid"));
                    }
                    // 红包信息
                    JsonNode redpocketId = node.getChild("redpocket");
                    if (redpocketId != null) {
                        // 红包id
                        gpmsg.setRedpocketId(redpocketId.getString("id"));
                        // 红包昵称
                        gpmsg.setRedpocketName(redpocketId.getString("nickname"));
                        // 红包头像
                        gpmsg.setRedpocketAvatar(redpocketId.getString("avatar"));
                        // 是否是最大红包
                        gpmsg.setRedpocketTop(StringUtils.toInt(redpocketId.getString("top")));
                        // 红包的类型
                        gpmsg.setRedpocketType(StringUtils.toInt(redpocketId.getString("type")));
                        // 抢到的金币
                        gpmsg.setRedpocketGold(StringUtils.toInt(redpocketId.getString("gold")));
                    }
                    // 红包消息
                    JsonNode msg3_1 = node.getChild("msg");
                    if (msg3_1 != null) {
                        //消息内容
                        gpmsg.setBody(msg3_1.getString("body"));
                    }
                    break;
                // Code 10 takes the user from action rather than send, overwriting any sender
                // fields set above. It also adds actionType, total_num, folding and body, plus
                // optional car and vip objects. total_num is stored as a string, unconverted.
                case "10":
                    // 动作信息
                    JsonNode action = node.getChild("action");
                    if (action != null) {
                        gpmsg.setUid(action.getString("uid"));
                        gpmsg.setNickName(action.getString("nickname"));
                        gpmsg.setAvatar(action.getString("avatar"));
                        gpmsg.setRole_id(action.getString("role_id"));
                        gpmsg.setIcon(action.getString("icon"));
                        gpmsg.setGrade(action.getString("grade"));
                        gpmsg.setLevel(action.getString("level"));
                        gpmsg.setActionType(action.getString("type"));
                        gpmsg.setMedal(action.getString("medal_image"));
                        gpmsg.setBeautiful(Boolean.parseBoolean(action.getString("beautiful")));
                        gpmsg.setUidx(action.getString("uidx"));
                        gpmsg.setActionTotalNum(action.getString("total_num"));
                        gpmsg.setFolding(Boolean.valueOf(action.getString("folding")));
                        gpmsg.setBody(action.getString("body"));
                        // 座驾
                        JsonNode carNode = action.getChild("car");
                        // car and vip are children of action, not of the message. Each object is
                        // created only when its child exists, with type and id converted by
                        // StringUtils.toInt.
                        if (carNode != null) {
                            Gpmsg.Car car = new Gpmsg.Car();
                            car.setType(StringUtils.toInt(carNode.getString("type")));
                            car.setImage(carNode.getString("image"));
                            car.setId(StringUtils.toInt(carNode.getString("id")));
                            gpmsg.setCar(car);
                        }
                        // VIP
                        JsonNode vipNode = action.getChild("vip");
                        if (vipNode != null) {
                            Gpmsg.Vip vip = new Gpmsg.Vip();
                            vip.setType(StringUtils.toInt(vipNode.getString("type")));
                            vip.setImage(vipNode.getString("image"));
                            gpmsg.setVip(vip);
                        }
                    }
                    break;
                case TYPE_PRAISE:
                    // 点赞数
                    JsonNode praise = node.getChild("praise");
                    // Only the current praise total num is kept; no other praise fields are read.
                    if (praise != null) {
                        // 当前点赞总数
                        gpmsg.setPraiseNum(StringUtils.toInt(praise.getString("num")));
                    }
                    break;
                // Code 14 reads the short gift layout without show_time, and the four basic live
                // fields without tid or jump.
                case "14":
                    // 礼物信息
                    JsonNode gift14 = node.getChild("gift");
                    if (gift14 != null) {
                        gpmsg.setGiftId(StringUtils.toInt(gift14.getString("id")));
                        gpmsg.setGiftMode(StringUtils.toInt(gift14.getString("mode")));
                        gpmsg.setGiftName(gift14.getString("name"));
                        gpmsg.setGiftImage(gift14.getString("image"));
                        gpmsg.setGiftNumber(StringUtils.toInt(gift14.getString("number")));
                    }
                    // 直播间信息
                    JsonNode live14 = node.getChild("live");
                    if (live14 != null) {
                        gpmsg.setLiveUid(live14.getString("uid"));
                        gpmsg.setLiveAvatar(live14.getString("avatar"));
                        gpmsg.setLiveNickName(live14.getString("nickname"));
                        gpmsg.setLiveRtmp(live14.getString("rtmp"));
                    }
                    break;
                // Codes 26 and 27 read only the live block, including tid and family_displayorder
                // as raw strings; the live nickname is not read for these codes.
                case "26":
                case "27":
                    // 直播信息
                    JsonNode live3 = node.getChild("live");
                    if (live3 != null) {
                        // 直播间id -- 主播的id
                        gpmsg.setLiveUid(live3.getString("uid"));
                        // 直播间头像
                        gpmsg.setLiveAvatar(live3.getString("avatar"));
                        // 直播间tid
                        gpmsg.setLiveTid(live3.getString("tid"));
                        // 家族排序
                        gpmsg.setLiveFamily_displayorder(live3.getString("family_displayorder"));
                        // 视频流的地址
                        gpmsg.setLiveRtmp(live3.getString("rtmp"));
                    }
                    break;
                // active is fetched before msg but filled after it, so the body is already set if
                // building the active info throws.
                case TYPE_JOIN_ROOM:
                case TYPE_HOT_COUNT:
                    // 活动信息
                    JsonNode active = node.getChild("active");
                    // 消息内容
                    JsonNode msg5 = node.getChild("msg");
                    if (msg5 != null) {
                        //消息内容
                        gpmsg.setBody(msg5.getString("body"));
                    }
                    if (active != null) {
                        // LiveActiveInfo is attached only after all its fields are set. praise
                        // goes through Long.parseLong, which throws on null or non-numeric text.
                        // The outer catch then leaves liveActive unset, while body stays set.
                        LiveActiveInfo liveActiveInfo = new LiveActiveInfo();
                        // 活动ID
                        liveActiveInfo.setId(StringUtils.toInt(active.getString("id")));
                        // 是否加入活动
                        liveActiveInfo.setMember(Boolean.parseBoolean(active.getString("member")));
                        // 活动图片
                        liveActiveInfo.setLogo(active.getString("logo"));
                        // 活动地址
                        liveActiveInfo.setUrl(active.getString("url"));
                        // 活动点赞单位
                        liveActiveInfo.setUnit(active.getString("unit"));
                        // 点赞数
                        liveActiveInfo.setPraise(Long.parseLong(active.getString("praise")));
                        gpmsg.setLiveActive(liveActiveInfo);
                    }
                    break;
                case TYPE_LEVEL_UP:
                    // 等级信息
                    JsonNode level = node.getChild("level");
                    // 消息内容
                    JsonNode msg3 = node.getChild("msg");
                    if (msg3 != null) {
                        //消息内容
                        gpmsg.setBody(msg3.getString("body"));
                    }
                    // level and theme use Integer.parseInt rather than StringUtils.toInt, so null
                    // or non-numeric text throws and liveLevel is never attached. The msg body is
                    // set first and survives that failure.
                    if (level != null) {
                        LiveLevelInfo liveLevelInfo = new LiveLevelInfo();
                        // 等级
                        liveLevelInfo.setLevel(Integer.parseInt(level.getString("level")));
                        // 主题信息
                        liveLevelInfo.setTheme(Integer.parseInt(level.getString("theme")));
                        gpmsg.setLiveLevel(liveLevelInfo);
                    }
                    break;
                case TYPE_SHENHE:
                    // 审核的内容
                    JsonNode rec = node.getChild("rec");
                    // The audit fields, dates included, are copied as raw strings with no parsing
                    // or format checks.
                    if (rec != null) {
                        // 审核状态
                        gpmsg.setAudit_status(rec.getString("audit_status"));
                        // 失败原因
                        gpmsg.setFail_reason(rec.getString("fail_reason"));
                        // 推荐日期
                        gpmsg.setRecommend_date(rec.getString("recommend_date"));
                        // 到期日期
                        gpmsg.setExpire_date(rec.getString("expire_date"));
                        // 申请限制说明
                        gpmsg.setApply_limit_text(rec.getString("apply_limit_text"));
                    }
                    break;
                case "32":
                    // 连麦信息
                    JsonNode linkmic2 = node.getChild("linkmic");
                    // linkmic maps to a LinkMicMessageInfo with ids, types and status converted by
                    // StringUtils.toInt, and a do-not-disturb flag that is true only for a
                    // case-insensitive "true". live_uid stays a string.
                    if (linkmic2 != null) {
                        LinkMicMessageInfo linkMicMessageInfo2 = new LinkMicMessageInfo();
                        // 連麥uid
                        linkMicMessageInfo2.setUid(linkmic2.getString("uid"));
                        // 挂断的类型
                        linkMicMessageInfo2.setHangup_type(StringUtils.toInt(linkmic2.getString("hangup_type")));
                        // 发起申请连麦的类型
                        linkMicMessageInfo2.setLaunch_type(StringUtils.toInt(linkmic2.getString("launch_type")));
                        // 是否免打扰
                        linkMicMessageInfo2.setIs_not_disturb(Boolean.parseBoolean(linkmic2.getString("is_not_disturb")));
                        // 连麦ID
                        linkMicMessageInfo2.setId(StringUtils.toInt(linkmic2.getString("id")));
                        // 连麦直播间的id
                        linkMicMessageInfo2.setLive_uid(linkmic2.getString("live_uid"));
                        // 连麦的类型
                        linkMicMessageInfo2.setLink_mic_type(StringUtils.toInt(linkmic2.getString("link_mic_type")));
                        // 连麦的状态
                        linkMicMessageInfo2.setStatus(StringUtils.toInt(linkmic2.getString("status")));
                        gpmsg.setLinkMic(linkMicMessageInfo2);
                    }
                    // 连麦推流信息
                    JsonNode msg2_2 = node.getChild("linkmic_push");
                    // Same linkmic_push mapping as in the gift group above; a code 32 message can
                    // carry the session info and the push info together.
                    if (msg2_2 != null) {
                        LinkMicPeerInfo peerInfo = new LinkMicPeerInfo();
                        // 用户id
                        peerInfo.setUid(msg2_2.getString("uid"));
                        // 加密推流地址
                        peerInfo.setEncUrl(msg2_2.getString("encUrl"));
                        // 拉流地址
                        peerInfo.setLinkUrl(msg2_2.getString("linkUrl"));
                        // 推流地址
                        peerInfo.setPushUrl(msg2_2.getString("pushUrl"));
                        // 连麦序号
                        peerInfo.setSlot(StringUtils.toInt(msg2_2.getString("slot")));
                        // 直播房间id
                        peerInfo.setRoom_id(StringUtils.toInt(msg2_2.getString("room_id")));
                        // 拉流解码方式
                        peerInfo.setPull_ndselect(StringUtils.toInt(msg2_2.getString("pull_ndselect")));
                        // 推流时的解码方式
                        peerInfo.setPush_ndselect(StringUtils.toInt(msg2_2.getString("push_ndselect")));
                        gpmsg.setLinkMicPush(peerInfo);
                    }
                    // 消息内容
                    JsonNode msg = node.getChild("msg");
                    if (msg != null) {
                        //消息内容
                        gpmsg.setBody(msg.getString("body"));
                    }
                    break;
                case TYPE_BATTERY:
                    // 獲取電池信息
                    JsonNode ball = node.getChild("ball");
                    // Every ball value is parsed with Long.parseLong or Float.parseFloat directly,
                    // so null or non-numeric text throws and no ball is attached. The object is
                    // set on the message only after all four fields are read.
                    if (ball != null) {
                        MsgMagicBall msgMagicBall = new MsgMagicBall();
                        // 魔幻值
                        msgMagicBall.setMagic(Long.parseLong(ball.getString("magic")));
                        // 添加的魔幻值
                        msgMagicBall.setAdd_magic(Long.parseLong(ball.getString("add_magic")));
                        // 魔幻值百分比
                        msgMagicBall.setPercent_magic(Float.parseFloat(ball.getString("percent_magic")));
                        // 百分比文字描述
                        msgMagicBall.setPercent_magic_word(ball.getString("percent_magic_word"));
                        gpmsg.setBall(msgMagicBall);
                    }
                    break;
                case TYPE_READPACKERT:
                    // 发红包
                    JsonNode readpocket2 = node.getChild("redpocket");
                    // Only the redpocket block is read for this code; the sender and receiver
                    // fields come from the common blocks above.
                    if (readpocket2 != null) {
                        // 红包ID
                        gpmsg.setRedpocketId(readpocket2.getString("id"));
                        // 发红包用户的昵称
                        gpmsg.setRedpocketName(readpocket2.getString("nickname"));
                        // 发红包用户的头像
                        gpmsg.setRedpocketAvatar(readpocket2.getString("avatar"));
                        // 是否是最大红包
                        gpmsg.setRedpocketTop(StringUtils.toInt(readpocket2.getString("top")));
                        // 红包的类型
                        gpmsg.setRedpocketType(StringUtils.toInt(readpocket2.getString("type")));
                        // 抢到的金币
                        gpmsg.setRedpocketGold(StringUtils.toInt(readpocket2.getString("gold")));
                    }
                    break;
                case TYPE_STICKER:
                    JsonNode stickerInfo = node.getChild("paster");
                    // The sticker comes from the paster child. number is stored as count, and
                    // minute is converted to seconds, so "2" gives a limit of 120; a value of 0
                    // gives 0.
                    if (stickerInfo != null) {
                        StickerInfo sticker = new StickerInfo();
                        // 贴纸ID
                        sticker.setId(StringUtils.toInt(stickerInfo.getString("id")));
                        // 贴纸名称
                        sticker.setName(stickerInfo.getString("name"));
                        // 贴纸价格
                        sticker.setFrom_gold(StringUtils.toInt(stickerInfo.getString("from_gold")));
                        // 贴纸图片
                        sticker.setImage(stickerInfo.getString("image"));
                        // 贴纸数量
                        sticker.setCount(StringUtils.toInt(stickerInfo.getString("number")));
                        // 贴纸时长（分钟换算为秒）
                        sticker.setLimitTime(StringUtils.toInt(stickerInfo.getString("minute")) * 60);
                        gpmsg.setStickerInfo(sticker);
                    }
                    break;
                case TYPE_TALK_PRIVATELY:
                case TYPE_PRIVATELY:
                    // 以接收人信息作为显示的用户信息
                    gpmsg.setUid(gpmsg.getReceive_uid());
                    gpmsg.setNickName(gpmsg.getReceive_nickName());
                    gpmsg.setAvatar(gpmsg.getReceive_avatar());
                    gpmsg.setRole_id(gpmsg.getReceive_role_id());
                    gpmsg.setIcon(gpmsg.getReceive_icon());
                    gpmsg.setGrade(gpmsg.getReceive_grade());
                    gpmsg.setLevel(gpmsg.getReceive_level());
                    gpmsg.setUidx(gpmsg.getReceive_uidx());
                    gpmsg.setMedal(gpmsg.getReceive_medal());
                    gpmsg.setBeautiful(gpmsg.isReceive_beautiful());
                    JsonNode msg4_2 = node.getChild("msg");
                    if (msg4_2 != null) {
                        gpmsg.setBody(msg4_2.getString("body"));
                    }
                    break;
                case TYPE_GUARD:
                    // 守护信息
                    JsonNode guardian = node.getChild("guardian");
                    if (guardian != null) {
                        // The guardian uid is converted to an int with StringUtils.toInt, unlike
                        // the string uids stored elsewhere in the message.
                        GuardianSimpleInfo simpleInfo = new GuardianSimpleInfo();
                        // 用户id
                        simpleInfo.setUid(StringUtils.toInt(guardian.getString("uid")));
                        // 头像
                        simpleInfo.setAvatar(guardian.getString("avatar"));
                        // 用户昵称
                        simpleInfo.setNickname(guardian.getString("nickname"));
                        gpmsg.setGuardianInfo(simpleInfo);
                    }
                    JsonNode msg5_2 = node.getChild("msg");
                    if (msg5_2 != null) {
                        //消息内容
                        gpmsg.setBody(msg5_2.getString("body"));
                    }
                    break;
                case TYPE_ACTIVE_PK:
                    JsonNode activePks = node.getChild("active_pk");
                    if (activePks != null) {
                        // user_1 and user_2 are optional and read independently. value goes
                        // through Long.parseLong, so non-numeric text throws before
                        // setActivePkInfo and no PK info is attached at all, even if the other
                        // side parsed.
                        LiveActivePkInfo livePkInfo = new LiveActivePkInfo();
                        JsonNode userOne = activePks.getChild("user_1");
                        if (userOne != null) {
                            LiveActivePkUserInfo userInfo = new LiveActivePkUserInfo();
                            userInfo.setNickname(userOne.getString("nickname"));
                            userInfo.setValue(Long.parseLong(userOne.getString("value")));
                            livePkInfo.setUser_1(userInfo);
                        }
                        JsonNode userTwo = activePks.getChild("user_2");
                        if (userTwo != null) {
                            LiveActivePkUserInfo userInfo = new LiveActivePkUserInfo();
                            userInfo.setNickname(userTwo.getString("nickname"));
                            userInfo.setValue(Long.parseLong(userTwo.getString("value")));
                            livePkInfo.setUser_2(userInfo);
                        }
                        gpmsg.setActivePkInfo(livePkInfo);
                    }
                    break;
                case TYPE_SILENT:
                    JsonNode msg_silent = node.getChild("msg");
                    // This code reads the body_android key instead of body, so a message carrying
                    // only body leaves the body unset.
                    if (msg_silent != null) {
                        //消息内容
                        gpmsg.setBody(msg_silent.getString("body_android"));
                    }
                    break;
                // These named codes need nothing beyond the common fields and share the empty
                // default branch.
                case TYPE_SELLING_CAR:
                case TYPE_GUARANTEED:
                case TYPE_DRAW:
                default:
                    break;
            }
        } catch (Exception e) {

        } catch (Throwable t) {

        }
        // Returns the object even after a caught failure, so any field after the failing step is
        // simply never set.
        return gpmsg;
	}

    /**
     * Runs parse, then replaces the gift extension with the Gson JSON of a DrawGiftInfo built from
     * extensionMap, overwriting any extension read from the gift block. If parse returned null, or
     * building or serializing the DrawGiftInfo throws, the Exception is caught and parse's result
     * is returned unchanged, which may be null.
     */
    public static Gpmsg parseWithExtension(JsonNode node, Map<String, String> extensionMap) {
        Gpmsg gpmsg = parse(node);
        try {
            DrawGiftInfo drawInfo = new DrawGiftInfo(extensionMap);
            // Runs after parse, so when it succeeds this value replaces any gift.extension text
            // parse stored for the gift types.
            gpmsg.setGiftExtension(gson.toJson(drawInfo));
        } catch (Exception e) {

        }
        return gpmsg;
    }
}
