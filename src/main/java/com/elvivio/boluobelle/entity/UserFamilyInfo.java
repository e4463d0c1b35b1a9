/*
 * Holds a user's family: parent_uid, uid, name, avatar and the owner and member flags.
 */
package com.elvivio.boluobelle.entity;

public class UserFamilyInfo extends Entity {

	/**
	 * parent_uid is a String and the only field with a setter, while uid is an int.
	 */
	private String parent_uid;
	private int uid;
	private String name;
	private String avatar;
	private boolean owner;
	private boolean member;

	public String getParent_uid() {
		return parent_uid;
	}
	public void setParent_uid(String parent_uid) {
		this.parent_uid = parent_uid;
	}
	public int getUid() {
		return uid;
	}
	public String getName() {
		return name;
	}
	public String getAvatar() {
		return avatar;
	}
	public boolean isOwner() {
		return owner;
	}
	public boolean isMember() {
		return member;
	}
}
