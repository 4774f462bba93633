/*
 * Stand-in server: takes the place of the app's remote servers (licence, version file, patent,
 * trademark, geography, law, news, collection, enforcement, reader, law-exposure services) for the
 * tests and the start. A JDK HttpServer on 127.0.0.1; every path the app calls, on any of its
 * hosts, is routed by path. Answers are computed from the data files in stubs/data (on the test
 * class path under stubdata/) and from what clients sent before.
 */
package com.prisarel.stub;

import com.alibaba.fastjson.JSON;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;

public class StubServer {

	/** One request as a handler sees it: path, parameters (query, form or multipart), files. */
	public static class Call {
		public String method;
		public String path;
		public final Map<String, String> params = new LinkedHashMap<>();
		public final Map<String, List<String>> multi = new LinkedHashMap<>();
		public final List<Part> files = new ArrayList<>();
		public byte[] body = new byte[0];
		public Map<String, List<String>> headers;

		public String param(String name) {
			return params.get(name);
		}

		public String param(String name, String def) {
			String v = params.get(name);
			return v == null || v.isEmpty() ? def : v;
		}

		public int intParam(String name, int def) {
			try {
				return Integer.parseInt(param(name, String.valueOf(def)).trim());
			} catch (NumberFormatException e) {
				return def;
			}
		}

		public String bodyText() {
			return new String(body, StandardCharsets.UTF_8);
		}
	}

	public static class Part {
		public String name;
		public String filename;
		public byte[] data;
	}

	/** A handler's answer. */
	public static class Reply {
		public int status = 200;
		public String contentType = "application/json;charset=UTF-8";
		public byte[] body;
		public Map<String, String> headers = new LinkedHashMap<>();

		public static Reply json(Object o) {
			Reply r = new Reply();
			r.body = (o instanceof String ? (String) o : JSON.toJSONString(o)).getBytes(StandardCharsets.UTF_8);
			return r;
		}

		public static Reply text(String type, String text) {
			Reply r = new Reply();
			r.contentType = type;
			r.body = text.getBytes(StandardCharsets.UTF_8);
			return r;
		}

		public static Reply bytes(String type, byte[] data) {
			Reply r = new Reply();
			r.contentType = type;
			r.body = data;
			return r;
		}
	}

	public interface Handler {
		Reply handle(Call call) throws Exception;
	}

	private final HttpServer http;
	private final TreeMap<String, Handler> routes = new TreeMap<>();
	/** Files that clients uploaded or that data names, served back at /files/&lt;name&gt;. */
	public final Map<String, byte[]> files = new LinkedHashMap<>();
	public final String base;
	/** The release the version file names, as JSON; null: the one in release.json. */
	public volatile String release;

	public StubServer() throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.setExecutor(Executors.newCachedThreadPool());
		http.createContext("/", this::serve);
		base = "http://127.0.0.1:" + http.getAddress().getPort();
		on("/files/", c -> {
			byte[] data = files.get(c.path.substring("/files/".length()));
			return data == null ? null : Reply.bytes("application/octet-stream", data);
		});
		ShellRoutes.register(this);
		PatentRoutes.register(this);
		TrademarkRoutes.register(this);
		EnforcementRoutes.register(this);
		PersonalRoutes.register(this);
		MiscRoutes.register(this);
	}

	/** Starts the server and points the app's server-address setting at it. */
	public StubServer start() {
		http.start();
		System.setProperty("server", base);
		return this;
	}

	public void stop() {
		System.clearProperty("server");
		http.stop(0);
	}

	/** Routes a path (exact, or a prefix when it ends with '/') to a handler. */
	public void on(String path, Handler handler) {
		routes.put(path, handler);
	}

	/** Keeps a file and returns the URL it is served at. */
	public String keepFile(String name, byte[] data) {
		files.put(name, data);
		return base + "/files/" + name;
	}

	/** Reads a data file from stubs/data. */
	public static String data(String name) {
		try (InputStream in = StubServer.class.getClassLoader().getResourceAsStream("stubdata/" + name)) {
			if (in == null) {
				throw new IllegalStateException("no data file " + name);
			}
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public static byte[] dataBytes(String name) {
		try (InputStream in = StubServer.class.getClassLoader().getResourceAsStream("stubdata/" + name)) {
			return in == null ? null : in.readAllBytes();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private Handler find(String path) {
		Handler h = routes.get(path);
		if (h != null) {
			return h;
		}
		for (Map.Entry<String, Handler> e : routes.descendingMap().entrySet()) {
			if (e.getKey().endsWith("/") && path.startsWith(e.getKey())) {
				return e.getValue();
			}
		}
		return null;
	}

	private void serve(HttpExchange ex) throws IOException {
		try {
			Call call = new Call();
			call.method = ex.getRequestMethod();
			call.path = ex.getRequestURI().getPath();
			call.headers = ex.getRequestHeaders();
			call.body = ex.getRequestBody().readAllBytes();
			parseQuery(ex.getRequestURI().getRawQuery(), call);
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("multipart/")) {
				parseMultipart(call, type);
			} else if (type == null || type.contains("form-urlencoded")) {
				parseQuery(call.bodyText(), call);
			}
			Handler h = find(call.path);
			Reply r = h == null ? null : h.handle(call);
			if (r == null) {
				r = Reply.text("text/plain;charset=UTF-8", "not found");
				r.status = 404;
			}
			send(ex, r);
		} catch (Exception e) {
			e.printStackTrace();
			Reply r = Reply.text("text/plain;charset=UTF-8", String.valueOf(e));
			r.status = 500;
			send(ex, r);
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, Reply r) throws IOException {
		ex.getResponseHeaders().set("Content-Type", r.contentType);
		for (Map.Entry<String, String> h : r.headers.entrySet()) {
			ex.getResponseHeaders().set(h.getKey(), h.getValue());
		}
		byte[] body = r.body;
		String range = ex.getRequestHeaders().getFirst("Range");
		int status = r.status;
		if (status == 200 && range != null && range.startsWith("bytes=")) {
			String[] se = range.substring(6).split("-", -1);
			int from = Integer.parseInt(se[0]);
			int to = se.length > 1 && !se[1].isEmpty() ? Integer.parseInt(se[1]) : body.length - 1;
			if (from < body.length) {
				ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + body.length);
				byte[] part = new byte[to - from + 1];
				System.arraycopy(body, from, part, 0, part.length);
				body = part;
				status = 206;
			}
		}
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		}
	}

	private static void parseQuery(String q, Call call) {
		if (q == null || q.isEmpty()) {
			return;
		}
		for (String pair : q.split("&")) {
			int eq = pair.indexOf('=');
			String k = decode(eq < 0 ? pair : pair.substring(0, eq));
			String v = eq < 0 ? "" : decode(pair.substring(eq + 1));
			call.params.put(k, v);
			call.multi.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	private static void parseMultipart(Call call, String type) {
		String boundary = type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
		byte[] b = call.body;
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(b, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < b.length && b[start] == '-' && b[start + 1] == '-') {
				break;
			}
			start += 2;
			int next = indexOf(b, delim, start);
			if (next < 0) {
				break;
			}
			int headEnd = indexOf(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			String head = new String(b, start, headEnd - start, StandardCharsets.UTF_8);
			int dataEnd = next - 2;
			byte[] data = new byte[Math.max(0, dataEnd - (headEnd + 4))];
			System.arraycopy(b, headEnd + 4, data, 0, data.length);
			Part p = new Part();
			p.name = head.replaceAll("(?s).*name=\"([^\"]*)\".*", "$1");
			if (head.contains("filename=\"")) {
				p.filename = head.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1");
				p.data = data;
				call.files.add(p);
			} else {
				String v = new String(data, StandardCharsets.UTF_8);
				call.params.put(p.name, v);
				call.multi.computeIfAbsent(p.name, x -> new ArrayList<>()).add(v);
			}
			pos = next;
		}
	}

	private static int indexOf(byte[] b, byte[] pat, int from) {
		outer:
		for (int i = from; i <= b.length - pat.length; i++) {
			for (int j = 0; j < pat.length; j++) {
				if (b[i + j] != pat[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
