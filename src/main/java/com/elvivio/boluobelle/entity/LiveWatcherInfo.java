/*
 * Extends BaseUserInfo with role_id and an explicit icon string, which getMessageIcon uses to pick
 * the code shown beside a viewer.
 */
package com.elvivio.boluobelle.entity;

import android.text.TextUtils;

public class LiveWatcherInfo extends BaseUserInfo {

	private int role_id = 0;
	private String icon = "";
	
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public int getRole_id() {
		return role_id;
	}
	public void setRole_id(int role_id) {
		this.role_id = role_id;
	}
	
	public String getMessageIcon(){
		// A non-empty icon wins outright, since TextUtils.isEmpty treats both null and "" as
		// empty. Otherwise the ico flags give "1", "2" or "3" in that order, role_id 2 gives "3",
		// and anything else gives "0", where LivePlayerInfo returns "".
		return !TextUtils.isEmpty(icon) ? icon : ico.isOfficial()? "1":ico.isSale()? "2":ico.isVip() ?"3" : role_id == 2? "3":"0";
	}
	
	
	
}
