/*
 * Shows a static introduction screen whose HTML text is rendered through Html.fromHtml, so the br
 * tags become line breaks and the font tag colours the product name.
 */
package com.prisarel.system;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.welravio.framework.android.view.Activity;
import com.welravio.framework.android.view.NormalTitleBar;
import com.prisarel.patent.R;

public class MySynopsisActivity extends Activity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_synopsis);
		initUi();
	}
	
	@Override
	protected void initUi() {
		super.initUi();
		
		NormalTitleBar titleBar=findViewById(R.id.title_bar);
		TextView tvSynopsis=findViewById(R.id.tv_synopsis);
		
		// Registers this activity as the title bar's listener, as the machine code screen in this
		// package also does.
		titleBar.setTitleBarListener(this);
		tvSynopsis.setText(Html.fromHtml("示例企业成立于2010年，是中国专利文献法定唯一出版单位、国家知识产权局对外专利信息服务统一出口单位——示例出版机构的全资子公司，一直专注于知识产权服务领域，为国内外政府机构、企事业单位和科研机构提供全面专业的知识产权解决方案，广受好评。<br/><br/><font color='blue' face='arial'>专利通</font>是根据知识产权局专利执法人员的需求定制而成的,能随时随地、快速查询专利信息,提高执法人员的办案效率。<br/>"));
	}
}
