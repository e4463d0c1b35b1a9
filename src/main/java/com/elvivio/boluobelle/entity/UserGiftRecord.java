/*
 * Gives gift and sticker history entries one shape. The two static newRecord overloads copy a
 * UserDealingInfo or a UserStickerInfo into a fresh record. The sticker's paster fields land in
 * the gift_ fields. Neither overload sets gift_id or gift_image, so records built this way keep 0
 * and "" there.
 */
package com.elvivio.boluobelle.entity;

/**
 * 礼物和贴片记录
 *
 */
public class UserGiftRecord extends Entity{
	
	private int id;	// 购买的id
	private int uid = 0;
	private String nickname = "";
	private String avatar = "";
	private int gift_id = 0;
	private String gift_name = "";
	private String gift_image = "";
	private int gift_from_gold = 0;
	private int gift_number = 0;
	private String dateline = "";
	/**
	 * No initializer, so it is 0 until set. Only the UserDealingInfo overload copies a real value
	 * into it.
	 */
	private long magic;
	

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getUid() {
		return uid;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public int getGift_id() {
		return gift_id;
	}
	public void setGift_id(int gift_id) {
		this.gift_id = gift_id;
	}
	public String getGift_name() {
		return gift_name;
	}
	public void setGift_name(String gift_name) {
		this.gift_name = gift_name;
	}
	public String getGift_image() {
		return gift_image;
	}
	public void setGift_image(String gift_image) {
		this.gift_image = gift_image;
	}
	public int getGift_from_gold() {
		return gift_from_gold;
	}
	public void setGift_from_gold(int gift_from_gold) {
		this.gift_from_gold = gift_from_gold;
	}
	public int getGift_number() {
		return gift_number;
	}
	public void setGift_number(int gift_number) {
		this.gift_number = gift_number;
	}
	public String getDateline() {
		return dateline;
	}
	public void setDateline(String dateline) {
		this.dateline = dateline;
	}
	public long getMagic() {
		return magic;
	}
	public void setMagic(long magic) {
		this.magic = magic;
	}
	
	/**
	 * Copies nine fields straight from info. A null info throws NullPointerException on the first
	 * getter call. A null String returned by info replaces the "" default, because the setters
	 * store whatever they are given.
	 */
	public static UserGiftRecord newRecord(UserDealingInfo info) {
		UserGiftRecord record = new UserGiftRecord();
		record.setId(info.getId());
		record.setUid(info.getUid());
		record.setAvatar(info.getAvatar());
		record.setNickname(info.getNickname());
		record.setGift_name(info.getGift_name());
		record.setGift_number(info.getGift_number());
		record.setDateline(info.getDateline());
		record.setMagic(info.getMagic());
		record.setGift_from_gold(info.getGift_from_gold());
		return record;
	}
	
	/**
	 * Maps paster_name, paster_number and paster_from_gold onto gift_name, gift_number and
	 * gift_from_gold. magic is set to 0 explicitly, so these records look like gifts with no magic
	 * value.
	 */
	public static UserGiftRecord newRecord(UserStickerInfo info) {
		UserGiftRecord record = new UserGiftRecord();
		record.setId(info.getId());
		record.setUid(info.getUid());
		record.setAvatar(info.getAvatar());
		record.setNickname(info.getNickname());
		record.setGift_name(info.getPaster_name());
		record.setGift_number(info.getPaster_number());
		record.setDateline(info.getDateline());
		record.setMagic(0);
		record.setGift_from_gold(info.getPaster_from_gold());
		return record;
	}
}
