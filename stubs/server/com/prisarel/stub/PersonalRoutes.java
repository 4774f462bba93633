/* Stand-in server routes: personal info, QR login, feedback, collections. Part of the stand-in server (see StubServer). */
package com.prisarel.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class PersonalRoutes {
	private static final List<String> TYPES = Arrays.asList("专利", "商标", "地理标志");

	private PersonalRoutes() {
	}

	/** Data: personal/personal.json (users, QR codes, collections already made). State lives per server. */
	static void register(StubServer s) {
		JSONObject data = JSON.parseObject(StubServer.data("personal/personal.json"));
		JSONArray users = data.getJSONArray("users");
		JSONArray codes = data.getJSONArray("qrCodes");
		List<JSONObject> collections = new ArrayList<>(data.getJSONArray("collections").toJavaList(JSONObject.class));
		List<JSONObject> feedbacks = new ArrayList<>();
		int[] lastId = {0};

		s.on("/m/privacypolicy.html", c -> StubServer.Reply.text("text/html;charset=UTF-8", StubServer.data("personal/privacypolicy.html")));

		// the device's record; an unknown device gets a status other than "ok"
		s.on("/zlt/equipment/personal", c -> {
			JSONObject user = find(users, "userId", c.param("userId"));
			return user == null ? fail("设备未登记") : StubServer.Reply.json(new JSONObject().fluentPut("status", "ok").fluentPut("personal", user));
		});
		// a code listed as waiting logs in once
		s.on("/zlt/sys/qrCodeLogin", c -> {
			synchronized (codes) {
				JSONObject code = find(codes, "uuid", c.param("uuid"));
				boolean ok = code != null && "waiting".equals(code.getString("state"));
				if (ok) {
					code.put("state", "loggedIn");
					code.put("userId", c.param("userId"));
				}
				return StubServer.Reply.json(new JSONObject().fluentPut("success", ok)
						.fluentPut("message", ok ? "登录成功" : code == null ? "二维码无效" : "二维码已失效，请刷新后重新扫描"));
			}
		});
		s.on("/zlt/feedback/save", c -> {
			if (c.param("issue", "").isEmpty() || c.param("contact", "").isEmpty() || c.files.isEmpty()) {
				return fail("问题、联系方式和截图不能为空");
			}
			JSONObject f = new JSONObject().fluentPut("id", feedbacks.size() + 1).fluentPut("issue", c.param("issue")).fluentPut("contact", c.param("contact"));
			List<String> pictures = new ArrayList<>();
			for (StubServer.Part p : c.files) {
				pictures.add(s.keepFile("feedback/" + f.get("id") + "-" + pictures.size() + "-" + p.filename, p.data));
			}
			feedbacks.add(f.fluentPut("attachments", pictures));
			return StubServer.Reply.json(new JSONObject().fluentPut("status", "ok").fluentPut("id", f.get("id")));
		});

		s.on("/zlt/collection/add", c -> {
			String type = c.param("collectionType");
			if (c.param("userId") == null || c.param("pid", "").isEmpty() || !TYPES.contains(type)) {
				return fail("收藏参数错误");
			}
			synchronized (collections) {
				JSONObject had = mine(collections, c).stream().filter(o -> c.param("pid").equals(o.getString("pid"))).findFirst().orElse(null);
				if (had == null) {
					had = new JSONObject().fluentPut("collectionId", "n" + ++lastId[0]).fluentPut("userId", c.param("userId"))
							.fluentPut("pid", c.param("pid")).fluentPut("collectionType", type).fluentPut("an", c.param("an"))
							.fluentPut("patName", c.param("patName")).fluentPut("applicant", c.param("applicant"))
							.fluentPut("tags", c.param("tags")).fluentPut("createTime", System.currentTimeMillis());
					collections.add(had);
				}
				return StubServer.Reply.json(new JSONObject().fluentPut("status", "ok").fluentPut("msg", "收藏成功").fluentPut("collectionId", had.get("collectionId")));
			}
		});
		s.on("/zlt/collection/delete", c -> {
			synchronized (collections) {
				boolean gone = collections.removeIf(o -> o.getString("collectionId").equals(c.param("collectionId")));
				return gone ? StubServer.Reply.json(new JSONObject().fluentPut("status", "ok").fluentPut("msg", "已取消收藏")) : fail("收藏不存在");
			}
		});
		s.on("/zlt/collection/isCollectionExist", c -> {
			synchronized (collections) {
				String id = mine(collections, c).stream().filter(o -> o.getString("pid").equals(c.param("pid")))
						.map(o -> o.getString("collectionId")).findFirst().orElse("");
				return StubServer.Reply.json(new JSONObject().fluentPut("status", "ok").fluentPut("collectionId", id));
			}
		});
		// this user's collections of one type, newest first, optionally filtered by an / patName, one page
		s.on("/zlt/collection/list", c -> {
			int size = Math.max(1, c.intParam("pageSize", 10));
			int from = (Math.max(1, c.intParam("pageNum", 1)) - 1) * size;
			List<JSONObject> hits = new ArrayList<>();
			synchronized (collections) {
				for (JSONObject o : mine(collections, c)) {
					if (o.getString("collectionType").equals(c.param("collectionType"))
							&& String.valueOf(o.getString("an")).contains(c.param("an", "")) && String.valueOf(o.getString("patName")).contains(c.param("patName", ""))) {
						hits.add(o);
					}
				}
			}
			hits.sort((a, b) -> Long.compare(b.getLongValue("createTime"), a.getLongValue("createTime")));
			return StubServer.Reply.json(new JSONObject().fluentPut("status", "ok").fluentPut("total", hits.size())
					.fluentPut("result", hits.subList(Math.min(from, hits.size()), Math.min(from + size, hits.size()))));
		});
	}

	private static List<JSONObject> mine(List<JSONObject> collections, StubServer.Call c) {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject o : collections) {
			if (o.getString("userId").equals(c.param("userId"))) {
				out.add(o);
			}
		}
		return out;
	}

	private static JSONObject find(JSONArray list, String key, String value) {
		for (int i = 0; i < list.size(); i++) {
			if (list.getJSONObject(i).getString(key).equals(value)) {
				return list.getJSONObject(i);
			}
		}
		return null;
	}

	private static StubServer.Reply fail(String msg) {
		return StubServer.Reply.json(new JSONObject().fluentPut("status", "fail").fluentPut("msg", msg));
	}
}
