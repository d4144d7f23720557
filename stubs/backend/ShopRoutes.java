/*
 * Part of the stand-in for the app's backend servers (see Backend): the shop's paths (url_shop
 * "/ecmoblie?url=category" and "/ecmoblie/indexm.php?qt=..."), answered in the ECShop shape that the
 * app's parsers read — {"data", "status": {"succeed", "error_code", "error_desc"}, "paginated":
 * {"more"}} — and the help orders' search (url_order_search). Categories, goods and their comments,
 * the shop sign-up, praise, the cart ("carts"), checkout and placing an order (to one of the user's
 * "addresses", which AddressRoutes keeps), the user's orders ("shopOrders") and what can be done with
 * them, reviews and returns ("shopReturns"); the help orders are HelpRoutes' "helpOrders". Order states:
 * 0 待付款, 1 待发货, 2 待收货, 3 待评价 (received), 4 已完成 (all reviewed), 5 已取消, 6 deleted,
 * 7 退款中. Payment itself is the payment SDKs' business; an order stays unpaid here until paid.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

class ShopRoutes {

	static final String[] ORDER_STATES = { "待付款", "待发货", "待收货", "待评价", "已完成", "已取消", "已删除", "退款中" };
	static final String[] RETURN_STATES = { "退货审核中", "退货已同意", "已退款", "退货被拒绝" };

	static void install(Backend b) {
		b.on("GET", "/shop/ecmoblie", r -> "category".equals(r.p("url")) ? answer(b.table("shopCategories").deepCopy(), null) : null);
		b.on("GET", "/shop/ecmoblie/indexm.php", r -> {
			String qt = r.p("qt") == null ? "" : r.p("qt");
			switch (qt) {
			case "search":
				return search(b, r);
			case "goodst":
				JsonObject g = goods(b, r.p("goods_id"));
				return g == null ? fail(404, "商品不存在") : answer(goodsJson(b, g, true), null);
			case "comments":
				return comments(b, r);
			case "user/slsignup":
				return signUp(b, r);
			}
			JsonObject u = r.userOrParam();
			if (u == null) {
				return fail(100, "请先登录");
			}
			String user = u.get("userGuid").getAsString();
			switch (qt) {
			case "praise":
				return praise(b, r, user);
			case "cart":
				return cart(b, r, user);
			case "newflow":
				return "done".equals(r.p("type")) ? done(b, r, user) : checkOrder(b, user);
			case "pay_info":
				JsonObject o = order(b, r.p("order_id"), user);
				if (o == null || o.get("status").getAsInt() != 0) {
					return fail(101, "订单不存在或已支付");
				}
				return answer(payInfo(b, o, r.pInt("type", 1)), null);
			case "order/list":
				return orderList(b, r, user);
			case "order/info":
				o = order(b, r.p("order_id"), user);
				return o == null ? fail(101, "订单不存在") : answer(orderJson(b, o, true), null);
			case "order/cancel":
				return changeOrder(b, r, user, 5, 0);
			case "order/refund":
				return changeOrder(b, r, user, 7, 1);
			case "order/succ":
				return changeOrder(b, r, user, 3, 2);
			case "order/delete":
				return changeOrder(b, r, user, 6, 4, 5, 8);
			case "commentsadd":
				return addComment(b, r, user);
			case "order/return_goods":
				return returnGoods(b, r, user);
			case "order/return_list":
				List<JsonObject> list = b.filter("shopReturns", "userGuid", user);
				Collections.reverse(list);
				return pageOf(r, list, x -> returnJson(b, x));
			case "order/return_info":
				JsonObject ret = b.find("shopReturns", "oid", r.p("order_id"));
				if (ret == null || !ret.get("userGuid").getAsString().equals(user)) {
					return fail(101, "退货单不存在");
				}
				return answer(returnJson(b, ret), null);
			}
			return null;
		});
		b.on("POST", "/plutus/api/v1/order/mobile/search", r -> helpOrders(b, r));
	}

	// ---- answers ----

	static Backend.Reply answer(JsonElement data, Boolean more) {
		JsonObject o = new JsonObject();
		JsonObject status = new JsonObject();
		status.addProperty("succeed", 1);
		o.add("status", status);
		if (data != null) {
			o.add("data", data);
		}
		if (more != null) {
			JsonObject p = new JsonObject();
			p.addProperty("more", more ? 1 : 0);
			o.add("paginated", p);
		}
		return Backend.Reply.ok(o);
	}

	static Backend.Reply fail(int code, String desc) {
		JsonObject o = new JsonObject();
		JsonObject status = new JsonObject();
		status.addProperty("succeed", 0);
		status.addProperty("error_code", code);
		status.addProperty("error_desc", desc);
		o.add("status", status);
		return Backend.Reply.ok(o);
	}

	interface ToJson {
		JsonObject of(JsonObject o);
	}

	/** The page (1-based "page", "count" a page) of list, with paginated.more. */
	static Backend.Reply pageOf(Backend.Req r, List<JsonObject> list, ToJson f) {
		int count = Math.max(1, r.pInt("count", 10));
		int from = (Math.max(1, r.pInt("page", 1)) - 1) * count;
		JsonArray a = new JsonArray();
		for (JsonObject o : Backend.page(list, from, count)) {
			a.add(f.of(o));
		}
		return answer(a, from + count < list.size());
	}

	static String money(double d) {
		return "￥" + String.format(Locale.US, "%.2f", d);
	}

	static String now(String pattern) {
		return new SimpleDateFormat(pattern, Locale.US).format(new Date());
	}

	static String text(Backend.Req r, String name) {
		return r.p(name) == null ? "" : r.p(name).trim();
	}

	// ---- goods ----

	static JsonObject goods(Backend b, Object id) {
		return b.find("goods", "goods_id", id == null ? null : String.valueOf(id));
	}

	static JsonObject goodsJson(Backend b, JsonObject g, boolean detail) {
		JsonObject o = Backend.pick(g, "goods_id", "goods_name", "brand_name", "shop_pricen", "last_update", "gnum", "bnum");
		o.addProperty("shop_price", money(g.get("shop_pricen").getAsDouble()));
		o.addProperty("goods_number", String.valueOf(g.get("goods_number").getAsInt()));
		if (g.has("market_price")) {
			o.addProperty("marketcname", "市场价");
			o.addProperty("marketcprice", money(g.get("market_price").getAsDouble()));
		}
		o.addProperty("comment_num", b.filter("goodsComments", "goods_id", g.get("goods_id").getAsString()).size());
		o.add("img", image(g));
		if (detail) {
			o.add("goods_desc", g.get("goods_desc"));
			JsonArray pictures = new JsonArray();
			if (g.has("pictures")) {
				for (JsonElement e : g.getAsJsonArray("pictures")) {
					JsonObject p = new JsonObject();
					p.add("url", e);
					pictures.add(p);
				}
			}
			o.add("pictures", pictures);
			if (g.has("specification")) {
				o.add("specification", g.get("specification").deepCopy());
			}
		}
		return o;
	}

	static JsonObject image(JsonObject g) {
		JsonObject img = new JsonObject();
		if (g != null) {
			img.add("small", g.get("small"));
			img.add("thumb", g.get("thumb"));
		}
		return img;
	}

	/** Whether category cid is c or lies under it. */
	static boolean under(JsonArray tree, int c, int cid, boolean inside) {
		for (JsonElement e : tree) {
			JsonObject o = e.getAsJsonObject();
			boolean in = inside || o.get("id").getAsInt() == c;
			if (in && o.get("id").getAsInt() == cid) {
				return true;
			}
			if (o.has("children") && under(o.getAsJsonArray("children"), c, cid, in)) {
				return true;
			}
		}
		return false;
	}

	static Backend.Reply search(Backend b, Backend.Req r) {
		String key = r.p("keywords") == null ? null : r.p("keywords").trim().toLowerCase(Locale.ROOT);
		String cat = r.p("category_id");
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject g : b.filter("goods", null, null)) {
			boolean match;
			if (cat != null) {
				match = under(b.table("shopCategories"), Integer.parseInt(cat), g.get("cat_id").getAsInt(), false);
			} else {
				match = key != null && !key.isEmpty() && (g.get("goods_name").getAsString().toLowerCase(Locale.ROOT).contains(key)
						|| g.get("brand_name").getAsString().toLowerCase(Locale.ROOT).contains(key));
			}
			if (match) {
				list.add(g);
			}
		}
		return pageOf(r, list, g -> goodsJson(b, g, false));
	}

	static Backend.Reply comments(Backend b, Backend.Req r) {
		List<JsonObject> list = b.filter("goodsComments", "goods_id", r.p("gid"));
		Collections.reverse(list);
		return pageOf(r, list, c -> Backend.pick(c, "author", "create", "content", "pic"));
	}

	static Backend.Reply signUp(Backend b, Backend.Req r) {
		JsonObject u = b.find("users", "uid", r.p("uid"));
		if (u == null || !u.get("mobile").getAsString().equals(r.p("phone"))) {
			return fail(100, "用户不存在");
		}
		if (b.find("shopUsers", "uid", r.p("uid")) != null) {
			return fail(113, "该用户已注册");
		}
		JsonObject s = new JsonObject();
		s.addProperty("uid", r.p("uid"));
		s.addProperty("cid", r.p("cid"));
		s.addProperty("phone", r.p("phone"));
		s.addProperty("password", Backend.md5(r.p("password")));
		b.table("shopUsers").add(s);
		return answer(null, null);
	}

	static Backend.Reply praise(Backend b, Backend.Req r, String user) {
		JsonObject g = goods(b, r.p("goods_id"));
		if (g == null) {
			return fail(404, "商品不存在");
		}
		for (JsonObject p : b.filter("goodsPraises", "userGuid", user)) {
			if (p.get("goods_id").getAsString().equals(g.get("goods_id").getAsString())) {
				return fail(110, "您已经评价过了");
			}
		}
		boolean bad = "1".equals(r.p("gtype"));
		JsonObject p = new JsonObject();
		p.addProperty("userGuid", user);
		p.add("goods_id", g.get("goods_id"));
		p.addProperty("gtype", bad ? 1 : 0);
		b.table("goodsPraises").add(p);
		String key = bad ? "bnum" : "gnum";
		g.addProperty(key, g.get(key).getAsInt() + 1);
		return answer(null, null);
	}

	// ---- cart ----

	/** The chosen specification items of goods g for spec ("id,id"), one per specification, or null. */
	static List<JsonObject> specItems(JsonObject g, String spec) {
		List<JsonObject> items = new ArrayList<JsonObject>();
		List<String> ids = new ArrayList<String>();
		if (spec != null && !spec.isEmpty()) {
			Collections.addAll(ids, spec.split(","));
		}
		JsonArray specs = g.has("specification") ? g.getAsJsonArray("specification") : new JsonArray();
		for (JsonElement e : specs) {
			JsonObject chosen = null;
			for (JsonElement v : e.getAsJsonObject().getAsJsonArray("value")) {
				if (ids.contains(v.getAsJsonObject().get("id").getAsString())) {
					chosen = v.getAsJsonObject().deepCopy();
					chosen.add("name", e.getAsJsonObject().get("name"));
				}
			}
			if (chosen == null) {
				return null;
			}
			items.add(chosen);
		}
		return items.size() == ids.size() ? items : null;
	}

	/** The unit price of a cart line: the goods' price and the prices of its specification items. */
	static double unitPrice(JsonObject g, List<JsonObject> items) {
		double p = g.get("shop_pricen").getAsDouble();
		for (JsonObject i : items) {
			p += i.get("price").getAsDouble();
		}
		return p;
	}

	static JsonArray attrs(List<JsonObject> items) {
		JsonArray a = new JsonArray();
		for (JsonObject i : items) {
			JsonObject o = new JsonObject();
			o.add("name", i.get("name"));
			o.add("value", i.get("label"));
			a.add(o);
		}
		return a;
	}

	static JsonObject lineJson(Backend b, JsonObject line) {
		JsonObject g = goods(b, line.get("goods_id").getAsString());
		List<JsonObject> items = specItems(g, line.get("spec").getAsString());
		double unit = unitPrice(g, items);
		int n = line.get("number").getAsInt();
		JsonObject o = new JsonObject();
		o.add("rec_id", line.get("rec_id"));
		o.add("goods_id", g.get("goods_id"));
		o.add("goods_name", g.get("goods_name"));
		o.addProperty("goods_price", String.format(Locale.US, "%.2f", unit));
		o.addProperty("formated_goods_price", money(unit));
		o.addProperty("formated_subtotal", money(unit * n));
		o.addProperty("goods_number", String.valueOf(n));
		o.add("goods_tnum", g.get("goods_number"));
		o.add("issel", line.get("issel"));
		o.add("goods_attr", attrs(items));
		o.add("img", image(g));
		return o;
	}

	static List<JsonObject> selected(Backend b, String user) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject line : b.filter("carts", "userGuid", user)) {
			if (line.get("issel").getAsInt() == 1) {
				list.add(line);
			}
		}
		return list;
	}

	static double goodsSum(Backend b, List<JsonObject> lines) {
		double sum = 0;
		for (JsonObject line : lines) {
			JsonObject g = goods(b, line.get("goods_id").getAsString());
			sum += unitPrice(g, specItems(g, line.get("spec").getAsString())) * line.get("number").getAsInt();
		}
		return sum;
	}

	/** Postage of goods worth sum: the shop's fee below its free-shipping amount. */
	static double postage(Backend b, double sum) {
		JsonObject c = b.db.getAsJsonObject("shopConfig");
		return sum > 0 && sum < c.get("freeFrom").getAsDouble() ? c.get("postage").getAsDouble() : 0;
	}

	/** The totals of the selected lines: goods_price (with postage) and postage. */
	static JsonObject totals(Backend b, String user) {
		double sum = goodsSum(b, selected(b, user));
		double postage = postage(b, sum);
		JsonObject o = new JsonObject();
		o.addProperty("goods_price", money(sum + postage));
		o.addProperty("postage", postage);
		return o;
	}

	static JsonObject line(Backend b, Backend.Req r, String user) {
		JsonObject line = b.find("carts", "rec_id", r.p("rec_id"));
		return line != null && line.get("userGuid").getAsString().equals(user) ? line : null;
	}

	static Backend.Reply cart(Backend b, Backend.Req r, String user) {
		String ct = r.p("ct") == null ? "" : r.p("ct");
		if (ct.equals("list")) {
			JsonArray a = new JsonArray();
			for (JsonObject line : b.filter("carts", "userGuid", user)) {
				a.add(lineJson(b, line));
			}
			JsonObject data = new JsonObject();
			data.add("total", totals(b, user));
			data.add("goods_list", a);
			return answer(data, null);
		}
		if (ct.equals("getnum")) {
			int num = 0;
			for (JsonObject line : b.filter("carts", "userGuid", user)) {
				num += line.get("number").getAsInt();
			}
			JsonObject data = new JsonObject();
			data.addProperty("num", num);
			return answer(data, null);
		}
		if (ct.equals("create")) {
			JsonObject g = goods(b, r.p("goods_id"));
			if (g == null) {
				return fail(404, "商品不存在");
			}
			String spec = r.p("spec") == null ? "" : r.p("spec");
			if (specItems(g, spec) == null) {
				return fail(102, "请选择商品属性");
			}
			int n = r.pInt("number", 0);
			JsonObject line = null;
			for (JsonObject l : b.filter("carts", "userGuid", user)) {
				if (l.get("goods_id").getAsString().equals(g.get("goods_id").getAsString()) && l.get("spec").getAsString().equals(spec)) {
					line = l;
				}
			}
			int total = n + (line == null ? 0 : line.get("number").getAsInt());
			if (n < 1 || total > g.get("goods_number").getAsInt()) {
				return fail(10008, "库存不足");
			}
			if (line == null) {
				line = new JsonObject();
				line.addProperty("rec_id", String.valueOf(b.nextId("cart")));
				line.addProperty("userGuid", user);
				line.add("goods_id", g.get("goods_id"));
				line.addProperty("spec", spec);
				line.addProperty("issel", 1);
				b.table("carts").add(line);
			}
			line.addProperty("number", total);
			return answer(null, null);
		}
		JsonObject line = line(b, r, user);
		if (line == null) {
			return fail(103, "购物车中没有该商品");
		}
		if (ct.equals("update")) {
			int n = r.pInt("new_number", 0);
			if (n < 1 || n > goods(b, line.get("goods_id").getAsString()).get("goods_number").getAsInt()) {
				return fail(10008, "库存不足");
			}
			line.addProperty("number", n);
		} else if (ct.equals("updatesel")) {
			line.addProperty("issel", "1".equals(r.p("issel")) ? 1 : 0);
		} else if (ct.equals("delete")) {
			b.table("carts").remove(line);
		} else {
			return null;
		}
		JsonObject data = totals(b, user);
		int count = 0;
		for (JsonObject l : selected(b, user)) {
			count += l.get("number").getAsInt();
		}
		data.addProperty("real_goods_count", count);
		return answer(data, null);
	}

	// ---- checkout and orders ----

	/** Why the selected lines can't be ordered, or null. */
	static Backend.Reply refusal(Backend b, List<JsonObject> lines) {
		if (lines.isEmpty()) {
			return fail(104, "请选择至少一个商品");
		}
		for (JsonObject line : lines) {
			if (line.get("number").getAsInt() > goods(b, line.get("goods_id").getAsString()).get("goods_number").getAsInt()) {
				return fail(10008, "库存不足");
			}
		}
		return null;
	}

	static JsonObject defaultAddress(Backend b, String user) {
		JsonObject first = null;
		for (JsonObject a : b.filter("addresses", "userGuid", user)) {
			if ("Y".equals(a.has("isDefault") ? a.get("isDefault").getAsString() : null)) {
				return a;
			}
			if (first == null) {
				first = a;
			}
		}
		return first;
	}

	static Backend.Reply checkOrder(Backend b, String user) {
		List<JsonObject> lines = selected(b, user);
		Backend.Reply no = refusal(b, lines);
		if (no != null) {
			return no;
		}
		JsonArray a = new JsonArray();
		for (JsonObject line : lines) {
			a.add(lineJson(b, line));
		}
		JsonObject total = new JsonObject();
		double sum = goodsSum(b, lines);
		total.addProperty("formated_goods_price", money(sum + postage(b, sum)));
		total.addProperty("postage", postage(b, sum));
		JsonObject data = new JsonObject();
		data.add("total", total);
		data.add("goods_list", a);
		JsonObject address = defaultAddress(b, user);
		if (address != null) {
			data.add("consignee", address.deepCopy());
		}
		return answer(data, null);
	}

	static Backend.Reply done(Backend b, Backend.Req r, String user) {
		JsonObject address = b.find("addresses", "id", r.p("address_id"));
		if (address == null || !address.get("userGuid").getAsString().equals(user)) {
			return fail(105, "收货地址不存在");
		}
		List<JsonObject> lines = selected(b, user);
		Backend.Reply no = refusal(b, lines);
		if (no != null) {
			return no;
		}
		// The app sends the goods and prices it showed ("gid:price,..."); another cart or price now
		// asks it to check out again.
		List<String> shown = new ArrayList<String>();
		for (JsonObject line : lines) {
			JsonObject l = lineJson(b, line);
			shown.add(l.get("goods_id").getAsString() + ":" + l.get("goods_price").getAsString());
		}
		if (!String.join(",", shown).equals(r.p("price"))) {
			return fail(139, "订单信息已变更");
		}
		JsonObject o = new JsonObject();
		o.addProperty("order_id", String.valueOf(b.nextId("shopOrder")));
		o.addProperty("order_sn", now("yyyyMMddHHmm") + o.get("order_id").getAsString());
		o.addProperty("userGuid", user);
		o.addProperty("status", 0);
		o.addProperty("add_time", now("yyyy-MM-dd HH:mm"));
		double sum = goodsSum(b, lines);
		o.addProperty("postage", postage(b, sum));
		o.addProperty("mark", text(r, "mark"));
		o.addProperty("pay_id", r.pInt("pay_id", 1));
		o.add("address", Backend.pick(address, "consignee", "tel", "provinceDesc", "cityDesc", "districtDesc", "address"));
		JsonArray items = new JsonArray();
		for (JsonObject line : lines) {
			JsonObject g = goods(b, line.get("goods_id").getAsString());
			List<JsonObject> spec = specItems(g, line.get("spec").getAsString());
			JsonObject item = new JsonObject();
			item.add("goods_id", g.get("goods_id"));
			item.add("goods_name", g.get("goods_name"));
			item.addProperty("price", unitPrice(g, spec));
			item.add("number", line.get("number"));
			item.add("attr", attrs(spec));
			items.add(item);
			g.addProperty("goods_number", g.get("goods_number").getAsInt() - line.get("number").getAsInt());
			b.table("carts").remove(line);
		}
		o.add("goods", items);
		b.table("shopOrders").add(o);

		JsonObject info = new JsonObject();
		info.add("order_id", o.get("order_id"));
		info.addProperty("order_amount", amount(o));
		info.addProperty("desc", "订单" + o.get("order_sn").getAsString());
		JsonObject data = new JsonObject();
		data.add("order_info", info);
		data.add("payinfo", payInfo(b, o, o.get("pay_id").getAsInt()));
		return answer(data, null);
	}

	static double amount(JsonObject o) {
		double sum = o.get("postage").getAsDouble();
		for (JsonElement e : o.getAsJsonArray("goods")) {
			sum += e.getAsJsonObject().get("price").getAsDouble() * e.getAsJsonObject().get("number").getAsInt();
		}
		return sum;
	}

	/** What the payment SDK needs for an order: type 2 WeChat, else Alipay; signed with the shop's key. */
	static JsonObject payInfo(Backend b, JsonObject o, int type) {
		String key = b.db.getAsJsonObject("shopConfig").get("payKey").getAsString();
		String price = String.format(Locale.US, "%.2f", amount(o));
		JsonObject p = new JsonObject();
		// The WeChat fields are made up locally in this stub: the prepay id is "wx" plus the order
		// number, the partner id is a fixed value, and the sign is an MD5 of only the prepay id,
		// nonce and shop key. Real WeChat Pay works differently. Its own server issues the prepay
		// id, and the sign covers every field sent to the SDK. As a result, WeChat itself would
		// not accept these values.
		if (type == 2) {
			p.addProperty("partnerid", "1900000109");
			p.addProperty("prepayid", "wx" + o.get("order_sn").getAsString());
			p.addProperty("noncestr", Backend.guid());
			p.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
			p.addProperty("sign", Backend.md5(p.get("prepayid").getAsString() + p.get("noncestr").getAsString() + key));
		} else {
			p.addProperty("subject", o.getAsJsonArray("goods").get(0).getAsJsonObject().get("goods_name").getAsString());
			p.addProperty("body", "订单" + o.get("order_sn").getAsString());
			p.addProperty("price", price);
			p.add("order_no", o.get("order_sn"));
			p.addProperty("url", "http://127.0.0.1:" + Backend.PORT + "/shop/ecmoblie/notify.php");
			p.addProperty("sign", Backend.md5(o.get("order_sn").getAsString() + price + key));
		}
		return p;
	}

	static JsonObject order(Backend b, String id, String user) {
		JsonObject o = b.find("shopOrders", "order_id", id);
		return o != null && o.get("userGuid").getAsString().equals(user) ? o : null;
	}

	static JsonObject orderJson(Backend b, JsonObject o, boolean detail) {
		int status = o.get("status").getAsInt();
		JsonObject j = Backend.pick(o, "order_id", "order_sn", "status");
		j.addProperty("status_desc", ORDER_STATES[status]);
		j.add("formated_add_time", o.get("add_time"));
		int count = 0;
		JsonArray items = new JsonArray();
		for (JsonElement e : o.getAsJsonArray("goods")) {
			JsonObject item = e.getAsJsonObject();
			JsonObject i = Backend.pick(item, "goods_id", "goods_name");
			i.addProperty("goods_number", String.valueOf(item.get("number").getAsInt()));
			i.add("shop_pricen", item.get("price"));
			i.addProperty("formated_shop_price", money(item.get("price").getAsDouble()));
			i.add("goods_attr", item.get("attr"));
			i.add("img", image(goods(b, item.get("goods_id").getAsString())));
			i.addProperty("iscomment", item.has("iscomment") ? item.get("iscomment").getAsInt() : 0);
			if (item.has("oid")) {
				JsonObject ret = b.find("shopReturns", "oid", item.get("oid").getAsString());
				i.add("oid", item.get("oid"));
				i.addProperty("status_desc", RETURN_STATES[ret.get("status").getAsInt()]);
			}
			i.addProperty("can_return", (status == 3 || status == 4) && !item.has("oid") ? 1 : 0);
			items.add(i);
			count += item.get("number").getAsInt();
		}
		j.add("goods_list", items);
		JsonObject info = new JsonObject();
		info.addProperty("formated_subtotal", money(amount(o)));
		info.addProperty("formated_postage", money(o.get("postage").getAsDouble()));
		info.addProperty("count", count);
		j.add("order_info", info);
		if (detail) {
			for (String k : o.getAsJsonObject("address").keySet()) {
				j.add(k, o.getAsJsonObject("address").get(k));
			}
		}
		return j;
	}

	static Backend.Reply orderList(Backend b, Backend.Req r, String user) {
		String type = r.p("type");
		int want = "await_pay".equals(type) ? 0 : "await_ship".equals(type) ? 1 : "shipped".equals(type) ? 2 : -1;
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject o : b.filter("shopOrders", "userGuid", user)) {
			int s = o.get("status").getAsInt();
			if (s != 6 && (want < 0 || s == want)) {
				list.add(o);
			}
		}
		Collections.reverse(list);
		return pageOf(r, list, o -> orderJson(b, o, false));
	}

	/** Moves the user's order to state to, when it is in one of the states from. */
	static Backend.Reply changeOrder(Backend b, Backend.Req r, String user, int to, int... from) {
		JsonObject o = order(b, r.p("order_id"), user);
		if (o == null) {
			return fail(101, "订单不存在");
		}
		int s = o.get("status").getAsInt();
		boolean can = false;
		for (int f : from) {
			can |= s == f;
		}
		if (!can) {
			return fail(106, "订单" + ORDER_STATES[s] + "，不能执行此操作");
		}
		o.addProperty("status", to);
		if (to == 5) {
			// A cancelled order gives its goods back to the stock.
			for (JsonElement e : o.getAsJsonArray("goods")) {
				JsonObject g = goods(b, e.getAsJsonObject().get("goods_id").getAsString());
				g.addProperty("goods_number", g.get("goods_number").getAsInt() + e.getAsJsonObject().get("number").getAsInt());
			}
		}
		return answer(null, null);
	}

	/** The item of goods gid in the order, or null. */
	static JsonObject item(JsonObject o, String gid) {
		for (JsonElement e : o.getAsJsonArray("goods")) {
			if (e.getAsJsonObject().get("goods_id").getAsString().equals(gid)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	static Backend.Reply addComment(Backend b, Backend.Req r, String user) {
		JsonObject o = order(b, r.p("order_id"), user);
		if (o == null || (o.get("status").getAsInt() != 3 && o.get("status").getAsInt() != 4)) {
			return fail(101, "订单不存在或未收货");
		}
		JsonObject item = item(o, r.p("gid"));
		if (item == null || item.has("iscomment")) {
			return fail(107, "该商品已评价");
		}
		int rank = r.pInt("rank", 0);
		if (rank < 1 || rank > 5) {
			return fail(108, "请为商品评分");
		}
		JsonObject c = new JsonObject();
		c.add("goods_id", item.get("goods_id"));
		c.addProperty("userGuid", user);
		c.addProperty("author", r.p("uname"));
		c.addProperty("create", now("yyyy-MM-dd"));
		c.addProperty("content", text(r, "content"));
		c.addProperty("pic", r.p("pic") == null ? "" : r.p("pic"));
		c.addProperty("rank", rank);
		c.add("order_id", o.get("order_id"));
		b.table("goodsComments").add(c);
		item.addProperty("iscomment", 1);
		boolean all = true;
		for (JsonElement e : o.getAsJsonArray("goods")) {
			all &= e.getAsJsonObject().has("iscomment");
		}
		if (all) {
			o.addProperty("status", 4);
		}
		return answer(null, null);
	}

	static Backend.Reply returnGoods(Backend b, Backend.Req r, String user) {
		JsonObject o = order(b, r.p("order_id"), user);
		if (o == null || (o.get("status").getAsInt() != 3 && o.get("status").getAsInt() != 4)) {
			return fail(101, "订单不存在或未收货");
		}
		JsonObject item = item(o, r.p("goods_id"));
		if (item == null || item.has("oid")) {
			return fail(109, "该商品已申请退货");
		}
		int n = r.pInt("goods_num", 0);
		double rmb;
		try {
			rmb = Double.parseDouble(r.p("goods_rmb"));
		} catch (Exception e) {
			rmb = 0;
		}
		if (n < 1 || n > item.get("number").getAsInt()) {
			return fail(110, "退货数量不符");
		}
		if (rmb <= 0 || rmb > n * item.get("price").getAsDouble() + 0.001) {
			return fail(111, "退款金额不符");
		}
		JsonObject ret = new JsonObject();
		ret.addProperty("oid", String.valueOf(b.nextId("shopReturn")));
		ret.addProperty("userGuid", user);
		ret.add("order_id", o.get("order_id"));
		ret.add("goods_id", item.get("goods_id"));
		ret.addProperty("number", n);
		ret.addProperty("amount", rmb);
		ret.addProperty("desc", text(r, "desc"));
		ret.addProperty("status", 0);
		ret.addProperty("time", now("yyyy-MM-dd HH:mm"));
		b.table("shopReturns").add(ret);
		item.add("oid", ret.get("oid"));
		JsonObject data = new JsonObject();
		data.add("oid", ret.get("oid"));
		return answer(data, null);
	}

	static JsonObject returnJson(Backend b, JsonObject ret) {
		JsonObject o = b.find("shopOrders", "order_id", ret.get("order_id").getAsString());
		JsonObject item = item(o, ret.get("goods_id").getAsString());
		int status = ret.get("status").getAsInt();
		JsonObject j = new JsonObject();
		j.add("order_id", ret.get("oid"));
		j.add("time", ret.get("time"));
		j.add("status", ret.get("status"));
		j.addProperty("status_desc", RETURN_STATES[status]);
		j.add("from_order_id", o.get("order_id"));
		j.add("from_order_sn", o.get("order_sn"));
		j.add("desc", ret.get("desc"));
		j.add("count", ret.get("number"));
		j.addProperty("goods_amount", money(ret.get("amount").getAsDouble()));
		j.addProperty("return_amount", money(status == 2 ? ret.get("amount").getAsDouble() : 0));
		JsonObject g = Backend.pick(item, "goods_id", "goods_name");
		g.addProperty("goods_number", String.valueOf(ret.get("number").getAsInt()));
		g.add("shop_pricen", item.get("price"));
		g.addProperty("formated_shop_price", money(item.get("price").getAsDouble()));
		g.add("goods_attr", item.get("attr"));
		g.add("img", image(goods(b, item.get("goods_id").getAsString())));
		JsonArray goods = new JsonArray();
		goods.add(g);
		j.add("goods", goods);
		return j;
	}

	// ---- help orders ----

	/** The user's help orders by the conditions ({name, operator eq, value}), newest first, paged. */
	static Backend.Reply helpOrders(Backend b, Backend.Req r) {
		JsonObject u = r.user();
		if (u == null) {
			return AccountRoutes.unauthorized(r);
		}
		JsonObject q = r.body();
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject o : b.filter("helpOrders", "userGuid", u.get("userGuid").getAsString())) {
			boolean match = true;
			if (q.has("conditions")) {
				for (JsonElement e : q.getAsJsonArray("conditions")) {
					JsonObject c = e.getAsJsonObject();
					String name = c.get("name").getAsString();
					match &= o.has(name) && o.get(name).getAsString().equals(c.get("value").getAsString());
				}
			}
			if (match) {
				list.add(o);
			}
		}
		list.sort((x, y) -> y.get("gmtCreate").getAsString().compareTo(x.get("gmtCreate").getAsString()));
		JsonObject p = q.has("pagination") ? q.getAsJsonObject("pagination") : new JsonObject();
		int size = p.has("size") ? p.get("size").getAsInt() : 10;
		int page = p.has("page") ? p.get("page").getAsInt() : 0;
		JsonArray content = new JsonArray();
		for (JsonObject o : Backend.page(list, page * size, size)) {
			JsonObject c = o.deepCopy();
			c.remove("userGuid");
			c.add("orderStatus", o.get("paidStatus"));
			content.add(c);
		}
		JsonObject pg = new JsonObject();
		pg.add("content", content);
		pg.addProperty("last", (page + 1) * size >= list.size());
		pg.addProperty("number", page);
		pg.addProperty("size", size);
		pg.addProperty("totalElements", list.size());
		JsonObject o = new JsonObject();
		o.add("page", pg);
		return Backend.Reply.ok(o);
	}
}
