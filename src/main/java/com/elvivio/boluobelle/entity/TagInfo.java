/*
 * Mutable holder for one tag: its id, category_id and text, the is_reg and is_checked flags, and
 * three resource ids. Callers set and read each field through its own setter and getter.
 */
package com.elvivio.boluobelle.entity;

public class TagInfo extends Entity{
	private int id = 0;
	private int category_id = 0;
	private String tag = "";
	/**
	 * Boxed Boolean, unlike is_checked. After setIs_reg(null), getIs_reg returns null, and
	 * unboxing that into a boolean throws NullPointerException.
	 */
	private Boolean is_reg = false;
	/**
	 * This field and the three resource ids below have no initializer, so they start as false and
	 * 0 until their setters run.
	 */
	private boolean is_checked;
	private int backgroundResId;
	private int leftDrawableResId;
	private int rightDrawableResId;
	
	public TagInfo() {
		
	}
	
	/**
	 * Sets only id and tag. category_id stays 0 and is_reg stays false.
	 */
	public TagInfo(int id, String tag) {
		super();
		this.id = id;
		this.tag = tag;
	}

	public void setId(int id){
		this.id = id;
	}
	public int getId(){
		return id;
	}
	public void setCategory_id(int category_id){
		this.category_id = category_id;
	}
	public int getCategory_id(){
		return category_id;
	}
	public void setTag(String tag){
		this.tag = tag;
	}
	public String getTag(){
		return tag;
	}
	public void setIs_reg(Boolean is_reg){
		this.is_reg = is_reg;
	}
	public Boolean getIs_reg(){
		return is_reg;
	}
	public void setIs_checked(boolean is_checked) {
		this.is_checked = is_checked;
	}
	
	public boolean getIs_checked() {
		return is_checked;
	}

	public void setBackgroundResId(int backgroundResId) {
		this.backgroundResId = backgroundResId;
	}

	public int getBackgroundResId() {
		return backgroundResId;
	}

	public void setLeftDrawableResId(int leftDrawableResId) {
		this.leftDrawableResId = leftDrawableResId;
	}

	public int getLeftDrawableResId() {
		return leftDrawableResId;
	}

	public void setRightDrawableResId(int rightDrawableResId) {
		this.rightDrawableResId = rightDrawableResId;
	}

	public int getRightDrawableResId() {
		return rightDrawableResId;
	}
}
