package com.zalnera.standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the sign-in (passport) service, api.passport.videoapp.example: signs in the users of
 * stubs/passport.json and hands out their user id, key, token and nickname; keeps VIP applications
 * and feedback; changes nicknames; keeps one check code per phone and resets a password once that
 * phone's code was checked; answers the app versions of the same file. It answers every user as
 * not VIP: only test code may add a name to vip.
 */
public class PassportHost implements HttpHandler {

	/** One account. */
	public static class User {
		public String username, password, nickname, phone, key;
		public long userid;
	}

	public final Map<String, User> users = new LinkedHashMap<>();
	public final Set<String> vip = ConcurrentHashMap.newKeySet();
	public final Map<String, String> tokens = new ConcurrentHashMap<>();
	public final Map<String, JsonObject> applications = new ConcurrentHashMap<>();
	public final List<JsonObject> feedback = new ArrayList<>();
	public final Map<String, String> codes = new ConcurrentHashMap<>();
	public final Set<String> checkedPhones = ConcurrentHashMap.newKeySet();
	public JsonArray versions;

	private final Gson gson = new Gson();
	private final SecureRandom random = new SecureRandom();

	public PassportHost() throws IOException {
		try (Reader in = Files.newBufferedReader(Paths.get("stubs/passport.json"), StandardCharsets.UTF_8)) {
			JsonObject data = gson.fromJson(in, JsonObject.class);
			long userid = 10001;
			for (JsonElement e : data.getAsJsonArray("users")) {
				User u = gson.fromJson(e, User.class);
				u.userid = userid++;
				u.key = token();
				users.put(u.username, u);
			}
			versions = data.getAsJsonArray("versions");
		}
	}

	@Override
	public synchronized void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Map<String, String> q = query(ex.getRequestURI().getRawQuery());
		String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		JsonObject req = text.isEmpty() ? new JsonObject() : gson.fromJson(text, JsonObject.class);
		User signedIn = byName(tokens.get(String.valueOf(q.get("token"))));
		if (path.equals("/v1/login")) {
			User u = byName(string(req, "username"));
			if (u == null) {
				reply(ex, 1, "No such user", null);
			} else if (!u.password.equals(string(req, "password"))) {
				reply(ex, 2, "Wrong password", null);
			} else {
				String token = token();
				tokens.put(token, u.username);
				Map<String, Object> data = new LinkedHashMap<>();
				data.put("username", u.username);
				data.put("nickname", u.nickname);
				data.put("userid", u.userid);
				data.put("key", u.key);
				data.put("token", token);
				data.put("vip", vip.contains(u.username));
				reply(ex, 0, null, data);
			}
		} else if (path.equals("/v1/checkcode/send")) {
			String phone = string(req, "phone");
			if (phone.isEmpty()) {
				reply(ex, 3, "No phone number", null);
			} else {
				codes.put(phone, String.format("%06d", random.nextInt(1000000)));
				checkedPhones.remove(phone);
				reply(ex, 0, null, null);
			}
		} else if (path.equals("/v1/checkcode/check")) {
			String phone = string(req, "phone");
			if (codes.containsKey(phone) && codes.get(phone).equals(string(req, "code"))) {
				codes.remove(phone);
				checkedPhones.add(phone);
				reply(ex, 0, null, null);
			} else {
				reply(ex, 4, "Wrong check code", null);
			}
		} else if (path.equals("/v1/password/reset")) {
			User u = byName(string(req, "username"));
			if (u == null || !checkedPhones.remove(u.phone)) {
				reply(ex, 5, "The phone number is not checked", null);
			} else {
				u.password = string(req, "password");
				reply(ex, 0, null, null);
			}
		} else if (path.equals("/v1/vip/apply")) {
			if (signedIn == null) {
				reply(ex, 6, "Not signed in", null);
			} else {
				applications.put(signedIn.username, req);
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
			feedback.add(req);
			reply(ex, 0, null, null);
		} else if (path.equals("/v1/app/version")) {
			reply(ex, 0, null, versions);
		} else {
			ex.sendResponseHeaders(404, -1);
			ex.close();
		}
	}

	/** The user of a user name or of a phone number. */
	private User byName(String name) {
		for (User u : users.values()) {
			if (u.username.equals(name) || u.phone.equals(name)) {
				return u;
			}
		}
		return null;
	}

	private boolean nicknameTaken(String nickname, User self) {
		for (User u : users.values()) {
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

	private static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<>();
		if (raw != null) {
			for (String p : raw.split("&")) {
				int i = p.indexOf('=');
				if (i > 0) {
					q.put(p.substring(0, i), URLDecoder.decode(p.substring(i + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return q;
	}

	private void reply(HttpExchange ex, int err, String msg, Object data) throws IOException {
		Map<String, Object> r = new LinkedHashMap<>();
		r.put("err", err);
		r.put("msg", msg);
		r.put("data", data);
		byte[] body = gson.toJson(r).getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json");
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
