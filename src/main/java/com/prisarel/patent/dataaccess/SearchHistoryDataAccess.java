/*
 * Stores search-history records in the local XML file search_history.xml through FileDataAccess
 * and keeps their number at MAX_SIZE or below. save loads every record, deletes the first ones
 * returned by loadAll until room is left for one more, then stores the new entry. setTop deletes a
 * record and saves it again through that same save, so the cap also applies on that path. Load,
 * delete and save failures are all rethrown as BusinessException(4).
 */
package com.prisarel.patent.dataaccess;

import android.content.Context;

import com.welravio.framework.BusinessException;
import com.welravio.framework.dataaccess.FileDataAccess;
import com.welravio.framework.dataaccess.Parameter;
import com.welravio.framework.parser.XmlParser;
import com.prisarel.patent.data.SearchHistory;
import com.prisarel.patent.parser.SearchHistoryParser;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索历史数据访问类
 * 
 */
public class SearchHistoryDataAccess extends FileDataAccess<SearchHistory> {

  /**
   * 搜索历史记录最大条数
   */
  private static final int MAX_SIZE = 30;

  public SearchHistoryDataAccess(Context context) {
    super(context);
  }

  /**
   * 获得搜索历史实例
   */
  @Override
  public SearchHistory createEntityInstance() {
    return new SearchHistory();
  }

  /**
   * 获得搜索历史解析器
   */
  @Override
  public XmlParser<SearchHistory> getParser() {
    return new SearchHistoryParser();
  }

  /*
   * 重写方法：向历史查询记录中存入一条查询的关键词
   *       同时删除早期的超出搜索历史最大存储条数的记录保证历史查询记录总数不能超过默认最大存储条数
   * @see
   * com.welravio.framework.dataaccess.FileDataAccess#save(com.welravio.framework.
   * data.Entity)
   */
  @Override
  public boolean save(SearchHistory entity) throws BusinessException {
    ArrayList<SearchHistory> searchHistory;
    try {
      searchHistory = this.loadAll();
    } catch (Exception e) {
      e.printStackTrace();
      throw new BusinessException(4);
    }
    try {
      // The loop deletes size − MAX_SIZE + 1 entries when the list is at or over the cap. With 30
      // stored it deletes index 0 only, and with 35 it deletes indexes 0 to 5, leaving 29 before
      // the new entry. With 29 or fewer it deletes nothing.
      for (int i = 0; i <= searchHistory.size() - MAX_SIZE; i++) {
        this.delete(searchHistory.get(i).getKey());
      }
    } catch (Exception e) {
      throw new BusinessException(4);
    }
    try {
      return super.save(entity);
    } catch (Exception e) {
      e.printStackTrace();
      throw new BusinessException(4);
    }
  }

  /**
   * 把某部分字段相同、但部分字段不同的搜索历史记录置顶显示
   * 
   * @param searchHistory 搜索历史
   * @return 置顶成功返回true，否则返回false
   * @throws BusinessException
   */
  public boolean setTop(SearchHistory searchHistory) throws BusinessException {
    try {
      // Nothing is saved again when delete reports false.
      if(!this.delete(searchHistory.getKey())) return false;
    } catch (Exception e) {
      e.printStackTrace();
      throw new BusinessException(4);
    }
    // Goes through the overridden save above, so the size cap is enforced here too.
    return save(searchHistory);
  }

  @Override
  public String getFilePath() {
    // Name of the file that the base class reads and writes.
    return "search_history.xml";
  }

  @Override
  public boolean execute(List<Parameter> parameters) {
    return false;
  }
}
