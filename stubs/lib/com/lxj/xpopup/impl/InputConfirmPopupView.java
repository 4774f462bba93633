// Stand-in for XPopup's InputConfirmPopupView (com.lxj.xpopup.impl.InputConfirmPopupView): a confirm
// dialog with a text field; 确定 passes the trimmed text to the OnInputConfirmListener.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.lxj.xpopup.interfaces.OnInputConfirmListener;

public class InputConfirmPopupView extends ConfirmPopupView {
	private final OnInputConfirmListener inputConfirmListener;
	private EditText etInput;

	public InputConfirmPopupView(Context context, CharSequence title, CharSequence content, OnInputConfirmListener inputConfirmListener) {
		super(context, title, content, null);
		this.inputConfirmListener = inputConfirmListener;
	}

	@Override
	protected View createInputView() {
		etInput = new EditText(getContext());
		etInput.setSingleLine(true);
		return etInput;
	}

	@Override
	protected void onConfirmClick() {
		if (inputConfirmListener != null) {
			inputConfirmListener.onConfirm(etInput.getText().toString().trim());
		}
	}
}
