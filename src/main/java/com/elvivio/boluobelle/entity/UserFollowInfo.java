/*
 * Holds one user's follow entry: uid, jid, nickname, avatar, icon, gender, age, city, distance,
 * icon flags, grade, follow status, hide flag and live state with its LiveInfo.
 */
package com.elvivio.boluobelle.entity;

public class UserFollowInfo extends Entity {

	private int uid;
	private String jid;
	private String nickname;
	private String avatar;
	private String icon;
	private int gender;
	private int age;
	private String city;
	private String distance;
	private IcoInfo ico;
	private UserGradeInfo grade;
	/**
	 * follow_status is a String, not a flag; together with is_hide it is one of the two fields
	 * this class lets a caller change.
	 */
	private String follow_status;
	private boolean is_hide;
	/**
	 * liveNow and live are separate fields; nothing here ties them, so liveNow can be true or
	 * false while live is null.
	 */
	private boolean liveNow;
	private LiveInfo live;

	public int getUid() {
		return uid;
	}
	public String getJid() {
		return jid;
	}
	public String getNickname() {
		return nickname;
	}
	public String getAvatar() {
		return avatar;
	}
	public String getIcon() {
		return icon;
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
	public String getDistance() {
		return distance;
	}
	public IcoInfo getIco() {
		return ico;
	}
	public UserGradeInfo getGrade() {
		return grade;
	}
	public String getFollow_status() {
		return follow_status;
	}
	public void setFollow_status(String follow_status) {
		this.follow_status = follow_status;
	}
	public boolean isIs_hide() {
		return is_hide;
	}
	public void setIs_hide(boolean is_hide) {
		this.is_hide = is_hide;
	}
	public boolean isLiveNow() {
		return liveNow;
	}
	public LiveInfo getLive() {
		return live;
	}
}
