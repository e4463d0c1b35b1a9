/*
 * Defines the preference key names and a static wrapper over one PreferenceHelper store named by
 * SHARED_NAME. init must run first: it creates the store and writes four defaults, each only when
 * its key is absent. Before init, every getter returns false, 0 or null whatever default it was
 * given, and every putter returns false. getStore exposes the underlying helper, which is null
 * until init has run.
 */
package com.elvivio.boluobelle.storage;

import android.content.Context;

import com.elvivio.boluobelle.common.PreferenceHelper;

public class Prefs {

	/**
	 * Passed to PreferenceHelper as the store name; it is not itself a key read through the
	 * getters.
	 */
	public static final String SHARED_NAME = "shared_name";
	/**
	 * init seeds this with 15 when absent.
	 */
	public static final String TIMEOUT = "timeout";
	/**
	 * init seeds this with 3 when absent.
	 */
	public static final String SEND_RETRY = "send_retry";
	/**
	 * init seeds this with true when absent.
	 */
	public static final String AUTO_LOGIN = "auto_login";
	public static final String DISPLAY_WIDTH = "display_width";
	public static final String DISPLAY_HEIGHT = "display_height";

	/**
	 * The OAUTH_ keys hold values from a third-party login, kept apart from the USER_ keys below.
	 */
	public static final String OAUTH_NICKNAME = "oauth_nickname";
	public static final String OAUTH_AVATAR = "oauth_avatar";
	public static final String OAUTH_OPEN_ID = "oauth_open_id";
	public static final String OAUTH_WEIXIN_CODE = "oauth_weixin_code";

	public static final String FIRST_INSTALL = "first_install";
	public static final String FIRST_USER_INSTALL = "first_user_install";
	public static final String FIRST_ASSETS = "first_assets";
	public static final String FIRST_NAVIGATE_ACTIVE = "first_navigate_active";
	public static final String FIRST_NAVIGATE_USERINFO = "first_navigate_userinfo";
	public static final String FIRST_NAVIGATE_USERFOLLOW = "first_navigate_userfollow";
	public static final String FIRST_NAVIGATE_MY = "first_navigate_my";
	public static final String FIRST_NAVIGATE_LIVE = "first_navigate_live";
	public static final String FIRST_NAVIGATE_LIVE_SWIPE = "first_navigate_live_swipe";
	public static final String FIRST_NAVIGATE_LIVE_TASK = "first_navigate_live_task";

	public static final String USER_UID = "user_uid";
	public static final String USER_JID = "user_jid";
	public static final String USER_TOKEN = "user_token";
	public static final String USER_NICKNAME = "user_nickname";
	public static final String USER_AVATAR = "user_avatar";
	public static final String USER_GENDER = "user_gender";
	public static final String USER_AGE = "user_age";
	public static final String USER_CONSTELLATION = "user_constellation";
	public static final String USER_AREA_ID = "user_area_id";
	public static final String USER_AREA_NAME = "user_area_name";
	public static final String USER_GOLD = "user_gold";
	public static final String USER_FREE_GOLD = "user_free_gold";
	public static final String USER_KEYS = "user_keys";
	public static final String USER_FREE_KEYS = "user_free_keys";
	public static final String CLIENT_ID = "client_id";
	public static final String NETEASE_TOKEN = "netease_token";
	public static final String USER_CREDITS = "user_credits";
	public static final String USER_PARENT_UID = "user_parent_uid";
	public static final String USER_FAMILY_PARENT_UID = "user_family_parent_uid";
	public static final String USER_CITY = "user_city";
	public static final String USER_PROVINCE = "user_province";
	public static final String USER_COMPLETE = "user_complete";
	public static final String USER_LAT = "user_lat";
	public static final String USER_LNG = "user_lng";

	/**
	 * Of the three setting keys, only USER_SETTING_NOTIFY is seeded by init; sound and vibration
	 * return the caller's default until they are written.
	 */
	public static final String USER_SETTING_SOUND = "user_setting_sound";
	public static final String USER_SETTING_VIBRATION = "user_setting_vibration";
	public static final String USER_SETTING_NOTIFY = "user_setting_notify";

	public static final String SELECT_USER_GENDER = "select_user_gender";
	public static final String SELECT_ACTIVE_GENDER = "select_active_gender";
	public static final String SELECT_ACTIVE_CATEGORY = "select_active_category";
	public static final String SELECT_ACTIVE_ORDERBY = "select_active_orderby";

	public static final String FIRST_ACTIVE_ADD = "first_active_add";

	public static final String ACTIVE_COUNT = "active_count";
	public static final String FIRST_VOTE = "first_vote";
	public static final String FIRST_SHARE = "first_share";
	public static final String ACTIVE_SHARE = "active_share";

	public static final String UPDATE_ENFORCE = "update_enforce";
	public static final String DOWNLOAD_URL = "download_url";

	public static final String CHATGROUP_DISTURB = "chatgroup_disturb";

	public static final String DAILY_GOLD_DIALOG = "daily_gold_dialog";

	public static final String START_UP_BG_1 = "start_up_bg_1";
	public static final String QUAN_AVATAR = "quan_avatar";
	public static final String LIVE_DATELINE = "live_dateline";

	public static final String FIRST_VISIT_HOME = "first_visit_home";

	public static final String PHONE_ID = "phone_id";

	public static final String CHANNEL = "channel";

	/**
	 * Unlike the other keys, this value starts with a capital letter. Keys are case-sensitive, so
	 * always use the constant rather than retyping the text.
	 */
	public static final String ANCHOR_RECOMMENDATION_REJECTED = "Anchor_recommendation_rejected";

	public static final String LIVE_RECOMMEND_SHOW_LIMIT = "live_recommend_show_limit";

	/**
	 * HOME, API, CONSOLE and SOCKET each pair with a _PORT key, four host and port pairs in all.
	 */
	public static final String HOME = "home";
	public static final String HOME_PORT = "home_port";

	public static final String API = "api";
	public static final String API_PORT = "api_port";

	public static final String CONSOLE = "console";
	public static final String CONSOLE_PORT = "console_port";

	public static final String SOCKET = "socket";
	public static final String SOCKET_PORT = "socket_port";

	public static final String TASK_UNREAD_CHECKED = "task_unread_checked";

	public static final String UNREAD_FANS = "unread_fans";

	public static final String BADWORD_VERSION = "badword_version";

	public static final String FRIEND_LIST = "friend_list";

	public static final String FRIEND_TOPIC = "friend_topic";
	public static final String FRIEND_TOPIC_INDEX = "friend_topic_index";
	public static final String FRIEND_LIST_ISLOAD = "friend_list_isload";
	public static final String FRIEND_LIST_X = "friend_list_x";
	public static final String FRIEND_LIST_Y = "friend_list_y";
	public static final String FRIEND_REFRESH_TIME = "friend_refresh_time";
	public static final String FRIEND_PAGER_INDEX = "friend_pager_index";
	public static final String FRIEND_DATELINE_SCOPE = "friend_dateline_scope";

	public static final String ASSERT_VERSION = "assert_version";
	public static final String THEME_VERSION = "theme_version";

	/**
	 * VERSION_VER and VER are two distinct keys, "version_ver" and "ver".
	 */
	public static final String VERSION_VER = "version_ver";
	public static final String VER = "ver";

	public static final String UPDATE_TIME_LIMIT = "update_time_limit";

	public static final String LANGUAGE = "language";

	public static final String LIVE_HINT_GIFT = "live_hint_gift";
	public static final String LIVE_HINT_SHARE = "live_hint_share";
	public static final String LIVE_GUIDE_FOLLOW = "live_guide_follow";
	public static final String LIVE_GUIDE_SHARE_FAMILY = "live_guide_share_family";

	public static final String CHARGE_ID_LAST = "charge_id_last";
	public static final String CHARGE_ID_HISTORY_FIRST = "charge_id_history_first";
	public static final String SETTING_BEAUTY = "setting_beauty";
	/**
	 * The value uses mixed case and a hyphen, unlike the lower snake case of the other keys.
	 */
	public static final String LIBP31_PREF = "libP31-pref";

	public static final String LIVE_WINDOW_X = "live_window_x";
	public static final String LIVE_WINDOW_Y = "live_window_y";

	/**
	 * Null until init; every accessor checks it before use.
	 */
	private static PreferenceHelper sharedPrefs;

	public static void init(Context context) {
		// Each call builds a new helper. Calling init again is harmless to stored data, because
		// the defaults below are written only when their key is missing.
		sharedPrefs = new PreferenceHelper(context, SHARED_NAME);

		// The contains check keeps a value the user changed across restarts instead of resetting
		// it to 15.
		if (!sharedPrefs.contains(TIMEOUT)) {
			sharedPrefs.putInt(TIMEOUT, 15);
		}

		if (!sharedPrefs.contains(SEND_RETRY)) {
			sharedPrefs.putInt(SEND_RETRY, 3);
		}

		if (!sharedPrefs.contains(AUTO_LOGIN)) {
			sharedPrefs.putBoolean(AUTO_LOGIN, true);
		}

		if (!sharedPrefs.contains(USER_SETTING_NOTIFY)) {
			sharedPrefs.putBoolean(Prefs.USER_SETTING_NOTIFY, true);
		}

	}

	public static boolean getBoolean(String key, boolean defValue) {
		if (sharedPrefs != null) {
			return sharedPrefs.getBoolean(key, defValue);
		}
		// Before init this returns false even if defValue is true; for example,
		// getBoolean(AUTO_LOGIN, true) gives false.
		return false;
	}

	public static boolean putBoolean(String key, boolean value) {
		if (sharedPrefs != null) {
			return sharedPrefs.putBoolean(key, value);
		}
		return false;
	}

	public static int getInt(String key, int defValue) {
		if (sharedPrefs != null) {
			return sharedPrefs.getInt(key, defValue);
		}
		// Before init this returns 0, not defValue.
		return 0;
	}

	public static boolean putInt(String key, int value) {
		if (sharedPrefs != null) {
			return sharedPrefs.putInt(key, value);
		}
		return false;
	}

	public static String getString(String key, String defValue) {
		if (sharedPrefs != null) {
			return sharedPrefs.getString(key, defValue);
		}
		// Before init this returns null, not defValue.
		return null;
	}

	public static boolean putString(String key, String value) {
		if (sharedPrefs != null) {
			return sharedPrefs.putString(key, value);
		}
		return false;
	}

	public static long getLong(String key, long defValue) {
		if (sharedPrefs != null) {
			return sharedPrefs.getLong(key, defValue);
		}
		return 0;
	}

	public static boolean putLong(String key, long value) {
		if (sharedPrefs != null) {
			return sharedPrefs.putLong(key, value);
		}
		return false;
	}

	/**
	 * defValue is unboxed with floatValue, so once init has run a null defValue throws
	 * NullPointerException. Before init, 0 is returned without touching defValue.
	 */
	public static float getFloat(String key, Float defValue) {
		if (sharedPrefs != null) {
			return sharedPrefs.getFloat(key, defValue.floatValue());
		}
		return 0;
	}

	/**
	 * Same rule as getFloat: value must not be null once init has run.
	 */
	public static boolean putFloat(String key, Float value) {
		if (sharedPrefs != null) {
			return sharedPrefs.putFloat(key, value.floatValue());
		}
		return false;
	}

	/**
	 * Returns null before init, so callers must check the result or call init first.
	 */
	public static PreferenceHelper getStore() {
		return sharedPrefs;
	}
}
