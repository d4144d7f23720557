/*
 * Part of the stand-in for the app's backend servers (see Backend): the repair server's paths of the newer
 * repair flow (/repair/chime/api/...: repair types, report, my repairs, detail, prepay, rating, photo
 * upload, the latest-tasks line of the map), the push server's repairer positions
 * (/push/api/v1/coordinates/...) and the customer service page (/cs/).
 * State: "repairTypes" (the type tree), "repairers" (staff with their position), "repairTasks" (the reports;
 * type ids, staff ids and costs, shown in full by the detail), "repairPay" (the merchant settings),
 * "repairPayments" (prepay requests) and "repairUploads" (uploaded photos).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

class ChimeRoutes {

	static final String API = "/repair/chime/api";
	/** Repairers farther than this from the asked point are not shown on the map. */
	static final double NEAR_KM = 3;
	/** The map's line shows this many of the latest reports. */
	static final int NEWS = 5;

	static void install(Backend b) {
		b.on("GET", API + "/v1/repairTask/repairType/list", r -> {
			JsonObject o = new JsonObject();
			o.add("repairTypes", b.table("repairTypes").deepCopy());
			return Backend.Reply.ok(o);
		});
		b.on("POST", API + "/v1/upload", r -> {
			if (r.user() == null) {
				return Backend.Reply.error(412, 412, "登录已失效，请重新登录");
			}
			byte[] pic = r.parts().get("pic");
			if (pic == null || pic.length == 0) {
				return Backend.Reply.error(400, 400, "请选择图片");
			}
			String name = Backend.guid() + ".jpg";
			b.storeFile("repairUploads", name, pic).addProperty("userGuid", r.user().get("userGuid").getAsString());
			JsonObject o = new JsonObject();
			o.addProperty("url", url("/repair/chime/pics/" + name));
			return Backend.Reply.ok(o);
		});
		b.serveFiles("/repair/chime/pics/{name}", "repairUploads");
		b.on("POST", API + "/v1/repairTask", r -> {
			JsonObject user = r.user();
			if (user == null) {
				return Backend.Reply.error(412, 412, "登录已失效，请重新登录");
			}
			String description = r.p("description");
			if (empty(description) || empty(r.p("userName")) || empty(r.p("userMobile"))) {
				return Backend.Reply.error(400, 400, "请填写报修人、电话和报修详情");
			}
			if (b.find("communities", "community_guid", r.p("communityGuid")) == null) {
				return Backend.Reply.error(400, 400, "社区不存在");
			}
			// The chosen types must be a path of the type tree: a level-2 type under the level-1
			// type, a level-3 type under that one.
			JsonObject t1 = child(b.table("repairTypes"), r.p("type1Id"));
			JsonObject t2 = t1 == null ? null : child(t1.getAsJsonArray("repairType2"), r.p("type2Id"));
			if (t1 == null || t1.has("repairType2") && t2 == null) {
				return Backend.Reply.error(400, 400, "请选择报修类型");
			}
			JsonObject t3 = null;
			if (r.p("type3Id") != null) {
				t3 = t2 == null ? null : child(t2.getAsJsonArray("repairType3"), r.p("type3Id"));
				if (t3 == null) {
					return Backend.Reply.error(400, 400, "请选择报修细节");
				}
			}
			JsonObject task = new JsonObject();
			int id = b.nextId("repairTask");
			task.addProperty("id", id);
			task.addProperty("taskGuid", "rt-" + id);
			task.addProperty("userGuid", user.get("userGuid").getAsString());
			task.addProperty("communityGuid", r.p("communityGuid"));
			for (String k : new String[] { "userName", "userMobile", "description", "reportPics", "communityHouseId", "building", "unit", "house" }) {
				if (r.p(k) != null) {
					task.addProperty(k, r.p(k));
				}
			}
			if (r.p("appointment") != null) {
				// "yyyy-MM-dd HH:mm:ss"
				try {
					new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(r.p("appointment"));
				} catch (Exception e) {
					return Backend.Reply.error(400, 400, "预约时间格式不正确");
				}
				task.addProperty("appointment", r.p("appointment"));
			}
			task.addProperty("type1Id", t1.get("id").getAsInt());
			if (t2 != null) {
				task.addProperty("type2Id", t2.get("id").getAsInt());
			}
			if (t3 != null) {
				task.addProperty("type3Id", t3.get("id").getAsInt());
			}
			task.addProperty("gmtCreate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			task.addProperty("taskStatus", "CREATE");
			task.addProperty("taskIsPay", "YES");
			task.addProperty("supportPayType", "WXPAY,ALIPAY");
			task.add("staffIds", new JsonArray());
			b.table("repairTasks").add(task);
			return Backend.Reply.ok(summary(task));
		});
		b.on("GET", API + "/v3/repairTask/status/{status}", r -> {
			JsonObject user = r.user();
			if (user == null) {
				return Backend.Reply.error(412, 412, "登录已失效，请重新登录");
			}
			String status = r.p("status");
			if (!Arrays.asList("all", "unpaid", "doing", "done").contains(status)) {
				return Backend.Reply.error(400, 400, "未知的工单状态");
			}
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonObject t : b.filter("repairTasks", "userGuid", user.get("userGuid").getAsString())) {
				if (inTab(t, status)) {
					list.add(t);
				}
			}
			// Newest first.
			Collections.reverse(list);
			int size = Math.max(1, r.pInt("size", 10));
			int page = Math.max(0, r.pInt("page", 0));
			JsonArray content = new JsonArray();
			for (JsonObject t : Backend.page(list, page * size, size)) {
				content.add(summary(t));
			}
			JsonObject o = new JsonObject();
			o.add("content", content);
			o.addProperty("totalPages", (list.size() + size - 1) / size);
			o.addProperty("totalElements", list.size());
			o.addProperty("number", page);
			o.addProperty("size", size);
			return Backend.Reply.ok(o);
		});
		b.on("GET", API + "/v2/repairTask/{taskGuid}", r -> {
			JsonObject task = own(b, r);
			if (task == null) {
				return r.user() == null ? Backend.Reply.error(412, 412, "登录已失效，请重新登录") : Backend.Reply.error(404, 404, "工单不存在");
			}
			JsonObject o = new JsonObject();
			o.add("task", detail(b, task));
			return Backend.Reply.ok(o);
		});
		b.on("POST", API + "/v1/repairTask/{taskGuid}/pay/{payType}/qrcode/false/prepay", r -> {
			JsonObject task = own(b, r);
			if (task == null) {
				return r.user() == null ? Backend.Reply.error(412, 412, "登录已失效，请重新登录") : Backend.Reply.error(404, 404, "工单不存在");
			}
			if (!unpaid(task)) {
				return Backend.Reply.error(400, 400, "该工单无需支付");
			}
			String payType = r.p("payType");
			if (!Arrays.asList(str(task, "supportPayType").split(",")).contains(payType)) {
				return Backend.Reply.error(400, 400, "不支持该支付方式");
			}
			JsonObject settings = b.db.getAsJsonObject("repairPay");
			String tradeNo = "RP" + b.nextId("repairPayment");
			String fee = String.format("%.2f", amount(task));
			JsonObject payment = new JsonObject();
			payment.addProperty("outTradeNo", tradeNo);
			payment.addProperty("taskGuid", str(task, "taskGuid"));
			payment.addProperty("payType", payType);
			payment.addProperty("amount", fee);
			payment.addProperty("status", "WAITING");
			b.table("repairPayments").add(payment);
			return Backend.Reply.ok(prepay(settings, payType, tradeNo, "报修单#" + task.get("id").getAsInt(), str(task, "description"), fee,
					url(API + "/v1/pay/notify/alipay"), true));
		});
		b.on("POST", API + "/v1/repairTask/{taskGuid}/rank/{rank}", r -> {
			JsonObject task = own(b, r);
			if (task == null) {
				return r.user() == null ? Backend.Reply.error(412, 412, "登录已失效，请重新登录") : Backend.Reply.error(404, 404, "工单不存在");
			}
			float rank;
			try {
				rank = Float.parseFloat(r.p("rank"));
			} catch (Exception e) {
				rank = 0;
			}
			if (rank < 1 || rank > 5) {
				return Backend.Reply.error(400, 400, "评分应为1到5星");
			}
			if (!"DONE".equals(str(task, "taskStatus"))) {
				return Backend.Reply.error(400, 400, "工单尚未完成或已评价");
			}
			if (unpaid(task)) {
				return Backend.Reply.error(400, 400, "请先支付维修费用");
			}
			task.addProperty("rank", rank);
			task.addProperty("rankDescription", empty(r.p("rankDescription")) ? "无" : r.p("rankDescription"));
			task.addProperty("taskStatus", "RANK");
			return Backend.Reply.ok(summary(task));
		});
		// The latest reports, newest first, as lines of text.
		b.on("GET", API + "/v1/manager/repairTask/list", r -> {
			List<JsonObject> all = b.filter("repairTasks", null, null);
			Collections.reverse(all);
			JsonArray tasks = new JsonArray();
			for (JsonObject t : Backend.page(all, 0, NEWS)) {
				String name = str(t, "userName");
				String masked = name == null || name.isEmpty() ? "业主" : name.substring(0, 1) + "**";
				tasks.add(masked + " " + statusDesc(str(t, "taskStatus")) + "：" + str(t, "description"));
			}
			JsonObject o = new JsonObject();
			o.add("tasks", tasks);
			return Backend.Reply.ok(o);
		});
		b.on("GET", "/push/api/v1/coordinates/repairer/{lng}/{lat}", r -> {
			double lng, lat;
			try {
				lng = Double.parseDouble(r.p("lng"));
				lat = Double.parseDouble(r.p("lat"));
			} catch (Exception e) {
				return Backend.Reply.error(400, 400, "坐标不正确");
			}
			JsonArray position = new JsonArray();
			for (JsonObject s : b.filter("repairers", null, null)) {
				double sLat = s.get("latitude").getAsDouble(), sLng = s.get("longitude").getAsDouble();
				if (km(lat, lng, sLat, sLng) <= NEAR_KM) {
					JsonObject p = new JsonObject();
					p.addProperty("latitude", sLat);
					p.addProperty("longitude", sLng);
					position.add(p);
				}
			}
			JsonObject o = new JsonObject();
			o.add("position", position);
			return Backend.Reply.ok(o);
		});
		b.on("GET", "/cs/index.html", r -> Backend.Reply.text(CS_PAGE));
	}

	/** The task named by the path that belongs to the token's user, or null. */
	static JsonObject own(Backend b, Backend.Req r) {
		JsonObject user = r.user();
		JsonObject task = b.find("repairTasks", "taskGuid", r.p("taskGuid"));
		if (user == null || task == null || !user.get("userGuid").getAsString().equals(str(task, "userGuid"))) {
			return null;
		}
		return task;
	}

	static boolean unpaid(JsonObject t) {
		return !"NO".equals(str(t, "taskIsPay")) && "UNPAID".equals(str(t, "payStatus"));
	}

	static boolean inTab(JsonObject t, String tab) {
		String s = str(t, "taskStatus");
		switch (tab) {
		case "unpaid":
			return unpaid(t);
		case "doing":
			return "CREATE".equals(s) || "ASSIGNMENT".equals(s);
		case "done":
			return !"CREATE".equals(s) && !"ASSIGNMENT".equals(s);
		default:
			return true;
		}
	}

	static String statusDesc(String status) {
		switch (String.valueOf(status)) {
		case "CREATE":
			return "待派工";
		case "ASSIGNMENT":
			return "已派工";
		case "DONE":
			return "已完成";
		case "RANK":
			return "已评价";
		case "CLOSE":
			return "已关闭";
		case "EXPIRE":
			return "已过期";
		default:
			return "处理中";
		}
	}

	/** A task as the list shows it. */
	static JsonObject summary(JsonObject t) {
		JsonObject o = Backend.pick(t, "id", "taskGuid", "description", "gmtCreate", "taskStatus");
		o.addProperty("taskStatusDesc", statusDesc(str(t, "taskStatus")));
		return o;
	}

	/** A task in full, as the detail shows it: type names, staff, costs, pay and rating state. */
	static JsonObject detail(Backend b, JsonObject t) {
		JsonObject o = t.deepCopy();
		o.remove("staffIds");
		o.addProperty("taskStatusDesc", statusDesc(str(t, "taskStatus")));
		JsonObject t1 = child(b.table("repairTypes"), str(t, "type1Id"));
		JsonObject t2 = t1 == null ? null : child(t1.getAsJsonArray("repairType2"), str(t, "type2Id"));
		JsonObject t3 = t2 == null ? null : child(t2.getAsJsonArray("repairType3"), str(t, "type3Id"));
		JsonObject[] types = { t1, t2, t3 };
		for (int i = 0; i < 3; i++) {
			if (types[i] != null) {
				o.add("repairType" + (i + 1), Backend.pick(types[i], "id", "typeNmae"));
			}
		}
		if (t.has("reportPics")) {
			StringBuilder pics = new StringBuilder();
			for (String p : str(t, "reportPics").split(",")) {
				pics.append(pics.length() == 0 ? "" : ",").append(url(p));
			}
			o.addProperty("reportPics", pics.toString());
		}
		JsonArray staffs = new JsonArray();
		for (JsonElement id : t.getAsJsonArray("staffIds")) {
			JsonObject s = b.find("repairers", "id", id.getAsString());
			if (s != null) {
				JsonObject staff = Backend.pick(s, "id", "name", "mobile", "completeCount", "rank");
				if (s.has("avatar")) {
					staff.addProperty("avatar", url(s.get("avatar").getAsString()));
				}
				JsonObject entry = new JsonObject();
				entry.add("staff", staff);
				staffs.add(entry);
			}
		}
		o.add("repairTaskStaffs", staffs);
		if (o.has("materialsCost") || o.has("labourCost")) {
			o.addProperty("amount", amount(t));
		}
		return o;
	}

	/** What the user pays: materials and labour less the coupon. */
	static double amount(JsonObject t) {
		double coupon = t.has("couponAmt") ? Double.parseDouble(str(t, "couponAmt")) : 0;
		return Math.max(0, num(t, "materialsCost") + num(t, "labourCost") - coupon);
	}

	/** The entry of a type list with that id, or null. */
	static JsonObject child(JsonArray list, String id) {
		if (list == null || id == null) {
			return null;
		}
		for (JsonElement e : list) {
			if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** Addresses in the state are kept as paths of this server; answers carry them in full. */
	static String url(String path) {
		return path.startsWith("/") ? "http://127.0.0.1:" + Backend.PORT + path : path;
	}

	static String str(JsonObject o, String k) {
		return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : null;
	}

	static double num(JsonObject o, String k) {
		return o.has(k) ? o.get(k).getAsDouble() : 0;
	}

	static boolean empty(String s) {
		return s == null || s.trim().isEmpty();
	}

	static double km(double lat1, double lng1, double lat2, double lng2) {
		double r1 = Math.toRadians(lat1), r2 = Math.toRadians(lat2);
		double a = Math.pow(Math.sin((r2 - r1) / 2), 2)
				+ Math.cos(r1) * Math.cos(r2) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
		return 6371 * 2 * Math.asin(Math.sqrt(a));
	}

	/**
	 * The customer service page: a message list and a bar whose buttons call the app's SiLinJSBridge;
	 * the app answers through window.SiLinJSBridgeWeb.
	 */
	static final String CS_PAGE = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">"
			+ "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>在线客服</title>\n"
			+ "<style>body{margin:0;font-family:sans-serif}#list{padding:8px;padding-bottom:60px}"
			+ ".msg{margin:6px 0;padding:6px 10px;background:#f2f2f2;border-radius:6px}"
			+ ".msg img{max-width:120px}#bar{position:fixed;bottom:0;left:0;right:0;display:flex;background:#fff}"
			+ "#bar button{flex:1;padding:12px}</style></head><body>\n"
			+ "<div id=\"list\"><div class=\"msg\">您好，请问有什么可以帮您？</div></div>\n"
			+ "<div id=\"bar\"><button onclick=\"SiLinJSBridge.chooseImageWithType(1)\">相册</button>"
			+ "<button onclick=\"SiLinJSBridge.chooseImageWithType(0)\">拍照</button>"
			+ "<button ontouchstart=\"SiLinJSBridge.startRecording()\" ontouchend=\"SiLinJSBridge.endRecording()\">按住说话</button></div>\n"
			+ "<script>\n"
			+ "function add(html){var d=document.createElement('div');d.className='msg';d.innerHTML=html;"
			+ "document.getElementById('list').appendChild(d);return d;}\n"
			+ "var pics={};\n"
			+ "window.SiLinJSBridgeWeb={\n"
			+ " chooseImageSuccess:function(u){var d=add('<img src=\"'+u+'\"><span>上传中</span>');pics[u]=d;"
			+ "d.firstChild.onclick=function(){SiLinJSBridge.previewImage(u);};},\n"
			+ " uploadImageProgress:function(u,p){if(pics[u])pics[u].lastChild.textContent='上传中 '+Math.round(p*100)+'%';},\n"
			+ " uploadImageSuccess:function(u){if(pics[u])pics[u].lastChild.textContent='';},\n"
			+ " uploadImageError:function(u){if(pics[u])pics[u].lastChild.textContent='上传失败';},\n"
			+ " endRecording:function(t){if(t)add(t);},\n"
			+ " onVoiceRecordEnd:function(t){SiLinJSBridge.onVoiceRecordEnd();if(t)add(t);}\n"
			+ "};\n"
			+ "</script></body></html>\n";

	/**
	 * The pay server's prepay answer for a payment of fee under tradeNo, signed with the merchant key of
	 * settings: WeChat's fields, or Alipay's (with the signed order_content when orderContent is asked for).
	 */
	static JsonObject prepay(JsonObject settings, String payType, String tradeNo, String subject, String body, String fee,
			String notifyUrl, boolean orderContent) {
		String key = settings.get("key").getAsString();
		JsonObject o = new JsonObject();
		if (payType.equals("WXPAY")) {
			o.addProperty("appid", settings.get("wxAppId").getAsString());
			o.addProperty("partnerid", settings.get("wxPartnerId").getAsString());
			// The prepay id is made here as "wx" plus the first 24 hex digits of the MD5 of the
			// trade number and the merchant key, with no call to WeChat Pay, which issues the
			// prepay id from its own unified order request.
			o.addProperty("prepayid", "wx" + Backend.md5(tradeNo + key).substring(0, 24));
			o.addProperty("noncestr", Backend.guid());
			o.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
			o.addProperty("package", "Sign=WXPay");
			// The WeChat way: the sorted key=value pairs, then the merchant key, MD5 in capitals.
			StringBuilder s = new StringBuilder();
			for (String k : new String[] { "appid", "noncestr", "package", "partnerid", "prepayid", "timestamp" }) {
				s.append(k).append('=').append(o.get(k).getAsString()).append('&');
			}
			o.addProperty("sign", Backend.md5(s + "key=" + key).toUpperCase());
		} else {
			String[][] fields = {
					{ "partner", settings.get("alipayPartner").getAsString() },
					{ "seller_id", settings.get("alipaySeller").getAsString() },
					{ "out_trade_no", tradeNo },
					{ "subject", subject },
					{ "body", body },
					{ "total_fee", fee },
					{ "notify_url", notifyUrl },
					{ "service", "mobile.securitypay.pay" },
					{ "payment_type", "1" },
					{ "_input_charset", "utf-8" },
					{ "it_b_pay", "30m" } };
			StringBuilder content = new StringBuilder();
			for (String[] f : fields) {
				o.addProperty(f[0], f[1]);
				content.append(content.length() == 0 ? "" : "&").append(f[0]).append("=\"").append(f[1]).append('"');
			}
			if (orderContent) {
				o.addProperty("order_content", content.toString());
			}
			o.addProperty("sign_type", "MD5");
			o.addProperty("sign", Backend.md5(content + key));
		}
		return o;
	}
}
