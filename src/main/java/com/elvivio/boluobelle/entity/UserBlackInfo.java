/*
 * Holds a uid and a nickname, both read-only.
 */
package com.elvivio.boluobelle.entity;

public class UserBlackInfo extends Entity {

	private int uid;
	private String nickname;

	public int getUid() {
		return uid;
	}

	public String getNickname() {
		return nickname;
	}
}
