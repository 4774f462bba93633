/*
 * Binds a list of search-result beans to list rows, one row per bean, and passes taps on each
 * row's container to an optional ItemClick listener by position. getView inflates the row layout
 * only when no recycled view is passed in. It keeps the row's text views in a ViewHolder stored as
 * the view's tag, and refills them from the bean at that position on every call. The listener
 * field is read only when a tap happens, so a later setOnItemClick also applies to rows already on
 * screen.
 */
package com.prisarel.patent.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisarel.patent.R;
import com.prisarel.patent.SearchResultActivity;
import com.prisarel.system.bean.SearchResultBean;

import java.util.List;

public class MyAdapter extends BaseAdapter {
	Context con;
	List<SearchResultBean> lists;
	ItemClick onItemClick;

	public void setOnItemClick(ItemClick onItemClick) {
		this.onItemClick = onItemClick;
	}

	public MyAdapter(SearchResultActivity con, List<SearchResultBean> lists) {
		this.con = con;
		this.lists = lists;
	}

	/**
	 * Reads straight from the backing list, so an index outside 0 to getCount()-1 throws just as
	 * List.get does.
	 */
	public SearchResultBean getSearchResultBean(int index) {
		return lists.get(index);
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		TextView law_enforcer_content, status_content, patent_number,
				product_content, law_enforcer_time_content;
		LinearLayout patent_linear1;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = View.inflate(con, R.layout.activity_enforce_the_law_item, null);
			TextView law_enforcer_time_name = convertView.findViewById(R.id.law_enforcer_time_name);
			TextView status_name = convertView.findViewById(R.id.status_name);
			// These fixed labels are set only when a row is first inflated; recycled rows keep
			// them, so only the data views are rebound further down.
			law_enforcer_time_name.setText("\u7533\u8bf7\u65e5\uff1a");
			status_name.setText("\u6cd5\u5f8b\u72b6\u6001\uff1a");
			vh.law_enforcer_content = convertView.findViewById(R.id.law_enforcer_content);
			vh.patent_number = convertView.findViewById(R.id.patent_number1);
			vh.product_content = convertView.findViewById(R.id.product_content);
			vh.law_enforcer_time_content = convertView.findViewById(R.id.law_enforcer_time_content);
			vh.status_content = convertView.findViewById(R.id.status_content);
			vh.patent_linear1 = convertView.findViewById(R.id.patent_linear1);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// Prefixes a one-based row number, so the bean at position 0 is shown with 1 before the
		// label and its number.
		vh.patent_number.setText(position + 1 + "\u4e13\u5229\u53f7\uff1a" + lists.get(position).getAn());
		vh.law_enforcer_content.setText(lists.get(position).getPa());
		vh.product_content.setText(lists.get(position).getTi());
		vh.law_enforcer_time_content.setText(lists.get(position).getAd());
		vh.status_content.setText(lists.get(position).getLastLegalStatus());
		// Each bind sets a new listener in place of the old one, so a recycled row reports the
		// position it now shows, not the one it was first built for.
		vh.patent_linear1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (onItemClick != null) {
					onItemClick.onItemClick(position);
				}
			}
		});
		return convertView;
	}

	public static interface ItemClick {
		void onItemClick(int position);
	}

}
