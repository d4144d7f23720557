/*
 * Part of the stand-in for the app's backend servers (see Backend): the help chat (邻妹妹) — the
 * RongCloud token of the signed-in user (/community/api/v1/imchat/get_token), the chat's history
 * (url_help_list), one help order (url_help_order "/order/{orderNo}") and the payment parameters of an
 * unpaid one (url_help_order "/payment/{orderNo}/{WXPAY|ALIPAY}"). The orders' search is ShopRoutes'.
 * State: "imTokens" (one token a user, made at the first ask), "helpMessages" (the chat's messages with
 * their user; content as an object, "imageUri" relative to this server), "helpOrders" (the orders:
 * orderNo, userGuid, payType "ALIPAY"/"WXPAY" or both, paidStatus UNPAID/PAID, paidType once paid),
 * "helpPay" (the merchant settings) and "helpPayments" (the payment requests).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;

class HelpRoutes {

	static void install(Backend b) {
		b.on("GET", "/community/api/v1/imchat/get_token", r -> {
			JsonObject u = r.user();
			if (u == null) {
				return AccountRoutes.unauthorized(r);
			}
			String userGuid = u.get("userGuid").getAsString();
			JsonObject t = b.find("imTokens", "userGuid", userGuid);
			if (t == null) {
				t = new JsonObject();
				t.addProperty("userGuid", userGuid);
				t.addProperty("token", "rc" + Backend.guid());
				b.table("imTokens").add(t);
			}
			JsonObject o = new JsonObject();
			o.add("token", t.get("token"));
			return Backend.Reply.ok(o);
		});
		// The newest "count" messages of the user, oldest first.
		b.on("GET", "/help/list", r -> {
			JsonObject u = r.userOrParam();
			if (u == null) {
				return AccountRoutes.unauthorized(r);
			}
			List<JsonObject> list = b.filter("helpMessages", "userGuid", u.get("userGuid").getAsString());
			list.sort((x, y) -> Long.compare(x.get("timestamp").getAsLong(), y.get("timestamp").getAsLong()));
			int count = Math.max(1, r.pInt("count", 20));
			JsonArray a = new JsonArray();
			for (JsonObject m : Backend.page(list, list.size() - count, count)) {
				JsonObject c = Backend.pick(m, "msgUID", "timestamp", "toUid", "fromUid", "messageType");
				c.addProperty("conversationType", "CUSTOMER_SERVICE");
				JsonObject content = m.getAsJsonObject("content").deepCopy();
				if (content.has("imageUri")) {
					content.addProperty("imageUri", ChimeRoutes.url(content.get("imageUri").getAsString()));
				}
				c.addProperty("content", content.toString());
				a.add(c);
			}
			JsonObject o = new JsonObject();
			o.add("messages", a);
			return Backend.Reply.ok(o);
		});
		// The chat's order card asks without a token: the order number is the key.
		b.on("GET", "/help/order/{orderNo}", r -> {
			JsonObject order = b.find("helpOrders", "orderNo", r.p("orderNo"));
			if (order == null) {
				return Backend.Reply.error(404, 404, "订单不存在");
			}
			JsonObject o = new JsonObject();
			o.add("order", order(b, order));
			return Backend.Reply.ok(o);
		});
		b.on("POST", "/help/payment/{orderNo}/{payType}", r -> {
			JsonObject u = r.user();
			if (u == null) {
				return AccountRoutes.unauthorized(r);
			}
			JsonObject order = b.find("helpOrders", "orderNo", r.p("orderNo"));
			if (order == null || !order.get("userGuid").getAsString().equals(u.get("userGuid").getAsString())) {
				return Backend.Reply.error(404, 404, "订单不存在");
			}
			if (!"UNPAID".equals(order.get("paidStatus").getAsString())) {
				return Backend.Reply.error(400, 400, "该订单已支付");
			}
			String payType = r.p("payType");
			if (!Arrays.asList(order.get("payType").getAsString().split(",")).contains(payType)) {
				return Backend.Reply.error(400, 400, "不支持该支付方式");
			}
			JsonObject settings = b.db.getAsJsonObject("helpPay");
			String tradeNo = "HP" + b.nextId("helpPayment");
			String fee = String.format("%.2f", order.get("amount").getAsDouble());
			JsonObject payment = new JsonObject();
			payment.addProperty("outTradeNo", tradeNo);
			payment.addProperty("orderNo", order.get("orderNo").getAsString());
			payment.addProperty("payType", payType);
			payment.addProperty("amount", fee);
			payment.addProperty("status", "WAITING");
			b.table("helpPayments").add(payment);
			return Backend.Reply.ok(ChimeRoutes.prepay(settings, payType, tradeNo, order.get("orderName").getAsString(),
					ChimeRoutes.str(order, "description"), fee, ChimeRoutes.url("/help/payment/notify/alipay"), false));
		});
	}

	/** An order as the app reads it: orderStatus is the paid status, with its text; mobile is the user's. */
	static JsonObject order(Backend b, JsonObject order) {
		JsonObject o = Backend.pick(order, "amount", "billNo", "description", "gmtCreate", "operator", "orderName", "orderNo",
				"orderType", "payExpire", "payType", "userGuid", "paidType");
		String status = order.get("paidStatus").getAsString();
		o.addProperty("orderStatus", status);
		o.addProperty("paidStatusText", "PAID".equals(status) ? "已付款" : "待付款");
		JsonObject u = b.find("users", "userGuid", order.get("userGuid").getAsString());
		if (u != null) {
			o.add("mobile", u.get("mobile"));
		}
		return o;
	}
}
