/*
 * Inflates the contact layout, hands title bar events to this screen itself through the framework
 * Activity base class, and fills the content view with the fixed contact-us string resource; the
 * screen keeps no state of its own.
 */
package com.prisarel;

import android.os.Bundle;
import android.widget.TextView;

import com.welravio.framework.android.view.Activity;
import com.welravio.framework.android.view.NormalTitleBar;
import com.prisarel.patent.R;

/**
 * Shows how to reach customer service.
 */
public class ContactUsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact_us);

		NormalTitleBar titleBar = findViewById(R.id.title_bar);
		titleBar.setTitleBarListener(this);
		TextView tvContent = findViewById(R.id.tv_content);
		tvContent.setText(R.string.txt_contact_us);
	}
}
