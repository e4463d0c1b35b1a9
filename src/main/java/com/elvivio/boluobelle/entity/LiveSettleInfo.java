/*
 * Holds the totals reported when a live broadcast ends: duration, audience, new follows, earnings
 * in several units, share count, replay options and a bonus. It is a plain holder with one getter
 * and one setter per field. Nothing here computes or cross-checks the totals, and each number
 * reads 0 until set.
 */
package com.elvivio.boluobelle.entity;

public class LiveSettleInfo extends Entity {

	private long minute;//结束直播持续的分钟
	private int users;//用户人数
	private int follows;//新关注的人数
	/**
	 * credits is an int while gold and bonus are longs, so very large credit totals have less room
	 * than gold does.
	 */
	private int credits;//直播可用的蜜豆
	private long gold;//直播获得的金币
	/**
	 * This is a float counted in the smallest currency unit, so 1250.0 stands for 12.50 in the
	 * main unit. Divide by 100 before showing it.
	 */
	private float rmb;//直播获得的人民币，单位是分
	private int share;//被分享的次数
	private int h5;//摇一摇的热度
	private boolean is_del_all_record;//是否能力时间录像回放
	private int person;//知音人数
	/**
	 * This has no initializer, so it is null until set. Check it before showing it.
	 */
	private String all_record_text;//提示文字
	private long bonus;//包夜红包
	
	public long getMinute() {
		return minute;
	}
	public void setMinute(long minute) {
		this.minute = minute;
	}
	public int getUsers() {
		return users;
	}
	public void setUsers(int users) {
		this.users = users;
	}
	public int getFollows() {
		return follows;
	}
	public void setFollows(int follows) {
		this.follows = follows;
	}
	public int getCredits() {
		return credits;
	}
	public void setCredits(int credits) {
		this.credits = credits;
	}
	public float getRmb() {
		return rmb;
	}
	public void setRmb(float rmb) {
		this.rmb = rmb;
	}
	public int getShare() {
		return share;
	}
	public void setShare(int share) {
		this.share = share;
	}
	public int getH5() {
		return h5;
	}
	public void setH5(int h5) {
		this.h5 = h5;
	}
	public boolean is_del_all_record() {
		return is_del_all_record;
	}
	public void setIs_del_all_record(boolean is_del_all_record) {
		this.is_del_all_record = is_del_all_record;
	}
	public int getPerson() {
		return person;
	}
	public void setPerson(int person) {
		this.person = person;
	}
	public String getAll_record_text() {
		return all_record_text;
	}
	public void setAll_record_text(String all_record_text) {
		this.all_record_text = all_record_text;
	}
	public long getBonus() {
		return bonus;
	}
	public void setBonus(long bonus) {
		this.bonus = bonus;
	}
	public long getGold() {
		return gold;
	}
	public void setGold(long gold) {
		this.gold = gold;
	}
	
	
	
	
}
