/*
 * Creates and versions an SQLite database file holding nine tables: three search-history tables
 * (expression and date, plus a data source for patents), three keyword lists and three collection
 * tables. onUpgrade drops every table and then calls onCreate to rebuild them empty. The public
 * table-name constants let other code query these tables by name.
 */
package com.prisarel.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MainDBHelper extends SQLiteOpenHelper {

	/**
	 * Raising this value makes SQLiteOpenHelper call onUpgrade on the next open, which here drops
	 * all nine tables and loses every stored history, keyword and collection row.
	 */
	private final static int DB_VERSION = 1;// 数据库版本
	
	/**
	 * 数据库名称
	 */
	private final static String DB_NAME = "main.db";
	/**
	 * 表名定义
	 */
	public final static String TABLE_PATENT_SEARCH = "patenthistory";
	public final static String TABLE_TRADEMARK_SEARCH = "trademarkhistory";
	public final static String TABLE_GEOGRAPHY_SEARCH = "geographyhistory";
	public final static String TABLE_PATENT_KEYWORD = "patentkeyword";
	public final static String TABLE_TRADEMARK_KEYWORD = "trademarkkeyword";
	public final static String TABLE_GEOGRAPHY_KEYWORD = "geographykeyword";
	public final static String TABLE_PATENT_COLLECTION = "patentCollection";
	public final static String TABLE_TRADEMARK_COLLECTION = "trademarkCollection";
	public final static String TABLE_GEOGRAPHY_COLLECTION = "geographyCollection";
	

	/**
	 * SQLiteOpenHelper does not create or upgrade the file here; that happens on the first
	 * getReadableDatabase or getWritableDatabase call.
	 */
	public MainDBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		
		// Table names are written as literals here, while onUpgrade drops them through the
		// constants above. The two must stay equal: otherwise the drop misses the old table, and
		// "if not exists" then skips creating it with the new columns.
		db.execSQL("create table if not exists patenthistory (Id integer primary key AUTOINCREMENT, Expression text, DataSource text, Date text)");
		db.execSQL("create table if not exists trademarkhistory (Id integer primary key AUTOINCREMENT, Expression text, Date text)");
		db.execSQL("create table if not exists geographyhistory (Id integer primary key AUTOINCREMENT, Expression text, Date text)");
		db.execSQL("create table if not exists patentkeyword (Id integer primary key AUTOINCREMENT, Keyword text)");
		db.execSQL("create table if not exists trademarkkeyword (Id integer primary key AUTOINCREMENT, Keyword text)");
		db.execSQL("create table if not exists geographykeyword (Id integer primary key AUTOINCREMENT, Keyword text)");
		// The three collection tables share one column layout (An, PatName, Applicant,
		// CollectionId), all stored as text.
		db.execSQL("create table if not exists patentCollection (Id integer primary key AUTOINCREMENT, An text, PatName text, Applicant text, CollectionId text)");
		db.execSQL("create table if not exists trademarkCollection (Id integer primary key AUTOINCREMENT, An text, PatName text, Applicant text, CollectionId text)");
		db.execSQL("create table if not exists geographyCollection (Id integer primary key AUTOINCREMENT, An text, PatName text, Applicant text, CollectionId text)");
		System.out.println("create table success");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_PATENT_SEARCH);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_TRADEMARK_SEARCH);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_GEOGRAPHY_SEARCH);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_PATENT_KEYWORD);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_TRADEMARK_KEYWORD);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_GEOGRAPHY_KEYWORD);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_PATENT_COLLECTION);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_TRADEMARK_COLLECTION);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_GEOGRAPHY_COLLECTION);
		// Rebuilds the empty schema after the drops. Every table was just removed, so the "if not
		// exists" guards in onCreate have no effect on this path.
		onCreate(db);
	}

}
