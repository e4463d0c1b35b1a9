/*
 * Pairs an id with a character, each readable and settable.
 */
package com.elvivio.boluobelle.entity;

public class ChatEmoji extends Entity {

	private int id;
	private String character;

	public int getId() {
		return id;
	}
	public String getCharacter() {
		return character;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setCharacter(String character) {
		this.character = character;
	}
}
