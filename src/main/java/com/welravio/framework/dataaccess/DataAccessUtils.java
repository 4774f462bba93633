/*
 * Static helpers used by the data access classes: filtering entity lists in memory, finding an
 * entity by key, loading entities from an asset file, and copying a JDBC result row into an
 * entity. AssetsDataAccess and FileDataAccess call find for filtered loads, and find hands each
 * test to Entity.compare.
 */
package com.welravio.framework.dataaccess;

import android.content.Context;

import com.welravio.framework.data.Entity;
import com.welravio.framework.parser.XmlParser;

import java.io.InputStream;
import java.lang.reflect.Type;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

/**
 * 数据访问辅助。
 */
public class DataAccessUtils
{
    /**
     * Appends matches to outList without clearing it, and a null filter adds nothing. Under AND an
     * entity must pass every condition, so an empty condition list matches all; under OR it must
     * pass at least one, so an empty list matches none.
     */
    public static <T extends Entity> void find(List<T> list, Filter filter, List<T> outList)
    {
        if (filter== null) {
            return ;
        }

        Filter.Relation relation = filter.getRelation();
        // A filter with no relation set is treated as AND.
        if(relation==null)
            relation= Filter.Relation.AND;

        for (int index = 0; index < list.size(); index++) {
            T entity = list.get(index);

            if (relation.equals(Filter.Relation.AND))
            {
                boolean completed = true;
                for (int cdtIndex =0;cdtIndex <  filter.getConditions().size() ; cdtIndex ++)
                {
                    Condition cdt= filter.getConditions().get(cdtIndex);
                    if (!entity.compare(cdt.getField(),cdt.get("Value"),cdt.getOperation()))
                    {
                        completed = false;
                        break;
                    }
                }
                if (completed)
                    outList.add(list.get(index));
            }
            else
            {
                boolean completed = false;
                for (int cdtIndex =0;cdtIndex < filter.getConditions().size(); cdtIndex ++)
                {
                    Condition cdt = filter.getConditions().get(cdtIndex);
                    if (entity.compare(cdt.getField(),cdt.get("Value"),cdt.getOperation()))
                    {
                        completed = true;
                        break;
                    }
                }
                if (completed)
                    outList.add(list.get(index));
            }
        }
    }

    /**
     * The caller supplies both the parser and the target list; the stream is closed even when
     * parsing throws.
     */
    public static <T extends Entity> void loadEntitiesFromAssets(List<T> list,String filePath,Context context,XmlParser<T> parser) throws Exception{
        InputStream input;
        input= context.getAssets().open( filePath );
        try {
            parser.DoParse(input, list);
        } finally {
            input.close();
        }

    }

    /**
     * Returns the first entity whose key equals key, or null. Because getKey().equals is called
     * directly, each entity in the list needs a non-null key.
     */
    public static <T extends Entity>  T findByKey(List<T> list,Object key)
    {
        for (int i = 0; i < list.size(); i ++) {
            T entity = list.get(i);
            if (entity.getKey().equals(key))
                return  list.get(i);
        }
        return null;
    }

    /**
     * Reads one column per field whose type is among the eight listed, using the field name as the
     * column name; fields of other types keep their values. The primitive JDBC getters return 0 or
     * false for SQL NULL, so a NULL numeric column is stored as zero.
     */
    public static void setRow(ResultSet rs,Entity entity) throws SQLException {
        List<String> nameList=entity.getFieldNameList();
        for(int i=0;i<nameList.size();++i)
        {
            String fieldName= nameList.get(i);
            Type fieldType= entity.getFieldType(fieldName);
            if(fieldType==Integer.class)
                entity.set(fieldName,rs.getInt(fieldName));
            else if(fieldType==Long.class)
                entity.set(fieldName,rs.getLong(fieldName));
            else if(fieldType==Float.class)
                entity.set(fieldName,rs.getFloat(fieldName));
            else if(fieldType==Double.class)
                entity.set(fieldName,rs.getDouble(fieldName));
            else if(fieldType==Boolean.class)
                entity.set(fieldName,rs.getBoolean(fieldName));
            else if(fieldType==Short.class)
                entity.set(fieldName,rs.getShort(fieldName));
            else if(fieldType==String.class)
                entity.set(fieldName,rs.getString(fieldName));
            else if(fieldType==Byte.class)
                entity.set(fieldName,rs.getByte(fieldName));
        }
    }
}
