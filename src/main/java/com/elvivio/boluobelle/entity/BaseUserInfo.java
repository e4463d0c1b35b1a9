/*
 * Shared user fields: ids, nickname, avatar, grade, ico, gender and age. Only ico has no setter.
 */
package com.elvivio.boluobelle.entity;

/**
 * The user fields shared by UserInfo, LivePlayerInfo and LiveWatcherInfo. uid, uidx and ico are
 * protected so subclasses read them directly.
 */
public class BaseUserInfo extends Entity {

	protected int uid;
	protected int uidx;
	protected IcoInfo ico;
	private String nickname;
	private String avatar;
	private UserGradeInfo grade;
	private int gender;
	private int age;

	public int getUid() {
		return uid;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}
	public int getUidx() {
		return uidx;
	}
	/**
	 * uidx when it is positive, else uid.
	 */
	public int getUidOrX() {
		// For example, uidx 0 with uid 42 gives 42, and uidx 7 gives 7.
		return uidx > 0 ? uidx : uid;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public UserGradeInfo getGrade() {
		return grade;
	}
	public void setGrade(UserGradeInfo grade) {
		this.grade = grade;
	}
	public IcoInfo getIco() {
		return ico;
	}
	public int getGender() {
		return gender;
	}
	public void setGender(int gender) {
		this.gender = gender;
	}
	public int getAge() {
		return age;
	}
	public void setAge(int age) {
		this.age = age;
	}
}
