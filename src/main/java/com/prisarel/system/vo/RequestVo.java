package com.prisarel.system.vo;

import android.content.Context;

import com.prisarel.system.parser.BaseParser;

import java.util.HashMap;

/**
 * 用于包装网络请求的类
 * @see 该类中包含了requestDataMap、jsonParser参数,requestUrl以及Context
 * 	<li>requestDataMap为请求Url时的必要数据</li>
 * 	<li>jsonParser为数据处理类</li>
 * 	<li>requestUrl为请求的Url</li>
 *  <li> Context为获得应用中的资源池</li>
 */

public class RequestVo {
	/**请求Url*/
	public int requestUrl;
	/**请求所需的数据*/
	public HashMap<String,String> requestDataMap;
	/**处理数据的对象*/
	public BaseParser<?> jsonParser;

	/**
	 * BaseActivity never sets this field. NetUtil.post receives the whole object.
	 */
	public Context context;

}
