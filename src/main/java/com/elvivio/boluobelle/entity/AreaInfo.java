/*
 * Holds an id and a name, both as text and readable only.
 */
package com.elvivio.boluobelle.entity;

public class AreaInfo extends Entity {

	private String id;
	private String name;

	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}
}
