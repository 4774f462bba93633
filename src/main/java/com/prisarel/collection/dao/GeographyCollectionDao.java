/*
 * Reads, adds, looks up and deletes An, PatName, Applicant and CollectionId rows in an SQLite
 * table whose name each caller passes in, through a MainDBHelper built from the given Context.
 * Every public method opens its own database handle and closes it in a finally block, so no
 * connection is shared between calls. getAll and findGeographyCollection both turn rows into
 * GeographyCollection objects through parseGeographyCollection. Failures are logged and returned
 * as null or false rather than thrown.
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

/*
*地理标志收藏
* */
public class GeographyCollectionDao {
    private static final String TAG="GeographyCollectionDao";
    /**
     * These are the columns getAll reads, and they match the five that parseGeographyCollection
     * looks up. A name left out here makes getColumnIndex give -1, the read fails, and getAll logs
     * it and returns null.
     */
    private final String[] COLUMNS = new String[]{"Id","An", "PatName", "Applicant","CollectionId"};
    private MainDBHelper mainDBHelper;
    private Context context;
    public GeographyCollectionDao(Context context){
        this.context=context;
        mainDBHelper=new MainDBHelper(context);
    }
    /*
    * 查找全部收藏
    * */
    public List<GeographyCollection> getAll(String tableName){
        SQLiteDatabase writableDatabase = null;
        try{
            // The cursor is closed by try-with-resources before finally closes this handle.
            writableDatabase=mainDBHelper.getReadableDatabase();
            // Rows are sorted by the Date column, descending. Date is not in COLUMNS, so the table
            // must have it even though it is never read back.
            try(Cursor cursor=writableDatabase.query(tableName,COLUMNS,null,null,null,null,"Date DESC")){
                // An empty table gives null rather than an empty list, just as a query error does,
                // so callers must check for null.
                if(cursor.getCount()<=0)return null;
                List<GeographyCollection> geographyCollectionList=new ArrayList<>(cursor.getCount());
                while (cursor.moveToNext()){
                    GeographyCollection geographyCollection = parseGeographyCollection(cursor);
                    geographyCollectionList.add(geographyCollection);
                }
                return geographyCollectionList;
            }
        }
        catch (Exception e){
            Log.e(TAG,"",e);
        }finally {
            if(writableDatabase!=null)
                writableDatabase.close();
        }
        return null;

    }
    /**
     * 添加收藏
     * */
    public boolean insertGeographyCollection(String tableName,GeographyCollection geographyCollection){
        SQLiteDatabase writableDatabase = null;
        try{
            writableDatabase=mainDBHelper.getWritableDatabase();
            // endTransaction in finally commits only when setTransactionSuccessful was reached, so
            // any exception rolls the insert back. Id and Date are not put here and are left for
            // the table to fill.
            writableDatabase.beginTransaction();
            ContentValues values=new ContentValues();
            values.put("An",geographyCollection.an);
            values.put("PatName",geographyCollection.patName);
            values.put("Applicant",geographyCollection.applicant);
            values.put("CollectionId",geographyCollection.collectionId);
            // insertOrThrow throws instead of returning -1, so a rejected row, such as one
            // breaking a constraint, lands in a catch and the method returns false.
            writableDatabase.insertOrThrow(tableName,null,values);
            writableDatabase.setTransactionSuccessful();
        }catch (SQLiteConstraintException e){
            Log.e(TAG,"",e);
            return false;
        }catch (Exception e){
            Log.e(TAG,"",e);
            return false;
        }finally {
            if(writableDatabase!=null) {
                writableDatabase.endTransaction();
                writableDatabase.close();
            }
        }
        return true;
    }

    /**
     * 查找数据是否存在
     * */
    public GeographyCollection findGeographyCollection(String tableName,GeographyCollection geographyCollection){
        SQLiteDatabase writableDatabase = null;
        try{
            writableDatabase=mainDBHelper.getWritableDatabase();
            // This transaction is never marked successful, so finally ends it without committing;
            // the method only reads.
            writableDatabase.beginTransaction();
            // All three fields must match at once. The lowercase names work because SQLite ignores
            // case in column names.
            try(Cursor cursor=writableDatabase.query(tableName,null,"an = ? and patName = ? and applicant = ?"
                    ,new String[]{geographyCollection.an,geographyCollection.patName,geographyCollection.applicant},null,null,null)){
            if(cursor.getCount()>0){
                // 多条匹配时取最后一条
                GeographyCollection foundCollection = null;
                // Each pass overwrites foundCollection, so with three matching rows the third one
                // read is returned.
                while (cursor.moveToNext()){
                    foundCollection = parseGeographyCollection(cursor);
                }
                return  foundCollection;
            }
            }
        }catch (Exception e){
            Log.e(TAG,"",e);
            return null;
        }finally {
            if(writableDatabase!=null) {
                writableDatabase.endTransaction();
                writableDatabase.close();
            }
        }
        return null;
    }
    /*
    * 删除收藏
    */
    public boolean deleteGeographyCollection(String tableName,GeographyCollection geographyCollection){
        SQLiteDatabase writableDatabase = null;
        try{
            writableDatabase=mainDBHelper.getWritableDatabase();
            writableDatabase.beginTransaction();
            // Every row with this CollectionId is removed. String.valueOf turns a null
            // collectionId into the text "null", so then only rows storing that text match.
            writableDatabase.delete(tableName,"CollectionId = ?",new String[]{String.valueOf(geographyCollection.collectionId)});
            writableDatabase.setTransactionSuccessful();
            // The toast appears before finally commits, and also when no row matched, because the
            // delete count is not checked.
            ToastUtils.showToast(context,"删除成功");
        }catch (Exception e){
            Log.e(TAG,"",e);
            return false;
        }finally {
            if(writableDatabase!=null) {
                writableDatabase.endTransaction();
                writableDatabase.close();
            }
        }
        return true;
    }

    //解析一行数据
    private GeographyCollection parseGeographyCollection(Cursor cursor) {
        GeographyCollection geographyCollection = new GeographyCollection();
        // Each column is looked up by name, so the cursor must carry all five. getAll's COLUMNS
        // and findGeographyCollection's all-column query both provide them.
        geographyCollection.id=cursor.getInt(cursor.getColumnIndex("Id"));
        geographyCollection.an=cursor.getString(cursor.getColumnIndex("An"));
        geographyCollection.patName=cursor.getString(cursor.getColumnIndex("PatName"));
        geographyCollection.applicant=cursor.getString(cursor.getColumnIndex("Applicant"));
        geographyCollection.collectionId=cursor.getString(cursor.getColumnIndex("CollectionId"));
        return geographyCollection;
    }
    /**
     * One stored favourite. An, PatName, Applicant and CollectionId are written on insert, while
     * id is only filled when rows are read back.
     */
    public static class GeographyCollection implements Serializable {
        /*
        *
        * 申请号
        * */
        public String an;
        /*
        * 专利名称
        *
        * */
        public String patName;
        /**
         * 申请人
         * */
        public String applicant;

        /**
         *收藏号
         *
         * */
        public String collectionId;
        public int id;
        /**
         * This flag is never stored in the table; each parsed object starts unselected.
         */
        private boolean selected = false;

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
