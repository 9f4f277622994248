package com.zalnera.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the sign-in (passport) service, api.passport.videoapp.example: signs in the users of
 * stubs/passport.json and hands out their token and nickname, and to a VIP user its live-cloud user
 * id and key; keeps VIP applications and feedback; changes nicknames; keeps one check code per
 * phone and resets a password once that phone's code was checked; answers the app versions of the
 * same file. A user is VIP only when test code sets it; every user starts as not VIP.
 */
public class PassportHost implements HttpHandler {

	/** One account; vip is set by test code only. */
	public static class User {
		public String username, password, nickname, phone, key, token;
		public long userid;
		public boolean vip;
	}

	private final Store store;
	private final SecureRandom random = new SecureRandom();

	public PassportHost(Store store) {
		this.store = store;
		JsonObject data = Store.read("stubs/passport.json", JsonObject.class);
		long id = 10001;
		for (JsonElement e : data.getAsJsonArray("users")) {
			User u = StandInServer.GSON.fromJson(e, User.class);
			u.userid = id++;
			u.key = token();
			store.users.put(u.username, u);
			store.userKeys.put(u.userid, u.key);
		}
		store.versions = data.getAsJsonArray("versions");
	}

	@Override
	public synchronized void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String text = StandInServer.body(ex);
		JsonObject req = text.isEmpty() ? new JsonObject() : StandInServer.GSON.fromJson(text, JsonObject.class);
		String token = StandInServer.query(ex).get("token");
		User signedIn = null;
		for (User u : store.users.values()) {
			if (u.token != null && u.token.equals(token)) {
				signedIn = u;
			}
		}
		if (path.equals("/v1/login")) {
			User u = byName(string(req, "username"));
			if (u == null) {
				reply(ex, 1, "No such user", null);
			} else if (!u.password.equals(string(req, "password"))) {
				reply(ex, 2, "Wrong password", null);
			} else {
				u.token = token();
				Map<String, Object> data = new LinkedHashMap<>();
				data.put("username", u.username);
				data.put("nickname", u.nickname);
				// Only a VIP user has an account on the live cloud: its user id and key.
				data.put("userid", u.vip ? u.userid : 0);
				data.put("key", u.vip ? u.key : "");
				data.put("token", u.token);
				data.put("vip", u.vip);
				reply(ex, 0, null, data);
			}
		} else if (path.equals("/v1/checkcode/send")) {
			String phone = string(req, "phone");
			if (phone.isEmpty()) {
				reply(ex, 3, "No phone number", null);
			} else {
				store.checkCodes.put(phone, String.format("%06d", random.nextInt(1000000)));
				store.checkedPhones.remove(phone);
				reply(ex, 0, null, null);
			}
		} else if (path.equals("/v1/checkcode/check")) {
			String phone = string(req, "phone");
			if (string(req, "code").equals(store.checkCodes.get(phone))) {
				store.checkCodes.remove(phone);
				store.checkedPhones.add(phone);
				reply(ex, 0, null, null);
			} else {
				reply(ex, 4, "Wrong check code", null);
			}
		} else if (path.equals("/v1/password/reset")) {
			User u = byName(string(req, "username"));
			if (u == null || !store.checkedPhones.remove(u.phone)) {
				reply(ex, 5, "The phone number is not checked", null);
			} else {
				u.password = string(req, "password");
				reply(ex, 0, null, null);
			}
		} else if (path.equals("/v1/vip/apply")) {
			if (signedIn == null) {
				reply(ex, 6, "Not signed in", null);
			} else {
				store.vipApplications.put(signedIn.username, req);
				reply(ex, 0, null, null);
			}
		} else if (path.equals("/v1/user/nickname")) {
			String nickname = string(req, "nickname");
			if (signedIn == null || nickname.isEmpty()) {
				reply(ex, 6, "Not signed in", null);
			} else if (nicknameTaken(nickname, signedIn)) {
				reply(ex, 1, "The nickname is taken", null);
			} else {
				signedIn.nickname = nickname;
				reply(ex, 0, null, null);
			}
		} else if (path.equals("/v1/feedback")) {
			store.feedback.add(req);
			reply(ex, 0, null, null);
		} else if (path.equals("/v1/app/version")) {
			reply(ex, 0, null, store.versions);
		} else {
			StandInServer.send(ex, 404, "text/plain", "no such path: " + path);
		}
	}

	/** The user of a user name or of a phone number. */
	private User byName(String name) {
		for (User u : store.users.values()) {
			if (name.equals(u.username) || name.equals(u.phone)) {
				return u;
			}
		}
		return null;
	}

	private boolean nicknameTaken(String nickname, User self) {
		for (User u : store.users.values()) {
			if (u != self && nickname.equals(u.nickname)) {
				return true;
			}
		}
		return false;
	}

	private String token() {
		return String.format("%016x%016x", random.nextLong(), random.nextLong());
	}

	private static String string(JsonObject o, String name) {
		return o.has(name) ? o.get(name).getAsString() : "";
	}

	private static void reply(HttpExchange ex, int err, String msg, Object data) throws IOException {
		Map<String, Object> r = new LinkedHashMap<>();
		r.put("err", err);
		r.put("msg", msg);
		r.put("data", data);
		StandInServer.json(ex, r);
	}
}
