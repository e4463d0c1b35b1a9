/*
 * Holds one png value as text.
 */
package com.elvivio.boluobelle.entity;

public class ChatEmoteMagic extends Entity {

	private String png;

	public String getPng() {
		return png;
	}
}
