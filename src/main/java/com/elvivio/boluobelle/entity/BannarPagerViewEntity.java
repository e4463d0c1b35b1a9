/*
 * Holds an image and a name, both as text and each readable and settable.
 */
package com.elvivio.boluobelle.entity;

public class BannarPagerViewEntity extends Entity {

	private String image;
	private String name;

	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
}
