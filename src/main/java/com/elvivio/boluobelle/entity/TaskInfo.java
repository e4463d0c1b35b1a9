/*
 * Holds one int per task key: info, weixin, qq, weibo, mobile, share, quan and live. UserTask uses
 * the same names for boolean fields. Each value is read and written only through its plain getter
 * and setter.
 */
package com.elvivio.boluobelle.entity;

public class TaskInfo extends Entity {
	/**
	 * Java serialization compares this constant to check stream compatibility. UserTask declares
	 * the same literal.
	 */
	private static final long serialVersionUID = 4323864804122014184L;
	private int info;
	private int weixin;
	private int qq;
	private int weibo;
	private int mobile;
	private int share;
	private int quan;
	private int live;
	public int getInfo() {
		return info;
	}
	public void setInfo(int info) {
		this.info = info;
	}
	public int getWeixin() {
		return weixin;
	}
	public void setWeixin(int weixin) {
		this.weixin = weixin;
	}
	public int getQq() {
		return qq;
	}
	public void setQq(int qq) {
		this.qq = qq;
	}
	public int getWeibo() {
		return weibo;
	}
	public void setWeibo(int weibo) {
		this.weibo = weibo;
	}
	public int getMobile() {
		return mobile;
	}
	public void setMobile(int mobile) {
		this.mobile = mobile;
	}
	public int getShare() {
		return share;
	}
	public void setShare(int share) {
		this.share = share;
	}
	public int getQuan() {
		return quan;
	}
	public void setQuan(int quan) {
		this.quan = quan;
	}
	public int getLive() {
		return live;
	}
	public void setLive(int live) {
		this.live = live;
	}
}
