/*
 * Part of the stand-in for the app's own backend server (stubs/server): sign-up, login, SMS codes,
 * profiles, follows, blacklist, visits, photos, hide settings, records, exchange, certification,
 * guardians and cars (the user/... and sms/... paths).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

final class UserRoutes {

	private final Store st;

	UserRoutes(Store st) {
		this.st = st;
	}

	private JsonObject self(Req r) {
		return J.o("self", st.selfView(r.user));
	}

	private JsonObject other(Req r, String key) {
		JsonObject u = st.user(r.i(key));
		if (u == null) throw new BackendServer.Fail(1, "用户不存在");
		return u;
	}

	void register(BackendServer s) {
		s.openRoute("sms/add", r -> {
			if (!r.s("mobile").matches("1\\d{10}")) throw new BackendServer.Fail(1, "手机号码格式不正确");
			st.sendSms(r.s("mobile"));
			return J.o("code", "");
		});
		s.openRoute("sms/check", r -> {
			if (!st.smsMatches(r.s("mobile"), r.s("code"))) throw new BackendServer.Fail(1, "验证码错误");
			st.smsChecked.add(r.s("mobile"));
			return J.o();
		});
		s.openRoute("user/signup", this::signup);
		s.openRoute("user/login", r -> {
			JsonObject u = st.userByMobile(r.s("username"));
			if (u == null || !J.s(u, "password").equals(r.s("password")) || r.s("password").isEmpty()) {
				throw new BackendServer.Fail(1, "用户名或密码错误");
			}
			located(u, r);
			st.signIn(u);
			return J.o("self", st.selfView(u));
		});
		s.openRoute("user/login_qq", r -> oauthLogin(r, "qq"));
		s.openRoute("user/login_weibo", r -> oauthLogin(r, "weibo"));
		s.openRoute("user/login_weixin", r -> oauthLogin(r, "weixin"));
		s.openRoute("user/find_user_password", r -> {
			JsonObject u = st.userByMobile(r.s("username"));
			if (u == null) throw new BackendServer.Fail(1, "该手机号未注册");
			if (!st.smsMatches(r.s("username"), r.s("code"))) throw new BackendServer.Fail(1, "验证码错误");
			if (r.s("password").length() < 6) throw new BackendServer.Fail(1, "密码至少6位");
			u.addProperty("password", r.s("password"));
			return J.o();
		});
		s.route("user/check_login", r -> {
			located(r.user, r);
			if (r.has("getui_id")) r.user.addProperty("getui_id", r.s("getui_id"));
			long free = freeGold(r.user);
			JsonObject self = st.selfView(r.user);
			if (free > 0) self.add("reward", J.o("gold", 0, "free_gold", free, "free_gold_text", "今日赠送" + free + "免费金币"));
			return J.o("self", self);
		});
		s.route("user/get_self", r -> {
			List<JsonObject> visitors = visitors(r.uid, r.uid);
			return J.o("self", st.selfView(r.user), "visit", visitors.subList(0, Math.min(3, visitors.size())));
		});
		s.route("user/get_info", r -> {
			JsonObject u = other(r, "uid");
			int uid = J.i(u, "uid");
			JsonObject method = J.o("text", "", "button_list", buttons(r.uid, uid, r.i("live_uid")));
			return J.o("info", st.userView(u, r.uid), "follow", st.follows(r.uid, uid), "most_dealing", st.mostDealing(uid), "method", method);
		});
		s.route("user/get_imploded", r -> {
			JsonObject u = other(r, "uid");
			int uid = J.i(u, "uid");
			if (uid != r.uid) st.visit(uid, r.uid);
			List<JsonObject> quan = new ArrayList<JsonObject>();
			for (JsonObject q : st.quans.values()) if (J.i(q, "uid") == uid) quan.add(st.quanView(q, r.uid));
			Collections.reverse(quan);
			// the profile screen reads user.live whether or not the user has a room
			JsonObject user = st.userView(u, r.uid);
			if (user.get("live") == null || user.get("live").isJsonNull()) user.add("live", J.o("uid", uid, "is_live", false));
			return J.o("user", user, "follow", st.follows(r.uid, uid), "image", images(uid),
					"quan", quan, "most_dealing_list", st.topSenders(uid, 0, Long.MAX_VALUE));
		});
		s.route("user/get_visit", r -> J.o("list", r.page(visitors(r.has("uid") ? r.i("uid") : r.uid, r.uid))));
		s.route("user/get_list", r -> {
			located(r.user, r);
			return J.o("list", r.page(search(r)));
		});
		s.route("user/get_home", r -> J.o("list", r.page(search(r))));
		s.route("user/shake", r -> {
			List<JsonObject> all = search(r);
			return J.o("info", all.isEmpty() ? null : all.get(st.random.nextInt(all.size())));
		});
		s.route("user/signin", r -> {
			String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
			if (today.equals(J.s(r.user, "signin_day"))) throw new BackendServer.Fail(1, "今天已经签到过了");
			r.user.addProperty("signin_day", today);
			r.user.addProperty("gold", J.l(r.user, "gold") + 10);
			return J.o("gold", 10, "self", st.selfView(r.user));
		});
		s.route("user/get_friend", r -> {
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (int uid : Store.set(st.follows, r.uid)) if (st.follows(uid, r.uid)) list.add(followInfo(uid, r.uid, r.uid));
			return J.o("list", r.page(list));
		});
		s.route("user/edit_user", r -> {
			for (String k : new String[]{"nickname", "bday", "job", "company", "school", "haunt", "hobby", "sign", "income", "marriage", "body"}) {
				if (r.p.containsKey(k)) r.user.addProperty(k, r.s(k));
			}
			for (String k : new String[]{"height", "weight", "age", "gender"}) if (r.has(k)) r.user.addProperty(k, r.i(k));
			r.user.addProperty("complete", J.s(r.user, "sign").isEmpty() ? 80 : 100);
			return self(r);
		});
		s.route("user/edit_user_latlng", r -> {
			located(r.user, r);
			if (r.has("city")) r.user.addProperty("city", r.s("city"));
			if (r.has("province")) r.user.addProperty("province", r.s("province"));
			return J.o("city", J.s(r.user, "city"), "province", J.s(r.user, "province"));
		});
		s.route("user/edit_user_setting", r -> {
			JsonObject set = J.obj(r.user, "setting");
			String[][] keys = {{"sound", "sound"}, {"vibration", "vibration"}, {"follow", "follow"}, {"live", "live"},
					{"family_share", "family_share"}, {"quan_comment", "quan_comment"}, {"active_invite", "active_invite"}, {"disturb", "disturb"}};
			for (String[] k : keys) if (r.has(k[0])) set.addProperty(k[1], r.b(k[0]));
			if (r.has("link_mic_disturb")) r.user.addProperty("link_mic_disturb", r.i("link_mic_disturb"));
			return self(r);
		});
		s.route("user/edit_user_password", r -> {
			if (!J.s(r.user, "password").equals(r.s("old_password"))) throw new BackendServer.Fail(1, "原密码错误");
			if (r.s("new_password").length() < 6) throw new BackendServer.Fail(1, "密码至少6位");
			r.user.addProperty("password", r.s("new_password"));
			return J.o();
		});
		s.route("user/edit_user_parentuid", r -> parent(r, "parent_uid"));
		s.route("user/edit_user_family_parentuid", r -> parent(r, "family_parent_uid"));
		s.route("user/edit_user_querytoken", r -> {
			r.user.addProperty("querytoken", r.s("querytoken"));
			return self(r);
		});
		s.route("user/bind_mobile", r -> {
			JsonObject owner = st.userByMobile(r.s("mobile"));
			if (owner != null && owner != r.user) throw new BackendServer.Fail(1, "该手机号已绑定其他账号");
			if (!st.smsMatches(r.s("mobile"), r.s("code"))) throw new BackendServer.Fail(1, "验证码错误");
			r.user.addProperty("mobile", r.s("mobile"));
			r.user.addProperty("username", r.s("mobile"));
			if (r.has("password")) r.user.addProperty("password", r.s("password"));
			return self(r);
		});

		// photos and avatar (fs = URLs from an upload, comma separated; or the files of this request)
		s.route("user/add_image", r -> {
			List<String> urls = new ArrayList<String>(r.files);
			for (String f : r.s("fs").split(",")) if (!f.trim().isEmpty() && !urls.contains(f.trim())) urls.add(f.trim());
			if (urls.isEmpty()) throw new BackendServer.Fail(1, "没有图片");
			for (String url : urls) {
				JsonObject img = J.o("id", st.id(), "image", url, "image_original", url, "thumbnail", url);
				imageList(r.uid).add(img);
				if (r.b("is_avatar")) avatar(r.user, url);
			}
			return imagesReply(r);
		});
		s.route("user/upload_avatar", r -> {
			if (r.files.isEmpty()) throw new BackendServer.Fail(1, "没有图片");
			avatar(r.user, r.files.get(0));
			return J.o("self", st.selfView(r.user), "url", r.files.get(0), "avatar", r.files.get(0));
		});
		s.route("user/del_image", r -> {
			imageList(r.uid).remove(image(r));
			return imagesReply(r);
		});
		s.route("user/def_image", r -> {
			avatar(r.user, J.s(image(r), "image"));
			return imagesReply(r);
		});

		// follows, fans, blacklist
		s.route("user/add_follow", r -> J.o("follow_status", follow(r, r.i("follow_uid")), "follow_uid", r.s("follow_uid")));
		s.route("user/del_follow", r -> {
			int uid = r.i("follow_uid");
			Store.set(st.follows, r.uid).remove(uid);
			return J.o("follow_status", st.followStatus(r.uid, uid), "follow_uid", r.s("follow_uid"));
		});
		s.route("user/is_follow", r -> J.o("follow", st.follows(r.uid, r.i("follow_uid")), "follow_status", st.followStatus(r.uid, r.i("follow_uid"))));
		s.route("user/get_follow", r -> followList(r, r.has("uid") ? r.i("uid") : r.uid));
		s.route("user/get_follow2", r -> followList(r, r.uid));
		s.route("user/get_fans", r -> {
			int uid = r.has("uid") ? r.i("uid") : r.uid;
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (int fan : st.fans(uid)) list.add(followInfo(fan, r.uid, uid));
			Collections.reverse(list);
			return J.o("list", r.page(list));
		});
		s.route("user/add_black", r -> {
			int uid = r.i("black_uid");
			other(r, "black_uid");
			if (uid == r.uid) throw new BackendServer.Fail(1, "不能拉黑自己");
			Store.set(st.blacks, r.uid).add(uid);
			Store.set(st.follows, uid).remove(r.uid);
			Store.set(st.follows, r.uid).remove(uid);
			if (r.i("live_uid") == r.uid) {
				Store.set(st.viewers, r.uid).remove(uid);
				Store.set(st.kicked, r.uid).add(uid);
			}
			return J.o();
		});
		s.route("user/del_black", r -> {
			Store.set(st.blacks, r.uid).remove(r.i("black_uid"));
			Store.set(st.kicked, r.uid).remove(r.i("black_uid"));
			return J.o();
		});
		s.route("user/is_black", r -> J.o("is_black", st.blacked(r.uid, r.i("black_uid")), "black", st.blacked(r.i("black_uid"), r.uid)));
		s.route("user/get_black", r -> {
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (int uid : Store.set(st.blacks, r.uid)) list.add(st.userView(st.user(uid), r.uid));
			return J.o("list", r.page(list));
		});

		// hide settings and the lists they change
		s.route("user/edit_user_alloc", this::editAlloc);
		hideList(s, "user/get_user_alloc_follow", "user/get_user_follow_follow", Store.HIDE_FOLLOW, Store.HIDE_FOLLOW_ALL);
		hideList(s, "user/get_user_alloc_dealing", "user/get_user_follow_dealing", Store.HIDE_GIFT, Store.HIDE_GIFT_ALL);
		hideList(s, "user/get_user_alloc_most", "user/get_user_follow_most", Store.HIDE_RANK, Store.HIDE_RANK_ALL);
		hideList(s, "user/get_user_alloc_room", "user/get_user_follow_room", Store.HIDE_ROOM, Store.HIDE_ROOM_ALL);

		// records
		s.route("user/get_dealing_list", r -> J.o("list", r.page(dealingList(r))));
		s.route("user/get_dealing_paster_list", r -> {
			List<JsonObject> list = new ArrayList<JsonObject>();
			boolean to = "to".equals(r.s("type"));
			int uid = r.has("uid") ? r.i("uid") : r.uid;
			for (JsonObject d : st.pasterDealings) {
				if ((to ? J.i(d, "to_uid") : J.i(d, "from_uid")) != uid || J.b(d, "deleted")) continue;
				JsonObject u = st.user(to ? J.i(d, "from_uid") : J.i(d, "to_uid"));
				list.add(J.o("id", J.i(d, "id"), "uid", J.i(u, "uid"), "avatar", J.s(u, "avatar"), "nickname", J.s(u, "nickname"),
						"paster_name", J.s(d, "paster_name"), "paster_number", J.i(d, "number"), "dateline", J.s(d, "dateline"),
						"paster_from_gold", J.i(d, "gold")));
			}
			Collections.reverse(list);
			return J.o("list", r.page(list));
		});
		s.route("user/get_rich_list", r -> {
			int uid = r.has("uid") ? r.i("uid") : r.uid;
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonObject d : st.dealings) {
				if (J.i(d, "to_uid") != uid) continue;
				JsonObject from = st.user(J.i(d, "from_uid"));
				String name = st.hidden(J.i(from, "uid"), Store.HIDE_GIFT, Store.HIDE_GIFT_ALL, uid) ? "神秘人" : J.s(from, "nickname");
				list.add(J.o("id", J.i(d, "id"), "text", name + " x" + J.i(d, "number") + " " + J.s(d, "gift_name"),
						"dateline", J.s(d, "dateline"), "credits", J.l(d, "credits")));
			}
			Collections.reverse(list);
			return J.o("list", r.page(list));
		});
		s.route("user/get_most_dealing_list", r -> J.o("list", st.topSenders(r.has("uid") ? r.i("uid") : r.uid, 0, Long.MAX_VALUE)));

		// charm exchange and cash withdrawal
		s.route("user/add_exchange", r -> {
			JsonObject rec;
			if (r.p.containsKey("alipay") || r.p.containsKey("rmb")) {
				long credits = (long) (r.d("rmb") * 100);
				if (credits <= 0) throw new BackendServer.Fail(1, "提现金额不正确");
				if (J.l(r.user, "credits") < credits) throw new BackendServer.Fail(1, "魅力值不足");
				r.user.addProperty("credits", J.l(r.user, "credits") - credits);
				rec = J.o("type", "cash", "alipay", r.s("alipay"), "name", r.s("name"), "rmb", r.s("rmb"), "credits", credits, "status", "pending");
			} else if (r.p.containsKey("bonus")) {
				// interaction bonus (yuan) to gold at the preload's exchange_bonus rate
				long bonus = r.i("bonus");
				if (bonus <= 0 || J.l(r.user, "bonus_rmb") < bonus) throw new BackendServer.Fail(1, "红包余额不足");
				long gold = bonus * J.l(J.obj(st.seed, "preload"), "exchange_bonus");
				r.user.addProperty("bonus_rmb", J.l(r.user, "bonus_rmb") - bonus);
				r.user.addProperty("gold", J.l(r.user, "gold") + gold);
				rec = J.o("type", "bonus", "bonus", bonus, "gold", gold, "text", bonus + "元 -> " + gold + " gold");
			} else {
				JsonObject item = null;
				for (JsonElement e : J.arr(J.obj(st.seed, "preload"), "exchange")) {
					if (J.i(e.getAsJsonObject(), "id") == r.i("id")) item = e.getAsJsonObject();
				}
				if (item == null) throw new BackendServer.Fail(1, "兑换项不存在");
				if (J.l(r.user, "credits") < J.l(item, "credits")) throw new BackendServer.Fail(1, "魅力值不足");
				r.user.addProperty("credits", J.l(r.user, "credits") - J.l(item, "credits"));
				r.user.addProperty("gold", J.l(r.user, "gold") + J.l(item, "gold"));
				rec = J.o("type", "credits", "credits", J.l(item, "credits"), "gold", J.l(item, "gold"), "text", J.s(item, "text"));
			}
			rec.addProperty("id", st.id());
			rec.addProperty("uid", r.uid);
			rec.addProperty("dateline", Store.now());
			st.exchanges.add(rec);
			return J.o("self", st.selfView(r.user), "msg", "兑换成功");
		});
		s.route("user/get_exchange", r -> {
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonObject e : st.exchanges) {
				if (J.i(e, "uid") == r.uid && (!r.has("type") || r.s("type").equals(J.s(e, "type")))) list.add(e);
			}
			Collections.reverse(list);
			return J.o("list", r.page(list));
		});

		// certification (real name; the Alipay one is a plain stand-in that records the call)
		s.route("user/add_certification", this::certify);
		s.route("user/edit_certification", this::certify);
		s.route("user/alipay_cert_sign", r -> J.o("sign", "stub-alipay-cert-" + r.uid));
		s.route("user/alipay_certification", r -> {
			r.user.add("alipay_certification", J.o("auth_code", r.s("auth_code"), "user_id", r.s("user_id")));
			return self(r);
		});

		// guardians
		s.route("user/get_guardian", r -> {
			int anchor = r.has("uid") ? r.i("uid") : r.uid;
			JsonObject g = st.guardians.get(anchor);
			if (g != null && J.l(g, "until") < System.currentTimeMillis()) {
				st.guardians.remove(anchor);
				g = null;
			}
			JsonObject info = J.o("gold", 1000, "buy", g != null && J.i(g, "uid") == r.uid ? 1 : 0, "url", st.base + "/h5/guardian",
					"countdown", g == null ? 0 : (J.l(g, "until") - System.currentTimeMillis()) / 1000,
					"alloc_list", J.a(Arrays.asList(J.o("image", st.base + "/files/seed/guard1.png", "text", "Badge"),
							J.o("image", st.base + "/files/seed/guard2.png", "text", "Entrance"),
							J.o("image", st.base + "/files/seed/guard3.png", "text", "Protection"))));
			if (g != null) {
				JsonObject u = st.user(J.i(g, "uid"));
				info.addProperty("uid", J.i(u, "uid"));
				info.addProperty("avatar", J.s(u, "avatar"));
				info.addProperty("nickname", J.s(u, "nickname"));
				info.add("user", st.userView(u, r.uid));
			}
			return J.o("info", info);
		});
		s.route("user/add_guardian", r -> {
			int anchor = r.i("to_uid");
			other(r, "to_uid");
			long gold = Math.max(1000, r.l("gold"));
			JsonObject g = st.guardians.get(anchor);
			if (g != null && J.i(g, "uid") != r.uid && J.l(g, "until") > System.currentTimeMillis() && gold <= J.l(g, "gold")) {
				throw new BackendServer.Fail(1, "出价需高于当前守护");
			}
			if (st.blacked(anchor, r.uid)) throw new BackendServer.Fail(1, "对方已将你拉黑");
			st.spend(r.user, gold);
			JsonObject to = st.user(anchor);
			to.addProperty("credits", J.l(to, "credits") + gold);
			st.guardians.put(anchor, J.o("uid", r.uid, "gold", gold, "until", System.currentTimeMillis() + 30L * 86400000L));
			return J.o("self", st.selfView(r.user), "info", st.guardianSimple(anchor));
		});

		// cars
		s.route("user/add_car", r -> {
			JsonObject price = null;
			JsonObject car = null;
			for (JsonElement e : st.seed.getAsJsonArray("cars")) {
				for (JsonElement p : J.arr(e.getAsJsonObject(), "pricelist")) {
					boolean byCar = J.i(e.getAsJsonObject(), "id") == r.i("id") && price == null;
					if (J.i(p.getAsJsonObject(), "id") == r.i("id") || byCar) {
						price = p.getAsJsonObject();
						car = e.getAsJsonObject();
					}
				}
			}
			if (price == null) throw new BackendServer.Fail(1, "座驾不存在");
			st.spend(r.user, J.l(price, "gold"));
			List<JsonObject> cars = carList(r.uid);
			long until = System.currentTimeMillis() + 86400000L * Math.max(1, J.i(price, "days"));
			cars.add(J.o("id", st.id(), "car_id", J.i(car, "id"), "car", J.copy(car), "car_use", cars.isEmpty(), "until", until,
					"car_expire", false, "car_off", new SimpleDateFormat("yyyy-MM-dd").format(new Date(until))));
			return self(r);
		});
		s.route("user/get_car", r -> J.o("list", carList(r.uid)));
		s.route("user/use_car", r -> {
			for (JsonObject c : carList(r.uid)) {
				boolean mine = J.i(c, "id") == r.i("id") || J.i(c, "car_id") == r.i("id");
				c.addProperty("car_use", mine ? r.b("use") : J.b(c, "car_use") && !r.b("use"));
			}
			return J.o("list", carList(r.uid));
		});
	}

	private JsonObject signup(Req r) {
		String mobile = r.s("mobile");
		String oauth = r.has("qq") ? "qq" : r.has("weixin") ? "weixin" : r.has("weibo") ? "weibo" : null;
		if (!mobile.isEmpty()) {
			if (st.userByMobile(mobile) != null || st.userByMobile(r.s("username")) != null) throw new BackendServer.Fail(1, "该手机号已注册");
			boolean verified = r.has("code") ? st.smsMatches(mobile, r.s("code")) : st.smsChecked.contains(mobile);
			if (!verified && oauth == null) throw new BackendServer.Fail(1, "验证码错误");
		} else if (oauth == null && r.has("password")) {
			throw new BackendServer.Fail(1, "请输入手机号");
		}
		if (r.has("password") && r.s("password").length() < 6) throw new BackendServer.Fail(1, "密码至少6位");
		JsonObject u = J.o("username", r.has("username") ? r.s("username") : mobile, "mobile", mobile, "password", r.s("password"),
				"nickname", r.s("nickname"), "gender", r.i("gender"), "age", r.i("age"), "hobby", r.s("hobby"),
				"parent_uid", r.s("parent_uid"), "qq", r.s(r.has("qq2") ? "qq2" : "qq"), "weixin", r.s(r.has("weixin2") ? "weixin2" : "weixin"),
				"weibo", r.s("weibo"), "channel_id", r.s("channel_id"), "udid", r.s("udid"));
		if (r.has("avatar")) u.addProperty("avatar", r.s("avatar"));
		if (r.has("fs")) u.addProperty("avatar", r.s("fs"));
		st.addUser(u);
		located(u, r);
		st.smsChecked.remove(mobile);
		st.signIn(u);
		return J.o("self", st.selfView(u));
	}

	/** An open-platform login: the account bound to that openid, or ret 1 (the app then registers). */
	private JsonObject oauthLogin(Req r, String kind) {
		String openid = r.has("openid") ? r.s("openid") : r.s(kind);
		for (JsonObject u : st.users.values()) {
			if (!openid.isEmpty() && openid.equals(J.s(u, kind))) {
				located(u, r);
				st.signIn(u);
				return J.o("self", st.selfView(u));
			}
		}
		throw new BackendServer.Fail(1, "请先注册");
	}

	private static void located(JsonObject u, Req r) {
		if (r.d("lat") != 0 || r.d("lng") != 0) {
			u.addProperty("lat", r.d("lat"));
			u.addProperty("lng", r.d("lng"));
		}
	}

	private JsonObject parent(Req r, String key) {
		if (r.has("parent_uid") && st.user(r.i("parent_uid")) == null) throw new BackendServer.Fail(1, "推荐人不存在");
		if (r.i("parent_uid") == r.uid) throw new BackendServer.Fail(1, "不能填写自己");
		if ("family_parent_uid".equals(key)) {
			J.obj(r.user, "family").addProperty("parent_uid", r.s("parent_uid"));
		} else {
			r.user.addProperty(key, r.s("parent_uid"));
		}
		return J.o();
	}

	/** The live-room user card actions: 1 ban chat, 2 kick, 3 blacklist, 4 make manager, 5 manager list. */
	private List<JsonObject> buttons(int viewer, int uid, int liveUid) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		if (liveUid == 0 || viewer == uid) return out;
		boolean anchor = viewer == liveUid;
		if (anchor || Store.set(st.managers, liveUid).contains(viewer)) {
			out.add(J.o("type", 1, "text", "禁言"));
			out.add(J.o("type", 2, "text", "踢出"));
		}
		if (anchor) {
			out.add(J.o("type", 3, "text", "拉黑"));
			out.add(J.o("type", 4, "text", "设为管理"));
			out.add(J.o("type", 5, "text", "管理列表"));
		}
		return out;
	}

	private List<JsonObject> visitors(int uid, int viewer) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		Map<Integer, Long> m = st.visits.get(uid);
		if (m == null) return out;
		for (Map.Entry<Integer, Long> e : m.entrySet()) {
			JsonObject v = st.userView(st.user(e.getKey()), viewer);
			v.addProperty("dateline", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(e.getValue())));
			out.add(v);
		}
		Collections.reverse(out);
		return out;
	}

	/** Users by keyword, gender, age and distance, nearest first. */
	private List<JsonObject> search(Req r) {
		final JsonObject me = r.user;
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject u : st.users.values()) {
			int uid = J.i(u, "uid");
			if (uid == r.uid || st.blacked(uid, r.uid)) continue;
			String kw = r.s("keyword");
			if (!kw.isEmpty() && !J.s(u, "nickname").toLowerCase().contains(kw.toLowerCase()) && !String.valueOf(uid).equals(kw)) continue;
			if (r.i("gender") > 0 && J.i(u, "gender") != r.i("gender")) continue;
			if (r.i("age_to") > 0 && (J.i(u, "age") < r.i("age_from") || J.i(u, "age") > r.i("age_to"))) continue;
			out.add(st.userView(u, r.uid));
		}
		Collections.sort(out, new Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject a, JsonObject b) {
				return Double.compare(km(me, a), km(me, b));
			}
		});
		return out;
	}

	private double km(JsonObject me, JsonObject view) {
		String d = st.distance(me, st.user(J.i(view, "uid")));
		return d.isEmpty() ? Double.MAX_VALUE : Double.parseDouble(d.replace("km", ""));
	}

	private int follow(Req r, int uid) {
		JsonObject u = other(r, "follow_uid");
		if (uid == r.uid) throw new BackendServer.Fail(1, "不能关注自己");
		if (st.blacked(uid, r.uid)) throw new BackendServer.Fail(1, "对方已将你拉黑");
		if (Store.set(st.follows, r.uid).add(uid)) {
			JsonObject room = st.rooms.get(uid);
			if (room != null && J.b(room, "is_live")) room.addProperty("follows", J.i(room, "follows") + 1);
		}
		return st.followStatus(r.uid, J.i(u, "uid"));
	}

	private JsonObject followInfo(int uid, int viewer, int owner) {
		JsonObject v = st.userView(st.user(uid), viewer);
		v.addProperty("is_hide", st.hide(owner, Store.HIDE_FOLLOW).contains(uid));
		JsonObject room = st.rooms.get(uid);
		v.add("live", room != null && J.b(room, "is_live") ? st.liveView(room, viewer) : null);
		return v;
	}

	/** Whom uid follows. Others don't see the ones uid hides, nor any when uid hides them all. */
	private JsonObject followList(Req r, int uid) {
		boolean own = uid == r.uid;
		boolean hideAll = st.hide(uid, Store.HIDE_FOLLOW_ALL).contains(0);
		List<JsonObject> list = new ArrayList<JsonObject>();
		if (own || !hideAll) {
			for (int f : Store.set(st.follows, uid)) {
				if (!own && st.hide(uid, Store.HIDE_FOLLOW).contains(f)) continue;
				list.add(followInfo(f, r.uid, uid));
			}
		}
		Collections.reverse(list);
		return J.o("list", r.page(list), "follow_status", st.followStatus(r.uid, uid), "alloc_follow", own && hideAll,
				"hide", !own && hideAll);
	}

	private JsonObject editAlloc(Req r) {
		int set = r.i("set");
		List<Integer> related = new ArrayList<Integer>();
		int type = r.i("type");
		if (r.has("rank_tag_id")) {
			type = Store.HIDE_RANK_ALL;
			related.add(0);
		} else if (r.has("related_ids")) {
			// deleting gift (18) or sticker (19) records by id
			for (String id : r.s("related_ids").split(",")) {
				if (id.trim().isEmpty()) continue;
				for (JsonObject d : type == 19 ? st.pasterDealings : st.dealings) {
					if (J.i(d, "id") == Integer.parseInt(id.trim()) && (J.i(d, "from_uid") == r.uid || J.i(d, "to_uid") == r.uid)) {
						d.addProperty("deleted", set == 1);
					}
				}
			}
			return J.o("user", st.selfView(r.user));
		} else {
			related.add(r.i("related_id"));
		}
		for (int id : related) {
			if (id != 0 && st.user(id) == null) throw new BackendServer.Fail(1, "用户不存在");
			if (set == 1) st.hide(r.uid, type).add(id);
			else st.hide(r.uid, type).remove(id);
		}
		int first = related.get(0);
		return J.o("user", first == 0 ? st.selfView(r.user) : st.userView(st.user(first), r.uid));
	}

	private void hideList(BackendServer s, String hiddenPath, String candidatesPath, final int type, final int allType) {
		s.route(hiddenPath, r -> {
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (int uid : st.hide(r.uid, type)) {
				JsonObject v = st.userView(st.user(uid), r.uid);
				v.addProperty("is_hide", true);
				list.add(v);
			}
			boolean all = st.hide(r.uid, allType).contains(0);
			return J.o("list", list, "alloc_all", all, "alloc_follow", all);
		});
		s.route(candidatesPath, r -> {
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (int uid : Store.set(st.follows, r.uid)) {
				JsonObject v = st.userView(st.user(uid), r.uid);
				v.addProperty("is_hide", st.hide(r.uid, type).contains(uid));
				list.add(v);
			}
			boolean all = st.hide(r.uid, allType).contains(0);
			return J.o("list", list, "alloc_all", all, "alloc_follow", all);
		});
	}

	/** Gifts sent ("from") or received ("to"); a sender who hides its gifts shows as anonymous. */
	private List<JsonObject> dealingList(Req r) {
		boolean to = "to".equals(r.s("type"));
		int uid = r.has("uid") ? r.i("uid") : r.uid;
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject d : st.dealings) {
			if ((to ? J.i(d, "to_uid") : J.i(d, "from_uid")) != uid || J.b(d, "deleted")) continue;
			JsonObject u = st.user(to ? J.i(d, "from_uid") : J.i(d, "to_uid"));
			boolean anonymous = to && st.hidden(J.i(u, "uid"), Store.HIDE_GIFT, Store.HIDE_GIFT_ALL, uid);
			list.add(J.o("id", J.i(d, "id"), "uid", anonymous ? 0 : J.i(u, "uid"), "nickname", anonymous ? "神秘人" : J.s(u, "nickname"),
					"avatar", anonymous ? "" : J.s(u, "avatar"), "gift_id", J.i(d, "gift_id"), "gift_name", J.s(d, "gift_name"),
					"gift_image", J.s(d, "gift_image"), "gift_number", J.i(d, "number"), "gift_from_gold", J.l(d, "gold"),
					"gift_to_gold", J.l(d, "to_gold"), "gift_to_credits", J.l(d, "credits"), "magic", 0, "dateline", J.s(d, "dateline"),
					"value", to ? J.l(d, "credits") : J.l(d, "gold"), "detailAble", !anonymous));
		}
		Collections.reverse(list);
		return list;
	}

	/** The seed's "free_gold" rule: once a day, its gold to a user whose gold and free gold are under "below"; 0 otherwise. */
	private long freeGold(JsonObject u) {
		JsonObject rule = J.obj(st.seed, "free_gold");
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		if (today.equals(J.s(u, "free_gold_day")) || J.l(u, "gold") + J.l(u, "free_gold") >= J.l(rule, "below")) return 0;
		u.addProperty("free_gold_day", today);
		u.addProperty("free_gold", J.l(u, "free_gold") + J.l(rule, "gold"));
		return J.l(rule, "gold");
	}

	/** Stores a real-name certification, under review (status 1; 20 is certified, 21 refused, as the seed may set). */
	private JsonObject certify(Req r) {
		if (r.s("name").isEmpty() || !r.s("idcard").matches("\\d{17}[\\dXx]")) throw new BackendServer.Fail(1, "请填写正确的姓名和身份证号");
		if (r.has("mobile") && !st.smsMatches(r.s("mobile"), r.s("code"))) throw new BackendServer.Fail(1, "验证码错误");
		r.user.add("certification", J.o("name", r.s("name"), "idcard", r.s("idcard"), "mobile", r.s("mobile"), "type", r.i("type"),
				"dateline", Store.now()));
		J.obj(r.user, "authenticate").addProperty("status", 1);
		return self(r);
	}

	private List<JsonObject> imageList(int uid) {
		List<JsonObject> list = st.images.get(uid);
		if (list == null) {
			list = new ArrayList<JsonObject>();
			st.images.put(uid, list);
		}
		return list;
	}

	private JsonArray images(int uid) {
		return J.a(imageList(uid));
	}

	private JsonObject image(Req r) {
		for (JsonObject img : imageList(r.uid)) if (J.i(img, "id") == r.i("id")) return img;
		throw new BackendServer.Fail(1, "图片不存在");
	}

	private static void avatar(JsonObject u, String url) {
		u.addProperty("avatar", url);
		u.addProperty("avatar_original", url);
	}

	private JsonObject imagesReply(Req r) {
		return J.o("list", images(r.uid), "gold", 0, "self", st.selfView(r.user), "avatar", J.s(r.user, "avatar"),
				"thumbnail", J.s(r.user, "avatar"));
	}

	private List<JsonObject> carList(int uid) {
		List<JsonObject> list = st.userCars.get(uid);
		if (list == null) {
			list = new ArrayList<JsonObject>();
			st.userCars.put(uid, list);
		}
		for (JsonObject c : list) c.addProperty("car_expire", J.l(c, "until") < System.currentTimeMillis());
		return list;
	}
}
