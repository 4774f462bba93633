/*
 * SQLite helper for a single local table of books, keyed by a text id, with every column declared
 * as text. Callers list all rows with select, look one up with query, add rows with insert, change
 * only the time column with update and remove rows with delete. The cursors returned by select and
 * query belong to the caller, who must close them.
 */
package com.prisarel.reader;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class BookDB extends SQLiteOpenHelper {
	public static final String BOOK_ID = "id";
	public static final String BOOK_NAME = "name";
	public static final String BOOK_AUTHORS = "authors";
	public static final String BOOK_YEAR = "year";
	public static final String BOOK_TYPE = "type";
	public static final String BOOK_FORM = "form";
	public static final String BOOK_PATH = "path";
	public static final String BOOK_URL = "url";
	public static final String BOOK_UNIT = "unit";
	public static final String BOOK_SIZE = "size";
	public static final String BOOK_DESC = "desc";
	public static final String BOOK_TIME = "time";
	
	private static final String DATABASE_NAME = "books.db";
	private static final int DATABASE_VERSION = 1;
	private static final String TABLE_NAME = "book_table";

	public BookDB(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// 用来创建表
		db.execSQL("CREATE TABLE " + TABLE_NAME + " (" + BOOK_ID
				+ " text primary key, " + BOOK_NAME + " text, "
				+ BOOK_AUTHORS + " text, " + BOOK_YEAR + " text, "
				+ BOOK_TYPE + " text, " + BOOK_FORM + " text, "
				+ BOOK_PATH + " text, " + BOOK_URL + " text, "
				+ BOOK_UNIT + " text, " + BOOK_SIZE + " text, "
				+ BOOK_DESC + " text, " + BOOK_TIME + " text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// 数据库有变化，用来做升级处理
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		// Dropping before recreating means a version change discards every stored book instead of
		// migrating it.
		onCreate(db);
	}

	public Cursor select() {
		SQLiteDatabase db = this.getReadableDatabase();
		// No ORDER BY is given, so row order is whatever SQLite returns; the cursor starts before
		// the first row.
		return db.rawQuery("select * from " + TABLE_NAME, null);
	}

	// 插入数据
	public long insert(String id, String name, String authors, String year,
			String type, String form, String path, String url, String unit,
			String size, String desc, String time) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(BOOK_ID, id);
		values.put(BOOK_NAME, name);
		values.put(BOOK_AUTHORS, authors);
		values.put(BOOK_YEAR, year);
		values.put(BOOK_TYPE, type);
		values.put(BOOK_FORM, form);
		values.put(BOOK_PATH, path);
		values.put(BOOK_URL, url);
		values.put(BOOK_UNIT, unit);
		values.put(BOOK_SIZE, size);
		values.put(BOOK_DESC, desc);
		values.put(BOOK_TIME, time);
		// 执行插入操作
		long rowId = db.insert(TABLE_NAME, null, values);
		// 关闭连接
		db.close();
		return rowId;
	}

	// 按照id查询，查到数据时返回指向该行的游标，没有的话就返回null
	public Cursor query(String id) {
		SQLiteDatabase db = this.getReadableDatabase();
		String sql = "select * from " + TABLE_NAME + " where " + BOOK_ID
				+ " = ?";
		Cursor cursor = db.rawQuery(sql, new String[] { id });
		// An empty result closes the cursor and returns null, so callers test for null; a returned
		// cursor is already on its first row.
		if (cursor.moveToFirst()) {
			return cursor;
		}
		cursor.close();
		return null;
	}

	// 只对BOOK_TIME进行更新
	public int update(Book book) {
		SQLiteDatabase db = this.getReadableDatabase();
		ContentValues values = new ContentValues();
		// Only this one column is written, so every other field of the row stays as inserted.
		values.put(BOOK_TIME, book.getTime());
		String whereClause = BOOK_ID + "=?";
		String[] whereArgs = { String.valueOf(book.getId()) };
		// Returns the number of rows changed: 1 when the id exists and 0 when it does not, since
		// id is unique.
		return db.update(TABLE_NAME, values, whereClause, whereArgs);
	}

	// 删除id以及对应的数据
	public int delete(String id) {
		SQLiteDatabase db = this.getReadableDatabase();
		// Returns the count of deleted rows, 0 when no row has that id.
		return db.delete(TABLE_NAME, BOOK_ID + "=?", new String[] { id });
	}
}
