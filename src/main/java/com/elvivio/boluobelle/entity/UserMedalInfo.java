/*
 * Describes one medal: its id, name and image, plus seven boolean allow_ flags. Each flag states
 * whether the medal grants one privilege. Every field is read and written through its own getter
 * and setter, with is-prefixed getters for the flags.
 */
package com.elvivio.boluobelle.entity;

public class UserMedalInfo extends Entity{
	
	private int	id;	// 勋章ID
	/**
	 * name and image have no initializer, so they are null until set. TagInfo, by contrast, starts
	 * its text at "".
	 */
	private String name;	//	勋章名称
	private String image;	//	勋章图片
	/**
	 * Each allow_ flag is a primitive boolean, so a fresh object grants no privilege until a
	 * setter turns it on.
	 */
	private boolean allow_hide_list;	//	勋章是否允许隐藏列表
	private boolean allow_hide_follow;	//	勋章是否允许隐藏关注
	private boolean allow_del_dealing;	//	勋章是否允许删除动态
	private boolean allow_anonymity_dealing;	//	勋章是否允许匿名动态
	private boolean allow_anonymity_room;	//	勋章是否允许匿名聊天室
	private boolean allow_prevent_ban;	//	勋章是否允许防禁言
	private boolean allow_prevent_black;	//	勋章是否允许防拉黑
	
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
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	/**
	 * Boolean getters follow the is-prefix pattern, so bean-style tools see the properties as
	 * allow_hide_list and so on.
	 */
	public boolean isAllow_hide_list() {
		return allow_hide_list;
	}
	public void setAllow_hide_list(boolean allow_hide_list) {
		this.allow_hide_list = allow_hide_list;
	}
	public boolean isAllow_hide_follow() {
		return allow_hide_follow;
	}
	public void setAllow_hide_follow(boolean allow_hide_follow) {
		this.allow_hide_follow = allow_hide_follow;
	}
	public boolean isAllow_del_dealing() {
		return allow_del_dealing;
	}
	public void setAllow_del_dealing(boolean allow_del_dealing) {
		this.allow_del_dealing = allow_del_dealing;
	}
	public boolean isAllow_anonymity_dealing() {
		return allow_anonymity_dealing;
	}
	public void setAllow_anonymity_dealing(boolean allow_anonymity_dealing) {
		this.allow_anonymity_dealing = allow_anonymity_dealing;
	}
	public boolean isAllow_anonymity_room() {
		return allow_anonymity_room;
	}
	public void setAllow_anonymity_room(boolean allow_anonymity_room) {
		this.allow_anonymity_room = allow_anonymity_room;
	}
	public boolean isAllow_prevent_ban() {
		return allow_prevent_ban;
	}
	public void setAllow_prevent_ban(boolean allow_prevent_ban) {
		this.allow_prevent_ban = allow_prevent_ban;
	}
	public boolean isAllow_prevent_black() {
		return allow_prevent_black;
	}
	public void setAllow_prevent_black(boolean allow_prevent_black) {
		this.allow_prevent_black = allow_prevent_black;
	}
}
