/*
 * Works step for step like GeographyKeywordDao, but with PatentKeyword items: getAll reads rows
 * highest Id first, insertPatentKeyword skips text that is already stored, and deleteAll empties
 * the named table. Each call opens and closes its own database in finally. Errors are printed and
 * returned as null or false.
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
 * 专利关键词数据库操作类
 * 
 * 
 */
public class PatentKeywordDao {

	/**
	 * Index 0 is read as the int Id, and index 1 serves as both the lookup column and the inserted
	 * column.
	 */
	private final String[] COLUMNS = { "Id", "Keyword" };

	private MainDBHelper mainDBHelper;
	private Context context;

	public PatentKeywordDao(Context context) {
		this.context = context;
		this.mainDBHelper = new MainDBHelper(context);
	}

	/**
	 * 获取所有关键词
	 * 
	 * @return 关键词列表，无数据或出错时返回null
	 */
	public List<PatentKeyword> getAll(String tableName) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = this.mainDBHelper.getReadableDatabase();
			cursor = db.query(tableName, COLUMNS, null, null, null, null, "Id DESC");

			// No rows yields null instead of an empty list, so a null result means either an empty
			// table or an error.
			if (cursor.getCount() > 0) {
				List<PatentKeyword> keywords = new ArrayList<PatentKeyword>(
						cursor.getCount());
				while (cursor.moveToNext()) {
					keywords.add(parsePatentKeyword(cursor));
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

	public boolean insertPatentKeyword(String tableName, String patentKeyword) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = this.mainDBHelper.getWritableDatabase();
			// Exact-match lookup; if "abc" is already stored, a second "abc" finds one row, so
			// false is returned and no transaction starts.
			cursor = db.query(tableName, COLUMNS,
					COLUMNS[1] + " = ?",
					new String[] { patentKeyword }, null, null, "Id DESC");

			if (cursor.getCount() == 0) {
				db.beginTransaction();
				ContentValues values = new ContentValues();
				values.put(COLUMNS[1], patentKeyword);
				// Throws on failure, which skips setTransactionSuccessful, so the endTransaction
				// in finally rolls the insert back.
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
				// Only the insert path opens a transaction, so endTransaction runs only when one
				// is active.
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
			// "1 = 1" matches all rows, clearing the table.
			db.delete(tableName, "1 = 1", null);
			db.setTransactionSuccessful();

			// Runs only after the delete succeeds; the exception path returns false with no toast.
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
	 * 解析专利关键字段的数据
	 * 
	 * @param cursor
	 * @return
	 */
	private PatentKeyword parsePatentKeyword(Cursor cursor) {
		PatentKeyword keyword = new PatentKeyword();
		keyword.id = cursor.getInt(cursor.getColumnIndex(COLUMNS[0]));
		keyword.keyword = cursor.getString(cursor.getColumnIndex(COLUMNS[1]));
		return keyword;
	}

	public static class PatentKeyword implements Serializable {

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
