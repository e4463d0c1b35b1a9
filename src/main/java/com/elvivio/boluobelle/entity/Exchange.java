/*
 * Holds an id and a text.
 */
package com.elvivio.boluobelle.entity;

public class Exchange extends Entity {
	private int id;
	private String text;

	public int getId() {
		return id;
	}

	public String getText() {
		return text;
	}
}
