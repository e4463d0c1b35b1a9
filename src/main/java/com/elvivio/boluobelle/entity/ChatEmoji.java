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
}
