/*
 * Collects one link-mic peer's uid, encUrl, linkUrl and pushUrl strings plus slot, room_id,
 * pull_ndselect and push_ndselect ints; the class offers only setters.
 */
package com.elvivio.boluobelle.entity;

public class LinkMicPeerInfo extends Entity {

	/**
	 * The uid is a String here, while other entities in this package hold uid as an int, so
	 * comparing them needs a conversion.
	 */
	private String uid;
	private String encUrl;
	private String linkUrl;
	private String pushUrl;
	private int slot;
	private int room_id;
	private int pull_ndselect;
	private int push_ndselect;

	public void setUid(String uid) {
		this.uid = uid;
	}
	public void setEncUrl(String encUrl) {
		this.encUrl = encUrl;
	}
	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}
	public void setPushUrl(String pushUrl) {
		this.pushUrl = pushUrl;
	}
	public void setSlot(int slot) {
		this.slot = slot;
	}
	public void setRoom_id(int room_id) {
		this.room_id = room_id;
	}
	public void setPull_ndselect(int pull_ndselect) {
		this.pull_ndselect = pull_ndselect;
	}
	public void setPush_ndselect(int push_ndselect) {
		this.push_ndselect = push_ndselect;
	}
}
