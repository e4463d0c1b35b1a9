/*
 * Holds one ranking row: a user's uid, nickname, avatar, value text, gender, age, grade and icon
 * flags, the previous_differ_credit_text, live state and LiveInfo, and hide and follow flags.
 */
package com.elvivio.boluobelle.entity;

public class RankInfo extends Entity {

	private int uid;
	private String nickname;
	private String avatar;
	/**
	 * value is a String, so it is kept as stored and not compared numerically here.
	 */
	private String value;
	private int gender;
	private int age;
	private UserGradeInfo grade;
	private IcoInfo ico;
	private String previous_differ_credit_text;
	private boolean is_live;
	private LiveInfo live;
	/**
	 * is_hide and is_follow are the only fields with setters, so they are the only ones this class
	 * lets a caller change.
	 */
	private boolean is_hide;
	private boolean is_follow;

	public int getUid() {
		return uid;
	}
	public String getNickname() {
		return nickname;
	}
	public String getAvatar() {
		return avatar;
	}
	public String getValue() {
		return value;
	}
	public int getGender() {
		return gender;
	}
	public int getAge() {
		return age;
	}
	public UserGradeInfo getGrade() {
		return grade;
	}
	public IcoInfo getIco() {
		return ico;
	}
	public String getPrevious_differ_credit_text() {
		return previous_differ_credit_text;
	}
	public boolean isIs_live() {
		return is_live;
	}
	public LiveInfo getLive() {
		return live;
	}
	public boolean isIs_hide() {
		return is_hide;
	}
	public void setIs_hide(boolean is_hide) {
		this.is_hide = is_hide;
	}
	public boolean isIs_follow() {
		return is_follow;
	}
	public void setIs_follow(boolean is_follow) {
		this.is_follow = is_follow;
	}
}
