/*
 * One post: id, quan_type, text, the comment and praise counts as text, two VideoInfo slots, the
 * posting user and whether it is praised.
 */
package com.elvivio.boluobelle.entity;

public class FriendCircleInfo extends Entity {

	private int id;
	private int quan_type;
	private String text;
	/**
	 * The comment and praise counts are kept as text, not numbers.
	 */
	private String comments;
	private String praises;
	/**
	 * short_video and live_record_all are separate VideoInfo fields, and each may be set
	 * independently of the other.
	 */
	private VideoInfo short_video;
	private VideoInfo live_record_all;
	private UserInfo user;
	private boolean is_praise;

	public int getId() {
		return id;
	}
	public int getQuan_type() {
		return quan_type;
	}
	public String getText() {
		return text;
	}
	public String getComments() {
		return comments;
	}
	public String getPraises() {
		return praises;
	}
	public VideoInfo getShort_video() {
		return short_video;
	}
	public VideoInfo getLive_record_all() {
		return live_record_all;
	}
	public UserInfo getUser() {
		return user;
	}
	public boolean isIs_praise() {
		return is_praise;
	}
}
