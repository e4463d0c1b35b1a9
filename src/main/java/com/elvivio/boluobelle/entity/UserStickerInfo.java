/*
 * A read-only record pairing sticker fields (paster_name, paster_number, paster_from_gold) with a
 * user's uid, avatar and nickname, plus a record id and a dateline string. It has getters only and
 * no logic.
 */
package com.elvivio.boluobelle.entity;

public class UserStickerInfo extends Entity {

	private int id;
	private int uid;
	private String avatar;
	private String nickname;
	private String paster_name;
	private int paster_number;
	private String dateline;
	private int paster_from_gold;

	public int getId() {
		return id;
	}
	public int getUid() {
		return uid;
	}
	public String getAvatar() {
		return avatar;
	}
	public String getNickname() {
		return nickname;
	}
	public String getPaster_name() {
		return paster_name;
	}
	public int getPaster_number() {
		return paster_number;
	}
	public String getDateline() {
		return dateline;
	}
	public int getPaster_from_gold() {
		return paster_from_gold;
	}
}
