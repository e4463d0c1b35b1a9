/*
 * Holds a vip recharge option's id, fee and discount, all ints and read-only.
 */
package com.elvivio.boluobelle.entity;

public class RechargeVip extends Entity {

	private int id;
	private int fee;
	private int discount;

	public int getId() {
		return id;
	}
	public int getFee() {
		return fee;
	}
	public int getDiscount() {
		return discount;
	}
}
