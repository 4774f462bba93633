/* Stand-in server routes: trademark and geographical-indication search, detail, process, similar groups. Part of the stand-in server (see StubServer). */
package com.prisarel.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

/**
 * Data: trademark/trademarks.json (detail records; "tradeMark" is the list row, "processes" the /process
 * events), trademark/groups.json ("group_code goods" items of the similar groups) and
 * trademark/geographies.json (detail records; the list row is made from them).
 */
final class TrademarkRoutes {
	private TrademarkRoutes() {
	}

	static void register(StubServer s) {
		List<JSONObject> marks = JSON.parseArray(StubServer.data("trademark/trademarks.json"), JSONObject.class);
		List<JSONObject> gis = JSON.parseArray(StubServer.data("trademark/geographies.json"), JSONObject.class);
		List<String> groups = JSON.parseArray(StubServer.data("trademark/groups.json"), String.class);
		// each mark's picture: a plain square in a colour of its own; image search matches by colour
		Map<String, Integer> colours = new HashMap<>();
		for (int i = 0; i < marks.size(); i++) {
			JSONObject m = marks.get(i);
			int rgb = Color.HSBtoRGB(i / (float) marks.size(), 0.8f, 0.9f) & 0xFFFFFF;
			colours.put(m.getString("_id"), rgb);
			m.getJSONObject("tradeMark").put("tmog", s.keepFile("tm-" + m.getString("_id") + ".png", png(rgb)));
		}

		s.on("/di/trademark/expression", c -> {
			List<JSONObject> hits = search(marks, c.param("expression", ""), TrademarkRoutes::markField);
			String sort = c.param("sortColumn", "");
			if (sort.endsWith("NC")) {
				Comparator<JSONObject> byClass = Comparator.comparingInt(m -> markField(m, "尼斯分类").stream().mapToInt(Integer::parseInt).min().orElse(0));
				hits.sort(sort.startsWith("-") ? byClass.reversed() : byClass);
			}
			return ok(hits.size(), page(hits, c).stream().map(m -> m.getJSONObject("tradeMark")).collect(Collectors.toList()));
		});
		s.on("/di/trademark/detail", c -> {
			JSONObject m = find(marks, c.param("id", ""), "tid");
			if (m == null) {
				return error("100004", "未找到该商标");
			}
			JSONObject detail = (JSONObject) m.clone();
			detail.remove("processes");
			return ok(null, List.of(detail));
		});
		s.on("/di/trademark/process", c -> {
			JSONObject m = find(marks, c.param("id", ""), "tid");
			return ok(null, List.of(m == null ? new JSONArray() : m.getJSONArray("processes")));
		});
		// text is a Nice class code (the groups of that class) or words (groups whose goods contain them)
		s.on("/di/trademark/group", c -> {
			String text = c.param("text", "").trim();
			String code = text.matches("\\d{1,2}") ? (text.length() == 1 ? "0" + text : text) : null;
			List<JSONObject> hits = new ArrayList<>();
			for (int i = 0; i < groups.size(); i++) {
				String[] g = groups.get(i).split(" ", 2);
				if (code != null ? g[0].startsWith(code) : g[1].contains(text) || g[0].startsWith(text)) {
					hits.add(new JSONObject(true).fluentPut("id", String.valueOf(i + 1)).fluentPut("group_code", g[0])
							.fluentPut("goods_service_cn", g[1]).fluentPut("goods_service_en", ""));
				}
			}
			return ok(null, page(hits, c));
		});
		// the marks ranked by how near their picture's colour is to the uploaded picture's mean colour
		s.on("/di/trademark/imageSearch", c -> {
			BufferedImage img = c.files.isEmpty() ? null : ImageIO.read(new ByteArrayInputStream(c.files.get(0).data));
			if (img == null) {
				return StubServer.Reply.json(new JSONObject(true).fluentPut("status", 1).fluentPut("message", "无法识别上传的图片"));
			}
			long r = 0, g = 0, b = 0, n = (long) img.getWidth() * img.getHeight();
			for (int y = 0; y < img.getHeight(); y++) {
				for (int x = 0; x < img.getWidth(); x++) {
					int p = img.getRGB(x, y);
					r += p >> 16 & 255;
					g += p >> 8 & 255;
					b += p & 255;
				}
			}
			int[] mean = {(int) (r / n), (int) (g / n), (int) (b / n)};
			Map<JSONObject, Double> dist = new HashMap<>();
			for (JSONObject m : marks) {
				int rgb = colours.get(m.getString("_id"));
				dist.put(m, Math.sqrt(Math.pow((rgb >> 16 & 255) - mean[0], 2) + Math.pow((rgb >> 8 & 255) - mean[1], 2) + Math.pow((rgb & 255) - mean[2], 2)));
			}
			List<JSONObject> records = new ArrayList<>();
			for (JSONObject m : marks.stream().sorted(Comparator.comparingDouble(dist::get)).limit(10).collect(Collectors.toList())) {
				JSONObject t = m.getJSONObject("tradeMark");
				records.add(new JSONObject(true).fluentPut("tid", t.getString("tid")).fluentPut("tm_name", t.getString("mno"))
						.fluentPut("reg_num", m.getString("sn")).fluentPut("app_date", t.getString("fd")).fluentPut("int_cls", t.getString("nc"))
						.fluentPut("agent_name", t.getString("aro")).fluentPut("rights_status", t.getString("cs")).fluentPut("img_path", t.getString("tmog"))
						.fluentPut("score", Math.round(1000 - dist.get(m) / 0.4417) / 10.0)
						.fluentPut("applicant_infos", List.of(new JSONObject().fluentPut("app_name_cn", t.getString("hno")))));
			}
			JSONObject data = new JSONObject(true).fluentPut("total", records.size()).fluentPut("from", 1).fluentPut("to", records.size()).fluentPut("records", records);
			return StubServer.Reply.json(new JSONObject(true).fluentPut("status", 0).fluentPut("message", "").fluentPut("data", data));
		});

		s.on("/di/geogra/expression", c -> {
			List<JSONObject> hits = search(gis, c.param("expression", ""), TrademarkRoutes::giField);
			List<JSONObject> rows = new ArrayList<>();
			for (JSONObject g : page(hits, c)) {
				String prd = g.getString("prd");
				rows.add(new JSONObject(true).fluentPut("did", g.getString("did")).fluentPut("pron", g.getString("pron"))
						.fluentPut("prd", prd.substring(0, 4) + "/" + prd.substring(4, 6) + "/" + prd.substring(6) + " 00:00:00")
						.fluentPut("bhff", g.getString("bhff")).fluentPut("area", g.getString("area")).fluentPut("ann", g.getString("ann")));
			}
			return ok(hits.size(), rows);
		});
		s.on("/di/geogra/detail", c -> {
			JSONObject g = find(gis, c.param("id", ""), "did");
			return g == null ? error("100004", "未找到该地理标志") : ok(null, List.of(g));
		});
	}

	private static JSONObject find(List<JSONObject> records, String id, String listId) {
		for (JSONObject r : records) {
			JSONObject row = r.containsKey("tradeMark") ? r.getJSONObject("tradeMark") : r;
			if (id.equals(r.getString("_id")) || id.equals(row.getString(listId))) {
				return r;
			}
		}
		return null;
	}

	private static List<JSONObject> search(List<JSONObject> records, String expression, BiFunction<JSONObject, String, List<String>> fields) {
		Predicate<JSONObject> p = new Expr(expression, fields).or();
		return records.stream().filter(p).collect(Collectors.toList());
	}

	private static <T> List<T> page(List<T> hits, StubServer.Call c) {
		int rows = Math.max(1, c.intParam("pageRow", 10));
		int from = Math.max(0, c.intParam("page", 1) - 1) * rows;
		return from >= hits.size() ? new ArrayList<>() : hits.subList(from, Math.min(hits.size(), from + rows));
	}

	private static StubServer.Reply ok(Integer total, List<?> records) {
		JSONObject o = new JSONObject(true).fluentPut("errorCode", "000000").fluentPut("errorDesc", "");
		if (total != null) {
			o.put("total", String.valueOf(total));
		}
		return StubServer.Reply.json(o.fluentPut("context", new JSONObject().fluentPut("records", records)));
	}

	private static StubServer.Reply error(String code, String desc) {
		return StubServer.Reply.json(new JSONObject(true).fluentPut("errorCode", code).fluentPut("errorDesc", desc).fluentPut("total", "0"));
	}

	/** The values a trademark record has for a field of the app's expressions. */
	private static List<String> markField(JSONObject m, String field) {
		JSONObject t = m.getJSONObject("tradeMark");
		List<String> v = new ArrayList<>();
		switch (field) {
			case "商标名称":
				v.add(t.getString("mno"));
				break;
			case "申请号":
				v.add(m.getString("sn"));
				break;
			case "申请人名称":
				v.add(t.getString("hno"));
				v.addAll(values(m, "applicants", "hno"));
				break;
			case "代理人名称":
				v.add(t.getString("aro"));
				break;
			case "尼斯分类":
				v.addAll(List.of(t.getString("nc").split(";")));
				break;
			case "类似群号":
				v.addAll(List.of(t.getString("ncs").split(";")));
				break;
			case "当前权利状态":
				v.add(t.getString("cs"));
				break;
			case "关键词":
				v.add(t.getString("mno"));
				v.addAll(values(m, "cnServiceLists", "gso"));
				break;
		}
		return v;
	}

	/** The values a geographical-indication record has for a field of the app's expressions. */
	private static List<String> giField(JSONObject g, String field) {
		switch (field) {
			case "产品名称":
				return List.of(g.getString("pron"));
			case "所在地域":
				return List.of(g.getString("area"));
			case "公告号":
				return List.of(g.getString("prn"));
			case "公告时间":
				return List.of(g.getString("prd"));
			case "申请人全称":
				return List.of(g.getString("ann"));
			case "保护范围":
				return List.of(g.getString("bhff"));
			case "核准企业名称":
				return values(g, "DlzbHZGG", "hznm");
			case "DATATYPE":
				return List.of("原产地地理标志");
		}
		return List.of();
	}

	private static List<String> values(JSONObject o, String list, String key) {
		JSONArray a = o.getJSONArray(list);
		return a == null ? List.of() : a.stream().map(e -> ((JSONObject) e).getString(key)).collect(Collectors.toList());
	}

	/** Whether a record's value satisfies FIELD=want: '%' is a wildcard; codes, states and dates compare whole. */
	private static boolean match(String field, String have, String want) {
		if (have == null) {
			return false;
		}
		if (want.contains("%")) {
			return have.toLowerCase().matches(("\\Q" + want.toLowerCase() + "\\E").replace("%", "\\E.*\\Q"));
		}
		switch (field) {
			case "尼斯分类":
				return want.matches("\\d+") && Integer.parseInt(have) == Integer.parseInt(want);
			case "当前权利状态":
			case "DATATYPE":
				return have.equals(want);
			case "类似群号":
				return have.startsWith(want);
			case "公告时间":
				String[] d = want.split("\\D+");
				return d.length == 3 ? have.equals(d[0] + (d[1].length() == 1 ? "0" : "") + d[1] + (d[2].length() == 1 ? "0" : "") + d[2])
						: have.startsWith(want);
			default:
				return have.toLowerCase().contains(want.toLowerCase());
		}
	}

	/** The app's search expressions: FIELD=value terms (values unquoted, may hold spaces) joined by and/or, with parentheses. */
	private static final class Expr {
		private final String s;
		private final BiFunction<JSONObject, String, List<String>> fields;
		private int i;

		Expr(String s, BiFunction<JSONObject, String, List<String>> fields) {
			this.s = s;
			this.fields = fields;
		}

		Predicate<JSONObject> or() {
			Predicate<JSONObject> p = and();
			while (word("or")) {
				p = p.or(and());
			}
			return p;
		}

		private Predicate<JSONObject> and() {
			Predicate<JSONObject> p = term();
			while (word("and")) {
				p = p.and(term());
			}
			return p;
		}

		private Predicate<JSONObject> term() {
			skip();
			if (i < s.length() && s.charAt(i) == '(') {
				i++;
				Predicate<JSONObject> p = or();
				skip();
				if (i < s.length() && s.charAt(i) == ')') {
					i++;
				}
				return p;
			}
			int eq = s.indexOf('=', i);
			if (eq < 0) {
				i = s.length();
				return r -> false;
			}
			String field = s.substring(i, eq).trim();
			int end = eq + 1;
			while (end < s.length() && s.charAt(end) != ')' && !s.regionMatches(true, end, " and ", 0, 5) && !s.regionMatches(true, end, " or ", 0, 4)) {
				end++;
			}
			String want = s.substring(eq + 1, end).trim().replaceAll("^[\"']|[\"']$", "");
			i = end;
			return r -> fields.apply(r, field).stream().anyMatch(have -> match(field, have, want));
		}

		private boolean word(String w) {
			skip();
			if (s.regionMatches(true, i, w + " ", 0, w.length() + 1)) {
				i += w.length() + 1;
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

	private static byte[] png(int rgb) {
		BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 16; y++) {
			for (int x = 0; x < 16; x++) {
				img.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "png", out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}
}
