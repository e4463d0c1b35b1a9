/*
 * Describes one role: its id and name, several boolean permission fields, an int keys allowance, a
 * displayorder and a dateline string. Each is read and written through its own getter and setter.
 */
package com.elvivio.boluobelle.entity;

public class UserRole extends Entity {
	
	private static final long serialVersionUID = 5794742011931624552L;
	private int id;	//	角色ID
	private String name;	//	角色名称
	// ***角色相关权限，值true为有权限，false为无权限***
	private boolean excellent;	//	发送精华动态
	private boolean heat;	//	发送热门动态
	private boolean tromba;	//	发送拉新动态
	/**
	 * Unlike the boolean permissions, this is a count. It starts at 0, so a new role gets no keys
	 * until set.
	 */
	private int keys;	//	每日获取热力值钥匙
	private boolean sfilter;	//	敏感词过滤跳过
	private boolean quan_topic;	//	圈子创建活动
	private boolean xactive;	//	执行定时任务
	/**
	 * Stored as given. Nothing here sorts roles by it.
	 */
	private int	displayorder;	//	排列顺序
	/**
	 * Kept as a plain String. No date parsing or checking happens here.
	 */
	private String dateline;		//	时间
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public boolean isExcellent() {
		return excellent;
	}
	public void setExcellent(boolean excellent) {
		this.excellent = excellent;
	}
	public boolean isHeat() {
		return heat;
	}
	public void setHeat(boolean heat) {
		this.heat = heat;
	}
	public boolean isTromba() {
		return tromba;
	}
	public void setTromba(boolean tromba) {
		this.tromba = tromba;
	}
	public int getKeys() {
		return keys;
	}
	public void setKeys(int keys) {
		this.keys = keys;
	}
	public boolean isSfilter() {
		return sfilter;
	}
	public void setSfilter(boolean sfilter) {
		this.sfilter = sfilter;
	}
	public boolean isQuan_topic() {
		return quan_topic;
	}
	public void setQuan_topic(boolean quan_topic) {
		this.quan_topic = quan_topic;
	}
	public boolean isXactive() {
		return xactive;
	}
	public void setXactive(boolean xactive) {
		this.xactive = xactive;
	}
	public int getDisplayorder() {
		return displayorder;
	}
	public void setDisplayorder(int displayorder) {
		this.displayorder = displayorder;
	}
	public String getDateline() {
		return dateline;
	}
	public void setDateline(String dateline) {
		this.dateline = dateline;
	}
	
}
