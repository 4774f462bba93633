/*
 * Shows trademark search results one page of 10 at a time, starting from a result list, total and
 * search expression passed in the intent, and saves that expression to search history. The status
 * menu, Nice class panel and sort menu each change the shared expression or sortColumn, reset
 * currentPage to 1 and run a page-1 query. The activity is also the callback for its TrademarkImpl
 * tasks. onPostExecute tells them apart by identity: queryTrademarksTask replaces the list and the
 * total, loadTrademarksTask appends the next page, and loadTrademarkTask fetches one record's
 * detail and opens the detail screen. Toggling grid mode rebuilds the adapter around the same
 * list.
 */
package com.prisarel.trademark;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.welravio.framework.android.view.Activity;
import com.welravio.framework.android.view.SearchTitleBar;
import com.welravio.framework.base.Impl;
import com.welravio.framework.base.UiUtils;
import com.welravio.framework.net.ServerUrl;
import com.prisarel.patent.R;
import com.prisarel.searchhistory.dao.TrademarkHistoryDao;
import com.prisarel.system.defview.FilterListPopView;
import com.prisarel.system.util.DateUtils;
import com.prisarel.system.util.Net;
import com.prisarel.system.util.NumberUtils;
import com.prisarel.trademark.impl.TrademarkImpl;
import com.prisarel.trademark.mode.TrademarkDetailMode;
import com.prisarel.trademark.mode.TrademarkMode;
import com.prisarel.trademark.mode.TrademarksMode;
import com.prisarel.trademark.view.NiceClassPopView;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.animator.EmptyAnimator;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.enums.PopupPosition;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click, load-more, item-click and Nice class confirm listener, as well as the task
 * callback, so every request's result comes back through onPreExecute and onPostExecute here.
 */
public class TrademarkListActivity extends Activity implements OnLoadMoreListener,OnItemClickListener,NiceClassPopView.OnBtnClickListener {
	// 视图
	private SmartRefreshLayout srl;
	private RecyclerView rvTrademark;
	private LinearLayout llFilterBar;
	// 数据
	private TrademarkImpl.LoadTrademarksTask loadTrademarksTask;
	/**
	 * Page-1 request for a new or refined search; its reply replaces trademarkList and the total,
	 * while loadTrademarksTask only appends.
	 */
	private TrademarkImpl.LoadTrademarksTask queryTrademarksTask;
	/**
	 * Detail request for a tapped row; a successful reply opens TrademarkDetailActivity.
	 */
	private TrademarkImpl.LoadTrademarkTask loadTrademarkTask;
	/**
	 * Starts as the list parsed from the intent and is swapped for each page-1 reply; onLoadMore
	 * reads its size to decide whether another page can exist.
	 */
	private List<TrademarkMode> trademarkList;
	private TrademarkListAdapter trademarkListAdapter;

	private String expression; // 当前检索的命令
	private int currentPage = 1; //当前检索结果的页数，初始值默认为1
	private int total; //当前检索命令对应的商标数量
	private int niceClassCodesLength = 0; //记录尼斯分类搜索关键字的长度
	private boolean gridMode = false; //显示列表模式，Grid模式(true)或普通模式(false)，默认为普通模式
	/**
	 * The sort menu sets it to "-NC" or "+NC", and it is sent as the fourth argument of every page
	 * request.
	 */
	private String sortColumn = null; //排序字段，默认为null表示综合排序

	// 对话框
	private TextView tvTotal;
	private BasePopupView sortPopupView;
	private FilterListPopView sortFilterPopView; // 排序对话框
	private BasePopupView statusPopupView;
	private FilterListPopView statusFilterPopView; // 商标状态对话框

	private NiceClassPopView niceClassPopView; // 商标分类对话框

	/**
	 * readParams must run before initUi, because initUi draws trademarkList and total straight
	 * from the values it reads.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trademark_list);
		// 从上一个Activity获得参数
		readParams();
		/* 初始化UI开始 */
		initUi();
	}

	/**
	 * A missing "total" extra leaves the total at 0, and a missing "expression" skips the history
	 * save.
	 */
	private void readParams() {
		Intent intent = getIntent();
		// 得到商标列表
		String trademarksStr = intent.getStringExtra("trademarks");
		// 得到总量
		total = intent.getIntExtra("total", 0);
		expression = intent.getStringExtra("expression");
		niceClassCodesLength = intent.getIntExtra("niceClassCodesLength", 0);
		trademarkList = JSONObject.parseArray(trademarksStr, TrademarkMode.class);
		// 保存当前的检索历史
		if (expression != null) saveSearchHistory();
	}

	/**
	 * Each call stores a new row with the current time in milliseconds as text; an insert failure
	 * is only printed, so the screen still opens.
	 */
	private void saveSearchHistory() {
		TrademarkHistoryDao dao = new TrademarkHistoryDao(this);
		TrademarkHistoryDao.TrademarkHistory mode = new TrademarkHistoryDao.TrademarkHistory();
		mode.date = String.valueOf(System.currentTimeMillis());
		mode.expression = expression;
		try {
			dao.insertTrademarkHistory("trademarkhistory", mode);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void initUi() {
		super.initUi();
		SearchTitleBar titleBar = findViewById(R.id.title_bar);

		// 商标分类
		TextView tvCategory = findViewById(R.id.tv_category);
		tvCategory.setOnClickListener(this);
		// 商标状态
		TextView tvStatus = findViewById(R.id.tv_status);
		tvStatus.setOnClickListener(this);
		// 排序
		TextView tvSort = findViewById(R.id.tv_sort);
		tvSort.setOnClickListener(this);
		// 过滤栏
		llFilterBar = findViewById(R.id.ll_filter_bar);
		// 结果栏TextView
		tvTotal = findViewById(R.id.tv_total);
		// RecyclerView
		rvTrademark = findViewById(R.id.rv_trademark);
		// SmartRefreshLayout
		srl = findViewById(R.id.srl);

		// 添加监听器
		titleBar.setSearchTitleBarListener(new SearchTitleBar.SearchTitleBarListener() {
			@Override
			public void onBack() {
				finish();
			}

			@Override
			public void onKeyboardSearchClick(String editText) {
				// Resetting the page and passing the typed text makes requestTrademarks build a
				// fresh expression, dropping any status or Nice class clauses added earlier.
				niceClassCodesLength = editText.length();
				currentPage = 1;
				requestTrademarks(editText);
			}
		});
		// gridMode is still false here, so the list icon shows first; onClick swaps the icon on
		// each toggle.
		tvTotal.setCompoundDrawablesWithIntrinsicBounds(null, null, gridMode ? getResources().getDrawable(R.drawable.ic_sort_grid) :
				getResources().getDrawable(R.drawable.ic_sort_list), null);
		tvTotal.setOnClickListener(this);
		srl.setOnLoadMoreListener(this);

		// 初始化对话框
		initNiceClassPop();
		initSortPop();
		initStatusPop();
		// 更新结果栏标题
		updateTotalBar(total);

		// 商标列表
		renderTrademarkList();
	}


	/**
	 * Position 0 ("全部") means no status filter; any other position puts the item's own text into
	 * the expression as the value.
	 */
	private void initStatusPop() {
		statusFilterPopView = new FilterListPopView(this);
		List<String> items = new ArrayList<>();
		items.add("全部");
		items.add("待审中");
		items.add("已初审");
		items.add("已驳回");
		items.add("已注册");
		items.add("已销亡");
		statusFilterPopView.setItems(items);
		statusFilterPopView.setOnItemCheckedListener(new FilterListPopView.OnItemCheckedListener() {
			@Override
			public void onItemChecked(int position) {
				StringBuilder sb = new StringBuilder(expression);
				// 如果原先命令包含"当前权利状态="要替换之
				if (expression.contains("当前权利状态=")) {
					// The clause name plus "=" is 7 characters, so index + 7 is where the old
					// value begins.
					int index = sb.indexOf("当前权利状态=");
					// The value runs to the next space or to the end of the expression.
					int end = sb.indexOf(" ", index) < 0 ? sb.length() : sb.indexOf(" ", index);
					// Example: in "A and 当前权利状态=待审中", index is 6, the value spans 13 to 16, and
					// choosing 已驳回 replaces that span; choosing 全部 deletes 1 to 16 instead,
					// leaving "A".
					if (position != 0) {
						sb.replace(index + 7, end, items.get(position));
					} else {
						// Choosing "全部" deletes the clause together with the " and " that joins it
						// to the rest: the one in front of it, or the one after it when it comes first.
						if (index >= 5) sb.replace(index - 5, end, "");
						else sb.replace(index, Math.min(end + 5, sb.length()), "");
					}
				}// 否则直接添加，选择"全部"不做处理
				else {
					// With no status clause yet, choosing 全部 leaves the expression unchanged, but
					// the query below still runs again from page 1.
					if (position != 0) {
						sb.append(" and ");
						sb.append("当前权利状态=");
						sb.append(items.get(position));
					}
				}

				expression = sb.toString();
				LogUtils.e(expression);

				// 查询
				currentPage = 1;
				// Passing null keeps the just-edited expression instead of building a new one.
				requestTrademarks(null);
			}
		});

	}

	/**
	 * Position 1 sorts by international class descending, position 2 ascending, and anything else
	 * clears the sort.
	 */
	private void initSortPop() {
		sortFilterPopView = new FilterListPopView(this);
		List<String> items = new ArrayList<>();
		items.add("智能排序");
		items.add("按国际分类降序");
		items.add("按国际分类升序");
		sortFilterPopView.setItems(items);
		sortFilterPopView.setOnItemCheckedListener(new FilterListPopView.OnItemCheckedListener() {
			@Override
			public void onItemChecked(int position) {
				switch (position) {
					case 1:
						sortColumn = "-NC";
						break;
					case 2:
						sortColumn = "+NC";
						break;
					default:
						sortColumn = null;
						break;
				}
				currentPage = 1;
				requestTrademarks(null);
			}
		});
	}

	/**
	 * The Nice class panel reports its choice through onConfirmClick on this activity.
	 */
	private void initNiceClassPop() {
		niceClassPopView = new NiceClassPopView(this, getApp());
		niceClassPopView.setOnBtnClickListener(this);
	}

	/**
	 * Looks up tv_total again rather than using the field. Only the count and "条" are colored,
	 * because each setForegroundColor applies to the piece appended just before it.
	 */
	public void updateTotalBar(int total) {
		TextView textView = findViewById(R.id.tv_total);
		SpanUtils.with(textView)
				.append("搜索到 ")
				.append(String.valueOf(NumberUtils.formatNum(total)))
				.setForegroundColor(getColor(R.color.colorWarning))
				.append("条 ")
				.setForegroundColor(getColor(R.color.colorWarning))
				.append("记录")
				.create();
	}

	/**
	 * A new adapter is needed on each call, because the item layout is fixed in the adapter's
	 * constructor; grid mode uses two columns.
	 */
	private void renderTrademarkList() {
		rvTrademark.setLayoutManager(gridMode ? new GridLayoutManager(this, 2) : new LinearLayoutManager(this));
		trademarkListAdapter = new TrademarkListAdapter(gridMode);
		trademarkListAdapter.setOnItemClickListener(this);
		trademarkListAdapter.setNewInstance(trademarkList);
		rvTrademark.setAdapter(trademarkListAdapter);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			// 商标分类
			case R.id.tv_category:
				// The class panel gets a new builder on every click, while the sort and status
				// popups below are built once and then toggled open or shut.
				new XPopup.Builder(this).popupPosition(PopupPosition.Right)
						.hasStatusBarShadow(false).asCustom(niceClassPopView).show();
				break;
			// 排序
			case R.id.tv_sort:
				if (sortPopupView == null) {
					sortPopupView = new XPopup.Builder(this)
							.atView(llFilterBar)
							.customAnimator(new EmptyAnimator())
							.isRequestFocus(false)
							.asCustom(sortFilterPopView);
				}
				if (sortPopupView.isShow()) sortPopupView.dismiss();
				else sortPopupView.show();
				break;
			case R.id.tv_status:
				if (statusPopupView == null) {
					statusPopupView = new XPopup.Builder(this)
							.atView(llFilterBar)
							.customAnimator(new EmptyAnimator())
							.isRequestFocus(false)
							.asCustom(statusFilterPopView);
				}
				if (statusPopupView.isShow()) statusPopupView.dismiss();
				else statusPopupView.show();
				break;
			case R.id.tv_total:
				// Only the layout changes; the current list and expression are kept.
				gridMode = !gridMode;
				tvTotal.setCompoundDrawablesWithIntrinsicBounds(null, null,
						getDrawable(gridMode ? R.drawable.ic_sort_grid : R.drawable.ic_sort_list), null);
				renderTrademarkList();
				break;
		}
	}

	/**
	 * A list whose size is not a multiple of 10 means the last page came back short, so no more
	 * pages are asked for. For example, 25 rows gives 25 % 10 = 5 and loading stops, while 30 rows
	 * asks for page 4.
	 */
	@Override
	public void onLoadMore(RefreshLayout refreshLayout) {
		if (trademarkList == null || trademarkList.size() % 10 != 0 || !Net.isNetworkConnected(this)) {
			srl.finishLoadMore();
			return;
		}
		// The page number is increased before the request is sent. An error reply takes it back,
		// so the next load-more asks for the failed page again.
		requestMoreTrademarks(++currentPage);
	}


	/**
	 * Load-more requests open no progress dialog.
	 */
	@Override
	public void onPreExecute(Impl.Task<?, ?> task) {
		if (task.equals(queryTrademarksTask))
			startProgressBar("正在查询商标...");
		else if (task.equals(loadTrademarkTask))
			startProgressBar();
	}

	/**
	 * Both list tasks share one class, so the instanceof branch only reads and checks the reply;
	 * the identity checks at the end then decide whether to append or replace.
	 */
	@Override
	public void onPostExecute(Impl.Task<?, ?> task, Object[] result) {
		stopProgressBar();

		List<TrademarkMode> records = null;
		TrademarksMode mode = null;

		if (task instanceof TrademarkImpl.LoadTrademarksTask){
			mode = (TrademarksMode) result[0];
			String errorCode = mode.getErrorCode();
			String errorDesc = mode.getErrorDesc();
			// "000000" is the only code treated as success. A failed load-more ends the footer
			// animation and undoes the page increment made in onLoadMore.
			if (!errorCode.equals("000000")) {
				if (task.equals(loadTrademarksTask)) {
					srl.finishLoadMore();
					currentPage--;
				}
				UiUtils.getAlertDialog(this, errorDesc).show();
				return;
			}

			TrademarksMode.ContextMode contextMode = mode.getContext();
			if (contextMode == null) {
				if (task.equals(loadTrademarksTask)) srl.finishLoadMore();
				UiUtils.getAlertDialog(this, R.string.txt_no_data).show();
				return;
			}
			records = contextMode.getRecords();
		}
		else if (task instanceof TrademarkImpl.LoadTrademarkTask) {
			TrademarkDetailMode detailMode = (TrademarkDetailMode) result[0];
			String errorCode = detailMode.getErrorCode();
			String errorDesc = detailMode.getErrorDesc();
			if (!errorCode.equals("000000")) {
				// Error code 100009 opens the manual authorization dialog instead of the plain
				// error text.
				if (errorCode.equals("100009"))
					UiUtils.showAuthorizationByManualDialog(this);
				else
					UiUtils.getAlertDialog(this, errorDesc).show();
				return;
			}

			TrademarkDetailMode.ContextMode contextMode = detailMode.getContext();
			if (contextMode == null || contextMode.getRecords().isEmpty())
				UiUtils.getAlertDialog(this, R.string.txt_no_data).show();
			else {
				List<TrademarkDetailMode.ContextMode.DetailMode> list = contextMode.getRecords();
				TrademarkDetailMode.ContextMode.DetailMode detailModeMode = list.get(0);
				// 先停止所有的异步任务
				stopAllTask();
				goTrademarkDetail(detailModeMode);
			}
		}

		// A detail reply matches neither branch and ends here.
		if (task.equals(loadTrademarksTask)) {
			srl.finishLoadMore();
			// An empty later page just stops the footer, so the list is left as it was.
			if (records == null || records.size() == 0) {
				return;
			}
			showMoreTrademarks(records);
		}
		else if (task.equals(queryTrademarksTask)) {
			total = Integer.parseInt(mode.getTotal());
			updateTotalBar(total);
			trademarkList = records;
			renderTrademarkList();
		}

	}


	private void showMoreTrademarks(List<TrademarkMode> moreTrademarks) {
		srl.finishLoadMore();
		trademarkListAdapter.addData(moreTrademarks);
		trademarkListAdapter.notifyDataSetChanged();
	}


	/**
	 * The detail record is passed as a JSON string in the "detail" extra.
	 */
	private void goTrademarkDetail(TrademarkDetailMode.ContextMode.DetailMode detailMode) {
		Intent intent = new Intent(this, TrademarkDetailActivity.class);
		intent.putExtra("detail", JSON.toJSONString(detailMode));
		startActivity(intent);
	}


	/**
	 * Also called from requestMoreTrademarks, so starting a load-more cancels any pending page-1
	 * query or detail load.
	 */
	@Override
	protected void stopAllTask() {
		super.stopAllTask();
		if (loadTrademarksTask != null) loadTrademarksTask.cancel(true);
		if (queryTrademarksTask != null) queryTrademarksTask.cancel(true);
		if (loadTrademarkTask != null) loadTrademarkTask.cancel(true);
		stopProgressBar();
	}


	private void loadTrademark(String tid) {
		loadTrademarkTask = new TrademarkImpl.LoadTrademarkTask(this);
		loadTrademarkTask.execute(tid);
	}


	/** 请求商标搜索结果的第一页 */
	private void requestTrademarks(String similarityName) {
		// 判断是否收索关键字为空
		if (TextUtils.isEmpty(similarityName) && TextUtils.isEmpty(expression)) {
			// The toast is shown only when neither typed text nor an existing expression is
			// present.
			Toast.makeText(this, "请输入要检索的内容", Toast.LENGTH_SHORT).show();
			return;
		}

		// Typed text always yields a new expression; null or empty text reuses the stored one.
		expression = TextUtils.isEmpty(similarityName) ? expression : TrademarkImpl.getExpression(similarityName);
		// Cancelling a pending load-more keeps an old page from being appended after the list is
		// replaced.
		if (loadTrademarksTask != null) loadTrademarksTask.cancel(true);
		srl.finishLoadMore();
		queryTrademarksTask = new TrademarkImpl.LoadTrademarksTask(this);
		// A page size of 10 is the same figure onLoadMore's modulus check depends on.
		queryTrademarksTask.execute(expression, currentPage, 10, sortColumn);
	}


	/**
	 * 请求商标搜索结果的指定页
	 */
	private void requestMoreTrademarks(int page) {
		// The progress bar is stopped and every other request is cancelled, including a page-1
		// query still in flight.
		stopAllTask();
		loadTrademarksTask = new TrademarkImpl.LoadTrademarksTask(this);
		loadTrademarksTask.execute(expression, page, 10, sortColumn);
	}


	/**
	 * Tapping a row fetches the full record by its tid rather than using the row's summary fields.
	 */
	@Override
	public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
		List<TrademarkMode> data = adapter.getData();
		TrademarkMode mode = data.get(position);
		if (mode != null) {
			loadTrademark(mode.getTid());
		}
	}


	/**
	 * An empty category removes the Nice class clause. Example: "A and 尼斯分类=25" splits into
	 * ["A","and","尼斯分类=25"], so startIndex is 1 and endIndex is 2, and choosing 09 gives "A and
	 * 尼斯分类=09".
	 */
	@Override
	public void onConfirmClick(String category) {
		LogUtils.e(expression);
		StringBuilder sb = new StringBuilder(expression);
		// 如果原先命令包含"尼斯分类="至要替换之
		if (expression.contains("尼斯分类=")) {
			String[] parts = expression.split(" ");
			int startIndex = -1, endIndex = -1;
			// The loop does not stop at the first match, so if several tokens start with the
			// clause name, the last one is the one rewritten.
			for (int i = 0; i < parts.length; i++) {
				if (parts[i].startsWith("尼斯分类=")) {
					startIndex = i - 1;
					endIndex = i;
				}
			}
			// A clause that starts the expression has its connector after it, or none at all.
			if (startIndex < 0) startIndex = Math.min(endIndex + 1, parts.length - 1);
			// 如果新的值为空，则要去掉连接词and
			if (TextUtils.isEmpty(category)) {
				parts[startIndex] = "";
				parts[endIndex] = "";
			} else {
				// A non-empty category always writes "and" into the connector slot, which keeps
				// the joining word in place.
				parts[startIndex] = "and";
				parts[endIndex] = "尼斯分类=" + category;
			}

			StringBuilder tempSb = new StringBuilder();
			for (String part : parts) {
				tempSb.append(part);
				tempSb.append(" ");
			}

			String temp = tempSb.toString();
			// Drops the space added after the last part.
			sb = new StringBuilder(temp.substring(0, temp.length() - 1));
		}// 否则直接添加，选择"全部"不做处理
		else {
			if (!TextUtils.isEmpty(category)) {
				sb.append(" and ");
				sb.append("尼斯分类=");
				sb.append(category);
			}
		}

		expression = sb.toString();
		LogUtils.e(expression);

		// 查询
		currentPage = 1;
		requestTrademarks(null);
	}


	/**
	 * The item layout is fixed when the adapter is built, which is why renderTrademarkList makes a
	 * new adapter whenever the mode changes.
	 */
	public class TrademarkListAdapter extends BaseQuickAdapter<TrademarkMode, BaseViewHolder> {
		private boolean gridMode;

		public TrademarkListAdapter(boolean gridMode) {
			super(gridMode ? R.layout.item_trademark_image : R.layout.item_trademark_normal);
			this.gridMode = gridMode;
		}

		@Override
		protected void convert(BaseViewHolder helper, TrademarkMode mode) {
			String mc = mode.getMno();
			String nc = mode.getNc();
			String cs = mode.getCs();
			// Empty fields show as blank text, and an empty status hides its tag.
			helper.setText(R.id.tv_name, TextUtils.isEmpty(mc) ? "" : mc)
					.setText(R.id.tv_category, TextUtils.isEmpty(nc) ? "" : TrademarkImpl.getNiceClassNames(nc, TrademarkListActivity.this.getApp()))
					.setText(R.id.tv_status, TextUtils.isEmpty(cs) ? "" : cs)
					.setGone(R.id.tv_status, TextUtils.isEmpty(cs));
			TextView tvStatus = (TextView) helper.getView(R.id.tv_status);
			Context context = tvStatus.getContext();

            /* 判断当前商标的权利状态，仅供参考，具体权利状态查看商标详情
            “已注册”：商标状态设为绿色
            “已销亡”：商标状态设为灰色
            “已驳回”：商标状态设为灰色
            “已初审”：状态为橙色
            “待审中”：状态为橙色*/
			if (!TextUtils.isEmpty(cs)) {
				// Any other non-empty status keeps whatever color and background the reused view
				// already had.
				switch (cs) {
					case "已注册":
						tvStatus.setTextColor(context.getColor(R.color.green));
						tvStatus.setBackground(context.getDrawable(R.drawable.shape_tag_green_plain));
						break;
					case "已销亡":
					case "已驳回":
						tvStatus.setTextColor(context.getColor(R.color.colorHint));
						tvStatus.setBackground(context.getDrawable(R.drawable.shape_tag_gray_plain));
						break;
					case "待审中":
					case "已初审":
						tvStatus.setTextColor(context.getColor(R.color.color_orange));
						tvStatus.setBackground(context.getDrawable(R.drawable.shape_tag_orange_plain));
						break;
				}
			} else {
				// The hidden tag is still reset to green so that its style is defined.
				tvStatus.setTextColor(context.getColor(R.color.green));
				tvStatus.setBackground(context.getDrawable(R.drawable.shape_tag_green_plain));
			}

			// 如果不是图片模式，则显示申请人和商标注册号
			if (!gridMode) {
				// Only list mode fills in the registration number, the application date (converted
				// to yyyy-MM-dd) and the holder.
				String rns = mode.getRn();
				String fds = mode.getFd();
				String hnos = mode.getHno();
				helper.setText(R.id.tv_num_date, "商标号：" + (TextUtils.isEmpty(rns) ? "" : rns)
								+ "\n" + "申请日："
								+ (TextUtils.isEmpty(fds) ? "" : DateUtils.convert(fds, "yyyy/MM/dd HH:mm:ss", "yyyy-MM-dd")))

						.setText(R.id.tv_applicant, "持有人：" + (TextUtils.isEmpty(hnos) ? "" : hnos));
			}

			// The placeholder image shows while the logo loads from the URL built by ServerUrl.of.
			ImageView ivTrademar = helper.getView(R.id.iv_image);
			Glide.with(ivTrademar.getContext())
					.load(ServerUrl.of(mode.getTmog()))
					.apply(new RequestOptions().fitCenter().placeholder(R.drawable.default_image))
					.into(ivTrademar);
		}
	}


}
