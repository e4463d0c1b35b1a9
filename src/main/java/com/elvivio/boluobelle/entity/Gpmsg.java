/*
 * Holds one chat or live-room message as a flat set of mutable fields, each with a getter and
 * setter: the sender, the receiver, the live stream it concerns, gift and red-packet details, the
 * body and media, and optional nested objects such as rewards, stickers and link-mic data. Most
 * String fields start as empty strings and most numbers and flags start at zero or false, so they
 * can be read straight after construction. The object-typed fields and three red-packet strings
 * start null. Only clone and containAtUid contain logic; every other method reads or replaces a
 * single field.
 */
package com.elvivio.boluobelle.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Implementing Cloneable is what lets the super.clone() call in clone() make a copy; under
 * Object.clone rules, a class without it gets CloneNotSupportedException instead.
 */
public class Gpmsg extends Entity implements Cloneable {
	/**
	 * Java serialization compares this value when reading a stored instance back, so changing it
	 * makes previously serialized messages fail to load with InvalidClassException.
	 */
	private static final long serialVersionUID = -5003572835699403812L;
	private String netease_to = "";// 网易定向传递字段
	private String id = "";// 聊天内容id
	private String dateLine = "";// 聊天发送时间
	private String from = "";// 聊天发送者uid
	private String to = "";// 聊天接收者uid
	private String type = "";// 聊天内容类型!

	/**
	 * The shown code does nothing to keep uid and from equal, even though both hold a sender id;
	 * each is set through its own setter, so code that fills one must also fill the other if both
	 * are read.
	 */
	private String uid = "";// 聊天发送者uid
	private String nickName = "";// 聊天发送者昵称
	private String avatar = "";// 聊天发送者头像
	private String role_id = "";// 聊天发送者身份
	private String icon = "";// 房间角色/群角色
	private String grade = "";// 等级/付费等级
	private String level = "";// 权限等级/付费等级
	private String medal = "";// 勋章
	private String uidx = "";// UID显示
	/**
	 * Starts false, like the other sender flags, and changes only through setIs_guardian.
	 */
	private boolean is_guardian = false;// 是否守护
	private boolean beautiful = false;// 如果不是靓号则显示按钮送靓号

	/**
	 * The receive_ fields mirror the sender fields one for one, but they are separate values;
	 * setting a sender field never changes its receive_ counterpart.
	 */
	private String receive_uid = "";// 聊天接收者的id
	private String receive_nickName = "";// 聊天接收者的昵称
	private String receive_avatar = "";// 聊天接收者的头像
	private String receive_role_id = "";// 聊天接收者的身份
	private String receive_icon = "";// 房间角色/群角色
	private String receive_grade = "";// 等级/付费等级
	private String receive_level = "";// 权限等级/付费等级
	private String receive_medal = "";// 勋章
	private String receive_uidx = "";// UID显示
	private boolean receive_beautiful = false;// 接收者是否靓号

	private String liveUid = "";// 直播Id
	private String liveNickName = "";// 直播对象昵称
	private String liveAvatar = "";// 直播对象头像
	private String liveRtmp = "";// 视频点播地址
	private String liveTid = "";// 直播帖子id
	private String liveFamily_displayorder = "";// 家族id

	/**
	 * These five strings default to empty and are stored as given, with no parsing of dates or
	 * status values.
	 */
	private String audit_status = "";
	private String fail_reason = "";
	private String recommend_date = "";
	private String expire_date = "";
	private String apply_limit_text = ""; //文案

	/**
	 * Unlike every other boolean here, ban starts true, so a message whose setBan is never called
	 * reports isBan() as true.
	 */
	private boolean ban = true;// 是否可以聊天

	/**
	 * Gift numbers default to 0 and are stored as given; no setter checks for negative counts or
	 * ids.
	 */
	private int giftId = 0;// 礼物Id
	private int giftMode = 0;// 转正类型
	private String giftImage = "";// 礼物图片
	private String giftName = "";// 礼物名称
	/**
	 * Starts at 0 and changes only through setGiftToCredits; nothing in this class derives it from
	 * the other gift values.
	 */
	private int giftToCredits = 0;
	private int giftFromGolds = 0;
	private int giftToGolds = 0;// 礼物获得的魅力/财富值
	private int giftNumber = 0;// 赠送礼物的数量
	/**
	 * This is the only String field with a non-empty default, so getGiftRewardWho returns "from"
	 * until setGiftRewardWho replaces it.
	 */
	private String giftRewardWho = "from";// 聊天发送者/接收者积分+1
	private String giftExtension = "";// 赠送礼物是否可以同时加上更多的积分
	private boolean giftOnebyone = false;// 礼物不能多送
	private boolean giftVfx = false;// 礼物特效
	private String actionType = "";// 送礼的时候同时赠送其他动作/道具
	private String actionTotalNum = "";// 送礼同时赠送其他礼物的数量
	/**
	 * Both start null and stay null until their setter is called, so callers of getCar and getVip
	 * must check for null.
	 */
	private Car car = null;
	private Vip vip = null;

	private int prohibitUid = 0;// 是否被人屏蔽

	private int praiseNum = 0;// 群点赞数

	private String body = "";// 内容
	private String file = "";// 图片数据
	private String file_location = "";// 图片数据
	/**
	 * A comma-separated list of ids, read by containAtUid; entries are matched exactly, so spaces
	 * around commas are kept as part of an id.
	 */
	private String at_uids = "";
	
	private String redpocketId ="";//抢红包id
	/**
	 * The setter accepts any int; the two values named in the comment are not enforced here.
	 */
	private int redpocketType=0;//类型 1普通红包 2拼手气红包
	private int redpocketTop=0;//是否置顶
	/**
	 * Unlike the other red-packet fields, these three have no initializer, so they are null rather
	 * than empty until set.
	 */
	private String redpocketTid;//红包所在帖子或直播间tid
	private String redpocketAvatar;//发包人头像
	private String redpocketName;//发包人昵称
	private int redpocketGold=0;//红包金豆数
	
	/**
	 * These object fields all start null, and their setters store the given reference without
	 * copying it.
	 */
	private ArrayList<RewardGiftInfo> rewards;
	private RewardGiftInfo rewards_total;
	private LiveActiveInfo liveActive;
	private LiveLevelInfo liveLevel;
	private LinkMicMessageInfo linkMic;//开播提醒通知 连麦消息提醒
	private MsgMagicBall ball;//魔法球消息
	private LinkMicPeerInfo linkMicPush;//连麦推送消息
	private MsgTagInfo msg_tag;
	/**
	 * With no initializer this starts false, as do liveJump below and the other uninitialized
	 * primitives, which start at zero.
	 */
	private boolean from_chat;
	private StickerInfo stickerInfo;//专属表情
	private GuardianSimpleInfo guardianInfo;
	/**
	 * A separate field from liveUid, with its own getter and setter; the two are never
	 * synchronized.
	 */
	private String live_uid="";
	private boolean folding =false;//是否折叠
	private int theme;//群主题
	private float giftMarginTop;//大礼物显示高度

	/**
	 * Starts at 0 like giftRewardInterval; no unit or range is applied in this class.
	 */
	private int giftShowTime;
	private int giftRewardInterval;//赠送间隔
	private boolean liveJump;//跳转到当前所在的直播间
	private LiveActivePkInfo activePkInfo;

	/**
	 * A static nested class, so it holds no reference to an outer message; its fields are
	 * package-private and can be set directly from the same package, bypassing the setters.
	 */
	public static class Vip implements Serializable {
		int type;
		String image;

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

		public String getImage() {
			return image;
		}

		public void setImage(String image) {
			this.image = image;
		}
	}
	/**
	 * Has the same shape as Vip plus an int id; the fields are package-private and start at 0 or
	 * null.
	 */
	public static class Car implements Serializable {
		int id;
		int type;
		String image;
		public int getId() {
			return id;
		}
		public void setId(int id) {
			this.id = id;
		}
		public int getType() {
			return type;
		}
		public void setType(int type) {
			this.type = type;
		}
		public String getImage() {
			return image;
		}
		public void setImage(String image) {
			this.image = image;
		}
	}
	/**
	 * Returns the copy made by super.clone(). With the default Object copy, primitives and String
	 * references are copied as they stand, while rewards, car, vip and the other object fields
	 * point at the same instances, so getRewards().add(x) on the copy also changes the original's
	 * list. If CloneNotSupportedException is thrown, the trace is printed and null is returned, so
	 * callers must handle a null result.
	 */
	@Override
	public Gpmsg clone() {
		Gpmsg gpmsg = null;
		try {
			gpmsg = (Gpmsg) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return gpmsg;

	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDateLine() {
		return dateLine;
	}

	public void setDateLine(String dateLine) {
		this.dateLine = dateLine;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getRole_id() {
		return role_id;
	}

	public void setRole_id(String role_id) {
		this.role_id = role_id;
	}

	public String getReceive_uid() {
		return receive_uid;
	}

	public void setReceive_uid(String receive_uid) {
		this.receive_uid = receive_uid;
	}

	public String getReceive_nickName() {
		return receive_nickName;
	}

	public void setReceive_nickName(String receive_nickName) {
		this.receive_nickName = receive_nickName;
	}

	public String getReceive_avatar() {
		return receive_avatar;
	}

	public void setReceive_avatar(String receive_avatar) {
		this.receive_avatar = receive_avatar;
	}

	public String getReceive_role_id() {
		return receive_role_id;
	}

	public void setReceive_role_id(String receive_role_id) {
		this.receive_role_id = receive_role_id;
	}

	public String getReceive_icon() {
		return receive_icon;
	}

	public void setReceive_icon(String receive_icon) {
		this.receive_icon = receive_icon;
	}

	public String getReceive_grade() {
		return receive_grade;
	}

	public void setReceive_grade(String receive_grade) {
		this.receive_grade = receive_grade;
	}

	public String getReceive_level() {
		return receive_level;
	}

	public void setReceive_level(String receive_level) {
		this.receive_level = receive_level;
	}

	public String getReceive_medal() {
		return receive_medal;
	}

	public void setReceive_medal(String receive_medal) {
		this.receive_medal = receive_medal;
	}

	public String getReceive_uidx() {
		return receive_uidx;
	}

	public void setReceive_uidx(String receive_uidx) {
		this.receive_uidx = receive_uidx;
	}

	public boolean isReceive_beautiful() {
		return receive_beautiful;
	}

	public void setReceive_beautiful(boolean receive_beautiful) {
		this.receive_beautiful = receive_beautiful;
	}

	public int getGiftId() {
		return giftId;
	}

	public void setGiftId(int giftId) {
		this.giftId = giftId;
	}

	public String getGiftImage() {
		return giftImage;
	}

	public void setGiftImage(String giftImage) {
		this.giftImage = giftImage;
	}

	public String getGiftName() {
		return giftName;
	}

	public void setGiftName(String giftName) {
		this.giftName = giftName;
	}

	public int getGiftNumber() {
		return giftNumber;
	}

	public void setGiftNumber(int giftNumber) {
		this.giftNumber = giftNumber;
	}

	/**
	 * Returns the "from" default unless setGiftRewardWho has stored another value.
	 */
	public String getGiftRewardWho() {
		return giftRewardWho;
	}

	public void setGiftRewardWho(String giftRewardWho) {
		this.giftRewardWho = giftRewardWho;
	}

	public String getGiftExtension() {
		return giftExtension;
	}

	public void setGiftExtension(String giftExtension) {
		this.giftExtension = giftExtension;
	}

	public int getGiftRewardInterval() {
		return giftRewardInterval;
	}

	public void setGiftRewardInterval(int giftRewardInterval) {
		this.giftRewardInterval = giftRewardInterval;
	}

	public boolean isGiftVfx() {
		return giftVfx;
	}

	public void setGiftVfx(boolean giftVfx) {
		this.giftVfx = giftVfx;
	}

	public String getActionType() {
		return actionType;
	}

	public void setActionType(String actionType) {
		this.actionType = actionType;
	}

	public String getActionTotalNum() {
		return actionTotalNum;
	}

	public void setActionTotalNum(String actionTotalNum) {
		this.actionTotalNum = actionTotalNum;
	}

	public boolean isFolding() {
		return folding;
	}

	public void setFolding(boolean folding) {
		this.folding = folding;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getAt_uids() {
		return at_uids;
	}

	public void setAt_uids(String at_uids) {
		this.at_uids = at_uids;
	}

	/**
	 * Splits at_uids on commas and returns true on the first exact, case-sensitive match with uid.
	 * For example, at_uids "12,34" with uid "34" gives true, but uid "3" gives false because whole
	 * tokens are compared, not substrings.
	 */
	public boolean containAtUid(String uid) {
		try {
			// String.split drops trailing empty pieces, so "12,34," yields only "12" and "34"; if
			// at_uids was set to null, the NullPointerException is caught below and the method
			// returns false.
			String[] uids = at_uids.split(",");
			for (String tempuid : uids) {
				// Calling equals on uid means a null uid throws here; the catch turns that into a
				// false result instead of an error.
				if (uid.equals(tempuid)) {
					return true;
				}
			}
		} catch (Exception e) {

		}
		// Reached when no token matches or when an exception was swallowed, so false can mean
		// either no match or unusable input.
		return false;
	}

	public String getFile() {
		return file;
	}

	public void setFile(String file) {
		this.file = file;
	}

	public String getFile_location() {
		return file_location;
	}

	public void setFile_location(String file_location) {
		this.file_location = file_location;
	}

	public int getPraiseNum() {
		return praiseNum;
	}

	public void setPraiseNum(int praiseNum) {
		this.praiseNum = praiseNum;
	}

	public int getProhibitUid() {
		return prohibitUid;
	}

	public void setProhibitUid(int prohibitUid) {
		this.prohibitUid = prohibitUid;
	}

	public String getLiveUid() {
		return liveUid;
	}

	public void setLiveUid(String liveUid) {
		this.liveUid = liveUid;
	}

	public String getLiveNickName() {
		return liveNickName;
	}

	public void setLiveNickName(String liveNickName) {
		this.liveNickName = liveNickName;
	}

	public String getLiveAvatar() {
		return liveAvatar;
	}

	public void setLiveAvatar(String liveAvatar) {
		this.liveAvatar = liveAvatar;
	}

	public String getLiveTid() {
		return liveTid;
	}

	public void setLiveTid(String liveTid) {
		this.liveTid = liveTid;
	}

	public String getLiveFamily_displayorder() {
		return liveFamily_displayorder;
	}

	public void setLiveFamily_displayorder(String liveFamily_displayorder) {
		this.liveFamily_displayorder = liveFamily_displayorder;
	}

	public String getLiveRtmp() {
		return liveRtmp;
	}

	public void setLiveRtmp(String liveRtmp) {
		this.liveRtmp = liveRtmp;
	}

	public int getGiftToGolds() {
		return giftToGolds;
	}

	public void setGiftToGolds(int giftToGolds) {
		this.giftToGolds = giftToGolds;
	}

	public int getGiftMode() {
		return giftMode;
	}

	public void setGiftMode(int giftMode) {
		this.giftMode = giftMode;
	}

	/**
	 * Returns true for a new message because of the field default.
	 */
	public boolean isBan() {
		return ban;
	}

	public void setBan(boolean ban) {
		this.ban = ban;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getGrade() {
		return grade;
	}

	public String getMedal() {
		return medal;
	}

	public void setMedal(String medal) {
		this.medal = medal;
	}

	public String getUidx() {
		return uidx;
	}

	public void setUidx(String uidx) {
		this.uidx = uidx;
	}

	public boolean isBeautiful() {
		return beautiful;
	}

	public void setBeautiful(boolean beautiful) {
		this.beautiful = beautiful;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public String getNetease_to() {
		return netease_to;
	}

	public void setNetease_to(String netease_to) {
		this.netease_to = netease_to;
	}

	public String getRedpocketId() {
		return redpocketId;
	}

	public void setRedpocketId(String redpocketId) {
		this.redpocketId = redpocketId;
	}

	public int getRedpocketType() {
		return redpocketType;
	}

	public void setRedpocketType(int redpocketType) {
		this.redpocketType = redpocketType;
	}

	public int getRedpocketTop() {
		return redpocketTop;
	}

	public void setRedpocketTop(int redpocketTop) {
		this.redpocketTop = redpocketTop;
	}

	/**
	 * Can return null, unlike most String getters here, until setRedpocketTid is called.
	 */
	public String getRedpocketTid() {
		return redpocketTid;
	}

	public void setRedpocketTid(String redpocketTid) {
		this.redpocketTid = redpocketTid;
	}

	/**
	 * Can return null until setRedpocketAvatar is called.
	 */
	public String getRedpocketAvatar() {
		return redpocketAvatar;
	}

	public void setRedpocketAvatar(String redpocketAvatar) {
		this.redpocketAvatar = redpocketAvatar;
	}

	/**
	 * Can return null until setRedpocketName is called.
	 */
	public String getRedpocketName() {
		return redpocketName;
	}

	public void setRedpocketName(String redpocketName) {
		this.redpocketName = redpocketName;
	}

	public int getRedpocketGold() {
		return redpocketGold;
	}

	public void setRedpocketGold(int redpocketGold) {
		this.redpocketGold = redpocketGold;
	}

	/**
	 * Returns the stored list itself, not a copy, and may return null; changes made through the
	 * result change this message.
	 */
	public ArrayList<RewardGiftInfo> getRewards() {
		return rewards;
	}

	/**
	 * Stores the caller's list reference, so later changes to that list show up in this message
	 * and in any clone of it.
	 */
	public void setRewards(ArrayList<RewardGiftInfo> rewards) {
		this.rewards = rewards;
	}

	public RewardGiftInfo getRewards_total() {
		return rewards_total;
	}

	public void setRewards_total(RewardGiftInfo rewards_total) {
		this.rewards_total = rewards_total;
	}

	public Vip getVip() {
		return vip;
	}

	public void setVip(Vip vip) {
		this.vip = vip;
	}

	/**
	 * Returns null unless setCar was called.
	 */
	public Car getCar() {
		return car;
	}

	public void setCar(Car car) {
		this.car = car;
	}

	public boolean isGiftOnebyone() {
		return giftOnebyone;
	}

	public void setGiftOnebyone(boolean giftOnebyone) {
		this.giftOnebyone = giftOnebyone;
	}

	public int getGiftToCredits() {
		return giftToCredits;
	}

	public void setGiftToCredits(int giftToCredits) {
		this.giftToCredits = giftToCredits;
	}

	public int getGiftFromGolds() {
		return giftFromGolds;
	}

	public void setGiftFromGolds(int giftFromGolds) {
		this.giftFromGolds = giftFromGolds;
	}

	public int getGiftShowTime() {
		return giftShowTime;
	}

	public void setGiftShowTime(int giftShowTime) {
		this.giftShowTime = giftShowTime;
	}

	public float getGiftMarginTop() {
		return giftMarginTop;
	}

	public void setGiftMarginTop(float giftMarginTop) {
		this.giftMarginTop = giftMarginTop;
	}

	public LiveActiveInfo getLiveActive() {
		return liveActive;
	}

	public void setLiveActive(LiveActiveInfo liveActive) {
		this.liveActive = liveActive;
	}

	public LiveLevelInfo getLiveLevel() {
		return liveLevel;
	}

	public void setLiveLevel(LiveLevelInfo liveLevel) {
		this.liveLevel = liveLevel;
	}

	public int getTheme() {
		return theme;
	}

	public void setTheme(int theme) {
		this.theme = theme;
	}

	public boolean isLiveJump() {
		return liveJump;
	}

	public void setLiveJump(boolean liveJump) {
		this.liveJump = liveJump;
	}

	public GuardianSimpleInfo getGuardianInfo() {
		return guardianInfo;
	}

	public void setGuardianInfo(GuardianSimpleInfo guardianInfo) {
		this.guardianInfo = guardianInfo;
	}

	public String getAudit_status() {
		return audit_status;
	}

	public void setAudit_status(String audit_status) {
		this.audit_status = audit_status;
	}

	public String getFail_reason() {
		return fail_reason;
	}

	public void setFail_reason(String fail_reason) {
		this.fail_reason = fail_reason;
	}

	public String getRecommend_date() {
		return recommend_date;
	}

	public void setRecommend_date(String recommend_date) {
		this.recommend_date = recommend_date;
	}

	public String getExpire_date() {
		return expire_date;
	}

	public void setExpire_date(String expire_date) {
		this.expire_date = expire_date;
	}

	public String getApply_limit_text() {
		return apply_limit_text;
	}

	public void setApply_limit_text(String apply_limit_text) {
		this.apply_limit_text = apply_limit_text;
	}

	public LinkMicMessageInfo getLinkMic() {
		return linkMic;
	}

	public void setLinkMic(LinkMicMessageInfo linkMic) {
		this.linkMic = linkMic;
	}

	public LinkMicPeerInfo getLinkMicPush() {
		return linkMicPush;
	}

	public void setLinkMicPush(LinkMicPeerInfo linkMicPush) {
		this.linkMicPush = linkMicPush;
	}

	public MsgTagInfo getMsg_tag() {
		return msg_tag;
	}

	public void setMsg_tag(MsgTagInfo msg_tag) {
		this.msg_tag = msg_tag;
	}

	public MsgMagicBall getBall() {
		return ball;
	}

	public void setBall(MsgMagicBall ball) {
		this.ball = ball;
	}

	public boolean isFrom_chat() {
		return from_chat;
	}

	public void setFrom_chat(boolean from_chat) {
		this.from_chat = from_chat;
	}

	public StickerInfo getStickerInfo() {
		return stickerInfo;
	}

	public void setStickerInfo(StickerInfo stickerInfo) {
		this.stickerInfo = stickerInfo;
	}

	public String getLive_uid() {
		return live_uid;
	}

	public void setLive_uid(String live_uid) {
		this.live_uid = live_uid;
	}

	public boolean isIs_guardian() {
		return is_guardian;
	}

	public void setIs_guardian(boolean is_guardian) {
		this.is_guardian = is_guardian;
	}

	public LiveActivePkInfo getActivePkInfo() {
		return activePkInfo;
	}

	public void setActivePkInfo(LiveActivePkInfo activePkInfo) {
		this.activePkInfo = activePkInfo;
	}
}
