/*
 * Holds one game entry: an int type, a url, an image and a name, all read-only.
 */
package com.elvivio.boluobelle.entity;

public class LiveGameInfo extends Entity {

	private int type;
	private String url;
	private String image;
	private String name;

	public int getType() {
		return type;
	}
	public String getUrl() {
		return url;
	}
	public String getImage() {
		return image;
	}
	public String getName() {
		return name;
	}
}
