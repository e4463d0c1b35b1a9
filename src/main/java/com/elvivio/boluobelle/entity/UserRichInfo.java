/*
 * A read-only record of a text, a dateline string and a long credits amount, with getters only.
 */
package com.elvivio.boluobelle.entity;

public class UserRichInfo extends Entity {

	private String text;
	private String dateline;
	private long credits;

	public String getText() {
		return text;
	}
	public String getDateline() {
		return dateline;
	}
	public long getCredits() {
		return credits;
	}
}
