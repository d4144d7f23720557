/*
 * Part of the stand-in for the app's backend servers (see Backend): the paths of the app's start —
 * community list and search, community info, permissions, banner ads and the map-repair switch.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

class StartRoutes {

	static final int PAGE = 10;

	static void install(Backend b) {
		b.on("GET", "/community/api/v1/community/lists", r -> {
			String name = r.p("name");
			double lat = parse(r.p("latitude")), lng = parse(r.p("longitude"));
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonObject c : b.filter("communities", null, null)) {
				if (name == null || name.isEmpty() || c.get("name").getAsString().contains(name)) {
					list.add(c);
				}
			}
			list.sort((x, y) -> Double.compare(distance(x, lat, lng), distance(y, lat, lng)));
			int from = r.pInt("page_index", 0) * PAGE;
			JsonArray a = new JsonArray();
			for (JsonObject c : Backend.page(list, from, PAGE)) {
				a.add(community(c));
			}
			JsonObject o = Backend.Reply.envelope(true, "ok");
			o.addProperty("has_more", from + PAGE < list.size());
			o.add("communities", a);
			return Backend.Reply.ok(o);
		});
		b.on("GET", "/community/api/v1/community/info", r -> {
			JsonObject c = b.find("communities", "community_guid", r.p("community_guid"));
			if (c == null) {
				return Backend.Reply.ok(Backend.Reply.envelope(false, "社区不存在"));
			}
			JsonObject o = Backend.Reply.envelope(true, "ok");
			o.add("community", community(c));
			return Backend.Reply.ok(o);
		});
		b.on("POST", "/sso/v1/user/permission", r -> {
			JsonObject c = b.find("communities", "community_guid", r.p("communityGuid"));
			if (c == null) {
				return Backend.Reply.error(404, 404, "社区不存在");
			}
			JsonObject user = r.user();
			JsonObject role = null;
			if (user != null && r.p("houseGuid") != null) {
				for (JsonObject ro : b.filter("roles", "userGuid", user.get("userGuid").getAsString())) {
					if (ro.get("houseGuid").getAsString().equals(r.p("houseGuid"))) {
						role = ro;
					}
				}
			}
			// The permission set: the house role's ("owner", "family", "tenant"), else "member" for a
			// logged-in user without a house here, else "guest".
			String set = role != null ? role.getAsJsonObject("role").get("role").getAsString() : user != null ? "member" : "guest";
			JsonObject sets = b.db.getAsJsonObject("permissions");
			JsonObject types = sets.has(set) ? sets.getAsJsonObject(set) : sets.getAsJsonObject("guest");
			JsonArray perms = new JsonArray();
			JsonArray allowed = c.getAsJsonArray("services");
			for (JsonElement key : allowed) {
				String k = key.getAsString();
				if (types.has(k)) {
					JsonObject p = new JsonObject();
					p.addProperty("permission", k);
					p.addProperty("permissionType", types.get(k).getAsString());
					perms.add(p);
				}
			}
			JsonObject o = new JsonObject();
			o.addProperty("authentication", role != null);
			o.add("permissions", perms);
			return Backend.Reply.ok(o);
		});
		b.on("GET", "/community/api/v1/poster/adv_list", r -> {
			JsonArray a = new JsonArray();
			for (JsonObject ad : b.filter("ads", "community_guid", r.p("community_guid"))) {
				if (ad.get("spaceid").getAsString().equals(r.p("spaceid"))) {
					a.add(Backend.pick(ad, "pic", "type", "url", "title", "content"));
				}
			}
			return Backend.Reply.ok(a);
		});
		b.on("GET", "/repair/chime/api/v1/map/display", r -> {
			JsonObject o = new JsonObject();
			o.addProperty("coordinates_display", b.db.get("mapDisplay").getAsString());
			return Backend.Reply.ok(o);
		});
		// Pictures that the seed names (ads, goods, avatars): a small PNG of one colour.
		b.on("GET", "/img/{name}", r -> Backend.Reply.png(r.p("name")));
	}

	static JsonObject community(JsonObject c) {
		return Backend.pick(c, "address", "community_guid", "cid", "district_id", "is_verified", "name", "issue_phone", "has_area");
	}

	static double parse(String s) {
		try {
			return Double.parseDouble(s);
		} catch (Exception e) {
			return 0;
		}
	}

	static double distance(JsonObject c, double lat, double lng) {
		double dx = c.get("latitude").getAsDouble() - lat, dy = c.get("longitude").getAsDouble() - lng;
		return dx * dx + dy * dy;
	}
}
