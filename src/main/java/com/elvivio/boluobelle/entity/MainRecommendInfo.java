/*
 * Holds a section name and its list of LiveInfo entries, both read-only.
 */
package com.elvivio.boluobelle.entity;

import java.util.List;

public class MainRecommendInfo extends Entity {

	private String name;
	private List<LiveInfo> list;

	public String getName() {
		return name;
	}
	public List getList() {
		return list;
	}
}
