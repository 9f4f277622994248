package com.zalnera.standin;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the app's servers: one HTTP server on port 80 of "localhost" as the hosts file
 * names it (the hosts file sends every server name there too), routed by the Host header to one
 * handler per host. The handlers share one in-memory Store. Each host adds one line below.
 * It also plays the live cloud's ingest on port 1935 of the same address: it accepts each push and
 * reads what arrives until the pusher closes; no RTMP handshake, nothing decoded.
 */
public class StandInServer {

	public final Store store = new Store();
	public final UploadHost upload = new UploadHost(store);
	private final Map<String, HttpHandler> hosts = new HashMap<>();
	/** The pushes open on the ingest now; closing one drops that push. */
	public final Set<Socket> pushes = ConcurrentHashMap.newKeySet();
	private HttpServer server;
	private ServerSocket ingest;
	private Thread accept;

	public StandInServer() {
		hosts.put("api.streamcloud.example", new ProgramHost(store));
		hosts.put("svc.live-cloud.example", new LiveHost(store));
		hosts.put("api.upload.example", upload);
		hosts.put("cc.upload.example", upload);
		hosts.put("api.passport.videoapp.example", new PassportHost(store));
	}

	public void start() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("localhost"), 80), 0);
		server.createContext("/", this::route);
		server.start();
		ingest = new ServerSocket(1935, 50, InetAddress.getByName("localhost"));
		accept = new Thread(this::acceptPushes, "ingest");
		accept.setDaemon(true);
		accept.start();
	}

	/** Returns once the ingest port is free again: the listener goes only when its accept ends. */
	public void stop() {
		server.stop(0);
		closeQuietly(ingest);
		try {
			accept.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		pushes.forEach(StandInServer::closeQuietly);
	}

	private void acceptPushes() {
		try {
			while (true) {
				Socket push = ingest.accept();
				pushes.add(push);
				Thread read = new Thread(() -> readPush(push), "push");
				read.setDaemon(true);
				read.start();
			}
		} catch (IOException e) {
			// the listener was closed
		}
	}

	private void readPush(Socket push) {
		try {
			push.getInputStream().transferTo(OutputStream.nullOutputStream());
		} catch (IOException e) {
			// dropped
		} finally {
			pushes.remove(push);
			closeQuietly(push);
		}
	}

	private static void closeQuietly(Closeable closeable) {
		try {
			closeable.close();
		} catch (IOException e) {
			// already closed
		}
	}

	public static void main(String[] args) throws IOException {
		new StandInServer().start();
	}

	private void route(HttpExchange ex) throws IOException {
		String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
		HttpHandler handler = hosts.get(host);
		try {
			if (handler == null) {
				send(ex, 404, "text/plain", "no such host: " + host);
			} else {
				handler.handle(ex);
			}
		} catch (RuntimeException e) {
			send(ex, 500, "text/plain", String.valueOf(e));
		} finally {
			ex.close();
		}
	}

	static final Gson GSON = new Gson();

	/** The query's parameters, each decoded until it stays the same (values may come encoded twice). */
	static Map<String, String> query(HttpExchange ex) {
		Map<String, String> params = new HashMap<>();
		String raw = ex.getRequestURI().getRawQuery();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					params.put(pair.substring(0, eq), decode(pair.substring(eq + 1)));
				}
			}
		}
		return params;
	}

	static String decode(String value) {
		String previous;
		do {
			previous = value;
			try {
				value = URLDecoder.decode(value, StandardCharsets.UTF_8);
			} catch (IllegalArgumentException e) {
				return previous;
			}
		} while (!value.equals(previous) && value.contains("%"));
		return value;
	}

	static String body(HttpExchange ex) throws IOException {
		return new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
	}

	static void json(HttpExchange ex, Object reply) throws IOException {
		send(ex, 200, "application/json;charset=UTF-8", GSON.toJson(reply));
	}

	static void send(HttpExchange ex, int status, String type, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}
}
