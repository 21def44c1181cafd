package com.brameria.ework.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the eWork backend, whose source is not here: plain HTTP on this machine, data in memory.
 * Each request carries the query (or multipart) parameters `auth` and `info` as JSON, as XUtilsHelper
 * sends them; each answer is JSON with errCode 0 and the fields the app's response class reads, or a
 * non-zero errCode with a msg. The area classes (CommonApi, ...) register their paths here.
 * Uploaded files are kept and served back under /files/.
 */
public class BackendServer {

	/** Path prefix of every endpoint, as in RequestURL.BASE_URL. */
	public static final String PREFIX = "/workapp/app";

	/** A refusal: answered as a non-zero errCode with this message. */
	public static class Refusal extends RuntimeException {
		public final int code;

		public Refusal(String msg) {
			this(1, msg);
		}

		public Refusal(int code, String msg) {
			super(msg);
			this.code = code;
		}
	}

	/** One endpoint: returns the answer's fields (a Map or a bean), or throws a Refusal. */
	public interface Endpoint {
		Object handle(Call call);
	}

	/** An uploaded file. */
	public static class Upload {
		public final String name;
		public final byte[] data;

		Upload(String name, byte[] data) {
			this.name = name;
			this.data = data;
		}
	}

	/** One request: its auth, its info and its uploaded files. */
	public class Call {
		public final JsonObject auth;
		public final JsonObject info;
		public final Map<String, List<Upload>> files;

		Call(JsonObject auth, JsonObject info, Map<String, List<Upload>> files) {
			this.auth = auth;
			this.info = info;
			this.files = files;
		}

		/** The info field as a string, or null when it is absent. */
		public String opt(String key) {
			return info.has(key) && !info.get(key).isJsonNull() ? info.get(key).getAsString() : null;
		}

		/** The info field as a string; a missing or empty one is refused. */
		public String need(String key) {
			String value = opt(key);
			if (value == null || value.trim().isEmpty()) {
				throw new Refusal("缺少参数：" + key);
			}
			return value;
		}

		/** The user id the app sends in auth ("" when logged out). */
		public String userId() {
			return auth.has("userId") && !auth.get("userId").isJsonNull() ? auth.get("userId").getAsString() : "";
		}

		/** Stores the uploaded files of a part and returns their URLs on this server. */
		public List<String> store(String part) {
			List<String> urls = new ArrayList<String>();
			List<Upload> list = files.get(part);
			if (list != null) {
				for (Upload upload : list) {
					urls.add(storeFile(upload.name, upload.data));
				}
			}
			return urls;
		}
	}

	private final Gson gson = new Gson();
	private final Map<String, Endpoint> endpoints = new ConcurrentHashMap<String, Endpoint>();
	private final Map<String, byte[]> stored = new ConcurrentHashMap<String, byte[]>();
	private final Map<Class<?>, Object> areas = new ConcurrentHashMap<Class<?>, Object>();
	private HttpServer http;
	private int fileCount;

	public BackendServer() {
		area(new UserApi(this));
		area(new CommonApi(this));
		area(new WorkApi(this));
		area(new CircleApi(this));
		area(new TeamApi(this));
		area(new PurseApi(this));
		area(new SubApi(this));
	}

	/** Keeps an area's object so that other areas can find it. */
	public <T> T area(T api) {
		areas.put(api.getClass(), api);
		return api;
	}

	@SuppressWarnings("unchecked")
	public <T> T get(Class<T> type) {
		return (T) areas.get(type);
	}

	public void on(String path, Endpoint endpoint) {
		endpoints.put(path, endpoint);
	}

	/** Starts on the loopback address; port 0 takes a free one. */
	public BackendServer start(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::serve);
		http.start();
		return this;
	}

	public void stop() {
		if (http != null) {
			http.stop(0);
			http = null;
		}
	}

	public String host() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	/** The value for the system property ework.base_url. */
	public String baseUrl() {
		return host() + PREFIX;
	}

	/** Keeps a file and returns the URL that serves it. */
	public synchronized String storeFile(String name, byte[] data) {
		String key = (++fileCount) + "_" + name.replaceAll("[^A-Za-z0-9._-]", "_");
		stored.put(key, data);
		return host() + "/files/" + key;
	}

	private void serve(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		try {
			if (path.startsWith("/files/")) {
				byte[] data = stored.get(path.substring("/files/".length()));
				if (data == null) {
					send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
				} else {
					send(exchange, 200, "application/octet-stream", data);
				}
				return;
			}
			Endpoint endpoint = path.startsWith(PREFIX) ? endpoints.get(path.substring(PREFIX.length())) : null;
			if (endpoint == null) {
				send(exchange, 404, "text/plain", ("no such path " + path).getBytes(StandardCharsets.UTF_8));
				return;
			}
			Map<String, String> params = new HashMap<String, String>();
			Map<String, List<Upload>> files = new LinkedHashMap<String, List<Upload>>();
			readParams(exchange.getRequestURI().getRawQuery(), params);
			byte[] body = readAll(exchange.getRequestBody());
			String type = exchange.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("multipart/form-data")) {
				readMultipart(body, type.substring(type.indexOf("boundary=") + 9), params, files);
			} else if (body.length > 0) {
				readParams(new String(body, StandardCharsets.UTF_8), params);
			}
			Call call = new Call(json(params.get("auth")), json(params.get("info")), files);
			String answer;
			try {
				Object result = endpoint.handle(call);
				JsonObject out = result == null ? new JsonObject() : gson.toJsonTree(result).getAsJsonObject();
				out.addProperty("errCode", 0);
				if (!out.has("msg")) {
					out.addProperty("msg", "成功");
				}
				answer = gson.toJson(out);
			} catch (Refusal refusal) {
				JsonObject out = new JsonObject();
				out.addProperty("errCode", refusal.code);
				out.addProperty("msg", refusal.getMessage());
				answer = gson.toJson(out);
			}
			System.out.println("[server] " + path + " info=" + params.get("info") + " -> " + answer);
			send(exchange, 200, "application/json;charset=UTF-8", answer.getBytes(StandardCharsets.UTF_8));
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static JsonObject json(String text) {
		return text == null || text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
	}

	private static void readParams(String text, Map<String, String> params) throws IOException {
		if (text == null || text.isEmpty()) {
			return;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
						URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
	}

	/** Splits a multipart body: plain parts go to params, parts with a filename to files. */
	private static void readMultipart(byte[] body, String boundary, Map<String, String> params,
			Map<String, List<Upload>> files) {
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int start = indexOf(body, delimiter, 0);
		while (start >= 0) {
			int headStart = start + delimiter.length + 2;
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
			int next = indexOf(body, delimiter, headStart);
			if (headEnd < 0 || next < 0) {
				break;
			}
			String head = new String(body, headStart, headEnd - headStart, StandardCharsets.UTF_8);
			byte[] data = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2);
			String name = attribute(head, "name");
			String filename = attribute(head, "filename");
			if (filename == null) {
				params.put(name, new String(data, StandardCharsets.UTF_8));
			} else {
				if (!files.containsKey(name)) {
					files.put(name, new ArrayList<Upload>());
				}
				files.get(name).add(new Upload(filename, data));
			}
			start = next;
		}
	}

	private static String attribute(String head, String key) {
		int at = head.indexOf("; " + key + "=\"");
		if (at < 0) {
			return null;
		}
		int from = at + key.length() + 4;
		return head.substring(from, head.indexOf('"', from));
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] data) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, data.length);
		OutputStream out = exchange.getResponseBody();
		out.write(data);
		out.close();
	}

	/** Runs the server alone: java ... BackendServer [port]. */
	public static void main(String[] args) throws IOException {
		BackendServer server = new BackendServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("eWork backend stand-in at " + server.baseUrl());
	}
}
