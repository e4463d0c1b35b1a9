/*
 * Holds a tab's int id and name, both read-only.
 */
package com.elvivio.boluobelle.entity;

public class TableTagInfo extends Entity {

	private int id;
	private String name;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
