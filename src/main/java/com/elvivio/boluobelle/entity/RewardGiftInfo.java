/*
 * Holds one reward gift record: a uid, nickname and avatar, a text, gold, number, multiple, asset
 * id, type, a vfx flag and a float y, all settable.
 */
package com.elvivio.boluobelle.entity;

public class RewardGiftInfo extends Entity {

	/**
	 * uid is a String here, while many entities in this package use an int.
	 */
	private String uid;
	private String nickname;
	private String avatar;
	private String text;
	private int gold;
	/**
	 * number and multiple are stored apart; nothing here multiplies them together.
	 */
	private int number;
	private int multiple;
	private int asset_id;
	/**
	 * type has a setter but no getter in this class.
	 */
	private int type;
	private boolean vfx;
	private float y;

	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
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
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	public int getGold() {
		return gold;
	}
	public void setGold(int gold) {
		this.gold = gold;
	}
	public int getNumber() {
		return number;
	}
	public void setNumber(int number) {
		this.number = number;
	}
	public int getMultiple() {
		return multiple;
	}
	public void setMultiple(int multiple) {
		this.multiple = multiple;
	}
	public int getAsset_id() {
		return asset_id;
	}
	public void setAsset_id(int asset_id) {
		this.asset_id = asset_id;
	}
	public void setType(int type) {
		this.type = type;
	}
	public boolean isVfx() {
		return vfx;
	}
	public void setVfx(boolean vfx) {
		this.vfx = vfx;
	}
	public float getY() {
		return y;
	}
	public void setY(float y) {
		this.y = y;
	}
}
