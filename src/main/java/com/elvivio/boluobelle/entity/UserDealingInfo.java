/*
 * Holds one dealing record: a user's uid, nickname and avatar, the gift name and number, the gold
 * and credit amounts, a magic total, a dateline, a value text and a detailAble flag, all
 * read-only.
 */
package com.elvivio.boluobelle.entity;

public class UserDealingInfo extends Entity {

	private int id;
	private int uid;
	private String nickname;
	private String avatar;
	private String gift_name;
	private int gift_number;
	private int gift_from_gold;
	private int gift_to_gold;
	private int gift_to_credits;
	/**
	 * magic is a long while the gift amounts are ints, so only magic holds values past
	 * 2,147,483,647.
	 */
	private long magic;
	private String dateline;
	private String value;
	private boolean detailAble;

	public int getId() {
		return id;
	}
	public int getUid() {
		return uid;
	}
	public String getNickname() {
		return nickname;
	}
	public String getAvatar() {
		return avatar;
	}
	public String getGift_name() {
		return gift_name;
	}
	public int getGift_number() {
		return gift_number;
	}
	public int getGift_from_gold() {
		return gift_from_gold;
	}
	public int getGift_to_gold() {
		return gift_to_gold;
	}
	public int getGift_to_credits() {
		return gift_to_credits;
	}
	public long getMagic() {
		return magic;
	}
	public String getDateline() {
		return dateline;
	}
	public String getValue() {
		return value;
	}
	public boolean isDetailAble() {
		return detailAble;
	}
}
