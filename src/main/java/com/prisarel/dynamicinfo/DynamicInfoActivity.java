/*
 * Shows a paged news list fetched from the server and opens a detail screen for a tapped row.
 * onCreate wires the views and adapter, then requests page 1. loadDatas sends a GET with pageNo
 * and pageSize; on success parseData appends the JSON "result.records" to datas, and showData
 * refreshes the adapter. Scrolling to the last row while idle requests the next page, numbered
 * from how many items are already held. A loading flag keeps requests from overlapping, and a
 * prompt text view takes the list's place on empty results or errors.
 */
package com.prisarel.dynamicinfo;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.welravio.framework.android.view.NormalTitleBar;
import com.welravio.framework.net.ServerUrl;
import com.prisarel.dynamicinfo.mode.DynamicInfoListBean;
import com.prisarel.patent.R;
import com.prisarel.system.util.DateUtils;
import com.prisarel.system.util.Net;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态信息
 * 
 *
 */
public class DynamicInfoActivity extends com.welravio.framework.android.view.Activity {


	
	/**
	 * Backing list for the adapter. Pages are appended and never cleared, so a row position always
	 * indexes the same bean for the click handler.
	 */
	private List<DynamicInfoListBean> datas = new ArrayList<DynamicInfoListBean>();
	
	private NormalTitleBar titleBar;
	private TextView tvPrompt;
	private ListView listView;
	private MyAdapter adapter;
	private String url = ServerUrl.of("http://203.0.113.1:9010/zlt/news/list");
	/**
	 * One-based page number sent as pageNo. It is recomputed from datas.size() before each load
	 * triggered by scrolling.
	 */
	private int currentPage=1;
	/**
	 * Sent as pageSize and also used to judge whether more pages exist: a list size that is not a
	 * multiple of it means the last page came back short.
	 */
	private final int pageSize=6;
	private AsyncHttpResponseHandler responseHandler; // loopj 1.4.4 holds its handler only weakly
	/**
	 * Set before a request is sent and cleared in both callbacks, so reaching the bottom again
	 * while a page is in flight does not request it twice.
	 */
	private boolean loading = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dynamic_info);
		initUi();
		initAdapter();
		loadDatas();
	}
	@Override
	protected void initUi() {
		super.initUi();
		titleBar = findViewById(R.id.title_bar);
		tvPrompt = findViewById(R.id.tv_di_prompt);
		listView = findViewById(R.id.lv_di_listview);
		
		titleBar.setTitleBarListener(this);
	}
	private void initAdapter(){
		adapter = new MyAdapter();
		listView.setAdapter(adapter);
		listView.setDivider(null);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
					// Runs only when the last adapter row is on screen and scrolling has stopped,
					// so one fling past the end gives a single check.
					if (view.getLastVisiblePosition() == view.getCount()-1) {
						// Example with pageSize 6: at 12 items, 12 % 6 == 0, so page 12 / 6 + 1 =
						// 3 is requested; at 14 items, 14 % 6 == 2 and nothing is requested. If
						// the final page was exactly full, the next request returns no records,
						// the size stays the same, and each later scroll to the bottom asks for
						// that same page again.
						if (!loading && datas.size()%pageSize==0) {
							if (Net.isNetworkConnected(DynamicInfoActivity.this)) {
								currentPage = datas.size()/pageSize + 1;
								loadDatas();
							}
						}
					}
				}
				
			}
			
			@Override
			public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
				
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				Intent intent = new Intent(DynamicInfoActivity.this,DynamicInfoDetailActivity.class);
				// The position indexes datas directly because getItem returns null. The detail
				// screen reads this extra back under the key "id".
				intent.putExtra("id", datas.get(position).getId());
				startActivity(intent);
			}

		});
	}
	private void loadDatas(){
		if(Net.isNetworkConnected(this)){
			RequestParams params  = new RequestParams();
			params.put("pageNo", String.valueOf(currentPage));
			params.put("pageSize", String.valueOf(pageSize));
			AsyncHttpClient client = new AsyncHttpClient();
			loading = true;
			client.get(url, params, responseHandler = new AsyncHttpResponseHandler() {
				
				@Override
				public void onSuccess( String strResult) {
					// The flag is cleared before parsing, so the next page can be requested once
					// this response has been handled.
					loading = false;
					parseData(strResult);
					showData();
				}
				
				@Override
				public void onFailure(Throwable error, String Message) {
					loading = false;
					showFailurePrompt("加载数据失败！");
				}
			});
		}else{
			// Without a connection no request is sent and loading stays false.
			showFailurePrompt("网络错误，请检查网络配置！");
		}
	}
	private void parseData(String strResult){
		// Expects a body shaped like {"success":bool,"result":{"records":[...]}}. When success is
		// false nothing is appended, and showData shows the empty prompt only if no earlier page
		// loaded.
		JSONObject earlyStageDocument = JSON.parseObject(strResult);
		boolean success = (boolean) earlyStageDocument.get("success");
		if(success){
			JSONObject resultDocument = (JSONObject) earlyStageDocument.get("result");
			JSONArray  recordsDocument = (JSONArray) resultDocument.get("records");
			// The records array is serialized back to text and bound to DynamicInfoListBean by
			// field name through fastjson.
			List<DynamicInfoListBean> list=  JSONObject.parseArray(recordsDocument.toString(), DynamicInfoListBean.class);
			if(list!=null&&list.size()>0){
				for (int i = 0; i < list.size(); i++) {
					datas.add(list.get(i));
				}
			}
		}
	}
	private void showData(){
		// Empty here means no page has ever returned records. Once items exist, a later empty or
		// unsuccessful page leaves the list as it was.
		if(datas.isEmpty()){
			showFailurePrompt("抱歉，没有检索结果！");
		}else{
			listView.setVisibility(View.VISIBLE);
			tvPrompt.setVisibility(View.GONE);
			
			adapter.notifyDataSetChanged();
		}
	}
	/**
	 * Hides the list even when rows from earlier pages are loaded, so only the message is visible.
	 */
	private void showFailurePrompt(String prompt){
		tvPrompt.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
		tvPrompt.setText(prompt);
	}
	private class MyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public Object getItem(int arg0) {
			// getItem and getItemId return placeholders; callers look up datas by position
			// instead.
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			ViewHolder holder;
			// Rows are recycled. A row is inflated only when the ListView has none to reuse, and
			// its views are cached in a ViewHolder tag so findViewById runs once per row view.
			if(convertView==null){
				convertView=View.inflate(DynamicInfoActivity.this, R.layout.item_dynamic_info, null);
				holder=new ViewHolder();
				
				holder.iv_icon = convertView.findViewById(R.id.iv_di_item_icon);
				holder.tv_title = convertView.findViewById(R.id.tv_di_item_title);
				holder.tv_time_source = convertView.findViewById(R.id.tv_di_item_time_source);
				
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder) convertView.getTag();
			}
			DynamicInfoListBean bean = datas.get(position);
			// createDate is preferred, and createTime is used when it is null or empty. Either
			// value is then formatted by DateUtils to a yyyy-MM-dd day.
			String time = TextUtils.isEmpty(bean.getCreateDate())?bean.getCreateTime():bean.getCreateDate();
			time = DateUtils.format(time, "yyyy-MM-dd");
			String source = TextUtils.isEmpty(bean.getSource())?"":bean.getSource();
			holder.tv_time_source.setText(time+" "+source);
			String title = bean.getTitle();
			// The literal string "null" from the server is treated the same as a missing title.
			if(title==null||title.length()<1||title.equals("null")){
				title = "无标题";
			}
			holder.tv_title.setText(title);
			String imgPath = bean.getImgpath();

			if(!TextUtils.isEmpty(imgPath)){
				holder.iv_icon.setVisibility(View.VISIBLE);
				Glide.with(holder.iv_icon.getContext()).load(ServerUrl.of(imgPath)).apply(new RequestOptions()
						.placeholder(R.drawable.default_image) //加载成功之前占位图
						.error(R.drawable.default_image) //加载错误之后的错误图
						.centerCrop()).into(holder.iv_icon);
			}else{
				holder.iv_icon.setVisibility(View.GONE);
				// Loading into the hidden view still replaces any request Glide has pending for
				// that recycled ImageView, so an earlier row's picture does not appear later.
				Glide.with(holder.iv_icon.getContext()).load(R.drawable.default_image).into(holder.iv_icon);
			}
			return convertView;
		}
		
	}
	
	/**
	 * Declared static so holders keep no reference to the activity.
	 */
	static class ViewHolder {
		ImageView iv_icon;
		TextView tv_title;
		TextView tv_time_source;
	}
	
	/**
	 * 点击事件：返回
	 */
	public void back(View v){finish();};
}
