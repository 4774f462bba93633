/* Stand-in server routes: licence and version file. Part of the stand-in server (see StubServer). */
package com.prisarel.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

final class ShellRoutes {
	private ShellRoutes() {
	}

	static void register(StubServer s) {
		// stands in for the licence server: it never grants a licence (status -1: not authorised)
		s.on("/zlt/userInfo", c -> {
			JSONObject o = new JSONObject();
			o.put("status", -1);
			o.put("day", 0);
			o.put("did", c.param("did", ""));
			return StubServer.Reply.json(o);
		});
		// the version file: the release named in release.json (tests may set "release" to another)
		s.on("/zlt/app/version.xml", c -> {
			JSONObject r = JSON.parseObject(s.release != null ? s.release : StubServer.data("release.json"));
			String apk = r.getString("apk");
			String url = s.keepFile(apk, StubServer.dataBytes(apk) != null ? StubServer.dataBytes(apk) : s.files.get(apk));
			return StubServer.Reply.text("text/xml;charset=UTF-8", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<update><version>"
					+ r.getString("version") + "</version><description>" + r.getString("description")
					+ "</description><apkurl>" + url + "</apkurl></update>");
		});
	}
}
