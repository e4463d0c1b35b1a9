/*
 * Holds a level and a theme; level has only a setter, while theme has both getter and setter.
 */
package com.elvivio.boluobelle.entity;

public class LiveLevelInfo extends Entity {

	private int level;
	private int theme;

	public void setLevel(int level) {
		this.level = level;
	}
	public int getTheme() {
		return theme;
	}
	public void setTheme(int theme) {
		this.theme = theme;
	}
}
