/*
 * Describes one broadcaster's live session: the numeric uid, title, cover, viewer count, live
 * flag, stream and share addresses, start text and link-mic details. It is a plain holder with one
 * getter and one setter per field and no logic linking the fields.
 */
package com.elvivio.boluobelle.entity;

public class LiveForUserInfo extends Entity {

	private int uid;
	/**
	 * Every String field here starts as an empty string, so it can be read without a null check
	 * unless a setter stores null.
	 */
	private String title = "";
	private String cover = "";
	/**
	 * This has no initializer, so the viewer count reads 0 until set, and the setter accepts any
	 * int, negative ones included.
	 */
	private int users;
	private boolean is_live;
	private String rtmp = "";
	private String html_share = "";
	private String begin_live = "";
	public int getUid() {
		return uid;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getCover() {
		return cover;
	}
	public void setCover(String cover) {
		this.cover = cover;
	}
	public int getUsers() {
		return users;
	}
	public void setUsers(int users) {
		this.users = users;
	}
	public boolean is_live() {
		return is_live;
	}
	public void setIs_live(boolean is_live) {
		this.is_live = is_live;
	}
	public String getRtmp() {
		return rtmp;
	}
	public void setRtmp(String rtmp) {
		this.rtmp = rtmp;
	}
	public String getHtml_share() {
		return html_share;
	}
	public void setHtml_share(String html_share) {
		this.html_share = html_share;
	}
	public String getBegin_live() {
		return begin_live;
	}
	public void setBegin_live(String begin_live) {
		this.begin_live = begin_live;
	}
	public boolean is_link_mic() {
		return is_link_mic;
	}
	public void setIs_link_mic(boolean is_link_mic) {
		this.is_link_mic = is_link_mic;
	}
	public LinkMicInfo getLink_mic() {
		return link_mic;
	}
	public void setLink_mic(LinkMicInfo link_mic) {
		this.link_mic = link_mic;
	}
	/**
	 * These fields are declared after the accessors that use them. is_link_mic starts false and
	 * link_mic starts null. Nothing here keeps the two consistent, so check link_mic for null even
	 * when is_link_mic is true.
	 */
	private boolean is_link_mic;
	private LinkMicInfo link_mic;
	
}
