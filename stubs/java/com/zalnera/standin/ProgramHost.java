package com.zalnera.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the program API host (api.streamcloud.example/svc): lists programs in pages that
 * follow nexttk, creates, updates and deletes them, tells their live status, the server time, the
 * categories and a user's key.
 */
public class ProgramHost implements HttpHandler {

	private static final Pattern CHANNEL = Pattern.compile("/svc/v2/api/channel/([^/]+)");
	private static final Pattern INFO = Pattern.compile("/svc/ft/v2/program/([^/]+)/info");
	private static final Pattern LIVESTATUS = Pattern.compile("/svc/ft/v2/program/([^/]+)/livestatus");
	private static final Pattern CATEGORIES = Pattern.compile("/svc/private/v1/channelcategory/\\d+/categorylist");
	private static final Pattern USER_KEY = Pattern.compile("/svc/private/v1/user/(\\d+)/key");

	private final Store store;

	public ProgramHost(Store store) {
		this.store = store;
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Map<String, String> q = StandInServer.query(ex);
		Matcher m;
		if (path.equals("/svc/v2/api/channel/waterfall")) {
			reply(ex, "err", 0, page(q));
		} else if (path.equals("/svc/ft/v1/program")) {
			JsonObject p = StandInServer.GSON.fromJson(q.get("_json"), JsonObject.class);
			p.addProperty("livestatus", "notstart");
			reply(ex, "error", 0, store.addProgram(p));
		} else if ((m = INFO.matcher(path)).matches()) {
			JsonObject p = store.programs.get(m.group(1));
			JsonObject body = StandInServer.GSON.fromJson(StandInServer.body(ex), JsonObject.class);
			if (p != null) {
				for (String key : Arrays.asList("title", "intro", "starttime", "subject_id")) {
					if (body.has(key)) {
						p.add(key, body.get(key));
					}
				}
				if (body.has("categoryId")) {
					p.add("subject_id", body.get("categoryId"));
				}
				Store.sync(p);
			}
			reply(ex, "error", p == null ? 1 : 0, null);
		} else if (path.equals("/svc/v2/api/channel/delete")) {
			JsonObject p = owned(q.get("channelwebids"), q.get("username"));
			if (p != null) {
				store.programs.remove(q.get("channelwebids"));
			}
			reply(ex, "error", p == null ? 1 : 0, null);
		} else if ((m = CHANNEL.matcher(path)).matches() && ex.getRequestMethod().equals("POST")) {
			JsonObject body = StandInServer.GSON.fromJson(StandInServer.body(ex), JsonObject.class);
			JsonObject p = owned(m.group(1), body.get("username").getAsString());
			if (p != null) {
				if (body.has("categoryid")) {
					p.add("subject_id", body.get("categoryid"));
				}
				if (body.has("channelname")) {
					p.addProperty("title", StandInServer.decode(body.get("channelname").getAsString()));
				}
				if (body.has("channelsummary")) {
					p.addProperty("intro", StandInServer.decode(body.get("channelsummary").getAsString()));
				}
				Store.sync(p);
			}
			reply(ex, "error", p == null ? 1 : 0, p);
		} else if ((m = CHANNEL.matcher(path)).matches()) {
			JsonObject p = store.programs.get(m.group(1));
			reply(ex, "error", p == null ? 1 : 0, p);
		} else if ((m = LIVESTATUS.matcher(path)).matches()) {
			JsonObject p = store.programs.get(m.group(1));
			Map<String, Object> status = new LinkedHashMap<>();
			if (p != null) {
				status.put("livestatus", p.get("livestatus").getAsString());
				status.put("streamstatus", LiveHost.streamStatus(p));
				status.put("channelid", p.get("channelid").getAsLong());
				status.put("delay", 0);
			}
			reply(ex, "error", p == null ? 1 : 0, p == null ? null : status);
		} else if (path.equals("/svc/now")) {
			reply(ex, "error", 0, System.currentTimeMillis());
		} else if (CATEGORIES.matcher(path).matches()) {
			reply(ex, "err", 0, store.categories);
		} else if (path.equals("/svc/v1/api/channel/upload")) {
			JsonObject ugc = StandInServer.GSON.fromJson(StandInServer.body(ex), JsonObject.class);
			JsonObject p = new JsonObject();
			p.addProperty("mode", "ugc");
			p.addProperty("livestatus", "notstart");
			p.add("owner", ugc.get("username"));
			p.add("title", ugc.get("title"));
			p.add("intro", ugc.get("intro"));
			p.add("cover_url", ugc.get("coverImage"));
			if (ugc.has("categoryid")) {
				p.add("subject_id", ugc.get("categoryid"));
			}
			p.add("ppfeature", ugc.getAsJsonObject("fileinfo").getAsJsonObject("features").get("feature_zalnera"));
			p.addProperty("starttime", System.currentTimeMillis());
			store.addProgram(p);
			p.add("fId", p.get("id"));
			p.add("coverImage", p.get("cover_url"));
			reply(ex, "error", 0, p);
		} else if ((m = USER_KEY.matcher(path)).matches()) {
			String key = store.userKeys.get(Long.parseLong(m.group(1)));
			reply(ex, "error", key == null ? 1 : 0, key);
		} else {
			StandInServer.send(ex, 404, "text/plain", "no such path: " + path);
		}
	}

	/** The page that follows nexttk (newest first), of at most fallcount programs. */
	private List<JsonObject> page(Map<String, String> q) {
		long after = q.containsKey("nexttk") ? Long.parseLong(q.get("nexttk")) : Long.MAX_VALUE;
		int count = q.containsKey("fallcount") ? Integer.parseInt(q.get("fallcount")) : Integer.MAX_VALUE;
		List<String> statuses = q.containsKey("livestatus") ? Arrays.asList(q.get("livestatus").split(",")) : null;
		List<JsonObject> page = new ArrayList<>();
		for (JsonObject p : store.listPrograms()) {
			if (page.size() < count && p.get("id").getAsLong() < after
					&& (!q.containsKey("username") || q.get("username").equals(p.get("owner").getAsString()))
					&& (statuses == null || statuses.contains(p.get("livestatus").getAsString()))) {
				page.add(p);
			}
		}
		return page;
	}

	/** The program, if that user owns it. */
	private JsonObject owned(String channelWebId, String username) {
		JsonObject p = channelWebId == null ? null : store.programs.get(channelWebId);
		return p != null && p.get("owner").getAsString().equals(username) ? p : null;
	}

	/** A reply envelope: the error code under the key that the client reads, and the data. */
	static void reply(HttpExchange ex, String errorKey, int error, Object data) throws IOException {
		Map<String, Object> reply = new LinkedHashMap<>();
		reply.put(errorKey, error);
		if (data != null) {
			reply.put("data", data instanceof JsonElement ? data : StandInServer.GSON.toJsonTree(data));
		}
		StandInServer.json(ex, reply);
	}
}
