/*
 * Reads, adds and removes saved trademark search entries, each an expression with a date, in a
 * SQLite table whose name the caller passes in, using MainDBHelper. Every public method opens the
 * database itself, runs one query or one transaction, and closes it before returning. Query rows
 * become TrademarkHistory objects through parseTrademarkHistory. Errors are logged and returned as
 * a null list or a false result instead of being thrown.
 */
package com.prisarel.searchhistory.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.prisarel.db.MainDBHelper;
import com.prisarel.system.util.ToastUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TrademarkHistoryDao {

    private static final String TAG = TrademarkHistoryDao.class.getSimpleName();
    /**
     * Projection used by getAllDate. Unlike the patent columns it has no DataSource, and every
     * name that parseTrademarkHistory reads must appear here.
     */
    private final String[] HISTORY_COLUMNS = {
            "Id",
            "Expression",
            "Date",
    };

    private MainDBHelper mainDBHelper;
    /**
     * Used to build the helper and to show the toast after a delete.
     */
    private Context context;

    public TrademarkHistoryDao(Context context) {
        this.context = context;
        mainDBHelper = new MainDBHelper(this.context);
    }

    /**
     * 获取数据
     * Get the data
     *
     * @param tableName 表名 Table name
     * @return 列表数据 The list of data, or null if there is none
     */
    public List<TrademarkHistory> getAllDate(String tableName) {
        // Null means the table was empty or the query failed; a non-null result always holds at
        // least one entry.
        List<TrademarkHistory> trademarkHistorys = null;
        // Both the cursor and the database are closed on every exit. Sorting is by the Date column
        // descending, following SQLite's comparison of the stored values.
        try (SQLiteDatabase db = mainDBHelper.getReadableDatabase();
             Cursor cursor = db.query(tableName, HISTORY_COLUMNS, null, null, null, null, "Date DESC")) {
            if (cursor.getCount() > 0) {
                trademarkHistorys = new ArrayList<>(cursor.getCount());

                while (cursor.moveToNext()) {
                    trademarkHistorys.add(parseTrademarkHistory(cursor));
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "", e);
        }
        return trademarkHistorys;
    }

    /**
     * 插入数据
     * Insert data
     *
     * @param tableName      表名 Table name
     * @param trademarkHistory  数据 The inserted data
     * @return 是否成功 Whether the insert succeeded
     */
    public boolean insertTrademarkHistory(String tableName, TrademarkHistory trademarkHistory) {
        SQLiteDatabase db = null;
        // Stays true unless an exception is caught.
        boolean result = true;
        try {
            db = mainDBHelper.getWritableDatabase();
            db.beginTransaction();

            // Id is not supplied, so the table sets it; the passed object's id is left unchanged.
            ContentValues args = new ContentValues();
            args.put("Expression", trademarkHistory.expression);
            args.put("Date", trademarkHistory.date);
            // A failure throws, which skips setTransactionSuccessful so the finally block rolls
            // the insert back.
            db.insertOrThrow(tableName, null, args);

            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e(TAG, "", e);
            result = false;
        } finally {
            // endTransaction commits only after setTransactionSuccessful. Close runs on every path
            // once the database was opened.
            if (db != null) {
                db.endTransaction();
                db.close();
            }
        }
        return result;
    }

    /**
     * 删除数据
     * delete data
     *
     * @param tableName      表名 Table name
     * @param trademarkHistory  数据 The data to delete
     * @return 是否成功 Whether the delete succeeded
     */
    public boolean deleteTrademarkHistory(String tableName, TrademarkHistory trademarkHistory) {
        boolean result = true;
        SQLiteDatabase db = null;
        try {
            db = mainDBHelper.getWritableDatabase();
            db.beginTransaction();

            // Deletes by id only. The row count that delete returns is ignored, so no match still
            // counts as success.
            db.delete(tableName,"Id = ?",new String[]{String.valueOf(trademarkHistory.getId())});

            db.setTransactionSuccessful();
            // The toast appears before the transaction is committed in finally, even when no row
            // matched.
            ToastUtils.showToast(context,"删除成功");
        } catch (Exception e) {
            Log.e(TAG, "", e);
            result = false;
        } finally {
            if (db != null) {
                db.endTransaction();
                db.close();
            }
        }
        return result;
    }

    /**
     * Builds one entry from the current cursor row; each looked-up name is in HISTORY_COLUMNS.
     */
    private TrademarkHistory parseTrademarkHistory(Cursor cursor) {
        TrademarkHistory trademarkHistory = new TrademarkHistory();

        trademarkHistory.id = cursor.getInt(cursor.getColumnIndex("Id"));
        trademarkHistory.expression = cursor.getString(cursor.getColumnIndex("Expression"));
        trademarkHistory.date = cursor.getString(cursor.getColumnIndex("Date"));
        return trademarkHistory;
    }

    /**
     * Holds one history row; Serializable so it can be written out with Java serialization.
     */
    public static class TrademarkHistory implements Serializable {

        /**
         * Not stored in the table; it is false again for every row that getAllDate loads.
         */
        private boolean selected = false;
        public boolean isSelected() {
            return selected;
        }
        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public int id;
        public int getId() {
            return id;
        }
        public void setId(int id) {
            this.id = id;
        }

        public String expression;
        public String getExpression() {
            return expression;
        }
        public void setExpression(String expression) {
            this.expression = expression;
        }

        public String date;
        public String getDate() {
            return date;
        }
        public void setDate(String date) {
            this.date = date;
        }
    }
}
