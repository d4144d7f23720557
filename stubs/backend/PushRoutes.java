/*
 * Part of the stand-in for the app's backend servers (see Backend): push and background work — the
 * Aliyun push server's device upload, the XG push tags and device registration of the community API,
 * the house info that a push for another house switches to, and the legacy version list.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

class PushRoutes {

	static void install(Backend b) {
		// ---- Aliyun push: the device of the signed-in user, to which the user's pushes go ----
		b.on("POST", "/push/api/v1/push/device", r -> {
			JsonObject u = r.user();
			if (u == null) {
				return Backend.Reply.error(412, 412, "登录已失效，请重新登录");
			}
			String deviceId = r.p("deviceId");
			if (deviceId == null || deviceId.isEmpty()) {
				return Backend.Reply.error(400, 400, "deviceId 不能为空");
			}
			// A device receives the pushes of the user who uploaded it last.
			JsonObject d = b.find("pushDevices", "deviceId", deviceId);
			if (d == null) {
				d = new JsonObject();
				d.addProperty("deviceId", deviceId);
				b.table("pushDevices").add(d);
			}
			d.addProperty("userGuid", u.get("userGuid").getAsString());
			d.addProperty("platform", r.p("platform"));
			return Backend.Reply.ok(d.deepCopy());
		});

		// ---- XG push: the account and tags of user, community, house and role; the registered device ----
		b.on("GET", "/community/api/v1/user/xg_service_tags", r -> {
			JsonObject u = r.userOrParam();
			if (u == null) {
				return Backend.Reply.ok(Backend.Reply.envelope(false, "用户不存在"));
			}
			String c = r.p("community_guid");
			if (b.find("communities", "community_guid", c) == null) {
				return Backend.Reply.ok(Backend.Reply.envelope(false, "社区不存在"));
			}
			JsonArray tags = new JsonArray();
			tags.add(c);
			String house = r.p("house_guid");
			if (house != null && !house.isEmpty()) {
				tags.add(c + "_" + house);
			}
			if (r.p("role") != null) {
				tags.add(c + "_" + r.p("role"));
			}
			JsonObject o = Backend.Reply.envelope(true, "ok");
			o.addProperty("account", u.get("userGuid").getAsString());
			o.add("tags", tags);
			return Backend.Reply.ok(o);
		});
		b.on("GET", "/community/api/v1/user/register_device", r -> {
			String token = r.p("device_token");
			if (r.p("account") == null || token == null || token.isEmpty()) {
				return Backend.Reply.ok(Backend.Reply.envelope(false, "参数错误"));
			}
			JsonObject d = b.find("xgDevices", "device_token", token);
			if (d == null) {
				d = new JsonObject();
				d.addProperty("device_token", token);
				b.table("xgDevices").add(d);
			}
			for (String k : new String[] { "account", "device_type", "os_version", "tags", "community_guid", "house_guid" }) {
				d.addProperty(k, r.p(k));
			}
			return Backend.Reply.ok(Backend.Reply.envelope(true, "ok"));
		});

		// ---- the house info server: a house of the signed-in user ----
		b.on("GET", "/house/api/v1/house/info", r -> {
			JsonObject u = r.user();
			if (u == null) {
				return Backend.Reply.error(412, 412, "登录已失效，请重新登录");
			}
			for (JsonObject ro : b.filter("roles", "userGuid", u.get("userGuid").getAsString())) {
				if (ro.get("houseGuid").getAsString().equals(r.p("house_guid"))) {
					JsonObject h = Backend.pick(ro, "address", "area", "build", "units", "house_number");
					h.addProperty("house_guid", ro.get("houseGuid").getAsString());
					h.addProperty("community_guid", ro.get("communityGuid").getAsString());
					JsonObject o = Backend.Reply.envelope(true, "ok");
					o.add("house", h);
					return Backend.Reply.ok(o);
				}
			}
			return Backend.Reply.ok(Backend.Reply.envelope(false, "房屋不存在"));
		});

		// ---- legacy version list (getVersion): the published versions, newest first; "null" when none ----
		b.on("*", "/community/apigetVersion", r -> {
			List<JsonObject> list = b.filter("appVersions", null, null);
			if (list.isEmpty()) {
				return new Backend.Reply(200, "null");
			}
			list.sort((x, y) -> Integer.compare(y.get("version").getAsInt(), x.get("version").getAsInt()));
			return Backend.Reply.ok(Backend.array(list));
		});
	}
}
