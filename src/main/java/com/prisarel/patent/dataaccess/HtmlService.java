package com.prisarel.patent.dataaccess;

import com.welravio.framework.net.ServerUrl;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Posts a form to a page and hands back the reply body.
 */
public class HtmlService {

	private HtmlService() {
	}

	/**
	 * POSTs params (already form-encoded, e.g. "a=1&amp;b=2") to url. Returns the body of a 200
	 * reply, or null when the server cannot be reached or answers with another status.
	 */
	public static InputStream getHtml(String url, String params) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(ServerUrl.of(url)).openConnection();
		connection.setRequestMethod("POST");
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(10000);
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		try {
			byte[] body = (params == null ? "" : params).getBytes(StandardCharsets.UTF_8);
			OutputStream out = connection.getOutputStream();
			out.write(body);
			out.close();
			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				return connection.getInputStream();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		connection.disconnect();
		return null;
	}
}
