/*
 * Holds a path and a select flag, both with getters and setters, and has no other logic.
 */
package com.elvivio.boluobelle.entity;

public class VideoSnapInfo extends Entity {

	private String path;
	private boolean select;

	public String getPath() {
		return path;
	}
	public boolean isSelect() {
		return select;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public void setSelect(boolean select) {
		this.select = select;
	}
}
