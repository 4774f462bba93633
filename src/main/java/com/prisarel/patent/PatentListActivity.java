/*
 * Shows a page of patent search results handed over in the launching intent, and lets the user
 * search again, sort, switch between image and text rows, narrow results with drawer filters, load
 * more pages and open a patent's detail page. Each network step runs as a PatentImpl task that
 * reports back through onPreExecute and onPostExecute. There, the task's identity decides whether
 * the list is replaced or extended, the filter grids are filled, or the detail page opens. The
 * stored expression, the filter suffix in temp, sortColumn and currentPage together form every
 * list query. Each list, detail or statistics request is preceded by stopAllTask, so older list
 * and detail tasks are cancelled first.
 */
package com.prisarel.patent;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.SpanUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.welravio.framework.android.view.Activity;
import com.welravio.framework.android.view.SearchTitleBar;
import com.welravio.framework.base.Impl;
import com.welravio.framework.base.UiUtils;
import com.welravio.framework.net.ServerUrl;
import com.prisarel.patent.impl.PatentImpl;
import com.prisarel.patent.mode.PatentDetailMode;
import com.prisarel.patent.mode.PatentMode;
import com.prisarel.patent.mode.PatentSearchStatisticsMode;
import com.prisarel.patent.mode.PatentsMode;
import com.prisarel.searchhistory.dao.PatentHistoryDao;
import com.prisarel.system.defview.FilterListPopView;
import com.prisarel.system.defview.ModeFilterPopView;
import com.prisarel.system.util.DateUtils;
import com.prisarel.system.util.Net;
import com.prisarel.system.util.NumberUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.animator.EmptyAnimator;
import com.lxj.xpopup.core.BasePopupView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 专利列表显示页面
 */
public class PatentListActivity extends Activity implements View.OnClickListener, Impl.TaskListener,
        OnItemClickListener, OnItemChildClickListener, OnLoadMoreListener {

    // 图片模式or文本模式
    private boolean imageMode = true;

    /**
     * Number of matching records. It starts from the intent's "total" extra and is replaced by the
     * total of each fresh query. It only feeds the header text; paging is decided from the list
     * size instead.
     */
    private int total;

    // 搜索表达式
    private String expression;

    //数据源
    private String patentSource;

    //其它搜索条件
    private String temp;

    // 返回默认为10条，当前页码
    private int currentPage = 1;

    // 排序条件
    private String sortColumn = null;

    /**
     * Result list; its adapter is rebuilt whenever the display mode changes or a fresh query
     * returns.
     */
    private RecyclerView rvPatent;

    /**
     * Load-more container; every load-more path has to end in finishLoadMore, or its footer keeps
     * spinning.
     */
    private SmartRefreshLayout srl;

    // 任务
    private PatentImpl.LoadPatentsTask queryPatentsTask, loadPatentsTask;
    /**
     * Fetches one patent's detail by PID; a successful result opens the detail page.
     */
    private PatentImpl.LoadPatentTask loadPatentTask;


    /**
     * Fetches per-field counts for the current expression, which fill the six filter grids in the
     * drawer; stopAllTask does not cancel this one.
     */
    private PatentImpl.LoadPatentStatisticsTask loadPatentStatisticsTask;

    // 适配器
    private PatentListAdapter adapter;

    // 专利列表
    private List<PatentMode> patentList;
    /**
     * The six filter adapters are created together when a statistics result arrives, and stay null
     * until then.
     */
    private PdtAdapter pdtAdapter;
    private IpcAdapter ipcAdapter;
    private AyAdapter ayAdapter;
    private PyAdapter pyAdapter;
    private LsscnAdapter lsscnAdapter;
    private ApoAdapter apoAdapter;

    private DrawerLayout drawer;

    /**
     * Built once in initUi and anchored below the filter bar; onClick only calls show() on them.
     */
    private BasePopupView modePopupView, sortPopupView;
    /**
     * Set by the kind of click on a row and handed to the detail page as an extra; it is read when
     * the detail result arrives, so the latest click decides it.
     */
    private boolean directlyToLawStatus = false;

    /**
     * Full statistics lists from the last result, kept so the drawer knows whether statistics are
     * loaded. Any of them being null makes the next drawer opening fetch them again, and a new
     * keyboard search clears them all.
     */
    private List<PatentSearchStatisticsMode.ContextMode.IpcMode> ipc;
    private List<PatentSearchStatisticsMode.ContextMode.PyMode> py;
    private List<PatentSearchStatisticsMode.ContextMode.AyMode> ay;
    private List<PatentSearchStatisticsMode.ContextMode.LsscnMode> lsscn;
    private List<PatentSearchStatisticsMode.ContextMode.ApoMode> apo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_patent_list);

        // Extras are read before initUi, because initUi renders patentList and the total taken
        // from them.
        getIntentParams();
        initUi();
    }

    /**
     * Requires the intent to carry extras; a missing "total" reads as 0 by Bundle rules. A
     * non-empty expression is written to search history once each time the page is created.
     */
    private void getIntentParams() {
        Intent intent = getIntent();
        total = intent.getExtras().getInt("total");
        expression = intent.getExtras().getString("expression");
        patentSource = intent.getExtras().getString("patentSource");
        // The "patents" extra is a JSON array parsed with fastjson into PatentMode rows; this is
        // the list bound to the adapter and the one onLoadMore measures.
        patentList = JSONObject.parseArray(intent.getExtras().getString("patents"), PatentMode.class);
        if (!TextUtils.isEmpty(expression)) {
            saveSearchHistory();
        }


    }

    /**
     * Rewrites the header as 搜索到 N条 记录, with the formatted count and 条 in the warning color. It is
     * called on start and after each fresh query, but not after load-more.
     */
    public void updateTotalBar(int total) {
        SpanUtils.with(findViewById(R.id.tv_total)).append("搜索到 ")
                .append(String.valueOf(NumberUtils.formatNum(total))).setForegroundColor(getResources().getColor(R.color.colorWarning))
                .append("条 ").setForegroundColor(getResources().getColor(R.color.colorWarning))
                .append("记录")
                .create();
    }

    /**
     * Counts are asked for the bare expression only, without the filter suffix or sort; the drawer
     * grids are filled in onPostExecute.
     */
    private void loadPatentStatistics() {
        loadPatentStatisticsTask = new PatentImpl.LoadPatentStatisticsTask(this);
        loadPatentStatisticsTask.execute(expression);
    }

    @Override
    protected void initUi() {
        super.initUi();

        drawer = findViewById(R.id.drawer);
        // 标题栏
        SearchTitleBar titleBar = findViewById(R.id.title_bar);
        // Keyboard search passes the raw text on, and requestPatents converts it and drops old
        // filters; back simply closes the page.
        titleBar.setSearchTitleBarListener(new SearchTitleBar.SearchTitleBarListener() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onKeyboardSearchClick(String expression) {
                requestPatents(expression);
            }
        });

        LinearLayout ll_filter_bar = findViewById(R.id.ll_filter_bar);
        TextView tv_show_mode = findViewById(R.id.tv_show_mode);
        TextView tv_sort = findViewById(R.id.tv_sort);
        TextView tv_filter = findViewById(R.id.tv_filter);
        tv_show_mode.setOnClickListener(this);
        tv_sort.setOnClickListener(this);
        tv_filter.setOnClickListener(this);
        // Only the opening callback acts: statistics are fetched lazily when the drawer opens for
        // a search that has none cached.
        drawer.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(@NonNull View drawerView) {
                // Without an expression there is nothing to count, so the drawer opens with
                // whatever grids already exist.
                if (!TextUtils.isEmpty(expression)) {
                    // PDT is not cached in a field, so only these five lists decide whether
                    // statistics are loaded. A list the server returned as null keeps this test
                    // true and refetches on every opening.
                    if (ipc == null || ay == null || lsscn == null || py == null || apo == null) {
                        // Running list or detail tasks are cancelled before the statistics request
                        // starts.
                        stopAllTask();
                        loadPatentStatistics();
                    }
                }

            }

            @Override
            public void onDrawerClosed(@NonNull View drawerView) {

            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });

        // EmptyAnimator gives the popup no open animation, and focus is not requested for it.
        modePopupView = new XPopup
                .Builder(this)
                .atView(ll_filter_bar)
                .customAnimator(new EmptyAnimator())
                .isRequestFocus(false)
                .asCustom(getModeFilterPopView());

        sortPopupView = new XPopup
                .Builder(this)
                .atView(ll_filter_bar)
                .customAnimator(new EmptyAnimator())
                .isRequestFocus(false)
                .asCustom(getSortFilterPopView());

        // Reset and confirm sit in the drawer panel and are handled in onClick.
        findViewById(R.id.tv_reset).setOnClickListener(this);
        findViewById(R.id.tv_confirm).setOnClickListener(this);

        srl = findViewById(R.id.srl);
        srl.setOnLoadMoreListener(this);

        rvPatent = findViewById(R.id.rv_patent);
        // Both display modes use the same vertical list; only the row layout differs.
        rvPatent.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Needs rvPatent assigned above, since renderPatentList sets its adapter.
        renderPatentList();

        updateTotalBar(total);
    }

    /**
     * Fills the PDT grid, three columns wide, with a new adapter, so earlier selections are
     * dropped each time statistics arrive. Tapping a cell toggles it in the adapter's selection,
     * which onClick reads on confirm.
     */
    private void initPdtList(List<PatentSearchStatisticsMode.ContextMode.PdtMode> list) {
        RecyclerView rvFilter = findViewById(R.id.rv_pdt);
        rvFilter.setLayoutManager(new GridLayoutManager(this, 3));

        pdtAdapter = new PdtAdapter();
        rvFilter.setAdapter(pdtAdapter);
        pdtAdapter.setNewInstance(list);
        pdtAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                PdtAdapter pdtAdapter = (PdtAdapter) adapter;
                // The captured list is the one given to the adapter, so the clicked position
                // indexes it directly.
                pdtAdapter.setSelected(list.get(position));
                pdtAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Same pattern as initPdtList for the IPC grid; the list given here holds at most nine
     * entries, cut in onPostExecute.
     */
    private void initIpcList(List<PatentSearchStatisticsMode.ContextMode.IpcMode> list) {
        RecyclerView rvFilter = findViewById(R.id.rv_ipc);
        rvFilter.setLayoutManager(new GridLayoutManager(this, 3));

        ipcAdapter = new IpcAdapter();
        rvFilter.setAdapter(ipcAdapter);
        ipcAdapter.setNewInstance(list);
        ipcAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                IpcAdapter ipcAdapter = (IpcAdapter) adapter;
                ipcAdapter.setSelected(list.get(position));
                ipcAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Same pattern for the 申请日 grid; cells show the text before '/', while confirm sends the first
     * four characters.
     */
    private void initApplyYearList(List<PatentSearchStatisticsMode.ContextMode.AyMode> list) {
        RecyclerView rvFilter = findViewById(R.id.rv_apply_year);
        rvFilter.setLayoutManager(new GridLayoutManager(this, 3));

        ayAdapter = new AyAdapter();
        rvFilter.setAdapter(ayAdapter);
        ayAdapter.setNewInstance(list);
        ayAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                AyAdapter ayAdapter = (AyAdapter) adapter;
                ayAdapter.setSelected(list.get(position));
                ayAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Same pattern for the 公布日 grid, with the same display and four-character rule as the 申请日
     * grid.
     */
    private void initPubYearList(List<PatentSearchStatisticsMode.ContextMode.PyMode> list) {
        RecyclerView rvFilter = findViewById(R.id.rv_pub_year);
        rvFilter.setLayoutManager(new GridLayoutManager(this, 3));

        pyAdapter = new PyAdapter();
        rvFilter.setAdapter(pyAdapter);
        pyAdapter.setNewInstance(list);
        pyAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                PyAdapter pyAdapter = (PyAdapter) adapter;
                pyAdapter.setSelected(list.get(position));
                pyAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Same pattern for the LSSCN grid; the list arrives without the 不确定或不影响 entry, so it may hold
     * fewer than nine cells.
     */
    private void initLsscnList(List<PatentSearchStatisticsMode.ContextMode.LsscnMode> list) {
        RecyclerView rvFilter = findViewById(R.id.rv_lsscn);
        rvFilter.setLayoutManager(new GridLayoutManager(this, 3));

        lsscnAdapter = new LsscnAdapter();
        rvFilter.setAdapter(lsscnAdapter);
        lsscnAdapter.setNewInstance(list);
        lsscnAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                LsscnAdapter lsscnAdapter = (LsscnAdapter) adapter;
                lsscnAdapter.setSelected(list.get(position));
                lsscnAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Same pattern for the 申请人 grid, fed from apo with at most nine entries.
     */
    private void initApoList(List<PatentSearchStatisticsMode.ContextMode.ApoMode> list) {
        RecyclerView rvFilter = findViewById(R.id.rv_apo);
        rvFilter.setLayoutManager(new GridLayoutManager(this, 3));

        apoAdapter = new ApoAdapter();
        rvFilter.setAdapter(apoAdapter);
        apoAdapter.setNewInstance(list);
        apoAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                ApoAdapter apoAdapter = (ApoAdapter) adapter;
                apoAdapter.setSelected(list.get(position));
                apoAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Creates a fresh adapter for the current imageMode, choosing item_patent_image or
     * item_patent_normal, and binds patentList to it. Row taps go to onItemClick. Taps on
     * tv_laws_history, the only child id registered, go to onItemChildClick.
     */
    private void renderPatentList() {
        adapter = new PatentListAdapter(imageMode, (imageMode ? R.layout.item_patent_image : R.layout.item_patent_normal));

        adapter.addChildClickViewIds(R.id.tv_laws_history);

        adapter.setNewInstance(patentList);
        adapter.setOnItemClickListener(this);
        adapter.setOnItemChildClickListener(this);
        rvPatent.setAdapter(adapter);
    }

    /**
     * Builds the sort menu; the item positions here have to stay aligned with the switch in the
     * listener below.
     */
    private FilterListPopView getSortFilterPopView() {
        FilterListPopView view = new FilterListPopView(this);
        ArrayList<String> items = new ArrayList<>();
        items.add("默认排序");
        items.add("申请日正序");
        items.add("申请日倒序");
        items.add("公布日正序");
        items.add("公布日倒序");
        items.add("权利要求数量倒序");
        items.add("说明书页数倒序");
        items.add("价值度倒序");
        view.setItems(items);
        view.setOnItemCheckedListener(new FilterListPopView.OnItemCheckedListener() {
            @Override
            public void onItemChecked(int position) {
                // Positions 1 to 6 map to a column code with '+' for 正序 and '-' for 倒序. For
                // example, position 2, 申请日倒序, gives "-AD". Every unmatched position, including 0,
                // clears the sort.
                switch (position) {
                    case 1:
                        sortColumn = "+AD";
                        break;
                    case 2:
                        sortColumn = "-AD";
                        break;
                    case 3:
                        sortColumn = "+PD";
                        break;
                    case 4:
                        sortColumn = "-PD";
                        break;
                    case 5:
                        sortColumn = "-CLN";
                        break;
                    case 6:
                        sortColumn = "-DEPC";
                        break;
                    default:
                        sortColumn = null;
                        break;
                }
                // Re-runs the stored expression and filter suffix from page 1 with the new order.
                requestPatents(null);
            }
        });
        return view;
    }

    /**
     * Position 0 selects image rows, any other position numbered text rows; the list is rebuilt
     * from patentList with no network call.
     */
    private ModeFilterPopView getModeFilterPopView() {
        ModeFilterPopView view = new ModeFilterPopView(this);
        view.setOnItemCheckedListener(new ModeFilterPopView.OnItemCheckedListener() {
            @Override
            public void onItemChecked(int position) {
                imageMode = position == 0;
                renderPatentList();
            }
        });
        return view;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_show_mode:
                modePopupView.show();
                break;
            case R.id.tv_sort:
                sortPopupView.show();
                break;
            case R.id.tv_filter:
                // The filter panel opens from the end edge, and opening it triggers the statistics
                // fetch in the drawer listener.
                drawer.openDrawer(GravityCompat.END);
                break;

            // Reset only clears the grid selections; the suffix already in temp stays in every
            // query until confirm is pressed again.
            case R.id.tv_reset:
                if (pdtAdapter == null) break;
                pdtAdapter.resetSelected();
                ipcAdapter.resetSelected();
                ayAdapter.resetSelected();
                pyAdapter.resetSelected();
                lsscnAdapter.resetSelected();
                apoAdapter.resetSelected();
                break;
            // The filter adapters exist only after the statistics result has been shown; before
            // that, reset and confirm have nothing to apply.
            case R.id.tv_confirm:
                // The drawer closes even when there is nothing to apply.
                drawer.closeDrawer(GravityCompat.END);
                if (pdtAdapter == null) break;
                // Each field string stays empty unless cells are selected, and an empty one adds
                // no clause further down.
                String pdt = "", ipc = "", ay = "", py = "", lsscn = "", apo = "";

                List<PatentSearchStatisticsMode.ContextMode.PdtMode> pdtList = pdtAdapter.getSelected();
                // One selection gives the bare value. More are joined in click order: the first
                // opens the parenthesis, middle ones add " or ", and the last closes it. For
                // example, A, B, C becomes (A or B or C).
                if (pdtList != null && pdtList.size() > 0) {
                    if (pdtList.size() == 1) {
                        pdt = pdtList.get(0).getValue();
                    } else {
                        for (int i = 0; i < pdtList.size(); i++) {
                            if (i == pdtList.size() - 1) {
                                pdt += (pdtList.get(i).getValue() + ")");
                            } else if (i == 0) {
                                pdt = "(" + pdt + pdtList.get(i).getValue() + " or ";
                            } else {
                                pdt += (pdtList.get(i).getValue() + " or ");
                            }
                        }
                    }
                }

                List<PatentSearchStatisticsMode.ContextMode.IpcMode> ipcList = ipcAdapter.getSelected();
                if (ipcList != null && ipcList.size() > 0) {
                    if (ipcList.size() == 1) {
                        // IPC values are also wrapped in single quotes, e.g. 'A' alone or ('A' or
                        // 'B') for two.
                        ipc = "'" + ipcList.get(0).getValue() + "'";
                    } else {
                        for (int i = 0; i < ipcList.size(); i++) {
                            if (i == ipcList.size() - 1) {
                                ipc += ("'" + ipcList.get(i).getValue() + "')");
                            } else if (i == 0) {
                                ipc = "(" + ipc + "'" + ipcList.get(i).getValue() + "' or ";
                            } else {
                                ipc += ("'" + ipcList.get(i).getValue() + "' or ");
                            }
                        }
                    }
                }


                List<PatentSearchStatisticsMode.ContextMode.AyMode> ayList = ayAdapter.getSelected();
                if (ayList != null && ayList.size() > 0) {
                    if (ayList.size() == 1) {
                        // Only the first four characters of each value are kept, e.g. 2019/5 gives
                        // 2019. Every value must therefore be at least four characters long, or
                        // substring throws.
                        ay = ayList.get(0).getValue().substring(0, 4);
                    } else {
                        for (int i = 0; i < ayList.size(); i++) {
                            if (i == ayList.size() - 1) {
                                ay += (ayList.get(i).getValue().substring(0, 4) + ")");
                            } else if (i == 0) {
                                ay = "(" + ay + ayList.get(i).getValue().substring(0, 4) + " or ";
                            } else {
                                ay += (ayList.get(i).getValue().substring(0, 4) + " or ");
                            }
                        }
                    }
                }

                List<PatentSearchStatisticsMode.ContextMode.PyMode> pyList = pyAdapter.getSelected();
                if (pyList != null && pyList.size() > 0) {
                    if (pyList.size() == 1) {
                        // Same four-character cut as the 申请日 block, applied to the 公布日 selections.
                        py = pyList.get(0).getValue().substring(0, 4);
                    } else {
                        for (int i = 0; i < pyList.size(); i++) {
                            if (i == pyList.size() - 1) {
                                py += (pyList.get(i).getValue().substring(0, 4) + ")");
                            } else if (i == 0) {
                                py = "(" + py + pyList.get(i).getValue().substring(0, 4) + " or ";
                            } else {
                                py += (pyList.get(i).getValue().substring(0, 4) + " or ");
                            }
                        }
                    }
                }

                List<PatentSearchStatisticsMode.ContextMode.LsscnMode> lsscnList = lsscnAdapter.getSelected();
                if (lsscnList != null && lsscnList.size() > 0) {
                    for (int i = 0; i < lsscnList.size(); i++) {
                        // The single-selection test sits inside the loop here; with one element
                        // the loop runs once, so the output matches the other blocks.
                        if (lsscnList.size() == 1) {
                            lsscn = lsscnList.get(0).getValue();
                        } else {
                            if (i == lsscnList.size() - 1) {
                                lsscn += (lsscnList.get(i).getValue() + ")");
                            } else if (i == 0) {
                                lsscn = "(" + lsscn + lsscnList.get(i).getValue() + " or ";
                            } else {
                                lsscn += (lsscnList.get(i).getValue() + " or ");
                            }
                        }


                    }
                }


                List<PatentSearchStatisticsMode.ContextMode.ApoMode> apoList = apoAdapter.getSelected();
                if (apoList != null && apoList.size() > 0) {
                    if (apoList.size() == 1) {
                        // 申请人 values are joined unquoted, the same way as PDT.
                        apo = apoList.get(0).getValue();
                    } else {
                        for (int i = 0; i < apoList.size(); i++) {
                            if (i == apoList.size() - 1) {
                                apo += (apoList.get(i).getValue() + ")");
                            } else if (i == 0) {
                                apo = "(" + apo + apoList.get(i).getValue() + " or ";
                            } else {
                                apo += (apoList.get(i).getValue() + " or ");
                            }
                        }
                    }
                }



                // temp is rebuilt from scratch on each confirm, with one " and FIELD=value" clause
                // per non-empty field. For example, PDT (A or B) plus 申请日 2019 gives " and PDT=(A
                // or B) and 申请日=2019". With no selections it stays empty, and the next query uses
                // the plain expression.
                temp = "";
                if (!TextUtils.isEmpty(pdt)) {
                    temp += " and PDT=" + pdt;
                }

                if (!TextUtils.isEmpty(ipc)) {
                    temp += " and IPC=" + ipc;
                }

                if (!TextUtils.isEmpty(ay)) {
                    temp += " and 申请日=" + ay;
                }

                if (!TextUtils.isEmpty(py)) {
                    temp += " and 公布日=" + py;
                }

                if (!TextUtils.isEmpty(lsscn)) {
                    temp += " and LSSCN=" + lsscn;
                }

                if (!TextUtils.isEmpty(apo)) {
                    temp += " and 申请人=" + apo;
                }

                // Keeps the stored expression and restarts at page 1 with the new suffix.
                requestPatents(null);

                break;
            default:
                break;
        }
    }

    @Override
    public void onPreExecute(Impl.Task<?, ?> task) {
        // Tasks are matched by identity, and load-more shows no progress bar here because the
        // refresh footer already signals it.
        if (task.equals(queryPatentsTask)) {
            startProgressBar("正在查询专利...");
        } else if (task.equals(loadPatentTask)) {
            startProgressBar();
        } else if (task.equals(loadPatentStatisticsTask)) {
            startProgressBar();
        }
    }

    @Override
    public void onPostExecute(Impl.Task<?, ?> task, Object[] result) {
        // The progress bar is closed only for the three tasks that opened one; checkTaskResult can
        // then end handling before any result is read.
        if (task.equals(queryPatentsTask) || task.equals(loadPatentTask) || task.equals(loadPatentStatisticsTask)) {
            stopProgressBar();
        }

        if (!checkTaskResult(result)) {
            return;
        }

        // Inside this method, temp is a local row list that shadows the filter-suffix field. It
        // stays empty unless a list task succeeds.
        int tempTotal = 0;
        List<PatentMode> temp = new ArrayList<>();
        PatentsMode listModel = null;
        PatentDetailMode.ContextMode.DetailMode detail = null;

        // An exception in result[0] is shown as a dialog. The dispatch at the end still runs, with
        // the locals left empty.
        if (result[0] instanceof Exception) {
            UiUtils.getAlertDialog(PatentListActivity.this,
                    ((Exception) result[0]).getMessage()).show();
        } else if (task instanceof PatentImpl.LoadPatentTask) {
            PatentDetailMode model = (PatentDetailMode) result[0];
            String errorCode = model.getErrorCode();
            String errorDesc = model.getErrorDesc();

            // "000000" counts as success for all three result types; any other code shows
            // errorDesc.
            if (errorCode.equals("000000")) {
                PatentDetailMode.ContextMode context = model.getContext();
                if (context == null) {
                    UiUtils.getAlertDialog(PatentListActivity.this,
                            R.string.txt_no_data).show();
                } else {
                    // Only the first record of the detail context is used.
                    detail = context.getRecords().get(0);
                    detail.getCatalogPatent();
                }
            } else {
                UiUtils.getAlertDialog(PatentListActivity.this, errorDesc).show();
            }
        } else if (task instanceof PatentImpl.LoadPatentsTask && result[0] != null) {
            listModel = (PatentsMode) result[0];
            String errorCode = listModel.getErrorCode();
            String errorDesc = listModel.getErrorDesc();

            if (errorCode.equals("000000")) {
                PatentsMode.ContextMode context = listModel.getContext();
                if (context == null) {
                    UiUtils.getAlertDialog(PatentListActivity.this,
                            R.string.txt_no_data).show();
                } else {
                    temp = context.getRecords();
                }
            } else {
                UiUtils.getAlertDialog(PatentListActivity.this, errorDesc).show();
            }
        } else if (task instanceof PatentImpl.LoadPatentStatisticsTask) {

            // A null statistics result gets a busy notice and returns early, since nothing after
            // this concerns statistics.
            if (result[0] == null) {
                UiUtils.getAlertDialog(PatentListActivity.this, "服务器忙，请重试").show();
                return;
            }

            PatentSearchStatisticsMode statisticsMode = (PatentSearchStatisticsMode) result[0];
            String errorCode = statisticsMode.getErrorCode();
            String errorDesc = statisticsMode.getErrorDesc();

            if (errorCode.equals("000000")) {
                PatentSearchStatisticsMode.ContextMode context = statisticsMode.getContext();
                if (context == null) {
                    UiUtils.getAlertDialog(PatentListActivity.this,
                            R.string.txt_no_data).show();
                } else {

                    // The PDT list is shown in full and not cached; the other five are cached in
                    // fields and cut to their first nine entries.
                    List<PatentSearchStatisticsMode.ContextMode.PdtMode> pdt = context.getPdt();

                    //数据解析
                    List<PatentSearchStatisticsMode.ContextMode.IpcMode> _ipc = new ArrayList<>();
                    // The field keeps the full list for the drawer's cache test, while _ipc holds
                    // only indexes 0 to 8 for display.
                    ipc = context.getIpc();
                    if (ipc != null) {
                        for (int i = 0; i < ipc.size(); i++) {
                            if (i < 9) {
                                _ipc.add(ipc.get(i));
                            }
                        }
                    }

                    List<PatentSearchStatisticsMode.ContextMode.AyMode> _ay = new ArrayList<>();
                    ay = context.getAy();
                    if (ay != null) {
                        for (int i = 0; i < ay.size(); i++) {
                            if (i < 9) {
                                _ay.add(ay.get(i));
                            }
                        }
                    }

                    List<PatentSearchStatisticsMode.ContextMode.PyMode> _py = new ArrayList<>();
                    py = context.getPy();
                    if (py != null) {
                        for (int i = 0; i < py.size(); i++) {
                            if (i < 9) {
                                _py.add(py.get(i));
                            }
                        }
                    }

                    List<PatentSearchStatisticsMode.ContextMode.LsscnMode> _lsscn = new ArrayList<>();
                    lsscn = context.getLsscn();
                    if (lsscn != null) {
                        for (int i = 0; i < lsscn.size(); i++) {
                            if (i < 9) {
                                // The 不确定或不影响 entry is skipped among those first nine, so the
                                // LSSCN grid can show fewer than nine cells.
                                if (!TextUtils.equals(lsscn.get(i).getValue(), "不确定或不影响")) {
                                    _lsscn.add(lsscn.get(i));
                                }

                            }
                        }
                    }


                    List<PatentSearchStatisticsMode.ContextMode.ApoMode> _apo = new ArrayList<>();
                    apo = context.getApo();
                    if (apo != null) {
                        for (int i = 0; i < apo.size(); i++) {
                            if (i < 9) {
                                _apo.add(apo.get(i));
                            }
                        }
                    }

                    //渲染数据
                    initPdtList(pdt);
                    initIpcList(_ipc);
                    initApplyYearList(_ay);
                    initPubYearList(_py);
                    initLsscnList(_lsscn);
                    initApoList(_apo);

                }
            } else {
                UiUtils.getAlertDialog(PatentListActivity.this, errorDesc).show();
            }
        }

        // An empty load-more page, including one lost to an error, rolls currentPage back so the
        // next pull asks for the same page again. The footer is closed in both branches.
        if (task.equals(loadPatentsTask)) {
            if (temp == null || temp.size() == 0) {
                currentPage--;
                srl.finishLoadMore();
                return;
            }

            showMorePatents(temp);
        } else if (task.equals(queryPatentsTask)) {
            if (listModel == null) {
                return;
            }
            // An empty total counts as 0, and the field and header are updated before the list is
            // replaced.
            tempTotal = !TextUtils.isEmpty(listModel.getTotal()) ? Integer.parseInt(listModel.getTotal()) : 0;
            total = tempTotal;
            updateTotalBar(tempTotal);
            // A fresh query replaces patentList and rebuilds the adapter instead of appending to
            // it.
            patentList = temp;
            renderPatentList();
        } else if (task.equals(loadPatentTask)) {
            if (detail != null) {
                // Pending tasks are cancelled before leaving for the detail page.
                stopAllTask();
                goPatentDetail(detail);
            }
        }
    }

    /**
     * 保存搜索历史
     */
    private void saveSearchHistory() {
        // Records the expression and data source with the current time, in epoch milliseconds, as
        // text. A failed insert is only printed, so the list still opens.
        PatentHistoryDao patentHistoryDao = new PatentHistoryDao(this);
        PatentHistoryDao.PatentHistory patentHistory = new PatentHistoryDao.PatentHistory();
        patentHistory.date = String.valueOf(System.currentTimeMillis());
        patentHistory.expression = expression;
        patentHistory.dataSource = patentSource;
        try {
            patentHistoryDao.insertPatentHistory("patenthistory", patentHistory);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same query string, page size 10, source and sort as requestPatents. It differs only
     * in the page number and in reporting to onPostExecute as loadPatentsTask.
     */
    private void requestMorePatents(int page) {
        stopAllTask();

        loadPatentsTask = new PatentImpl.LoadPatentsTask(this);
        loadPatentsTask.execute(!TextUtils.isEmpty(temp) ? "(" + expression + ")" + temp : expression, page, 10,
                patentSource, sortColumn);
    }

    /**
     * 获取单条记录的专利数据
     *
     * @param pid 专利PID
     */
    private void requestPatent(String pid) {
        // Running tasks are cancelled first; the detail page itself opens from onPostExecute once
        // the result is checked.
        stopAllTask();

        loadPatentTask = new PatentImpl.LoadPatentTask(this);
        loadPatentTask.execute(pid);
    }

    /**
     * 跳转到专利详细页
     */
    private void goPatentDetail(PatentDetailMode.ContextMode.DetailMode mode) {
        // onPostExecute only calls this with a detail it has already checked for null.
        if (mode == null) {
            UiUtils.getAlertDialog(PatentListActivity.this,
                    R.string.txt_server_error).show();
        } else {
            Intent intent = new Intent(this, PatentDetailActivity.class);
            // The detail is passed on as a fastjson string together with the law-status flag set
            // by the last click.
            intent.putExtra("detail", JSON.toJSONString(mode));
            intent.putExtra("directlyToLawStatus", directlyToLawStatus);
            startActivity(intent);
        }
    }

    /**
     * 请求专利列表，检索
     */
    private void requestPatents(String expression) {
        // Every query from this method starts again at page 1.
        currentPage = 1;
        // The user is asked for input only when both the new text and the stored expression are
        // empty.
        if (TextUtils.isEmpty(expression) && TextUtils.isEmpty(this.expression)) {
            Toast.makeText(this, "请输入要检索的内容", Toast.LENGTH_SHORT).show();
            return;
        }

        // New keyboard text goes through PatentImpl.getExpression and replaces the stored
        // expression. Load-more later reuses it. It also drops the filters and the cached
        // statistics, so the drawer loads the new search's statistics.
        this.expression = !TextUtils.isEmpty(expression) ? PatentImpl.getExpression(expression) : this.expression;
        if (!TextUtils.isEmpty(expression)) {
            temp = null;
            ipc = null;
            py = null;
            ay = null;
            lsscn = null;
            apo = null;
        }
        stopAllTask();
        // 请求列表
        queryPatentsTask = new PatentImpl.LoadPatentsTask(this);
        // With a filter, the stored expression is parenthesized before the suffix. For example, X
        // with " and IPC='A'" gives (X) and IPC='A'. Without a filter, the expression is sent as
        // it is.
        queryPatentsTask.execute(!TextUtils.isEmpty(temp) ? "(" + this.expression + ")" + temp : this.expression, currentPage, 10,
                patentSource, sortColumn);
    }

    /**
     * Appends a load-more page to the current adapter and closes the footer.
     */
    private void showMorePatents(List<PatentMode> patents) {
        srl.finishLoadMore();

        adapter.addData(patents);
        adapter.notifyDataSetChanged();
    }

    /**
     * Cancels whichever detail, load-more and query tasks exist, leaves the statistics task
     * running, and closes the progress bar.
     */
    @Override
    protected void stopAllTask() {
        if (loadPatentTask != null) {
            loadPatentTask.cancel(true);
        }

        if (loadPatentsTask != null) {
            loadPatentsTask.cancel(true);
        }

        if (queryPatentsTask != null) {
            queryPatentsTask.cancel(true);
        }

        stopProgressBar();
    }

    /**
     * A row tap opens the detail page normally; a null item is ignored.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        directlyToLawStatus = false;
        PatentMode entity = (PatentMode) adapter.getItem(position);
        if (entity != null) {
            requestPatent(entity.getPid());
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // A tap on the row's law-history child asks the detail page to open at the legal status.
        directlyToLawStatus = true;
        PatentMode entity = (PatentMode) adapter.getItem(position);
        if (entity != null) {
            requestPatent(entity.getPid());
        }
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // More pages are requested only while patentList's size is a multiple of 10 and the
        // network is up. For example, 20 rows ask for the next page, while 23 rows stop. Otherwise
        // the footer is closed at once.
        if (patentList.size() % 10 == 0 && Net.isNetworkConnected(PatentListActivity.this)) {
            currentPage++;
            requestMorePatents(currentPage);
        } else {
            srl.finishLoadMore();
        }
    }

    /**
     * Binds PatentMode rows. imageMode decides numbering and image loading, so it must match the
     * layout id passed with it, as renderPatentList does.
     */
    static class PatentListAdapter extends BaseQuickAdapter<PatentMode, BaseViewHolder> {
        private boolean imageMode;

        public PatentListAdapter(boolean imageMode, int layoutResId) {
            super(layoutResId);
            this.imageMode = imageMode;
        }

        @Override
        protected void convert(BaseViewHolder helper, PatentMode item) {
            String tio = item.getTio();

            // 索引或专利标题
            helper.setText(R.id.tv_name, Html.fromHtml(!imageMode ?
                    ((helper.getLayoutPosition() + 1) + "." + tio) : tio))
                    // 申请号
                    .setText(R.id.tv_id, item.getAno())
                    // 公布日
                    .setText(R.id.tv_pub_date, DateUtils.convert(item.getPd(), "yyyy/MM/dd HH:mm:ss", "yyyy-MM-dd"))
                    // 申请人
                    .setText(R.id.tv_applicant, item.getApc())
                    // 法律状态
                    .setText(R.id.tv_valid, item.getLsscn())
                    .setGone(R.id.tv_valid, TextUtils.isEmpty(item.getLsscn()))
                    // 流转、许可、质押
                    .setGone(R.id.tv_transfer, TextUtils.isEmpty(item.getTcc()) || Integer.parseInt(item.getTcc()) <= 0)
                    .setGone(R.id.tv_license, TextUtils.isEmpty(item.getPcc()) || Integer.parseInt(item.getPcc()) <= 0)
                    .setGone(R.id.tv_pledge, TextUtils.isEmpty(item.getPpc()) || Integer.parseInt(item.getPpc()) <= 0)
                    // 专利类型
                    .setText(R.id.tv_type, item.getPdt())
                    .setGone(R.id.tv_type, TextUtils.isEmpty(item.getPdt()));

            // 法律状态颜色
            TextView tvValid = helper.getView(R.id.tv_valid);
            Context context = tvValid.getContext();
            // Three known status values pick a colored tag, and other values leave the view's
            // current styling. An empty status gets the green style, though the tag is hidden
            // then.
            if (!TextUtils.isEmpty(item.getLsscn())) {
                switch (item.getLsscn()) {
                    case "有权":
                        tvValid.setTextColor(context.getColor(R.color.green));
                        tvValid.setBackground(context.getDrawable(R.drawable.shape_tag_green_plain));
                        break;
                    case "无权":
                        tvValid.setTextColor(context.getColor(R.color.colorHint));
                        tvValid.setBackground(context.getDrawable(R.drawable.shape_tag_gray_plain));
                        break;
                    case "在审":
                        tvValid.setTextColor(context.getColor(R.color.color_orange));
                        tvValid.setBackground(context.getDrawable(R.drawable.shape_tag_orange_plain));
                        break;
                    default:
                        break;
                }
            } else {
                tvValid.setTextColor(context.getColor(R.color.green));
                tvValid.setBackground(context.getDrawable(R.drawable.shape_tag_green_plain));
            }

            // 专利图片
            String picUrl = item.getIMGO();
            // Text mode skips image loading. An empty URL loads null, so Glide shows the
            // placeholder, and fitCenter keeps the whole picture inside the view.
            if (imageMode) {
                ImageView ivPic = helper.getView(R.id.iv_picture);
                Glide.with(ivPic.getContext())
                        .load(TextUtils.isEmpty(picUrl) ? null : ServerUrl.of(picUrl))
                        .apply(new RequestOptions().fitCenter().placeholder(R.drawable.default_image))
                        .into(ivPic);
            }
        }
    }


    /**
     * Holds the 申请人 cells and the user's picks. getSelected returns the live selection list in
     * click order, and membership uses the mode's equals.
     */
    public static class ApoAdapter extends BaseQuickAdapter<PatentSearchStatisticsMode.ContextMode.ApoMode, BaseViewHolder> {
        private List<PatentSearchStatisticsMode.ContextMode.ApoMode> selectedList = new ArrayList<>();

        public ApoAdapter() {
            super(R.layout.item_patent_filter);
        }

        public List<PatentSearchStatisticsMode.ContextMode.ApoMode> getSelected() {
            return selectedList;
        }

        public void setSelected(PatentSearchStatisticsMode.ContextMode.ApoMode item) {
            // Tapping a selected item removes it, otherwise it is appended; then every cell is
            // redrawn.
            if (selectedList.contains(item)) {
                selectedList.remove(item);
            } else {
                selectedList.add(item);
            }
            notifyDataSetChanged();
        }

        /**
         * Replaces the selection with a new empty list, so a list obtained earlier from
         * getSelected keeps its old content.
         */
        public void resetSelected() {
            selectedList = new ArrayList<>();
            notifyDataSetChanged();
        }


        @Override
        protected void convert(BaseViewHolder helper, PatentSearchStatisticsMode.ContextMode.ApoMode item) {
            helper.setText(R.id.tv_name, item.getValue());
            if (selectedList.contains(item)) {
                helper.setBackgroundResource(R.id.tv_name, R.drawable.shape_tag_primary);
                helper.setTextColor(R.id.tv_name, helper.itemView.getResources().getColor(R.color.colorPrimary));
            } else {
                helper.setBackgroundResource(R.id.tv_name, R.drawable.shape_tag_gray);
                helper.setTextColor(R.id.tv_name, helper.itemView.getResources().getColor(R.color.black));
            }
        }

    }

    /**
     * Same toggling selection adapter, holding LSSCN values shown as they are.
     */
    public static class LsscnAdapter extends BaseQuickAdapter<PatentSearchStatisticsMode.ContextMode.LsscnMode, BaseViewHolder> {
        private List<PatentSearchStatisticsMode.ContextMode.LsscnMode> selectedList = new ArrayList<>();

        public LsscnAdapter() {
            super(R.layout.item_patent_filter);
        }

        public List<PatentSearchStatisticsMode.ContextMode.LsscnMode> getSelected() {
            return selectedList;
        }

        public void setSelected(PatentSearchStatisticsMode.ContextMode.LsscnMode item) {
            if (selectedList.contains(item)) {
                selectedList.remove(item);
            } else {
                selectedList.add(item);
            }
            notifyDataSetChanged();
        }

        public void resetSelected() {
            selectedList = new ArrayList<>();
            notifyDataSetChanged();
        }


        @Override
        protected void convert(BaseViewHolder helper, PatentSearchStatisticsMode.ContextMode.LsscnMode item) {
            helper.setText(R.id.tv_name, item.getValue());
            if (selectedList.contains(item)) {
                helper.setBackgroundResource(R.id.tv_name, R.drawable.shape_tag_primary);
                helper.setTextColor(R.id.tv_name, helper.itemView.getResources().getColor(R.color.colorPrimary));
            } else {
                helper.setBackgroundResource(R.id.tv_name, R.drawable.shape_tag_gray);
                helper.setTextColor(R.id.tv_name, helper.itemView.getResources().getColor(R.color.black));
            }
        }

    }

    /**
     * Same toggling selection adapter for 公布日 values.
     */
    public static class PyAdapter extends BaseQuickAdapter<PatentSearchStatisticsMode.ContextMode.PyMode, BaseViewHolder> {
        private List<PatentSearchStatisticsMode.ContextMode.PyMode> selectedList = new ArrayList<>();

        public PyAdapter() {
            super(R.layout.item_patent_filter);
        }

        public List<PatentSearchStatisticsMode.ContextMode.PyMode> getSelected() {
            return selectedList;
        }

        public void setSelected(PatentSearchStatisticsMode.ContextMode.PyMode item) {
            if (selectedList.contains(item)) {
                selectedList.remove(item);
            } else {
                selectedList.add(item);
            }
            notifyDataSetChanged();
        }

        public void resetSelected() {
            selectedList = new ArrayList<>();
            notifyDataSetChanged();
        }


        @Override
        protected void convert(BaseViewHolder helper, PatentSearchStatisticsMode.ContextMode.PyMode item) {
            // Shows only the text before the first '/'; a value with no '/' is shown whole.
            helper.setText(R.id.tv_name, item.getValue().split("/")[0]);
            if (selectedList.contains(item)) {
                helper.setBackgroundResource(R.id.tv_name, R.drawable.shape_tag_primary);
                helper.setTextColor(R.id.tv_name, helper.itemView.getResources().getColor(R.color.colorPrimary));
            } else {
                helper.setBackgroundResource(R.id.tv_name, R.drawable.shape_tag_gray);
                helper.setTextColor(R.id.tv_name, helper.itemView.getResources().getColor(R.color.black));
            }
        }

    }

    /**
     * Same toggling selection adapter for 申请日 values.
     */
    public static class AyAdapter extends BaseQuickAdapter<PatentSearchStatisticsMode.ContextMode.AyMode, BaseViewHolder> {
        private List<PatentSearchStatisticsMode.ContextMode.AyMode> selectedList = new ArrayList<>();

        public AyAdapter() {
            super(R.layout.item_patent_filter);
        }

        public List<PatentSearchStatisticsMode.ContextMode.AyMode> getSelected() {
            return selectedList;
        }

        public void setSelected(PatentSearchStatisticsMode.ContextMode.AyMode item) {
            if (selectedList.contains(item)) {
                selectedList.remove(item);
            } else {
                selectedList.add(item);
            }
            notifyDataSetChanged();
        }

        public void resetSelected() {
            selectedList = new ArrayList<>();
            notifyDataSetChanged();
        }


        @Override
        protected void convert(BaseViewHolder helper, PatentSearchStatisticsMode.ContextMode.AyMode item) {
            // Shows the text before the first '/', while confirm sends the first four characters
            // instead.
            helper.setText(R.id.tv_name, item.getValue().split("/")[0]);
            if (selectedList.contains(item)) {
                helper.setBackgroundResource(R.id.tv_name, R.drawable.shape_tag_primary);
                helper.setTextColor(R.id.tv_name, helper.itemView.getResources().getColor(R.color.colorPrimary));
            } else {
                helper.setBackgroundResource(R.id.tv_name, R.drawable.shape_tag_gray);
                helper.setTextColor(R.id.tv_name, helper.itemView.getResources().getColor(R.color.black));
            }
        }

    }

    /**
     * Same toggling selection adapter for IPC values; confirm quotes them when building the
     * clause.
     */
    public static class IpcAdapter extends BaseQuickAdapter<PatentSearchStatisticsMode.ContextMode.IpcMode, BaseViewHolder> {
        private List<PatentSearchStatisticsMode.ContextMode.IpcMode> selectedList = new ArrayList<>();

        public IpcAdapter() {
            super(R.layout.item_patent_filter);
        }

        public List<PatentSearchStatisticsMode.ContextMode.IpcMode> getSelected() {
            return selectedList;
        }

        public void setSelected(PatentSearchStatisticsMode.ContextMode.IpcMode item) {
            if (selectedList.contains(item)) {
                selectedList.remove(item);
            } else {
                selectedList.add(item);
            }
            notifyDataSetChanged();
        }

        public void resetSelected() {
            selectedList = new ArrayList<>();
            notifyDataSetChanged();
        }


        @Override
        protected void convert(BaseViewHolder helper, PatentSearchStatisticsMode.ContextMode.IpcMode item) {
            helper.setText(R.id.tv_name, item.getValue());
            if (selectedList.contains(item)) {
                helper.setBackgroundResource(R.id.tv_name, R.drawable.shape_tag_primary);
                helper.setTextColor(R.id.tv_name, helper.itemView.getResources().getColor(R.color.colorPrimary));
            } else {
                helper.setBackgroundResource(R.id.tv_name, R.drawable.shape_tag_gray);
                helper.setTextColor(R.id.tv_name, helper.itemView.getResources().getColor(R.color.black));
            }
        }

    }

    /**
     * Same toggling selection adapter for PDT values, which feed the only grid not cut to nine
     * entries.
     */
    public static class PdtAdapter extends BaseQuickAdapter<PatentSearchStatisticsMode.ContextMode.PdtMode, BaseViewHolder> {
        private List<PatentSearchStatisticsMode.ContextMode.PdtMode> selectedList = new ArrayList<>();

        public PdtAdapter() {
            super(R.layout.item_patent_filter);
        }

        public List<PatentSearchStatisticsMode.ContextMode.PdtMode> getSelected() {
            return selectedList;
        }

        public void setSelected(PatentSearchStatisticsMode.ContextMode.PdtMode item) {
            if (selectedList.contains(item)) {
                selectedList.remove(item);
            } else {
                selectedList.add(item);
            }
            notifyDataSetChanged();
        }

        public void resetSelected() {
            selectedList = new ArrayList<>();
            notifyDataSetChanged();
        }


        @Override
        protected void convert(BaseViewHolder helper, PatentSearchStatisticsMode.ContextMode.PdtMode item) {
            helper.setText(R.id.tv_name, item.getValue());
            if (selectedList.contains(item)) {
                helper.setBackgroundResource(R.id.tv_name, R.drawable.shape_tag_primary);
                helper.setTextColor(R.id.tv_name, helper.itemView.getResources().getColor(R.color.colorPrimary));
            } else {
                helper.setBackgroundResource(R.id.tv_name, R.drawable.shape_tag_gray);
                helper.setTextColor(R.id.tv_name, helper.itemView.getResources().getColor(R.color.black));
            }
        }

    }
}
