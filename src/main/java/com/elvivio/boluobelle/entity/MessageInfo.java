package com.elvivio.boluobelle.entity;

public class MessageInfo extends Entity {

	private MessageListInfo.BODY_TYPE bodyType;
	private int giftMode;
	private int giftNumber;
	private String giftImage;
	private String giftName;
	private String icon;

	public MessageListInfo.BODY_TYPE getBodyType() {
		return bodyType;
	}
	public int getGiftMode() {
		return giftMode;
	}
	public int getGiftNumber() {
		return giftNumber;
	}
	public String getGiftImage() {
		return giftImage;
	}
	public String getGiftName() {
		return giftName;
	}
	public String getIcon() {
		return icon;
	}
}
