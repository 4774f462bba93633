/*
 * Builds a focusable popup with a name field and save and cancel buttons, both wired to the
 * caller's single click listener, which receives the clicked button and can read reName and
 * position from this window.
 */
package com.prisarel.system.util;

import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.fragment.app.FragmentActivity;

import com.prisarel.patent.R;

public class CreateUserPopWin extends PopupWindow{
	private View view;
	public EditText reName;
	private Button btnSavePop;
	private Button btnCancelPop;
	@SuppressWarnings("unused")
	private Context mContext;
	public int position;
	@SuppressWarnings("deprecation")
	public CreateUserPopWin(FragmentActivity context, View.OnClickListener itemsOnClick, int position) {
		super();
		this.mContext = context;
		LayoutInflater inflater = LayoutInflater.from(context);
		view = inflater.inflate(R.layout.pop_window_create_user, null);
		reName = view.findViewById(R.id.text_name);
		btnSavePop = view.findViewById(R.id.btn_save_pop);
		btnCancelPop = view.findViewById(R.id.btn_cancel_pop);
		
		// 下面是两个按钮的事件监听器
		btnSavePop.setOnClickListener(itemsOnClick);
		btnCancelPop.setOnClickListener(itemsOnClick);
		// 设置外部可点击
		this.setOutsideTouchable(true);
		// 设置视图
		this.setContentView(view);

		// Stored only for the caller; this class never reads it, so the listener can look it up on
		// the popup it was handed.
		this.position=position;

		/* 设置弹出窗体的宽和高 */	
		Window window = context.getWindow();
		Display d = context.getWindowManager().getDefaultDisplay();
		// The returned attributes are discarded and window is not used afterwards; only the
		// display width below affects sizing.
		window.getAttributes();
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Width is 80 percent of the display width truncated to int, for example 1080 px gives
		// 864; height follows the content.
		this.setWidth((int)(d.getWidth()*0.8));

		//设置控件可获得焦点
		this.setFocusable(true);
	}
}
