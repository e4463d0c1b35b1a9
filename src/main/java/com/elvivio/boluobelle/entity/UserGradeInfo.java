/*
 * Holds a user's grade as a level number lv, an id and a medal_image string, each with a plain
 * getter and setter and no logic.
 */
package com.elvivio.boluobelle.entity;

public class UserGradeInfo extends Entity {

	private int lv;
	private int id;
	private String medal_image;

	public int getLv() {
		return lv;
	}
	public void setLv(int lv) {
		this.lv = lv;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getMedal_image() {
		return medal_image;
	}
	public void setMedal_image(String medal_image) {
		this.medal_image = medal_image;
	}
}
