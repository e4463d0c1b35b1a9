/*
 * Holds one praise record: the user who gave it and its dateline text, both read-only here.
 */
package com.elvivio.boluobelle.entity;

public class FriendCirclePraiseInfo extends Entity {

	private String dateline;
	private UserInfo user;

	public String getDateline() {
		return dateline;
	}
	public UserInfo getUser() {
		return user;
	}
}
