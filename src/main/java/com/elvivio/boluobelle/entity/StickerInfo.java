/*
 * Holds one sticker: id, count, image, path, free flag, term, expire time, name, selection flag,
 * paster_url, status, limitTime and a gold price both as a number and as text. Most fields can be
 * set, but free, term, paster_url and from_gold_text have getters only.
 */
package com.elvivio.boluobelle.entity;

public class StickerInfo extends Entity {

	private int id;
	private int count;
	private String image;
	private String path;
	private boolean free;
	/**
	 * term, expire and limitTime are longs set independently; nothing here derives one from
	 * another.
	 */
	private long term;
	private long expire;
	private String name;
	/**
	 * The getter and setter are is_select and setIs_select, following the field name.
	 */
	private boolean is_select;
	private String paster_url;
	private int status;
	private long limitTime;
	/**
	 * The text price has no setter, so setFrom_gold changes the number without touching this text.
	 */
	private String from_gold_text;
	private long from_gold;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public boolean isFree() {
		return free;
	}
	public long getTerm() {
		return term;
	}
	public long getExpire() {
		return expire;
	}
	public void setExpire(long expire) {
		this.expire = expire;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public boolean is_select() {
		return is_select;
	}
	public void setIs_select(boolean is_select) {
		this.is_select = is_select;
	}
	public String getPaster_url() {
		return paster_url;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public long getLimitTime() {
		return limitTime;
	}
	public void setLimitTime(long limitTime) {
		this.limitTime = limitTime;
	}
	public String getFrom_gold_text() {
		return from_gold_text;
	}
	public long getFrom_gold() {
		return from_gold;
	}
	public void setFrom_gold(long from_gold) {
		this.from_gold = from_gold;
	}
}
