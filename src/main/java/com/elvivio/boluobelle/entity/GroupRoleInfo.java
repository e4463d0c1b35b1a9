/*
 * Holds an int id and four max_ limits, each starting at zero and read or replaced only through
 * its own getter and setter.
 */
package com.elvivio.boluobelle.entity;

public class GroupRoleInfo extends Entity {
	private int id=0;
	private int max_number=0;
	private int max_manager=0;
	private int max_from=0;
	private int max_to=0;
	/**
	 * Leaves every field at its zero default.
	 */
	public GroupRoleInfo(){
		
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getMax_number() {
		return max_number;
	}
	public void setMax_number(int max_number) {
		this.max_number = max_number;
	}
	public int getMax_manager() {
		return max_manager;
	}
	public void setMax_manager(int max_manager) {
		this.max_manager = max_manager;
	}
	public int getMax_from() {
		return max_from;
	}
	public void setMax_from(int max_from) {
		this.max_from = max_from;
	}
	public int getMax_to() {
		return max_to;
	}
	public void setMax_to(int max_to) {
		this.max_to = max_to;
	}
}
