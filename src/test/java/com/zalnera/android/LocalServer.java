package com.zalnera.android;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Test helper: a server on port 80 of the address where the hosts file sends every server name, that answers
 * each path with the body a test gives it, and keeps what it was sent.
 */
public class LocalServer implements AutoCloseable {

	/** One request as received: method, Host header, path with query, and body. */
	public static class Request {
		public String method, host, uri, body;
		public Map<String, List<String>> headers;
	}

	private final HttpServer server;
	private final Map<String, byte[]> bodies = new ConcurrentHashMap<>();
	private final Map<String, Integer> statuses = new ConcurrentHashMap<>();
	private final Map<String, String> types = new ConcurrentHashMap<>();
	private final Set<String> failingHosts = ConcurrentHashMap.newKeySet();
	public final List<Request> requests = new CopyOnWriteArrayList<>();

	public LocalServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("localhost"), 80), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** Answers GETs and POSTs to this path (query ignored) with 200 and the body. */
	public LocalServer serve(String path, String contentType, String body) {
		return serve(path, contentType, body.getBytes(StandardCharsets.UTF_8));
	}

	public LocalServer serve(String path, String contentType, byte[] body) {
		bodies.put(path, body);
		types.put(path, contentType);
		statuses.put(path, 200);
		return this;
	}

	/** Answers this path with an empty reply of the given status. */
	public LocalServer fail(String path, int status) {
		bodies.put(path, new byte[0]);
		statuses.put(path, status);
		return this;
	}

	/** Answers every request whose Host header names this host with an empty 404. */
	public LocalServer failHost(String host) {
		failingHosts.add(host);
		return this;
	}

	/** The path with query of the last request received. */
	public String lastUri() {
		return requests.get(requests.size() - 1).uri;
	}

	private void handle(HttpExchange ex) throws IOException {
		Request r = new Request();
		r.method = ex.getRequestMethod();
		r.host = ex.getRequestHeaders().getFirst("Host");
		r.uri = ex.getRequestURI().toString();
		r.headers = ex.getRequestHeaders();
		InputStream in = ex.getRequestBody();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		in.transferTo(buf);
		r.body = buf.toString(StandardCharsets.UTF_8);
		requests.add(r);
		String path = ex.getRequestURI().getPath();
		byte[] body = failingHosts.contains(r.host) ? null : bodies.get(path);
		int status = body == null ? 404 : statuses.get(path);
		if (body == null) {
			body = new byte[0];
		}
		if (types.containsKey(path)) {
			ex.getResponseHeaders().set("Content-Type", types.get(path));
		}
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	@Override
	public void close() {
		server.stop(0);
	}
}
