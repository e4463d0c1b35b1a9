/*
 * Holds a text and whether it is selected.
 */
package com.elvivio.boluobelle.entity;

public class DropTextInfo extends Entity {

	private String text;
	private boolean select;

	public String getText() {
		return text;
	}
	public boolean isSelect() {
		return select;
	}
}
