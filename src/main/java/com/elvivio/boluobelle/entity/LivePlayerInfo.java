/*
 * Extends BaseUserInfo with a broadcaster's profile data: role, counters, sign, location,
 * certification and guardian. It adds two pieces of logic. getMessageIcon turns the inherited ico
 * flags and role_id into a short code string. getUidOrX picks between the inherited uidx and uid.
 * The remaining members are plain field accessors.
 */
package com.elvivio.boluobelle.entity;

public class LivePlayerInfo extends BaseUserInfo {

	private int role_id = 0;
	private long credits = 0;
	private int sum_follow = 0;
	private int sum_fans = 0;
	private long sum_gold = 0;
	private int most_dealing_uid = 0;
	private int most_dealing_gold = 0;
	private String sign = "";
	private String province = "";
	private String city = "";
	/**
	 * This starts as a new AuthenticateInfo, so it is non-null unless setCertification stores
	 * null. guardian below has no initializer and starts null.
	 */
	private AuthenticateInfo certification = new AuthenticateInfo();
	private GuardianSimpleInfo guardian;
	
	public int getRole_id() {
		return role_id;
	}
	public void setRole_id(int role_id) {
		this.role_id = role_id;
	}
	public long getCredits() {
		return credits;
	}
	/**
	 * The setter takes an int, which widens into the long field. setSum_gold does the same for
	 * sum_gold.
	 */
	public void setCredits(int credits) {
		this.credits = credits;
	}
	public int getSum_follow() {
		return sum_follow;
	}
	public void setSum_follow(int sum_follow) {
		this.sum_follow = sum_follow;
	}
	public int getSum_fans() {
		return sum_fans;
	}
	public void setSum_fans(int sum_fans) {
		this.sum_fans = sum_fans;
	}
	public long getSum_gold() {
		return sum_gold;
	}
	public void setSum_gold(int sum_gold) {
		this.sum_gold = sum_gold;
	}
	public int getMost_dealing_uid() {
		return most_dealing_uid;
	}
	public void setMost_dealing_uid(int most_dealing_uid) {
		this.most_dealing_uid = most_dealing_uid;
	}
	public int getMost_dealing_gold() {
		return most_dealing_gold;
	}
	public void setMost_dealing_gold(int most_dealing_gold) {
		this.most_dealing_gold = most_dealing_gold;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getProvince() {
		return province;
	}
	public void setProvince(String province) {
		this.province = province;
	}
	
	public String getMessageIcon(){
		// Checks the inherited ico flags in a fixed order: official gives "1", sale gives "2", vip
		// gives "3", then role_id 2 also gives "3", and anything else gives "". The order decides
		// ties. For example, a user flagged both sale and vip gets "2", and a user with no flags
		// and role_id 2 gets "3".
		return ico.isOfficial()? "1":ico.isSale()? "2":ico.isVip() ?"3" : role_id == 2? "3":"";

	}
	public AuthenticateInfo getCertification() {
		return certification;
	}
	public void setCertification(AuthenticateInfo certification) {
		this.certification = certification;
	}
	public String getSign() {
		return sign;
	}
	public void setSign(String sign) {
		this.sign = sign;
	}
	@Override
	public int getUidOrX() {
		// Prefers the inherited uidx whenever it is positive and otherwise falls back to uid. For
		// example, uidx 0 with uid 123 returns 123, while uidx 88 returns 88 whatever uid is.
		return uidx > 0? uidx:uid;
	}
	public GuardianSimpleInfo getGuardian() {
		return guardian;
	}
	public void setGuardian(GuardianSimpleInfo guardian) {
		this.guardian = guardian;
	}
	
	

	
	
	
	
}
