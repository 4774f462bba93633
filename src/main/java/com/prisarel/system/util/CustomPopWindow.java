/*
 * Shows a full-width menu popup whose five items report to the caller's click listener and whose
 * cancel item only dismisses it. The constructor inflates the layout, then initView wires the
 * items and initPopWindow configures the window and dims the host activity to half opacity.
 * context and itemClick are assigned before both init calls because each one reads them.
 */
package com.prisarel.system.util;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.prisarel.patent.R;

public class CustomPopWindow extends PopupWindow{
	private static final String TAG = "CustomPopWindow";
	private Activity context;
	private View view;//弹出窗口的视图
	private View.OnClickListener itemClick;
	
	public CustomPopWindow(Activity context,View.OnClickListener itemClick){
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.pop_window_custom, null);
		this.context = context;
		this.itemClick = itemClick;
		initView();
		initPopWindow();
	}
	private void initPopWindow(){
		this.setContentView(view);// 设置View
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);// 设置弹出窗口的宽
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);// 设置弹出窗口的高
		this.setFocusable(true);// 设置弹出窗口可获得焦点
		this.setOutsideTouchable(true);// 设置外部触摸消失
		this.setAnimationStyle(R.style.mypopwindow_anim_style);//设置动画
		// A fully transparent background drawable, so only the inflated layout's own appearance
		// shows.
		this.setBackgroundDrawable(new ColorDrawable(0x00FFFFFF));
		// Nothing in this class sets the activity's alpha back to 1, including on cancel, so a
		// caller that wants the dimming to end must do it when the popup is dismissed.
		backgroundAlpha(context,0.5f);
	}
	/**
	 * 设置窗口背景透明度
	 * @param activity
	 * @param bgAlpha
	 */
   public void backgroundAlpha(Activity activity, float bgAlpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        // The alpha change applies only once the modified attributes are written back with
        // setAttributes below.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND); 
        activity.getWindow().setAttributes(lp);
    }
	
	private void initView(){
		
		TextView item_one = view.findViewById(R.id.item_one);
		TextView item_two = view.findViewById(R.id.item_two);
		TextView item_three = view.findViewById(R.id.item_three);
		TextView item_four = view.findViewById(R.id.item_four);
		TextView item_cancel = view.findViewById(R.id.item_cancel);
		TextView item_five = view.findViewById(R.id.item_five);
		item_one.setOnClickListener(itemClick);
		item_two.setOnClickListener(itemClick);
		item_three.setOnClickListener(itemClick);
		item_four.setOnClickListener(itemClick);
		item_five.setOnClickListener(itemClick);
		// Cancel bypasses itemClick, so the caller's listener is never told about it.
		item_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	
}
