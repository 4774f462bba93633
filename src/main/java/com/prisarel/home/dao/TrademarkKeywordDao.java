/*
 * Stores and reads keyword rows in an SQLite table that the caller names, reached through
 * MainDBHelper; each row has an Id and a Keyword column. Each public method opens its own database
 * handle, runs one query or write, and closes the cursor and database in its finally block, so no
 * connection is held between calls. parseTrademarkKeyword turns read rows into TrademarkKeyword
 * objects. Errors are printed and reported as null or false instead of being thrown.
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
 * <p>
 * 功能描述： 商标关键字管理
 */
public class TrademarkKeywordDao {
    /**
     * Plain row holder; being Serializable lets it be put into an Intent or Bundle extra.
     */
    public static class TrademarkKeyword implements Serializable {
        public int id;
        public String keyword;

        public int getId() {
            return id;
        }

        public String getKeyword() {
            return keyword;
        }
    }

    private MainDBHelper mainDBHelper;
    private Context context;

    public TrademarkKeywordDao(Context context){
        this.context = context;
        mainDBHelper = new MainDBHelper(context);
    }

    /**
     * Column names shared by both queries and by parseTrademarkKeyword; any table passed in must
     * have both columns.
     */
    private final String COLUMNS[] = {"Id", "Keyword"};

    /**
     * 获取所有商标关键字列表
     * @return 关键字列表，无数据或出错时为 null
     */
    public List<TrademarkKeyword> getAll(String tablename) {
        SQLiteDatabase db = null;
        Cursor cur = null;

        try {
            db = mainDBHelper.getReadableDatabase();
            cur = db.query(tablename,
                    COLUMNS,
                    null, null, null, null, "Id DESC");
            // An empty table falls through to return null, not an empty list, so callers must
            // check for null.
            if(cur.getCount() > 0) {
                List<TrademarkKeyword> keywords = new ArrayList<>(cur.getCount());
                while (cur.moveToNext()) {
                    keywords.add(parseTrademarkKeyword(cur));
                }
                return keywords;
            }
        } catch (Exception cause) {
            cause.printStackTrace();
        } finally {
            if (cur != null) {
                cur.close();
            }
            if (db != null) {
                db.close();
            }
        }

        return null;
    }

    /**
     * 插入商标关键字（已存在时不插入）
     * @param keyword 关键字
     * @return 是否成功
     */
    public boolean insertTrademarkKeyword(String tablename, String keyword) {
        SQLiteDatabase db = null;
        Cursor cur = null;

        try {
            db = mainDBHelper.getWritableDatabase();
            cur = db.query(tablename,
                    COLUMNS,
                    "Keyword = ?", new String[] { keyword }, null, null, "Id DESC");
            // Inserts only when no row already has exactly this keyword; a duplicate keyword or
            // any exception gives false.
            if(cur.getCount() == 0) {
                db.beginTransaction();
                ContentValues values = new ContentValues();
                values.put("Keyword", keyword);
                db.insertOrThrow(tablename, null, values);
                db.setTransactionSuccessful();
                return true;
            }
        } catch (Exception cause) {
            cause.printStackTrace();
        } finally {
            if (cur != null) {
                cur.close();
            }
            if (db != null) {
                // The transaction is open only when the insert branch ran, so it is checked before
                // ending it; setTransactionSuccessful was reached before return true, so ending it
                // commits the row.
                if (db.inTransaction()) {
                    db.endTransaction();
                }
                db.close();
            }
        }

        return false;
    }

    /**
     * 删除所有关键字
     *
     * @return 是否删除成功
     */
    public boolean deleteAll(String tablename) {
        SQLiteDatabase db = null;

        try {
            db = mainDBHelper.getWritableDatabase();
            db.beginTransaction();
            // The always-true where clause matches every row, which clears the table.
            db.delete(tablename, "1 = 1", null);
            db.setTransactionSuccessful();
            ToastUtils.showToast(context,"删除成功");
            return true;
        } catch (Exception cause) {
            cause.printStackTrace();
        } finally {
            if (db != null) {
                // Commits if setTransactionSuccessful ran; otherwise the delete is rolled back.
                db.endTransaction();
                db.close();

            }
        }

        return false;
    }


    private TrademarkKeyword parseTrademarkKeyword(Cursor cur) {
        TrademarkKeyword keyword = new TrademarkKeyword();
        keyword.id = cur.getInt(cur.getColumnIndex("Id"));
        keyword.keyword = cur.getString(cur.getColumnIndex("Keyword"));
        return keyword;
    }
}
