/*
 * Reads, inserts and deletes search-history rows in a SQLite table, which is named per call by the
 * type argument. Each method opens its own database through MainDBHelper and closes it before
 * returning. Reads come back as GeographyHistory objects built by parseGeographyHistory. Inserts
 * and deletes run in a transaction, log any exception and report success as a boolean.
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

public class GeographyHistoryDao {
    private final static String TAG = "GeographyHistoryDao";
    private Context context;
    /**
     * Column names requested by every query and read back by parseGeographyHistory.
     */
    private final String[] HISTORY_COLUMNS = new String[]{"Id", "Expression", "Date"};

    private MainDBHelper mainDBHelper;

    public GeographyHistoryDao(Context context) {
        this.context = context;
        mainDBHelper = new MainDBHelper(context);
    }

    /*
    根据类型获取
     */
    public List<GeographyHistory> getAllDate(String type) {
        // type is used as the table name. Both the cursor and the database close when the block
        // exits, and rows come newest first by Date.
        try (SQLiteDatabase db = mainDBHelper.getReadableDatabase(); Cursor cursor = db.query(type, HISTORY_COLUMNS,
                null,
                null,
                null, null, "Date DESC")) {
            // No rows and any exception both return null, never an empty list, so callers must
            // check for null.
            if (cursor.getCount() > 0) {
                List<GeographyHistory> geographyHistories = new ArrayList<>(cursor.getCount());
                while (cursor.moveToNext()) {
                    geographyHistories.add(parseGeographyHistory(cursor));
                }
                return geographyHistories;
            }
        } catch (Exception e) {
            Log.e(TAG, "", e);
        }
        return null;
    }

    public boolean insertGeographyHistory(String type, GeographyHistory geographyHistory) {
        SQLiteDatabase writableDatabase = null;
        try {


            writableDatabase = mainDBHelper.getWritableDatabase();
            // If an exception skips setTransactionSuccessful, endTransaction in finally rolls the
            // insert back.
            writableDatabase.beginTransaction();
            ContentValues contentValues = new ContentValues();
            contentValues.put("Expression", geographyHistory.expression);
            // No Id is put, so its value is left to the table definition.
            contentValues.put("Date", geographyHistory.date);

            //插入失败时抛出异常
            writableDatabase.insertOrThrow(type, null, contentValues);
            writableDatabase.setTransactionSuccessful();

            return true;

        } catch (Exception e) {
            Log.e(TAG, "", e);
            return false;
        } finally {
            if (writableDatabase != null) {
                writableDatabase.endTransaction();
                writableDatabase.close();
            }
        }
    }

    //根据Id删除一条搜索历史
    public boolean deleteGeographyHistory(String type, GeographyHistory geographyHistory) {
        SQLiteDatabase db = null;
        try {
            db = mainDBHelper.getWritableDatabase();
            db.beginTransaction();
            // The count of deleted rows is ignored, so true is returned even when no row had this
            // id.
            db.delete(type, "Id = ?", new String[]{String.valueOf(geographyHistory.id)});

            db.setTransactionSuccessful();
            // The toast appears before endTransaction in finally commits the delete.
            ToastUtils.showToast(context, "删除成功");
            return true;
        } catch (Exception e) {
            Log.e(TAG, "", e);
            return false;
        } finally {
            if (db != null) {
                db.endTransaction();
                db.close();
            }
        }
    }

    private GeographyHistory parseGeographyHistory(Cursor cursor) {
        GeographyHistory history = new GeographyHistory();
        // Columns are located by name, so their order in the table does not matter.
        history.id = cursor.getInt(cursor.getColumnIndex(HISTORY_COLUMNS[0]));
        history.expression = cursor.getString(cursor.getColumnIndex(HISTORY_COLUMNS[1]));
        history.date = cursor.getString(cursor.getColumnIndex(HISTORY_COLUMNS[2]));
        return history;
    }


    public static class GeographyHistory implements Serializable {
        /**
         * selected is not among HISTORY_COLUMNS, so it is never stored or loaded and starts false
         * for every row read.
         */
        private boolean selected = false;
        public int id;
        public String expression;
        public String date;


        public GeographyHistory() {
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getExpression() {
            return expression;
        }

        public void setExpression(String expression) {
            this.expression = expression;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }
    }

}
