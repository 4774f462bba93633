/*
 * Full data-access contract: the read operations of IReadDataAccess plus saving one or many
 * entities, deleting by key and running a parameterised command.
 */
package com.welravio.framework.dataaccess;

import com.welravio.framework.data.Entity;

import java.util.List;

public interface IDataAccess<T extends Entity> extends IReadDataAccess<T>
{
	//创建、更新或删除，一条数据或多条，返回
	public boolean save(T newData) throws Exception;
	public boolean save(List<T> datas) throws Exception;
	public boolean delete(Object pk) throws Exception;
	public boolean execute(List<Parameter> parameters) throws Exception;
	 
}
