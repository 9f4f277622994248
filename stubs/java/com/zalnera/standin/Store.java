package com.zalnera.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The stand-in server's state, in memory: programs by channel web id (seeded from
 * stubs/programs.json), the categories of stubs/categories.json, and the keys of the users that
 * the sign-in host hands out.
 */
public class Store {

	public final Map<String, JsonObject> programs = new ConcurrentHashMap<>();
	/** Each user's key by user id; the sign-in host puts them here. */
	public final Map<Long, String> userKeys = new ConcurrentHashMap<>();
	/**
	 * The sign-in host's accounts by user name, VIP applications by user name, feedback, check codes
	 * by phone, and the app versions it offers.
	 */
	public final Map<String, PassportHost.User> users = new ConcurrentHashMap<>();
	public final Map<String, JsonObject> vipApplications = new ConcurrentHashMap<>();
	public final List<JsonObject> feedback = new CopyOnWriteArrayList<>();
	public final Map<String, String> checkCodes = new ConcurrentHashMap<>();
	public final Set<String> checkedPhones = ConcurrentHashMap.newKeySet();
	public JsonArray versions;
	public final JsonArray categories;
	private long nextId = 1000;

	public Store() {
		categories = read("stubs/categories.json", JsonArray.class);
		for (JsonElement p : read("stubs/programs.json", JsonArray.class)) {
			addProgram(p.getAsJsonObject());
		}
	}

	static <T> T read(String file, Class<T> type) {
		try {
			return StandInServer.GSON.fromJson(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8),
					type);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Gives the program its ids and keeps it; the newest program has the highest id. */
	public synchronized JsonObject addProgram(JsonObject p) {
		long id = nextId++;
		p.addProperty("id", id);
		p.addProperty("channelid", id);
		p.addProperty("channelWebId", "cw" + id);
		p.addProperty("nexttk", String.valueOf(id));
		sync(p);
		programs.put("cw" + id, p);
		return p;
	}

	/** The programs, newest first. */
	public List<JsonObject> listPrograms() {
		List<JsonObject> list = new ArrayList<>(programs.values());
		list.sort(Comparator.comparingLong((JsonObject p) -> p.get("id").getAsLong()).reversed());
		return list;
	}

	/**
	 * Writes each value under the client's other spelling too (channelName for title and so on),
	 * after every change to a program.
	 */
	public static void sync(JsonObject p) {
		copy(p, "title", "channelName");
		copy(p, "intro", "channelSummary");
		copy(p, "owner", "userName");
		copy(p, "subject_id", "categoryId");
		copy(p, "channelid", "channelId");
		copy(p, "livestatus", "liveStatus");
		copy(p, "starttime", "createTime");
		copy(p, "starttime", "liveStartTime");
		p.addProperty("channelType", p.has("mode") && "ugc".equals(p.get("mode").getAsString()) ? 1 : 2);
	}

	private static void copy(JsonObject p, String from, String to) {
		if (p.has(from)) {
			p.add(to, p.get(from));
		}
	}
}
