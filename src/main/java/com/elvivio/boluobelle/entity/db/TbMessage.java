/*
 * A mutable holder of one message string, with a getter and a setter and no other fields or logic.
 */
package com.elvivio.boluobelle.entity.db;

/**
 * A row of the message table; message is the stored JSON text of the chat message.
 */
public class TbMessage {

	private String message;

	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
}
