/*
 * Keeps an in-memory cache of entities read from an XML file on the device and writes the whole
 * cache back on submit. The file is read once, either at construction or lazily after a failed
 * read, and m_fileLoaded guards that read. Read methods return Entity.copy results, while save and
 * delete change the cached list directly. Changes reach the file only when submit serializes the
 * cache.
 */
package com.welravio.framework.dataaccess;

import android.content.Context;

import com.welravio.framework.base.Device;
import com.welravio.framework.base.Utils;
import com.welravio.framework.data.Entity;
import com.welravio.framework.parser.XmlParser;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地文件的数据访问。
 *
 * @param <T>  数据的类型。
 */
public abstract class FileDataAccess<T extends Entity> implements IDataAccess<T> {
   /// 实体集
   protected ArrayList<T> m_entities;
   /// 文件是否已被读取。
   protected boolean m_fileLoaded;
   /// 上下文。
   protected Context m_context;

   /**
    * Reads the file at construction. A failure is only printed, and the loaded flag stays unset,
    * so the file is read again on the next access.
    */
   public FileDataAccess(Context context)
   {
       m_context=context;
       try {
           loadFile();
       }
       catch (Exception e) {
           e.printStackTrace();
       }


   }

   public boolean hasDataFile()
   {
      Device device = Device.getInstance();
      return device.fileExists(m_context, getFilePath());
   }

   public boolean submit()
   {
       // 文件未成功读取时不覆盖。
       if (!m_fileLoaded)
           return false;
       // 没有数据时无需保存。
       if (m_entities == null || m_entities.size() == 0)
           return true;

      // The first entity's name is passed as the element name for the whole list.
      String xmlstring = Utils.toXmlString(m_entities, m_entities.get(0).getEntityName());
      try {
         // Any exception from the write becomes a false result.
         return Device.getInstance().saveFile(m_context, getFilePath(), xmlstring);
      } catch (Exception e) {
         return false;
      }
   }

   @Override
   public ArrayList<T> loadAll() throws Exception {

      // If loading throws, the exception propagates and the flag stays unset for the next call.
      if (!m_fileLoaded)
         loadFile();

      ArrayList<T> list = new ArrayList<T>();
      for (int index = 0; index < m_entities.size(); index++) {
         // Each entity goes through its own copy method, so the returned list holds separate
         // objects from the cache.
         list.add( (T) m_entities.get(index).copy() );
      }
      return list;

   }

   protected void loadFile() throws Exception {
      if (m_fileLoaded)
         return;
      // The flag is set only after a successful read, so an exception during parsing leaves the
      // cache marked as not loaded.
      
      m_entities = new ArrayList<T>();
      // A missing file is not an error: the cache stays empty and counts as loaded, so a later
      // submit can create the file.
      if (Device.getInstance().fileExists(m_context, getFilePath())) {
         String xmlFileString = Device.getInstance().readFile(m_context, getFilePath());
         XmlParser<T> parser = getParser();
         parser.DoParse(xmlFileString, m_entities );
      }
      m_fileLoaded = true;
   }

   @Override
   public T load(Object keyValue) throws Exception {
      if (!m_fileLoaded)
         loadFile();
      for (int index = 0; index < m_entities.size(); index++) {
         Entity item = m_entities.get(index);
         if (item.getKey().equals(keyValue))
            return (T) item.copy();
      }
      return null;
   }

   @Override
   public void load(Filter condition, List<T> list) throws Exception {
      if (!m_fileLoaded)
         loadFile();

      ArrayList<T> tmpList = new ArrayList<T>();
      DataAccessUtils.find(m_entities, condition, tmpList);
      for (int index = 0; index < tmpList.size(); index++) {
         list.add((T) tmpList.get(index).copy());
      }
   }

   @Override
   public boolean save(T newEntry) throws Exception {
      if (!m_fileLoaded)
         loadFile();
      Object keyValue = newEntry.getKey();
      // An existing entry with the same key is cleared and refilled field by field in place,
      // keeping its position in the list; any field that is null in newEntry ends up null.
      Entity entry = DataAccessUtils.findByKey(m_entities, keyValue);
      if (entry != null)
      {
         entry.clearValue();
         for( int i = 0; i < newEntry.getFieldNameList().size(); i++){
             String tag = newEntry.getFieldNameList().get(i);
             entry.set(tag, newEntry.get(tag));
         }
      } else
      {
         delete(keyValue);
         // The caller's object itself is cached, not a copy, so later changes to it by the caller
         // also change the cache.
         m_entities.add(newEntry);
      }

      return true;
   }

   @Override
   public boolean save(List<T> list) throws Exception {
       // 没有数据时无需保存。
       if (list.size() == 0)
           return true;
       else if (list.size()>0)
        {
            // Saves each entry in order through save(T); the result is true unless one of those
            // calls throws.
            for( int i = 0; i < list.size(); i++){
                save( list.get(i) );
            }
        }
      return true;
   }

   @Override
   public boolean delete(Object keyValue) throws Exception {
      if (!m_fileLoaded)
         loadFile();
      // Removes entries whose key equals keyValue and returns true even when nothing matched.
      for (int index = 0; index < m_entities.size(); index++) {
         Entity entry = m_entities.get(index);
         if (entry.getKey().equals(keyValue))
            m_entities.remove(index);
      }
      return true;
   }

   /**
    * This path is used for the existence check, the read and the write, so it should stay the same
    * for an instance's lifetime; otherwise submit writes the cache read from one file to another.
    */
   public abstract String getFilePath();
}
