/*
 * Holds a message string and an int isRead. Both change only through their setters, so nothing
 * here marks a notice read by itself.
 */
package com.elvivio.boluobelle.entity.db;

/**
 * A row of the notify table; message is the stored JSON text of the notice, isRead 1 once read.
 */
public class TbNotify {

	private String message;
	private int isRead;

	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public int getIsRead() {
		return isRead;
	}
	public void setIsRead(int isRead) {
		this.isRead = isRead;
	}
}
