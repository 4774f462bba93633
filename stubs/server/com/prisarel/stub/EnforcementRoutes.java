/* Stand-in server routes: law-enforcement records, evidence, documents, exhibits. Part of the stand-in server (see StubServer). */
package com.prisarel.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Records are kept per user (userId) and type (patentType) and listed back newest first in
 * 1-based pages; evidence, documents and exhibits hang off a record by its id. What clients
 * upload is kept with the records of enforcement/records.json; ids are made here, attachments
 * are kept and served (s.keepFile) at the URLs the lists return.
 */
final class EnforcementRoutes {
	private static final String[] RECORD_PARTS = {"userId", "patentType", "suspect", "representative", "contact",
			"location", "title", "an", "officers", "caseIntroduction"};
	private static final String[] ITEM_PARTS = {"itemName", "itemSpecification", "itemNumber", "itemPrice",
			"itemLocation", "itemType"};

	private final StubServer s;
	private final JSONArray records;
	private final JSONArray evidence;
	private final JSONArray documents;
	private final JSONArray items;
	private int nextId = 1000;

	private EnforcementRoutes(StubServer s) {
		this.s = s;
		JSONObject data = JSON.parseObject(StubServer.data("enforcement/records.json"));
		records = data.getJSONArray("records");
		evidence = data.getJSONArray("evidence");
		documents = data.getJSONArray("documents");
		items = data.getJSONArray("items");
		for (JSONArray files : new JSONArray[]{evidence, documents}) {
			for (int i = 0; i < files.size(); i++) {
				JSONObject f = files.getJSONObject(i);
				String url = s.keepFile(fileName(f.getString("id"), f.getString("file")),
						f.getString("content").getBytes(StandardCharsets.UTF_8));
				f.put(files == evidence ? "evidencePath" : "documentPath", url);
				f.remove("file");
				f.remove("content");
			}
		}
	}

	static void register(StubServer s) {
		EnforcementRoutes r = new EnforcementRoutes(s);
		s.on("/zlt/lawEnforcementRecord/list", r::listRecords);
		s.on("/zlt/lawEnforcementRecord/delete", c -> r.delete(r.records, c.param("recordId"), "记录"));
		s.on("/zlt/lawEnforcementRecord/saveOrUpdate", r::saveRecord);
		s.on("/zlt/evidence/list", c -> r.list(r.evidence, c.param("recordId")));
		s.on("/zlt/evidence/delete", c -> r.delete(r.evidence, c.param("id"), "证据"));
		s.on("/zlt/evidence/saveOrUpdate", c -> r.saveFile(r.evidence, c, "evidence", "recordEvidenceId"));
		s.on("/zlt/document/list", c -> r.list(r.documents, c.param("recordId")));
		s.on("/zlt/document/saveOrUpdate", c -> r.saveFile(r.documents, c, "document", "recordDocumentId"));
		s.on("/zlt/items/list", c -> r.list(r.items, c.param("recordId")));
		s.on("/zlt/items/delete", c -> r.delete(r.items, c.param("id"), "物品"));
		s.on("/zlt/items/saveOrUpdate", r::saveItem);
	}

	private static StubServer.Reply reply(String status, String msg) {
		return StubServer.Reply.json(new JSONObject(true).fluentPut("status", status).fluentPut("msg", msg));
	}

	private static JSONObject find(JSONArray rows, String id) {
		for (int i = 0; id != null && i < rows.size(); i++) {
			if (id.equals(rows.getJSONObject(i).getString("id"))) {
				return rows.getJSONObject(i);
			}
		}
		return null;
	}

	private static String fileName(String id, String name) {
		return "enforcement/" + id + "/" + (name == null ? "attachment" : name.replaceAll("[^\\w.-]", "_"));
	}

	private static Long time(StubServer.Call c, String name) {
		try {
			return Long.valueOf(c.param(name).trim());
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** The user's records of one type, newest first, page pageNum (from 1) of pageSize; count = all of them. */
	private synchronized StubServer.Reply listRecords(StubServer.Call c) {
		List<JSONObject> rows = new ArrayList<>();
		for (int i = 0; i < records.size(); i++) {
			JSONObject r = records.getJSONObject(i);
			if (r.getString("userId").equals(c.param("userId")) && r.getString("patentType").equals(c.param("patentType"))) {
				rows.add(r);
			}
		}
		rows.sort(Comparator.comparingLong((JSONObject r) -> r.getLongValue("recordTime")).reversed());
		int size = Math.max(1, c.intParam("pageSize", 10));
		int from = Math.max(0, c.intParam("pageNum", 1) - 1) * size;
		JSONArray page = new JSONArray();
		page.addAll(rows.subList(Math.min(from, rows.size()), Math.min(from + size, rows.size())));
		return StubServer.Reply.json(new JSONObject(true).fluentPut("status", "ok").fluentPut("msg", "查询成功")
				.fluentPut("count", rows.size()).fluentPut("result", page));
	}

	/** The rows of one record, oldest first. */
	private synchronized StubServer.Reply list(JSONArray rows, String recordId) {
		JSONArray result = new JSONArray();
		for (int i = 0; i < rows.size(); i++) {
			if (rows.getJSONObject(i).getString("recordId").equals(recordId)) {
				result.add(rows.getJSONObject(i));
			}
		}
		return StubServer.Reply.json(new JSONObject(true).fluentPut("status", "ok").fluentPut("msg", "查询成功")
				.fluentPut("result", result));
	}

	/** Removes a row; a record takes its evidence, documents and exhibits with it. */
	private synchronized StubServer.Reply delete(JSONArray rows, String id, String what) {
		JSONObject row = find(rows, id);
		if (row == null) {
			return reply("error", what + "不存在");
		}
		rows.remove(row);
		if (rows == records) {
			for (JSONArray children : new JSONArray[]{evidence, documents, items}) {
				for (Iterator<Object> it = children.iterator(); it.hasNext(); ) {
					if (id.equals(((JSONObject) it.next()).getString("recordId"))) {
						it.remove();
					}
				}
			}
		}
		return reply("ok", "删除成功");
	}

	/** A new row with a server-made id, or the row named by the part id (its sent parts replace the kept ones). */
	private JSONObject target(JSONArray rows, StubServer.Call c) {
		String id = c.param("id");
		if (id == null || id.isEmpty()) {
			JSONObject row = new JSONObject(true).fluentPut("id", String.valueOf(nextId++))
					.fluentPut("createTime", System.currentTimeMillis());
			rows.add(row);
			return row;
		}
		return find(rows, id);
	}

	private synchronized StubServer.Reply saveRecord(StubServer.Call c) {
		Long recordTime = time(c, "recordTime");
		if (c.param("userId") == null || c.param("patentType", null) == null || recordTime == null) {
			return reply("error", "缺少用户、类型或时间");
		}
		JSONObject row = target(records, c);
		if (row == null) {
			return reply("error", "记录不存在");
		}
		for (String k : RECORD_PARTS) {
			row.put(k, c.param(k));
		}
		row.put("recordTime", recordTime);
		return StubServer.Reply.json(new JSONObject(true).fluentPut("status", "ok").fluentPut("msg", "保存成功")
				.fluentPut("recordId", row.getString("id")));
	}

	/** Evidence or a document: name, time and the attachment part, kept and served. */
	private synchronized StubServer.Reply saveFile(JSONArray rows, StubServer.Call c, String kind, String idKey) {
		String name = c.param(kind + "Name", null);
		StubServer.Part file = c.files.isEmpty() ? null : c.files.get(0);
		if (find(records, c.param("recordId")) == null || name == null || (file == null && c.param("id", null) == null)) {
			return reply("error", "缺少执法记录、名称或附件");
		}
		JSONObject row = target(rows, c);
		if (row == null) {
			return reply("error", "附件不存在");
		}
		row.put("recordId", c.param("recordId"));
		row.put(kind + "Name", name);
		row.put(kind + "Time", time(c, kind + "Time"));
		if (file != null) {
			row.put(kind + "Path", s.keepFile(fileName(row.getString("id"), file.filename), file.data));
		}
		return StubServer.Reply.json(new JSONObject(true).fluentPut("status", "ok").fluentPut("msg", "保存成功")
				.fluentPut(idKey, row.getString("id")));
	}

	private synchronized StubServer.Reply saveItem(StubServer.Call c) {
		if (find(records, c.param("recordId")) == null || c.param("itemName", null) == null) {
			return reply("error", "缺少执法记录或物品名称");
		}
		JSONObject row = target(items, c);
		if (row == null) {
			return reply("error", "物品不存在");
		}
		row.put("recordId", c.param("recordId"));
		for (String k : ITEM_PARTS) {
			row.put(k, c.param(k));
		}
		row.put("itemTime", time(c, "itemTime"));
		return StubServer.Reply.json(new JSONObject(true).fluentPut("status", "ok").fluentPut("msg", "保存成功")
				.fluentPut("recordItemsInvolvedId", row.getString("id")));
	}
}
