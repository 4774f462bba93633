/*
 * Wraps the two PersonalDataAccess requests in background tasks that turn the JSON reply into
 * model objects. Each doInBackground returns a one-element array holding either the exception
 * thrown by the request or the parsed PersonalMode or LoginWebMode, so whatever reads the result
 * has to check its type.
 */
package com.prisarel.personal.impl;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.welravio.framework.base.Impl;
import com.prisarel.personal.dataaccess.PersonalDataAccess;
import com.prisarel.personal.mode.LoginWebMode;
import com.prisarel.personal.mode.PersonalMode;

public class PersonalImpl extends Impl{

	public PersonalImpl(Context mContext) {
		super(mContext);
	}

	public static class GetUserInfoTask extends Task<Object, Integer> {
		public GetUserInfoTask(TaskListener mTaskListener) {
			super(mTaskListener);
		}

		@Override
		protected Object[] doInBackground(Object... params) {
	        // Only params[0] is read, and it is passed on as the URL argument.
	        String Base_URL = (String) params[0];
			String result = null;
			try {
				result = PersonalDataAccess.getInstance().getUserInfo(Base_URL);
			} catch (Exception e) {
				return new Object[] { e };
			}
			// Parsing sits outside the try, so a body that fastjson cannot parse throws from
			// doInBackground instead of being returned in the array.
			PersonalMode personalMode = JSONObject.parseObject(result,
					PersonalMode.class);
			return new Object[] { personalMode };
		}
	}
	
	public static class LoginWebTask extends Task<String, Integer> {

		public LoginWebTask(TaskListener mTaskListener) {
			super(mTaskListener);
		}

		@Override
		protected Object[] doInBackground(String... params) {
			// Callers must pass the uuid first and the URL second; fewer than two params throws
			// ArrayIndexOutOfBoundsException.
			String uuid = params[0];
			String URL = params[1];
			String result = null;
			try {
				result = PersonalDataAccess.getInstance().loginWeb(uuid, URL);
			} catch (Exception e) {
				return new Object[] { e };
			}
			LoginWebMode logMode = JSONObject.parseObject(result,
					LoginWebMode.class);
			return new Object[] { logMode };
		}
	}
}
