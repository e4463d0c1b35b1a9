/*
 * Describes one live stream: its owner uid, stream and cover strings, title, start time, chat ids,
 * viewer count, praise settings, link-mic state and the nested player, corner, ad and family
 * objects. Corner and Ad are small read-only nested records, and user is created with the object
 * rather than left null.
 */
package com.elvivio.boluobelle.entity;

public class LiveInfo extends Entity {

	private int uid;
	private String rtmp;
	private String cover;
	private String title;
	private String begin_live;
	private String chat_id;
	private String netease_tid;
	private int users;
	/**
	 * Distance is a String, so any formatting is whatever was stored, and it is not compared as a
	 * number here.
	 */
	private String distance;
	private int max_manager;
	private int praise_countdown;
	private int praise_theme;
	/**
	 * The getter is isIs_live because it follows the field name is_live.
	 */
	private boolean is_live;
	private boolean display_heats;
	/**
	 * The getter for this flag is named is_link_mic(), the same as the field, not isIs_link_mic.
	 */
	private boolean is_link_mic;
	/**
	 * link_mic has a setter and is_link_mic has none, so changing one never updates the other.
	 */
	private LinkMicInfo link_mic;
	/**
	 * Unlike most flags in this class, check has a setter, so a caller can toggle it on an
	 * existing object.
	 */
	private boolean check;
	/**
	 * Created with the object, so getUser returns an empty LivePlayerInfo rather than null when no
	 * player data was filled in; no method here replaces it.
	 */
	private LivePlayerInfo user = new LivePlayerInfo();
	private Corner corner;
	private Ad ad;
	private LiveFamilyInfo family;

	public int getUid() {
		return uid;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}
	public String getRtmp() {
		return rtmp;
	}
	public void setRtmp(String rtmp) {
		this.rtmp = rtmp;
	}
	public String getCover() {
		return cover;
	}
	public void setCover(String cover) {
		this.cover = cover;
	}
	public String getTitle() {
		return title;
	}
	public String getBegin_live() {
		return begin_live;
	}
	public String getChat_id() {
		return chat_id;
	}
	public String getNetease_tid() {
		return netease_tid;
	}
	public int getUsers() {
		return users;
	}
	public String getDistance() {
		return distance;
	}
	public int getMax_manager() {
		return max_manager;
	}
	public int getPraise_countdown() {
		return praise_countdown;
	}
	public int getPraise_theme() {
		return praise_theme;
	}
	public boolean isIs_live() {
		return is_live;
	}
	public boolean isDisplay_heats() {
		return display_heats;
	}
	public boolean is_link_mic() {
		return is_link_mic;
	}
	public LinkMicInfo getLink_mic() {
		return link_mic;
	}
	public void setLink_mic(LinkMicInfo link_mic) {
		this.link_mic = link_mic;
	}
	public boolean isCheck() {
		return check;
	}
	public void setCheck(boolean check) {
		this.check = check;
	}
	public LivePlayerInfo getUser() {
		return user;
	}
	public Corner getCorner() {
		return corner;
	}
	public Ad getAd() {
		return ad;
	}
	public LiveFamilyInfo getFamily() {
		return family;
	}

	/**
	 * Corner badge with a text, an int theme and an image, all read-only.
	 */
	public static class Corner extends Entity {
		private String text;
		private int theme;
		private String image;
		public String getText() {
			return text;
		}
		public int getTheme() {
			return theme;
		}
		public String getImage() {
			return image;
		}
	}

	/**
	 * Ad card with a cover, title, avatar and a parameters string, all read-only.
	 */
	public static class Ad extends Entity {
		private String cover;
		private String title;
		private String avatar;
		private String parameters;
		public String getCover() {
			return cover;
		}
		public String getTitle() {
			return title;
		}
		public String getAvatar() {
			return avatar;
		}
		public String getParameters() {
			return parameters;
		}
	}
}
