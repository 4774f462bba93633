/*
 * Manages patent favourites kept as An, PatName, Applicant and CollectionId rows in an SQLite
 * table named by each caller, using a MainDBHelper created from the given Context. Each public
 * method opens a fresh handle and closes it in finally, so the DAO holds no open connection
 * between calls. Reads go through parsePatentCollection, which getAll and findPatentCollection
 * share. Errors are logged and reported as null or false, and a delete also shows a toast through
 * the stored Context.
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
*专利收藏
* */
public class PatentCollectionDao {
    private static final String TAG="PatentCollectionDao";
    /**
     * This is the projection for getAll. It must contain every name parsePatentCollection reads,
     * or that read fails and getAll returns null.
     */
    private final String[] COLUMNS = new String[]{"Id","An", "PatName", "Applicant","CollectionId"};
    private MainDBHelper mainDBHelper;
    private Context context;
    public PatentCollectionDao(Context context){
        this.context=context;
        mainDBHelper=new MainDBHelper(context);
    }
    /*
    * 查找全部收藏
    * */
    public List<PatentCollection> getAll(String tableName){
        SQLiteDatabase writableDatabase = null;
        try{
            writableDatabase=mainDBHelper.getReadableDatabase();
            // The result is sorted by Date descending. That column must exist in the table, though
            // it is only used for ordering.
            try(Cursor cursor=writableDatabase.query(tableName,COLUMNS,null,null,null,null,"Date DESC")){
                // No rows gives null, not an empty list.
                if(cursor.getCount()<=0)return null;
                List<PatentCollection> patentCollectionList=new ArrayList<>(cursor.getCount());
                while (cursor.moveToNext()){
                    PatentCollection patentCollection = parsePatentCollection(cursor);
                    patentCollectionList.add(patentCollection);
                }
                return patentCollectionList;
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
    public boolean insertPatentCollection(String tableName,PatentCollection patentCollection){
        SQLiteDatabase writableDatabase = null;
        try{
            writableDatabase=mainDBHelper.getWritableDatabase();
            // The insert commits only if setTransactionSuccessful runs before endTransaction in
            // finally. Id and Date are not supplied and are left to the table.
            writableDatabase.beginTransaction();
            ContentValues values=new ContentValues();
            values.put("An",patentCollection.an);
            values.put("PatName",patentCollection.patName);
            values.put("Applicant",patentCollection.applicant);
            values.put("CollectionId",patentCollection.collectionId);
            // A rejected row throws here instead of yielding -1, so both catches return false and
            // the transaction rolls back.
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
    public PatentCollection findPatentCollection(String tableName,PatentCollection patentCollection){
        SQLiteDatabase writableDatabase = null;
        try{
            writableDatabase=mainDBHelper.getWritableDatabase();
            // The transaction is ended in finally without being marked successful. That is
            // harmless, since only a query runs inside it.
            writableDatabase.beginTransaction();
            // The lookup needs an exact match on An, PatName and Applicant together. The lowercase
            // names still resolve because SQLite column names are case-insensitive.
            try(Cursor cursor=writableDatabase.query(tableName,null,"an = ? and patName = ? and applicant = ?"
                    ,new String[]{patentCollection.an,patentCollection.patName,patentCollection.applicant},null,null,null)){
            if(cursor.getCount()>0){
                // 多条匹配时取最后一条
                PatentCollection foundCollection = null;
                // Only the last matching row survives the loop. For example, two duplicates return
                // the second.
                while (cursor.moveToNext()){
                    foundCollection = parsePatentCollection(cursor);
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
        // No match and a caught error both end in null.
        return null;
    }
    /*
    * 删除收藏
    */
    public boolean deletePatentCollection(String tableName, PatentCollection patentCollection){
        SQLiteDatabase writableDatabase = null;
        try{
            writableDatabase=mainDBHelper.getWritableDatabase();
            writableDatabase.beginTransaction();
            // The delete matches on CollectionId alone, so every row sharing it goes. A null
            // collectionId becomes the string "null" here.
            writableDatabase.delete(tableName,"CollectionId = ?",new String[]{String.valueOf(patentCollection.collectionId)});
            writableDatabase.setTransactionSuccessful();
            // This toast runs even when zero rows were removed.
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
        // true only means no exception occurred.
        return true;
    }

    //解析一行数据
    private PatentCollection parsePatentCollection(Cursor cursor) {
        PatentCollection patentCollection = new PatentCollection();
        // The cursor must include all five named columns, or getColumnIndex returns -1 and the
        // read throws into the caller's catch.
        patentCollection.id=cursor.getInt(cursor.getColumnIndex("Id"));
        patentCollection.an=cursor.getString(cursor.getColumnIndex("An"));
        patentCollection.patName=cursor.getString(cursor.getColumnIndex("PatName"));
        patentCollection.applicant=cursor.getString(cursor.getColumnIndex("Applicant"));
        patentCollection.collectionId=cursor.getString(cursor.getColumnIndex("CollectionId"));
        return patentCollection;
    }
    /**
     * One patent favourite. id is filled only when a row is read back, and the other four fields
     * are what insertPatentCollection writes.
     */
    public static class PatentCollection implements Serializable {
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
         * The selected flag is not part of the table, so it resets to false on every read.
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
