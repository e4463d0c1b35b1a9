/*
 * Holds one row of a message list: the id and jid, name, avatar, icon, last body, message type,
 * notice type, unread count, dateline and a BODY_TYPE that marks hint rows. FLAG_TYPE names the
 * two sides of a message, and BODY_TYPE maps service message names to their int type values.
 */
package com.elvivio.boluobelle.entity;

public class MessageListInfo extends Entity {

	private String id;
	/**
	 * Starts as an empty string, so getIn_jid does not return null unless setIn_jid(null) is
	 * called.
	 */
	private String in_jid = "";
	private String name;
	private String avatar;
	private String icon;
	private String body;
	private int msgtype;
	private String noticeType;
	private int unreadNum;
	private String dateline;
	/**
	 * There is no getter; the field is read only through isHintType.
	 */
	private BODY_TYPE bodyType;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getIn_jid() {
		return in_jid;
	}
	public void setIn_jid(String in_jid) {
		this.in_jid = in_jid;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public String getBody() {
		return body;
	}
	public void setBody(String body) {
		this.body = body;
	}
	public int getMsgtype() {
		return msgtype;
	}
	public void setMsgtype(int msgtype) {
		this.msgtype = msgtype;
	}
	public String getNoticeType() {
		return noticeType;
	}
	public void setNoticeType(String noticeType) {
		this.noticeType = noticeType;
	}
	public int getUnreadNum() {
		return unreadNum;
	}
	public void setUnreadNum(int unreadNum) {
		this.unreadNum = unreadNum;
	}
	public String getDateline() {
		return dateline;
	}
	public void setDateline(String dateline) {
		this.dateline = dateline;
	}
	public void setBodyType(BODY_TYPE bodyType) {
		this.bodyType = bodyType;
	}
	/**
	 * True only when bodyType is HINT; a null bodyType gives false, so no null check is needed.
	 */
	public boolean isHintType() {
		return bodyType == BODY_TYPE.HINT;
	}

	public enum FLAG_TYPE {
		RECEIVER, SEND
	}

	/**
	 * Message "type" values of the service messages; a message whose type is above MAX_TYPE is
	 * not handled.
	 */
	public enum BODY_TYPE {
		/**
		 * The ids run from 9 to 15 in order, so NOTICE(15) is the largest.
		 */
		HINT(9), GROUP_MIDOFY(10), REFRESH_GOLD(11), REFRESH_KNAPSACK_GIFT(12), REFRESH_ANCHOR_INCOME(13), VIDEO_GIFT_SEND(14), NOTICE(15);

		/**
		 * Equals NOTICE's id; a new constant with a larger id needs this raised as well, or its
		 * messages count as above MAX_TYPE.
		 */
		public static final int MAX_TYPE = 15;

		/**
		 * Fixed per constant; getId returns the value given in the constant list, not the ordinal,
		 * so HINT has ordinal 0 but id 9.
		 */
		private final int id;

		BODY_TYPE(int id) {
			this.id = id;
		}
		public int getId() {
			return id;
		}
	}
}
