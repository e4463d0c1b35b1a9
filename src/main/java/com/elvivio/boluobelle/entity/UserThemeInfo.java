/*
 * Ties a user (uid) to a theme (theme_id), with an info_head image path and an is_use switch.
 * Getters and setters only.
 */
package com.elvivio.boluobelle.entity;

public class UserThemeInfo extends Entity{
	private int id = 0;//id
	private int theme_id = 0;//季节主题id
	private int uid = 0;//用户id
	private String info_head = "";//个人详情顶部背景图片，为空则表示无该背景图
	/**
	 * Boxed Boolean, so after setIs_use(null) it holds null, which throws if unboxed.
	 */
	private Boolean is_use = false;//是否启用
	
	public void setId(int id){
		this.id = id;
	}
	public int getId(){
		return id;
	}
	public void setTheme_id(int theme_id){
		this.theme_id = theme_id;
	}
	public int getTheme_id(){
		return theme_id;
	}
	public void setUid(int uid){
		this.uid = uid;
	}
	public int getUid(){
		return uid;
	}
	public void setInfo_head(String info_head){
		this.info_head = info_head;
	}
	public String getInfo_head(){
		return info_head;
	}
	public void setIs_use(Boolean is_use){
		this.is_use = is_use;
	}
	public Boolean getIs_use(){
		return is_use;
	}
}
