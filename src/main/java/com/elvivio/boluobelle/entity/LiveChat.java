/*
 * Wraps one Gpmsg together with an int textType that starts at 0. gpmsg stays null until set, and
 * the fixed serialVersionUID pins the Java serialization identity of the class.
 */
package com.elvivio.boluobelle.entity;

public class LiveChat extends Entity {

	private static final long serialVersionUID = -2476930240105616009L;
	
	private Gpmsg gpmsg;
	private int textType = 0;
	public Gpmsg getGpmsg() {
		return gpmsg;
	}
	public void setGpmsg(Gpmsg gpmsg) {
		this.gpmsg = gpmsg;
	}
	public int getTextType() {
		return textType;
	}
	public void setTextType(int textType) {
		this.textType = textType;
	}
	
	
	
	
	
}
