/*
 * Holds one notification: an id, a string type, a name, the message body, id, url and rtmp
 * strings, an avatar and family avatar, a dateline and an unread count, each with a getter and
 * setter.
 */
package com.elvivio.boluobelle.entity;

public class NotifyInfo extends Entity {

	private int id;
	/**
	 * type is a String here, while id and msgId are ints.
	 */
	private String type;
	private String name;
	private String msgBody;
	private int msgId;
	private String msgUrl;
	/**
	 * msgRtmp and msgUrl are independent strings; either, both or neither may be null.
	 */
	private String msgRtmp;
	private String avatar;
	private String familyAvatar;
	/**
	 * dateline is text, so sorting by it compares strings unless it is parsed elsewhere.
	 */
	private String dateline;
	/**
	 * An int that defaults to 0, so an unfilled record reads as having nothing unread.
	 */
	private int unread;

	public int getId() {
		return id;
	}
	public String getType() {
		return type;
	}
	public String getName() {
		return name;
	}
	public String getMsgBody() {
		return msgBody;
	}
	public int getMsgId() {
		return msgId;
	}
	public String getMsgUrl() {
		return msgUrl;
	}
	public String getMsgRtmp() {
		return msgRtmp;
	}
	public String getAvatar() {
		return avatar;
	}
	public String getFamilyAvatar() {
		return familyAvatar;
	}
	public String getDateline() {
		return dateline;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setType(String type) {
		this.type = type;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setMsgBody(String msgBody) {
		this.msgBody = msgBody;
	}
	public void setMsgId(int msgId) {
		this.msgId = msgId;
	}
	public void setMsgUrl(String msgUrl) {
		this.msgUrl = msgUrl;
	}
	public void setMsgRtmp(String msgRtmp) {
		this.msgRtmp = msgRtmp;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public void setFamilyAvatar(String familyAvatar) {
		this.familyAvatar = familyAvatar;
	}
	public void setDateline(String dateline) {
		this.dateline = dateline;
	}
	public int getUnread() {
		return unread;
	}
	public void setUnread(int unread) {
		this.unread = unread;
	}
}
