/*
 * Sends patent queries to a search server over HTTP and returns each reply as a raw string:
 * statistics, expression search, detail, legal status, fee information, PDF address and search by
 * image. Every text query puts its arguments in a map together with the device identifier
 * App.strImei as userId, posts it through the shared HttpRequestClient, and prints the URL,
 * parameters and result to standard output. When the post throws, the stack trace is printed and
 * null is returned, so callers must handle null. The image search builds a multipart form instead
 * and uses its own OkHttpClient. getInstance hands out one lazily created instance.
 */
package com.prisarel.patent.dataaccess;

import com.welravio.framework.dataaccess.ServerDataAccess;
import com.welravio.framework.net.HttpRequestClient;
import com.welravio.framework.net.ServerUrl;
import com.welravio.framework.parser.XmlParser;
import com.prisarel.App;
import com.prisarel.patent.data.Patent;
import com.prisarel.patent.parser.PatentParser;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 专利数据访问类 该类在android-framework中的ServerDataAccess类上扩展， 提供专利查询、 获取专利pdf地址、查询专利法律状态、查询专利费用等功能。
 *
 */

public class PatentDataAccess extends ServerDataAccess<Patent> {

	/**
	 * 专利的单例
	 */
	private static PatentDataAccess patentDataAccess;

	/**
	 * 获得专利单例的静态方法
	 */
	public static PatentDataAccess getInstance() {
		// Created on the first call; every later call returns the same object.
		if (patentDataAccess == null) {
			patentDataAccess = new PatentDataAccess();
		}
		return patentDataAccess;
	}

	@Override
	public Patent createEntityInstance() {
		return new Patent();
	}

	@Override
	public XmlParser<Patent> getParser() {
		return new PatentParser();
	}

	/**
	 * 专利查询统计 将查询的构造表达式调用http框架
	 * 
	 * @param expression
	 *            : 查询的专利检索式
	 * @return 返回查询得到的结果字符串，请求失败时返回null
	 */
	public String getPatentSearchStatistics(String expression) {
		Map<String, Object> paramMap = new HashMap<>();
		paramMap.put("expression", expression);
		// Fixed, semicolon-terminated list of column codes, sent unchanged with every statistics
		// request.
		paramMap.put("categoryColumn", "PDT;LSSCN;AY;PY;IPC;APO;");
		// userId carries the device identifier and is part of every request in this class.
		paramMap.put("userId", App.strImei);
		String url = "http://203.0.113.10:9009/di/patent/search/statistics";
		System.out.println(
				"patent statistics url is " + url + " paramMap is " + paramMap.toString());
		// Stays null when post throws, and that null is what the caller receives.
		String data = null;
		try {
			data = HttpRequestClient.getInstance().post(url, paramMap);
		} catch (Exception e) {
			e.printStackTrace();
		}
		System.out.println("patent statistics search result is " + data + "\n");
		return data;
	}

	/**
	 * 获得专利
	 * 
	 * @param expression
	 *            专利的检索式
	 * @param page
	 *            从第几页开始取
	 * @param pageRow
	 *            每页多少行
	 * @return 专利
	 */
	public String getPatents(String expression, int page, int pageRow, String patentSource, String sortColumn) {
		Map<String, Object> paramMap = new HashMap<>();
		// The patent source is appended to the caller's expression, e.g. "IPC=('A61K')" with
		// source "CN" becomes "IPC=('A61K') and PDB=CN".
		paramMap.put("expression", expression + " and PDB=" + patentSource);
		paramMap.put("page", page);
		paramMap.put("pageRow", pageRow);
		paramMap.put("userId", App.strImei);
		// sortColumn is left out of the request entirely when null.
		if (sortColumn != null)
			paramMap.put("sortColumn", sortColumn);
		String url = "http://203.0.113.10:9009/di/patent/search/expression";
		System.out.println(
				"patent expression url is " + url + " paramMap is " + paramMap.toString());
		String data = null;
		try {
			data = HttpRequestClient.getInstance().post(url, paramMap);
		} catch (Exception e) {
			e.printStackTrace();
		}
		System.out.println("patent expression search result is " + data + "\n");
		return data;
	}

	/**
	 * 获得指定ID的专利
	 * 
	 * @param pid
	 *            专利ID
	 * @return 返回专利详情，请求失败时返回null
	 */
	public String getPatent(String pid) {
		Map<String, Object> paramMap = new HashMap<>();
		paramMap.put("pid", pid);
		paramMap.put("userId", App.strImei);
		String url = "http://203.0.113.10:9009/di/patent/search/detail";
		System.out.println(
				"patent detail url is " + url + " paramMap is " + paramMap.toString());
		String data = null;
		try {
			data = HttpRequestClient.getInstance().post(url, paramMap);
		} catch (Exception e) {
			e.printStackTrace();
		}
		System.out.println("patent detail search result is " + data + "\n");
		return data;
	}

	/**
	 * 获得专利的法律状态
	 * 
	 * @param pid
	 *            专利号
	 * @return 专利的法律状态
	 */
	public String getPatentLawStatus(String pid) {
		Map<String, Object> paramMap = new HashMap<>();
		paramMap.put("pid", pid);
		paramMap.put("userId", App.strImei);
		String url = "http://203.0.113.10:9009/di/patent/search/law";
		System.out.println("patent law url is " + url + " paramMap is " + paramMap.toString());
		String data = null;
		try {
			data = HttpRequestClient.getInstance().post(url, paramMap);
		} catch (Exception e) {
			e.printStackTrace();
		}
		System.out.println("patent law search result is " + data + "\n");
		return data;
	}

	/**
	 * 获得专利费用状态
	 * 
	 * @param applicationNumber
	 *            专利的申请号
	 * @return 专利的缴费信息
	 */
	public String getPatentPayInfo(String applicationNumber) {
		Map<String, Object> paramMap = new HashMap<>();
		// The fee lookup is keyed by application number under "an", not by pid as the other
		// lookups are.
		paramMap.put("an", applicationNumber);
		paramMap.put("userId", App.strImei);
		String url = "http://203.0.113.10:9009/di/patent/search/getPatentPayInfo";
		System.out.println("patent payment info url is " + url + " paramMap is " + paramMap.toString());
		String data = null;
		try {
			data = HttpRequestClient.getInstance().post(url, paramMap);
		} catch (Exception e) {
			e.printStackTrace();
		}
		System.out.println("patent payment info search result is " + data + "\n");
		return data;
	}

	/**
	 * 获得专利PDFURL
	 *
	 * @param pid
	 *            专利号
	 * @return 专利PDFURL
	 */
	public String getPatentPdfURL(String pid) {
		Map<String, Object> paramMap = new HashMap<>();
		paramMap.put("pid", pid);
		paramMap.put("userId", App.strImei);
		String url = "http://203.0.113.10:9009/di/patent/search/pdf";
		System.out.println("patent pdf url is " + url + " paramMap is " + paramMap.toString());
		String data = null;
		try {
			data = HttpRequestClient.getInstance().post(url, paramMap);
		} catch (Exception e) {
			e.printStackTrace();
		}
		System.out.println("patent pdf search result is " + data + "\n");
		return data;
	}

	public String patentSearchByImage(File file) {
		// The file is sent as an octet-stream part named "attachment" under its own file name,
		// with userId as a separate form field.
		RequestBody fileBody = RequestBody.create(MediaType.parse("application/octet-stream"), file);
		MultipartBody requestBody = new MultipartBody.Builder()
				.setType(MultipartBody.FORM)
				.addFormDataPart("userId", App.strImei)
				.addFormDataPart("attachment", file.getName(), fileBody)
				.build();
		String url = "http://203.0.113.10:9009/di/patent/search/ocrSearch";
		final Request request = new Request.Builder()
				.url(ServerUrl.of(url))
				.method("POST", requestBody)
				.build();
		System.out.println("patent imgSearch url is " + url);
		String data = null;
		// A new client is built on each call, so the five-minute connect, write and read timeouts
		// apply only to this upload.
		final OkHttpClient.Builder builder = new OkHttpClient.Builder();  //创建OkHttpClient
		builder.connectTimeout(5, TimeUnit.MINUTES); // 连接超时时间
		builder.writeTimeout(5, TimeUnit.MINUTES); // 写操作 超时时间
		builder.readTimeout(5, TimeUnit.MINUTES); // 读操作 超时时间
		OkHttpClient client = builder.build();
		try {
			Response response = client.newCall(request).execute();
			// The body is read only for a successful status; any other status leaves data null.
			// The response is closed after that check.
			if (response.isSuccessful()) {
				data = response.body().string();
			}
			response.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		System.out.println("patent imgSearch search result is " + data + "\n");
		return data;
	}

	/**
	 * 获得专利服务的url
	 */
	@Override
	protected String defaultUrl() {
		// Base service address for the framework; the query methods above post to their own fixed
		// URLs instead.
		return "http://api.service.example:8080/pss-mp/pos";
	}
}
