/*
 * Part of the stand-in for the app's backend servers (see Backend): the account paths of the SSO
 * server — log in, the user's houses, register with an SMS code, reset a forgotten password with an
 * SMS code, change password, nickname and avatar, log out. The SMS codes are kept in the state
 * ("verifyCodes", "resetCodes") instead of being sent; uploaded avatars are kept in "avatarFiles".
 * A request with an unknown (expired) token is answered with code 412, a login with an unknown
 * number with 411 and with a wrong password with 414, as DataTask reads them.
 */
package backend;

import com.google.gson.JsonObject;

import java.util.Random;

class AccountRoutes {

	private static final Random random = new Random();

	static void install(Backend b) {
		b.on("POST", "/sso/v1/login/{tel}", r -> {
			JsonObject u = b.find("users", "mobile", r.p("tel"));
			if (u == null) {
				return Backend.Reply.error(404, 411, "该手机号未注册");
			}
			if (!u.get("password").getAsString().equals(r.p("password"))) {
				return Backend.Reply.error(401, 414, "密码错误");
			}
			return Backend.Reply.ok(user(u, b.newToken(u.get("userGuid").getAsString())));
		});
		// All of the user's houses, as the login asks for them.
		b.on("GET", "/sso/v1/role/community/house", r -> HouseRoutes.houses(b, r, null));
		b.on("POST", "/sso/v1/user/verify_code/{tel}", r -> {
			if (b.find("users", "mobile", r.p("tel")) != null) {
				return Backend.Reply.error(400, 409, "该手机号已注册");
			}
			issueCode(b, "verifyCodes", r.p("tel"));
			return Backend.Reply.ok(new JsonObject());
		});
		b.on("POST", "/sso/v1/user", r -> {
			String mobile = r.p("mobile");
			if (!codeMatches(b, "verifyCodes", mobile, r.p("verifyCode"))) {
				return Backend.Reply.error(400, 400, "验证码错误");
			}
			if (b.find("users", "mobile", mobile) != null) {
				return Backend.Reply.error(400, 409, "该手机号已注册");
			}
			JsonObject u = new JsonObject();
			u.addProperty("userGuid", "u-" + Backend.guid());
			u.addProperty("uid", b.nextId("uid"));
			u.addProperty("mobile", mobile);
			u.addProperty("password", r.p("password"));
			u.addProperty("nickName", "");
			u.addProperty("avatar", "");
			u.addProperty("type", "1");
			u.addProperty("state", "1");
			b.table("users").add(u);
			b.table("verifyCodes").remove(b.find("verifyCodes", "mobile", mobile));
			return Backend.Reply.ok(user(u, null));
		});
		b.on("POST", "/sso/v1/user/{tel}/reset_code", r -> {
			if (b.find("users", "mobile", r.p("tel")) == null) {
				return Backend.Reply.error(404, 411, "该手机号未注册");
			}
			issueCode(b, "resetCodes", r.p("tel"));
			return Backend.Reply.ok(new JsonObject());
		});
		b.on("GET", "/sso/v1/user/{tel}/reset_code/{code}", r -> {
			JsonObject o = new JsonObject();
			o.addProperty("valid", codeMatches(b, "resetCodes", r.p("tel"), r.p("code")));
			return Backend.Reply.ok(o);
		});
		b.on("PUT", "/sso/v1/user/{tel}/password/reset", r -> {
			JsonObject u = b.find("users", "mobile", r.p("tel"));
			if (u == null || !codeMatches(b, "resetCodes", r.p("tel"), r.p("resetCode"))) {
				return Backend.Reply.error(400, 400, "验证码错误或已过期");
			}
			u.addProperty("password", r.p("password"));
			b.table("resetCodes").remove(b.find("resetCodes", "mobile", r.p("tel")));
			endSessions(b, u);
			return Backend.Reply.ok(new JsonObject());
		});
		b.on("PUT", "/sso/v1/user/password", r -> {
			JsonObject u = r.user();
			if (u == null) {
				return unauthorized(r);
			}
			if (!u.get("password").getAsString().equals(r.p("oldPassword"))) {
				return Backend.Reply.error(400, 400, "原密码错误");
			}
			u.addProperty("password", r.p("password"));
			// A new password ends the user's sessions; the answer carries the new one.
			endSessions(b, u);
			return Backend.Reply.ok(user(u, b.newToken(u.get("userGuid").getAsString())));
		});
		b.on("PUT", "/sso/v1/user/nick", r -> {
			JsonObject u = r.user();
			if (u == null) {
				return unauthorized(r);
			}
			u.addProperty("nickName", r.p("nickName"));
			return Backend.Reply.ok(user(u, null));
		});
		b.on("POST", "/sso/v1/user/avatar", r -> {
			JsonObject u = r.user();
			if (u == null) {
				return unauthorized(r);
			}
			byte[] image = r.parts().get("avatar");
			if (image == null || image.length == 0) {
				return Backend.Reply.error(400, 400, "请选择头像");
			}
			JsonObject file = b.storeFile("avatarFiles", Backend.guid() + ".jpg", image);
			u.addProperty("avatar", "http://127.0.0.1:" + Backend.PORT + "/sso/avatar/" + file.get("name").getAsString());
			return Backend.Reply.ok(user(u, null));
		});
		b.serveFiles("/sso/avatar/{name}", "avatarFiles");
		b.on("POST", "/sso/v1/logout", r -> {
			if (r.token != null) {
				b.tokens.remove(r.token);
			}
			return Backend.Reply.ok(new JsonObject());
		});
	}

	/** {"user": {...}} as TO_User reads it, with the session token when one is given. */
	static JsonObject user(JsonObject u, String token) {
		JsonObject user = Backend.pick(u, "userGuid", "uid", "mobile", "nickName", "avatar", "type", "state");
		if (token != null) {
			user.addProperty("token", token);
		}
		JsonObject o = new JsonObject();
		o.add("user", user);
		return o;
	}

	/** No user for the request: 412 when it carries a token that is no longer known, else 401. */
	static Backend.Reply unauthorized(Backend.Req r) {
		return r.token != null ? Backend.Reply.error(412, 412, "登录已过期") : Backend.Reply.error(401, 401, "请先登录");
	}

	/** A new six-digit code for the number, replacing an earlier one (instead of an SMS). */
	static void issueCode(Backend b, String table, String mobile) {
		JsonObject old = b.find(table, "mobile", mobile);
		if (old != null) {
			b.table(table).remove(old);
		}
		JsonObject c = new JsonObject();
		c.addProperty("mobile", mobile);
		c.addProperty("code", String.format("%06d", random.nextInt(1000000)));
		b.table(table).add(c);
	}

	static boolean codeMatches(Backend b, String table, String mobile, String code) {
		JsonObject c = b.find(table, "mobile", mobile);
		return c != null && c.get("code").getAsString().equals(code);
	}

	static void endSessions(Backend b, JsonObject u) {
		b.tokens.values().removeIf(guid -> guid.equals(u.get("userGuid").getAsString()));
	}
}
