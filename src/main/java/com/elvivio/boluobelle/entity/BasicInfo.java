/*
 * Holds a ret code and a msg as text; only ret can be set.
 */
package com.elvivio.boluobelle.entity;

public class BasicInfo extends Entity {

	private String ret;
	private String msg;

	public String getRet() {
		return ret;
	}
	public void setRet(String ret) {
		this.ret = ret;
	}
	public String getMsg() {
		return msg;
	}
}
