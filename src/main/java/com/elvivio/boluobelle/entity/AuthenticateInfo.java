/*
 * Holds one status code, readable and settable.
 */
package com.elvivio.boluobelle.entity;

public class AuthenticateInfo extends Entity {

	private int status;

	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
}
