/*
 * Holds an image string and a parameters string, both read-only with getters only.
 */
package com.elvivio.boluobelle.entity;

public class ItemEntity extends Entity {

	private String image;
	private String parameters;

	public String getImage() {
		return image;
	}
	public String getParameters() {
		return parameters;
	}
}
