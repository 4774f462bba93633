/*
 * Abstract base that loads entities from, and sends commands to, an HTTP server. Every request
 * goes to getUrl, which returns the subclass's defaultUrl unless useUrl has set an override. The
 * key, filter and load-all methods post a serialised Request and read entities back with
 * ResponseParser. The parameter-based load and execute methods post form fields, always with an
 * extra password parameter, parse the reply with the Response's own parser and turn a non-zero
 * status into a BusinessException. Saving, deleting and paged loading throw BusinessException(0)
 * here.
 */
package com.welravio.framework.dataaccess;

import android.graphics.Bitmap;

import com.welravio.framework.BusinessException;
import com.welravio.framework.base.Utils;
import com.welravio.framework.data.Entity;
import com.welravio.framework.net.Category;
import com.welravio.framework.net.HttpRequestClient;
import com.welravio.framework.net.Request;
import com.welravio.framework.net.Response;
import com.welravio.framework.net.ResponseParser;
import com.welravio.framework.parser.XmlParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public abstract class ServerDataAccess<T extends Entity> implements IDataAccess<T>
{
	/**
	 * Null means no override, so getUrl falls back to defaultUrl(); restoreDefaultUrl resets it to
	 * null.
	 */
	private String m_url = null;

	/**
	 * Paged loading is not supported at this level: both paged overloads always throw
	 * BusinessException(0).
	 */
	public int loadAll(int pageIndex, int pageSize, ArrayList<T> data, ArrayList<Category> category) throws BusinessException {
		throw new BusinessException(0);
	}

	public int load(Filter filter, int pageIndex, int pageSize, ArrayList<T> data, ArrayList<Category> category) throws BusinessException {
		throw new BusinessException(0);
	}
	public void useUrl(String url)
	{
		m_url = url;
	}
	
	public void restoreDefaultUrl()
	{
		m_url  = null;
	}
	
	private String getUrl()
	{
		return m_url==null?defaultUrl():m_url;
	}
	
	protected abstract String defaultUrl();
	

	
	//返回，一条或多条，第一条
	@Override
	public ArrayList<T> loadAll() throws Exception {

		ArrayList<T> entities = null;
		
		Request<T> request = new Request<T>();
		String content = request.toString();
		String responseText = "";
		responseText = HttpRequestClient.getInstance().post(getUrl(), content);

		ResponseParser<T> parser = new ResponseParser<T>();
		Response<T> response = new Response<T>();
		parser.DoParse(responseText, response);

		// Returned as the response holds it, with no empty check, unlike load(pk).
		entities = response.getEntities();
		
		return entities;
	}
	@Override
	public T load(Object pk) throws Exception {

		T entity = null;
		
		Request<T> request = new Request<T>(pk);
		String content = request.toString();
		String responseText = "";
		responseText = HttpRequestClient.getInstance().post(getUrl(), content);

		ResponseParser<T> parser = new ResponseParser<T>();
		Response<T> response = new Response<T>();
		parser.DoParse(responseText, response);

		ArrayList<T> entities = response.getEntities();
		// Returns null when nothing came back; if several entities come back, only the first is
		// kept.
		if(entities==null || entities.size()==0) return null;
		entity = entities.get(0);
		
		return entity;
	}
	@Override
	public void load(Filter filter, List<T> datas) throws Exception {

		ArrayList<T> entities = null;
		
		Request<T> request = new Request<T>(filter);
		String content = request.toString();
		String responseText = "";
		responseText = HttpRequestClient.getInstance().post(getUrl(), content);

		ResponseParser<T> parser = new ResponseParser<T>();
		Response<T> response = new Response<T>();
		parser.DoParse(responseText, response);

		entities = response.getEntities();
		// Appends to the caller's list rather than replacing its contents.
		if (entities != null) datas.addAll(entities);
	}


	
	//创建、更新或删除，一条数据或多条，返回
	@Override
	public boolean save(T newData) throws Exception {
		throw new BusinessException(0);
	}
	@Override
	public boolean save(List<T> datas) throws Exception {
		throw new BusinessException(0);
	}
	@Override
	public boolean delete(Object pk) throws Exception {
		throw new BusinessException(0);
	}
	
	/**
	 * 应用程序定制接口
	 */
	public int load(List<Parameter> parameters, List<T> entities) throws Exception
	{
		// Passes a fresh category list that is discarded afterwards, so only the entities and the
		// total reach the caller.
		return load(parameters,entities, new ArrayList<Category>());
	}
	
	public int load(List<Parameter> parameters, List<T> entities, ArrayList<Category> categories) throws Exception
	{
		// The password parameter is added to the caller's own list, so a list reused across calls
		// gains one more entry each time.
		parameters.add(new Parameter("password", "PASSWORD_PLACEHOLDER"));
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		for(Parameter parameter:parameters)
		{
			String key = parameter.getName();
			String value = Utils.getSimpleString(parameter.getValue());
			params.add(new BasicNameValuePair(key, value));
		}
		
		StringBuilder output = new StringBuilder();
		HttpRequestClient.getInstance().post(getUrl(), params, output);
		
		Response<Entity> response = new Response<Entity>();
		XmlParser parser = response.getParser(); 
		// Entities and categories reach the caller only through these lists, which are set as the
		// response's Data and Category fields before parsing; the return value is just the total.
		response.set("Data",entities);
		response.set("Category",categories);
		try
		{
			parser.DoParse(output.toString(), response);
		}
		catch(Exception e)
		{
			// Any parse failure becomes BusinessException(2), and the original exception is not
			// kept.
			throw new BusinessException(2);
		}
		
		// Status is checked in this order: -5 gives BusinessException(3), 2100 gives 5, and any
		// other non-zero value gives -1 with the server message, or without one when the message
		// is empty. A status of 0 returns the total.
		if(response.getStatus() == -5) throw new BusinessException(3);
		else if(response.getInt("status")==2100) throw new BusinessException(5);
		else if(response.getInt("status")!=0)
		{
			String errorMessage = response.getMessage();
			if(errorMessage.equals("")) throw new BusinessException(-1);
			else throw new BusinessException(-1, errorMessage);
		}
		else return response.getTotal();
	}	
	
	@Override
	public boolean execute(List<Parameter> parameters) throws Exception
	{
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		// As in load, the caller's list gains this parameter on every call.
		parameters.add(new Parameter("password", "PASSWORD_PLACEHOLDER"));
		for(Parameter parameter:parameters)
		{
			String key = parameter.getName();
			String value = Utils.getSimpleString(parameter.getValue());
			params.add(new BasicNameValuePair(key, value));
		}
		
		StringBuilder output = new StringBuilder();
		String url = getUrl();
		HttpRequestClient.getInstance().post(url, params, output);
		
		Response<Entity> response = new Response<Entity>();
		XmlParser parser = response.getParser();
		try
		{
			parser.DoParse(output.toString(), response);
		}
		catch(Exception e)
		{
			throw new BusinessException(2);
		}
		
		// Same status order as load, but a non-zero status always carries the message, even when
		// it is empty, and success returns true.
		if(response.getInt("status")==-5) throw new BusinessException(3);
		else if(response.getInt("status")==2100)				throw new BusinessException(5);
		else if(response.getInt("status")!=0)		throw new BusinessException(-1, response.getMessage());
		else return true;
	}
	
	public void execute(List<Parameter> parameters, StringBuilder output) throws Exception
	{
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		parameters.add(new Parameter("password", "PASSWORD_PLACEHOLDER"));
		for(Parameter parameter:parameters)
		{
			String key = parameter.getName();
			String value = Utils.getSimpleString(parameter.getValue());
			params.add(new BasicNameValuePair(key, value));
		}
		
		// The raw reply goes into a separate builder, so the caller's output only ever receives
		// the parsed message, and only when the status is 0.
		StringBuilder localOutput = new StringBuilder();
		String url = getUrl();
		HttpRequestClient.getInstance().post(url, params, localOutput);
		
		Response<Entity> response = new Response<Entity>();
		XmlParser parser = response.getParser();
		try
		{
			parser.DoParse(localOutput.toString(), response);
		}
		catch(Exception e)
		{
			throw new BusinessException(2);
		}
		
		if(response.getStatus() == -5) throw new BusinessException(3);
		else if(response.getInt("status")==2100)		throw new BusinessException(5);
		else if(response.getInt("status")!=0)throw new BusinessException(-1, response.getMessage());
		else output.append(response.getMessage());
	}	
	
	/**
	 * 应用程序定制接口		
	 */
	public Bitmap getImage(String urlString) throws Exception
	{
		// Fetches the given address with a GET and uses neither getUrl nor any parameters.
		return HttpRequestClient.getInstance().get(urlString);
	}	
}
