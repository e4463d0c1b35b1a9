/*
 * Holds a text and four boolean flags; the flag getters keep the field names, such as
 * is_knapsack(), and none of them has a setter.
 */
package com.elvivio.boluobelle.entity;

public class TagGiftInfo extends Entity {

	private boolean is_free_gold;
	private String text;
	private boolean is_default;
	private boolean is_send_user;
	private boolean is_knapsack;

	public boolean is_free_gold() {
		return is_free_gold;
	}
	public String getText() {
		return text;
	}
	public boolean is_default() {
		return is_default;
	}
	public boolean is_send_user() {
		return is_send_user;
	}
	public boolean is_knapsack() {
		return is_knapsack;
	}
}
