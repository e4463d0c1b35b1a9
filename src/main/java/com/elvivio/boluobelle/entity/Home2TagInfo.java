/*
 * Read-only tab record: id, name and type have getters but no setters, so they keep whatever
 * values are written into the fields.
 */
package com.elvivio.boluobelle.entity;

/**
 * A tab of the home live page: its name and the list it shows (type 1 hot, 2 new, 3 follow,
 * 4 nearby).
 */
public class Home2TagInfo extends Entity {

	private int id;
	private String name;
	private int type;

	public int getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public int getType() {
		return type;
	}
}
