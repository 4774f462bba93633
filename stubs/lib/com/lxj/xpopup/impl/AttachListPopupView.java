// Stand-in for XPopup's AttachListPopupView (com.lxj.xpopup.impl.AttachListPopupView): a list of texts
// (with optional icons) under atView; tapping one reports it to the OnSelectListener and closes.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lxj.xpopup.core.AttachPopupView;
import com.lxj.xpopup.interfaces.OnSelectListener;

public class AttachListPopupView extends AttachPopupView {
	private final String[] data;
	private final int[] iconIds;
	private final OnSelectListener selectListener;

	public AttachListPopupView(Context context, String[] data, int[] iconIds, OnSelectListener selectListener) {
		super(context);
		this.data = data;
		this.iconIds = iconIds;
		this.selectListener = selectListener;
	}

	@Override
	protected void onCreate() {
		super.onCreate();
		LinearLayout list = new LinearLayout(getContext());
		list.setOrientation(LinearLayout.VERTICAL);
		for (int i = 0; i < data.length; i++) {
			final int position = i;
			TextView item = newTextView(data[i], 15, Color.BLACK);
			if (iconIds != null && i < iconIds.length) {
				item.setCompoundDrawablesWithIntrinsicBounds(iconIds[i], 0, 0, 0);
			}
			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (selectListener != null) {
						selectListener.onSelect(position, data[position]);
					}
					dismiss();
				}
			});
			list.addView(item);
		}
		popupContentView.addView(list);
	}
}
