/*
 * Response holder for a list of UserVisitInfo entries under the name list, added to BaseModule;
 * null until set.
 */
package com.elvivio.boluobelle.network.retrofitmodule;

import com.elvivio.boluobelle.entity.UserVisitInfo;

import java.util.ArrayList;

public class UserVisitModule extends BaseModule {

	private ArrayList<UserVisitInfo> list;

	public ArrayList<UserVisitInfo> getList() {
		return list;
	}

	public void setList(ArrayList<UserVisitInfo> list) {
		this.list = list;
	}

}
