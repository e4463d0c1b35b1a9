/*
 * Holds five boolean badge flags that default to false; only beautiful has a setter, so the rest
 * stay false unless written from outside.
 */
package com.elvivio.boluobelle.entity;

public class IcoInfo extends Entity {

	private boolean beautiful;
	private boolean vip;
	private boolean heat;
	private boolean official;
	private boolean sale;

	public boolean isBeautiful() {
		return beautiful;
	}
	public void setBeautiful(boolean beautiful) {
		this.beautiful = beautiful;
	}
	public boolean isVip() {
		return vip;
	}
	public boolean isHeat() {
		return heat;
	}
	public boolean isOfficial() {
		return official;
	}
	public boolean isSale() {
		return sale;
	}
}
