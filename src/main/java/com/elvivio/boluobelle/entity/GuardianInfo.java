/*
 * Extends the simple guardian record (uid, avatar, nickname) with gold, buy, countdown, url, user
 * and a list of allocation entries.
 */
package com.elvivio.boluobelle.entity;

import java.util.List;

public class GuardianInfo extends GuardianSimpleInfo {

	private int gold;
	private int buy;
	private long countdown;
	private String url;
	private UserInfo user;
	/**
	 * The getter returns this list itself, so a caller that changes it changes this object; it is
	 * null until assigned.
	 */
	private List<GuardAllocInfo> alloc_list;

	public int getGold() {
		return gold;
	}
	public int getBuy() {
		return buy;
	}
	public long getCountdown() {
		return countdown;
	}
	public String getUrl() {
		return url;
	}
	public UserInfo getUser() {
		return user;
	}
	public List<GuardAllocInfo> getAlloc_list() {
		return alloc_list;
	}

	/**
	 * One allocation entry, an image and a text, both read-only.
	 */
	public static class GuardAllocInfo extends Entity {
		private String image;
		private String text;
		public String getImage() {
			return image;
		}
		public String getText() {
			return text;
		}
	}
}
