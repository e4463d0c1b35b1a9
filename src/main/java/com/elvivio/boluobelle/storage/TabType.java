/*
 * Tab identifiers as lowercase strings, compared by value: fans, rank and image.
 */
package com.elvivio.boluobelle.storage;

public class TabType {
	public static final String TYPE_FANS = "fans";
	public static final String TYPE_RANK = "rank";
	public static final String TYPE_IMAGE = "image";
}
