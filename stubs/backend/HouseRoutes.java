/*
 * Part of the stand-in for the app's backend servers (see Backend): the paths of communities and houses —
 * the user's houses per community, the regions of a community (areas, buildings, units, doors), verifying a
 * house as its owner, by completing the owner's phone number or by an invite code, submitting a building
 * and door number in a community that has no house register, and the shop's delivery address made from a
 * verified house. A verified house becomes an entry of "roles"; an invite code ("invites") is used once.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

class HouseRoutes {

	static void install(Backend b) {
		b.on("GET", "/sso/v1/role/community/house/{cguid}", r -> houses(b, r, r.p("cguid")));
		b.on("GET", "/sso/v1/role/community/{cguid}/house", r -> houses(b, r, r.p("cguid")));
		b.on("GET", "/community/api/v2/community/regions", r -> {
			if (b.find("communities", "community_guid", r.p("community_guid")) == null) {
				return Backend.Reply.ok(Backend.Reply.envelope(false, "社区不存在"));
			}
			String type = r.p("type");
			JsonArray a = new JsonArray();
			if ("area".equals(type)) {
				for (JsonObject o : b.filter("areas", "community_guid", r.p("community_guid"))) {
					a.add(Backend.pick(o, "areaId", "areaName"));
				}
			} else if ("buildings".equals(type)) {
				for (JsonObject o : b.filter("buildings", "community_guid", r.p("community_guid"))) {
					if (r.p("areaId") == null || r.p("areaId").equals(o.get("areaId").getAsString())) {
						a.add(Backend.pick(o, "buildingsId", "buildingsName", "has_unit"));
					}
				}
			} else if ("unit".equals(type)) {
				for (JsonObject o : b.filter("units", "buildingsId", r.p("buildingsId"))) {
					a.add(Backend.pick(o, "unitId", "unitName"));
				}
			} else if ("house".equals(type)) {
				for (JsonObject o : b.filter("houses", "community_guid", r.p("community_guid"))) {
					if (o.get("buildingsId").getAsString().equals(r.p("buildingsId"))
							&& (r.p("unitId") == null || r.p("unitId").equals(o.get("unitId").getAsString()))) {
						a.add(Backend.pick(o, "houseId", "houseName"));
					}
				}
			} else {
				return Backend.Reply.ok(Backend.Reply.envelope(false, "type 错误"));
			}
			// Listed under the type's name plus "s" ("areas", "buildingss", "units", "houses"), the key the
			// app reads.
			JsonObject o = Backend.Reply.envelope(true, "ok");
			o.add(type + "s", a);
			return Backend.Reply.ok(o);
		});
		b.on("GET", "/community/api/v1/user/verify_address", r -> {
			JsonObject u = r.user();
			if (u == null) {
				return AccountRoutes.unauthorized(r);
			}
			JsonObject house = house(b, r.p("community_guid"), r.p("house_guid"));
			String refused = refusal(b, u, house);
			if (refused != null) {
				return Backend.Reply.ok(Backend.Reply.envelope(false, refused));
			}
			String owner = house.get("ownerMobile").getAsString();
			if (owner.isEmpty()) {
				return Backend.Reply.ok(Backend.Reply.envelope(false, "该房间暂未登记房主信息，请联系物业！"));
			}
			if (owner.equals(u.get("mobile").getAsString())) {
				JsonObject o = verified(b, u, house, "owner", "业主", "认证成功");
				o.addProperty("is_house_owner", 1);
				return Backend.Reply.ok(o);
			}
			// Someone else's house: the owner's number with its middle four digits hidden, to complete.
			JsonObject o = Backend.Reply.envelope(true, "请补全房主手机号");
			o.addProperty("is_house_owner", 0);
			o.addProperty("tel_house_owner", owner.substring(0, 3) + "****" + owner.substring(7));
			return Backend.Reply.ok(o);
		});
		b.on("GET", "/community/api/v1/user/verify_user", r -> {
			JsonObject u = r.user();
			if (u == null) {
				return AccountRoutes.unauthorized(r);
			}
			JsonObject house = house(b, r.p("community_guid"), r.p("house_guid"));
			String refused = refusal(b, u, house);
			if (refused != null) {
				return Backend.Reply.ok(Backend.Reply.envelope(false, refused));
			}
			if (!house.get("ownerMobile").getAsString().equals(r.p("tel_complete"))) {
				return Backend.Reply.ok(Backend.Reply.envelope(false, "房主手机号不正确，认证失败！"));
			}
			// The identity chosen: 1 the owner (or an office's manager), 2 a family member, 3 a tenant,
			// 4 an office's employee.
			switch (r.pInt("customer_pro", 0)) {
			case 1:
				return Backend.Reply.ok(verified(b, u, house, "owner", "业主", "认证成功"));
			case 2:
				return Backend.Reply.ok(verified(b, u, house, "family", "家属", "认证成功"));
			case 3:
				return Backend.Reply.ok(verified(b, u, house, "tenant", "租客", "认证成功"));
			case 4:
				return Backend.Reply.ok(verified(b, u, house, "tenant", "员工", "认证成功"));
			default:
				return Backend.Reply.ok(Backend.Reply.envelope(false, "请选择您的身份！"));
			}
		});
		b.on("GET", "/community/api/v1/user/verify_passive", r -> {
			JsonObject u = r.user();
			if (u == null) {
				return AccountRoutes.unauthorized(r);
			}
			JsonObject invite = b.find("invites", "code", r.p("code"));
			if (invite == null || invite.get("used").getAsBoolean()) {
				return Backend.Reply.ok(Backend.Reply.envelope(false, "邀请码无效！"));
			}
			if (!invite.get("mobile").getAsString().equals(u.get("mobile").getAsString())) {
				return Backend.Reply.ok(Backend.Reply.envelope(false, "该邀请码不是发给您的！"));
			}
			JsonObject house = house(b, invite.get("communityGuid").getAsString(), invite.get("houseGuid").getAsString());
			String refused = refusal(b, u, house);
			if (refused != null) {
				return Backend.Reply.ok(Backend.Reply.envelope(false, refused));
			}
			invite.addProperty("used", true);
			// The relation that the owner gave the invitee: 2 a family member, 3 a tenant.
			if ("3".equals(invite.get("relations").getAsString())) {
				return Backend.Reply.ok(verified(b, u, house, "tenant", "租客", "认证成功"));
			}
			return Backend.Reply.ok(verified(b, u, house, "family", "家属", "认证成功"));
		});
		b.on("POST", "/sso/v1/user/house", r -> {
			JsonObject u = r.user();
			if (u == null) {
				return AccountRoutes.unauthorized(r);
			}
			JsonObject c = b.find("communities", "community_guid", r.p("communityGuid"));
			if (c == null) {
				return Backend.Reply.error(404, 404, "社区不存在");
			}
			String building = r.p("houseDesc"), door = r.p("houseNo");
			if (building == null || building.trim().isEmpty() || door == null || door.trim().isEmpty()) {
				return Backend.Reply.error(400, 400, "请填写楼栋和门牌");
			}
			String desc = building.trim() + door.trim();
			JsonObject role = null;
			for (JsonObject ro : b.filter("roles", "userGuid", u.get("userGuid").getAsString())) {
				if (ro.get("communityGuid").getAsString().equals(c.get("community_guid").getAsString())
						&& ro.get("houseDesc").getAsString().equals(desc)) {
					role = ro;
				}
			}
			if (role == null) {
				// A house given by its building and door number: known only from the user's word.
				role = new JsonObject();
				role.addProperty("userGuid", u.get("userGuid").getAsString());
				role.addProperty("communityGuid", c.get("community_guid").getAsString());
				role.addProperty("communityDesc", c.get("name").getAsString());
				role.addProperty("houseGuid", "h-" + Backend.guid());
				role.addProperty("houseDesc", desc);
				role.addProperty("address", desc);
				role.addProperty("district_id", c.get("district_id").getAsString());
				role.addProperty("area", "");
				role.addProperty("build", building.trim());
				role.addProperty("units", "");
				role.addProperty("house_number", door.trim());
				role.addProperty("authentication", false);
				JsonObject kind = new JsonObject();
				kind.addProperty("role", "member");
				kind.addProperty("description", "住户");
				role.add("role", kind);
				b.table("roles").add(role);
			}
			JsonObject o = new JsonObject();
			o.add("userHouse", role.deepCopy());
			return Backend.Reply.ok(o);
		});
		// The shop's qt=address/add, which IndexActivity.createAddress sends after a verification: the
		// house becomes the user's default delivery address ("addresses"). The shop's other qt go on to
		// the shop's paths.
		b.on("GET", "/shop/ecmoblie/indexm.php", r -> "address/add".equals(r.p("qt")) ? addAddress(b, r) : null);
	}

	/** Adds a delivery address for the user of user_guid, answered in the shop's {data, status} shape. */
	static Backend.Reply addAddress(Backend b, Backend.Req r) {
		JsonObject status = new JsonObject();
		JsonObject o = new JsonObject();
		o.add("status", status);
		JsonObject u = r.userOrParam();
		// The code URL-encodes these values itself, so a "+" in them stands for a space.
		String name = text(r, "name"), tel = text(r, "tel"), address = text(r, "address");
		if (u == null) {
			status.addProperty("succeed", 0);
			status.addProperty("error_code", 100);
			status.addProperty("error_desc", "请先登录");
			return Backend.Reply.ok(o);
		}
		boolean isDefault = "1".equals(r.p("default"));
		if (isDefault) {
			for (JsonObject a : b.filter("addresses", "userGuid", u.get("userGuid").getAsString())) {
				a.addProperty("isDefault", "N");
			}
		}
		JsonObject a = new JsonObject();
		a.addProperty("id", String.valueOf(b.nextId("address")));
		a.addProperty("userGuid", u.get("userGuid").getAsString());
		a.addProperty("consignee", name);
		a.addProperty("tel", tel);
		a.addProperty("countryId", r.p("country"));
		a.addProperty("provinceId", r.p("province"));
		a.addProperty("cityId", r.p("city"));
		a.addProperty("districtId", r.p("district"));
		a.addProperty("address", address);
		a.addProperty("isDefault", isDefault ? "Y" : "N");
		a.addProperty("etag", Backend.guid());
		b.table("addresses").add(a);
		status.addProperty("succeed", 1);
		JsonObject data = new JsonObject();
		data.addProperty("aid", a.get("id").getAsString());
		o.add("data", data);
		return Backend.Reply.ok(o);
	}

	static String text(Backend.Req r, String name) {
		return r.p(name) == null ? "" : r.p(name).replace('+', ' ').trim();
	}

	/** The user's houses ({"userHouse": [...]}), in one community or, with none given, in all. */
	static Backend.Reply houses(Backend b, Backend.Req r, String cguid) {
		JsonObject u = r.user();
		if (u == null) {
			return AccountRoutes.unauthorized(r);
		}
		JsonArray a = new JsonArray();
		for (JsonObject role : b.filter("roles", "userGuid", u.get("userGuid").getAsString())) {
			if (cguid == null || cguid.isEmpty() || cguid.equals(role.get("communityGuid").getAsString())) {
				a.add(role.deepCopy());
			}
		}
		JsonObject o = new JsonObject();
		o.add("userHouse", a);
		return Backend.Reply.ok(o);
	}

	/** The house of the register in that community, or null. */
	static JsonObject house(Backend b, String cguid, String hid) {
		JsonObject house = b.find("houses", "houseId", hid);
		return house != null && house.get("community_guid").getAsString().equals(cguid) ? house : null;
	}

	/** Why the user can't verify this house, or null. */
	static String refusal(Backend b, JsonObject u, JsonObject house) {
		if (house == null) {
			return "房间不存在！";
		}
		for (JsonObject ro : b.filter("roles", "userGuid", u.get("userGuid").getAsString())) {
			if (ro.get("houseGuid").getAsString().equals(house.get("houseId").getAsString())) {
				return "您已认证过该房间！";
			}
		}
		return null;
	}

	/** Adds the user's role on the house and answers it in the envelope, as TO_Role reads it. */
	static JsonObject verified(Backend b, JsonObject u, JsonObject house, String kind, String description, String msg) {
		JsonObject c = b.find("communities", "community_guid", house.get("community_guid").getAsString());
		JsonObject role = place(b, house);
		role.addProperty("userGuid", u.get("userGuid").getAsString());
		role.addProperty("communityGuid", c.get("community_guid").getAsString());
		role.addProperty("communityDesc", c.get("name").getAsString());
		role.addProperty("district_id", c.get("district_id").getAsString());
		role.addProperty("authentication", true);
		JsonObject r = new JsonObject();
		r.addProperty("role", kind);
		r.addProperty("description", description);
		role.add("role", r);
		b.table("roles").add(role);

		JsonObject o = Backend.Reply.envelope(true, msg);
		for (String k : role.keySet()) {
			o.add(k, role.get(k).deepCopy());
		}
		o.addProperty("house_guid", role.get("houseGuid").getAsString());
		return o;
	}

	/** Where the house is: its guid, description and the names of its area, building, unit and door. */
	static JsonObject place(Backend b, JsonObject house) {
		JsonObject o = new JsonObject();
		o.addProperty("houseGuid", house.get("houseId").getAsString());
		o.addProperty("houseDesc", house.get("houseDesc").getAsString());
		o.addProperty("address", house.get("houseDesc").getAsString());
		o.addProperty("area", name(b, "areas", "areaId", house.get("areaId").getAsString(), "areaName"));
		o.addProperty("build", name(b, "buildings", "buildingsId", house.get("buildingsId").getAsString(), "buildingsName"));
		o.addProperty("units", name(b, "units", "unitId", house.get("unitId").getAsString(), "unitName"));
		o.addProperty("house_number", house.get("houseName").getAsString());
		return o;
	}

	static String name(Backend b, String table, String key, String id, String field) {
		JsonObject o = b.find(table, key, id);
		return o == null ? "" : o.get(field).getAsString();
	}
}
