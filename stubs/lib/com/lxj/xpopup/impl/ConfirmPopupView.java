// Stand-in for XPopup's ConfirmPopupView (com.lxj.xpopup.impl.ConfirmPopupView): a centred dialog with
// title, content and 取消/确定; 确定 calls the OnConfirmListener, both close it.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.interfaces.OnConfirmListener;

public class ConfirmPopupView extends CenterPopupView {
	private final CharSequence title;
	private final CharSequence content;
	private final OnConfirmListener confirmListener;

	public ConfirmPopupView(Context context, CharSequence title, CharSequence content, OnConfirmListener confirmListener) {
		super(context);
		this.title = title;
		this.content = content;
		this.confirmListener = confirmListener;
	}

	@Override
	protected void onCreate() {
		super.onCreate();
		LinearLayout body = new LinearLayout(getContext());
		body.setOrientation(LinearLayout.VERTICAL);
		if (!TextUtils.isEmpty(title)) {
			TextView tvTitle = newTextView(title, 18, Color.BLACK);
			tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
			body.addView(tvTitle);
		}
		if (!TextUtils.isEmpty(content)) {
			body.addView(newTextView(content, 15, Color.DKGRAY));
		}
		View input = createInputView();
		if (input != null) {
			body.addView(input);
		}
		LinearLayout buttons = new LinearLayout(getContext());
		buttons.setGravity(Gravity.END);
		TextView cancel = newTextView("取消", 15, Color.GRAY);
		// Cancel only closes the dialog here, while the library's confirm popup also calls an
		// OnCancelListener when one is given.
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		TextView confirm = newTextView("确定", 15, 0xFF1565C0);
		confirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onConfirmClick();
				dismiss();
			}
		});
		buttons.addView(cancel);
		buttons.addView(confirm);
		body.addView(buttons);
		popupContentView.addView(body);
	}

	/** An extra view between content and buttons; none here. */
	protected View createInputView() {
		return null;
	}

	protected void onConfirmClick() {
		if (confirmListener != null) {
			confirmListener.onConfirm();
		}
	}
}
