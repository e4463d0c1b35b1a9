/*
 * Holds an id, readable only.
 */
package com.elvivio.boluobelle.entity;

public class ActiveCategory extends Entity {

	private int id;

	public int getId() {
		return id;
	}
}
