/*
 * Part of the stand-in for the app's backend servers (see Backend): the paths of a house's members — the
 * members of the user's house with the invitations still open, removing a member or an open invitation
 * (the owner only), inviting a member by name, phone number and relation (an entry of "invites", whose
 * code the invitee enters to verify the house), and the older service's member detail (a legacy form POST
 * with APPKey and the user's numeric id).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Random;

class FamilyRoutes {

	static final String INVITED = "invite-";
	static final Random random = new Random();

	static void install(Backend b) {
		b.on("POST", "/sso/v1/user/member", r -> {
			JsonObject u = r.user();
			if (u == null) {
				return AccountRoutes.unauthorized(r);
			}
			String uguid = u.get("userGuid").getAsString();
			if (role(b, uguid, r.p("communityGuid"), r.p("houseGuid")) == null) {
				return Backend.Reply.error(403, 403, "您不是该房间的成员");
			}
			// The other members of the house, then the invitations not yet used.
			JsonArray a = new JsonArray();
			for (JsonObject ro : b.filter("roles", "houseGuid", r.p("houseGuid"))) {
				if (!ro.get("userGuid").getAsString().equals(uguid)) {
					a.add(member(b, ro));
				}
			}
			for (JsonObject inv : b.filter("invites", "houseGuid", r.p("houseGuid"))) {
				if (!inv.get("used").getAsBoolean()) {
					a.add(invited(inv));
				}
			}
			JsonObject o = new JsonObject();
			o.add("userRole", a);
			return Backend.Reply.ok(o);
		});
		b.on("DELETE", "/sso/v1/user/community/{cg}/house/{hg}/member/{userGuid}/role/{role}", r -> {
			JsonObject u = r.user();
			if (u == null) {
				return AccountRoutes.unauthorized(r);
			}
			String uguid = u.get("userGuid").getAsString();
			if (!isOwner(role(b, uguid, r.p("cg"), r.p("hg")))) {
				return Backend.Reply.error(403, 403, "只有业主可以删除成员");
			}
			String target = r.p("userGuid");
			if (target.equals(uguid)) {
				return Backend.Reply.error(400, 400, "不能删除自己");
			}
			JsonObject o = new JsonObject();
			JsonObject ro = role(b, target, r.p("cg"), r.p("hg"));
			if (ro != null && ro.getAsJsonObject("role").get("role").getAsString().equals(r.p("role"))) {
				b.table("roles").remove(ro);
				o.add("userRole", member(b, ro));
				return Backend.Reply.ok(o);
			}
			JsonObject inv = target.startsWith(INVITED) ? b.find("invites", "id", target.substring(INVITED.length())) : null;
			if (inv != null && !inv.get("used").getAsBoolean() && inv.get("houseGuid").getAsString().equals(r.p("hg"))) {
				b.table("invites").remove(inv);
				o.add("userRole", invited(inv));
				return Backend.Reply.ok(o);
			}
			return Backend.Reply.error(404, 404, "成员不存在");
		});
		b.on("GET", "/community/api/v1/family/add_member", r -> {
			JsonObject u = r.userOrParam();
			if (u == null) {
				return Backend.Reply.ok(result(0, "请先登录"));
			}
			String cg = r.p("community_guid"), hg = r.p("house_guid");
			if (!isOwner(role(b, u.get("userGuid").getAsString(), cg, hg))) {
				return Backend.Reply.ok(result(0, "只有业主可以邀请成员"));
			}
			String name = r.p("name") == null ? "" : r.p("name").trim(), tel = r.p("tel") == null ? "" : r.p("tel").trim();
			if (name.isEmpty()) {
				return Backend.Reply.ok(result(0, "请输入成员姓名"));
			}
			if (!tel.matches("1\\d{10}")) {
				return Backend.Reply.ok(result(0, "请输入格式正确的电话"));
			}
			String relations = r.p("relations");
			if (!"2".equals(relations) && !"3".equals(relations)) {
				return Backend.Reply.ok(result(0, "请选择与成员的关系"));
			}
			JsonObject invitee = b.find("users", "mobile", tel);
			if (invitee != null && role(b, invitee.get("userGuid").getAsString(), cg, hg) != null) {
				return Backend.Reply.ok(result(0, "该手机号已是房间成员"));
			}
			for (JsonObject inv : b.filter("invites", "houseGuid", hg)) {
				if (!inv.get("used").getAsBoolean() && inv.get("mobile").getAsString().equals(tel)) {
					return Backend.Reply.ok(result(0, "已邀请过该手机号"));
				}
			}
			// The code that the invitee enters to verify the house (sent by SMS; here kept in the state).
			JsonObject inv = new JsonObject();
			inv.addProperty("id", String.valueOf(b.nextId("invite")));
			inv.addProperty("code", String.format("%08d", random.nextInt(100000000)));
			inv.addProperty("communityGuid", cg);
			inv.addProperty("houseGuid", hg);
			inv.addProperty("mobile", tel);
			inv.addProperty("name", name);
			inv.addProperty("relations", relations);
			inv.addProperty("used", false);
			inv.addProperty("inviter", u.get("userGuid").getAsString());
			b.table("invites").add(inv);
			return Backend.Reply.ok(result(1, "邀请码已发送"));
		});
		// The older service's member detail: an invitation of a house of the user (userid = uid), with
		// its code and whether the invitee has used it (customer_id, else "0"). Unknown: null.
		b.on("POST", "/community/apimy_familys_info", r -> {
			if (!CommunityLifeRoutes.appKey(r)) {
				JsonObject o = new JsonObject();
				o.addProperty("status", 0);
				o.addProperty("info", "APPKey错误");
				return Backend.Reply.ok(o);
			}
			JsonObject u = b.find("users", "uid", r.p("userid"));
			JsonObject inv = b.find("invites", "id", r.p("id"));
			if (u == null || inv == null || !isOwner(role(b, u.get("userGuid").getAsString(),
					inv.get("communityGuid").getAsString(), inv.get("houseGuid").getAsString()))) {
				return Backend.Reply.text("null");
			}
			JsonObject c = b.find("communities", "community_guid", inv.get("communityGuid").getAsString());
			JsonObject invitee = b.find("users", "mobile", inv.get("mobile").getAsString());
			JsonObject o = new JsonObject();
			o.addProperty("id", inv.get("id").getAsString());
			o.addProperty("member_name", inv.get("name").getAsString());
			o.addProperty("member_tel", inv.get("mobile").getAsString());
			o.addProperty("relations", inv.get("relations").getAsString());
			o.addProperty("father_id", u.get("uid").getAsString());
			o.addProperty("customer_id", inv.get("used").getAsBoolean() && invitee != null ? invitee.get("uid").getAsString() : "0");
			o.addProperty("cid", c.get("cid").getAsString());
			o.addProperty("invite_code", inv.get("code").getAsString());
			o.addProperty("comm_name", c.get("name").getAsString());
			return Backend.Reply.ok(o);
		});
	}

	/** The user's role on the house of that community, or null. */
	static JsonObject role(Backend b, String userGuid, String cguid, String hguid) {
		for (JsonObject ro : b.filter("roles", "userGuid", userGuid)) {
			if (ro.get("houseGuid").getAsString().equals(hguid) && ro.get("communityGuid").getAsString().equals(cguid)) {
				return ro;
			}
		}
		return null;
	}

	static boolean isOwner(JsonObject role) {
		return role != null && "owner".equals(role.getAsJsonObject("role").get("role").getAsString());
	}

	/** A member as TO_Role reads it: the role with the user's name and phone number. */
	static JsonObject member(Backend b, JsonObject role) {
		JsonObject o = role.deepCopy();
		o.add("user", Backend.pick(b.find("users", "userGuid", role.get("userGuid").getAsString()), "userGuid", "nickName", "mobile"));
		return o;
	}

	/** An open invitation as a member of the list: the invitee's name and number, the relation given. */
	static JsonObject invited(JsonObject inv) {
		JsonObject o = new JsonObject();
		o.addProperty("userGuid", INVITED + inv.get("id").getAsString());
		o.addProperty("communityGuid", inv.get("communityGuid").getAsString());
		o.addProperty("houseGuid", inv.get("houseGuid").getAsString());
		JsonObject user = new JsonObject();
		user.addProperty("nickName", inv.get("name").getAsString());
		user.addProperty("mobile", inv.get("mobile").getAsString());
		o.add("user", user);
		boolean tenant = "3".equals(inv.get("relations").getAsString());
		JsonObject role = new JsonObject();
		role.addProperty("role", tenant ? "tenant" : "family");
		role.addProperty("description", (tenant ? "租客" : "家属") + "（已邀请）");
		o.add("role", role);
		return o;
	}

	/** The community API's envelope with the status (1 done) and info that the invitation screen reads. */
	static JsonObject result(int status, String info) {
		JsonObject o = Backend.Reply.envelope(true, info);
		o.addProperty("status", status);
		o.addProperty("info", info);
		return o;
	}
}
