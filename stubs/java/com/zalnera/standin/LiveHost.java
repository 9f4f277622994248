package com.zalnera.standin;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.zalnera.liveplatform.core.api.live.model.LiveStatusEnum;

import java.io.IOException;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * Stand-in for the live control host (svc.live-cloud.example/svc): moves a program's live status,
 * and gives its push URL, watch URLs and stream status, all pointing back at this host; measures
 * the net speed of what is posted to it.
 */
public class LiveHost implements HttpHandler {

	private static final List<String> STATUSES = Arrays.stream(LiveStatusEnum.values()).map(LiveStatusEnum::toString)
			.collect(Collectors.toList());
	private static final Pattern PROGRAM = Pattern.compile("/svc/ft/v[12]/program/([^/]+)/(\\w+)");

	private final Store store;

	public LiveHost(Store store) {
		this.store = store;
	}

	/** ok while a live is on, error when it broke, else unknown. */
	static String streamStatus(JsonObject p) {
		String status = p.get("livestatus").getAsString();
		return status.equals("living") ? "ok" : status.equals("broken") ? "error" : "unknown";
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String host = ex.getRequestHeaders().getFirst("Host");
		Matcher m = PROGRAM.matcher(path);
		JsonObject p = m.matches() ? store.programs.get(m.group(1)) : null;
		String rtmp = p == null ? null : "rtmp://" + host + "/live/" + m.group(1);
		if (path.equals("/svc/ft/v1/media/netspeed")) {
			ProgramHost.reply(ex, "error", 0, Map.of("net_speed_url", "http://" + host + "/speedtest"));
		} else if (path.equals("/speedtest")) {
			long start = System.nanoTime();
			int size = ex.getRequestBody().readAllBytes().length;
			double ms = Math.max((System.nanoTime() - start) / 1e6, 1);
			StandInServer.send(ex, 200, "text/plain", (float) (size / ms) + "\n"
					+ ex.getRemoteAddress().getAddress().getHostAddress());
		} else if (p == null) {
			ProgramHost.reply(ex, "error", 1, null);
		} else if (m.group(2).equals("livestatus")) {
			String status = StandInServer.GSON.fromJson(StandInServer.body(ex), JsonObject.class).get("livestatus")
					.getAsString();
			if (STATUSES.contains(status)) {
				p.addProperty("livestatus", status);
				Store.sync(p);
			}
			ProgramHost.reply(ex, "error", STATUSES.contains(status) ? 0 : 2, null);
		} else if (m.group(2).equals("publish")) {
			ProgramHost.reply(ex, "error", 0, Map.of("url", rtmp));
		} else if (m.group(2).equals("watch")) {
			boolean live = Arrays.asList("living", "pause", "broken").contains(p.get("livestatus").getAsString());
			Map<String, Object> watches = new LinkedHashMap<>();
			watches.put("recommend", live ? "rtmp" : "live2");
			watches.put("watches", Arrays.asList(Map.of("protocol", "rtmp", "url", rtmp),
					Map.of("protocol", "live2", "url", "http://" + host + "/live2/{pid}/live.m3u8",
							"vodurl", "http://" + host + "/live2/{pid}/vod.m3u8")));
			ProgramHost.reply(ex, "error", 0, watches);
		} else if (m.group(2).equals("rtmpstreamstatus")) {
			ProgramHost.reply(ex, "error", 0, Map.of("coname", rtmp, "pid", p.get("id").getAsLong(),
					"streamstatus", streamStatus(p)));
		} else {
			StandInServer.send(ex, 404, "text/plain", "no such path: " + path);
		}
	}
}
