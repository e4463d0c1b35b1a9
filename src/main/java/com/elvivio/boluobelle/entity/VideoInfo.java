/*
 * Describes one video post: its own id, uid, live_uid and quan_id, the posting UserInfo, title,
 * url, cover, create_time and a set of counters. comments, praises, gifts and the is_praise flag
 * have setters, so they can be updated locally after an action. views and shares are read-only,
 * and views is a long while the other counters are int.
 */
package com.elvivio.boluobelle.entity;

public class VideoInfo extends Entity {

	private int id;
	private int uid;
	private int live_uid;
	private int quan_id;
	/**
	 * Starts null; nothing in this class creates it, so callers check it before reading the
	 * poster's fields.
	 */
	private UserInfo user;
	private String title;
	private String url;
	private String cover;
	private String create_time;
	private long views;
	private int comments;
	private int praises;
	private int gifts;
	private int shares;
	private boolean is_praise;

	public int getId() {
		return id;
	}
	public int getUid() {
		return uid;
	}
	public int getLive_uid() {
		return live_uid;
	}
	public int getQuan_id() {
		return quan_id;
	}
	public UserInfo getUser() {
		return user;
	}
	public String getTitle() {
		return title;
	}
	public String getUrl() {
		return url;
	}
	public String getCover() {
		return cover;
	}
	public String getCreate_time() {
		return create_time;
	}
	public long getViews() {
		return views;
	}
	public int getComments() {
		return comments;
	}
	public void setComments(int comments) {
		this.comments = comments;
	}
	public int getPraises() {
		return praises;
	}
	public void setPraises(int praises) {
		this.praises = praises;
	}
	public int getGifts() {
		return gifts;
	}
	public void setGifts(int gifts) {
		this.gifts = gifts;
	}
	public int getShares() {
		return shares;
	}
	public boolean is_praise() {
		return is_praise;
	}
	public void setIs_praise(boolean is_praise) {
		this.is_praise = is_praise;
	}
}
