/*
 * Part of the stand-in for the app's own backend server (stubs/server): live rooms (going live and
 * ending with settle figures, entering and leaving, moderation, link-mic), gifts, stickers, danmu,
 * the horn and red packets (the live/... and user/add_dealing... paths).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class LiveRoutes {

	/** Link-mic states: waiting for an answer, agreed by one side, refused, withdrawn, connected, hung up. */
	static final int MIC_PENDING = 0, MIC_AGREED = 1, MIC_REFUSED = 2, MIC_CANCELLED = 3, MIC_CONNECTED = 4, MIC_HUNGUP = 5;
	/** The grade a certified user needs to go live (check_add answers 11 below it). */
	static final int MIN_LIVE_GRADE = 3;

	private final Store st;

	LiveRoutes(Store st) {
		this.st = st;
	}

	void register(BackendServer s) {
		s.route("live/check_add", r -> {
			checkMayGoLive(r.user);
			return J.o("share", true, "link_mic", J.i(r.user, "link_mic_disturb") == 0);
		});
		s.route("live/add", this::add);
		s.route("live/del", this::del);
		s.route("live/add_user", this::enter);
		s.route("live/del_user", r -> {
			int anchor = r.i("live_uid");
			Store.set(st.viewers, anchor).remove(r.uid);
			for (JsonObject m : st.linkMics.values()) {
				if (J.i(m, "uid") == r.uid && J.i(m, "live_uid") == anchor && (J.i(m, "id") == r.i("link_mic_id") || open(m))) {
					m.addProperty("status", MIC_HUNGUP);
					m.addProperty("hangup_type", 1);
				}
			}
			return J.o();
		});
		s.route("live/get_list", r -> lives(r, "hot"));
		s.route("live/get_new", r -> lives(r, "new"));
		s.route("live/get_follow", r -> lives(r, "follow"));
		s.route("live/get_nearby", r -> lives(r, "near"));
		s.route("live/get_recommend_live", r -> J.o("list", st.liveRooms(r.uid)));
		s.route("live/get_recommend", r -> {
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonObject l : st.liveRooms(r.uid)) if (!st.follows(r.uid, J.i(l, "uid")) && J.i(l, "uid") != r.uid) list.add(l);
			return J.o("list", list);
		});
		s.route("live/get_recommend_tag", r -> {
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonObject u : st.users.values()) {
				int uid = J.i(u, "uid");
				if (uid != r.uid && !st.follows(r.uid, uid) && !st.blacked(uid, r.uid)) list.add(J.o("uid", uid, "user", st.userView(u, r.uid)));
			}
			return J.o("list", J.a(Collections.singletonList(J.o("name", "推荐主播", "list", list))));
		});
		s.route("live/shake", r -> {
			List<JsonObject> list = st.liveRooms(r.uid);
			return J.o("info", list.isEmpty() ? null : list.get(st.random.nextInt(list.size())));
		});
		s.route("live/add_follow", r -> {
			for (String id : r.s("follow_uids").split(",")) {
				int uid = id.trim().isEmpty() ? 0 : Integer.parseInt(id.trim());
				if (st.user(uid) != null && uid != r.uid && !st.blacked(uid, r.uid)) Store.set(st.follows, r.uid).add(uid);
			}
			return J.o();
		});

		// moderation
		s.route("live/kick_user", r -> {
			int anchor = moderate(r);
			Store.set(st.kicked, anchor).add(r.i("uid"));
			Store.set(st.viewers, anchor).remove(r.i("uid"));
			return J.o();
		});
		s.route("live/ban_user", r -> {
			Store.set(st.banned, moderate(r)).add(r.i("uid"));
			return J.o();
		});
		s.route("live/manage_user", r -> {
			int anchor = r.i("live_uid");
			if (anchor != r.uid) throw new BackendServer.Fail(1, "只有主播可以设置管理");
			if (st.user(r.i("uid")) == null || r.i("uid") == anchor) throw new BackendServer.Fail(1, "用户不存在");
			Set<Integer> managers = Store.set(st.managers, anchor);
			if (r.i("manage") == 1) {
				if (managers.size() >= 5 && !managers.contains(r.i("uid"))) throw new BackendServer.Fail(1, "管理员已满");
				managers.add(r.i("uid"));
			} else {
				managers.remove(r.i("uid"));
			}
			return J.o();
		});
		s.route("live/get_user_manage", r -> {
			int anchor = r.i("live_uid");
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (int uid : Store.set(st.managers, anchor)) {
				list.add(J.o("uid", uid, "live_uid", anchor, "is_online", Store.set(st.viewers, anchor).contains(uid), "in_date", Store.now(),
						"manage", true, "user", st.userView(st.user(uid), r.uid)));
			}
			return J.o("list", list);
		});
		s.route("live/report", r -> {
			st.reports.add(J.o("id", st.id(), "type", "live", "uid", r.uid, "related_id", r.s("related_id"), "text", r.s("text"), "dateline", Store.now()));
			return J.o();
		});
		s.route("live/add_active_praise", r -> {
			JsonObject room = st.room(r.i("live_uid"));
			JsonObject praise = J.obj(room, "active_praise");
			if (praise == null) room.add("active_praise", praise = J.o());
			String key = "" + r.i("active_id");
			praise.addProperty(key, J.l(praise, key) + 1);
			return J.o();
		});
		s.route("live/add_apply_rec", r -> {
			JsonObject rec = J.obj(r.user, "rec");
			if (rec != null && J.i(rec, "audit_status") == 1) throw new BackendServer.Fail(1, "已提交申请，请等待审核");
			r.user.add("rec", J.o("audit_status", 1, "is_show", true, "fail_reason", "", "expire_date", "", "apply_limit_text", ""));
			return J.o();
		});
		s.route("live/record_all_del_quan", r -> {
			List<Integer> gone = new ArrayList<Integer>();
			for (JsonObject q : st.quans.values()) {
				if (J.i(q, "uid") == r.uid && r.s("chat_id").equals(J.s(q, "chat_id"))) gone.add(J.i(q, "id"));
			}
			if (gone.isEmpty()) throw new BackendServer.Fail(1, "记录不存在");
			for (int id : gone) st.quans.remove(id);
			return J.o();
		});
		s.route("live/record_all_play", r -> {
			JsonObject q = st.quan(r.i("record_id"));
			JsonObject rec = J.obj(q, "live_record_all");
			if (rec != null) rec.addProperty("views", J.i(rec, "views") + 1);
			return J.o("info", st.quanView(q, r.uid));
		});

		// link-mic: the viewer applies or the anchor invites; the other side answers
		s.route("live/get_link_mic_apply_list", r -> {
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonObject m : st.linkMics.values()) {
				if (J.i(m, "live_uid") == r.i("live_uid") && J.i(m, "launch_type") == 1 && open(m)) list.add(micView(m, r.uid));
			}
			return J.o("count", list.size(), "list", list);
		});
		s.route("live/link_mic_user_apply", r -> J.o("info", micView(newMic(r.uid, r.i("live_uid"), 1), r.uid)));
		s.route("live/link_mic_live_invite", r -> J.o("info", micView(newMic(r.i("uid"), r.uid, 2), r.uid)));
		micStep(s, "live/link_mic_user_apply_del", false, MIC_CANCELLED, MIC_PENDING);
		micStep(s, "live/link_mic_user_apply_invite", false, MIC_CONNECTED, MIC_PENDING);
		micStep(s, "live/link_mic_user_refuse", false, MIC_REFUSED, MIC_PENDING);
		micStep(s, "live/link_mic_user_agree", false, MIC_CONNECTED, MIC_PENDING, MIC_AGREED);
		micStep(s, "live/link_mic_user_confirm", false, MIC_CONNECTED, MIC_AGREED, MIC_PENDING);
		micStep(s, "live/link_mic_user_hangup", false, MIC_HUNGUP, MIC_CONNECTED, MIC_AGREED);
		micStep(s, "live/link_mic_live_invite_del", true, MIC_CANCELLED, MIC_PENDING);
		micStep(s, "live/link_mic_live_refuse", true, MIC_REFUSED, MIC_PENDING);
		micStep(s, "live/link_mic_live_agree", true, MIC_AGREED, MIC_PENDING);
		micStep(s, "live/link_mic_live_receive", true, MIC_CONNECTED, MIC_PENDING, MIC_AGREED);
		micStep(s, "live/link_mic_live_hangup", true, MIC_HUNGUP, MIC_CONNECTED, MIC_AGREED);
		s.route("live/link_mic_live_set", r -> {
			r.user.addProperty("link_mic_disturb", r.b("is_not_disturb") ? 1 : 0);
			return J.o();
		});

		// gifts, stickers, danmu, horn, shares, red packets
		s.route("user/add_dealing_live", r -> {
			int to = st.user(r.i("to_uid")) != null && r.i("to_uid") != r.uid ? r.i("to_uid") : r.i("live_uid");
			int liveUid = r.has("live_uid") ? r.i("live_uid") : to;
			st.deal(r.user, to, gifts(r), liveUid, 0);
			if (r.has("extension")) st.dealings.get(st.dealings.size() - 1).addProperty("extension", r.s("extension"));
			return J.o("self", st.selfView(r.user));
		});
		s.route("user/add_dealing_video", r -> {
			JsonObject v = st.video(r.i("video_id"));
			st.deal(r.user, J.i(v, "uid"), gifts(r), 0, J.i(v, "id"));
			return J.o("self", st.selfView(r.user));
		});
		s.route("user/add_dealing", r -> {
			if (r.l("redpacket_total_money") > 0) return redpacket(r);
			st.deal(r.user, r.i("to_uid"), gifts(r), r.i("to_uid"), 0);
			return J.o("self", st.selfView(r.user));
		});
		s.route("user/add_dealing_paster", r -> {
			List<int[]> pairs = Store.pairs(r.s("args"));
			long total = 0;
			for (int[] p : pairs) total += J.b(st.sticker(p[0]), "free") ? 0 : J.l(st.sticker(p[0]), "from_gold") * p[1];
			st.spend(r.user, total);
			for (int[] p : pairs) {
				JsonObject paster = st.sticker(p[0]);
				st.pasterDealings.add(J.o("id", st.id(), "from_uid", r.uid, "to_uid", r.i("to_uid"), "paster_id", p[0],
						"paster_name", J.s(paster, "name"), "number", p[1], "gold", J.b(paster, "free") ? 0 : J.l(paster, "from_gold") * p[1],
						"dateline", Store.now()));
			}
			return J.o("self", st.selfView(r.user));
		});
		s.route("user/add_danmu", r -> {
			int anchor = r.i("to_uid");
			if (Store.set(st.banned, anchor).contains(r.uid)) throw new BackendServer.Fail(1, "你已被禁言");
			JsonObject setting = J.obj(J.obj(st.seed, "preload"), "setting");
			st.spend(r.user, J.l(setting, r.b("overall") ? "overall_danmu_gold" : "danmu_gold"));
			st.logs.add(J.o("type", "danmu", "uid", r.uid, "to_uid", anchor, "text", r.s("text"), "overall", r.b("overall")));
			return J.o("self", st.selfView(r.user));
		});
		BackendServer.Route horn = r -> {
			if (r.s("text").trim().isEmpty()) throw new BackendServer.Fail(1, "请输入内容");
			st.spend(r.user, J.l(st.gift(101), "from_gold"));
			st.logs.add(J.o("type", "horn", "uid", r.uid, "text", r.s("text"), "dateline", Store.now()));
			return J.o("self", st.selfView(r.user));
		};
		s.route("user/trumba", horn);
		s.route("user/tromba", horn);
		s.route("user/share_live", r -> {
			JsonObject room = st.room(r.i("live_uid"));
			room.addProperty("shares", J.i(room, "shares") + 1);
			return J.o("self", st.selfView(r.user));
		});
		s.route("user/robbed_redpacket", r -> {
			JsonObject p = st.redpackets.get(r.l("id"));
			if (p == null) throw new BackendServer.Fail(1, "红包不存在");
			JsonArray robbed = J.arr(p, "robbed");
			for (JsonElement e : robbed) if (e.getAsInt() == r.uid) throw new BackendServer.Fail(1, "你已经抢过了");
			int left = J.i(p, "remain_number");
			if (left <= 0) throw new BackendServer.Fail(1, "红包已抢完");
			long remain = J.l(p, "remain_gold");
			long got = left == 1 ? remain : Math.max(1, Math.min(remain - (left - 1), 1 + st.random.nextInt((int) Math.max(1, 2 * remain / left))));
			p.addProperty("remain_number", left - 1);
			p.addProperty("remain_gold", remain - got);
			robbed.add(r.uid);
			p.add("robbed", robbed);
			r.user.addProperty("gold", J.l(r.user, "gold") + got);
			return J.o("self", st.selfView(r.user), "gold", got, "info", J.copy(p));
		});
	}

	static boolean open(JsonObject mic) {
		int status = J.i(mic, "status");
		return status == MIC_PENDING || status == MIC_AGREED || status == MIC_CONNECTED;
	}

	private void checkMayGoLive(JsonObject u) {
		// as the app goes live after certifying: under review (1) or certified (20)
		int status = J.i(J.obj(u, "authenticate"), "status");
		if (status != 1 && status != 20) throw new BackendServer.Fail(5, "开播前请先完成实名认证");
		if (J.i(J.obj(u, "grade"), "lv") < MIN_LIVE_GRADE) throw new BackendServer.Fail(11, "等级达到" + MIN_LIVE_GRADE + "级才能开播");
	}

	private JsonObject add(Req r) {
		checkMayGoLive(r.user);
		JsonObject room = st.rooms.get(r.uid);
		if (room == null) {
			room = J.o("uid", r.uid, "rtmp", st.host.replace("http://", "rtmp://") + "/live/" + r.uid, "netease_tid", "room" + r.uid);
			st.rooms.put(r.uid, room);
		}
		room.addProperty("title", r.has("title") ? r.s("title") : J.s(r.user, "nickname"));
		room.addProperty("cover", J.s(r.user, "avatar"));
		room.addProperty("chat_id", "chat" + r.uid + "-" + st.id());
		room.addProperty("is_live", true);
		room.addProperty("link_mic_open", r.i("is_link_mic") == 1);
		if (r.has("city")) r.user.addProperty("city", r.s("city"));
		if (r.has("province")) r.user.addProperty("province", r.s("province"));
		if (r.d("lat") != 0) {
			r.user.addProperty("lat", r.d("lat"));
			r.user.addProperty("lng", r.d("lng"));
		}
		st.startLive(room);
		Store.set(st.viewers, r.uid).clear();
		Store.set(st.banned, r.uid).clear();
		JsonObject rec = J.obj(r.user, "rec");
		return J.o("self", st.selfView(r.user), "info", st.liveView(room, r.uid), "notice", "Welcome to the live room. Be kind.",
				"rec", rec != null ? rec : J.o("audit_status", 0, "is_show", false, "fail_reason", "", "expire_date", "", "apply_limit_text", ""),
				"user", st.roomUsers(r.uid, r.uid), "active_list", actives(room), "gift", st.giftList(), "paster", st.stickerList(r.uid),
				"redpacket", st.redpacketsIn(r.uid), "ball", ball(), "text_paster", st.seed.get("text_paster"),
				"tag_gift", st.seedList("tag_gift"), "active_pk", activePk(r.uid));
	}

	/** Ends the anchor's live and sums it up: minutes, viewers, new followers, charm and gold received. */
	private JsonObject del(Req r) {
		JsonObject room = st.rooms.get(r.uid);
		if (room == null || !J.b(room, "is_live")) throw new BackendServer.Fail(1, "当前没有直播");
		long begin = J.l(room, "begin_ms");
		long credits = 0;
		long gold = 0;
		Set<Integer> senders = new HashSet<Integer>();
		for (JsonObject d : st.dealings) {
			if (J.i(d, "to_uid") == r.uid && J.l(d, "time") >= begin) {
				credits += J.l(d, "credits");
				gold += J.l(d, "to_gold");
				senders.add(J.i(d, "from_uid"));
			}
		}
		room.addProperty("is_live", false);
		Store.set(st.viewers, r.uid).clear();
		for (JsonObject m : st.linkMics.values()) {
			if (J.i(m, "live_uid") == r.uid && open(m)) m.addProperty("status", MIC_HUNGUP);
		}
		JsonObject q = J.o("id", st.id(), "uid", r.uid, "quan_type", 1, "text", J.s(room, "title"), "chat_id", J.s(room, "chat_id"),
				"dateline", Store.now());
		q.add("live_record_all", J.o("id", J.i(q, "id"), "cover", J.s(room, "cover"), "chat_id", J.s(room, "chat_id"), "views", 0));
		st.quans.put(J.i(q, "id"), q);
		long minutes = (System.currentTimeMillis() - begin + 59999) / 60000;
		JsonObject settle = J.o("minute", minutes, "users", J.arr(room, "seen").size(), "follows", J.i(room, "follows"), "credits", credits,
				"gold", gold, "rmb", credits / 100f, "share", J.i(room, "shares"), "h5", 0, "is_del_all_record", false,
				"person", senders.size(), "all_record_text", "", "bonus", 0);
		return J.o("self", st.selfView(r.user), "settle", settle);
	}

	/** A viewer enters: refused (ret 3) when kicked or blacklisted by the anchor. */
	private JsonObject enter(Req r) {
		int anchor = r.i("live_uid");
		JsonObject room = st.room(anchor);
		if (st.blacked(anchor, r.uid)) throw new BackendServer.Fail(3, 2, "你已被主播拉黑");
		if (Store.set(st.kicked, anchor).contains(r.uid)) throw new BackendServer.Fail(3, 1, "你已被踢出直播间");
		if (J.b(room, "is_live") && anchor != r.uid) {
			Store.set(st.viewers, anchor).add(r.uid);
			JsonArray seen = J.arr(room, "seen");
			boolean known = false;
			for (JsonElement e : seen) known |= e.getAsInt() == r.uid;
			if (!known) seen.add(r.uid);
		}
		List<JsonObject> others = new ArrayList<JsonObject>();
		for (JsonObject l : st.liveRooms(r.uid)) if (J.i(l, "uid") != anchor) others.add(l);
		return J.o("self", st.selfView(r.user), "notice", "Welcome to the live room. Be kind.",
				"manage", Store.set(st.managers, anchor).contains(r.uid), "follow", st.follows(r.uid, anchor),
				"anonymity_dealing", st.hidden(r.uid, Store.HIDE_GIFT, Store.HIDE_GIFT_ALL, anchor),
				"live", st.liveView(room, r.uid), "ban", Store.set(st.banned, anchor).contains(r.uid) ? "True" : "False",
				"gift", st.giftList(), "user", st.roomUsers(anchor, r.uid), "family", null, "active_list", actives(room),
				"list", others, "ball", ball(), "redpacket", st.redpacketsIn(anchor), "recharge", st.seedList("recharge"),
				"tag_gift", st.seedList("tag_gift"), "text_paster", st.seed.get("text_paster"), "medal", J.obj(r.user, "medal"),
				"game", st.seedList("games"), "active_pk", activePk(anchor));
	}

	private JsonObject lives(Req r, final String kind) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject l : st.liveRooms(r.uid)) {
			if (!"follow".equals(kind) || st.follows(r.uid, J.i(l, "uid"))) list.add(l);
		}
		final JsonObject me = r.user;
		Collections.sort(list, new Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject a, JsonObject b) {
				if ("new".equals(kind)) return J.s(b, "begin_live").compareTo(J.s(a, "begin_live"));
				if ("near".equals(kind)) return Double.compare(km(me, a), km(me, b));
				return J.i(b, "users") - J.i(a, "users");
			}
		});
		return J.o("status", 0, "list", r.page(list), "bar", st.seedList("banners"), "dateline_scope", r.s("dateline_scope"));
	}

	private double km(JsonObject me, JsonObject live) {
		String d = st.distance(me, st.user(J.i(live, "uid")));
		return d.isEmpty() ? Double.MAX_VALUE : Double.parseDouble(d.replace("km", ""));
	}

	/** The anchor (or one of its managers) acting on a viewer of its room; returns the anchor. */
	private int moderate(Req r) {
		int anchor = r.has("live_uid") ? r.i("live_uid") : r.uid;
		if (anchor != r.uid && !Store.set(st.managers, anchor).contains(r.uid)) throw new BackendServer.Fail(1, "没有权限");
		if (r.i("uid") == anchor || st.user(r.i("uid")) == null) throw new BackendServer.Fail(1, "不能操作该用户");
		if (anchor != r.uid && Store.set(st.managers, anchor).contains(r.i("uid"))) throw new BackendServer.Fail(1, "不能操作管理员");
		return anchor;
	}

	/** The activity PK (seed "active_pk": two anchors) the anchor is in, each side's value the charm its gifts brought; else null. */
	private JsonObject activePk(int anchor) {
		JsonArray pair = J.arr(st.seed, "active_pk");
		if (!pair.contains(new JsonPrimitive(anchor))) return null;
		JsonObject pk = new JsonObject();
		for (int i = 0; i < pair.size(); i++) {
			int uid = pair.get(i).getAsInt();
			long value = 0;
			for (JsonObject d : st.dealings) if (J.i(d, "to_uid") == uid) value += J.l(d, "credits");
			pk.add("user_" + (i + 1), J.o("uid", uid, "nickname", J.s(st.user(uid), "nickname"), "value", value));
		}
		return pk;
	}

	private JsonArray actives(JsonObject room) {
		JsonArray out = st.seedList("actives");
		JsonObject praise = J.obj(room, "active_praise");
		for (JsonElement e : out) {
			JsonObject a = e.getAsJsonObject();
			a.addProperty("praise", J.l(praise, "" + J.i(a, "id")));
		}
		return out;
	}

	private static JsonObject ball() {
		return J.o("is_show", false, "magic", 0, "add_magic", 0, "percent_magic", 0f, "percent_magic_word", "");
	}

	private List<int[]> gifts(Req r) {
		if (r.has("args")) return Store.pairs(r.s("args"));
		if (!r.has("gift_id")) throw new BackendServer.Fail(1, "请选择礼物");
		return Arrays.asList(new int[]{r.i("gift_id"), Math.max(1, r.i("gift_number"))});
	}

	private JsonObject newMic(int viewer, int anchor, int launchType) {
		JsonObject room = st.room(anchor);
		if (!J.b(room, "is_live")) throw new BackendServer.Fail(1, "主播不在直播");
		if (st.user(viewer) == null || viewer == anchor) throw new BackendServer.Fail(1, "用户不存在");
		if (launchType == 1 && J.i(st.user(anchor), "link_mic_disturb") == 1) throw new BackendServer.Fail(1, "主播暂不接受连麦");
		for (JsonObject m : st.linkMics.values()) {
			if (J.i(m, "uid") == viewer && J.i(m, "live_uid") == anchor && open(m)) throw new BackendServer.Fail(1, "已有进行中的连麦");
		}
		JsonObject m = J.o("id", st.id(), "uid", "" + viewer, "live_uid", "" + anchor, "launch_type", launchType, "status", MIC_PENDING,
				"hangup_type", 0, "push_json_info", "", "is_not_disturb", false, "link_mic_type", 0, "slot", 0);
		st.linkMics.put(J.i(m, "id"), m);
		return m;
	}

	private JsonObject micView(JsonObject m, int viewer) {
		JsonObject v = J.copy(m);
		v.add("user", st.userView(st.user(J.i(m, "uid")), viewer));
		v.addProperty("is_not_disturb", J.i(st.user(J.i(m, "live_uid")), "link_mic_disturb") == 1);
		return v;
	}

	/** One answer on a link-mic: by the anchor (asAnchor) or by the viewer, from one of the given states. */
	private void micStep(BackendServer s, String path, final boolean asAnchor, final int to, final int... from) {
		s.route(path, r -> {
			JsonObject m = st.linkMics.get(r.i("id"));
			if (m == null) throw new BackendServer.Fail(1, "连麦不存在");
			int actor = asAnchor ? J.i(m, "live_uid") : J.i(m, "uid");
			if (actor != r.uid) throw new BackendServer.Fail(1, "没有权限");
			boolean allowed = false;
			for (int f : from) allowed |= J.i(m, "status") == f;
			if (!allowed) throw new BackendServer.Fail(1, "连麦状态已变化");
			m.addProperty("status", to);
			if (r.has("link_mic_type")) m.addProperty("link_mic_type", r.i("link_mic_type"));
			if (r.has("slot")) m.addProperty("slot", r.i("slot"));
			if (to == MIC_HUNGUP) m.addProperty("hangup_type", asAnchor ? 2 : 1);
			return J.o("info", micView(m, r.uid));
		});
	}

	private JsonObject redpacket(Req r) {
		int anchor = r.i("to_uid");
		st.room(anchor);
		long total = r.l("redpacket_total_money");
		int number = r.i("redpacket_number");
		if (number <= 0 || number > total) throw new BackendServer.Fail(1, "红包个数不正确");
		st.spend(r.user, total);
		JsonObject p = J.o("id", (long) st.id(), "live_uid", anchor, "uid", r.uid, "gold", total, "avatar", J.s(r.user, "avatar"),
				"nickname", J.s(r.user, "nickname"), "overall", r.b("redpacket_overall"), "type", r.i("redpacket_type"),
				"number", number, "remain_number", number, "remain_gold", total, "robbed", new JsonArray());
		st.redpackets.put(J.l(p, "id"), p);
		return J.o("self", st.selfView(r.user), "info", J.copy(p));
	}
}
