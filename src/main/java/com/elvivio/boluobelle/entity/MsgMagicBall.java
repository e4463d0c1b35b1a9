/*
 * Holds a show flag, a magic total, an added amount, a float percent and its text form; every
 * field except is_show has a setter.
 */
package com.elvivio.boluobelle.entity;

public class MsgMagicBall extends Entity {

	private boolean is_show;
	private long magic;
	private long add_magic;
	/**
	 * Kept as a float alongside a separate text form; setting one leaves the other unchanged.
	 */
	private float percent_magic;
	private String percent_magic_word;

	/**
	 * The getter is named like the field, is_show(), rather than isIs_show.
	 */
	public boolean is_show() {
		return is_show;
	}
	public long getMagic() {
		return magic;
	}
	public long getAdd_magic() {
		return add_magic;
	}
	public float getPercent_magic() {
		return percent_magic;
	}
	public String getPercent_magic_word() {
		return percent_magic_word;
	}
	public void setMagic(long magic) {
		this.magic = magic;
	}
	public void setAdd_magic(long add_magic) {
		this.add_magic = add_magic;
	}
	public void setPercent_magic(float percent_magic) {
		this.percent_magic = percent_magic;
	}
	public void setPercent_magic_word(String percent_magic_word) {
		this.percent_magic_word = percent_magic_word;
	}
}
