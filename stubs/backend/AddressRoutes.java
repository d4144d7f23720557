/*
 * Part of the stand-in for the app's backend servers (see Backend): the user's delivery addresses
 * ("addresses") — the list by the query's conditions, sort and page, the districts to choose from
 * ("addressRegions"), adding, editing (only with the etag of the address as it was read), deleting and
 * choosing the default address. The etag is computed from the stored address, so it changes with it.
 * A refusal of the form's fields answers in the shop API's status form (ShopRoutes.fail), which the
 * form's parser reads.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class AddressRoutes {

	static void install(Backend b) {
		b.on("POST", "/sso/v1/user/address/list", r -> {
			JsonObject u = r.user();
			if (u == null) {
				return AccountRoutes.unauthorized(r);
			}
			JsonObject q = r.body();
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonObject a : b.filter("addresses", "userGuid", u.get("userGuid").getAsString())) {
				if (matches(a, q)) {
					list.add(a);
				}
			}
			if (q.has("sort")) {
				for (Map.Entry<String, JsonElement> s : q.getAsJsonObject("sort").entrySet()) {
					int dir = "desc".equalsIgnoreCase(s.getValue().getAsString()) ? -1 : 1;
					list.sort((x, y) -> dir * compare(x.get(s.getKey()), y.get(s.getKey())));
				}
			}
			JsonObject p = q.has("pagination") ? q.getAsJsonObject("pagination") : new JsonObject();
			int size = p.has("size") ? p.get("size").getAsInt() : 20;
			int page = p.has("page") ? p.get("page").getAsInt() : 0;
			JsonArray content = new JsonArray();
			for (JsonObject a : Backend.page(list, page * size, size)) {
				content.add(view(a));
			}
			JsonObject o = new JsonObject();
			o.add("content", content);
			return Backend.Reply.ok(o);
		});
		b.on("GET", "/sso/v1/user/address/regions", r -> {
			JsonArray a = new JsonArray();
			for (JsonObject g : b.filter("addressRegions", "parentId", r.p("parentId"))) {
				if (String.valueOf(r.p("regionType")).equals(g.get("regionType").getAsString())) {
					a.add(Backend.pick(g, "regionId", "regionName"));
				}
			}
			JsonObject o = new JsonObject();
			o.add("regions", a);
			return Backend.Reply.ok(o);
		});
		b.on("POST", "/sso/v1/user/address/default/{id}", r -> {
			JsonObject u = r.user();
			if (u == null) {
				return AccountRoutes.unauthorized(r);
			}
			JsonObject a = own(b, u, r.p("id"));
			if (a == null) {
				return Backend.Reply.error(404, 404, "收货地址不存在");
			}
			for (JsonObject o : b.filter("addresses", "userGuid", u.get("userGuid").getAsString())) {
				o.addProperty("isDefault", o == a ? "Y" : "N");
			}
			return done();
		});
		b.on("POST", "/sso/v1/user/address", r -> {
			JsonObject u = r.user();
			if (u == null) {
				return AccountRoutes.unauthorized(r);
			}
			String user = u.get("userGuid").getAsString();
			JsonObject a = new JsonObject();
			a.addProperty("id", String.valueOf(b.nextId("address")));
			a.addProperty("userGuid", user);
			Backend.Reply no = fill(b, r, a);
			if (no != null) {
				return no;
			}
			// The first address of a user is the default one.
			a.addProperty("isDefault", b.filter("addresses", "userGuid", user).isEmpty() ? "Y" : "N");
			b.table("addresses").add(a);
			return saved(a);
		});
		b.on("PUT", "/sso/v1/user/address/{id}", r -> {
			JsonObject u = r.user();
			if (u == null) {
				return AccountRoutes.unauthorized(r);
			}
			JsonObject a = own(b, u, r.p("id"));
			if (a == null) {
				return Backend.Reply.error(404, 404, "收货地址不存在");
			}
			if (!etag(a).equals(r.p("etag"))) {
				return Backend.Reply.error(409, 409, "收货地址已被修改，请刷新后重试");
			}
			JsonObject c = a.deepCopy();
			Backend.Reply no = fill(b, r, c);
			if (no != null) {
				return no;
			}
			for (String k : c.keySet()) {
				a.add(k, c.get(k));
			}
			return saved(a);
		});
		b.on("DELETE", "/sso/v1/user/address/{id}", r -> {
			JsonObject u = r.user();
			if (u == null) {
				return AccountRoutes.unauthorized(r);
			}
			JsonObject a = own(b, u, r.p("id"));
			if (a == null) {
				return Backend.Reply.error(404, 404, "收货地址不存在");
			}
			b.table("addresses").remove(a);
			return done();
		});
	}

	/** Whether address a meets the query's conditions ({name, operator "eq", value}). */
	static boolean matches(JsonObject a, JsonObject q) {
		if (!q.has("conditions")) {
			return true;
		}
		for (JsonElement e : q.getAsJsonArray("conditions")) {
			JsonObject c = e.getAsJsonObject();
			JsonElement v = a.get(c.get("name").getAsString());
			if (v == null || !v.getAsString().equals(c.get("value").getAsString())) {
				return false;
			}
		}
		return true;
	}

	/** Numbers by value, other values as text. */
	static int compare(JsonElement x, JsonElement y) {
		String a = x == null ? "" : x.getAsString(), b = y == null ? "" : y.getAsString();
		try {
			return Long.compare(Long.parseLong(a), Long.parseLong(b));
		} catch (NumberFormatException e) {
			return a.compareTo(b);
		}
	}

	/** The user's address id, or null. */
	static JsonObject own(Backend b, JsonObject u, String id) {
		JsonObject a = b.find("addresses", "id", id);
		return a != null && a.get("userGuid").getAsString().equals(u.get("userGuid").getAsString()) ? a : null;
	}

	static String etag(JsonObject a) {
		return Backend.md5(a.toString());
	}

	static JsonObject view(JsonObject a) {
		JsonObject o = Backend.pick(a, "id", "consignee", "tel", "provinceId", "provinceDesc", "cityId", "cityDesc",
				"districtId", "districtDesc", "address", "isDefault");
		o.addProperty("etag", etag(a));
		return o;
	}

	/** Puts the request's fields into address a, or answers why not. */
	static Backend.Reply fill(Backend b, Backend.Req r, JsonObject a) {
		String name = r.p("consignee") == null ? "" : r.p("consignee").trim();
		String tel = r.p("tel") == null ? "" : r.p("tel").trim();
		String address = r.p("address") == null ? "" : r.p("address").trim();
		if (name.isEmpty()) {
			return ShopRoutes.fail(400, "请填写收货人姓名");
		}
		if (!tel.matches("1\\d{10}")) {
			return ShopRoutes.fail(400, "手机号码格式不正确");
		}
		if (address.isEmpty()) {
			return ShopRoutes.fail(400, "请填写详细地址");
		}
		JsonObject district = b.find("addressRegions", "regionId", r.p("districtId"));
		if (district == null || !district.get("parentId").getAsString().equals(r.p("cityId"))) {
			return ShopRoutes.fail(400, "请选择区/县");
		}
		a.addProperty("consignee", name);
		a.addProperty("tel", tel);
		a.addProperty("countryId", r.p("countryId"));
		a.addProperty("provinceId", r.p("provinceId"));
		a.addProperty("provinceDesc", r.p("provinceDesc"));
		a.addProperty("cityId", r.p("cityId"));
		a.addProperty("cityDesc", r.p("cityDesc"));
		a.add("districtId", district.get("regionId"));
		a.add("districtDesc", district.get("regionName"));
		a.addProperty("address", address);
		return null;
	}

	static Backend.Reply saved(JsonObject a) {
		JsonObject o = new JsonObject();
		o.add("userAddress", view(a));
		return Backend.Reply.ok(o);
	}

	/** What the delete and default paths answer: the app reads "status" 200. */
	static Backend.Reply done() {
		JsonObject o = new JsonObject();
		o.addProperty("status", 200);
		return Backend.Reply.ok(o);
	}
}
