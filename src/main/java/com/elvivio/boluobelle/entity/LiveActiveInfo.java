/*
 * Holds one live activity entry: url, member flag, id, logo, unit and a praise count, each with a
 * getter and setter.
 */
package com.elvivio.boluobelle.entity;

public class LiveActiveInfo extends Entity {

	private String url;
	private boolean member;
	private int id;
	private String logo;
	/**
	 * The unit text is kept apart from praise; nothing here joins the two.
	 */
	private String unit;
	/**
	 * Stored as a long, so praise counts above the int range fit without overflow.
	 */
	private long praise;

	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public boolean isMember() {
		return member;
	}
	public void setMember(boolean member) {
		this.member = member;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getLogo() {
		return logo;
	}
	public void setLogo(String logo) {
		this.logo = logo;
	}
	public String getUnit() {
		return unit;
	}
	public void setUnit(String unit) {
		this.unit = unit;
	}
	public long getPraise() {
		return praise;
	}
	public void setPraise(long praise) {
		this.praise = praise;
	}
}
