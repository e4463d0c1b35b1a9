/*
 * Holds a name, an ico and a list of CarPriceInfo entries.
 */
package com.elvivio.boluobelle.entity;

import java.util.List;

public class CarCenterInfo extends Entity {

	private String name;
	private String ico;
	private List<CarPriceInfo> pricelist;

	public String getName() {
		return name;
	}
	public String getIco() {
		return ico;
	}
	public List<CarPriceInfo> getPricelist() {
		return pricelist;
	}
}
