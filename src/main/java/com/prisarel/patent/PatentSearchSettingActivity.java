/*
 * Defines a screen that adds no behavior of its own beyond returning its title text from a string
 * resource; creation is left to the base activity and its task hooks do nothing.
 */
package com.prisarel.patent;

import android.os.Bundle;

import com.welravio.framework.android.view.Activity;
import com.welravio.framework.base.Impl;

public class PatentSearchSettingActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void stopAllTask() {

	}

	public String getTitleString() {
		return getResources().getString(R.string.txt_search_setting);
	}

	@Override
	public void onPreExecute(Impl.Task<?, ?> task) {

	}

	@Override
	public void onPostExecute(Impl.Task<?, ?> task, Object[] results) {

	}

}
