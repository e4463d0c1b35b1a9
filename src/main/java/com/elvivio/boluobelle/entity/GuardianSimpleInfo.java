/*
 * Holds the base guardian fields uid, avatar and nickname, all with setters; GuardianInfo builds
 * on it with its own read-only fields.
 */
package com.elvivio.boluobelle.entity;

public class GuardianSimpleInfo extends Entity {

	private int uid;
	private String avatar;
	private String nickname;

	public int getUid() {
		return uid;
	}
	public void setUid(int uid) {
		this.uid = uid;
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
}
