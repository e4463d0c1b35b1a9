/*
 * Holds a uid, name, avatar, slogan and template number, plus a list of LiveInfo entries in
 * livelist.
 */
package com.elvivio.boluobelle.entity;

import java.util.ArrayList;

public class FamilyInfo extends Entity {

	private int uid;
	private String name;
	private String avatar;
	private String slogan;
	private int template;
	private ArrayList<LiveInfo> livelist;

	public int getUid() {
		return uid;
	}
	public String getName() {
		return name;
	}
	public String getAvatar() {
		return avatar;
	}
	public String getSlogan() {
		return slogan;
	}
	public int getTemplate() {
		return template;
	}
	public ArrayList<LiveInfo> getLivelist() {
		return livelist;
	}
}
