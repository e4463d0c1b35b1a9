/*
 * Pairs a UserInfo with a long credits total, both read-only.
 */
package com.elvivio.boluobelle.entity;

public class UserDefendInfo extends Entity {

	private UserInfo user;
	private long credits;

	public UserInfo getUser() {
		return user;
	}
	public long getCredits() {
		return credits;
	}
}
