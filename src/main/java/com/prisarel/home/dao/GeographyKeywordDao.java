/*
 * Keeps keywords in a caller-named SQLite table with Id and Keyword columns: reads them highest Id
 * first, adds one only when the same text is absent, and deletes every row. Each method opens the
 * database through the helper built in the constructor and closes it in finally, so no connection
 * stays open between calls. Failures are printed and returned as null or false instead of thrown.
 */
package com.prisarel.home.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.prisarel.db.MainDBHelper;
import com.prisarel.system.util.ToastUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 地理标志关键词数据库操作类
 * 
 * 
 */
public class GeographyKeywordDao {

	/**
	 * Order matters: index 0 is read as the int Id, and index 1 is both the lookup column and the
	 * inserted column.
	 */
	private final String[] COLUMNS = { "Id", "Keyword" };

	private MainDBHelper mainDBHelper;
	private Context context;

	public GeographyKeywordDao(Context context) {
		this.context = context;
		this.mainDBHelper = new MainDBHelper(context);
	}

	/**
	 * 获取所有关键词
	 * 
	 * @return 关键词列表，无数据或出错时返回null
	 */
	public List<GeographyKeyword> getAll(String tableName) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = this.mainDBHelper.getReadableDatabase();
			cursor = db.query(tableName, COLUMNS, null, null, null, null, "Id DESC");

			// An empty table gives null rather than an empty list, so callers must check for null
			// before iterating.
			if (cursor.getCount() > 0) {
				List<GeographyKeyword> keywords = new ArrayList<GeographyKeyword>(
						cursor.getCount());
				while (cursor.moveToNext()) {
					keywords.add(parseGeographyKeyword(cursor));
				}

				return keywords;
			} else {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (cursor != null)
				cursor.close();
			if (db != null)
				db.close();
		}
	}

	public boolean insertGeographyKeyword(String tableName,
			String geographyKeyword) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = this.mainDBHelper.getWritableDatabase();
			// Looks for an exact match on Keyword; for example, with "tea" stored, inserting "tea"
			// finds one row and returns false without writing.
			cursor = db.query(tableName, COLUMNS,
					COLUMNS[1] + " = ?",
					new String[] { geographyKeyword }, null, null, "Id DESC");

			if (cursor.getCount() == 0) {
				db.beginTransaction();
				ContentValues values = new ContentValues();
				values.put(COLUMNS[1], geographyKeyword);
				db.insertOrThrow(

				tableName, null, values);
				db.setTransactionSuccessful();

				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (cursor != null)
				cursor.close();
			if (db != null) {
				// The duplicate path and a failed query never begin a transaction, hence the
				// check; after setTransactionSuccessful the end commits, and otherwise it rolls
				// back.
				if (db.inTransaction())
					db.endTransaction();

				db.close();
			}
		}
	}

	/**
	 * 删除所有Keyword的数据
	 * 
	 * @return 删除成功返回true
	 */
	public boolean deleteAll(String tableName) {
		SQLiteDatabase db = null;
		try {
			db = this.mainDBHelper.getWritableDatabase();
			db.beginTransaction();
			// The where clause is true for every row, so the whole table is emptied.
			db.delete(tableName, "1 = 1", null);
			db.setTransactionSuccessful();

			ToastUtils.showToast(context, "\u5220\u9664\u6210\u529f");
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (db != null) {
				db.endTransaction();
				db.close();
			}
		}
	}

	/**
	 * 解析关键词字段的数据
	 * 
	 * @param cursor
	 * @return
	 */
	private GeographyKeyword parseGeographyKeyword(Cursor cursor) {
		GeographyKeyword keyword = new GeographyKeyword();
		// Columns are looked up by name, so this does not depend on their order in the projection.
		keyword.id = cursor.getInt(cursor.getColumnIndex(COLUMNS[0]));
		keyword.keyword = cursor.getString(cursor.getColumnIndex(COLUMNS[1]));
		return keyword;
	}

	public static class GeographyKeyword implements Serializable {

		public int id;
		public String keyword;

		public int getId() {
			return this.id;
		}

		public String getKeyword() {
			return this.keyword;
		}
	}
}
