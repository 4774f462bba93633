/*
 * Reads a search keyword and opens the law exposure list filtered by it, but only when a VIP flag
 * stored in shared preferences is true; otherwise it shows a toast.
 */
package com.prisarel.system;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.prisarel.home.HomeActivity;
import com.prisarel.patent.R;

public class LawExposureSearchActivity extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_law_exposure_search);
	}
	
	/** 查询 */
	public void query(View v){
		// 获取关键字
		EditText et_query = findViewById(R.id.et_lsl_query);
		String keyword = et_query.getText().toString().trim();
		// An empty keyword after trimming only shows a toast and opens nothing.
		if(keyword == null || keyword.length() <= 0){
			Toast.makeText(this, "请输入查询关键字", Toast.LENGTH_LONG).show();
		} else {
			// 只有VIP用户可以查询
			SharedPreferences sp = getSharedPreferences("actconfig", MODE_PRIVATE);
			// A missing flag counts as not VIP.
			boolean isVIP = sp.getBoolean("isVIP", false);
			if(isVIP){
				// 跳转到列表页面
				Intent intent = new Intent(this, LawExposureListActivity.class);
				// The list screen reads this extra in getIntentParams.
				intent.putExtra("keyword", keyword);
				startActivity(intent);
			}else{
				Toast.makeText(this, "对不起，只有VIP用户才能使用该服务！", Toast.LENGTH_LONG).show();
			}
		}
	}
	
	/** 返回 */
	public void back(View v){
		finish();
	}
	
	/** 跳转到主页 */
	public void home(View v){
		startActivity(new Intent(this, HomeActivity.class));
		finish();
	}
}
