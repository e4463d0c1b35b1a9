/*
 * Part of the stand-in for the app's own backend server (stubs/server): the in-memory state, seeded
 * from seed.json, and the JSON shapes the app's entity classes read (their Gson field names).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

final class Store {

	/** Hide settings (user/edit_user_alloc type): per user, the uids a setting applies to; 0 = all. */
	static final int HIDE_RANK = 9, HIDE_FOLLOW = 10, HIDE_FOLLOW_ALL = 11, HIDE_GIFT = 12, HIDE_GIFT_ALL = 13,
			HIDE_RANK_ALL = 14, HIDE_ROOM = 15, HIDE_ROOM_ALL = 16;

	final String base;
	final String host;
	final JsonObject seed;
	final SecureRandom random = new SecureRandom();

	final Map<Integer, JsonObject> users = new LinkedHashMap<Integer, JsonObject>();
	final Map<String, Integer> tokens = new HashMap<String, Integer>();
	/** uid -> uids that user follows. */
	final Map<Integer, Set<Integer>> follows = new HashMap<Integer, Set<Integer>>();
	/** uid -> uids that user has blacklisted. */
	final Map<Integer, Set<Integer>> blacks = new HashMap<Integer, Set<Integer>>();
	/** visited uid -> visitor uid -> time. */
	final Map<Integer, LinkedHashMap<Integer, Long>> visits = new HashMap<Integer, LinkedHashMap<Integer, Long>>();
	/** uid -> hide type -> related uids (0 for the "all" types). */
	final Map<Integer, Map<Integer, Set<Integer>>> hides = new HashMap<Integer, Map<Integer, Set<Integer>>>();
	/** anchor uid -> room (the seed fields plus is_live, begin time, counters). */
	final Map<Integer, JsonObject> rooms = new LinkedHashMap<Integer, JsonObject>();
	final Map<Integer, Set<Integer>> viewers = new HashMap<Integer, Set<Integer>>();
	final Map<Integer, Set<Integer>> managers = new HashMap<Integer, Set<Integer>>();
	final Map<Integer, Set<Integer>> kicked = new HashMap<Integer, Set<Integer>>();
	final Map<Integer, Set<Integer>> banned = new HashMap<Integer, Set<Integer>>();
	final Map<Integer, JsonObject> linkMics = new LinkedHashMap<Integer, JsonObject>();
	final Map<Long, JsonObject> redpackets = new LinkedHashMap<Long, JsonObject>();
	/** Gift records: from, to, gift, number, gold, credits, time, live_uid, video_id. */
	final List<JsonObject> dealings = new ArrayList<JsonObject>();
	final List<JsonObject> pasterDealings = new ArrayList<JsonObject>();
	final Map<Integer, JsonObject> videos = new LinkedHashMap<Integer, JsonObject>();
	/** Circle posts ("quan"): short videos (quan_type 2), live records (1), text/photo posts (0). */
	final Map<Integer, JsonObject> quans = new LinkedHashMap<Integer, JsonObject>();
	final Map<Integer, JsonObject> comments = new LinkedHashMap<Integer, JsonObject>();
	/** quan id -> uid -> time. */
	final Map<Integer, LinkedHashMap<Integer, Long>> praises = new HashMap<Integer, LinkedHashMap<Integer, Long>>();
	final Map<Integer, List<JsonObject>> images = new HashMap<Integer, List<JsonObject>>();
	final Map<Integer, List<JsonObject>> userCars = new HashMap<Integer, List<JsonObject>>();
	final Map<Integer, JsonObject> guardians = new HashMap<Integer, JsonObject>();
	final Map<Integer, JsonObject> families = new LinkedHashMap<Integer, JsonObject>();
	final Map<String, String> sms = new HashMap<String, String>();
	final Set<String> smsChecked = new HashSet<String>();
	/** Upload tokens handed out by plugin/chinanet_center; the upload server takes only these. */
	final Set<String> uploadTokens = new HashSet<String>();
	final Map<String, JsonObject> orders = new LinkedHashMap<String, JsonObject>();
	final List<JsonObject> exchanges = new ArrayList<JsonObject>();
	final List<JsonObject> reports = new ArrayList<JsonObject>();
	final List<JsonObject> feedbacks = new ArrayList<JsonObject>();
	final List<JsonObject> logs = new ArrayList<JsonObject>();
	final Map<String, byte[]> files = new HashMap<String, byte[]>();
	final Map<String, String> fileTypes = new HashMap<String, String>();
	private int nextId = 1000;

	Store(String host, int port, File seedFile) throws IOException {
		this.host = host;
		this.base = host + ":" + port;
		String text = new String(Files.readAllBytes(seedFile.toPath()), StandardCharsets.UTF_8);
		seed = new JsonParser().parse(text.replace("{base}", base)
				.replace("rtmp://127.0.0.1/", "rtmp://" + host.replace("http://", "") + "/")).getAsJsonObject();
		for (JsonElement e : seed.getAsJsonArray("users")) addUser(e.getAsJsonObject());
		for (JsonElement e : seed.getAsJsonArray("follows")) {
			set(follows, e.getAsJsonArray().get(0).getAsInt()).add(e.getAsJsonArray().get(1).getAsInt());
		}
		for (JsonElement e : seed.getAsJsonArray("lives")) {
			JsonObject room = e.getAsJsonObject();
			room.addProperty("is_live", true);
			startLive(room);
			rooms.put(J.i(room, "uid"), room);
		}
		for (JsonElement e : seed.getAsJsonArray("videos")) {
			JsonObject v = e.getAsJsonObject();
			addVideo(v, J.i(v, "uid"));
		}
		for (JsonElement e : seed.getAsJsonArray("families")) {
			JsonObject f = e.getAsJsonObject();
			families.put(J.i(f, "uid"), f);
			for (JsonElement m : J.arr(f, "members")) joinFamily(users.get(m.getAsInt()), f, m.getAsInt() == J.i(f, "uid"));
		}
		// gift records of earlier days (the previous rank period), at noon of the day "days_ago"
		for (JsonElement e : seed.getAsJsonArray("dealings")) {
			JsonObject d = e.getAsJsonObject();
			dealings.add(record(J.i(d, "from_uid"), J.i(d, "to_uid"), J.i(d, "gift_id"), J.i(d, "number"), J.i(d, "live_uid"), 0,
					dayStart(J.i(d, "days_ago")) + 12 * 3600000L));
		}
	}

	int id() {
		return ++nextId;
	}

	static <K, V> Set<V> set(Map<K, Set<V>> m, K key) {
		Set<V> s = m.get(key);
		if (s == null) {
			s = new LinkedHashSet<V>();
			m.put(key, s);
		}
		return s;
	}

	static String now() {
		return dateline(System.currentTimeMillis());
	}

	static String dateline(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
	}

	/** Midnight (local time) that begins the day daysAgo days before today. */
	static long dayStart(int daysAgo) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		c.add(Calendar.DAY_OF_MONTH, -daysAgo);
		return c.getTimeInMillis();
	}

	String hex(int bytes) {
		byte[] b = new byte[bytes];
		random.nextBytes(b);
		StringBuilder sb = new StringBuilder();
		for (byte x : b) sb.append(String.format("%02x", x & 0xff));
		return sb.toString();
	}

	JsonArray seedList(String key) {
		return J.copy(J.o("x", seed.get(key))).getAsJsonArray("x");
	}

	// ---- users

	/** Adds a user record, filling every field the app's UserInfo reads. */
	JsonObject addUser(JsonObject u) {
		int uid = J.i(u, "uid");
		if (uid == 0) {
			uid = 10001;
			while (users.containsKey(uid)) uid++;
			u.addProperty("uid", uid);
		}
		String[] strings = {"username", "mobile", "password", "nickname", "constellation", "province", "city", "bday", "job",
				"company", "school", "haunt", "hobby", "sign", "income", "marriage", "body", "parent_uid", "vip_off", "qq", "weixin", "weibo"};
		for (String k : strings) if (!u.has(k)) u.addProperty(k, "");
		String[] numbers = {"gender", "age", "gold", "free_gold", "keys", "free_keys", "credits", "sum_gold", "rmb", "bonus_rmb",
				"height", "weight", "lat", "lng", "link_mic_disturb", "sum_credits", "bonus", "sum_bonus"};
		for (String k : numbers) if (!u.has(k)) u.addProperty(k, 0);
		if (J.s(u, "nickname").isEmpty()) u.addProperty("nickname", "user" + uid);
		if (!u.has("avatar")) u.addProperty("avatar", base + "/files/seed/avatar" + uid + ".png");
		if (!u.has("avatar_original")) u.addProperty("avatar_original", J.s(u, "avatar"));
		if (!u.has("role_id")) u.addProperty("role_id", 1);
		if (!u.has("complete")) u.addProperty("complete", 60);
		u.addProperty("uidx", uid);
		u.addProperty("jid", "u" + uid);
		if (!u.has("grade")) u.add("grade", J.o("lv", 1, "id", 1, "medal_image", ""));
		if (!u.has("ico")) u.add("ico", J.o("beautiful", false, "vip", false, "heat", false, "official", false, "sale", false));
		if (!u.has("authenticate")) u.add("authenticate", J.o("status", 0));
		if (!u.has("medal")) {
			u.add("medal", J.o("id", 0, "name", "", "image", "", "allow_hide_list", false, "allow_hide_follow", false,
					"allow_del_dealing", false, "allow_anonymity_dealing", false, "allow_anonymity_room", false,
					"allow_prevent_ban", false, "allow_prevent_black", false));
		}
		if (!u.has("setting")) {
			u.add("setting", J.o("sound", true, "vibration", true, "follow", true, "live", true, "disturb", false,
					"quan_comment", true, "active_invite", true, "family_share", false));
		}
		if (!u.has("family")) u.add("family", J.o("uid", 0, "name", "", "avatar", "", "owner", false, "member", false, "parent_uid", ""));
		users.put(uid, u);
		return u;
	}

	JsonObject user(int uid) {
		return users.get(uid);
	}

	JsonObject userByToken(String token) {
		Integer uid = tokens.get(token);
		return uid == null ? null : users.get(uid);
	}

	JsonObject userByMobile(String mobile) {
		if (mobile == null || mobile.isEmpty()) return null;
		for (JsonObject u : users.values()) {
			if (mobile.equals(J.s(u, "mobile")) || mobile.equals(J.s(u, "username"))) return u;
		}
		return null;
	}

	/** A new session: one token and one IM token per user, so an older token stops working. */
	void signIn(JsonObject u) {
		String old = J.s(u, "token");
		tokens.remove(old);
		String token = hex(16);
		u.addProperty("token", token);
		u.addProperty("netease_token", hex(12));
		tokens.put(token, J.i(u, "uid"));
	}

	/** Records a visit to uid's page, newest last. */
	void visit(int uid, int visitor) {
		LinkedHashMap<Integer, Long> m = visits.get(uid);
		if (m == null) {
			m = new LinkedHashMap<Integer, Long>();
			visits.put(uid, m);
		}
		m.remove(visitor);
		m.put(visitor, System.currentTimeMillis());
	}

	boolean follows(int uid, int other) {
		return follows.containsKey(uid) && follows.get(uid).contains(other);
	}

	List<Integer> fans(int uid) {
		List<Integer> out = new ArrayList<Integer>();
		for (Map.Entry<Integer, Set<Integer>> e : follows.entrySet()) if (e.getValue().contains(uid)) out.add(e.getKey());
		return out;
	}

	/** 0 none, 1 viewer follows, 2 follows the viewer, 3 both, -1 the viewer. */
	int followStatus(int viewer, int uid) {
		if (viewer == uid) return -1;
		return (follows(viewer, uid) ? 1 : 0) + (follows(uid, viewer) ? 2 : 0);
	}

	boolean blacked(int uid, int other) {
		return blacks.containsKey(uid) && blacks.get(uid).contains(other);
	}

	Set<Integer> hide(int uid, int type) {
		Map<Integer, Set<Integer>> m = hides.get(uid);
		if (m == null) {
			m = new HashMap<Integer, Set<Integer>>();
			hides.put(uid, m);
		}
		return set(m, type);
	}

	boolean hidden(int uid, int type, int allType, int related) {
		return hide(uid, type).contains(related) || hide(uid, allType).contains(0);
	}

	String distance(JsonObject a, JsonObject b) {
		if (a == null || b == null || J.d(a, "lat") == 0 || J.d(b, "lat") == 0) return "";
		double dLat = Math.toRadians(J.d(b, "lat") - J.d(a, "lat"));
		double dLng = Math.toRadians(J.d(b, "lng") - J.d(a, "lng"));
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(J.d(a, "lat")))
				* Math.cos(Math.toRadians(J.d(b, "lat"))) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return String.format("%.1fkm", 6371 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h)));
	}

	/** A user as others see it: no password or tokens; follow state relative to the viewer. */
	JsonObject userView(JsonObject u, int viewer) {
		JsonObject v = J.copy(u);
		int uid = J.i(u, "uid");
		for (String k : new String[]{"password", "token", "netease_token", "username", "mobile", "qq", "weixin", "weibo", "lat", "lng", "link_mic_disturb", "gold", "free_gold", "keys", "free_keys", "rmb", "bonus_rmb"}) {
			v.remove(k);
		}
		v.addProperty("sum_follow", follows.containsKey(uid) ? follows.get(uid).size() : 0);
		v.addProperty("sum_fans", fans(uid).size());
		v.addProperty("follow", follows(viewer, uid));
		v.addProperty("is_follow", follows(viewer, uid));
		v.addProperty("follow_status", followStatus(viewer, uid));
		v.addProperty("distance", distance(users.get(viewer), u));
		v.add("area", J.o("id", J.s(u, "province"), "name", (J.s(u, "province") + " " + J.s(u, "city")).trim()));
		v.add("certification", J.copy(J.obj(u, "authenticate")));
		v.add("guardian", guardians.containsKey(uid) ? guardianSimple(uid) : J.o("uid", 0));
		JsonObject room = rooms.get(uid);
		boolean live = room != null && J.b(room, "is_live");
		v.addProperty("is_live", live);
		v.addProperty("liveNow", live);
		v.add("live", room == null ? null : J.o("uid", uid, "title", J.s(room, "title"), "cover", J.s(room, "cover"),
				"users", set(viewers, uid).size(), "is_live", live, "rtmp", J.s(room, "rtmp"), "html_share", base + "/h5/live" + uid,
				"begin_live", J.s(room, "begin_live"), "is_link_mic", !connectedMics(uid).isEmpty()));
		return v;
	}

	/** The signed-in user's own record, with its tokens and the sections only the owner gets. */
	JsonObject selfView(JsonObject u) {
		int uid = J.i(u, "uid");
		JsonObject v = userView(u, uid);
		for (String k : new String[]{"gold", "free_gold", "keys", "free_keys", "rmb", "bonus_rmb"}) v.add(k, u.get(k));
		v.addProperty("token", J.s(u, "token"));
		v.addProperty("netease_token", J.s(u, "netease_token"));
		v.addProperty("username", J.s(u, "username"));
		v.addProperty("mobile", J.s(u, "mobile"));
		// certification status: 1 under review, 20 certified, 21 refused
		v.add("judge", J.o("certification", J.i(J.obj(u, "authenticate"), "status") == 20, "add_exchange", true,
				"is_show_cert", true, "is_show_recommend", set(follows, uid).isEmpty(), "is_show_short_video_home_tag", true));
		// wallet: the check-in page; withdrawals from 1 yuan, behind the real-name certification (type 1)
		JsonObject judge = J.obj(v, "judge");
		judge.addProperty("is_show_clockin", true);
		judge.addProperty("clockin_url", base + "/h5/clockin?token=_token_");
		// live room: the games button (the room's games) and the task panel
		judge.addProperty("is_show_live_game", true);
		judge.addProperty("is_show_live_task", true);
		judge.addProperty("live_task_url", base + "/h5/task");
		for (String n : new String[]{"1", "3"}) {
			judge.addProperty("add_exchange_" + n, true);
			judge.addProperty("add_exchange_" + n + "_range", 1);
			judge.addProperty("add_exchange_" + n + "_range_msg", "满1元才能提现");
			judge.addProperty("add_exchange_" + n + "_certification", true);
			judge.addProperty("add_exchange_" + n + "_certification_msg", "提现前请先完成实名认证");
			judge.addProperty("add_exchange_" + n + "_certification_status_msg", "实名认证审核中");
		}
		judge.addProperty("add_exchange_certification_type", 1);
		judge.addProperty("add_exchange_2", true);
		judge.addProperty("add_exchange_4", true);
		// VIP billed to the phone (pay/wostore_vip) for the users the seed marks
		judge.addProperty("is_show_wostore_vip", J.b(u, "wostore_vip"));
		// withdrawable money: 100 charm to the yuan, as user/add_exchange takes it
		v.addProperty("rmb", J.l(u, "credits") / 100);
		v.add("task", J.o("uid", uid, "signin", false, "gold", 0, "info", J.i(u, "complete") >= 100));
		v.add("reward", J.o("gold", 0, "free_gold", 0, "free_gold_text", ""));
		JsonObject most = mostDealing(uid);
		v.add("most_dealing", most);
		v.add("knapsack", new JsonArray());
		return v;
	}

	JsonObject self(Req r) {
		return selfView(r.user);
	}

	/** The user who sent the most gold to uid, as {uid, avatar, nickname}, or null. */
	JsonObject mostDealing(int uid) {
		List<JsonObject> top = topSenders(uid, 0, Long.MAX_VALUE);
		if (top.isEmpty()) return null;
		JsonObject u = J.obj(top.get(0), "user");
		return J.o("uid", J.i(u, "uid"), "avatar", J.s(u, "avatar"), "nickname", J.s(u, "nickname"));
	}

	/** Senders of gifts to uid from since until before until (e.g. one live), most gold first: {user, credits}. */
	List<JsonObject> topSenders(int uid, long since, long until) {
		final Map<Integer, Long> sums = new LinkedHashMap<Integer, Long>();
		for (JsonObject d : dealings) {
			if (J.i(d, "to_uid") != uid || J.l(d, "time") < since || J.l(d, "time") >= until) continue;
			int from = J.i(d, "from_uid");
			if (hidden(from, HIDE_RANK, HIDE_RANK_ALL, uid)) continue;
			Long s = sums.get(from);
			sums.put(from, (s == null ? 0 : s) + J.l(d, "gold"));
		}
		List<Integer> order = new ArrayList<Integer>(sums.keySet());
		Collections.sort(order, new Comparator<Integer>() {
			@Override
			public int compare(Integer a, Integer b) {
				return Long.compare(sums.get(b), sums.get(a));
			}
		});
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (Integer from : order) {
			out.add(J.o("user", userView(users.get(from), uid), "credits", sums.get(from), "uid", from));
		}
		return out;
	}

	JsonObject guardianSimple(int anchor) {
		JsonObject g = guardians.get(anchor);
		JsonObject u = users.get(J.i(g, "uid"));
		return J.o("uid", J.i(u, "uid"), "avatar", J.s(u, "avatar"), "nickname", J.s(u, "nickname"));
	}

	// ---- gold

	/** Takes gold from a user, or fails with ret 1 when the balance is short. */
	void spend(JsonObject u, long gold) {
		if (gold < 0) throw new BackendServer.Fail(1, "bad amount");
		if (J.l(u, "gold") < gold) throw new BackendServer.Fail(1, "金币不足");
		u.addProperty("gold", J.l(u, "gold") - gold);
		u.addProperty("sum_gold", J.l(u, "sum_gold") + gold);
	}

	JsonObject gift(int id) {
		for (JsonElement e : seed.getAsJsonArray("gifts")) if (J.i(e.getAsJsonObject(), "id") == id) return e.getAsJsonObject();
		for (JsonElement e : seed.getAsJsonArray("tools")) if (J.i(e.getAsJsonObject(), "id") == id) return e.getAsJsonObject();
		throw new BackendServer.Fail(1, "no such gift: " + id);
	}

	JsonArray giftList() {
		JsonArray out = seedList("gifts");
		for (JsonElement e : out) {
			JsonObject g = e.getAsJsonObject();
			g.addProperty("from_gold_text", J.l(g, "from_gold") + " gold");
		}
		return out;
	}

	JsonObject sticker(int id) {
		for (JsonElement e : seed.getAsJsonArray("stickers")) if (J.i(e.getAsJsonObject(), "id") == id) return e.getAsJsonObject();
		for (JsonElement e : J.arr(J.obj(seed, "text_paster"), "list")) if (J.i(e.getAsJsonObject(), "id") == id) return e.getAsJsonObject();
		throw new BackendServer.Fail(1, "no such sticker: " + id);
	}

	JsonArray stickerList(int uid) {
		JsonArray out = seedList("stickers");
		for (JsonElement e : out) {
			JsonObject s = e.getAsJsonObject();
			s.addProperty("from_gold_text", J.l(s, "from_gold") + " gold");
			int count = 0;
			for (JsonObject d : pasterDealings) {
				if (J.i(d, "from_uid") == uid && J.i(d, "paster_id") == J.i(s, "id")) count += J.i(d, "number");
			}
			s.addProperty("count", count);
			s.addProperty("is_select", false);
			s.addProperty("limitTime", J.l(s, "term"));
		}
		return out;
	}

	/**
	 * Sends gifts: gold moves from the sender (and its total spent) to the receiver's charm
	 * (credits) and gold, and each kind becomes one record. pairs = [[giftId, number], ...].
	 */
	void deal(JsonObject from, int toUid, List<int[]> pairs, int liveUid, int videoId) {
		JsonObject to = users.get(toUid);
		if (to == null) throw new BackendServer.Fail(1, "no such user: " + toUid);
		if (blacked(toUid, J.i(from, "uid"))) throw new BackendServer.Fail(1, "对方已将你拉黑");
		long total = 0;
		for (int[] p : pairs) total += J.l(gift(p[0]), "from_gold") * p[1];
		spend(from, total);
		for (int[] p : pairs) {
			JsonObject rec = record(J.i(from, "uid"), toUid, p[0], p[1], liveUid, videoId, System.currentTimeMillis());
			to.addProperty("credits", J.l(to, "credits") + J.l(rec, "credits"));
			to.addProperty("sum_credits", J.l(to, "sum_credits") + J.l(rec, "credits"));
			to.addProperty("gold", J.l(to, "gold") + J.l(rec, "to_gold"));
			dealings.add(rec);
		}
	}

	/** One gift record: number of giftId from one user to another at time. */
	JsonObject record(int from, int to, int giftId, int number, int liveUid, int videoId, long time) {
		JsonObject g = gift(giftId);
		return J.o("id", id(), "from_uid", from, "to_uid", to, "gift_id", giftId, "gift_name", J.s(g, "name"),
				"gift_image", J.s(g, "image"), "number", number, "gold", J.l(g, "from_gold") * number, "to_gold", J.l(g, "to_gold") * number,
				"credits", J.l(g, "to_credits") * number, "live_uid", liveUid, "video_id", videoId, "time", time,
				"dateline", dateline(time));
	}

	static List<int[]> pairs(String args) {
		List<int[]> out = new ArrayList<int[]>();
		for (JsonElement e : new JsonParser().parse(args).getAsJsonArray()) {
			JsonArray p = e.getAsJsonArray();
			out.add(new int[]{p.get(0).getAsInt(), p.get(1).getAsInt()});
		}
		return out;
	}

	// ---- live rooms

	void startLive(JsonObject room) {
		// the previous live of the room (the guardians' last period) began then
		if (room.has("begin_ms")) room.addProperty("last_begin_ms", J.l(room, "begin_ms"));
		room.addProperty("begin_live", now());
		room.addProperty("begin_ms", System.currentTimeMillis());
		room.addProperty("follows", 0);
		room.addProperty("shares", 0);
		room.add("seen", new JsonArray());
	}

	JsonObject room(int anchor) {
		JsonObject room = rooms.get(anchor);
		if (room == null) throw new BackendServer.Fail(1, "no such live room: " + anchor);
		return room;
	}

	List<JsonObject> connectedMics(int anchor) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject m : linkMics.values()) {
			if (J.i(m, "live_uid") == anchor && J.i(m, "status") == LiveRoutes.MIC_CONNECTED) out.add(m);
		}
		return out;
	}

	JsonObject liveView(JsonObject room, int viewer) {
		int anchor = J.i(room, "uid");
		JsonObject v = J.o("uid", anchor, "rtmp", J.s(room, "rtmp"), "cover", J.s(room, "cover"), "title", J.s(room, "title"),
				"begin_live", J.s(room, "begin_live"), "chat_id", J.s(room, "chat_id"), "netease_tid", J.s(room, "netease_tid"),
				"users", set(viewers, anchor).size(), "distance", distance(users.get(viewer), users.get(anchor)),
				"max_manager", 5, "praise_countdown", 0, "praise_theme", 0, "is_live", J.b(room, "is_live"),
				"display_heats", true, "check", false, "user", userView(users.get(anchor), viewer), "corner", null, "ad", null, "family", familyOf(anchor));
		List<JsonObject> mics = connectedMics(anchor);
		v.addProperty("is_link_mic", !mics.isEmpty());
		if (!mics.isEmpty()) {
			List<JsonObject> peers = new ArrayList<JsonObject>();
			for (JsonObject m : mics) peers.add(peer(J.i(m, "uid"), J.i(m, "slot")));
			v.add("link_mic", J.o("live_info", peer(anchor, 0), "user_list", peers));
		}
		return v;
	}

	/** The family uid belongs to, as a live row carries it; null when none. */
	JsonObject familyOf(int uid) {
		JsonObject f = J.obj(users.get(uid), "family");
		if (f == null || J.i(f, "uid") == 0) return null;
		return J.o("uid", J.i(f, "uid"), "name", J.s(f, "name"), "avatar", J.s(f, "avatar"));
	}

	static void joinFamily(JsonObject u, JsonObject f, boolean owner) {
		JsonObject mine = J.obj(u, "family");
		u.add("family", J.o("uid", J.i(f, "uid"), "name", J.s(f, "name"), "avatar", J.s(f, "avatar"), "owner", owner, "member", true,
				"parent_uid", mine == null ? "" : J.s(mine, "parent_uid")));
	}

	JsonObject peer(int uid, int slot) {
		String rtmp = host.replace("http://", "rtmp://") + "/live/" + uid;
		return J.o("uid", "" + uid, "pushUrl", rtmp, "linkUrl", rtmp, "encUrl", rtmp, "slot", slot, "room_id", uid,
				"pull_ndselect", 0, "push_ndselect", 0);
	}

	List<JsonObject> liveRooms(int viewer) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject room : rooms.values()) {
			if (J.b(room, "is_live") && !blacked(J.i(room, "uid"), viewer)) out.add(liveView(room, viewer));
		}
		return out;
	}

	/** A room's viewer as the app's LiveUserInfo; null for one who enters anonymously. */
	JsonObject roomUser(int anchor, int uid, int viewer) {
		if (hidden(uid, HIDE_ROOM, HIDE_ROOM_ALL, anchor)) return null;
		return J.o("uid", uid, "live_uid", anchor, "is_online", set(viewers, anchor).contains(uid), "in_date", now(),
				"manage", set(managers, anchor).contains(uid), "user", userView(users.get(uid), viewer));
	}

	List<JsonObject> roomUsers(int anchor, int viewer) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (int uid : set(viewers, anchor)) {
			JsonObject ru = roomUser(anchor, uid, viewer);
			if (ru != null) out.add(ru);
		}
		return out;
	}

	JsonArray redpacketsIn(int anchor) {
		JsonArray out = new JsonArray();
		for (JsonObject p : redpackets.values()) {
			if (J.i(p, "live_uid") == anchor && J.i(p, "remain_number") > 0) out.add(J.copy(p));
		}
		return out;
	}

	// ---- videos and circle posts

	JsonObject addVideo(JsonObject v, int uid) {
		int id = J.i(v, "id") != 0 ? J.i(v, "id") : id();
		v.addProperty("id", id);
		v.addProperty("uid", uid);
		v.addProperty("live_uid", uid);
		if (!v.has("create_time")) v.addProperty("create_time", now());
		if (!v.has("views")) v.addProperty("views", 0);
		if (!v.has("shares")) v.addProperty("shares", 0);
		videos.put(id, v);
		JsonObject q = J.o("id", id(), "uid", uid, "quan_type", 2, "text", J.s(v, "title"), "video_id", id, "dateline", J.s(v, "create_time"));
		quans.put(J.i(q, "id"), q);
		v.addProperty("quan_id", J.i(q, "id"));
		return v;
	}

	JsonObject video(int id) {
		JsonObject v = videos.get(id);
		if (v == null) throw new BackendServer.Fail(1, "no such video: " + id);
		return v;
	}

	JsonObject videoView(JsonObject v, int viewer) {
		JsonObject out = J.copy(v);
		int quan = J.i(v, "quan_id");
		out.addProperty("comments", commentsOf(quan).size());
		out.addProperty("praises", praisesOf(quan).size());
		out.addProperty("is_praise", praisesOf(quan).containsKey(viewer));
		int gifts = 0;
		for (JsonObject d : dealings) if (J.i(d, "video_id") == J.i(v, "id")) gifts += J.i(d, "number");
		out.addProperty("gifts", gifts);
		out.add("user", userView(users.get(J.i(v, "uid")), viewer));
		return out;
	}

	JsonObject quan(int id) {
		JsonObject q = quans.get(id);
		if (q == null) throw new BackendServer.Fail(1, "no such post: " + id);
		return q;
	}

	JsonObject quanView(JsonObject q, int viewer) {
		JsonObject out = J.copy(q);
		int id = J.i(q, "id");
		out.addProperty("comments", commentsOf(id).size());
		out.addProperty("praises", praisesOf(id).size());
		out.addProperty("is_praise", praisesOf(id).containsKey(viewer));
		out.add("user", userView(users.get(J.i(q, "uid")), viewer));
		JsonObject v = videos.get(J.i(q, "video_id"));
		out.add("short_video", v == null ? null : videoView(v, viewer));
		return out;
	}

	List<JsonObject> commentsOf(int quan) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject c : comments.values()) if (J.i(c, "quan_id") == quan) out.add(c);
		return out;
	}

	LinkedHashMap<Integer, Long> praisesOf(int quan) {
		LinkedHashMap<Integer, Long> m = praises.get(quan);
		if (m == null) {
			m = new LinkedHashMap<Integer, Long>();
			praises.put(quan, m);
		}
		return m;
	}

	JsonObject commentView(JsonObject c, int viewer) {
		JsonObject out = J.copy(c);
		out.add("user", userView(users.get(J.i(c, "uid")), viewer));
		JsonObject reply = users.get(J.i(c, "reply_uid"));
		out.addProperty("reply_nickname", reply == null ? "" : J.s(reply, "nickname"));
		return out;
	}

	// ---- sms and orders

	String sendSms(String mobile) {
		// The code is only stored in memory and printed to standard output; no text message goes
		// to the phone, which a real SMS send would do.
		String code = String.format("%04d", random.nextInt(10000));
		sms.put(mobile, code);
		smsChecked.remove(mobile);
		System.out.println("[backend] SMS code for " + mobile + ": " + code);
		return code;
	}

	/** True when code is the last one sent to mobile (a used code stays good for that mobile). */
	boolean smsMatches(String mobile, String code) {
		return code != null && !code.isEmpty() && code.equals(sms.get(mobile));
	}

	JsonObject newOrder(JsonObject u, String kind, JsonObject item) {
		String id = "O" + id();
		JsonObject o = J.o("order_id", id, "uid", J.i(u, "uid"), "kind", kind, "item", item, "status", "unpaid", "dateline", now());
		orders.put(id, o);
		return o;
	}

	boolean payOrder(String id) {
		JsonObject o = orders.get(id);
		if (o == null || "paid".equals(J.s(o, "status"))) return false;
		o.addProperty("status", "paid");
		JsonObject u = users.get(J.i(o, "uid"));
		JsonObject item = J.obj(o, "item");
		if ("vip".equals(J.s(o, "kind"))) {
			J.obj(u, "ico").addProperty("vip", true);
			u.addProperty("vip_off", new SimpleDateFormat("yyyy-MM-dd").format(
					new Date(System.currentTimeMillis() + 86400000L * Math.max(1, J.i(item, "days")))));
		} else {
			u.addProperty("gold", J.l(u, "gold") + J.l(item, "gold"));
		}
		return true;
	}

	// ---- files

	String saveFile(String name, byte[] data, String type) {
		int dot = name.lastIndexOf('.');
		String key = "up/" + hex(8) + (dot >= 0 ? name.substring(dot) : "");
		files.put(key, data);
		fileTypes.put(key, type == null || type.isEmpty() ? "application/octet-stream" : type);
		return base + "/files/" + key;
	}

	/** An uploaded file, or for seed/ names a generated placeholder (solid PNG, small zip). */
	BackendServer.Raw file(String key) throws IOException {
		synchronized (this) {
			if (files.containsKey(key)) return new BackendServer.Raw(fileTypes.get(key), files.get(key));
		}
		if (!key.startsWith("seed/")) return new BackendServer.Raw("text/plain", (byte[]) null);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (key.endsWith(".png")) {
			BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
			int rgb = Color.HSBtoRGB((key.hashCode() & 0xff) / 255f, 0.5f, 0.8f);
			for (int x = 0; x < 16; x++) for (int y = 0; y < 16; y++) img.setRGB(x, y, rgb);
			ImageIO.write(img, "png", out);
			return new BackendServer.Raw("image/png", out.toByteArray());
		}
		if (key.endsWith(".zip")) {
			ZipOutputStream zip = new ZipOutputStream(out);
			zip.putNextEntry(new ZipEntry("config.txt"));
			zip.write("{}".getBytes(StandardCharsets.UTF_8));
			zip.closeEntry();
			zip.close();
			return new BackendServer.Raw("application/zip", out.toByteArray());
		}
		return new BackendServer.Raw("application/octet-stream", ("stand-in file " + key).getBytes(StandardCharsets.UTF_8));
	}
}
