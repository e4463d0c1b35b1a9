/*
 * Records one user's progress. It holds uid and gold, plus a boolean per task: signin and the
 * info, weibo, qq, weixin, mobile, share, quan and live fields. TaskInfo uses those same task
 * names for int fields.
 */
package com.elvivio.boluobelle.entity;

public class UserTask extends Entity{
	/**
	 * The same literal as TaskInfo's serialVersionUID. Java serialization uses it to match stream
	 * and class versions.
	 */
	private static final long serialVersionUID = 4323864804122014184L;
	private int uid;		// 用户id
	/**
	 * Primitive booleans start false, so a new object reports every task as not done until its
	 * setter runs.
	 */
	private boolean signin;	// 是否已签到
	private int gold;		// 签到获得的金币
	private boolean info;	// 个人资料信息是否填完
	private boolean weibo;	// 是否已绑定微博
	private boolean qq;		// 是否已绑定QQ
	private boolean weixin;	// 是否已绑定微信
	private boolean mobile;	// 是否已绑定手机
	private boolean share;	// 是否已分享
	private boolean quan;	// 是否完成圈子访问任务
	private boolean live;	// 是否完成聊天室访问任务
	
	public int getUid() {
		return uid;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}
	public boolean isSignin() {
		return signin;
	}
	public void setSignin(boolean signin) {
		this.signin = signin;
	}
	public int getGold() {
		return gold;
	}
	public void setGold(int gold) {
		this.gold = gold;
	}
	public boolean isInfo() {
		return info;
	}
	public void setInfo(boolean info) {
		this.info = info;
	}
	public boolean isWeibo() {
		return weibo;
	}
	public void setWeibo(boolean weibo) {
		this.weibo = weibo;
	}
	public boolean isQq() {
		return qq;
	}
	public void setQq(boolean qq) {
		this.qq = qq;
	}
	public boolean isWeixin() {
		return weixin;
	}
	public void setWeixin(boolean weixin) {
		this.weixin = weixin;
	}
	public boolean isMobile() {
		return mobile;
	}
	public void setMobile(boolean mobile) {
		this.mobile = mobile;
	}
	public boolean isShare() {
		return share;
	}
	public void setShare(boolean share) {
		this.share = share;
	}
	public boolean isQuan() {
		return quan;
	}
	public void setQuan(boolean quan) {
		this.quan = quan;
	}
	public boolean isLive() {
		return live;
	}
	public void setLive(boolean live) {
		this.live = live;
	}
}
