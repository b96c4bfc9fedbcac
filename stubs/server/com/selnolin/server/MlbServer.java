/*
 * Stand-in for the app's HTTP JSON API server (the real one can't be had here). Started in-process by the tests
 * and the start runner on 127.0.0.1 at a free port; `main` runs it alone. It routes on the `service` query
 * parameter under /app/Public/mlb/ (and //app/Public/mlb/), reads parameters from the query and from a form body,
 * keeps its data in memory (Store, loaded from seed.json) and replies {"msgcode":"0","msg":...,"data":...}.
 */
package com.selnolin.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class MlbServer {
	/** One API service: returns the reply's data, or throws Fail with the message to show. */
	public interface Service {
		Object handle(Req req) throws Fail;
	}

	/** A refused request; its message is the reply's msg. */
	public static class Fail extends Exception {
		public Fail(String msg) {
			super(msg);
		}
	}

	/** The parameters of one request, from the query and the form body. */
	public static class Req {
		public final Map<String, String> params;
		/** The address that the request came to, as http://host:port ("" for a call made in-process). */
		public final String origin;

		Req(Map<String, String> params, String origin) {
			this.params = params;
			this.origin = origin;
		}

		public String get(String name) {
			String v = params.get(name);
			return v == null ? "" : v;
		}

		public boolean has(String name) {
			return !get(name).isEmpty();
		}

		/** The city id sent under that name; none (empty or missing) is 郑州, the home label's city until one is picked. */
		public String city(String name) {
			return has(name) ? get(name) : "410100";
		}

		public int getInt(String name, int dflt) {
			try {
				return Integer.parseInt(get(name).trim());
			} catch (NumberFormatException e) {
				return dflt;
			}
		}

		/** The value, or a Fail with the message when it is empty. */
		public String need(String name, String msg) throws Fail {
			if (!has(name)) {
				throw new Fail(msg);
			}
			return get(name);
		}
	}

	public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

	public final Store store;
	private final Map<String, Service> services = new HashMap<String, Service>();
	private HttpServer http;

	public MlbServer(Store store) {
		this.store = store;
		AccountServices.register(this);
		PublishServices.register(this);
		ErShouServices.register(this);
		RentServices.register(this);
		NewHouseServices.register(this);
		HomeServices.register(this);
	}

	public void add(String name, Service service) {
		if (services.put(name, service) != null) {
			throw new IllegalStateException("service registered twice: " + name);
		}
	}

	/** Starts on 127.0.0.1 at the given port (0: a free one) and returns the port. */
	public int start(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::serve);
		http.start();
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	private void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().toString().replaceAll("\\?.*", "").replaceAll("/+", "/");
			Map<String, String> params = new LinkedHashMap<String, String>();
			parse(ex.getRequestURI().getRawQuery(), params);
			byte[] body = readAll(ex.getRequestBody());
			String form = new String(body, StandardCharsets.UTF_8);
			parse(form, params);
			if (path.startsWith("/app/Public/mlb")) {
				String origin = "http://" + ex.getRequestHeaders().getFirst("Host");
				reply(ex, 200, "application/json; charset=utf-8", api(params, origin).getBytes(StandardCharsets.UTF_8));
			} else if (path.startsWith("/data/upload/")) {
				byte[] file = store.file(path);
				reply(ex, file == null ? 404 : 200, path.endsWith(".png") ? "image/png" : "application/octet-stream",
						file == null ? new byte[0] : file);
			} else if (path.equals("/index.php")) {
				reply(ex, 200, "text/html; charset=utf-8", Calculator.page(new Req(params, "")).getBytes(StandardCharsets.UTF_8));
			} else {
				reply(ex, 404, "text/plain", new byte[0]);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			reply(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	/** Runs a service in-process, as the tests do to set the store up (no request address). */
	public String api(Map<String, String> params) {
		return api(params, "");
	}

	/** Runs the service named by the `service` parameter and wraps its reply in the envelope. */
	private String api(Map<String, String> params, String origin) {
		JsonObject out = new JsonObject();
		Service service = services.get(params.get("service"));
		try {
			if (service == null) {
				throw new Fail("接口不存在");
			}
			Object data;
			synchronized (store) {
				data = service.handle(new Req(params, origin));
			}
			out.addProperty("msgcode", "0");
			out.addProperty("msg", "成功");
			out.add("data", GSON.toJsonTree(data));
		} catch (Fail f) {
			out.addProperty("msgcode", "1");
			out.addProperty("msg", f.getMessage());
			out.add("data", null);
		}
		return GSON.toJson(out);
	}

	private static void parse(String text, Map<String, String> into) {
		if (text == null || text.isEmpty()) {
			return;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				into.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
			}
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	private static void reply(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		new MlbServer(Store.load()).start(port);
		System.out.println("server on http://127.0.0.1:" + port + "/");
	}
}
