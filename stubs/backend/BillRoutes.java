/*
 * Part of the stand-in for the app's backend servers (see Backend): property bills (kinds, the house's
 * bills by state, one bill, a UnionPay trade number to pay one), heating fees by user code (code
 * suggestions, the code's bills, a trade number for what is owed) and the notices of the utility top-up
 * page. A trade number only starts a payment; the bills stay as they are until paid.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

class BillRoutes {

	static void install(Backend b) {
		// The kinds of the community's bills, as a bare array of names.
		b.on("GET", "/community/api/v1/property/bill_items", r -> {
			JsonArray a = new JsonArray();
			for (JsonObject bill : b.filter("bills", "community_guid", r.p("community_guid"))) {
				if (!a.contains(bill.get("bill_type"))) {
					a.add(bill.get("bill_type"));
				}
			}
			return Backend.Reply.ok(a);
		});
		// The bills of a house of the user, by state ("0" unpaid, "1" paid, "2" ignored), of one kind when
		// type is given.
		b.on("GET", "/community/api/v2/property/my_bills", r -> {
			if (!hasHouse(b, r.userOrParam(), r.p("house_guid"))) {
				return Backend.Reply.ok(Backend.Reply.envelope(false, "您还没有认证房屋"));
			}
			JsonArray nopay = new JsonArray(), pay = new JsonArray(), other = new JsonArray();
			for (JsonObject bill : b.filter("bills", "house_guid", r.p("house_guid"))) {
				if (r.p("type") != null && !r.p("type").equals(bill.get("bill_type").getAsString())) {
					continue;
				}
				String status = bill.get("status").getAsString();
				(status.equals("0") ? nopay : status.equals("1") ? pay : other).add(row(bill));
			}
			JsonObject o = Backend.Reply.envelope(true, "ok");
			o.add("nopay", nopay);
			o.add("pay", pay);
			o.add("other", other);
			return Backend.Reply.ok(o);
		});
		// One bill under "detail": a heating bill of user_code, else a bill of one of the user's houses.
		b.on("GET", "/community/api/v1/property/bill_info", r -> {
			JsonObject bill = r.p("user_code") != null ? heatingBill(b, r.p("id"), r.p("user_code")) : bill(b, r);
			if (bill == null) {
				return Backend.Reply.ok(Backend.Reply.envelope(false, "账单不存在"));
			}
			JsonObject o = Backend.Reply.envelope(true, "ok");
			o.add("detail", Backend.pick(bill, "id", "bill_no", "bill_type", "bill_name", "amount", "addtime", "status",
					"property_company", "remark"));
			return Backend.Reply.ok(o);
		});
		// A trade number for an unpaid bill.
		b.on("GET", "/community/api/v1/property/pay_bill", r -> {
			JsonObject bill = bill(b, r);
			if (bill == null) {
				return Backend.Reply.ok(Backend.Reply.envelope(false, "账单不存在"));
			}
			if (!bill.get("status").getAsString().equals("0")) {
				return Backend.Reply.ok(Backend.Reply.envelope(false, "该账单无需支付"));
			}
			return trade(b, "bill", bill.get("id").getAsString(), bill.get("amount").getAsString());
		});
		// The heating user codes of the user's houses in the community.
		b.on("GET", "/community/api/v1/property/heating_usercode", r -> {
			JsonArray codes = new JsonArray();
			for (JsonObject acc : b.filter("heatingAccounts", "community_guid", r.p("community_guid"))) {
				if (hasHouse(b, r.userOrParam(), acc.get("house_guid").getAsString())) {
					codes.add(acc.get("user_code"));
				}
			}
			JsonObject o = Backend.Reply.envelope(true, "ok");
			o.add("codes", codes);
			return Backend.Reply.ok(o);
		});
		// The bills of a heating user code of the community, under "info".
		b.on("GET", "/community/api/v1/property/old_relian_list", r -> {
			if (account(b, r) == null) {
				return Backend.Reply.ok(Backend.Reply.envelope(false, "用户编号不存在"));
			}
			JsonArray nopay = new JsonArray(), pay = new JsonArray();
			for (JsonObject bill : b.filter("heatingBills", "user_code", r.p("user_code"))) {
				(bill.get("status").getAsString().equals("0") ? nopay : pay).add(row(bill));
			}
			JsonObject info = new JsonObject();
			info.add("nopay", nopay);
			info.add("pay", pay);
			JsonObject o = Backend.Reply.envelope(true, "ok");
			o.add("info", info);
			return Backend.Reply.ok(o);
		});
		// A trade number for all that a heating user code owes.
		b.on("GET", "/community/api/v1/property/pay_heating_fee", r -> {
			if (account(b, r) == null) {
				return Backend.Reply.ok(Backend.Reply.envelope(false, "用户编号不存在"));
			}
			double owed = 0;
			for (JsonObject bill : b.filter("heatingBills", "user_code", r.p("user_code"))) {
				if (bill.get("status").getAsString().equals("0")) {
					owed += Double.parseDouble(bill.get("amount").getAsString());
				}
			}
			if (owed == 0) {
				return Backend.Reply.ok(Backend.Reply.envelope(false, "没有待缴的供暖费"));
			}
			return trade(b, "heating", r.p("user_code"), String.format("%.2f", owed));
		});
		// The top-up page's payments: the last state (0 started, 1 paid, 2 failed, 3 cancelled) per trade.
		b.on("POST", "/community/api/v1/lifepayment/pay_notify", r -> {
			if (r.p("tn") == null || r.p("tn").isEmpty()) {
				return Backend.Reply.ok(Backend.Reply.envelope(false, "缺少交易号"));
			}
			JsonObject pay = b.find("lifePayments", "tn", r.p("tn"));
			if (pay == null) {
				pay = new JsonObject();
				pay.addProperty("tn", r.p("tn"));
				b.table("lifePayments").add(pay);
			}
			for (String k : new String[] { "type", "community_guid", "user_guid", "status", "returnUrl" }) {
				pay.addProperty(k, r.p(k));
			}
			return Backend.Reply.ok(Backend.Reply.envelope(true, "ok"));
		});
	}

	static JsonObject row(JsonObject bill) {
		return Backend.pick(bill, "id", "bill_type", "bill_name", "amount", "addtime", "status");
	}

	/** Whether the user has a role on the house. */
	static boolean hasHouse(Backend b, JsonObject user, String houseGuid) {
		if (user == null || houseGuid == null) {
			return false;
		}
		for (JsonObject role : b.filter("roles", "userGuid", user.get("userGuid").getAsString())) {
			if (houseGuid.equals(role.get("houseGuid").getAsString())) {
				return true;
			}
		}
		return false;
	}

	/** The bill of the id parameter when it belongs to one of the user's houses. */
	static JsonObject bill(Backend b, Backend.Req r) {
		JsonObject bill = b.find("bills", "id", r.p("id"));
		return bill != null && hasHouse(b, r.userOrParam(), bill.get("house_guid").getAsString()) ? bill : null;
	}

	static JsonObject heatingBill(Backend b, String id, String userCode) {
		JsonObject bill = b.find("heatingBills", "id", id);
		return bill != null && bill.get("user_code").getAsString().equals(userCode) ? bill : null;
	}

	/** The heating account of the user_code parameter in the community. */
	static JsonObject account(Backend b, Backend.Req r) {
		for (JsonObject acc : b.filter("heatingAccounts", "user_code", r.p("user_code"))) {
			if (acc.get("community_guid").getAsString().equals(r.p("community_guid"))) {
				return acc;
			}
		}
		return null;
	}

	/** A new UnionPay trade (21 digits: time and a counter), kept unpaid, its number under "tn". */
	static Backend.Reply trade(Backend b, String kind, String of, String amount) {
		// UnionPay issues a real tn from its own servers when the merchant backend requests one.
		// This stub builds it locally from the clock and a counter, and nothing is sent to
		// UnionPay.
		String tn = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%07d", b.nextId("tn"));
		JsonObject t = new JsonObject();
		t.addProperty("tn", tn);
		t.addProperty("kind", kind);
		t.addProperty("of", of);
		t.addProperty("amount", amount);
		t.addProperty("status", "unpaid");
		b.table("trades").add(t);
		JsonObject o = Backend.Reply.envelope(true, "ok");
		o.addProperty("tn", tn);
		return Backend.Reply.ok(o);
	}
}
