/*
 * Part of the stand-in for the app's backend servers (see Backend): the older repair flow of the
 * community API — the user's repairs (in progress / handled), photo upload and delete, report, detail
 * (v2 for BaoXiu_Detail_UI, v1 for RepairRecordDetailsActivity), rating (v2 and v1), the uploaded
 * photos themselves, and the repair fee page (/price/{app_id}_index.html?community_guid=).
 * Repairs are kept in "baoxius" (status 1 reported, 2 assigned, 3 done, 4 rated), photos in
 * "baoxiuImages", fee pages per community in "repairFeePages".
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

class RepairRoutes {

	static final String API = "/community/api";

	static void install(Backend b) {
		b.on("GET", API + "/v2/property/baoxiu_list", r -> {
			JsonObject user = r.userOrParam();
			if (user == null) {
				return Backend.Reply.error(401, 401, "用户不存在");
			}
			JsonArray no = new JsonArray(), yes = new JsonArray();
			for (JsonObject c : mine(b, user, r.p("community_guid"))) {
				JsonObject item = Backend.pick(c, "id", "order_no", "summary", "published", "status");
				(c.get("status").getAsInt() <= 2 ? no : yes).add(item);
			}
			JsonObject o = Backend.Reply.envelope(true, "ok");
			o.add("no", no);
			o.add("yes", yes);
			return Backend.Reply.ok(o);
		});
		b.on("POST", API + "/v1/property/upload_baoxiu_image", r -> b.uploadPhoto(r, "baoxiuImages", "bx-"));
		b.on("GET", API + "/v1/property/del_baoxiu_image", r -> b.deletePhoto(r, "baoxiuImages"));
		b.on("GET", API + "/v2/property/add_baoxiu", r -> {
			JsonObject user = r.userOrParam();
			if (user == null) {
				return status(0, "用户不存在");
			}
			String guid = user.get("userGuid").getAsString();
			boolean hasHouse = false;
			for (JsonObject role : b.filter("roles", "userGuid", guid)) {
				hasHouse |= role.get("houseGuid").getAsString().equals(r.p("house_guid"))
						&& role.get("communityGuid").getAsString().equals(r.p("community_guid"));
			}
			if (!hasHouse) {
				return status(0, "请先认证您的房屋");
			}
			if (empty(r.p("summary")) || empty(r.p("contact")) || empty(r.p("contact_phone"))) {
				return status(0, "请填写联系人、联系电话和报修详情");
			}
			List<JsonObject> imgs = new ArrayList<JsonObject>();
			if (!empty(r.p("image_ids"))) {
				for (String id : r.p("image_ids").split(",")) {
					JsonObject img = b.find("baoxiuImages", "image_id", id);
					if (img == null || img.get("used").getAsBoolean() || !img.get("user_guid").getAsString().equals(guid)) {
						return status(0, "图片不存在，请重新上传");
					}
					imgs.add(img);
				}
			}
			if (imgs.size() > 4) {
				return status(0, "最多上传4张照片");
			}
			JsonArray pics = new JsonArray();
			for (JsonObject img : imgs) {
				img.addProperty("used", true);
				pics.add("/community/uploads/" + img.get("name").getAsString());
			}
			int id = b.nextId("baoxiu");
			JsonObject c = new JsonObject();
			c.addProperty("id", id);
			c.addProperty("order_no", "BX" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + id);
			c.addProperty("community_guid", r.p("community_guid"));
			c.addProperty("user_guid", guid);
			c.addProperty("house_guid", r.p("house_guid"));
			c.addProperty("contact", r.p("contact"));
			c.addProperty("contact_phone", r.p("contact_phone"));
			c.addProperty("summary", r.p("summary"));
			c.addProperty("published", "" + System.currentTimeMillis() / 1000);
			c.addProperty("status", 1);
			c.add("pics", pics);
			c.add("repairers", new JsonArray());
			c.add("process", new JsonArray());
			b.table("baoxius").add(c);
			JsonObject o = statusJson(1, "提交成功");
			o.addProperty("order_no", c.get("order_no").getAsString());
			return Backend.Reply.ok(o);
		});
		// BaoXiu_Detail_UI reads the case from the whole body.
		b.on("GET", API + "/v2/property/baoxiu_info", r -> {
			JsonObject c = own(b, r);
			if (c == null) {
				return Backend.Reply.error(404, 404, "报修单不存在");
			}
			JsonObject o = Backend.Reply.envelope(true, "ok");
			for (String k : new String[] { "id", "order_no", "summary", "published", "status", "contact", "weixiu_cailiao", "weixiu_cost", "comment", "rate_total" }) {
				if (c.has(k)) {
					o.add(k, c.get(k));
				}
			}
			o.add("weixiu_pics", urls(c.getAsJsonArray("pics")));
			JsonArray rs = new JsonArray();
			for (JsonElement e : c.getAsJsonArray("repairers")) {
				JsonObject rp = Backend.pick(e.getAsJsonObject(), "name", "mobile", "rate", "repair_times");
				if (e.getAsJsonObject().has("avatar")) {
					rp.addProperty("avatar", url(e.getAsJsonObject().get("avatar").getAsString()));
				}
				rs.add(rp);
			}
			o.add("repairers", rs);
			return Backend.Reply.ok(o);
		});
		// RepairRecordDetailsActivity reads BaoXiuInfo from the whole body; the status is text.
		b.on("GET", API + "/v1/property/baoxiu_info", r -> {
			JsonObject c = own(b, r);
			if (c == null) {
				return Backend.Reply.error(404, 404, "报修单不存在");
			}
			JsonObject o = Backend.Reply.envelope(true, "ok");
			o.addProperty("order_no", c.get("order_no").getAsString());
			o.addProperty("status", "" + c.get("status").getAsInt());
			o.addProperty("summary", c.get("summary").getAsString());
			o.addProperty("remark", c.get("summary").getAsString());
			o.add("thumb", urls(c.getAsJsonArray("pics")));
			JsonArray rs = c.getAsJsonArray("repairers");
			if (rs.size() > 0) {
				o.add("weixiu_name", rs.get(0).getAsJsonObject().get("name"));
				o.add("weixiu_mobile", rs.get(0).getAsJsonObject().get("mobile"));
			}
			for (String k : new String[] { "weixiu_cailiao", "weixiu_cost", "comment", "comment_time" }) {
				if (c.has(k)) {
					o.addProperty(k, c.get(k).getAsString());
				}
			}
			for (String k : new String[] { "rate_total", "rate_speed", "rate_service", "rate_quality" }) {
				o.addProperty(k, c.has(k) ? c.get(k).getAsString() : "0");
			}
			o.add("baoxiu_process", c.get("process").deepCopy());
			return Backend.Reply.ok(o);
		});
		// v2 (BaoXiu_Ping_UI) sends comment and a whole-star rate_total; v1 (RepairEvaluateActivity)
		// adds rate_speed, rate_service and rate_quality, all as "3.0". Only a done repair (3) is rated.
		Backend.Handler comment = r -> {
			JsonObject c = own(b, r);
			if (c == null) {
				return status(0, "报修单不存在");
			}
			if (c.get("status").getAsInt() != 3) {
				return status(0, c.get("status").getAsInt() == 4 ? "该报修已评价" : "维修完成后才能评价");
			}
			float total = rate(r.p("rate_total"));
			if (total < 1 || total > 5) {
				return status(0, "请选择评价星级");
			}
			for (String k : new String[] { "rate_speed", "rate_service", "rate_quality" }) {
				if (r.p(k) != null) {
					float v = rate(r.p(k));
					if (v < 1 || v > 5) {
						return status(0, "请选择评价星级");
					}
					c.addProperty(k, v);
				}
			}
			c.addProperty("rate_total", total);
			c.addProperty("comment", r.p("comment") == null ? "" : r.p("comment"));
			c.addProperty("comment_time", "" + System.currentTimeMillis() / 1000);
			c.addProperty("status", 4);
			return status(1, "评价成功");
		};
		b.on("GET", API + "/v2/property/comment_baoxiu", comment);
		b.on("GET", API + "/v1/property/comment_baoxiu", comment);
		// The uploaded photos; a "@{w}w_{h}h_1e_1c" size suffix is ignored.
		b.serveFiles("/community/uploads/{name}", "baoxiuImages");
		// The repair fee standard: a page for the communities that have one, else 404.
		b.on("GET", "/price/{page}", r -> {
			JsonObject pages = b.db.has("repairFeePages") ? b.db.getAsJsonObject("repairFeePages") : new JsonObject();
			String cg = r.p("community_guid");
			if (!r.p("page").endsWith("_index.html") || cg == null || !pages.has(cg)) {
				return Backend.Reply.error(404, 404, "not found");
			}
			return Backend.Reply.text(pages.get(cg).getAsString());
		});
	}

	/** The user's repairs in the community, newest first. */
	static List<JsonObject> mine(Backend b, JsonObject user, String communityGuid) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject c : b.filter("baoxius", "user_guid", user.get("userGuid").getAsString())) {
			if (c.get("community_guid").getAsString().equals(communityGuid)) {
				list.add(0, c);
			}
		}
		return list;
	}

	/** The repair named by order_no when it is the requesting user's, else null. */
	static JsonObject own(Backend b, Backend.Req r) {
		JsonObject user = r.userOrParam();
		JsonObject c = b.find("baoxius", "order_no", r.p("order_no"));
		if (user == null || c == null || !c.get("user_guid").getAsString().equals(user.get("userGuid").getAsString())) {
			return null;
		}
		return c;
	}

	/** Answer read by Parser_Java_new (status, info) or as ResponseCode (status, info). */
	static Backend.Reply status(int status, String info) {
		return Backend.Reply.ok(statusJson(status, info));
	}

	static JsonObject statusJson(int status, String info) {
		JsonObject o = Backend.Reply.envelope(status == 1, info);
		o.addProperty("status", status);
		o.addProperty("info", info);
		return o;
	}

	static String url(String path) {
		return path.startsWith("/") ? "http://127.0.0.1:" + Backend.PORT + path : path;
	}

	static JsonArray urls(JsonArray paths) {
		JsonArray a = new JsonArray();
		for (JsonElement e : paths) {
			a.add(url(e.getAsString()));
		}
		return a;
	}

	static float rate(String s) {
		try {
			return Float.parseFloat(s);
		} catch (Exception e) {
			return 0;
		}
	}

	static boolean empty(String s) {
		return s == null || s.trim().isEmpty();
	}
}
