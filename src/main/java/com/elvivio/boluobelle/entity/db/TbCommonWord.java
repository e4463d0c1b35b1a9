/*
 * A mutable holder of one word string; it carries no key of its own, only the text.
 */
package com.elvivio.boluobelle.entity.db;

/**
 * A row of the common_word table: a phrase the user added to the live room's common words.
 */
public class TbCommonWord {

	private String word;

	public String getWord() {
		return word;
	}
	public void setWord(String word) {
		this.word = word;
	}
}
