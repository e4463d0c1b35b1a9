/*
 * Pairs an int type with a png string, both read-only with no setters.
 */
package com.elvivio.boluobelle.entity;

public class HorizontalEmote extends Entity {

	private int type;
	private String png;

	public int getType() {
		return type;
	}
	public String getPng() {
		return png;
	}
}
