/*
 * Stores and reads locally saved trademark collection records in an SQLite table whose name each
 * caller passes in, reaching the database through MainDBHelper. Every public method opens its own
 * database, does one query, insert or delete, and closes the database in a finally block, so no
 * connection outlives a call. Rows become TrademarkCollection objects through
 * parseTrademarkCollection. Failures are logged and reported as null or false rather than thrown.
 */
package com.prisarel.collection.dao;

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

public class TrademarkCollectionDao {

    private static final String TAG = "TrademarkCollectionDao";

    // 表字段名称，key是Id
    private final String[] COLUMNS = new String[]{"Id", "An", "PatName", "Applicant", "CollectionId"};
    private MainDBHelper mainDBHelper;
    private Context context;

    public TrademarkCollectionDao(Context context) {
        this.context = context;
        mainDBHelper = new MainDBHelper(context);
    }

    /**
     * Returns the rows of tableName newest first, sorted on a Date column that is used only for
     * ordering and never read back. Returns null, not an empty list, when the table has no rows or
     * any step throws, so callers must check for null.
     */
    public List<TrademarkCollection> getAll(String tableName) {
        SQLiteDatabase db = null;
        try {
            db = mainDBHelper.getReadableDatabase();
            try (Cursor cursor = db.query(tableName, COLUMNS, null, null, null,
                    null, "Date DESC")) {
                if (cursor.getCount() > 0) {
                    List<TrademarkCollection> list = new ArrayList<TrademarkCollection>(
                            cursor.getCount());
                    while (cursor.moveToNext()) {
                        list.add(parseTrademarkCollection(cursor));
                    }
                    // Returning here still runs the finally block, so the cursor and the database
                    // are closed before the list reaches the caller.
                    return list;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "", e);
        } finally {
            if (db != null) {
                try {
                    db.close();
                } catch (Exception e) {
                    Log.e(TAG, "", e);
                }
            }
        }
        return null;
    }

    /**
     * Adds one row from the an, patName, applicant and collectionId fields; id and the selected
     * flag are not written. Returns false on any failure, such as a constraint violation, and true
     * only after the transaction was marked successful.
     */
    public boolean insertTrademarkCollection(String tableName, TrademarkCollection collection) {
        SQLiteDatabase db = null;
        try {
            db = mainDBHelper.getWritableDatabase();
            db.beginTransaction();

            ContentValues values = new ContentValues();
            values.put("An", collection.an);
            values.put("PatName", collection.patName);
            values.put("Applicant", collection.applicant);
            values.put("CollectionId", collection.collectionId);

            // insertOrThrow raises an exception on failure, so a failed insert reaches the false
            // branches below.
            db.insertOrThrow(tableName, null, values);
            db.setTransactionSuccessful();
        } catch (SQLiteConstraintException e) {
            Log.e(TAG, "", e);
            return false;
        } catch (Exception e) {
            Log.e(TAG, "", e);
            return false;
        } finally {
            if (db != null) {
                // endTransaction commits only if setTransactionSuccessful ran; after an exception
                // the insert is rolled back.
                db.endTransaction();
                db.close();
            }
        }
        return true;
    }

    /**
     * Looks up rows whose an, patName and applicant all equal those of the given object. Returns
     * the last matching row, or null when none match or the query fails.
     */
    public TrademarkCollection findTrademarkCollection(String tableName, TrademarkCollection trademarkCollection) {
        SQLiteDatabase db = null;
        try {
            db = mainDBHelper.getWritableDatabase();
            db.beginTransaction();
            try (Cursor cursor = db.query(tableName, null, "an = ? and patName = ? and applicant = ?", new String[]{trademarkCollection.an, trademarkCollection.patName, trademarkCollection.applicant}, null, null, null)) {
                if (cursor.getCount() > 0) {
                    TrademarkCollection foundCollection = null;
                    while (cursor.moveToNext()) {
                        // Each pass overwrites foundCollection, so with three matching rows only
                        // the third one read is returned.
                        foundCollection = parseTrademarkCollection(cursor);
                    }
                    return foundCollection;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "", e);
        } finally {
            if (db != null) {
                db.endTransaction();
                db.close();
            }
        }
        return null;
    }

    public boolean deleteTrademarkCollection(String tableName, TrademarkCollection collection) {
        SQLiteDatabase db = null;
        try {
            db = mainDBHelper.getWritableDatabase();
            db.beginTransaction();
            // Removes every row whose CollectionId equals the object's collectionId;
            // String.valueOf turns a null collectionId into the text "null". The deleted-row count
            // is ignored, so the toast shows and true is returned even when no row matched.
            db.delete(tableName, "CollectionId = ?", new String[]{String.valueOf(collection.collectionId)});
            db.setTransactionSuccessful();
            ToastUtils.showToast(context, "删除成功");
        } catch (Exception e) {
            Log.e(TAG, "", e);
            return false;
        } finally {
            if (db != null) {
                db.endTransaction();
                db.close();
            }
        }
        return true;
    }

    /**
     * The cursor must already sit on a row and include all five columns named here.
     */
    private TrademarkCollection parseTrademarkCollection(Cursor cursor) {
        TrademarkCollection collection = new TrademarkCollection();
        collection.id = cursor.getInt(cursor.getColumnIndex("Id"));
        collection.an = cursor.getString(cursor.getColumnIndex("An"));
        collection.patName = cursor.getString(cursor.getColumnIndex("PatName"));
        collection.applicant = cursor.getString(cursor.getColumnIndex("Applicant"));
        collection.collectionId = cursor.getString(cursor.getColumnIndex("CollectionId"));
        return collection;
    }

    /**
     * One saved record: public fields mirror the table columns, and getters and setters wrap those
     * fields. Instances can be written with Java serialization.
     */
    public static class TrademarkCollection implements Serializable {
        /**
         * Kept only in memory; no method here stores or loads it, so rows parsed from the database
         * start unselected.
         */
        private boolean selected = false;

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        /**
         * 收藏本地库id
         */
        public int id;
        /**
         * 申请号
         */
        public String an;
        /**
         * 名称
         */
        public String patName;
        /**
         * 申请人
         */
        public String applicant;
        /**
         * 收藏id
         */
        public String collectionId;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getAn() {
            return an;
        }

        public void setAn(String an) {
            this.an = an;
        }

        public String getPatName() {
            return patName;
        }

        public void setPatName(String patName) {
            this.patName = patName;
        }

        public String getApplicant() {
            return applicant;
        }

        public void setApplicant(String applicant) {
            this.applicant = applicant;
        }

        public String getCollectionId() {
            return collectionId;
        }

        public void setCollectionId(String collectionId) {
            this.collectionId = collectionId;
        }
    }

}
