/* Stand-in server routes: news, laws, reader (SOAP) and law-exposure reports. Part of the stand-in server (see StubServer). */
package com.prisarel.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * News (misc/news.json, newest first) and laws (misc/laws.json) are listed in pages; each law's page
 * is kept (s.keepFile) at the URL its detail names in "html". The reader's SOAP service searches
 * misc/books.json and serves the book files it names under /reader/. Law-exposure reports
 * (misc/exposures.json) and what clients send (new reports, edits, pictures, likes, deletions) are
 * kept here; their replies are XML-like text, shaped as the app reads it by substring.
 */
final class MiscRoutes {
	private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	private static final String XML = "text/xml;charset=UTF-8";
	private static final String[] REPORT_FIELDS = {"productname", "localetype", "an", "addr", "unit", "enforcer",
			"description", "lat", "lon", "locality"};

	private final StubServer s;
	private final List<JSONObject> news = JSON.parseArray(StubServer.data("misc/news.json"), JSONObject.class);
	private final List<JSONObject> laws = JSON.parseArray(StubServer.data("misc/laws.json"), JSONObject.class);
	private final List<JSONObject> books = JSON.parseArray(StubServer.data("misc/books.json"), JSONObject.class);
	private final List<JSONObject> reports = JSON.parseArray(StubServer.data("misc/exposures.json"), JSONObject.class);
	private final Map<String, byte[]> bookFiles = new HashMap<>();
	private final Set<String> likes = new HashSet<>();
	private int next = 100;

	private MiscRoutes(StubServer s) throws IOException {
		this.s = s;
		for (JSONObject law : laws) {
			String name = law.getString("lato");
			String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + name + "</title></head><body><h3>"
					+ name + "</h3><p>" + law.getString("lao") + "</p><p>" + law.getString("text") + "</p></body></html>";
			law.put("html", s.keepFile("law/" + law.getString("cid") + ".html", page.getBytes(StandardCharsets.UTF_8)));
		}
		for (JSONObject b : books) {
			boolean pdf = "pdf".equals(b.getString("form"));
			String text = b.getString("name") + "\n" + b.getString("authors") + "\n" + b.getString("intro") + "\n";
			byte[] file = ((pdf ? "%PDF-1.4\n" : "") + text).getBytes(StandardCharsets.UTF_8);
			String path = "books/" + b.getString("id") + (pdf ? ".pdf" : ".doc");
			bookFiles.put(path, file);
			String size = String.format(Locale.ROOT, "%.1fKB", file.length / 1024.0);
			b.fluentPut("pdfpath", pdf ? path : "").fluentPut("pdfsize", pdf ? size : "")
					.fluentPut("docpath", pdf ? "" : path).fluentPut("docsize", pdf ? "" : size);
		}
		for (JSONObject r : reports) {
			JSONArray pictures = new JSONArray();
			for (int i = 1; i <= r.getIntValue("pics"); i++) {
				pictures.add(picture(r.getString("ruuid") + "p" + i, png(0x3060A0 + i * 0x202000)));
			}
			r.remove("pics");
			r.put("pictures", pictures);
		}
	}

	static void register(StubServer s) throws IOException {
		MiscRoutes r = new MiscRoutes(s);
		s.on("/zlt/news/list", r::newsList);
		s.on("/zlt/news/preview", r::newsPreview);
		s.on("/di/law/expression", r::lawList);
		s.on("/di/law/detail", r::lawDetail);
		s.on("/reader/service/readerService", r::soap);
		s.on("/reader/", c -> {
			byte[] file = r.bookFiles.get(c.path.substring("/reader/".length()));
			return file == null ? null : StubServer.Reply.bytes("application/octet-stream", file);
		});
		s.on("/pss-mp/paeeos", r::reports);
		s.on("/pss-mp/paeeds", r::report);
		s.on("/pss-mp/paeela", r::like);
		s.on("/pss-mp/paeerd", r::deleteReport);
		s.on("/pss-mp/paeepd", r::deletePicture);
		s.on("/pss-mp/paeeru", r::update);
		s.on("/pss-mp/paeera", r::create);
		s.on("/pss-mp/paeepa", r::addPicture);
	}

	private static <T> List<T> page(List<T> all, int from, int to) {
		from = Math.max(0, Math.min(all.size(), from));
		return all.subList(from, Math.max(from, Math.min(all.size(), to)));
	}

	// ---- news: pageNo from 1, pageSize rows; the list rows leave the content out

	private StubServer.Reply newsList(StubServer.Call c) {
		int size = Math.max(1, c.intParam("pageSize", 6));
		int from = (Math.max(1, c.intParam("pageNo", 1)) - 1) * size;
		JSONArray records = new JSONArray();
		for (JSONObject n : page(news, from, from + size)) {
			JSONObject row = (JSONObject) n.clone();
			row.remove("content");
			records.add(row);
		}
		return StubServer.Reply.json(new JSONObject(true).fluentPut("success", true).fluentPut("result",
				new JSONObject(true).fluentPut("total", news.size()).fluentPut("records", records)));
	}

	private StubServer.Reply newsPreview(StubServer.Call c) {
		for (JSONObject n : news) {
			if (n.getString("id").equals(c.param("id"))) {
				return StubServer.Reply.json(new JSONObject(true).fluentPut("success", true).fluentPut("result", n));
			}
		}
		return StubServer.Reply.json(new JSONObject(true).fluentPut("success", false).fluentPut("message", "该信息不存在"));
	}

	// ---- laws: expression of 法律名称=text terms joined by "and"/"or" ("" lists all); page from 1

	private static boolean matches(JSONObject law, String expression) {
		if (expression.trim().isEmpty()) {
			return true;
		}
		for (String any : expression.split("\\s+or\\s+")) {
			boolean all = true;
			for (String term : any.split("\\s+and\\s+")) {
				int eq = term.indexOf('=');
				all &= eq > 0 && "法律名称".equals(term.substring(0, eq).trim())
						&& law.getString("lato").contains(term.substring(eq + 1).trim());
			}
			if (all) {
				return true;
			}
		}
		return false;
	}

	private static JSONObject lawRow(JSONObject law) {
		return new JSONObject(true).fluentPut("cid", law.getString("cid")).fluentPut("lid", law.getString("cid"))
				.fluentPut("lato", law.getString("lato")).fluentPut("ltio", law.getString("lato"))
				.fluentPut("lao", law.getString("lao")).fluentPut("ldi", law.getString("ldi"))
				.fluentPut("lsd", law.getString("lsd"));
	}

	/** A page without records has no context (the app shows "no data" then). */
	private static StubServer.Reply lawReply(int total, JSONArray records) {
		return StubServer.Reply.json(new JSONObject(true).fluentPut("errorCode", "000000").fluentPut("errorDesc", "成功")
				.fluentPut("total", String.valueOf(total))
				.fluentPut("context", records.isEmpty() ? null : new JSONObject().fluentPut("records", records)));
	}

	private StubServer.Reply lawList(StubServer.Call c) {
		List<JSONObject> hits = new ArrayList<>();
		for (JSONObject law : laws) {
			if (matches(law, c.param("expression", ""))) {
				hits.add(law);
			}
		}
		int rows = Math.max(1, c.intParam("pageRow", 5));
		int from = (Math.max(1, c.intParam("page", 1)) - 1) * rows;
		JSONArray records = new JSONArray();
		for (JSONObject law : page(hits, from, from + rows)) {
			records.add(lawRow(law));
		}
		return lawReply(hits.size(), records);
	}

	private StubServer.Reply lawDetail(StubServer.Call c) {
		for (JSONObject law : laws) {
			if (law.getString("cid").equals(c.param("id"))) {
				JSONObject detail = lawRow(law).fluentPut("_id", law.getString("cid")).fluentPut("html", law.getString("html"));
				return lawReply(1, new JSONArray().fluentAdd(detail));
			}
		}
		return StubServer.Reply.json(new JSONObject(true).fluentPut("errorCode", "100404").fluentPut("errorDesc", "未找到该法律法规"));
	}

	// ---- reader: SOAP 1.1 searchBook (keyword, type, sortByYear, 1-based startIndex..endIndex) and searchKeyAutoMatch

	private StubServer.Reply soap(StubServer.Call c) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(true);
		Document doc = f.newDocumentBuilder().parse(new ByteArrayInputStream(c.body));
		Element call = firstElement(doc.getElementsByTagNameNS(ENV, "Body").item(0));
		Map<String, String> p = new HashMap<>();
		for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				p.put(n.getLocalName(), n.getTextContent().trim());
			}
		}
		String keyword = p.getOrDefault("keyword", "");
		List<JSONObject> hits = new ArrayList<>();
		for (JSONObject b : books) {
			String text = b.getString("name") + "|" + b.getString("authors") + "|" + b.getString("intro") + "|"
					+ b.getString("unit") + "|" + b.getString("year");
			int type = Integer.parseInt(p.getOrDefault("type", "0"));
			if (text.contains(keyword) && (type == 0 || type == b.getIntValue("type"))) {
				hits.add(b);
			}
		}
		JSONObject result = new JSONObject(true);
		if ("searchBook".equals(call.getLocalName())) {
			if (!"0".equals(p.getOrDefault("sortByYear", "0"))) {
				hits.sort(Comparator.comparing((JSONObject b) -> b.getString("year")).reversed());
			}
			JSONArray list = new JSONArray();
			for (JSONObject b : page(hits, Integer.parseInt(p.get("startIndex")) - 1, Integer.parseInt(p.get("endIndex")))) {
				JSONObject row = (JSONObject) b.clone();
				row.remove("form");
				list.add(row);
			}
			result.fluentPut("total", hits.size()).fluentPut("list", list);
		} else if ("searchKeyAutoMatch".equals(call.getLocalName())) {
			Set<String> names = new LinkedHashSet<>();
			for (JSONObject b : hits) {
				if (b.getString("name").contains(keyword) && names.size() < 10) {
					names.add(b.getString("name"));
				}
			}
			result.put("list", names);
		} else {
			StubServer.Reply fault = StubServer.Reply.text(XML, "<soap:Envelope xmlns:soap=\"" + ENV + "\"><soap:Body><soap:Fault>"
					+ "<faultcode>soap:Client</faultcode><faultstring>no operation " + escape(call.getLocalName())
					+ "</faultstring></soap:Fault></soap:Body></soap:Envelope>");
			fault.status = 500;
			return fault;
		}
		String name = call.getLocalName() + "Response";
		return StubServer.Reply.text(XML, "<soap:Envelope xmlns:soap=\"" + ENV + "\"><soap:Body><ns2:" + name
				+ " xmlns:ns2=\"http://service/\"><return>" + escape(result.toJSONString()) + "</return></ns2:" + name
				+ "></soap:Body></soap:Envelope>");
	}

	private static Element firstElement(Node parent) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				return (Element) n;
			}
		}
		throw new IllegalArgumentException("empty SOAP Body");
	}

	// ---- law exposure: replies are <Response status="…"> elements; "error" in a reply means failure

	private static String escape(String v) {
		return v == null ? "" : v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** Attributes in the given order: the app takes the first occurrence of each name after the element's start. */
	private static String element(String tag, JSONObject o, String... keys) {
		StringBuilder x = new StringBuilder("<").append(tag);
		for (String k : keys) {
			x.append(' ').append(k).append("=\"").append(escape(o.getString(k))).append('"');
		}
		return x.append("/>").toString();
	}

	private static StubServer.Reply xml(String body) {
		return StubServer.Reply.text(XML, body);
	}

	private static StubServer.Reply error(String message) {
		return xml("<Response status=\"1\" ruuid=\"\"><error>" + escape(message) + "</error></Response>");
	}

	private JSONObject picture(String puuid, byte[] data) {
		String url = s.keepFile("exposure/" + puuid + ".jpg", data);
		return new JSONObject(true).fluentPut("puuid", puuid).fluentPut("picpath", url).fluentPut("spicpath", url);
	}

	private static byte[] png(int rgb) throws IOException {
		BufferedImage image = new BufferedImage(48, 36, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics g = image.getGraphics();
		g.setColor(new Color(rgb));
		g.fillRect(0, 0, 48, 36);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	private JSONObject find(String ruuid) {
		for (JSONObject r : reports) {
			if (r.getString("ruuid").equals(ruuid)) {
				return r;
			}
		}
		return null;
	}

	/** Reports of a device (did), an area (locality) and a keyword, sorted, rows startIndex..endIndex-1. */
	private synchronized StubServer.Reply reports(StubServer.Call c) {
		String did = c.param("did", ""), locality = c.param("locality", ""), keyword = c.param("keyword", "");
		List<JSONObject> hits = new ArrayList<>();
		Set<String> localities = new LinkedHashSet<>();
		for (JSONObject r : reports) {
			String text = r.getString("productname") + r.getString("an") + r.getString("description") + r.getString("addr")
					+ r.getString("unit") + r.getString("enforcer");
			if ((did.isEmpty() || did.equals(r.getString("did"))) && (locality.isEmpty() || locality.equals(r.getString("locality")))
					&& text.contains(keyword)) {
				hits.add(r);
			}
			if (!r.getString("locality").isEmpty()) {
				localities.add(r.getString("locality"));
			}
		}
		String sort = c.param("strSortMethod", "rdate desc");
		boolean asc = sort.endsWith(" asc");
		Comparator<JSONObject> by = Comparator.comparing((JSONObject r) -> r.getString("date"));
		if (sort.startsWith("likecount")) {
			by = Comparator.comparingInt((JSONObject r) -> r.getIntValue("like"));
		} else if (sort.startsWith("distance")) {
			try {
				double lat = Double.parseDouble(c.param("lat")), lon = Double.parseDouble(c.param("lon"));
				by = Comparator.comparingDouble((JSONObject r) -> Math.hypot(r.getDoubleValue("lat") - lat, r.getDoubleValue("lon") - lon));
			} catch (RuntimeException e) {
				asc = false; // no position sent: newest first
			}
		}
		hits.sort(asc ? by : by.reversed());
		StringBuilder x = new StringBuilder("<Response status=\"0\">");
		for (String l : localities) {
			x.append("<Locality name=\"").append(escape(l)).append("\"/>");
		}
		for (JSONObject r : page(hits, c.intParam("startIndex", 0), c.intParam("endIndex", 10))) {
			JSONArray pictures = r.getJSONArray("pictures");
			JSONObject row = ((JSONObject) r.clone()).fluentPut("spicpath", pictures.isEmpty() ? "" : pictures.getJSONObject(0).getString("spicpath"));
			x.append(element("Data", row, "an", "ruuid", "spicpath", "description", "date", "addr", "unit", "enforcer", "like",
					"did", "productname", "localetype"));
		}
		return xml(x.append("</Response>").toString());
	}

	private synchronized StubServer.Reply report(StubServer.Call c) {
		JSONObject r = find(c.param("ruuid"));
		if (r == null) {
			return error("记录不存在");
		}
		StringBuilder x = new StringBuilder("<Response status=\"0\">").append(element("Report", r, "an", "addr", "date",
				"description", "unit", "enforcer", "lat", "lon", "like", "productname", "localetype", "ruuid", "did"));
		for (int i = 0; i < r.getJSONArray("pictures").size(); i++) {
			x.append(element("Picture", r.getJSONArray("pictures").getJSONObject(i), "puuid", "picpath", "spicpath"));
		}
		return xml(x.append("</Response>").toString());
	}

	/** One like per device and report. */
	private synchronized StubServer.Reply like(StubServer.Call c) {
		JSONObject r = find(c.param("ruuid"));
		if (r == null || !likes.add(c.param("ruuid") + "|" + c.param("did", ""))) {
			return error(r == null ? "记录不存在" : "已经点过赞");
		}
		r.put("like", r.getIntValue("like") + 1);
		return xml("<Response status=\"0\" like=\"" + r.getIntValue("like") + "\"/>");
	}

	private synchronized StubServer.Reply deleteReport(StubServer.Call c) {
		JSONObject r = find(c.param("ruuid"));
		if (r == null) {
			return xml("<Response status=\"1\"/>");
		}
		reports.remove(r);
		if ("1".equals(c.param("delpic"))) {
			for (int i = 0; i < r.getJSONArray("pictures").size(); i++) {
				s.files.remove("exposure/" + r.getJSONArray("pictures").getJSONObject(i).getString("puuid") + ".jpg");
			}
		}
		return xml("<Response status=\"0\"/>");
	}

	private synchronized StubServer.Reply deletePicture(StubServer.Call c) {
		for (JSONObject r : reports) {
			JSONArray pictures = r.getJSONArray("pictures");
			for (int i = 0; i < pictures.size(); i++) {
				if (pictures.getJSONObject(i).getString("puuid").equals(c.param("puuid"))) {
					s.files.remove("exposure/" + pictures.getJSONObject(i).getString("puuid") + ".jpg");
					pictures.remove(i);
					return xml("<Response status=\"0\"/>");
				}
			}
		}
		return error("图片不存在");
	}

	/** Changes the fields sent; only the device that shared the report may. */
	private synchronized StubServer.Reply update(StubServer.Call c) {
		JSONObject r = find(c.param("ruuid"));
		if (r == null || !r.getString("did").equals(c.param("did", ""))) {
			return error(r == null ? "记录不存在" : "无权修改");
		}
		for (String k : REPORT_FIELDS) {
			if (c.params.containsKey(k)) {
				r.put(k, c.param(k));
			}
		}
		return xml("<Response status=\"0\"/>");
	}

	/** A new report, newest first; its area is the first known area its address names. */
	private synchronized StubServer.Reply create(StubServer.Call c) {
		JSONObject r = new JSONObject(true);
		for (String k : REPORT_FIELDS) {
			r.put(k, c.param(k, ""));
		}
		if (r.getString("productname").isEmpty() || r.getString("an").isEmpty() || r.getString("description").isEmpty()
				|| r.getString("addr").isEmpty()) {
			return error("缺少必填项");
		}
		for (JSONObject o : reports) {
			if (r.getString("locality").isEmpty() && r.getString("addr").startsWith(o.getString("locality"))) {
				r.put("locality", o.getString("locality"));
			}
		}
		r.fluentPut("ruuid", "r" + next++).fluentPut("did", c.param("did", "")).fluentPut("like", 0)
				.fluentPut("date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()))
				.fluentPut("pictures", new JSONArray());
		reports.add(0, r);
		return xml("<Response status=\"0\" ruuid=\"" + r.getString("ruuid") + "\"/>");
	}

	/** Keeps an uploaded picture of the device's report; the thumb picture goes first. */
	private synchronized StubServer.Reply addPicture(StubServer.Call c) {
		JSONObject r = find(c.param("ruuid"));
		if (r == null || !r.getString("did").equals(c.param("did", "")) || c.files.isEmpty()) {
			return error(r == null ? "记录不存在" : c.files.isEmpty() ? "没有图片" : "无权修改");
		}
		JSONObject pic = picture(r.getString("ruuid") + "p" + next++, c.files.get(0).data);
		r.getJSONArray("pictures").add("1".equals(c.param("thumb")) ? 0 : r.getJSONArray("pictures").size(), pic);
		return xml("<Response status=\"0\" puuid=\"" + pic.getString("puuid") + "\"/>");
	}
}
