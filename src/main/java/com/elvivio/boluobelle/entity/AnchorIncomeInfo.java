/*
 * Holds a bonus, gold and credit amount together with an is_show flag, each readable and settable.
 */
package com.elvivio.boluobelle.entity;

public class AnchorIncomeInfo extends Entity {

	private int bonus;
	private int gold;
	private int credit;
	private boolean is_show;

	public int getBonus() {
		return bonus;
	}
	public void setBonus(int bonus) {
		this.bonus = bonus;
	}
	public int getGold() {
		return gold;
	}
	public void setGold(int gold) {
		this.gold = gold;
	}
	public int getCredit() {
		return credit;
	}
	public void setCredit(int credit) {
		this.credit = credit;
	}
	public boolean is_show() {
		return is_show;
	}
	public void setIs_show(boolean is_show) {
		this.is_show = is_show;
	}
}
