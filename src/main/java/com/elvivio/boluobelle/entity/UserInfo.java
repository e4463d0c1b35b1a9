/*
 * Holds the full profile of one user on top of the fields BaseUserInfo supplies (uid, ico and the
 * gender read by getGender): account tokens, profile text, numeric counters, follow state, and
 * nested objects for area, family, settings, reward and more. Most members are plain get and set
 * pairs. A few derive values: login state from uid and token, display text for gender, a message
 * icon code from the ico flags and role_id, and per-gift knapsack counts. The knapsack methods
 * read and decrement the GiftInfo entries in place, so every holder of this UserInfo sees the same
 * counts. Setting and Reward are nested holders for boolean switches and reward amounts.
 */
package com.elvivio.boluobelle.entity;

import android.text.TextUtils;

import java.util.ArrayList;

public class UserInfo extends BaseUserInfo {

	private String username;
	private String jid;
	private String token;
	private String netease_token;
	private int role_id;
	private String avatar_original;
	private String constellation;
	private String province;
	private String city;
	private String distance;
	private String bday;
	private String job;
	private String company;
	private String school;
	private String haunt;
	private String hobby;
	private String sign;
	private int height;
	private int weight;
	private String income;
	private String marriage;
	private String body;
	private String parent_uid;
	private int complete;
	/**
	 * Kept as a long, but getGold narrows it with a plain int cast, so only values within int
	 * range read back unchanged.
	 */
	private long gold;
	private long free_gold;
	private long keys;
	private long free_keys;
	private long credits;
	private long sum_gold;
	private long sum_credits;
	private long bonus;
	private long sum_bonus;
	private int cars;
	private int rmb;
	private int bonus_rmb;
	private String vip_off;
	private long sum_follow;
	private long sum_fans;
	private boolean follow;
	private int follow_status;
	private boolean is_hide;
	/**
	 * area, family and setting start as fresh objects rather than null. The other nested objects
	 * below, such as authenticate, live or reward, start null, so callers check them before use.
	 */
	private AreaInfo area = new AreaInfo();
	private UserFamilyInfo family = new UserFamilyInfo();
	private AuthenticateInfo authenticate;
	private UserMedalInfo medal;
	private Judge judge;
	private UserTask task;
	private LiveForUserInfo live;
	private GuardianSimpleInfo guardian;
	private Setting setting = new Setting();
	private Reward reward;
	/**
	 * Typed as the plain BaseUserInfo rather than a full UserInfo, and replaceable through its
	 * setter.
	 */
	private BaseUserInfo most_dealing;
	/**
	 * May be null; both knapsack methods treat null like an empty list and fall through to their
	 * default.
	 */
	private ArrayList<GiftInfo> knapsack;

	public String getUsername() {
		return username;
	}
	public String getJid() {
		return jid;
	}
	public void setJid(String jid) {
		this.jid = jid;
	}
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public String getNetease_token() {
		return netease_token;
	}
	public int getRole_id() {
		return role_id;
	}
	public String getAvatar_original() {
		return avatar_original;
	}
	public void setAvatar_original(String avatar_original) {
		this.avatar_original = avatar_original;
	}
	public String getConstellation() {
		return constellation;
	}
	public void setConstellation(String constellation) {
		this.constellation = constellation;
	}
	public String getProvince() {
		return province;
	}
	public void setProvince(String province) {
		this.province = province;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getDistance() {
		return distance;
	}
	public String getBday() {
		return bday;
	}
	public String getJob() {
		return job;
	}
	public String getCompany() {
		return company;
	}
	public String getSchool() {
		return school;
	}
	public String getHaunt() {
		return haunt;
	}
	public String getHobby() {
		return hobby;
	}
	public String getSign() {
		return sign;
	}
	public int getHeight() {
		return height;
	}
	public int getWeight() {
		return weight;
	}
	public String getIncome() {
		return income;
	}
	public void setIncome(String income) {
		this.income = income;
	}
	public String getMarriage() {
		return marriage;
	}
	public String getBody() {
		return body;
	}
	public String getParent_uid() {
		return parent_uid;
	}
	public void setParent_uid(String parent_uid) {
		this.parent_uid = parent_uid;
	}
	public int getComplete() {
		return complete;
	}
	public void setComplete(int complete) {
		this.complete = complete;
	}
	public void setGold(long gold) {
		this.gold = gold;
	}
	public long getFree_gold() {
		return free_gold;
	}
	public void setFree_gold(long free_gold) {
		this.free_gold = free_gold;
	}
	public long getKeys() {
		return keys;
	}
	public void setKeys(long keys) {
		this.keys = keys;
	}
	public long getFree_keys() {
		return free_keys;
	}
	public void setFree_keys(long free_keys) {
		this.free_keys = free_keys;
	}
	public long getCredits() {
		return credits;
	}
	public void setCredits(long credits) {
		this.credits = credits;
	}
	public long getSum_gold() {
		return sum_gold;
	}
	public long getSum_credits() {
		return sum_credits;
	}
	public long getBonus() {
		return bonus;
	}
	public long getSum_bonus() {
		return sum_bonus;
	}
	public int getCars() {
		return cars;
	}
	public int getRmb() {
		return rmb;
	}
	public void setRmb(int rmb) {
		this.rmb = rmb;
	}
	public int getBonus_rmb() {
		return bonus_rmb;
	}
	public void setBonus_rmb(int bonus_rmb) {
		this.bonus_rmb = bonus_rmb;
	}
	public String getVip_off() {
		return vip_off;
	}
	public long getSum_follow() {
		return sum_follow;
	}
	public long getSum_fans() {
		return sum_fans;
	}
	public void setSum_fans(long sum_fans) {
		this.sum_fans = sum_fans;
	}
	public boolean isFollow() {
		return follow;
	}
	public void setFollow(boolean follow) {
		this.follow = follow;
	}
	public int getFollow_status() {
		return follow_status;
	}
	public void setFollow_status(int follow_status) {
		this.follow_status = follow_status;
	}
	public boolean is_hide() {
		return is_hide;
	}
	public void setIs_hide(boolean is_hide) {
		this.is_hide = is_hide;
	}
	public AreaInfo getArea() {
		return area;
	}
	public UserFamilyInfo getFamily() {
		return family;
	}
	public AuthenticateInfo getAuthenticate() {
		return authenticate;
	}
	public UserMedalInfo getMedal() {
		return medal;
	}
	public Judge getJudge() {
		return judge;
	}
	public UserTask getTask() {
		return task;
	}
	public LiveForUserInfo getLive() {
		return live;
	}
	public GuardianSimpleInfo getGuardian() {
		return guardian;
	}
	public Setting getSetting() {
		return setting;
	}
	public Reward getReward() {
		return reward;
	}
	public BaseUserInfo getMost_dealing() {
		return most_dealing;
	}
	public void setMost_dealing(BaseUserInfo most_dealing) {
		this.most_dealing = most_dealing;
	}
	/**
	 * Read as an int, as the gold preference stores it.
	 */
	public int getGold() {
		return (int) gold;
	}
	/**
	 * A profile counts as logged in once it has a uid and a token.
	 */
	public boolean login() {
		// TextUtils.isEmpty treats null and "" alike. So uid 5 with no token gives false, and uid
		// 0 with any token gives false too.
		return uid > 0 && !TextUtils.isEmpty(token);
	}
	public String getGenderText() {
		// Any gender other than 1 or 2, such as 0, gives an empty string.
		return getGender() == 1 ? "男" : getGender() == 2 ? "女" : "";
	}
	/**
	 * Same codes as LivePlayerInfo: official "1", sale "2", VIP or role 2 "3", else "".
	 */
	public String getMessageIcon() {
		// The checks run in order and the first match wins. An official account that is also VIP
		// gets "1". role_id 2 counts only when none of the three ico flags holds.
		return ico.isOfficial() ? "1" : ico.isSale() ? "2" : ico.isVip() ? "3" : role_id == 2 ? "3" : "";
	}
	/**
	 * The number of the knapsack item giftId the user holds; 0 when there is none.
	 */
	public int getKnapsackNumber(int giftId) {
		if (knapsack != null) {
			for (GiftInfo gift : knapsack) {
				// Only the first entry with this id is read, so a later duplicate with another
				// count is ignored. A missing id reaches the final return 0.
				if (gift.getId() == giftId) {
					return gift.getFree_number();
				}
			}
		}
		return 0;
	}
	/**
	 * Takes one of the knapsack item giftId, if the user holds any.
	 */
	public void useKnapsack(int giftId) {
		if (knapsack != null) {
			for (GiftInfo gift : knapsack) {
				// Entries already at 0 are passed over, so the first entry with this id and a
				// positive count loses one. The GiftInfo is changed in place, so every holder of
				// the same list sees the new count. Nothing tells the caller whether anything was
				// taken.
				if (gift.getId() == giftId && gift.getFree_number() > 0) {
					gift.setFree_number(gift.getFree_number() - 1);
					return;
				}
			}
		}
	}

	/**
	 * Eight on/off switches, all false until set, each with a plain getter and setter.
	 */
	public static class Setting extends Entity {
		private boolean sound;
		private boolean vibration;
		private boolean follow;
		private boolean live;
		private boolean disturb;
		private boolean quan_comment;
		private boolean active_invite;
		private boolean family_share;
		public boolean isSound() {
			return sound;
		}
		public void setSound(boolean sound) {
			this.sound = sound;
		}
		public boolean isVibration() {
			return vibration;
		}
		public void setVibration(boolean vibration) {
			this.vibration = vibration;
		}
		public boolean isFollow() {
			return follow;
		}
		public void setFollow(boolean follow) {
			this.follow = follow;
		}
		public boolean isLive() {
			return live;
		}
		public void setLive(boolean live) {
			this.live = live;
		}
		public boolean isDisturb() {
			return disturb;
		}
		public void setDisturb(boolean disturb) {
			this.disturb = disturb;
		}
		public boolean isQuan_comment() {
			return quan_comment;
		}
		public void setQuan_comment(boolean quan_comment) {
			this.quan_comment = quan_comment;
		}
		public boolean isActive_invite() {
			return active_invite;
		}
		public void setActive_invite(boolean active_invite) {
			this.active_invite = active_invite;
		}
		public boolean isFamily_share() {
			return family_share;
		}
		public void setFamily_share(boolean family_share) {
			this.family_share = family_share;
		}
	}

	/**
	 * Read-only holder of a long gold, an int free_gold and the free_gold_text string.
	 */
	public static class Reward extends Entity {
		private long gold;
		private int free_gold;
		private String free_gold_text;
		public long getGold() {
			return gold;
		}
		public int getFree_gold() {
			return free_gold;
		}
		public String getFree_gold_text() {
			return free_gold_text;
		}
	}
}
