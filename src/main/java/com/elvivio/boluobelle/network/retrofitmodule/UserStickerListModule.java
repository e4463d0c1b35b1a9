/*
 * Response holder for a list of UserStickerInfo entries, on top of BaseModule; the list stays null
 * until setList is called.
 */
package com.elvivio.boluobelle.network.retrofitmodule;

import com.elvivio.boluobelle.entity.UserStickerInfo;

import java.util.ArrayList;

public class UserStickerListModule extends BaseModule {

	private ArrayList<UserStickerInfo> list;

	public ArrayList<UserStickerInfo> getList() {
		return list;
	}

	public void setList(ArrayList<UserStickerInfo> list) {
		this.list = list;
	}


}
