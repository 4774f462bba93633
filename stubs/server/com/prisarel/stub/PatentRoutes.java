/* Stand-in server routes: patent search, statistics, detail, law status, fees, PDF, image search. Part of the stand-in server (see StubServer). */
package com.prisarel.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

final class PatentRoutes {
	/** Expression field names (the app's labels and codes) and the record keys they search. */
	private static final Map<String, String[]> FIELDS = new LinkedHashMap<>();
	private static final Pattern SOURCES = Pattern.compile("\\s+and\\s+PDB=([^()\\s]*)\\s*$");

	static {
		String[][] f = {{"申请号", "ano"}, {"申请人", "apo"}, {"当前权利人", "apo"}, {"专利权人", "apo"},
				{"关键词", "tio", "abso"}, {"名称", "tio"}, {"发明名称", "tio"}, {"摘要和说明", "abso", "des", "debeo"},
				{"摘要", "abso"}, {"权利要求书", "clm"}, {"发明人", "ino"}, {"公布号", "pno"}, {"申请日", "ad"},
				{"公布日", "pd"}, {"代理机构", "agc"}, {"代理人", "ag"}, {"IPC", "ipc"}, {"PDT", "pdt"},
				{"专利类型", "pdt"}, {"LSSCN", "lsscn"}, {"法律状态", "lsscn"}};
		for (String[] e : f) {
			FIELDS.put(e[0], Arrays.copyOfRange(e, 1, e.length));
		}
	}

	private PatentRoutes() {
	}

	static void register(StubServer s) {
		List<JSONObject> all = JSON.parseArray(StubServer.data("patent/patents.json"), JSONObject.class);
		// the trailing " and PDB=<codes>" chooses the databases (sources) for the whole query
		s.on("/di/patent/search/expression", c -> {
			Matcher m = SOURCES.matcher(c.param("expression", ""));
			List<String> dbs = m.find() ? Arrays.asList(m.group(1).split(",")) : null;
			String expr = dbs == null ? c.param("expression", "") : c.param("expression").substring(0, m.start());
			List<JSONObject> found = new ArrayList<>();
			try {
				Predicate<JSONObject> q = new Parser(expr).parse();
				for (JSONObject p : all) {
					if ((dbs == null || dbs.contains(p.getString("pdb"))) && q.test(p)) {
						found.add(p);
					}
				}
			} catch (IllegalArgumentException e) {
				return fail("200001", "检索式有误：" + e.getMessage());
			}
			String sort = c.param("sortColumn", "");
			if (sort.matches("[+-](AD|PD|CLN|DEPC)")) {
				String key = sort.substring(1).toLowerCase(Locale.ROOT);
				Comparator<JSONObject> by = key.equals("cln") || key.equals("depc")
						? Comparator.comparingInt(p -> p.getIntValue(key)) : Comparator.comparing(p -> p.getString(key));
				found.sort(sort.startsWith("-") ? by.reversed() : by);
			}
			int rows = Math.max(1, c.intParam("pageRow", 10));
			int from = Math.min(found.size(), (Math.max(1, c.intParam("page", 1)) - 1) * rows);
			return list(s, found.subList(from, Math.min(found.size(), from + rows)), found.size());
		});
		s.on("/di/patent/search/statistics", c -> {
			Predicate<JSONObject> q;
			try {
				q = new Parser(c.param("expression", "")).parse();
			} catch (IllegalArgumentException e) {
				return fail("200001", "检索式有误：" + e.getMessage());
			}
			Map<String, Map<String, Integer>> counts = new LinkedHashMap<>();
			for (String col : c.param("categoryColumn", "").split(";")) {
				if (!col.isEmpty()) {
					counts.put(col.toLowerCase(Locale.ROOT), new TreeMap<>());
				}
			}
			for (JSONObject p : all) {
				if (!q.test(p)) {
					continue;
				}
				for (Map.Entry<String, Map<String, Integer>> e : counts.entrySet()) {
					for (String v : facet(p, e.getKey())) {
						e.getValue().merge(v, 1, Integer::sum);
					}
				}
			}
			JSONObject context = new JSONObject(true);
			for (Map.Entry<String, Map<String, Integer>> e : counts.entrySet()) {
				JSONArray items = new JSONArray();
				e.getValue().entrySet().stream().sorted(Map.Entry.<String, Integer>comparingByValue().reversed()).forEach(v -> {
					boolean year = e.getKey().equals("ay") || e.getKey().equals("py");
					items.add(new JSONObject().fluentPut("value", year ? v.getKey() + "/" + v.getValue() : v.getKey())
							.fluentPut("count", v.getValue()));
				});
				context.put(e.getKey(), items);
			}
			return ok(context);
		});
		s.on("/di/patent/search/detail", c -> {
			JSONObject p = find(all, "pid", c.param("pid"));
			if (p == null) {
				return fail("100002", "未找到该专利");
			}
			boolean design = p.getString("pdt").equals("外观设计");
			JSONObject catalog = new JSONObject(true);
			for (String k : new String[]{"pid", "tio", "ano", "pno", "ad", "pd", "apo", "ino", "ipc", "agc", "ag"}) {
				catalog.put(k, p.getString(k));
			}
			catalog.put("aspo", p.getString("apo"));
			String text = s.base + "/di/patent/text/" + p.getString("pid") + "/";
			JSONArray imgs = new JSONArray();
			for (int i = 1; i <= 2; i++) {
				imgs.add(new JSONObject().fluentPut(String.valueOf(i), drawing(s, p, i)));
			}
			JSONObject d = new JSONObject(true).fluentPut("catalogPatent", catalog).fluentPut("absoHTML", text + "abso.html")
					.fluentPut("pdt", design ? "外观设计图片" : "说明书附图").fluentPut("pdtStr", p.getString("pdt"))
					.fluentPut("imgArray", imgs).fluentPut("debeo", p.getString("debeo"));
			if (!design) {
				d.fluentPut("claoHTML", text + "clm.html").fluentPut("desoHTML", text + "des.html");
			}
			return ok(new JSONObject().fluentPut("records", new JSONArray().fluentAdd(d)));
		});
		// the abstract, claims and description pages the detail names
		s.on("/di/patent/text/", c -> {
			String[] parts = c.path.split("/");
			JSONObject p = find(all, "pid", parts[4]);
			String body = p == null ? null : p.getString(parts[5].replace(".html", ""));
			return body == null ? null : StubServer.Reply.text("text/html;charset=UTF-8",
					"<html><body><p>" + body + "</p></body></html>");
		});
		s.on("/di/patent/search/law", c -> {
			JSONObject p = find(all, "pid", c.param("pid"));
			if (p == null) {
				return fail("100002", "未找到该专利");
			}
			JSONArray events = new JSONArray();
			for (Object o : p.getJSONArray("law")) {
				JSONArray e = (JSONArray) o;
				events.add(new JSONObject(true).fluentPut("ilsad", e.getString(0)).fluentPut("ilssc", e.getString(1))
						.fluentPut("ilsic", e.getString(2)).fluentPut("ilsc", e.getString(1)));
			}
			return ok(new JSONObject().fluentPut("records", new JSONArray().fluentAdd(events)));
		});
		s.on("/di/patent/search/getPatentPayInfo", c -> {
			JSONObject p = find(all, "ano", c.param("an"));
			if (p == null) {
				return StubServer.Reply.json(new JSONObject().fluentPut("code", 1004).fluentPut("msg", "未找到该申请号"));
			}
			JSONArray fees = new JSONArray().fluentAdd(Arrays.asList("费用种类", "缴费金额", "缴费日期", "缴费人"))
					.fluentAdd(p.getJSONArray("fee"));
			return StubServer.Reply.json(new JSONObject().fluentPut("code", 1000)
					.fluentPut("data", new JSONObject().fluentPut("费用信息", fees)));
		});
		s.on("/di/patent/search/pdf", c -> {
			JSONObject p = find(all, "pid", c.param("pid"));
			if (p == null) {
				return fail("100002", "未找到该专利");
			}
			String url = s.keepFile(p.getString("pid") + ".pdf", pdf(p.getString("pno") + "  " + p.getString("ano").replace("CN", "")));
			return ok(new JSONObject().fluentPut("records",
					new JSONArray().fluentAdd(new JSONObject().fluentPut("nginxPath", url.substring("http://".length())))));
		});
		// Stands in for image recognition: a picture matches the patents whose drawing has a colour
		// near the picture's mean colour (nearest first).
		s.on("/di/patent/search/ocrSearch", c -> {
			List<JSONObject> found = c.files.isEmpty() ? null : similar(all, c.files.get(0).data);
			return found == null ? fail("100003", "未能识别图片") : list(s, found, found.size());
		});
		s.on("/findPat/getDatacode", c -> {
			List<JSONObject> found = similar(all, Base64.getMimeDecoder().decode(c.param("dataCode", "")));
			JSONArray out = new JSONArray();
			for (JSONObject p : found == null ? new ArrayList<JSONObject>() : found) {
				out.add(new JSONObject(true).fluentPut("e4network", "0").fluentPut("an", p.getString("ano"))
						.fluentPut("ti", p.getString("tio")).fluentPut("pa", p.getString("apo")).fluentPut("pnm", p.getString("apo"))
						.fluentPut("ad", p.getString("ad")).fluentPut("pd", p.getString("pd")).fluentPut("pt", p.getString("pdt"))
						.fluentPut("lastLegalStatus", p.getString("lsscn")));
			}
			return StubServer.Reply.json(out.isEmpty() ? new JSONArray().fluentAdd(new JSONObject()
					.fluentPut("e4network", "1").fluentPut("error", found == null ? "未能识别图片" : "未找到相似专利")) : out);
		});
	}

	private static StubServer.Reply ok(JSONObject context) {
		return StubServer.Reply.json(new JSONObject(true).fluentPut("errorCode", "000000").fluentPut("errorDesc", "成功")
				.fluentPut("context", context));
	}

	private static StubServer.Reply fail(String code, String desc) {
		return StubServer.Reply.json(new JSONObject(true).fluentPut("errorCode", code).fluentPut("errorDesc", desc));
	}

	private static StubServer.Reply list(StubServer s, List<JSONObject> page, int total) {
		JSONArray records = new JSONArray();
		for (JSONObject p : page) {
			JSONObject r = new JSONObject(true);
			for (String k : new String[]{"pid", "tio", "ano", "pno", "ad", "apo", "ino", "ipc", "lsscn", "pdt", "tcc", "pcc", "ppc", "abso"}) {
				r.put(k, p.getString(k));
			}
			r.put("apc", p.getString("apo"));
			r.put("pd", p.getString("pd").replace('-', '/') + " 00:00:00");
			r.put("IMGO", drawing(s, p, 1));
			records.add(r);
		}
		return StubServer.Reply.json(new JSONObject(true).fluentPut("errorCode", "000000").fluentPut("errorDesc", "成功")
				.fluentPut("total", String.valueOf(total)).fluentPut("context", new JSONObject().fluentPut("records", records)));
	}

	private static JSONObject find(List<JSONObject> all, String key, String value) {
		for (JSONObject p : all) {
			if (p.getString(key).equals(value)) {
				return p;
			}
		}
		return null;
	}

	/** The values a record counts under in one statistics column. */
	private static List<String> facet(JSONObject p, String col) {
		List<String> out = new ArrayList<>();
		switch (col) {
			case "ay":
				out.add(p.getString("ad").substring(0, 4));
				break;
			case "py":
				out.add(p.getString("pd").substring(0, 4));
				break;
			case "ipc":
				for (String v : p.getString("ipc").split(";")) {
					out.add(v.length() > 4 && Character.isLetter(v.charAt(0)) ? v.substring(0, 4) : v);
				}
				out = new ArrayList<>(new java.util.LinkedHashSet<>(out));
				break;
			default:
				String v = p.getString(col);
				if (v != null && !v.isEmpty()) {
					out.addAll(Arrays.asList(v.split(";")));
				}
		}
		return out;
	}

	/** A patent's drawing n: a plain picture in the patent's colour, kept as a file. */
	private static String drawing(StubServer s, JSONObject p, int n) {
		String name = "patent-" + p.getString("pid") + "-" + n + ".png";
		if (s.files.containsKey(name)) {
			return s.base + "/files/" + name;
		}
		BufferedImage img = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
		int rgb = Integer.parseInt(p.getString("rgb"), 16);
		for (int x = 0; x < 40; x++) {
			for (int y = 0; y < 30; y++) {
				img.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "png", out);
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
		return s.keepFile(name, out.toByteArray());
	}

	/** Patents whose drawing colour is near the picture's mean colour, nearest first; null: not a picture. */
	private static List<JSONObject> similar(List<JSONObject> all, byte[] picture) {
		BufferedImage img;
		try {
			img = ImageIO.read(new ByteArrayInputStream(picture));
		} catch (Exception e) {
			img = null;
		}
		if (img == null) {
			return null;
		}
		long r = 0, g = 0, b = 0, n = (long) img.getWidth() * img.getHeight();
		for (int x = 0; x < img.getWidth(); x++) {
			for (int y = 0; y < img.getHeight(); y++) {
				int c = img.getRGB(x, y);
				r += (c >> 16) & 255;
				g += (c >> 8) & 255;
				b += c & 255;
			}
		}
		int[] mean = {(int) (r / n), (int) (g / n), (int) (b / n)};
		Map<JSONObject, Integer> near = new LinkedHashMap<>();
		for (JSONObject p : all) {
			int c = Integer.parseInt(p.getString("rgb"), 16);
			int d = Math.abs(((c >> 16) & 255) - mean[0]) + Math.abs(((c >> 8) & 255) - mean[1]) + Math.abs((c & 255) - mean[2]);
			if (d < 60) {
				near.put(p, d);
			}
		}
		List<JSONObject> found = new ArrayList<>(near.keySet());
		found.sort(Comparator.comparingInt(near::get));
		return found;
	}

	/** A one-page PDF showing the text (ASCII). */
	private static byte[] pdf(String text) {
		String content = "BT /F1 16 Tf 20 100 Td (" + text + ") Tj ET";
		String[] objs = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
				"<< /Type /Page /Parent 2 0 R /MediaBox [0 0 300 200] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
				"<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream",
				"<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
		StringBuilder sb = new StringBuilder("%PDF-1.4\n");
		StringBuilder xref = new StringBuilder("xref\n0 " + (objs.length + 1) + "\n0000000000 65535 f \n");
		for (int i = 0; i < objs.length; i++) {
			xref.append(String.format("%010d 00000 n \n", sb.length()));
			sb.append(i + 1).append(" 0 obj\n").append(objs[i]).append("\nendobj\n");
		}
		int start = sb.length();
		sb.append(xref).append("trailer\n<< /Size ").append(objs.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
				.append(start).append("\n%%EOF\n");
		return sb.toString().getBytes(StandardCharsets.ISO_8859_1);
	}

	/**
	 * The app's search expressions: FIELD=value terms joined by and/or (and binds tighter), with
	 * parentheses; a value is 'quoted' or bare, or a parenthesised and/or group of values; % is a
	 * wildcard (the value then covers the whole field), otherwise the field contains the value.
	 */
	private static final class Parser {
		private final String s;
		private int i;

		Parser(String s) {
			this.s = s.trim();
		}

		Predicate<JSONObject> parse() {
			if (s.isEmpty()) {
				throw new IllegalArgumentException("空");
			}
			Predicate<JSONObject> p = or(null);
			if (i < s.length()) {
				throw new IllegalArgumentException(s.substring(i));
			}
			return p;
		}

		/** Terms (or, with a field, values of that field) joined by or / and. */
		private Predicate<JSONObject> or(String field) {
			Predicate<JSONObject> p = and(field);
			while (word("or")) {
				p = p.or(and(field));
			}
			return p;
		}

		private Predicate<JSONObject> and(String field) {
			Predicate<JSONObject> p = atom(field);
			while (word("and")) {
				p = p.and(atom(field));
			}
			return p;
		}

		private Predicate<JSONObject> atom(String field) {
			skip();
			if (i < s.length() && s.charAt(i) == '(') {
				i++;
				Predicate<JSONObject> p = or(field);
				skip();
				if (i >= s.length() || s.charAt(i) != ')') {
					throw new IllegalArgumentException("缺少 )");
				}
				i++;
				return p;
			}
			if (field != null) {
				return value(field);
			}
			int eq = s.indexOf('=', i);
			if (eq < 0) {
				throw new IllegalArgumentException(s.substring(i));
			}
			String name = s.substring(i, eq).trim();
			if (!FIELDS.containsKey(name)) {
				throw new IllegalArgumentException("未知字段 " + name);
			}
			i = eq + 1;
			skip();
			return atom(name);
		}

		private Predicate<JSONObject> value(String name) {
			skip();
			String v;
			if (i < s.length() && s.charAt(i) == '\'') {
				int end = s.indexOf('\'', i + 1);
				if (end < 0) {
					throw new IllegalArgumentException("缺少 '");
				}
				v = s.substring(i + 1, end);
				i = end + 1;
			} else {
				int start = i;
				int depth = 0;
				while (i < s.length() && !(depth == 0 && (s.charAt(i) == ')' || s.startsWith(" and ", i) || s.startsWith(" or ", i)))) {
					depth += s.charAt(i) == '(' ? 1 : s.charAt(i) == ')' ? -1 : 0;
					i++;
				}
				v = s.substring(start, i).trim();
			}
			String[] keys = FIELDS.get(name);
			Pattern like = v.contains("%") ? Pattern.compile(("\\Q" + v + "\\E").replace("%", "\\E.*\\Q"),
					Pattern.CASE_INSENSITIVE | Pattern.DOTALL) : null;
			String low = v.toLowerCase(Locale.ROOT);
			return p -> {
				for (String k : keys) {
					String t = p.getString(k);
					if (t != null && (like != null ? like.matcher(t).matches() : !low.isEmpty() && t.toLowerCase(Locale.ROOT).contains(low))) {
						return true;
					}
				}
				return false;
			};
		}

		private boolean word(String w) {
			skip();
			if (s.startsWith(w, i) && i + w.length() < s.length() && (s.charAt(i + w.length()) == ' ' || s.charAt(i + w.length()) == '(')) {
				i += w.length();
				return true;
			}
			return false;
		}

		private void skip() {
			while (i < s.length() && s.charAt(i) == ' ') {
				i++;
			}
		}
	}
}
