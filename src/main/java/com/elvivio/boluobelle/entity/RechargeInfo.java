package com.elvivio.boluobelle.entity;

public class RechargeInfo extends Entity {

	private int id;

	public int getId() {
		return id;
	}
}
