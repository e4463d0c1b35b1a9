/*
 * Holds a car record: its id, car_id, the CarCenterInfo, in-use and expired flags and the car_off
 * text, all read-only.
 */
package com.elvivio.boluobelle.entity;

public class UserCarInfo extends Entity {

	private int id;
	private int car_id;
	private CarCenterInfo car;
	private boolean car_use;
	private boolean car_expire;
	private String car_off;

	public int getId() {
		return id;
	}
	public int getCar_id() {
		return car_id;
	}
	public CarCenterInfo getCar() {
		return car;
	}
	public boolean isCar_use() {
		return car_use;
	}
	public boolean isCar_expire() {
		return car_expire;
	}
	public String getCar_off() {
		return car_off;
	}
}
