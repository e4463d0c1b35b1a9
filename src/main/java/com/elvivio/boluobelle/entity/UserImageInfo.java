/*
 * Describes one user image: id and image_original are read-only, while image can be replaced
 * through its setter.
 */
package com.elvivio.boluobelle.entity;

public class UserImageInfo extends Entity {

	private int id;
	private String image;
	private String image_original;

	public int getId() {
		return id;
	}
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public String getImage_original() {
		return image_original;
	}
}
