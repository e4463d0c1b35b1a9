/*
 * Holds a message type, a jid and a refreshAll flag; refreshAll has no setter and stays false
 * unless written from outside.
 */
package com.elvivio.boluobelle.entity;

public class NewNotice extends Entity {

	private int msgType;
	private String jid;
	private boolean refreshAll;

	public int getMsgType() {
		return msgType;
	}
	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}
	public String getJid() {
		return jid;
	}
	public void setJid(String jid) {
		this.jid = jid;
	}
	public boolean isRefreshAll() {
		return refreshAll;
	}
}
