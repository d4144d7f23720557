/*
 * Part of the stand-in for the app's backend servers (see Backend): the paths of community life —
 * the QR server (/qr/api.php: the resident's door pass, its renewal and visitor passes), the parcel
 * server (/biaoju/api/list), house info, the yellow pages (community_info, news list and news item)
 * and the older forum service (url + "shequgj", "points", "reply_shequgj", "del_shequgj_subject",
 * "add_shequgj_subject"; the legacy names are joined to .../api with no slash).
 * State: "passes" (one door pass per user and community), "invitations" (visitor passes), "parcels",
 * "yellowPages" (intro, pictures and hotlines per community), "news", "forumPosts" (with their
 * replies, likes and pictures) and "forumUploads" (pictures sent with new posts).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class CommunityLifeRoutes {

	/** Parcels per page. */
	static final int PARCEL_PAGE = 5;
	/** News items per page. */
	static final int NEWS_PAGE = 20;
	/** Forum posts per page. */
	static final int FORUM_PAGE = 20;
	static final String LEGACY = "/community/api";
	/** The key that the older services take (res/values app_key). */
	static final String APP_KEY = "demo_app_key";

	static void install(Backend b) {
		// ---- QR passes ----
		b.on("GET", "/qr/api.php", r -> {
			String qt = r.p("qt");
			JsonObject user = r.userOrParam();
			String cg = r.p("community_guid");
			if (user == null) {
				return Backend.Reply.error(412, 412, "登录已失效，请重新登录");
			}
			String ug = user.get("userGuid").getAsString();
			JsonObject pass = null;
			for (JsonObject p : b.filter("passes", "userGuid", ug)) {
				if (p.get("community_guid").getAsString().equals(cg)) {
					pass = p;
				}
			}
			String text;
			if ("tdc".equals(qt)) {
				// The pass of the house that the area, building, unit and door name.
				JsonObject role = null;
				for (JsonObject ro : b.filter("roles", "userGuid", ug)) {
					if (ro.get("communityGuid").getAsString().equals(cg) && same(ro, "area", r.p("area"))
							&& same(ro, "build", r.p("build")) && same(ro, "units", r.p("unity"))
							&& same(ro, "house_number", r.p("uname"))) {
						role = ro;
					}
				}
				if (role == null) {
					return Backend.Reply.error(403, 403, "您在该社区没有认证的房屋");
				}
				if (pass == null || !pass.get("houseGuid").getAsString().equals(role.get("houseGuid").getAsString())) {
					b.table("passes").remove(pass);
					pass = new JsonObject();
					pass.addProperty("userGuid", ug);
					pass.addProperty("community_guid", cg);
					pass.addProperty("houseGuid", role.get("houseGuid").getAsString());
					pass.addProperty("code", Backend.guid());
					b.table("passes").add(pass);
				}
				text = "PASS:" + pass.get("code").getAsString();
			} else if ("notify_tdc".equals(qt)) {
				// A new code for the user's pass here; the old one stops opening the door.
				if (pass == null) {
					return Backend.Reply.error(404, 404, "还没有通行证");
				}
				pass.addProperty("code", Backend.guid());
				text = "PASS:" + pass.get("code").getAsString();
			} else if ("invitation_tdc".equals(qt)) {
				if (pass == null) {
					return Backend.Reply.error(403, 403, "您在该社区没有通行证");
				}
				long start = parseLong(r.p("active_start")), end = parseLong(r.p("active_end"));
				if (empty(r.p("name")) || empty(r.p("phone")) || start <= 0 || end <= start) {
					return Backend.Reply.error(400, 400, "访客信息不完整");
				}
				JsonObject inv = new JsonObject();
				inv.addProperty("code", Backend.guid());
				inv.addProperty("userGuid", ug);
				inv.addProperty("community_guid", cg);
				inv.addProperty("houseGuid", pass.get("houseGuid").getAsString());
				inv.addProperty("name", r.p("name"));
				inv.addProperty("idcard", r.p("idcard") == null ? "" : r.p("idcard"));
				inv.addProperty("phone", r.p("phone"));
				inv.addProperty("active_start", start);
				inv.addProperty("active_end", end);
				b.table("invitations").add(inv);
				text = "VISIT:" + inv.get("code").getAsString();
			} else {
				return Backend.Reply.error(400, 400, "unknown qt");
			}
			JsonObject data = new JsonObject();
			data.addProperty("tdc", text);
			JsonObject o = new JsonObject();
			o.addProperty("qt", qt);
			o.add("data", data);
			return Backend.Reply.ok(o);
		});
		b.on("GET", "/community/api/v1/house/info", r -> {
			JsonObject user = r.user();
			if (user == null) {
				return Backend.Reply.error(412, 412, "登录已失效，请重新登录");
			}
			for (JsonObject ro : b.filter("roles", "userGuid", user.get("userGuid").getAsString())) {
				if (ro.get("houseGuid").getAsString().equals(r.p("house_guid"))) {
					JsonObject o = Backend.Reply.envelope(true, "ok");
					o.add("house", ro.deepCopy());
					o.add("community", StartRoutes.community(b.find("communities", "community_guid",
							ro.get("communityGuid").getAsString())));
					return Backend.Reply.ok(o);
				}
			}
			return Backend.Reply.ok(Backend.Reply.envelope(false, "房屋不存在"));
		});

		// ---- parcels ----
		b.on("POST", "/biaoju/api/list", r -> {
			JsonObject user = r.user();
			if (user == null) {
				return Backend.Reply.error(412, 412, "登录已失效，请重新登录");
			}
			// Newest first; direction 2 pages on below id ("0" = from the top), direction 1 gives what came
			// in above id.
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonObject p : b.filter("parcels", "community_guid", r.p("community_guid"))) {
				if (p.get("tel").getAsString().equals(user.get("mobile").getAsString())
						&& p.get("status").getAsString().equals(r.p("status"))) {
					list.add(p);
				}
			}
			list.sort((x, y) -> y.get("STOCK_ID").getAsInt() - x.get("STOCK_ID").getAsInt());
			int id = r.pInt("id", 0);
			boolean up = "1".equals(r.p("direction"));
			List<JsonObject> page = new ArrayList<JsonObject>();
			int below = 0;
			for (JsonObject p : list) {
				int sid = p.get("STOCK_ID").getAsInt();
				if (up ? sid > id : (id == 0 || sid < id)) {
					page.add(p);
				} else if (sid < id) {
					below++;
				}
			}
			boolean more = up ? below > 0 : page.size() > PARCEL_PAGE;
			if (!up) {
				page = Backend.page(page, 0, PARCEL_PAGE);
			}
			JsonArray a = new JsonArray();
			for (JsonObject p : page) {
				a.add(Backend.pick(p, "STOCK_ID", "EXP_TYPE", "STATUS", "GMT_CREATE"));
			}
			JsonObject o = new JsonObject();
			o.add("results", a);
			o.addProperty("more", more ? 1 : 0);
			return Backend.Reply.ok(o);
		});

		// ---- yellow pages ----
		b.on("GET", "/community/api/v1/community/community_info", r -> {
			JsonObject yp = b.find("yellowPages", "community_guid", r.p("community_guid"));
			if (yp == null) {
				return Backend.Reply.ok(Backend.Reply.envelope(false, "暂无社区信息"));
			}
			JsonObject o = Backend.Reply.envelope(true, "ok");
			for (Map.Entry<String, JsonElement> e : yp.entrySet()) {
				if (!e.getKey().equals("community_guid")) {
					o.add(e.getKey(), e.getValue().deepCopy());
				}
			}
			JsonArray pics = new JsonArray();
			for (JsonElement p : yp.getAsJsonArray("piclist")) {
				pics.add(url(p.getAsString()));
			}
			o.add("piclist", pics);
			return Backend.Reply.ok(o);
		});
		b.on("GET", "/community/api/v1/news/news_list", r -> {
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonObject n : b.filter("news", "community_guid", r.p("community_guid"))) {
				if (n.get("type_id").getAsString().equals(r.p("type_id"))) {
					list.add(n);
				}
			}
			list.sort((x, y) -> Long.compare(y.get("published").getAsLong(), x.get("published").getAsLong()));
			JsonArray a = new JsonArray();
			for (JsonObject n : Backend.page(list, (r.pInt("p", 1) - 1) * NEWS_PAGE, NEWS_PAGE)) {
				a.add(news(n, false));
			}
			return Backend.Reply.ok(a);
		});
		b.on("GET", "/community/api/v1/news/news_info", r -> {
			JsonObject n = b.find("news", "id", r.p("id"));
			if (n == null || !n.get("community_guid").getAsString().equals(r.p("community_guid"))) {
				return Backend.Reply.error(404, 404, "新闻不存在");
			}
			return Backend.Reply.ok(news(n, true));
		});

		// ---- forum (older service: APPKey and the user's numeric id) ----
		b.on("GET", LEGACY + "shequgj", r -> {
			if (!appKey(r)) {
				return Backend.Reply.ok(status(0, "APPKey错误"));
			}
			List<JsonObject> list = b.filter("forumPosts", "cid", r.p("cid"));
			list.sort((x, y) -> x.get("addtime").getAsLong() != y.get("addtime").getAsLong()
					? Long.compare(y.get("addtime").getAsLong(), x.get("addtime").getAsLong())
					: y.get("id").getAsInt() - x.get("id").getAsInt());
			JsonArray a = new JsonArray();
			for (JsonObject p : Backend.page(list, (r.pInt("p", 1) - 1) * FORUM_PAGE, FORUM_PAGE)) {
				JsonObject o = Backend.pick(p, "id", "customer_id", "content", "addtime");
				JsonObject author = b.find("users", "uid", p.get("customer_id").getAsString());
				o.addProperty("nickname", author.get("nickName").getAsString());
				o.addProperty("avatar", author.get("avatar").getAsString());
				JsonArray thumb = new JsonArray();
				for (JsonElement t : p.getAsJsonArray("thumb")) {
					thumb.add(url(t.getAsString()));
				}
				o.add("thumb", thumb);
				JsonArray replies = new JsonArray();
				for (JsonElement e : p.getAsJsonArray("replies")) {
					JsonObject reply = e.getAsJsonObject();
					JsonObject h = new JsonObject();
					h.addProperty("nickname", b.find("users", "uid", reply.get("customer_id").getAsString()).get("nickName").getAsString());
					h.addProperty("reply_content", reply.get("reply_content").getAsString());
					replies.add(h);
				}
				o.add("reply_list", replies);
				JsonArray points = new JsonArray();
				for (JsonElement uid : p.getAsJsonArray("points")) {
					JsonObject z = new JsonObject();
					z.addProperty("nickname", b.find("users", "uid", uid.getAsString()).get("nickName").getAsString());
					points.add(z);
				}
				o.add("points_list", points);
				a.add(o);
			}
			return Backend.Reply.ok(a);
		});
		b.on("POST", LEGACY + "points", r -> {
			JsonObject p = b.find("forumPosts", "id", r.p("id"));
			if (!appKey(r) || p == null || b.find("users", "uid", r.p("userid")) == null) {
				return Backend.Reply.ok(status(0, "点赞失败"));
			}
			JsonArray points = p.getAsJsonArray("points");
			for (JsonElement uid : points) {
				if (uid.getAsString().equals(r.p("userid"))) {
					return Backend.Reply.ok(status(2, "已赞过"));
				}
			}
			points.add(Integer.parseInt(r.p("userid")));
			return Backend.Reply.ok(status(1, "点赞成功"));
		});
		b.on("POST", LEGACY + "reply_shequgj", r -> {
			JsonObject p = b.find("forumPosts", "id", r.p("subject_id"));
			if (!appKey(r) || p == null || b.find("users", "uid", r.p("userid")) == null || empty(r.p("reply_content"))) {
				return Backend.Reply.ok(status(0, "回复失败"));
			}
			JsonObject reply = new JsonObject();
			reply.addProperty("customer_id", Integer.parseInt(r.p("userid")));
			reply.addProperty("reply_content", r.p("reply_content"));
			p.getAsJsonArray("replies").add(reply);
			return Backend.Reply.ok(status(1, "回复成功"));
		});
		b.on("POST", LEGACY + "del_shequgj_subject", r -> {
			JsonObject p = b.find("forumPosts", "id", r.p("id"));
			// Only the author deletes a post.
			if (!appKey(r) || p == null || !p.get("customer_id").getAsString().equals(r.p("userid"))) {
				return Backend.Reply.ok(status(0, "删除失败"));
			}
			b.table("forumPosts").remove(p);
			return Backend.Reply.ok(status(1, "删除成功"));
		});
		b.on("*", LEGACY + "add_shequgj_subject", r -> {
			// With pictures a multipart form (parts "0".."n"), without them a plain form.
			Map<String, byte[]> parts = r.parts();
			String key = parts.isEmpty() ? r.p("APPKey") : text(parts.get("APPKey"));
			String userid = parts.isEmpty() ? r.p("userid") : text(parts.get("userid"));
			String content = parts.isEmpty() ? r.p("content") : text(parts.get("content"));
			String cid = parts.isEmpty() ? r.p("cid") : text(parts.get("cid"));
			if (!APP_KEY.equals(key) || b.find("users", "uid", userid) == null
					|| b.find("communities", "cid", cid) == null || empty(content)) {
				return Backend.Reply.ok(status(0, "发表失败"));
			}
			JsonArray thumb = new JsonArray();
			for (int i = 0; parts.containsKey("" + i); i++) {
				String name = Backend.guid() + ".jpg";
				b.storeFile("forumUploads", name, parts.get("" + i));
				thumb.add("/community/forum_pics/" + name);
			}
			JsonObject p = new JsonObject();
			p.addProperty("id", "" + b.nextId("forumPosts"));
			p.addProperty("cid", Integer.parseInt(cid));
			p.addProperty("customer_id", Integer.parseInt(userid));
			p.addProperty("content", content);
			p.addProperty("addtime", "" + System.currentTimeMillis() / 1000);
			p.add("thumb", thumb);
			p.add("replies", new JsonArray());
			p.add("points", new JsonArray());
			b.table("forumPosts").add(p);
			return Backend.Reply.ok(status(1, "发表成功"));
		});
		b.serveFiles("/community/forum_pics/{name}", "forumUploads");
	}

	static JsonObject news(JsonObject n, boolean withContent) {
		JsonObject o = Backend.pick(n, "id", "title", "published");
		o.addProperty("thumb", url(n.get("thumb").getAsString()));
		if (withContent) {
			o.add("content", n.get("content"));
		}
		return o;
	}

	static boolean same(JsonObject o, String key, String value) {
		String v = o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
		return v.equals(value == null ? "" : value);
	}

	static boolean appKey(Backend.Req r) {
		return APP_KEY.equals(r.p("APPKey"));
	}

	static JsonObject status(int status, String info) {
		JsonObject o = new JsonObject();
		o.addProperty("status", status);
		o.addProperty("info", info);
		return o;
	}

	static String text(byte[] part) {
		return part == null ? null : new String(part, StandardCharsets.UTF_8);
	}

	static boolean empty(String s) {
		return s == null || s.trim().isEmpty();
	}

	static long parseLong(String s) {
		try {
			return Long.parseLong(s);
		} catch (Exception e) {
			return 0;
		}
	}

	/** Pictures are kept as paths on this server; the app is given the full address. */
	static String url(String path) {
		return path.startsWith("/") ? "http://127.0.0.1:" + Backend.PORT + path : path;
	}
}
