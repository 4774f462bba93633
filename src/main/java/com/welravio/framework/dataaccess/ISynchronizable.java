/*
 * Contract for reconciling local and server copies of entities, either as whole lists, as one
 * local/server pair, or by one or more keys.
 */
package com.welravio.framework.dataaccess;

import com.welravio.framework.data.Entity;

import java.util.ArrayList;

public interface ISynchronizable<T extends Entity>
{
	//获取所有数据
	public ArrayList<T> synchronize(ArrayList<T> local, ArrayList<T> server);

	//获取某个数据
	public T synchronize(T local, T server) throws Exception;
	public T synchronize(Object pk) throws Exception;
	public T[] synchronize(Object[] pk) throws Exception;
	
}
