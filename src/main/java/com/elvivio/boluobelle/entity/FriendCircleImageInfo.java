/*
 * Holds two image values as text, image and image_original.
 */
package com.elvivio.boluobelle.entity;

public class FriendCircleImageInfo extends Entity {

	private String image;
	private String image_original;

	public String getImage() {
		return image;
	}
	public String getImage_original() {
		return image_original;
	}
}
