/*
 * Holds a ranking tab's int id, name and type string, all read-only.
 */
package com.elvivio.boluobelle.entity;

public class RankTagInfo extends Entity {

	private int id;
	private String name;
	/** "credits" for a charm ranking, else a gold one. */
	private String type;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}
}
