/*
 * Shows a centred, themed progress dialog with one message line, and dismisses itself as soon as
 * its window loses focus. The message is set at construction only if the layout contains the text
 * view; setMessage changes it later.
 */
package com.prisarel.reader;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.TextView;

import com.prisarel.patent.R;

/**
 * 自定义进度条对话框
 *
 */
public class XProgressDialog extends Dialog {
	private TextView tvMsg;
	
	public XProgressDialog(Context context, String message) {
		this(context, R.style.XProgressDialog, message);
	}

	public XProgressDialog(Context context, int theme, String message) {
		super(context, theme);
		setContentView(R.layout.dialog_progress);
		Window window = getWindow();
		window.getAttributes().gravity = Gravity.CENTER;
		tvMsg = findViewById(R.id.id_tv_loadingmsg);
		if (tvMsg != null) {
			tvMsg.setText(message);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (!hasFocus) {
			dismiss();
		}
	}

	public void setMessage(String message) {
		tvMsg.setText(message);
	}

}
