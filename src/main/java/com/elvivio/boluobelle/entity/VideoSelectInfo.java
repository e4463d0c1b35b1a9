/*
 * Holds a path, a cover, a during value, a width, a height and a select flag, all settable. cover
 * has a setter but no getter here, so it can be written but not read back through this class's
 * methods.
 */
package com.elvivio.boluobelle.entity;

public class VideoSelectInfo extends Entity {

	private String cover;
	private boolean select;
	private String path;
	private long during;
	private int height;
	private int width;

	public void setCover(String cover) {
		this.cover = cover;
	}
	public boolean isSelect() {
		return select;
	}
	public void setSelect(boolean select) {
		this.select = select;
	}
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public long getDuring() {
		return during;
	}
	public void setDuring(long during) {
		this.during = during;
	}
	public int getHeight() {
		return height;
	}
	public void setHeight(int height) {
		this.height = height;
	}
	public int getWidth() {
		return width;
	}
	public void setWidth(int width) {
		this.width = width;
	}
}
