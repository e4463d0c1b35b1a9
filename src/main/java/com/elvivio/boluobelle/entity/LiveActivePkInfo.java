/*
 * Holds the two sides of a contest entry as user_1 and user_2, each a LiveActivePkUserInfo. Both
 * start null, and nothing here relates or orders the two.
 */
package com.elvivio.boluobelle.entity;

public class LiveActivePkInfo extends Entity{

	private LiveActivePkUserInfo user_1;
	private LiveActivePkUserInfo user_2;
	public LiveActivePkUserInfo getUser_1() {
		return user_1;
	}
	public void setUser_1(LiveActivePkUserInfo user_1) {
		this.user_1 = user_1;
	}
	public LiveActivePkUserInfo getUser_2() {
		return user_2;
	}
	public void setUser_2(LiveActivePkUserInfo user_2) {
		this.user_2 = user_2;
	}
	
	
}
