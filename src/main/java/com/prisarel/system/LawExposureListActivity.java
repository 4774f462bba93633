/*
 * Shows a paged list of law-enforcement exposure records fetched by HTTP POST, with three dropdown
 * filters (all/my shares, area, sort order) that narrow or reorder the list. onCreate starts
 * location updates, binds views and adapters, then loads page 0. Each load sends paging, filter
 * and sort parameters; the response text is scanned with indexOf to rebuild the area options and
 * append rows to datas, which both adapters then redraw. Picking a dropdown option or returning to
 * the screen clears datas, resets currentPage to 0 and reloads. Scrolling to the bottom requests
 * the next page.
 */
package com.prisarel.system;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.prisarel.home.HomeActivity;
import com.welravio.framework.net.ServerUrl;
import com.prisarel.patent.LawExposureActivity;
import com.prisarel.patent.R;
import com.prisarel.system.bean.LawExposureListBean;
import com.prisarel.system.bean.LawExposureZiBean;
import com.prisarel.system.util.Net;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class LawExposureListActivity extends Activity{
	protected static final String TAG = "LawExposureListActivity";
	/**
	 * Rows accumulate here across pages because parseData appends; every fresh first-page load
	 * clears it first.
	 */
	private List<LawExposureListBean> datas = new ArrayList<LawExposureListBean>();
	/**
	 * Backing list of the single shared dropdown; on each open it is refilled from one of the
	 * three option lists below.
	 */
	private List<LawExposureZiBean> zi_datas = new ArrayList<LawExposureZiBean>(); // 下拉头数据
	private List<LawExposureZiBean> zi_datas_all = new ArrayList<LawExposureZiBean>(); // 全部分享数据
	/**
	 * Rebuilt on every successful response, so the area options reflect the latest server reply.
	 */
	private List<LawExposureZiBean> zi_datas_area = new ArrayList<LawExposureZiBean>(); // 区域数据
	private List<LawExposureZiBean> zi_datas_sort = new ArrayList<LawExposureZiBean>(); // 排序数据
	private String url = ServerUrl.of("http://api.lawexposure.example:8080/pss-mp/paeeos");
	/**
	 * Multiplied by pageSize to get the row range sent to the server.
	 */
	private int currentPage = 0; // 当前页数
	private final int pageSize = 10; // 每页条数
	private ProgressBar pb_loading;
	private TextView tv_prompt;
	private ListView listView;
	private ListView zi_listView;
	private MyAdapter adapter;
	private TextView tv_all;
	private TextView tv_area;
	private TextView tv_sort;
	private MyZiAdapter zi_adapter;
	/**
	 * Empty means every share; set to the device id when the user picks the "my shares" option.
	 */
	private String did = "";
	private String locality = "";
	private String keyword = "";
	private String strSortMethod = ""; // 排序 1、rdate desc/asc； 2、likecount desc/asc;
									// 3、distance desc/asc;
	private String lat = "";
	private String lon = "";
	/**
	 * Id of the header whose dropdown is open. It starts at 0 and is set to -1 when the dropdown
	 * closes, so no header id matches then.
	 */
	private int currentId;
	private AsyncHttpResponseHandler responseHandler; // loopj 1.4.4 holds its handler only weakly
	private LocationClient locationClient; // 定位：距离排序用
	private boolean loading = false; // 是否正在加载
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_law_exposure_list);
		
		getIntentParams();
		// Location updates start before the first load, but the fix arrives asynchronously, so an
		// early distance request may still send empty lat/lon.
		locationClient = new LocationClient(this); // 定位：距离排序用
		locationClient.registerLocationListener(new BDAbstractLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation bdLocation) {
				lat = bdLocation.getLatitude() + "";
				lon = bdLocation.getLongitude() + "";
			}
		});
		locationClient.start();
		// Order matters: views must be found before the adapters attach to them, and zi_adapter
		// must exist before loadDatas, because showData notifies it.
		init();
		initAdapter();
		initZiAdapter();
		loadDatas();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Returning from another screen, such as detail or edit, discards cached rows and reloads
		// from page 0, so changes made there show up.
		currentPage = 0;
		datas.clear();
		adapter.notifyDataSetChanged();
		loadDatas();
	}
	
	@Override
	protected void onDestroy() {
		if (locationClient != null) {
			locationClient.stop();
		}
		super.onDestroy();
	}
	
	/**
	 * 1、接收查询关键字参数
	 */
	private void getIntentParams(){
		Intent intent = this.getIntent();
		this.keyword = intent.getStringExtra("keyword");
	}
	
	/**
	 * 2、初始化控件
	 */
	private void init(){
		pb_loading =findViewById(R.id.progress_bar);
		tv_prompt = findViewById(R.id.tv_lawexposure_prompt);
		listView = findViewById(R.id.lv_lll_listview);
		zi_listView = findViewById(R.id.lv_lll_zi_listview);
		tv_all = findViewById(R.id.tv_lll_all);
		tv_area = findViewById(R.id.tv_lll_area);
		tv_sort = findViewById(R.id.tv_lll_sort);
	}
	
	/**
	 * 3、初始化适配器
	 */
	private void initAdapter(){
		adapter = new MyAdapter();
		listView.setAdapter(adapter);
		listView.setDivider(null);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Fires only once scrolling stops with the last row visible.
				if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& view.getLastVisiblePosition() == view.getCount() - 1){ // 滑动到最底部
					// A full last page suggests more rows. For example, 10 rows gives 10 % 10 ==
					// 0, so page 1 (rows 10..20) is requested; 7 rows gives 7, so no further load.
					// The loading flag blocks a second request while one is in flight.
					if(!loading && datas.size() % pageSize == 0 && Net.isNetworkConnected(LawExposureListActivity.this)){
						currentPage ++;
						// 加载数据
						loadDatas();
					}
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
			}
		});
		
		// 条目点击事件
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 条目点击,跳转到详情页面
				Intent intent = new Intent(LawExposureListActivity.this,LawExposureDetailActivity.class);
				// Positions map straight onto datas because the list has no header rows.
				intent.putExtra("ruuid", datas.get(position).getUuid());
				intent.putExtra("did", datas.get(position).getImei());
				startActivity(intent);
			}
		});
	}
	
	/**
	 * 4、加载数据
	 * */
	private void loadDatas() {
		// Without a network, loading stays false and only the prompt is shown.
		if (Net.isNetworkConnected(this)) {
			pb_loading.setVisibility(View.VISIBLE);
			loading = true;
			
			// For example, page 2 gives startIndex 20 and endIndex 30.
			int startIndex = currentPage * pageSize;
			int endIndex = startIndex + pageSize;
			// 参数
			RequestParams params = new RequestParams();
			params.put("startIndex", startIndex + "");
			params.put("endIndex", endIndex + "");
			params.put("did", did);
			params.put("locality", locality);
			params.put("keyword", keyword);
			params.put("strSortMethod", strSortMethod);
			// Coordinates go out only when the sort string names distance.
			if(strSortMethod.contains("distance")){
				params.put("lat",lat);
				params.put("lon",lon);
			}
			// 采用AsyncHttpClient请求网络
			AsyncHttpClient client = new AsyncHttpClient();
			// Both callbacks hide the progress bar and clear loading before handling the result,
			// so the next scroll can page again.
			client.post(url, params, responseHandler = new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(String returnData) {
					pb_loading.setVisibility(View.INVISIBLE);
					loading = false;
					// 数据请求成功
					parseData(returnData);
					showData();
					
				}

				@Override
				public void onFailure(Throwable error, String errorMsg) {
					pb_loading.setVisibility(View.INVISIBLE);
					loading = false;
					// 数据请求失败
					showFailurePrompt("加载数据失败！");
				}
			});
		} else {
			// 没有网络
			showFailurePrompt("网络错误，请检查网络配置！");
		}
	}
	
	/**
	 * 5、解析网络数据
	 * */
	private void parseData(String xml) {
		// The reply is scanned as text with indexOf rather than parsed as XML; searchIndex carries
		// the scan position from the area pass into the row pass.
		int searchIndex = 0;
		
		// 重新获取区域信息
		zi_datas_area.clear();
		int displayAreaIndex = xml.indexOf("<Locality",searchIndex);
		LawExposureZiBean zi_bean_area_new = new LawExposureZiBean();
		zi_bean_area_new.setName("全部区域");
		zi_datas_area.add(zi_bean_area_new);
		while (displayAreaIndex != -1) {
			LawExposureZiBean zi_bean_area = new LawExposureZiBean();
			String temp_name_area = findValue("name",xml,displayAreaIndex);
			zi_bean_area.setName(temp_name_area);
			zi_datas_area.add(zi_bean_area);
			// Moving 10 characters past the current tag start makes the next indexOf find the
			// following tag instead of the same one.
			searchIndex = displayAreaIndex + 10;
			displayAreaIndex = xml.indexOf("<Locality",searchIndex);
		}
		
		// 查找<Data>
		int dataIndex = xml.indexOf("<Data",searchIndex);
		while (dataIndex != -1) {
			LawExposureListBean bean = new LawExposureListBean();
			// ID
			String id = findValue("ruuid",xml,dataIndex);
			bean.setUuid(id);
			// 图片路径
			String picPath = findValue("spicpath",xml,dataIndex);
			bean.setPicPath(picPath);
			// 专利申请号
			String an = findValue("an",xml,dataIndex);
			bean.setAn(an);
			// 执法描述
			String description = findValue("description",xml,dataIndex);
			bean.setDesc(description);
			// 执法日期
			String date = findValue("date",xml,dataIndex);
			bean.setTime(date);
			// 执法地址
			String addr = findValue("addr",xml,dataIndex);
			bean.setAddr(addr);
			// 执法部门
			String unit = findValue("unit",xml,dataIndex);
			bean.setUnit(unit);
			// 执法人员
			String enforcer = findValue("enforcer",xml,dataIndex);
			bean.setEnforcer(enforcer);
			// 点赞
			String like = findValue("like",xml,dataIndex);
			bean.setLike(like);
			// 设备号did
			String did = findValue("did",xml,dataIndex);
			bean.setImei(did);
			// 产品名称
			String productName = findValue("productname",xml,dataIndex);
			bean.setProductname(productName);
			
			// 地区类型
			String localeType = findValue("localetype",xml,dataIndex);
			bean.setLocaletype(localeType);

			// 遍历
			searchIndex = dataIndex + 10;
			dataIndex = xml.indexOf("<Data",searchIndex);
			
			// 添加
			datas.add(bean);
		}
	}
	
	/**
	 * 取 key 之后引号内的属性值，空值返回 "null"
	 * */
	private String findValue(String key,String xml,int searchIndex){
		// Takes the text between the two characters after the key and the next quote. For example,
		// with ruuid="abc" starting at index 100: start = 100 + 5 + 2 = 107, end is the quote at
		// 110, result "abc".
		int key_index = xml.indexOf(key,searchIndex);
		if(key_index == -1){
			// Every failure returns the literal string "null", which the adapters compare against.
			return "null";
		}
		int index_start = key_index + key.length() + 2;
		if(index_start > xml.length()){
			return "null";
		}
		int index_end = xml.indexOf("\"",index_start);
		if(index_end == -1){
			return "null";
		}
		String resultValue = xml.substring(index_start, index_end);
		// An empty value is also mapped to "null".
		if(resultValue == null || resultValue.length() < 1){
			resultValue = "null";
		}
		return resultValue;
	}
	
	/**
	 * 6、显示数据
	 * */
	private void showData() {
		// Only an empty overall list shows the no-results prompt; an empty later page leaves
		// earlier rows visible.
		if(datas.isEmpty()){
			// 没有数据
			showFailurePrompt("抱歉，没有检索结果！");
		} else {
			listView.setVisibility(View.VISIBLE);
			tv_prompt.setVisibility(View.GONE);
			adapter.notifyDataSetChanged();
			zi_adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 7、显示错误提示信息
	 * */
	private void showFailurePrompt(String prompt) {
		// 显示提示信息
		tv_prompt.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
		tv_prompt.setText(prompt);
	}
	
	/**
	 * 点击事件
	 */
	public void onClick(View v) {
		// Tapping the open header again closes its dropdown.
		if(v.getId() == currentId){
			currentId = -1;
			zi_listView.setVisibility(View.GONE);
			return;
		}
		zi_listView.setVisibility(View.VISIBLE);
		// 获取屏幕宽度
        DisplayMetrics dm2 = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm2);
        int screenWidth = dm2.widthPixels;		// 宽度
        // The dropdown is one third of the screen wide. On a 1080 px screen it is 360 px wide,
        // with a left margin of 0, 360 or 720, so it sits under the tapped header.
        int kuan = screenWidth / 3;
		switch (v.getId()) {
		case R.id.ll_lll_all:
			currentId = R.id.ll_lll_all;
			RelativeLayout.LayoutParams layoutParams_all = new RelativeLayout.LayoutParams(kuan, RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParams_all.setMargins(0, 0, 0, 0);
			zi_listView.setLayoutParams(layoutParams_all);
			// Options are copied into the shared list so one adapter can serve all three headers.
			zi_datas.clear();
			for (LawExposureZiBean bean : zi_datas_all) {
				zi_datas.add(bean);
			}
			zi_adapter.notifyDataSetChanged();
			break;
		case R.id.ll_lll_area:
			currentId = R.id.ll_lll_area;
			RelativeLayout.LayoutParams layoutParams_area = new RelativeLayout.LayoutParams(kuan, RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParams_area.setMargins(kuan, 0, 0, 0);
			zi_listView.setLayoutParams(layoutParams_area);
			zi_datas.clear();
			for (LawExposureZiBean bean : zi_datas_area) {
				zi_datas.add(bean);
			}
			zi_adapter.notifyDataSetChanged();
			break;
		case R.id.ll_lll_sort:
			currentId = R.id.ll_lll_sort;
			RelativeLayout.LayoutParams layoutParams_sort = new RelativeLayout.LayoutParams(kuan, RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParams_sort.setMargins(kuan * 2, 0, 0, 0);
			zi_listView.setLayoutParams(layoutParams_sort);
			zi_datas.clear();
			for (LawExposureZiBean bean : zi_datas_sort) {
				zi_datas.add(bean);
			}
			zi_adapter.notifyDataSetChanged();
			break;
		}
	}
	
	/**
	 * 8、初始化下拉列表适配器
	 */
	private void initZiAdapter(){
		zi_adapter = new MyZiAdapter();
		zi_listView.setAdapter(zi_adapter);
		zi_listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// What the tap means depends on which header opened the dropdown.
				LawExposureZiBean bean = zi_datas.get(position);
				String name = bean.getName();
				if(currentId == R.id.ll_lll_all){
					if(name.equals("我的分享")){
						// Without a device id the dropdown just closes; the filter and the list
						// stay unchanged and nothing reloads.
						String imei = getIMEI();
						if(imei == null || imei.length() == 0){
							zi_listView.setVisibility(View.GONE);
							currentId = -1;
							return;
						}
						did = imei + "";
						tv_all.setText(name);
						tv_all.setTextColor(getResources().getColor(R.color.title_bg));
					} else {
						did = "";
						tv_all.setText("全部");
						tv_all.setTextColor(getResources().getColor(R.color.color_6));
					}
				} else if(currentId == R.id.ll_lll_area){
					if(name.equals("全部区域")){
						locality = "";
						tv_area.setText("区域");
						tv_area.setTextColor(getResources().getColor(R.color.color_6));
					} else {
						locality = name;
						tv_area.setText(name);
						tv_area.setTextColor(getResources().getColor(R.color.title_bg));
					}
				} else if(currentId == R.id.ll_lll_sort){
					tv_sort.setText("排序 - " + name);
					tv_sort.setTextColor(getResources().getColor(R.color.title_bg));
					String sort = bean.getSort();
					if(name.equals("时间")){
						// For example, picking time while its option holds "desc" sends "rdate
						// desc".
						strSortMethod = "rdate " + sort;
					} else if(name.equals("点赞")){
						strSortMethod = "likecount " + sort;
					} else {
						// Any name other than time or likes falls through to distance.
						strSortMethod = "distance " + sort;
					}
					// The option's direction is flipped after use, so picking the same option
					// again reverses the order; the icon then shows the next direction.
					if(sort != null && sort.equals("desc")){
						bean.setSort("asc");
					} else if(sort != null && sort.equals("asc")){
						bean.setSort("desc");
					}
				}
				/** 重新加载数据 */
				currentPage = 0;
				datas.clear();
				adapter.notifyDataSetChanged();
				loadDatas();
				
				zi_listView.setVisibility(View.GONE);
				currentId = -1;
			}
		});
		// Fills the fixed options; it is called once from onCreate, and a second call would
		// duplicate them.
		initZiListDatas();
	}
	
	/**
	 * 9、初始化下拉列表选项数据
	 */
	private void initZiListDatas(){
		// The "all" options carry no sort value, so they get the expand arrow icon.
		LawExposureZiBean zi_bean_all_1 = new LawExposureZiBean();
		zi_bean_all_1.setName("全部分享");
		zi_datas_all.add(zi_bean_all_1);
		
		LawExposureZiBean zi_bean_all_2 = new LawExposureZiBean();
		zi_bean_all_2.setName("我的分享");
		zi_datas_all.add(zi_bean_all_2);
		
		LawExposureZiBean zi_bean_sort_1 = new LawExposureZiBean();
		zi_bean_sort_1.setName("时间");
		zi_bean_sort_1.setSort("desc");
		zi_datas_sort.add(zi_bean_sort_1);
		
		LawExposureZiBean zi_bean_sort_2 = new LawExposureZiBean();
		zi_bean_sort_2.setName("点赞");
		zi_bean_sort_2.setSort("desc");
		zi_datas_sort.add(zi_bean_sort_2);
		
		LawExposureZiBean zi_bean_sort_3 = new LawExposureZiBean();
		zi_bean_sort_3.setName("距离");
		// Distance starts ascending while time and likes start descending.
		zi_bean_sort_3.setSort("asc");
		zi_datas_sort.add(zi_bean_sort_3);
	}
	
	/**
	 * 10、下拉列表适配器
	 */
	private class MyZiAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return zi_datas.size();
		}

		@Override
		public Object getItem(int position) {
			// The click handler reads zi_datas directly, so getItem and getItemId are not used for
			// lookups.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// 1、加载布局
			ZiViewHolder viewHolder = null;
			// Inflates a row only when no recycled view is available and caches its child views in
			// the tag.
			if(convertView == null){
				convertView = View.inflate(LawExposureListActivity.this,R.layout.item_law_exposure_zi, null);
				viewHolder = new ZiViewHolder();
				viewHolder.tv_name = convertView.findViewById(R.id.iv_lawexposure_zi_item_name);
				viewHolder.iv_icon = convertView.findViewById(R.id.iv_lawexposure_zi_item_icon);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ZiViewHolder) convertView.getTag();
			}
			// 2、设置数据
			LawExposureZiBean bean = zi_datas.get(position);
			String name = bean.getName();
			
			viewHolder.tv_name.setText(name); 	// 名称
			
			// A row is highlighted when its name equals the trimmed text of the header that opened
			// the dropdown; sort rows compare with the "排序 - " prefix added.
			if(currentId == R.id.ll_lll_all){
				if(name.equals(tv_all.getText().toString().trim())){
					convertView.setBackgroundColor(getResources().getColor(R.color.title_bg));
				} else {
					convertView.setBackgroundDrawable(null);
				}
			} else if(currentId == R.id.ll_lll_area){
				if(name.equals(tv_area.getText().toString().trim())){
					convertView.setBackgroundColor(getResources().getColor(R.color.title_bg));
				} else {
					convertView.setBackgroundDrawable(null);
				}
			} else if(currentId == R.id.ll_lll_sort){
				if(("排序 - " + name).equals(tv_sort.getText().toString().trim())){
					convertView.setBackgroundColor(getResources().getColor(R.color.title_bg));
				} else {
					convertView.setBackgroundDrawable(null);
				}
			}
			
			String sort = bean.getSort();
			// Options without a sort value get the expand arrow; sort options show their current
			// direction.
			if(sort == null || sort.length() <= 0){	// 区域
				viewHolder.iv_icon.setImageResource(R.drawable.expand_right);
			} else {
				if(sort.equals("desc")){	// desc
					viewHolder.iv_icon.setImageResource(R.drawable.desc_icon);
				} else if(sort.equals("asc")){	// asc
					viewHolder.iv_icon.setImageResource(R.drawable.asc_icon);
				}
			}
			return convertView;
		}
	}
	static class ZiViewHolder{
		TextView tv_name;
		ImageView iv_icon;
	}
	
	/**
	 * 11、自定义适配器
	 * */
	private class MyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// 1、加载布局
			ViewHolder viewHolder = null;
			if(convertView == null){
				convertView = View.inflate(LawExposureListActivity.this,R.layout.item_law_exposure, null);
				viewHolder = new ViewHolder();
				viewHolder.iv_icon = convertView.findViewById(R.id.iv_lawexposure_item_icon);
				viewHolder.tv_productname = convertView.findViewById(R.id.iv_lawexposure_item_productname);
				viewHolder.tv_desc = convertView.findViewById(R.id.iv_lawexposure_item_desc);
				viewHolder.tv_time = convertView.findViewById(R.id.iv_lawexposure_item_time);
				viewHolder.tv_addr = convertView.findViewById(R.id.iv_lawexposure_item_addr);
				viewHolder.tv_like = convertView.findViewById(R.id.iv_lawexposure_item_like);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// 2、设置数据
			LawExposureListBean bean = datas.get(position);
			// 产品名称
			String productName = bean.getProductname();
			// Falls back to a placeholder title for a missing or "null" product name.
			if(productName == null || productName.length() < 1 || productName.equals("null")){
				productName = "无标题";
			}
			viewHolder.tv_productname.setText(productName); 
			// 描述
			String desc = "";
			String an = bean.getAn();
			String description = bean.getDesc();
			// The application number line comes first, and the description follows it on the next
			// line.
			if(an != null && an.length() > 0){
				desc = desc + "专利申请号：" + an + "。\n";
			}
			if(description != null && description.length() > 0){
				desc = desc + "执法描述：" + description;
			}
			viewHolder.tv_desc.setText(desc);
			
			// 时间
			viewHolder.tv_time.setText(bean.getTime());
			// 地址、单位、执法人员
			desc = "执法地址：" + bean.getAddr();
			String unit = bean.getUnit();
			String enforcer = bean.getEnforcer();
			// Unit and enforcer are appended only when they hold real values, not the "null"
			// string.
			if(unit != null && !unit.equals("null") && unit.length() > 0){
				desc = desc + "\n执法单位：" + unit;
			}
			if(enforcer != null && !enforcer.equals("null") && enforcer.length() > 0){
				desc = desc + " ; 执法人员：" + enforcer;
			}
			viewHolder.tv_addr.setText(desc);
			// 点赞
			viewHolder.tv_like.setText(bean.getLike() + "赞");
			
			// 分享图片 image
			String picPath = bean.getPicPath();
			// The default icon is used when there is no picture path; otherwise Glide loads the
			// path through ServerUrl with the same icon as placeholder and error image.
			if(picPath == null || picPath.equals("null") || picPath.length() <= 0){
				viewHolder.iv_icon.setImageResource(R.drawable.law_exposure_default_icon);
			} else {
				Glide.with(viewHolder.iv_icon.getContext())
				.load(ServerUrl.of(bean.getPicPath()))
				.apply(new RequestOptions().centerCrop()
						.placeholder(R.drawable.law_exposure_default_icon)
						.error(R.drawable.law_exposure_default_icon))
				.into(viewHolder.iv_icon);
			}
			return convertView;
		}
	}
	
	static class ViewHolder{
		TextView tv_productname;
		TextView tv_desc;
		ImageView iv_icon;
		TextView tv_time;
		TextView tv_addr;
		TextView tv_like;
	}
	
	/** 返回 */
	public void back(View v){
		// Closes this screen only.
		finish();
	}
	/** 跳转到主页 */
	public void home(View v){
		// Opens the home screen and closes this list.
		startActivity(new Intent(this, HomeActivity.class));
		finish();		
	}
	/** 搜索 */
	public void search(View v){
		// Opens the search screen, which starts a new list instance with its keyword.
		startActivity(new Intent(this, LawExposureSearchActivity.class));
	}
	/** 跳转到编辑页面 */
	public void add(View v){
		Intent intent = new Intent(this, LawExposureActivity.class);
		// Opens the editor with empty application number and picture path extras.
		intent.putExtra("an", "");
		intent.putExtra("picpath", "");
		startActivity(intent);
	}

	/**
	 * 获取设备ID，没有权限时申请权限并返回空串
	 */
	public String getIMEI(){
		// 实例化TelephonyManager对象
		TelephonyManager telephonyManager = (TelephonyManager)this.getSystemService(TELEPHONY_SERVICE);
		// 检查读取手机状态权限
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
			// Requests the phone-state permission with code 1001, shows a toast and returns an
			// empty string. This call does not wait for the grant, so the user has to pick the
			// option again.
			ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.READ_PHONE_STATE},1001);
			Toast.makeText(this, "获取不到设备码，无法使用软件。", Toast.LENGTH_SHORT).show();
			return "";
		}

		// 获取IMEI号
		if (telephonyManager != null) {
			try {
				// On API 26 and above getImei is used, below that getDeviceId; a SecurityException
				// yields an empty string.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					return telephonyManager.getImei();
				}
				return telephonyManager.getDeviceId();
			} catch (SecurityException e) {
				return "";
			}
		} else {
			return "";
		}
	}
}
