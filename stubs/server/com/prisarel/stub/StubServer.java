/*
 * Stand-in server: takes the place of the app's remote servers (licence, version file, patent,
 * trademark, geography, law, news, collection, enforcement, reader, law-exposure services) for the
 * tests and the start. A small HTTP/1.1 server on 127.0.0.1 (it spells header names as Aria reads
 * them, and answers Expect: 100-continue); every path the app calls, on any of its hosts, is routed
 * by path. Answers are computed from the data files in stubs/data (on the test
 * class path under stubdata/) and from what clients sent before.
 */
package com.prisarel.stub;

import com.alibaba.fastjson.JSON;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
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

	private final ServerSocket socket;
	private final ExecutorService pool = Executors.newCachedThreadPool();
	private final TreeMap<String, Handler> routes = new TreeMap<>();
	/** Files that clients uploaded or that data names, served back at /files/&lt;name&gt;. */
	public final Map<String, byte[]> files = new LinkedHashMap<>();
	public final String base;
	/** The release the version file names, as JSON; null: the one in release.json. */
	public volatile String release;

	public StubServer() throws IOException {
		socket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		base = "http://127.0.0.1:" + socket.getLocalPort();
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
		Thread t = new Thread(this::accept, "stub-server");
		t.setDaemon(true);
		t.start();
		System.setProperty("server", base);
		return this;
	}

	public void stop() {
		System.clearProperty("server");
		try {
			socket.close();
		} catch (IOException e) {
			// already closed
		}
		pool.shutdownNow();
	}

	/** Routes a path (exact, or a prefix when it ends with '/') to a handler. */
	public void on(String path, Handler handler) {
		routes.put(path, handler);
	}

	/** The handler a path is routed to, so that a test can wrap it. */
	public Handler route(String path) {
		return find(path);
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

	private void accept() {
		while (!socket.isClosed()) {
			try {
				Socket conn = socket.accept();
				pool.execute(() -> serve(conn));
			} catch (IOException e) {
				return;
			}
		}
	}

	private void serve(Socket conn) {
		try (Socket c = conn) {
			InputStream in = new BufferedInputStream(c.getInputStream());
			OutputStream out = c.getOutputStream();
			String[] line = readLine(in).split(" ");
			Call call = new Call();
			call.method = line[0];
			call.headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
			for (String h = readLine(in); !h.isEmpty(); h = readLine(in)) {
				int colon = h.indexOf(':');
				call.headers.computeIfAbsent(h.substring(0, colon).trim(), x -> new ArrayList<>()).add(h.substring(colon + 1).trim());
			}
			if ("100-continue".equalsIgnoreCase(header(call, "Expect"))) {
				out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
				out.flush();
			}
			call.body = readBody(in, call);
			int q = line[1].indexOf('?');
			call.path = decode((q < 0 ? line[1] : line[1].substring(0, q)).replace("+", "%2B"));
			parseQuery(q < 0 ? null : line[1].substring(q + 1), call);
			String type = header(call, "Content-Type");
			if (type != null && type.startsWith("multipart/")) {
				parseMultipart(call, type);
			} else if (type == null || type.contains("form-urlencoded")) {
				parseQuery(call.bodyText(), call);
			}
			Reply r;
			try {
				Handler h = find(call.path);
				r = h == null ? null : h.handle(call);
				if (r == null) {
					r = Reply.text("text/plain;charset=UTF-8", "not found");
					r.status = 404;
				}
			} catch (Exception e) {
				e.printStackTrace();
				r = Reply.text("text/plain;charset=UTF-8", String.valueOf(e));
				r.status = 500;
			}
			send(out, call, r);
		} catch (Exception e) {
			// the client went away
		}
	}

	private static String header(Call call, String name) {
		List<String> v = call.headers.get(name);
		return v == null || v.isEmpty() ? null : v.get(0);
	}

	private static String readLine(InputStream in) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (int b = in.read(); b != '\n'; b = in.read()) {
			if (b < 0) {
				break;
			}
			if (b != '\r') {
				sb.append((char) b);
			}
		}
		return new String(sb.toString().getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
	}

	private static byte[] readBody(InputStream in, Call call) throws IOException {
		String length = header(call, "Content-Length");
		if (length != null) {
			return in.readNBytes(Integer.parseInt(length.trim()));
		}
		if (!"chunked".equalsIgnoreCase(header(call, "Transfer-Encoding"))) {
			return new byte[0];
		}
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		for (int n = Integer.parseInt(readLine(in).split(";")[0].trim(), 16); n > 0; n = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) {
			body.write(in.readNBytes(n));
			readLine(in);
		}
		readLine(in);
		return body.toByteArray();
	}

	private static void send(OutputStream out, Call call, Reply r) throws IOException {
		byte[] body = r.body == null ? new byte[0] : r.body;
		String range = header(call, "Range");
		int status = r.status;
		StringBuilder head = new StringBuilder();
		// Only one range of the form first-last or first- is served. A start at or past the body's
		// end sends the whole body with 200, where HTTP/1.1 servers answer 416. A suffix range
		// such as bytes=-500, or a list of ranges, makes the number parsing throw, so the
		// connection closes with no reply, though HTTP/1.1 accepts both forms.
		if (status == 200 && range != null && range.startsWith("bytes=")) {
			String[] se = range.substring(6).split("-", -1);
			int from = Integer.parseInt(se[0]);
			int to = se.length > 1 && !se[1].isEmpty() ? Math.min(Integer.parseInt(se[1]), body.length - 1) : body.length - 1;
			if (from < body.length) {
				head.append("Content-Range: bytes ").append(from).append('-').append(to).append('/').append(body.length).append("\r\n");
				body = Arrays.copyOfRange(body, from, to + 1);
				status = 206;
			}
		}
		for (Map.Entry<String, String> h : r.headers.entrySet()) {
			head.append(h.getKey()).append(": ").append(h.getValue()).append("\r\n");
		}
		// Any status other than 200, 206 or 404 gets the reason phrase "Error", so a 500 reads
		// "500 Error" rather than the standard "Internal Server Error".
		String reason = status == 200 ? "OK" : status == 206 ? "Partial Content" : status == 404 ? "Not Found" : "Error";
		// Each socket carries exactly one request: serve parses one request, and this answer
		// always says Connection: close. HTTP/1.1 keeps connections open by default, so a client
		// must open a new connection for every call.
		out.write(("HTTP/1.1 " + status + " " + reason + "\r\nContent-Type: " + r.contentType + "\r\nAccept-Ranges: bytes\r\n"
				+ head + "Content-Length: " + body.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
		if (!"HEAD".equals(call.method)) {
			out.write(body);
		}
		out.flush();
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
