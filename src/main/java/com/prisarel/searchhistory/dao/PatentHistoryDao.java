/*
 * Reads, adds and removes saved patent search entries (expression, data source and date) in a
 * SQLite table whose name the caller passes in, using MainDBHelper. Each public method opens its
 * own database, runs one query or one transaction, and closes it before returning, so no
 * connection is kept between calls. Query rows become PatentHistory objects through
 * parsePatentHistory. Errors are logged and returned as a null list or a false result instead of
 * being thrown.
 */
package com.prisarel.searchhistory.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.prisarel.db.MainDBHelper;
import com.prisarel.system.util.ToastUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PatentHistoryDao {
    private static final String TAG = PatentHistoryDao.class.getSimpleName();
    /**
     * Projection used by getAllDate; parsePatentHistory looks up each of these names, so any
     * column it reads must stay listed here.
     */
    private final String[] HISTORY_COLUMNS = {
            "Id",
            "Expression",
            "DataSource",
            "Date",
    };

    private MainDBHelper mainDBHelper;
    /**
     * Used to build the helper and to show the toast after a delete.
     */
    private Context context;

    public PatentHistoryDao(Context context) {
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
    public List<PatentHistory> getAllDate(String tableName) {
        // Stays null when the table has no rows or the query throws, so callers must check for
        // null rather than for an empty list.
        List<PatentHistory> patentHistorys = null;
        // Try-with-resources closes the cursor and then the database on every exit. Rows are
        // sorted by the Date column descending, so their order follows how SQLite compares the
        // stored Date values.
        try (SQLiteDatabase db = mainDBHelper.getReadableDatabase();
             Cursor cursor = db.query(tableName, HISTORY_COLUMNS, null, null, null, null, "Date DESC")) {
            if (cursor.getCount() > 0) {
                // Sized to the row count up front, so the list does not have to grow while it is
                // filled.
                patentHistorys = new ArrayList<>(cursor.getCount());

                while (cursor.moveToNext()) {
                    patentHistorys.add(parsePatentHistory(cursor));
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "", e);
        }
        return patentHistorys;
    }

    /**
     * 插入数据
     * Insert data
     *
     * @param tableName      表名 Table name
     * @param patentHistory  数据 The inserted data
     * @return 是否成功 Whether the insert succeeded
     */
    public boolean insertPatentHistory(String tableName, PatentHistory patentHistory) {
        SQLiteDatabase db = null;
        try {
            db = mainDBHelper.getWritableDatabase();
            db.beginTransaction();

            // Id is not put, so its value comes from the table itself; the id field of the passed
            // object is neither read nor updated.
            ContentValues args = new ContentValues();
            args.put("Expression", patentHistory.expression);
            args.put("DataSource", patentHistory.dataSource);
            args.put("Date", patentHistory.date);
            // insertOrThrow throws where insert would return -1, so a failed insert skips
            // setTransactionSuccessful and reaches a catch.
            db.insertOrThrow(tableName, null, args);

            db.setTransactionSuccessful();
        } catch(SQLiteConstraintException e){
            Log.e(TAG, "", e);
            return false;
        } catch (Exception e) {
            Log.e(TAG, "", e);
            return false;
        } finally {
            // db is null only if getWritableDatabase threw. endTransaction commits only when
            // setTransactionSuccessful ran, and rolls back otherwise.
            if (db != null) {
                db.endTransaction();
                db.close();
            }
        }
        return true;
    }

    /**
     * 删除数据
     * delete data
     *
     * @param tableName      表名 Table name
     * @param patentHistory  数据 The data to delete
     * @return 是否成功 Whether the delete succeeded
     */
    public boolean deletePatentHistory(String tableName, PatentHistory patentHistory) {
        // Starts true and is cleared only by an exception, so a delete that matches no row still
        // returns true.
        boolean result = true;
        SQLiteDatabase db = null;
        try {
            db = mainDBHelper.getWritableDatabase();
            db.beginTransaction();

            // Matches on id alone and ignores the other fields. An object whose id was never set
            // carries 0.
            db.delete(tableName,"Id = ?",new String[]{String.valueOf(patentHistory.getId())});

            db.setTransactionSuccessful();
            // Shown before the finally block ends the transaction, whatever the number of deleted
            // rows.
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
     * Reads the row at the cursor's current position. getColumnIndex finds each name because
     * HISTORY_COLUMNS includes all four.
     */
    private PatentHistory parsePatentHistory(Cursor cursor) {
        PatentHistory patentHistory = new PatentHistory();

        patentHistory.id = cursor.getInt(cursor.getColumnIndex("Id"));
        patentHistory.expression = cursor.getString(cursor.getColumnIndex("Expression"));
        patentHistory.dataSource = cursor.getString(cursor.getColumnIndex("DataSource"));
        patentHistory.date = cursor.getString(cursor.getColumnIndex("Date"));
        return patentHistory;
    }

    /**
     * Holds one history row. Serializable lets it be written out with Java serialization.
     */
    public static class PatentHistory implements Serializable {

        /**
         * UI-side flag; no DAO method reads or stores it, so it resets to false when rows are
         * reloaded.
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

        public String dataSource;
        public String getDataSource() {
            return dataSource;
        }
        public void setDataSource(String dataSource) {
            this.dataSource = dataSource;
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
