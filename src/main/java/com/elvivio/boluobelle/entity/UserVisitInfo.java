/*
 * A compact user record: uid, nickname, avatar, gender, age, city, the IcoInfo and UserGradeInfo
 * objects, and a follow flag. Only follow has a setter, so it is the one field other code can
 * change after the object is built.
 */
package com.elvivio.boluobelle.entity;

public class UserVisitInfo extends Entity {

	private int uid;
	private String nickname;
	private String avatar;
	private int gender;
	private int age;
	private String city;
	private IcoInfo ico;
	private UserGradeInfo grade;
	private boolean follow;

	public int getUid() {
		return uid;
	}
	public String getNickname() {
		return nickname;
	}
	public String getAvatar() {
		return avatar;
	}
	public int getGender() {
		return gender;
	}
	public int getAge() {
		return age;
	}
	public String getCity() {
		return city;
	}
	public IcoInfo getIco() {
		return ico;
	}
	public UserGradeInfo getGrade() {
		return grade;
	}
	public boolean isFollow() {
		return follow;
	}
	public void setFollow(boolean follow) {
		this.follow = follow;
	}
}
