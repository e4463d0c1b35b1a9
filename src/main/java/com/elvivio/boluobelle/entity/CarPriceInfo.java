/*
 * Holds one price entry: its id, its gold as a number and as display text, and discount and limit
 * as text.
 */
package com.elvivio.boluobelle.entity;

public class CarPriceInfo extends Entity {

	private int id;
	private int gold;
	private String display_gold;
	private String discount;
	private String limit;

	public int getId() {
		return id;
	}
	public int getGold() {
		return gold;
	}
	public String getDisplay_gold() {
		return display_gold;
	}
	public String getDiscount() {
		return discount;
	}
	public String getLimit() {
		return limit;
	}
}
