/*
 * Holds one family member's uid, rtmp, avatar and display order, plus a netease_tid that has a
 * setter but no getter.
 */
package com.elvivio.boluobelle.entity;

public class LiveFamilyUserInfo extends Entity {

	private int uid;
	private String netease_tid;
	private String rtmp;
	private String avatar;
	/**
	 * A read-only int; nothing here sorts by it, so ordering by this value is left to callers.
	 */
	private int family_displayorder;

	public int getUid() {
		return uid;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}
	public void setNetease_tid(String netease_tid) {
		this.netease_tid = netease_tid;
	}
	public String getRtmp() {
		return rtmp;
	}
	public void setRtmp(String rtmp) {
		this.rtmp = rtmp;
	}
	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public int getFamily_displayorder() {
		return family_displayorder;
	}
}
