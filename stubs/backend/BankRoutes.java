/*
 * Part of the stand-in for the app's backend servers (see Backend): bank products — the issuing banks
 * ("banks"), the products ("bankProducts") filtered by bank, expected yield and period and paged after the
 * last product id, reserving a product ("bankOrders"), the user's reservations paged before the last order
 * id, and rating a finished reservation (status 3, then 4 with its stars and remark).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

class BankRoutes {

	static final int PAGE = 10;

	/** The text of each reservation status, as the list shows it. */
	static final String[] STATUS = { "预约中", "预约成功", "预约失败", "待评价", "已评价", "等待确认" };

	static void install(Backend b) {
		b.on("GET", "/community/api/v1/bank/bank_name", r -> {
			JsonArray a = new JsonArray();
			for (JsonObject bank : b.filter("banks", null, null)) {
				a.add(Backend.pick(bank, "bank_id", "name"));
			}
			JsonObject o = Backend.Reply.envelope(true, "ok");
			o.add("items", a);
			return Backend.Reply.ok(o);
		});
		b.on("GET", "/community/api/v1/bank/bank_product_list", r -> {
			String bank = r.p("bank_id");
			int after = r.pInt("product_id", 0);
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonObject p : b.filter("bankProducts", "bank_id", bank)) {
				double annu = Double.parseDouble(p.get("expect_revenue").getAsString().replace("%", ""));
				if (p.get("product_id").getAsInt() > after && in(r.p("expect_annu"), annu) && in(r.p("period"), months(p))) {
					list.add(p);
				}
			}
			list.sort((x, y) -> x.get("product_id").getAsInt() - y.get("product_id").getAsInt());
			JsonArray a = new JsonArray();
			for (JsonObject p : Backend.page(list, 0, PAGE)) {
				a.add(product(b, p));
			}
			JsonObject o = Backend.Reply.envelope(true, "ok");
			o.add("products", a);
			return Backend.Reply.ok(o);
		});
		b.on("GET", "/community/api/v1/bank/bank_product_order", r -> {
			JsonObject u = r.userOrParam();
			if (u == null) {
				return Backend.Reply.ok(Backend.Reply.envelope(false, "请先登录"));
			}
			JsonObject p = b.find("bankProducts", "product_id", r.p("product_id"));
			if (p == null) {
				return Backend.Reply.ok(Backend.Reply.envelope(false, "理财产品不存在"));
			}
			JsonObject order = new JsonObject();
			order.addProperty("order_id", b.nextId("bankOrder"));
			order.addProperty("product_id", p.get("product_id").getAsInt());
			order.addProperty("user_guid", u.get("userGuid").getAsString());
			order.addProperty("order_username", HouseRoutes.text(r, "username"));
			order.addProperty("order_tel", r.p("tel"));
			order.addProperty("order_date", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
			order.addProperty("status", 5);
			order.addProperty("star_rate", 0);
			b.table("bankOrders").add(order);
			JsonObject o = Backend.Reply.envelope(true, "预约成功");
			o.add("order", order(b, order));
			return Backend.Reply.ok(o);
		});
		b.on("GET", "/community/api/v1/bank/bank_order_list", r -> {
			JsonObject u = r.userOrParam();
			if (u == null) {
				return Backend.Reply.ok(Backend.Reply.envelope(false, "请先登录"));
			}
			int before = r.pInt("order_id", 0);
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonObject order : b.filter("bankOrders", "user_guid", u.get("userGuid").getAsString())) {
				if (before <= 0 || order.get("order_id").getAsInt() < before) {
					list.add(order);
				}
			}
			list.sort((x, y) -> y.get("order_id").getAsInt() - x.get("order_id").getAsInt());
			JsonArray a = new JsonArray();
			for (JsonObject order : Backend.page(list, 0, PAGE)) {
				a.add(order(b, order));
			}
			JsonObject o = Backend.Reply.envelope(true, "ok");
			o.add("orders", a);
			return Backend.Reply.ok(o);
		});
		b.on("GET", "/community/api/v1/bank/bank_order_comment", r -> {
			JsonObject u = r.userOrParam();
			JsonObject order = b.find("bankOrders", "order_id", r.p("order_id"));
			if (u == null || order == null || !order.get("user_guid").getAsString().equals(u.get("userGuid").getAsString())) {
				return Backend.Reply.ok(Backend.Reply.envelope(false, "预约不存在"));
			}
			if (order.get("status").getAsInt() != 3) {
				return Backend.Reply.ok(Backend.Reply.envelope(false, "该预约不能评价"));
			}
			int stars = r.pInt("star_rate", 0);
			if (stars < 1 || stars > 5) {
				return Backend.Reply.ok(Backend.Reply.envelope(false, "请选择评分"));
			}
			order.addProperty("status", 4);
			order.addProperty("star_rate", stars);
			// The code URL-encodes the remark (and the name) itself: HouseRoutes.text reads "+" as a space.
			if (r.p("remark") != null) {
				order.addProperty("remark", HouseRoutes.text(r, "remark"));
			}
			return Backend.Reply.ok(Backend.Reply.envelope(true, "评价成功"));
		});
	}

	/** Whether v lies in a range "lo-hi", "-hi" or "lo-" (above lo, up to hi); no range takes all. */
	static boolean in(String range, double v) {
		if (range == null || range.isEmpty()) {
			return true;
		}
		int i = range.indexOf('-');
		String lo = range.substring(0, i), hi = range.substring(i + 1);
		return (lo.isEmpty() || v > Double.parseDouble(lo)) && (hi.isEmpty() || v <= Double.parseDouble(hi));
	}

	/** A product's period in months: "6月" is 6, "90天" is 3. */
	static double months(JsonObject p) {
		String s = p.get("period").getAsString();
		if (s.endsWith("月")) {
			return Double.parseDouble(s.substring(0, s.length() - 1));
		}
		return Double.parseDouble(s.replace("天", "")) / 30;
	}

	/** A product as the app reads it, with its bank's name and logo. */
	static JsonObject product(Backend b, JsonObject p) {
		JsonObject o = p.deepCopy();
		JsonObject bank = b.find("banks", "bank_id", p.get("bank_id").getAsString());
		o.addProperty("issue_bank", bank.get("name").getAsString());
		o.addProperty("bank_logo", bank.get("logo").getAsString());
		return o;
	}

	/** A reservation with its product's fields and the text of its status. */
	static JsonObject order(Backend b, JsonObject order) {
		JsonObject o = product(b, b.find("bankProducts", "product_id", order.get("product_id").getAsString()));
		for (Map.Entry<String, JsonElement> e : order.entrySet()) {
			o.add(e.getKey(), e.getValue().deepCopy());
		}
		o.remove("user_guid");
		o.addProperty("process_status", STATUS[order.get("status").getAsInt()]);
		return o;
	}
}
