/*
 * Holds a count with a display text and a description; all three can be read and replaced through
 * plain getters and setters.
 */
package com.elvivio.boluobelle.entity;

public class GiftCountInfo extends Entity {

	private String text;
	private int count;
	private String desc;

	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
}
