/*
 * Holds one red package: a long id, int gold, an avatar and nickname, an overall flag and an int
 * type.
 */
package com.elvivio.boluobelle.entity;

public class LiveRedPackageInfo extends Entity {

	/**
	 * The id is a long, unlike the int ids used by most entities in this package.
	 */
	private long id;
	private int gold;
	private String avatar;
	private String nickname;
	private boolean overall;
	/**
	 * type has a getter but no setter, unlike every other field here, so it keeps whatever is
	 * written into the field.
	 */
	private int type;

	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public int getGold() {
		return gold;
	}
	public void setGold(int gold) {
		this.gold = gold;
	}
	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public boolean isOverall() {
		return overall;
	}
	public void setOverall(boolean overall) {
		this.overall = overall;
	}
	public int getType() {
		return type;
	}
}
