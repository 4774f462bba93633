/*
 * Holds the background tasks and static helpers for app settings, login and feedback. InitTask
 * runs at startup: it copies setting.xml from the assets when absent, initialises the setting and
 * search-history data access on App, then tries an automatic login and stores the user on App.
 * SaveSettingsTask writes a settings group and, for the personal information group, pushes it to
 * the server, rolling back on failure. The static helpers read and write Setting objects through
 * the SettingDataAccess held by App, which InitTask's loading step sets up.
 */
package com.prisarel.system;

import android.content.Context;

import com.welravio.framework.base.Device;
import com.welravio.framework.base.Impl;
import com.welravio.framework.dataaccess.Condition;
import com.welravio.framework.dataaccess.DataAccessUtils;
import com.welravio.framework.dataaccess.Filter;
import com.prisarel.App;
import com.prisarel.system.data.Setting;
import com.prisarel.system.data.Suggestion;
import com.prisarel.system.data.User;
import com.prisarel.system.dataaccess.SettingDataAccess;
import com.prisarel.system.dataaccess.SuggestionDataAccess;
import com.prisarel.system.dataaccess.UserDataAccess;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class SystemImpl extends Impl {
	private static final String SETTING_XML = "setting.xml";

	public static class InitTask extends Task<Context, String> {
		private Context m_context;
		private App     m_app;

		public InitTask(TaskListener listener) {
			super(listener);
		}

		/**
		 * Reports stages "0" to "6" through publishProgress and returns a one-element array: the
		 * exception if copying or loading fails, false when no user results, or true once the user
		 * is set on App. The first three steps stop the task on error, while the login steps only
		 * log their failures.
		 */
		@Override
		protected Object[] doInBackground(Context... params) {
			m_context = params[0];
			m_app = (App)m_context.getApplicationContext();

			try {
				publishProgress("0");
				copySettingFile();
				Thread.sleep(200);
			} catch (Exception e) {
				return new Object[]{e};
			}
			
			try {
				publishProgress("1");
				loadSetting();
				Thread.sleep(200);
			} catch (Exception e) {
				return new Object[]{e};
			}
			
			try {
				publishProgress("2");
				loadSearchHistory();
				Thread.sleep(200);
			} catch (Exception e) {
				return new Object[]{e};
			}
			
			// Any exception from autoLogin leaves user null, so the task ends with stage "4" and
			// the false result.
			User user = null;
			
			try {
				publishProgress("3");
				user = autoLogin();				
			} catch (Exception e) {
				e.printStackTrace();				
			}
			
			if (user == null) {
				publishProgress("4");
				return new Object[]{false};
			}
			
			// Defaults to false when the autoLogin setting cannot be read, in which case the login
			// settings are not rewritten.
			boolean autoLogin = false;
			try {
				autoLogin = Boolean.parseBoolean(
								m_app.getSettingDataAccess().load("autoLogin").getValue());				
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			
			// Rewrites the account and personal settings from the freshly logged-in user. A
			// failure here publishes stage "6" but still keeps the user on App.
			if (autoLogin) {
				try {
					publishProgress("5");
					SystemImpl.saveLoginSetting((App)m_context.getApplicationContext(),
							 					user,
							 					true);
					Thread.sleep(200);
				} catch (Exception e) {
					publishProgress("6");
					e.printStackTrace();
				}
			}

			m_app.setUser(user);
			
			return new Object[]{true};
		}

		// Copies the default settings from the assets on first start
		private void copySettingFile() throws Exception {
			
			// The copy happens only when the private file is missing, so later changes to the
			// local setting.xml survive restarts.
			if (!Device.getInstance().fileExists(m_context, SETTING_XML)) {
				InputStream in = m_context.getAssets().open(SETTING_XML);
				FileOutputStream out = null;
				try {
					out = m_context.openFileOutput(SETTING_XML, Context.MODE_PRIVATE);
					
					byte[] buffer = new byte[1024];
					int count;
					// Copies in 1024-byte chunks and stops once read returns zero or end of
					// stream.
					while ((count = in.read(buffer)) > 0) {
						out.write(buffer, 0, count);
					}
					
					out.flush();
				} finally {
					// The nested finally blocks close the input stream even if closing the output
					// stream throws.
					try {
						if (out != null) {
							out.close();
						}
					} finally {
						in.close();
					}
				}
			}
		}
		
		private void loadSetting() throws Exception {
			m_app.initSettingDataAccess();
		}
		
		private void loadSearchHistory() throws Exception {
			m_app.initSearchHistoryDataAccess();
		}
		
		/**
		 * Re-initialises the setting data access, then logs in with the stored username and
		 * password only when the stored autoLogin value is the string "true"; otherwise returns
		 * null. The stored password is set on the returned user.
		 */
		private User autoLogin() throws Exception {
			m_app.initSettingDataAccess();
			
			String value = m_app.getSettingDataAccess().load("autoLogin").getString("value");
			
			if (value.equals("true")) {
				String username = m_app.getSettingDataAccess().load("username").getValue();
				String password = m_app.getSettingDataAccess().load("password").getValue();
				
				UserDataAccess userDataAccess = new UserDataAccess();
				User user = userDataAccess.login(username, password);
				
				user.set("password", password);
				
				return user;
			}
		
			return null;
		}
	}
	
	/**
	 * Takes its parameters in this order: the group code, the list of Setting objects to save, and
	 * the App.
	 */
	public static class SaveSettingsTask extends Task<Object, Integer> {
		public SaveSettingsTask(TaskListener listener) {
			super(listener);
		}
		
		@Override
		protected Object[] doInBackground(Object... params) {
			String groupCode = (String)params[0];
			List<Setting> list = (List<Setting>)params[1];
			App app = (App)params[2];
			
			SettingDataAccess settingDataAccess = app.getSettingDataAccess();
			List<Setting> originalList;
			
			// The group's current settings are read before saving so they can be written back if
			// the server update below fails.
			try {			
				originalList = settingDataAccess.getSettingsByCode(groupCode);

				settingDataAccess.save(list);
				settingDataAccess.submit();
			} catch (Exception e) {
				e.printStackTrace();
				
				return new Object[]{e};
			}
				
			// Only the personalInfo group is sent to the server. Its six keys are looked up in the
			// saved list and copied onto a new User.
			if (groupCode.equals("personalInfo")) {
				User user = new User();
				Setting temp = null;
				
				temp = DataAccessUtils.findByKey(list, "username");
				String username = temp.getValue();
				
				temp = DataAccessUtils.findByKey(list, "password");
				String password = temp.getValue();
				
				temp = DataAccessUtils.findByKey(list, "nickname");
				String nickname = temp.getValue();
				
				temp = DataAccessUtils.findByKey(list, "email");
				String email = temp.getValue();
				
				temp = DataAccessUtils.findByKey(list, "linkman");
				String linkman = temp.getValue();
				
				temp = DataAccessUtils.findByKey(list, "linktel");
				String linktel = temp.getValue();
				
				user.set("username", username);
				user.set("password", password);
				user.set("linktel",  linktel);
				user.set("nickname", nickname);
				user.set("email",    email);
				user.set("linkman",  linkman);
				
				UserDataAccess userDataAccess = new UserDataAccess();
				
				try {
					userDataAccess.UpdateUser(user);
				} catch (Exception e) {
					// Restore the previous settings when the server update fails
					try {
						settingDataAccess.save(originalList);
						settingDataAccess.submit();
					} catch (Exception e2) {
						e2.printStackTrace();
					}
					
					// Returns the server exception after the local settings have been restored, or
					// attempted.
					return new Object[]{e};
				}
			}
		
			return new Object[]{true};
		}
	}
	
	public static class SuggestTask extends Task<Suggestion, String> {
		public SuggestTask(TaskListener listener) {
			super(listener);
		}
		
		/**
		 * Posts the single suggestion. Returns true on success, or the exception on failure.
		 */
		@Override
		protected Object[] doInBackground(Suggestion... params) {
			Suggestion suggestion = params[0];
			
			SuggestionDataAccess suggestionDataAccess = new SuggestionDataAccess();
			
			try {
				suggestionDataAccess.postSuggestion(suggestion);
			} catch (Exception e) {
				return new Object[]{e};
			}
		
			return new Object[]{true};
		}
	}
	
	public SystemImpl(Context context) {
		super(context);
	}
	
	/**
	 * Depth-first search. Each entry's code is checked before descending into its children, which
	 * a group keeps as a list under the "Setting" key, so the first match in list order wins;
	 * returns null when nothing matches. For example, with [A(group: [B]), C], finding C visits A,
	 * then B, then C.
	 */
	public static Setting findSetting(ArrayList<Setting> settings, String key) {
		for (int i = 0; i < settings.size(); i++) {
			Setting setting = settings.get(i);
			
			if (setting.getString("code").equals(key)) {
				return setting;
			}
			
			// Search nested groups recursively
			if (settings.get(i).getString("type").equals("group")) {
				Setting res = findSetting((ArrayList<Setting>)setting.get("Setting"), key);
				
				if (res != null) {
					return res;
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Marks the account group visible, then saves it together with the six personalInfo entries
	 * taken from the user and the autoLogin flag in the account group. It then submits so the
	 * changes are written. Exceptions from load, save or submit reach the caller.
	 */
	public static void saveLoginSetting(App app, User user, boolean isAutoLogin) throws Exception {
		SettingDataAccess settingDataAccess = app.getSettingDataAccess();
		
		List<Setting> settings = new ArrayList<Setting>();
		Setting setting = settingDataAccess.load("account");
		
		setting.set("visibility", "true");
		settings.add(setting);
		
		settings.add(new Setting("username",
								"帐号",
								user.getUserName(),
								false,
								'\0', 
								"personalInfo"));
		settings.add(new Setting("password",
								"密码",
								user.getPassword(),
								false,
								'\0', 
								"personalInfo"));
		settings.add(new Setting("nickname",
								"昵称",
								user.getNickName(),
								true,
								'\0',
								"personalInfo"));
		settings.add(new Setting("email",
								"电子邮件",
								user.getEmail(),
								true,									
								'\0',
								"personalInfo"));
		settings.add(new Setting("linkman",
								"姓名",
								user.getLinkMan(),
								true,
								'\0',
								"personalInfo"));
		settings.add(new Setting("linktel",
								"电话",
								user.getLinkTel(),
								true,
								'\0',
								"personalInfo"));
		settings.add(new Setting("autoLogin", 
								 "boolean",
								 "自动登录",
								 String.valueOf(isAutoLogin),
								 true,
								 '\0',
								 "account"));
		
		settingDataAccess.save(settings);
		app.getSettingDataAccess().submit();
	}
	
	/**
	 * Joins, with commas and in list order, the codes of patentSource settings whose value is
	 * "true". For example, enabled codes x and y give "x,y". Returns "" when none is enabled and
	 * null when the group cannot be loaded.
	 */
	public static String getPatentSourceString(App app) {
		String res = "";
		List<Setting> list = null;
		
		try {
			list = app.getSettingDataAccess().getSettingsByCode("patentSource");
		} catch (Exception e) {
			return null;
		}
		
		ArrayList<Setting> foundList = new ArrayList<Setting>();
		Condition condition = new Condition("value", Condition.Operation.EQUAL, "true");
		Filter filter = new Filter(Filter.Relation.AND);
		
		filter.addCondition(condition);
		DataAccessUtils.find(list, filter, foundList);
			
		for (int i = 0; i < foundList.size(); ++i) {
			Setting s = foundList.get(i);
			String code = s.getCode();
			
			if (i == 0) {
				res += code;
			} else {
				res += "," + code;
			}
		}
		
		return res;
	}
	
	/**
	 * Looks up a code within the patentSource group and returns its display text, or null when no
	 * setting has that code.
	 */
	public static String getPatentSourceName (App app, String code) {
		List<Setting> list = null;
		
		try {
			list = app.getSettingDataAccess().getSettingsByCode("patentSource");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		Setting setting = DataAccessUtils.findByKey(list, code);
		if(setting == null)
			return null;
		return setting.getText();
	}
	/**
	 * Turns the enabled codes into display names joined by commas, skipping any code with no name.
	 * Returns "" when the codes cannot be loaded.
	 */
	public static String getPatentSourceNames (App app) {
		String codes = getPatentSourceString(app);
		if (codes == null)
			return "";
		String[] strcodes = codes.split(",");
		String res = "";
		for(int i = 0;i < strcodes.length;i++){
			String str = strcodes[i];
			String name = getPatentSourceName(app,str);
			if (name == null)
				continue;
			if(res.length() == 0)
				res += name;
			else{
				res += "," + name;
			}
		}
		return res;
	}
	/**
	 * Returns the patentSearchField settings whose value is "true", using the same filter as
	 * getPatentSourceString, but lets a load failure propagate to the caller.
	 */
	public static List<Setting> getAvailablePatentSearchField(App app) throws Exception {
		List<Setting> list = app.getSettingDataAccess()
								.getSettingsByCode("patentSearchField");
		Filter filter = new Filter(Filter.Relation.AND);
		Condition condition = new Condition("value", Condition.Operation.EQUAL, "true");
		
		filter.addCondition(condition);
		
		ArrayList<Setting> resList = new ArrayList<Setting>();
		
		DataAccessUtils.find(list, filter, resList);
		
		return resList;
	}
}
