/*
 * Read-only data-access contract for one entity type: load all, load one by key, or append
 * filtered results to a caller's list, plus access to its parser and entity factory.
 */
package com.welravio.framework.dataaccess;

import com.welravio.framework.data.Entity;
import com.welravio.framework.parser.XmlParser;

import java.util.List;

public interface IReadDataAccess<T extends Entity>
{
	//返回，一条或多条，第一条
	public List<T> loadAll() throws Exception;
	public T load(Object pk) throws Exception;

	public void load(Filter filter, List<T> datas) throws Exception;
	
	public XmlParser<T> getParser();
	public T createEntityInstance();	

}
