/*
 * Every field has a getter and setter, so a message is filled in step by step, and nothing here
 * checks that the fields agree with one another.
 */
package com.elvivio.boluobelle.entity;

/**
 * One chat message as the chat screens show it: who sent it to whom, its "type" (1 text, 3 voice,
 * the service types in MessageListInfo.BODY_TYPE), the text or voice file, and whether the IM has
 * reported it sent yet.
 */
public class MessageInfo extends Entity {

	/**
	 * id is a String, unlike the int ids of most entities in this package.
	 */
	private String id;
	/**
	 * from and to hold the two ends as strings; nothing checks them against each other.
	 */
	private String from;
	private String to;
	/**
	 * The int type and bodyType are stored separately; setting one never changes the other, so
	 * both must be set for a service message.
	 */
	private int type;
	private String body;
	/**
	 * Default is null, so for text messages this stays null unless set.
	 */
	private String file;
	/**
	 * dateline is kept as text, so ordering by time needs parsing outside this class.
	 */
	private String dateline;
	private String nickname;
	private String avatar;
	/**
	 * Defaults to false, so a newly built message reads as not sending until setSending(true) is
	 * called.
	 */
	private boolean sending;
	/**
	 * Null until set, so callers must handle a message that has no BODY_TYPE.
	 */
	private MessageListInfo.BODY_TYPE bodyType;
	/**
	 * giftMode, giftNumber, giftImage and giftName default to 0 or null until their setters are
	 * called.
	 */
	private int giftMode;
	private int giftNumber;
	private String giftImage;
	private String giftName;
	/**
	 * icon is a separate string from avatar, and the two are set independently.
	 */
	private String icon;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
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
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getBody() {
		return body;
	}
	public void setBody(String body) {
		this.body = body;
	}
	public String getFile() {
		return file;
	}
	public void setFile(String file) {
		this.file = file;
	}
	public String getDateline() {
		return dateline;
	}
	public void setDateline(String dateline) {
		this.dateline = dateline;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public boolean isSending() {
		return sending;
	}
	public void setSending(boolean sending) {
		this.sending = sending;
	}
	public MessageListInfo.BODY_TYPE getBodyType() {
		return bodyType;
	}
	public void setBodyType(MessageListInfo.BODY_TYPE bodyType) {
		this.bodyType = bodyType;
	}
	public int getGiftMode() {
		return giftMode;
	}
	public void setGiftMode(int giftMode) {
		this.giftMode = giftMode;
	}
	public int getGiftNumber() {
		return giftNumber;
	}
	public void setGiftNumber(int giftNumber) {
		this.giftNumber = giftNumber;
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
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
}
