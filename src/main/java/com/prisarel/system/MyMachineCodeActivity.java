/*
 * Shows a read-only device information screen: the machine code and remaining days come from
 * static fields on App, and the version name comes from the package manager. onCreate sets the
 * layout before initUi looks up the views, so the lookups find the inflated views.
 */
package com.prisarel.system;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.widget.TextView;

import com.welravio.framework.android.view.Activity;
import com.welravio.framework.android.view.NormalTitleBar;
import com.prisarel.App;
import com.prisarel.patent.R;

public class MyMachineCodeActivity extends Activity{
	private NormalTitleBar  titleBar;
	private TextView        tvMachineCodeValue,
							tvRemaining,
							tvCurrentVersionValue;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_machine_code);
		initUi();
	}
	
	@Override
	protected void initUi() {
		super.initUi();
		
		titleBar=findViewById(R.id.title_bar);
		tvMachineCodeValue=findViewById(R.id.tv_machine_code_value);
		tvRemaining=findViewById(R.id.tv_remaining);
		tvCurrentVersionValue=findViewById(R.id.tv_current_version_value);
		
		titleBar.setTitleBarListener(this);
		tvMachineCodeValue.setText(App.strImei);
		// A value of zero or less shows the expired text. For example, 0 is shown as expired,
		// while 3 shows the remaining-days text with 3.
		if(App.spareDate<=0)
			tvRemaining.setText("已过期");
		else
			tvRemaining.setText("剩余"+App.spareDate+"天");
		tvCurrentVersionValue.setText("V"+this.getVersion());
	}
	/**
	 * Reads versionName of this app's own package and returns null when the lookup throws
	 * NameNotFoundException.
	 */
	private String getVersion(){
		PackageManager manager = getPackageManager();
		String version = null;
		try {
			PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
			version = info.versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}

		return version;

	}
}
