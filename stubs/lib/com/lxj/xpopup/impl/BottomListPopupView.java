// Stand-in for XPopup's BottomListPopupView (com.lxj.xpopup.impl.BottomListPopupView): a titled list at
// the bottom of the screen; the checked item (checkedPosition, -1 for none) is highlighted; tapping an
// item reports it to the OnSelectListener and closes.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.OnSelectListener;

public class BottomListPopupView extends BasePopupView {
	private final CharSequence title;
	private final String[] data;
	private final int[] iconIds;
	private final OnSelectListener selectListener;
	private int checkedPosition;

	public BottomListPopupView(Context context, CharSequence title, String[] data, int[] iconIds, int checkedPosition, OnSelectListener selectListener) {
		super(context);
		this.title = title;
		this.data = data;
		this.iconIds = iconIds;
		this.checkedPosition = checkedPosition;
		this.selectListener = selectListener;
	}

	@Override
	protected void layoutPopupContent(LayoutParams lp) {
		super.layoutPopupContent(lp);
		lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		lp.gravity = Gravity.BOTTOM;
	}

	@Override
	protected void onCreate() {
		super.onCreate();
		LinearLayout list = new LinearLayout(getContext());
		list.setOrientation(LinearLayout.VERTICAL);
		if (!TextUtils.isEmpty(title)) {
			TextView tvTitle = newTextView(title, 16, Color.BLACK);
			tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
			tvTitle.setGravity(Gravity.CENTER);
			list.addView(tvTitle);
		}
		for (int i = 0; i < data.length; i++) {
			final int position = i;
			TextView item = newTextView(data[i], 15, i == checkedPosition ? 0xFF1565C0 : Color.BLACK);
			item.setGravity(Gravity.CENTER);
			item.setSelected(i == checkedPosition);
			if (iconIds != null && i < iconIds.length) {
				item.setCompoundDrawablesWithIntrinsicBounds(iconIds[i], 0, 0, 0);
			}
			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (selectListener != null) {
						selectListener.onSelect(position, data[position]);
					}
					if (checkedPosition != -1) {
						checkedPosition = position;
					}
					dismiss();
				}
			});
			list.addView(item);
		}
		popupContentView.addView(list);
	}
}
