/*
 * Part of the stand-in for the app's own backend server (stubs/server): preload, version, word and
 * asset lists, short videos and circle posts, ranks, home lists, families, cars, payment orders
 * (always created unpaid), plugins, uploads, reports, feedback and logs; plus plain stand-ins for
 * the OAuth user-info servers and the short-video licence server (which always refuses).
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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ContentRoutes {

	private final Store st;

	ContentRoutes(Store st) {
		this.st = st;
	}

	void register(BackendServer s) {
		s.openRoute("preload", r -> preload());
		s.openRoute("version", r -> J.o("version", st.seed.get("version")));
		s.openRoute("badword", r -> J.o("list", st.seedList("badwords"), "ver", J.i(J.obj(st.seed, "preload"), "badword_ver")));
		s.openRoute("asset", r -> J.o("list", st.seedList("assets")));
		for (String path : new String[]{"log/install", "log/live_node", "log/android"}) {
			s.openRoute(path, r -> {
				JsonObject log = J.o("path", r.path, "uid", r.uid, "dateline", Store.now());
				for (Map.Entry<String, String> e : r.p.entrySet()) log.addProperty(e.getKey(), e.getValue());
				log.remove("token");
				st.logs.add(log);
				return J.o();
			});
		}

		// short videos
		s.route("video/list", r -> {
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonObject v : st.videos.values()) if (!st.blacked(J.i(v, "uid"), r.uid)) list.add(st.videoView(v, r.uid));
			Collections.reverse(list);
			return J.o("bar", st.seedList("banners"), "list", r.page(list), "dateline_scope", r.s("dateline_scope"));
		});
		s.route("video/play", r -> {
			JsonObject v = st.video(r.i("id"));
			v.addProperty("views", J.i(v, "views") + 1);
			JsonObject room = st.rooms.get(J.i(v, "uid"));
			return J.o("self", st.selfView(r.user), "info", st.videoView(v, r.uid),
					"live", room != null && J.b(room, "is_live") ? st.liveView(room, r.uid) : null, "follow", st.follows(r.uid, J.i(v, "uid")),
					"gift", st.giftList(), "tag_gift", st.seedList("tag_gift"), "recharge", st.seedList("recharge"));
		});
		s.route("video/add", r -> {
			if (!r.has("url")) throw new BackendServer.Fail(1, "视频地址为空");
			JsonObject v = J.o("title", r.s("title"), "url", r.s("url"), "cover", r.s("cover"), "type", r.i("type"), "duration", r.l("duration"),
					"size", r.d("size"), "height", r.i("height"), "width", r.i("width"), "persistent_id", r.s("persistent_id"));
			st.addVideo(v, r.uid);
			return J.o("self", st.selfView(r.user), "info", st.videoView(v, r.uid));
		});
		s.route("video/del", r -> {
			JsonObject v = st.video(r.i("id"));
			if (J.i(v, "uid") != r.uid) throw new BackendServer.Fail(1, "没有权限");
			st.videos.remove(J.i(v, "id"));
			st.quans.remove(J.i(v, "quan_id"));
			return J.o();
		});
		s.route("video/record", r -> J.o("paster", st.stickerList(r.uid)));
		s.route("video/share", r -> {
			JsonObject v = st.video(r.i("video_id"));
			v.addProperty("shares", J.i(v, "shares") + 1);
			return J.o("self", st.selfView(r.user));
		});
		s.route("video/report", this::report);

		// circle posts, their comments and praises
		s.route("quan/get_list", r -> {
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonObject q : st.quans.values()) {
				if (r.has("uid") && J.i(q, "uid") != r.i("uid")) continue;
				if (r.i("type") == 1 && J.i(q, "quan_type") == 0) continue;
				list.add(st.quanView(q, r.uid));
			}
			Collections.reverse(list);
			return J.o("list", r.page(list));
		});
		s.route("quan/get_follow", r -> {
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonObject q : st.quans.values()) {
				if (st.follows(r.uid, J.i(q, "uid")) || J.i(q, "uid") == r.uid) list.add(st.quanView(q, r.uid));
			}
			Collections.reverse(list);
			return J.o("list", r.page(list), "dateline_scope", r.s("dateline_scope"));
		});
		s.route("quan/add", r -> {
			if (!r.has("text") && !r.has("fs") && r.files.isEmpty()) throw new BackendServer.Fail(1, "内容为空");
			List<String> imgs = new ArrayList<String>(r.files);
			for (String f : r.s("fs").split(",")) if (!f.trim().isEmpty()) imgs.add(f.trim());
			JsonObject q = J.o("id", st.id(), "uid", r.uid, "quan_type", 0, "text", r.s("text"), "location", r.s("location"),
					"images", imgs, "dateline", Store.now());
			st.quans.put(J.i(q, "id"), q);
			return J.o("info", st.quanView(q, r.uid));
		});
		s.route("quan/del", r -> {
			JsonObject q = st.quan(r.i("id"));
			if (J.i(q, "uid") != r.uid) throw new BackendServer.Fail(1, "没有权限");
			st.quans.remove(J.i(q, "id"));
			return J.o();
		});
		s.route("quan/get_info", r -> J.o("info", st.quanView(st.quan(r.i("id")), r.uid)));
		s.route("quan/get_imploded", r -> {
			JsonObject q = st.quan(r.i("id"));
			return J.o("info", st.quanView(q, r.uid), "comment", comments(J.i(q, "id"), r.uid), "praise", praises(J.i(q, "id"), r.uid));
		});
		s.route("quan/add_comment", r -> {
			JsonObject q = st.quan(r.i("quan_id"));
			if (r.s("text").trim().isEmpty()) throw new BackendServer.Fail(1, "评论内容为空");
			if (st.blacked(J.i(q, "uid"), r.uid)) throw new BackendServer.Fail(1, "对方已将你拉黑");
			JsonObject c = J.o("id", st.id(), "quan_id", J.i(q, "id"), "uid", r.uid, "reply_uid", r.i("reply_uid"), "text", r.s("text"),
					"dateline", Store.now());
			st.comments.put(J.i(c, "id"), c);
			return J.o("info", st.commentView(c, r.uid));
		});
		s.route("quan/get_comment", r -> J.o("list", comments(r.i("quan_id"), r.uid)));
		s.route("quan/del_comment", r -> {
			JsonObject c = st.comments.get(r.i("id"));
			if (c == null) throw new BackendServer.Fail(1, "评论不存在");
			if (J.i(c, "uid") != r.uid && J.i(st.quan(J.i(c, "quan_id")), "uid") != r.uid) throw new BackendServer.Fail(1, "没有权限");
			st.comments.remove(J.i(c, "id"));
			return J.o();
		});
		s.route("quan/add_praise", r -> {
			st.quan(r.i("quan_id"));
			if (st.praisesOf(r.i("quan_id")).containsKey(r.uid)) throw new BackendServer.Fail(1, "已经赞过了");
			st.praisesOf(r.i("quan_id")).put(r.uid, System.currentTimeMillis());
			return J.o("praises", st.praisesOf(r.i("quan_id")).size());
		});
		s.route("quan/del_praise", r -> {
			st.praisesOf(r.i("quan_id")).remove(r.uid);
			return J.o("praises", st.praisesOf(r.i("quan_id")).size());
		});
		s.route("quan/get_praise", r -> J.o("list", praises(r.i("quan_id"), r.uid)));
		s.route("quan/report", this::report);
		s.route("user/report", this::report);

		// ranks
		s.route("rank/get_tag", r -> J.o("list", st.seedList("rank_tags")));
		s.route("rank/get_tag2", r -> J.o("list", st.seedList("rank_tags")));
		s.route("rank/get_most_dealing_tag", r -> J.o("list", st.seedList("most_dealing_tags")));
		// a tag names its period and its previous one (last_tag_id, a tag of the seed's "rank_last_tags"),
		// answered when that period has records
		s.route("rank/get_list", r -> {
			JsonObject tag = rankTag(r.i("tag_id"));
			JsonObject last = tag("rank_last_tags", J.i(tag, "last_tag_id"));
			return withLast(tag, rank(r, tag), last == null ? new ArrayList<JsonObject>() : rank(r, last));
		});
		s.route("rank/all", r -> J.o("gold", rank(r, false, 0), "credits", rank(r, true, 0)));
		s.route("rank/get_most_dealing_list", r -> {
			int anchor = r.i("live_uid");
			JsonObject tag = J.o("id", r.i("tag_id"), "unit", "gold", "playerId", anchor, "last_rank_name", "", "last_tag_id", 0,
					"key_follow", new JsonArray());
			JsonObject named = tag("most_dealing_tags", r.i("tag_id"));
			if (named != null && named.has("last_tag_id")) {
				tag.add("last_tag_id", named.get("last_tag_id"));
				tag.add("last_rank_name", named.get("last_rank_name"));
			}
			return withLast(tag, defenders(anchor, r.i("tag_id")), defenders(anchor, J.i(tag, "last_tag_id")));
		});

		// home lists
		s.route("home/get_tag", r -> J.o("list", st.seedList("home_tags")));
		s.route("home/get_single", r -> home(r));
		s.route("home/get_multi", r -> home(r));
		s.route("home/add_follow", r -> {
			for (String id : r.s("follow_uids").split(",")) {
				int uid = id.trim().isEmpty() ? 0 : Integer.parseInt(id.trim());
				if (st.user(uid) != null && uid != r.uid && !st.blacked(uid, r.uid)) Store.set(st.follows, r.uid).add(uid);
			}
			return home(r);
		});

		// families
		s.route("family/get_tag", r -> J.o("list", st.seedList("family_tags")));
		s.route("family/get_site", r -> J.o("list", r.page(families(r)), "bar", st.seedList("banners")));
		s.route("user/get_family_list", r -> J.o("list", r.page(families(r))));
		s.route("family/get_person", r -> {
			JsonObject f = family(r.i("uid"));
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonElement m : J.arr(f, "members")) {
				JsonObject room = st.rooms.get(m.getAsInt());
				if (room != null && J.b(room, "is_live")) list.add(st.liveView(room, r.uid));
			}
			return J.o("list", list, "bar", st.seedList("banners"));
		});
		s.route("user/get_family", r -> J.o("info", familyView(family(r.i("uid")), r.uid), "tag", st.seedList("family_tags")));
		s.route("user/add_family", r -> {
			if (r.s("name").trim().isEmpty()) throw new BackendServer.Fail(1, "请输入家族名称");
			if (st.families.containsKey(r.uid)) throw new BackendServer.Fail(1, "你已创建家族");
			JsonObject f = J.o("uid", r.uid, "name", r.s("name"), "slogan", r.s("slogan"), "notice", r.s("notice"), "avatar", r.s("fs"),
					"mobile", r.s("mobile"), "bank_name", r.s("bank_name"), "bank_branch", r.s("bank_branch"), "bank_card", r.s("bank_card"),
					"template", 1, "members", J.a(Collections.singletonList(r.uid)), "applies", new JsonArray(), "invites", new JsonArray());
			st.families.put(r.uid, f);
			Store.joinFamily(r.user, f, true);
			return J.o("info", J.obj(r.user, "family"));
		});
		s.route("user/edit_family", r -> {
			JsonObject f = family(r.uid);
			for (String k : new String[]{"name", "slogan", "notice", "mobile", "bank_card"}) if (r.has(k)) f.addProperty(k, r.s(k));
			if (r.has("fs")) f.addProperty("avatar", r.s("fs"));
			Store.joinFamily(r.user, f, true);
			return J.o("info", J.obj(r.user, "family"));
		});
		s.route("user/add_family_apply", r -> {
			JsonObject f = family(r.i("family_uid"));
			f.getAsJsonArray("applies").add(J.o("uid", r.uid, "reason", r.s("reason"), "dateline", Store.now()));
			return J.o();
		});
		s.route("user/agree_family_apply", r -> {
			JsonObject f = family(r.uid);
			JsonObject u = st.user(r.i("uid"));
			if (u == null || !removeEntry(f.getAsJsonArray("applies"), r.i("uid"))) throw new BackendServer.Fail(1, "申请不存在");
			f.getAsJsonArray("members").add(r.i("uid"));
			Store.joinFamily(u, f, false);
			return J.o();
		});
		s.route("user/add_family_invite", r -> {
			JsonObject f = family(r.uid);
			if (st.user(r.i("uid")) == null) throw new BackendServer.Fail(1, "用户不存在");
			JsonObject inv = J.o("id", st.id(), "uid", r.i("uid"), "family_uid", r.uid, "name", J.s(f, "name"), "reason", r.s("reason"),
					"dateline", Store.now());
			f.getAsJsonArray("invites").add(inv);
			return J.o("info", inv);
		});
		s.route("user/get_family_invite", r -> {
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonObject f : st.families.values()) {
				for (JsonElement e : J.arr(f, "invites")) if (J.i(e.getAsJsonObject(), "uid") == r.uid) list.add(e.getAsJsonObject());
			}
			return J.o("list", r.page(list), "successful_msg", "");
		});
		s.route("user/agree_family_invite", r -> {
			JsonObject f = family(r.i("family_uid"));
			if (!removeEntry(f.getAsJsonArray("invites"), r.uid)) throw new BackendServer.Fail(1, "邀请不存在");
			f.getAsJsonArray("members").add(r.uid);
			Store.joinFamily(r.user, f, false);
			return J.o();
		});
		s.route("plugin/family_prompt", r -> J.o("prompt", st.seedList("family_prompt")));

		// cars
		s.route("car/get_list", r -> J.o("list", st.seedList("cars")));
		s.route("car/get_info", r -> {
			for (JsonElement e : st.seedList("cars")) if (J.i(e.getAsJsonObject(), "id") == r.i("id")) return J.o("info", e);
			throw new BackendServer.Fail(1, "座驾不存在");
		});

		// payments: orders are created unpaid; nothing here marks them paid
		s.route("pay/recharge", r -> J.o("self", st.selfView(r.user), "list", st.seedList("recharge"), "gold", J.l(r.user, "gold")));
		s.route("pay/orders", r -> J.o("ali", aliOrder(st.newOrder(r.user, "gold", recharge(r.i("id"))))));
		s.route("pay/orders_vip", r -> J.o("ali", aliOrder(st.newOrder(r.user, "vip", vip(r.i("id"))))));
		s.route("pay/orders_weixin", r -> J.o("weixin", wxOrder(st.newOrder(r.user, "gold", recharge(r.i("id"))))));
		s.route("pay/orders_weixin_vip", r -> J.o("weixin", wxOrder(st.newOrder(r.user, "vip", vip(r.i("id"))))));
		s.route("pay/wostore_vip", r -> {
			JsonObject o = st.newOrder(r.user, "vip", vip(1));
			return J.o("order_id", J.s(o, "order_id"), "status", J.s(o, "status"));
		});
		s.route("pay/get_orders", r -> {
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonObject o : st.orders.values()) if (J.i(o, "uid") == r.uid) list.add(o);
			Collections.reverse(list);
			return J.o("list", r.page(list));
		});
		s.route("pay/try_vip", r -> {
			if (J.b(r.user, "vip_tried")) throw new BackendServer.Fail(1, "你已试用过VIP");
			r.user.addProperty("vip_tried", true);
			J.obj(r.user, "ico").addProperty("vip", true);
			r.user.addProperty("vip_off", new SimpleDateFormat("yyyy-MM-dd").format(
					new Date(System.currentTimeMillis() + 86400000L)));
			return J.o("self", st.selfView(r.user));
		});

		// plugins (upload signatures for the upload stand-ins)
		s.route("plugin/qcloud", r -> J.o("buctetName", J.s(J.obj(st.seed, "qcloud"), "buctetName"), "authorization", "stub-sign-" + st.hex(8),
				"upload_url", st.base + "/upload"));
		s.route("plugin/chinanet_center", r -> {
			String token = "stub-upload-" + st.hex(8);
			st.uploadTokens.add(token);
			return J.o("upload_token", token, "upload_url", st.base + "/file/upload");
		});
		// the short-video upload server (com.pridelix.wcs): a raw body, under an upload token (Authorization header)
		s.openRoute("file/upload", r -> {
			if (!st.uploadTokens.contains(r.headers.get("authorization"))) throw new BackendServer.Fail(1, "upload token refused");
			if (r.files.isEmpty()) throw new BackendServer.Fail(1, "没有文件");
			return J.o("url", r.files.get(0));
		});
		s.route("plugin/bank", r -> J.o("list", J.a(Arrays.asList("Bank of China", "ICBC", "China Construction Bank"))));

		// uploads: multipart parts or a raw body; the files are served back under /files/
		String[] uploads = {"upload", "msg/upload", "user/edit_theme_user", "active/upload_image", "active/upload_voice", "active/upload_report",
				"qun/add_image", "qun/upload_avatar", "feedback/upload_image", "user/upload_report"};
		for (String path : uploads) {
			s.route(path, r -> {
				if (r.files.isEmpty()) throw new BackendServer.Fail(1, "没有文件");
				return J.o("url", r.files.get(0), "file", r.files.get(0), "fs", join(r.files), "list", r.files);
			});
		}
		s.route("msg/check", r -> J.o());
		s.route("group/edit_image", r -> {
			st.logs.add(J.o("path", r.path, "uid", r.uid, "id", r.i("id"), "fs", r.s("fs")));
			return J.o();
		});
		s.route("feedback/add", r -> {
			if (r.s("text").trim().isEmpty() && !r.has("content")) throw new BackendServer.Fail(1, "请输入反馈内容");
			st.feedbacks.add(J.o("id", st.id(), "uid", r.uid, "text", r.has("text") ? r.s("text") : r.s("content"), "contact", r.s("contact"),
					"fs", r.s("fs"), "dateline", Store.now()));
			return J.o();
		});

		// other servers, as plain stand-ins under the same port
		s.openRoute("oauth2.0/me", r -> new BackendServer.Raw("text/plain",
				"callback( {\"client_id\":\"stub\",\"openid\":\"qq-openid-" + r.s("access_token") + "\",\"unionid\":\"qq-union-"
						+ r.s("access_token") + "\"} );"));
		// Weibo's real users/show.json needs a valid access_token and returns the stored profile
		// of that account. This stub ignores any token and makes up the screen name, avatar and
		// gender from the uid text alone.
		s.openRoute("2/users/show.json", r -> J.o("ret", 0, "id", r.s("uid"), "idstr", r.s("uid"), "screen_name", "weibo" + r.s("uid"),
				"profile_image_url", st.base + "/files/seed/weibo.png", "gender", "m"));
		// WeChat's real sns/oauth2/access_token checks the code together with the app id and
		// secret, and it rejects an unknown or already used code. This stub accepts any code, even
		// an empty one. Each token, openid and unionid it returns is just the code text behind a
		// fixed prefix.
		s.openRoute("sns/oauth2/access_token", r -> J.o("ret", 0, "access_token", "wx-at-" + r.s("code"), "expires_in", 7200,
				"refresh_token", "wx-rt-" + r.s("code"), "openid", "wx-openid-" + r.s("code"), "scope", "snsapi_userinfo",
				"unionid", "wx-union-" + r.s("code")));
		// WeChat's real sns/userinfo looks the user up by access token and openid and refuses a
		// bad token. This stub ignores the token and builds the nickname and unionid from the
		// openid text it is given.
		s.openRoute("sns/userinfo", r -> J.o("ret", 0, "openid", r.s("openid"), "nickname", "wechat-" + r.s("openid"), "sex", 1,
				"headimgurl", st.base + "/files/seed/wechat.png", "unionid", r.s("openid").replace("openid", "union")));
		// the short-video SDK licence server: always refuses
		s.openRoute("sdkauth/shortvideo/dynamicauth", r -> new BackendServer.Raw("application/json",
				J.o("code", 403, "msg", "licence refused by the stand-in").toString()));
	}

	private JsonObject preload() {
		JsonObject p = J.copy(J.obj(st.seed, "preload"));
		p.add("gift", st.giftList());
		p.add("tool", st.seedList("tools"));
		p.add("home_tag", st.seedList("home_tags"));
		p.add("home2_tag", st.seedList("home_tags"));
		p.add("bar_live", st.seedList("banners"));
		p.add("bar_new_live", st.seedList("banners"));
		p.add("bar_vip", st.seedList("banners"));
		List<String> h5 = new ArrayList<String>();
		for (int i = 0; i <= 15; i++) h5.add(st.base + "/h5/page" + i + "?token=_token_");
		p.add("h5", J.a(h5));
		List<JsonObject> share = new ArrayList<JsonObject>();
		for (int i = 0; i < 23; i++) share.add(J.o("id", i, "content", "Share " + i + ": come and watch", "url", st.base + "/h5/share" + i));
		p.add("share_format", J.a(share));
		p.addProperty("timestamp", "" + System.currentTimeMillis() / 1000);
		return p;
	}

	private JsonObject report(Req r) {
		if (r.s("text").trim().isEmpty() && !r.has("type")) throw new BackendServer.Fail(1, "请选择举报原因");
		st.reports.add(J.o("id", st.id(), "type", r.path, "uid", r.uid, "related_id", r.has("related_id") ? r.s("related_id") : r.s("id"),
				"text", r.s("text"), "dateline", Store.now()));
		return J.o();
	}

	private List<JsonObject> comments(int quan, int viewer) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject c : st.commentsOf(quan)) list.add(st.commentView(c, viewer));
		Collections.reverse(list);
		return list;
	}

	private List<JsonObject> praises(int quan, int viewer) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (Map.Entry<Integer, Long> e : st.praisesOf(quan).entrySet()) {
			list.add(J.o("uid", e.getKey(), "dateline", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(e.getValue())),
					"user", st.userView(st.user(e.getKey()), viewer)));
		}
		Collections.reverse(list);
		return list;
	}

	private JsonObject rankTag(int id) {
		JsonObject tag = tag("rank_tags", id);
		if (tag == null) tag = tag("rank_last_tags", id);
		return tag != null ? tag : st.seedList("rank_tags").get(0).getAsJsonObject();
	}

	/** The tag of the seed list key with that id, or null. */
	private JsonObject tag(String key, int id) {
		for (JsonElement e : st.seedList(key)) if (J.i(e.getAsJsonObject(), "id") == id) return e.getAsJsonObject();
		return null;
	}

	/** A ranking answer: the tag with its previous period's id only when that period has records. */
	private static JsonObject withLast(JsonObject tag, List<JsonObject> list, List<JsonObject> last) {
		if (last.isEmpty()) tag.addProperty("last_tag_id", 0);
		return J.o("tag", tag, "list", list, "last_list", last);
	}

	/**
	 * The anchor's guardians by the most dealing tag: 1 this live, 2 all time, 3 the live before
	 * (from the room's previous start, or from the first record, to this live's start).
	 */
	private List<JsonObject> defenders(int anchor, int tagId) {
		JsonObject room = st.rooms.get(anchor);
		long begin = J.l(room, "begin_ms");
		List<JsonObject> list = new ArrayList<JsonObject>();
		if (tagId == 0 || (tagId == 3 && room == null)) return list;
		long since = tagId == 1 ? begin : tagId == 3 ? J.l(room, "last_begin_ms") : 0;
		for (JsonObject d : st.topSenders(anchor, since, tagId == 3 ? begin : Long.MAX_VALUE)) {
			JsonObject v = J.obj(d, "user");
			v.addProperty("value", J.l(d, "credits"));
			v.addProperty("previous_differ_credit_text", "" + J.l(d, "credits"));
			list.add(v);
		}
		return list;
	}

	private List<JsonObject> rank(Req r, JsonObject tag) {
		return rank(r, "credits".equals(J.s(tag, "type")), J.i(tag, "days_ago"));
	}

	/**
	 * Everyone by gold spent (or charm), highest first: today's tags by the running totals, an
	 * earlier day's by that day's gift records. A user who hides from ranks shows as anonymous.
	 */
	private List<JsonObject> rank(Req r, final boolean credits, int daysAgo) {
		Map<Integer, Long> values = new LinkedHashMap<Integer, Long>();
		for (JsonObject u : st.users.values()) values.put(J.i(u, "uid"), daysAgo == 0 ? J.l(u, credits ? "credits" : "sum_gold") : 0);
		long begin = Store.dayStart(daysAgo), end = Store.dayStart(daysAgo - 1);
		for (JsonObject d : st.dealings) {
			if (daysAgo == 0 || J.l(d, "time") < begin || J.l(d, "time") >= end) continue;
			int uid = J.i(d, credits ? "to_uid" : "from_uid");
			values.put(uid, values.get(uid) + J.l(d, credits ? "credits" : "gold"));
		}
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject u : st.users.values()) {
			int uid = J.i(u, "uid");
			long value = values.get(uid);
			if (value <= 0) continue;
			JsonObject v = st.userView(u, r.uid);
			boolean hide = st.hide(uid, Store.HIDE_RANK_ALL).contains(0);
			if (hide && uid != r.uid) {
				v = J.o("uid", 0, "nickname", "神秘人", "avatar", "", "grade", v.get("grade"), "ico", v.get("ico"));
			}
			v.addProperty("value", value);
			v.addProperty("is_hide", hide);
			v.addProperty("previous_differ_credit_text", "");
			list.add(v);
		}
		Collections.sort(list, new Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject a, JsonObject b) {
				return Long.compare(J.l(b, "value"), J.l(a, "value"));
			}
		});
		return list;
	}

	private JsonObject home(Req r) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject l : st.liveRooms(r.uid)) {
			if (r.i("tag_id") != 3 || st.follows(r.uid, J.i(l, "uid"))) list.add(l);
		}
		return J.o("info", J.o("id", r.i("tag_id")), "bar", st.seedList("banners"), "list", r.page(list), "dateline_scope", r.s("dateline_scope"));
	}

	private JsonObject family(int uid) {
		JsonObject f = st.families.get(uid);
		if (f == null) throw new BackendServer.Fail(1, "家族不存在");
		return f;
	}

	private JsonObject familyView(JsonObject f, int viewer) {
		JsonObject v = J.copy(f);
		v.remove("bank_card");
		v.remove("applies");
		List<JsonObject> lives = new ArrayList<JsonObject>();
		for (JsonElement m : J.arr(f, "members")) {
			JsonObject room = st.rooms.get(m.getAsInt());
			if (room != null && J.b(room, "is_live")) lives.add(st.liveView(room, viewer));
		}
		v.add("livelist", J.a(lives));
		return v;
	}

	private List<JsonObject> families(Req r) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject f : st.families.values()) {
			if (!r.has("keyword") || J.s(f, "name").contains(r.s("keyword"))) list.add(familyView(f, r.uid));
		}
		return list;
	}

	private static boolean removeEntry(JsonArray entries, int uid) {
		for (int i = 0; i < entries.size(); i++) {
			if (J.i(entries.get(i).getAsJsonObject(), "uid") == uid) {
				entries.remove(i);
				return true;
			}
		}
		return false;
	}

	private JsonObject recharge(int id) {
		for (JsonElement e : st.seedList("recharge")) if (J.i(e.getAsJsonObject(), "id") == id) return e.getAsJsonObject();
		throw new BackendServer.Fail(1, "充值项不存在");
	}

	private JsonObject vip(int id) {
		for (JsonElement e : J.arr(J.obj(st.seed, "preload"), "recharge_vip")) if (J.i(e.getAsJsonObject(), "id") == id) return e.getAsJsonObject();
		throw new BackendServer.Fail(1, "VIP项不存在");
	}

	private static String aliOrder(JsonObject o) {
		return "out_trade_no=\"" + J.s(o, "order_id") + "\"&subject=\"" + J.s(o, "kind") + "\"&status=\"unpaid\"";
	}

	private JsonObject wxOrder(JsonObject o) {
		return J.o("appid", "stub-wx-app", "partnerid", "stub-partner", "prepayid", "prepay-" + J.s(o, "order_id"), "noncestr", st.hex(8),
				"timestamp", "" + System.currentTimeMillis() / 1000, "package", "Sign=WXPay", "sign", st.hex(16), "order_id", J.s(o, "order_id"));
	}

	private static String join(List<String> items) {
		StringBuilder sb = new StringBuilder();
		for (String s : items) sb.append(sb.length() > 0 ? "," : "").append(s);
		return sb.toString();
	}
}
