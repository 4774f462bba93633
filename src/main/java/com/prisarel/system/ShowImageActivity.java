package com.prisarel.system;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.welravio.framework.android.view.Activity;
import com.welravio.framework.android.view.NormalTitleBar;
import com.welravio.framework.base.UiUtils;
import com.welravio.framework.net.ServerUrl;
import com.prisarel.patent.R;

/**
 * Shows one picture of a list (extra "path": local path, content URI or web address) titled
 * "num/total". With the extra "isDelete" true it offers to remove the picture, and then returns
 * RESULT_OK with "isDelete" true.
 */
public class ShowImageActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_image);

		Intent intent = getIntent();
		String path = intent.getStringExtra("path");
		NormalTitleBar titleBar = findViewById(R.id.title_bar);
		titleBar.setTitleBarListener(this);
		titleBar.setTitle(intent.getStringExtra("num") + "/" + intent.getStringExtra("total"));
		if (intent.getBooleanExtra("isDelete", false)) {
			titleBar.displayRightBtn(1, null, new String[] { "删除" });
		}

		ImageView ivImage = findViewById(R.id.iv_image);
		if (path != null && path.startsWith("http")) {
			path = ServerUrl.of(path);
		}
		Glide.with(this).load(path).into(ivImage);
	}

	@Override
	public void onBtnOneClick() {
		UiUtils.getConfirmDialog(this, "确定要删除这张图片吗？", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent data = new Intent();
				data.putExtra("isDelete", true);
				setResult(RESULT_OK, data);
				finish();
			}
		}, null).show();
	}
}
