/*
 * Talks to the server for account actions, turning User fields into named request parameters and
 * supplying UserParser and new User instances to the framework base. login sets no URL of its own,
 * while Registration and UpdateUser switch the URL to their own server function before sending.
 * Those two return whatever execute reports, while login throws when no user comes back.
 */
package com.prisarel.system.dataaccess;

import com.welravio.framework.base.Utils;
import com.welravio.framework.dataaccess.Parameter;
import com.welravio.framework.dataaccess.ServerDataAccess;
import com.welravio.framework.net.Category;
import com.welravio.framework.parser.XmlParser;
import com.prisarel.system.data.User;
import com.prisarel.system.parser.UserParser;

import java.util.ArrayList;

public class UserDataAccess extends ServerDataAccess<User> {

	private static final String USER_LOGIN_FUNCTION = "userlogin";
	private static final String REGISTRATION_FUNCTION = "mobileReg";
	private static final String EDIT_USER_FUNCTION = "editUser";

	@Override
	public User createEntityInstance() {
		return new User();
	}

	@Override
	public XmlParser<User> getParser() {
		return new UserParser();
	}

	@Override
	protected String defaultUrl() {
		return Utils.getHostUrl() + USER_LOGIN_FUNCTION;
	}

	/**
	 * 用户登录
	 * 
	 * @param userName
	 *            用户名
	 * @param pwd
	 *            密码
	 * @return 返回用户对象
	 * @throws Exception
	 */
	public User login(String userName, String pwd) throws Exception {

		ArrayList<Parameter> parameters = new ArrayList<Parameter>();
		// Credentials go out as "username" and "mypassword", each typed as String.
		Parameter parameter = new Parameter("username", String.class, userName);
		parameters.add(parameter);

		parameter = new Parameter("mypassword", String.class, pwd);
		parameters.add(parameter);

		ArrayList<User> list = new ArrayList<User>();
		ArrayList<Category> categoryList = new ArrayList<Category>();
		// load is given a category list that this method does not read afterwards.
		load(parameters, list, categoryList);

		// An empty list means the server returned no user, so login fails with an exception
		// carrying a login-failed message; otherwise the first user is returned.
		if (list.size() == 0) {
			throw new Exception("登录失败");
		}
		return list.get(0);
	}

	/**
	 * 注册
	 * 
	 * @param user
	 * @return
	 * @throws Exception
	 */
	public boolean Registration(User user) throws Exception {
		useUrl(Utils.getServerFunctionUrl(REGISTRATION_FUNCTION));
		ArrayList<Parameter> paramList = new ArrayList<Parameter>();

		// Every registration sends usertype "1" along with username, nickname and mypassword.
		Parameter parameter = new Parameter("usertype", "1");
		paramList.add(parameter);

		parameter = new Parameter("username", user.getUserName());
		paramList.add(parameter);
		
		parameter = new Parameter("nickname", user.getNickName());
		paramList.add(parameter);
		
		parameter = new Parameter("mypassword", user.getPassword());
		paramList.add(parameter);

		// Optional fields are added only when they are not empty; for example, an empty email with
		// province "X" sends prov but no email. The province goes as "prov" and the city as
		// "county".
		if (!user.getEmail().equals("")) {
			parameter = new Parameter("email", user.getEmail());
			paramList.add(parameter);
		}
		
		if (!user.getProvince().equals("")) {
			parameter = new Parameter("prov", user.getProvince());
			paramList.add(parameter);
		}
		
		if (!user.getCity().equals("")) {
			parameter = new Parameter("county", user.getCity());
			paramList.add(parameter);
		}
		
		if (!user.getLinkMan().equals("")) {
			parameter = new Parameter("linkman", user.getLinkMan());
			paramList.add(parameter);
		}
		
		if (!user.getLinkTel().equals("")) {
			parameter = new Parameter("linktel", user.getLinkTel());
			paramList.add(parameter);
		}
		boolean bool = execute(paramList);
		return bool;

	}

	/**
	 * 用户更新方法
	 * @param user
	 * @return
	 * @throws Exception
	 */
	public boolean UpdateUser(User user) throws Exception {
		// Unlike Registration, the update sends email, linkman and linktel even when they are
		// empty, and it sends neither province nor city.
		useUrl(Utils.getServerFunctionUrl(EDIT_USER_FUNCTION));
		ArrayList<Parameter> paramList = new ArrayList<Parameter>();

		Parameter parameter = new Parameter("usertype", "1");
		paramList.add(parameter);

		parameter = new Parameter("username", user.getUserName());
		paramList.add(parameter);
		
		parameter = new Parameter("nickname", user.getNickName());
		paramList.add(parameter);
		
		parameter = new Parameter("mypassword", user.getPassword());
		paramList.add(parameter);
		
		parameter = new Parameter("email", user.getEmail());
		paramList.add(parameter);

		parameter = new Parameter("linkman", user.getLinkMan());
		paramList.add(parameter);
		
		parameter = new Parameter("linktel", user.getLinkTel());
		paramList.add(parameter);
		
		boolean bool = execute(paramList);
		return bool;
	}

}
