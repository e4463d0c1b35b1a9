/*
 * Carries one link-mic message record: numeric codes, the ids of the two parties, a raw text
 * payload and the LivePlayerInfo of the user involved. It is a plain holder: nothing here checks
 * or derives any value, and every field starts at the Java default until set.
 */
package com.elvivio.boluobelle.entity;

public class LinkMicMessageInfo extends Entity {

	private int id;
	private String uid;
	private String live_uid;
	/**
	 * launch_type, status, hangup_type and link_mic_type are raw ints. This class does not
	 * interpret them, so their meanings come only from the code that sets and reads them, and any
	 * int is accepted.
	 */
	private int launch_type;
	private int status;
	private int hangup_type;
	/**
	 * This is kept as an unparsed string, and nothing in this class reads its contents.
	 */
	private String push_json_info;
	private boolean is_not_disturb;
	private int link_mic_type;
	/**
	 * This has no initializer, so it is null until setUser is called. Check it before reading the
	 * user's details.
	 */
	private LivePlayerInfo user;
	
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getLive_uid() {
		return live_uid;
	}
	public void setLive_uid(String live_uid) {
		this.live_uid = live_uid;
	}
	public int getLaunch_type() {
		return launch_type;
	}
	public void setLaunch_type(int launch_type) {
		this.launch_type = launch_type;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public int getHangup_type() {
		return hangup_type;
	}
	public void setHangup_type(int hangup_type) {
		this.hangup_type = hangup_type;
	}
	public String getPush_json_info() {
		return push_json_info;
	}
	public void setPush_json_info(String push_json_info) {
		this.push_json_info = push_json_info;
	}
	/**
	 * The accessor is named after the field rather than isIs_not_disturb. The flag reads false
	 * until set.
	 */
	public boolean is_not_disturb() {
		return is_not_disturb;
	}
	public void setIs_not_disturb(boolean is_not_disturb) {
		this.is_not_disturb = is_not_disturb;
	}
	public int getLink_mic_type() {
		return link_mic_type;
	}
	public void setLink_mic_type(int link_mic_type) {
		this.link_mic_type = link_mic_type;
	}
	public LivePlayerInfo getUser() {
		return user;
	}
	public void setUser(LivePlayerInfo user) {
		this.user = user;
	}
	
	
	
	
}
