/*
 * Writes and reads a whole string in a named file in the app's private files directory. setCache
 * writes the string, and getCache reads the full contents back. Both methods print and swallow I/O
 * errors instead of throwing. getCachePath reports the directory holding these files. getJsonArray
 * wraps a single JSON object in an array.
 */
package com.prisarel.patent.data;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;

/** 检索历史保存到内部存储器中 **/
public class SearchHistoryData
{
	/**
	 * Default file name. Both methods take a parameter with the same name, which shadows this
	 * constant inside them.
	 */
	public static final String docCache = "search_history_file.txt";

	public static void setCache(String data, Context ctx, String docCache, int acc)
	{
		FileOutputStream fos = null;
		try {
			try
			{
				// The mode in acc goes straight to openFileOutput. Context.MODE_PRIVATE replaces
				// the existing file, while MODE_APPEND adds to its end.
				fos = ctx.openFileOutput(docCache,acc);
				// getBytes uses the platform default charset, as does bos.toString in getCache, so
				// writing and reading agree on one device.
				fos.write(data.getBytes());
			} catch (FileNotFoundException e)
			{
				e.printStackTrace();
			} catch (IOException e)
			{
				e.printStackTrace();
			}
		} finally {
			if (fos!=null)
			{
				try
				{
					fos.close();
				} catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
	}

	public static String getCache(Context ctx, String docCache)
	{
		FileInputStream fis = null;
		StringBuffer sb = new StringBuffer();
		try {
			try
			{
				// If the file is missing, FileNotFoundException is printed and the method returns
				// an empty string.
				fis = ctx.openFileInput(docCache);
				// The 1024-byte chunks are gathered before any decoding, so a multi-byte character
				// split across two reads is decoded once, from the full buffer.
				byte[] buffer = new byte[1024];
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				int len = 0;
				while((len = fis.read(buffer)) != -1) {
					bos.write(buffer, 0, len);
				}
				sb.append(bos.toString());
			} catch (FileNotFoundException e)
			{
				e.printStackTrace();
			} catch (IOException e)
			{
				e.printStackTrace();
			}
		} finally {
			if (fis!=null)
			{
				try
				{
					fis.close();
				} catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		return sb.toString();
	}

	public static String getCachePath(Context context)
	{
		return context.getFilesDir().getAbsolutePath();
	}

	/**
	 * 返回只包含给定对象的json数组
	 */
	public static JSONArray getJsonArray(JSONObject jsonObject) {
		// The result always holds exactly the one object passed in. A null argument is still added
		// as the array's single element.
		JSONArray json_array=new JSONArray();
		JSONObject jo1=new JSONObject();
		JSONObject jo2=new JSONObject();
		json_array.put(jsonObject);
		return json_array;
	}

	//json串示例数据
	public static final String DATA_JSON_ARRAY="[{\"last\":\"ACME\"," +
		"\"now\":\"sample\"}" +
		",{\"school\":\"EXU\"}]";
}
