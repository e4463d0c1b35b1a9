/*
 * Holds uids and nicknames, each kept as a single string.
 */
package com.elvivio.boluobelle.entity;

public class ChatGroupPostEntityInfo extends Entity {

	private String uids;
	private String nicknames;

	public String getUids() {
		return uids;
	}
	public String getNicknames() {
		return nicknames;
	}
}
