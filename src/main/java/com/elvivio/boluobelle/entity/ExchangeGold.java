/*
 * Holds a text and its dateline, both as text.
 */
package com.elvivio.boluobelle.entity;

public class ExchangeGold extends Entity {
	private String text;
	private String dateline;

	public String getText() {
		return text;
	}

	public String getDateline() {
		return dateline;
	}
}
