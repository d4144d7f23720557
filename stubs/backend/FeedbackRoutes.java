/*
 * Part of the stand-in for the app's backend servers (see Backend): feedback to the property — the
 * user's open and closed threads (paged by the last feedback id), a thread's messages, closing a
 * thread, a new thread and a reply, the photos uploaded for them (upload, delete) and the photos
 * themselves. Threads are kept in "feedbacks" {feedback_id, community_guid, user_guid, content,
 * create_date, status (1 open, 2 closed), unreply_count (replies of the property not yet seen),
 * replys [{reply_id, content, create_date, reply_from (1 the user, 2 the property), images (paths),
 * create_user}]}; photos in "feedbackImages".
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

class FeedbackRoutes {

	static final String API = "/community/api/v1/feedback";

	static void install(Backend b) {
		// status 1: open, 2: closed; feedback_id: the last one loaded ("0" for the first page), newest first.
		b.on("GET", API + "/feedback_list", r -> {
			JsonObject u = r.userOrParam();
			if (u == null) {
				return Backend.Reply.ok(Backend.Reply.envelope(false, "请先登录"));
			}
			long cursor = NoticeRoutes.number(r.p("feedback_id"));
			String status = r.p("status");
			JsonArray a = new JsonArray();
			for (JsonObject f : mine(b, u, r.p("community_guid"))) {
				if (status(f).equals(status) && (cursor <= 0 || NoticeRoutes.number(f, "feedback_id") < cursor)
						&& a.size() < r.pInt("count", 10)) {
					a.add(Backend.pick(f, "feedback_id", "content", "create_date", "unreply_count"));
				}
			}
			JsonObject o = Backend.Reply.envelope(true, "ok");
			o.add("feedbacks", a);
			return Backend.Reply.ok(o);
		});
		// Seeing the thread marks the property's replies seen.
		b.on("GET", API + "/feedback_info", r -> {
			JsonObject f = own(b, r);
			if (f == null) {
				return Backend.Reply.ok(Backend.Reply.envelope(false, "反馈不存在"));
			}
			f.addProperty("unreply_count", 0);
			JsonArray replys = new JsonArray();
			for (JsonElement e : f.getAsJsonArray("replys")) {
				JsonObject m = Backend.pick(e.getAsJsonObject(), "reply_id", "content", "create_date", "reply_from", "create_user");
				JsonArray images = new JsonArray();
				for (JsonElement i : e.getAsJsonObject().getAsJsonArray("images")) {
					images.add("http://127.0.0.1:" + Backend.PORT + i.getAsString());
				}
				m.add("images", images);
				replys.add(m);
			}
			JsonObject o = Backend.Reply.envelope(true, "ok");
			o.addProperty("status", Integer.parseInt(status(f)));
			o.add("replys", replys);
			return Backend.Reply.ok(o);
		});
		b.on("GET", API + "/close_feedback", r -> {
			JsonObject f = own(b, r);
			if (f == null) {
				return Backend.Reply.ok(Backend.Reply.envelope(false, "反馈不存在"));
			}
			if (!status(f).equals("1")) {
				return Backend.Reply.ok(Backend.Reply.envelope(false, "对话已关闭"));
			}
			f.addProperty("status", 2);
			return Backend.Reply.ok(Backend.Reply.envelope(true, "关闭成功"));
		});
		b.on("GET", API + "/add_feedback", r -> {
			JsonObject u = r.userOrParam();
			if (u == null) {
				return Backend.Reply.ok(Backend.Reply.envelope(false, "请先登录"));
			}
			if (b.find("communities", "community_guid", r.p("community_guid")) == null) {
				return Backend.Reply.ok(Backend.Reply.envelope(false, "请先选择小区"));
			}
			String refused = refusal(b, r, u);
			if (refused != null) {
				return Backend.Reply.ok(Backend.Reply.envelope(false, refused));
			}
			JsonObject f = new JsonObject();
			f.addProperty("feedback_id", "" + b.nextId("feedback"));
			f.addProperty("community_guid", r.p("community_guid"));
			f.addProperty("user_guid", u.get("userGuid").getAsString());
			f.addProperty("content", r.p("content"));
			f.addProperty("create_date", now());
			f.addProperty("status", 1);
			f.addProperty("unreply_count", 0);
			f.add("replys", new JsonArray());
			f.getAsJsonArray("replys").add(message(b, r, u));
			b.table("feedbacks").add(f);
			JsonObject o = Backend.Reply.envelope(true, "提交成功");
			o.addProperty("feedback_id", f.get("feedback_id").getAsString());
			return Backend.Reply.ok(o);
		});
		b.on("GET", API + "/reply_feedback", r -> {
			JsonObject f = own(b, r);
			if (f == null) {
				return Backend.Reply.ok(Backend.Reply.envelope(false, "反馈不存在"));
			}
			if (!status(f).equals("1")) {
				return Backend.Reply.ok(Backend.Reply.envelope(false, "对话已关闭"));
			}
			JsonObject u = r.userOrParam();
			String refused = refusal(b, r, u);
			if (refused != null) {
				return Backend.Reply.ok(Backend.Reply.envelope(false, refused));
			}
			f.getAsJsonArray("replys").add(message(b, r, u));
			return Backend.Reply.ok(Backend.Reply.envelope(true, "提交成功"));
		});
		b.on("POST", API + "/upload_image", r -> b.uploadPhoto(r, "feedbackImages", "fb-"));
		b.on("GET", API + "/delete_feedback_image", r -> b.deletePhoto(r, "feedbackImages"));
		b.serveFiles("/community/feedback_images/{name}", "feedbackImages");
	}

	/** The user's threads in the community, newest (highest id) first. */
	static List<JsonObject> mine(Backend b, JsonObject user, String communityGuid) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject f : NoticeRoutes.of(b, "feedbacks", "community_guid", communityGuid)) {
			if (user.get("userGuid").getAsString().equals(NoticeRoutes.string(f, "user_guid"))) {
				list.add(f);
			}
		}
		list.sort((x, y) -> Long.compare(NoticeRoutes.number(y, "feedback_id"), NoticeRoutes.number(x, "feedback_id")));
		return list;
	}

	/** The thread named by feedback_id when it is the user's, else null. */
	static JsonObject own(Backend b, Backend.Req r) {
		JsonObject u = r.userOrParam();
		JsonObject f = b.find("feedbacks", "feedback_id", r.p("feedback_id"));
		if (u == null || f == null || !u.get("userGuid").getAsString().equals(NoticeRoutes.string(f, "user_guid"))) {
			return null;
		}
		if (!f.has("replys")) {
			f.add("replys", new JsonArray());
		}
		return f;
	}

	static String status(JsonObject f) {
		String s = NoticeRoutes.string(f, "status");
		return s == null ? "1" : s;
	}

	/** Why a message can't be taken (no text, a photo that isn't the user's unused upload), else null. */
	static String refusal(Backend b, Backend.Req r, JsonObject u) {
		String content = r.p("content");
		if (content == null || content.trim().isEmpty()) {
			return "请输入您的建议与反馈";
		}
		for (String id : ids(r)) {
			JsonObject img = b.find("feedbackImages", "image_id", id);
			if (img == null || img.get("used").getAsBoolean() || !img.get("user_guid").getAsString().equals(u.get("userGuid").getAsString())) {
				return "图片不存在，请重新上传";
			}
		}
		return null;
	}

	static List<String> ids(Backend.Req r) {
		List<String> ids = new ArrayList<String>();
		String s = r.p("image_ids");
		if (s != null && !s.isEmpty()) {
			for (String id : s.split(",")) {
				ids.add(id);
			}
		}
		return ids;
	}

	/** The user's message with the photos of image_ids, which it now holds. */
	static JsonObject message(Backend b, Backend.Req r, JsonObject u) {
		JsonArray images = new JsonArray();
		for (String id : ids(r)) {
			JsonObject img = b.find("feedbackImages", "image_id", id);
			img.addProperty("used", true);
			images.add("/community/feedback_images/" + img.get("name").getAsString());
		}
		JsonObject m = new JsonObject();
		m.addProperty("reply_id", "" + b.nextId("feedbackReply"));
		m.addProperty("content", r.p("content"));
		m.addProperty("create_date", now());
		m.addProperty("reply_from", 1);
		m.add("images", images);
		m.addProperty("create_user", u.get("nickName").getAsString());
		return m;
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}
}
