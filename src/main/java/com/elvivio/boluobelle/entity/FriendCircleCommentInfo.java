/*
 * One comment, with its ids, text and dateline, the reply_nickname, and the commenting UserInfo.
 */
package com.elvivio.boluobelle.entity;

public class FriendCircleCommentInfo extends Entity {

	private int id;
	private int uid;
	private String text;
	private String dateline;
	/**
	 * Kept as plain text next to user, which is a full UserInfo.
	 */
	private String reply_nickname;
	private UserInfo user;

	public int getId() {
		return id;
	}
	public int getUid() {
		return uid;
	}
	public String getText() {
		return text;
	}
	public String getDateline() {
		return dateline;
	}
	public String getReply_nickname() {
		return reply_nickname;
	}
	public UserInfo getUser() {
		return user;
	}
}
