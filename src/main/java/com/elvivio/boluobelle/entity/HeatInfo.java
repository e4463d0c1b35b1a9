/*
 * Both fields, the ranking name and the rank number, have getters and no setters in this class.
 */
package com.elvivio.boluobelle.entity;

/**
 * One heat ranking of the room, from a type 21 message: the list's name and the room's place.
 */
public class HeatInfo extends Entity {

	private String name;
	private int rank;

	public String getName() {
		return name;
	}
	public int getRank() {
		return rank;
	}
}
