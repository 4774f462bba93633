package com.welravio.framework.net;

/**
 * The server-address setting: with the system property "server" (for example
 * http://127.0.0.1:8080) set, every fixed server address the code names is sent
 * there instead, keeping its path and query; unset, addresses stay as written.
 */
public final class ServerUrl {
	private ServerUrl() {
	}

	public static String of(String url) {
		String server = System.getProperty("server");
		if (server == null || server.isEmpty() || url == null) {
			return url;
		}
		int scheme = url.indexOf("://");
		if (scheme < 0) {
			return url;
		}
		int path = url.indexOf('/', scheme + 3);
		String rest = path < 0 ? "" : url.substring(path);
		return server.replaceAll("/+$", "") + rest;
	}
}
