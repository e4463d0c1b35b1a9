/*
 * Message type codes kept as numeric strings, so they are matched with equals against a string
 * value, not as ints; for example, "10".equals(MessageType.TYPE_10) is true. Not every number in
 * the range has a code, and TYPE_25 is declared before TYPE_24.
 */
package com.elvivio.boluobelle.storage;

/**
 * Only static constants and the nested SubType, so nothing here is ever instantiated.
 */
public class MessageType {
	// 普通消息
	public static final String TYPE_1 = "1";

	// 语音消息
	public static final String TYPE_4 = "4";

	// 系统推送消息
	public static final String TYPE_10 = "10";

	// 空中飞人信息
	public static final String TYPE_11 = "11";

	// 礼物
	public static final String TYPE_12 = "12";

	// 金币增加消息
	public static final String TYPE_13 = "13";

	// 直播室公告消息
	public static final String TYPE_14 = "14";

	// 成为粉丝广播,成为新粉丝时
	public static final String TYPE_15 = "15";

	// 显示私聊消息
	public static final String TYPE_16 = "16";

	// 禁言消息,单人、全员。不可发言
	public static final String TYPE_17 = "17";

	// 解禁消息,单人、全员。可发言
	public static final String TYPE_18 = "18";

	// 离开直播室消息,显示在线人数每个介入退出
	public static final String TYPE_19 = "19";

	// 踢出直播室消息,直接修改数据库
	public static final String TYPE_20 = "20";

	// 许愿礼物
	public static final String TYPE_21 = "21";

	// 抢购礼物
	public static final String TYPE_22 = "22";

	// 进入直播间消息，由主持人自动发起
	public static final String TYPE_25 = "25";

	// 直播结束消息
	public static final String TYPE_24 = "24";

	// 推送直播间
	public static final String TYPE_26 = "26";

	// 设置/取消管理员消息，由主持人发起
	public static final String TYPE_27 = "27";

	// 送车消息
	public static final String TYPE_29 = "29";

	// 摇一摇消息，由用户发起
	public static final String TYPE_30 = "30";

	// 接收红包
	public static final String TYPE_31 = "31";

	// 发送红包
	public static final String TYPE_32 = "32";

	// 弹幕消息，由用户发起，金币扣减
	public static final String TYPE_33 = "33";

	// 终止交易通知消息
	public static final String TYPE_34 = "34";

	// 用户接收、拒绝连麦申请时通知自己
	public static final String TYPE_35 = "35";

	// 用户队列变动
	public static final String TYPE_36 = "36";

	// 视频连麦申请
	public static final String TYPE_37 = "37";

	// 视频连麦申请邀请
	public static final String TYPE_38 = "38";

	// 视频连麦设置
	public static final String TYPE_39 = "39";

	// 视频连麦开始
	public static final String TYPE_40 = "40";

	// 礼物桌板管理
	public static final String TYPE_41 = "41";

	// 麦队列
	public static final String TYPE_42 = "42";

	// 点赞
	public static final String TYPE_43 = "43";

	// 升级
	public static final String TYPE_44 = "44";

	// 开启互动相关
	public static final String TYPE_45 = "45";

	// 关闭互动相关
	public static final String TYPE_46 = "46";

	// 插进礼物
	public static final String TYPE_47 = "47";

	// 活动开启关闭相关
	public static final String TYPE_48 = "48";

	/**
	 * A second set of codes whose values also start at "1", so a sub-type value must be compared
	 * only against these constants and never against the main TYPE_ ones.
	 */
	public static class SubType {
		/**
		 * Has the same text as TYPE_1, so equals cannot tell the two sets apart.
		 */
		public static final String SUB_TYPE_1 = "1";
		public static final String SUB_TYPE_2 = "2";
		public static final String SUB_TYPE_3 = "3";
	}
}
