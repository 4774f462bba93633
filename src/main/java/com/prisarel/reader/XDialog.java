/*
 * Builder-style wrapper around a Dialog inflated from dialog_normal, with a title, a content text
 * and two text buttons. Each setter returns this so calls can chain before show(). The dialog
 * starts non-cancelable, and neither button dismisses it on its own, so click listeners have to
 * call dismiss().
 */
package com.prisarel.reader;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.prisarel.patent.R;

public class XDialog {
	private Dialog dialog;
	private TextView title;
	private TextView content;
	private TextView okBtn;
	private TextView cancelBtn;

	public XDialog(Context context) {
		dialog = new Dialog(context, R.style.XDialog);
		View view = View.inflate(context, R.layout.dialog_normal, null);
		dialog.setContentView(view);
		title = view.findViewById(R.id.xdialog_title);
		content = view.findViewById(R.id.xdialog_content);
		okBtn = view.findViewById(R.id.xdialog_ok);
		cancelBtn = view.findViewById(R.id.xdialog_cancel);
		dialog.setCancelable(false);
	}

	/**
	 * 设置对话框标题
	 */
	public XDialog setTitleText(String text) {
		// Null text is ignored, leaving whatever text the layout already holds; the view check
		// covers a layout without that id.
		if (title != null && text != null) {
			title.setText(text);
		}
		return this;
	}

	/**
	 * 设置对话框内容
	 */
	public XDialog setContentText(String text) {
		if (content != null && text != null) {
			content.setText(text);
		}
		return this;
	}

	/**
	 * 设置确认按钮
	 */
	public XDialog setOkButtonText(String text) {
		if (okBtn != null && text != null) {
			okBtn.setText(text);
		}
		return this;
	}
	
	/**
	 * 设置确认按钮点击事件
	 */
	public XDialog setOkOnclickListener(View.OnClickListener listener) {
		if (okBtn != null) {
			// Passing null removes an earlier listener.
			okBtn.setOnClickListener(listener);
		}
		return this;
	}
	
	/**
	 * 设置取消按钮
	 */
	public XDialog setCancelButtonText(String text) {
		if (cancelBtn != null && text != null) {
			cancelBtn.setText(text);
		}
		return this;
	}

	/**
	 * 设置取消按钮点击事件
	 */
	public XDialog setCancelOnclickListener(View.OnClickListener listener) {
		if (cancelBtn != null) {
			cancelBtn.setOnClickListener(listener);
		}
		return this;
	}

	/**
	 * Overrides the false set in the constructor; true lets a back press close the dialog.
	 */
	public XDialog setCancelable(boolean flag) {
		dialog.setCancelable(flag);
		return this;
	}

	public void show() {
		dialog.show();
	}
	
	public void dismiss() {
		dialog.dismiss();
	}
}
