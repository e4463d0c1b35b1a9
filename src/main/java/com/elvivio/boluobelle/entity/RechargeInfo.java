/*
 * Holds one recharge option: an id, an int rmb amount and a display text, all read-only.
 */
package com.elvivio.boluobelle.entity;

public class RechargeInfo extends Entity {

	private int id;
	private int rmb;
	private String text;

	public int getId() {
		return id;
	}
	public int getRmb() {
		return rmb;
	}
	public String getText() {
		return text;
	}
}
