/*
 * Holds a user's uid, nickname and a long value; uid has no setter, while nickname and value can
 * be replaced.
 */
package com.elvivio.boluobelle.entity;

public class LiveActivePkUserInfo extends Entity {

	private int uid;
	private String nickname;
	private long value;

	public int getUid() {
		return uid;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public long getValue() {
		return value;
	}
	public void setValue(long value) {
		this.value = value;
	}
}
