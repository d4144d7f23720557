/*
 * Part of the stand-in for the app's backend servers (see Backend): notices and messages — property
 * notices (list and detail), government notices and the older system-notice detail (the legacy APPKey
 * services), system messages (unread and read lists, detail, mark read, the page of a page message)
 * and the counts of unread system messages and feedback replies.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

class NoticeRoutes {

	/** Property notices a page (the list takes a shorter page as the last one). */
	static final int PAGE = 20;
	/** Government notices a page. */
	static final int AFFAIR_PAGE = 10;

	static void install(Backend b) {
		// ---- property notices ----
		b.on("GET", "/community/api/v1/property/notice_list", r -> {
			List<JsonObject> list = of(b, "notices", "community_guid", r.p("community_guid"));
			list.sort((x, y) -> Long.compare(number(y, "published"), number(x, "published")));
			JsonArray a = new JsonArray();
			for (JsonObject n : Backend.page(list, (r.pInt("p", 1) - 1) * PAGE, PAGE)) {
				a.add(Backend.pick(n, "id", "title", "summary", "published", "source"));
			}
			return Backend.Reply.ok(a);
		});
		b.on("GET", "/community/api/v1/property/notice_info", r -> {
			JsonObject n = b.find("notices", "id", r.p("id"));
			if (n == null) {
				return Backend.Reply.error(404, 404, "通告不存在");
			}
			return Backend.Reply.ok(Backend.pick(n, "id", "title", "summary", "content", "published", "source"));
		});

		// ---- government notices (legacy: APPKey form or query parameters, bare bodies) ----
		b.on("GET", "/community/apiget_zhengwutg_list", r -> {
			if (!CommunityLifeRoutes.appKey(r)) {
				return legacyError("APPKey错误");
			}
			List<JsonObject> list = of(b, "affairNotices", "cid", r.p("cid"));
			list.sort((x, y) -> Long.compare(number(y, "published"), number(x, "published")));
			JsonArray a = new JsonArray();
			for (JsonObject n : Backend.page(list, (r.pInt("p", 1) - 1) * AFFAIR_PAGE, AFFAIR_PAGE)) {
				a.add(Backend.pick(n, "id", "title", "summary", "published", "source"));
			}
			return Backend.Reply.ok(a);
		});
		b.on("POST", "/community/apiget_zhengwutg_info", r -> {
			if (!CommunityLifeRoutes.appKey(r)) {
				return legacyError("APPKey错误");
			}
			JsonObject n = b.find("affairNotices", "id", r.p("id"));
			// An unknown id answers null, which the services read as no data.
			return n == null ? Backend.Reply.text("null")
					: Backend.Reply.ok(Backend.pick(n, "id", "cid", "title", "summary", "content", "published", "source"));
		});
		b.on("POST", "/community/apiget_system_notice_info", r -> {
			if (!CommunityLifeRoutes.appKey(r)) {
				return legacyError("APPKey错误");
			}
			JsonObject n = b.find("sysNotices", "notice_id", r.p("id"));
			if (n == null) {
				return Backend.Reply.text("null");
			}
			JsonObject o = new JsonObject();
			o.addProperty("id", n.get("notice_id").getAsString());
			o.add("title", n.get("title"));
			o.add("summary", n.get("summary"));
			o.add("content", n.get("content"));
			// The legacy API gives the time in seconds.
			o.addProperty("published", String.valueOf(new SimpleDateFormat("yyyy-MM-dd HH:mm")
					.parse(n.get("publish_date").getAsString()).getTime() / 1000));
			return Backend.Reply.ok(o);
		});

		// ---- system messages ----
		b.on("GET", "/community/api/v1/sysnotice/notice_list", r -> {
			JsonObject u = r.userOrParam();
			if (u == null) {
				return Backend.Reply.ok(Backend.Reply.envelope(false, "请先登录"));
			}
			// status 1: unread, 2: read; notice_id: the last one loaded ("0" for the first page).
			boolean read = "2".equals(r.p("status"));
			long cursor = number(r.p("notice_id"));
			JsonArray a = new JsonArray();
			for (JsonObject n : sysNotices(b, r.p("community_guid"))) {
				long id = number(n, "notice_id");
				if (isRead(n, u) == read && (cursor <= 0 || id < cursor) && a.size() < r.pInt("count", 10)) {
					a.add(Backend.pick(n, "notice_id", "title", "summary", "publish_date", "type", "url"));
				}
			}
			JsonObject o = Backend.Reply.envelope(true, "ok");
			o.add("notices", a);
			return Backend.Reply.ok(o);
		});
		b.on("GET", "/community/api/v1/sysnotice/notice_info", r -> {
			JsonObject n = b.find("sysNotices", "notice_id", r.p("notice_id"));
			if (n == null) {
				return Backend.Reply.ok(deleted());
			}
			JsonObject o = Backend.Reply.envelope(true, "ok");
			o.add("notice", Backend.pick(n, "notice_id", "title", "summary", "publish_date", "type", "url", "content"));
			return Backend.Reply.ok(o);
		});
		b.on("GET", "/community/api/v1/sysnotice/markread", r -> {
			JsonObject u = r.userOrParam();
			if (u == null) {
				return Backend.Reply.ok(Backend.Reply.envelope(false, "请先登录"));
			}
			JsonObject n = b.find("sysNotices", "notice_id", r.p("notice_id"));
			if (n == null) {
				return Backend.Reply.ok(deleted());
			}
			if (!isRead(n, u)) {
				n.getAsJsonArray("readBy").add(u.get("userGuid").getAsString());
			}
			return Backend.Reply.ok(Backend.Reply.envelope(true, "ok"));
		});
		// The page of a page message (type 2), which the message's url names.
		b.on("GET", "/community/page/sysnotice/{id}", r -> {
			JsonObject n = b.find("sysNotices", "notice_id", r.p("id"));
			if (n == null) {
				return Backend.Reply.error(404, 404, "not found");
			}
			return Backend.Reply.text("<html><head><meta charset='utf-8'><title>" + n.get("title").getAsString()
					+ "</title></head><body>" + n.get("content").getAsString() + "</body></html>");
		});

		// ---- counts: unread system messages, feedback with unread replies ----
		b.on("POST", "/community/api/v1/user/notification", r -> {
			JsonObject u = r.userOrParam();
			if (u == null) {
				return Backend.Reply.error(412, 412, "登录已过期");
			}
			String user = u.get("userGuid").getAsString(), c = r.p("community_guid");
			JsonObject counts = new JsonObject();
			JsonElement menus = r.body().get("menus");
			for (JsonElement m : menus != null && menus.isJsonArray() ? menus.getAsJsonArray() : new JsonArray()) {
				int n = 0;
				if (m.getAsString().equals("sysNotice")) {
					for (JsonObject s : sysNotices(b, c)) {
						n += isRead(s, u) ? 0 : 1;
					}
				} else if (m.getAsString().equals("feedback")) {
					for (JsonObject f : of(b, "feedbacks", "community_guid", c)) {
						n += user.equals(string(f, "user_guid")) && number(f, "unreply_count") > 0 ? 1 : 0;
					}
				}
				counts.addProperty(m.getAsString(), n);
			}
			JsonObject o = Backend.Reply.envelope(true, "ok");
			o.add("notification", counts);
			return Backend.Reply.ok(o);
		});
	}

	/** The rows of table whose key is value (none when value is missing). */
	static List<JsonObject> of(Backend b, String table, String key, String value) {
		return value == null ? new ArrayList<JsonObject>() : b.filter(table, key, value);
	}

	/** A community's system messages, newest (highest id) first. */
	static List<JsonObject> sysNotices(Backend b, String communityGuid) {
		List<JsonObject> list = of(b, "sysNotices", "community_guid", communityGuid);
		list.sort((x, y) -> Long.compare(number(y, "notice_id"), number(x, "notice_id")));
		return list;
	}

	static boolean isRead(JsonObject notice, JsonObject user) {
		for (JsonElement g : notice.getAsJsonArray("readBy")) {
			if (g.getAsString().equals(user.get("userGuid").getAsString())) {
				return true;
			}
		}
		return false;
	}

	/** The answer for a message that is no more: code 0504. */
	static JsonObject deleted() {
		JsonObject o = Backend.Reply.envelope(false, "消息不存在");
		o.addProperty("response_code", "0504");
		return o;
	}

	/** The legacy services' failure: ResponseCode {status, info}. */
	static Backend.Reply legacyError(String info) {
		JsonObject o = new JsonObject();
		o.addProperty("status", 0);
		o.addProperty("info", info);
		return Backend.Reply.ok(o);
	}

	static String string(JsonObject o, String key) {
		return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
	}

	static long number(JsonObject o, String key) {
		return number(string(o, key));
	}

	static long number(String s) {
		try {
			return Long.parseLong(s);
		} catch (Exception e) {
			return 0;
		}
	}
}
