/*
 * Holds a family's uid, name and avatar plus a list of LiveFamilyUserInfo entries.
 */
package com.elvivio.boluobelle.entity;

import java.util.ArrayList;

public class LiveFamilyInfo extends Entity {

	private int uid;
	private String name;
	private String avatar;
	/**
	 * Typed as ArrayList, not List; the getter returns this same list, and it is null until
	 * assigned.
	 */
	private ArrayList<LiveFamilyUserInfo> livelist;

	public int getUid() {
		return uid;
	}
	public String getName() {
		return name;
	}
	public String getAvatar() {
		return avatar;
	}
	public ArrayList<LiveFamilyUserInfo> getLivelist() {
		return livelist;
	}
}
