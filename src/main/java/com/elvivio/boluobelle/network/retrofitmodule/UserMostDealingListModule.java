/*
 * Response holder for a list of UserDefendInfo entries, on top of what BaseModule provides; the
 * list stays null until it is set.
 */
package com.elvivio.boluobelle.network.retrofitmodule;

import com.elvivio.boluobelle.entity.UserDefendInfo;

import java.util.ArrayList;

public class UserMostDealingListModule extends BaseModule {

	private ArrayList<UserDefendInfo> list;

	public ArrayList<UserDefendInfo> getList() {
		return list;
	}

	public void setList(ArrayList<UserDefendInfo> list) {
		this.list = list;
	}

}
