/*
 * Groups a list of StickerInfo with a text; the getter returns the stored list itself.
 */
package com.elvivio.boluobelle.entity;

import java.util.List;

public class TextStickerInfo extends Entity {

	private List<StickerInfo> list;
	private String text;

	public List<StickerInfo> getList() {
		return list;
	}
	public String getText() {
		return text;
	}
}
