/*
 * Wraps a single int keyword with a getter and setter.
 */
package com.elvivio.boluobelle.entity;

public class GiftKeywordInfo extends Entity {

	private int keyword;

	public int getKeyword() {
		return keyword;
	}
	public void setKeyword(int keyword) {
		this.keyword = keyword;
	}
}
