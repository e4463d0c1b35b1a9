/*
 * Describes one gift by id, mode, image, name, free number and gold prices, each a plain field
 * with direct accessors and no checks on the values stored.
 */
package com.elvivio.boluobelle.entity;

public class GiftInfo extends Entity {

	private int id;
	private int mode;
	private String image;
	private String name;
	private int free_number;
	/**
	 * Text form kept beside the numeric from_gold; the two are set separately and nothing here
	 * keeps them in step.
	 */
	private String from_gold_text;
	private String image_type;
	private String type;
	private int to_credits;
	private int to_gold;
	/**
	 * A boxed Boolean, so it can be null as well as true or false, unlike the primitive flags
	 * elsewhere.
	 */
	private Boolean onebyone;
	/**
	 * A long, unlike the int gold fields beside it, so it can hold values past 2,147,483,647.
	 */
	private long from_gold;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getMode() {
		return mode;
	}
	public void setMode(int mode) {
		this.mode = mode;
	}
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getFree_number() {
		return free_number;
	}
	public void setFree_number(int free_number) {
		this.free_number = free_number;
	}
	public String getFrom_gold_text() {
		return from_gold_text;
	}
	public void setFrom_gold_text(String from_gold_text) {
		this.from_gold_text = from_gold_text;
	}
	public String getImage_type() {
		return image_type;
	}
	public void setImage_type(String image_type) {
		this.image_type = image_type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public void setTo_credits(int to_credits) {
		this.to_credits = to_credits;
	}
	public void setTo_gold(int to_gold) {
		this.to_gold = to_gold;
	}
	public void setOnebyone(Boolean onebyone) {
		this.onebyone = onebyone;
	}
	public long getFrom_gold() {
		return from_gold;
	}
	public void setFrom_gold(long from_gold) {
		this.from_gold = from_gold;
	}
}
