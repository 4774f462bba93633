/*
 * Shows a list of location Poi entries as rows whose single text view holds each entry's name.
 * getCount reports the list size, and getView inflates a row layout only when no recycled view is
 * given, caching its text view in a ViewHolder tag so that reused rows skip the lookup.
 */
package com.prisarel.system.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.location.Poi;
import com.prisarel.patent.R;

import java.util.List;

/**
 * 地址信息展示的适配器
 */
public class AddressAdapter extends BaseAdapter {
	Context con;
	private List<Poi> lists;

	public AddressAdapter(Context con, List<Poi> lists) {
		super();
		this.con = con;
		this.lists = lists;
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means there is no row to recycle; otherwise the holder stored earlier
		// by setTag is read back from the view.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(con, R.layout.item_address_layout, null);
			holder.item_address_text = (TextView) convertView
					.findViewById(R.id.item_address_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.item_address_text.setText(lists.get(position).getName());
		return convertView;
	}

	class ViewHolder {
		TextView item_address_text;
	}

}
