/*
 * Searches a remote SOAP service for books, lists the results page by page, and lets the user
 * download a book and open it. The searchFlag field holds the screen mode, and
 * showSearchPromptViews applies it to the views: 0 shows results, 1 shows saved search history,
 * and 2 shows keyword suggestions fetched while the user types. Network calls and the local
 * database read run on plain threads. Results reach the adapter lists through handler.post or
 * handler messages, so those lists change on the main thread. localBooks, loaded from BookDB at
 * start and extended after each download, marks results already on the device. A tap on such a
 * result opens the book instead of downloading it again.
 */
package com.prisarel.reader;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import cn.finalteam.okhttpfinal.FileDownloadCallback;
import cn.finalteam.okhttpfinal.HttpRequest;

import com.welravio.framework.android.view.Activity;
import com.welravio.framework.android.view.NormalTitleBar;
import com.welravio.framework.android.view.NormalTitleBar.TitleBarListener;
import com.welravio.framework.base.UiUtils;
import com.welravio.framework.net.ServerUrl;
import com.prisarel.App;
import com.prisarel.patent.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class BookSearchActivity extends Activity {

    /**
     * Base prefix for download URLs; parseResultJson appends each result's docpath or pdfpath to
     * it.
     */
    private static String bookDownloadUrl = "http://library.example/reader/";
    /**
     * Message codes for handler. After its case runs, every message also reaches stopProgressBar,
     * including codes that have no case of their own.
     */
    private static final int EXCEPTION = 0;
    private static final int SEARCH_SUCCESS = 1;
    private static final int SEARCH_FAILURE = 2;
    private static final int AUTO_SUCCESS = 3;
    private static final int AUTO_FAILURE = 4;
    private static final int STORAGE_ACCESS = 5;
    private static final int STORAGE_FAIL = 6;
    private NormalTitleBar titleBar;
    /**
     * Shown only between a download's onStart and its onDone or onFailure, and updated by
     * onProgress in between.
     */
    private XRefreshListView downloadProgress;
    private EditText etQuery;
    private TextView tvSearch;
    private ListView lvSearchHistory;
    private TextView tvClearHistory;
    private ListView lvSearchResult;
    private LinearLayout llSearchHistory;
    private BookListAdapter bookListAdapter;
    private SearchPromptListAdapter searchPromptListAdapter;
    /**
     * Used only inside the loadLocalBook thread, and set back to null once that thread has closed
     * it.
     */
    private Cursor cursor;
    /**
     * Endpoint shared by the searchBook call in loadDataThread and the searchKeyAutoMatch call in
     * autoKeyword.
     */
    private String wsdlUrl = ServerUrl.of("http://library.example/reader/service/readerService?wsdl");
    /**
     * Rows behind bookListAdapter. Each fetched page is appended, and a refresh in loadData clears
     * the list first.
     */
    private List<Book> datas = new ArrayList<Book>();
    /**
     * Books already downloaded, filled from BookDB on a background thread. parseResultJson matches
     * results against these by id.
     */
    private List<Book> localBooks = new ArrayList<Book>();
    /**
     * Backs the single searchPromptListAdapter in both history mode (1) and suggestion mode (2),
     * so whichever mode last filled it decides what is shown.
     */
    private List<String> searchPromptListDatas = new ArrayList<String>();
    private int searchFlag = 0;// == 0:默认 == 1:显示查询记录 == 2:显示自动查询
    /**
     * Trimmed query text. It is sent to the server, used for highlighting in result rows, and used
     * to drop suggestion replies that arrive after the text changed.
     */
    private String searchKeyword = "";
    /**
     * When true, loadData clears results and paging before it queries. When false, the query
     * fetches the next page and appends it under a progress bar.
     */
    private boolean isRefresh = false;
    /**
     * Zero-based page index. With pageSize 10 and pages 2, loadDataThread asks for startIndex 21
     * through endIndex 30.
     */
    private int pages = 0;
    private int pageSize = 10;
    /**
     * Total hit count reported by the server. The scroll listener compares it with loaded pages to
     * decide whether another page exists.
     */
    private int total = 0;
    /**
     * Created as a field while the activity is built on the main thread, so its messages and
     * posted runnables run there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case EXCEPTION:// 服务器错误
                    Toast.makeText(BookSearchActivity.this, "服务器错误，请联系我们！", Toast.LENGTH_SHORT).show();
                    break;
                case SEARCH_SUCCESS:
                    bookListAdapter.notifyDataSetChanged();
                    break;
                case SEARCH_FAILURE:
                    break;
                case AUTO_SUCCESS:
                    searchPromptListAdapter.notifyDataSetChanged();
                    break;
                case AUTO_FAILURE:
                    break;
                case STORAGE_ACCESS:
                    // Reached after the storage permission is granted. It restarts the download
                    // for the book remembered in selectedBook.
                    downloadBook(selectedBook);
                    break;
            }
            // Runs for every message, so any reported outcome, failure included, ends the progress
            // bar.
            stopProgressBar();
        }
    };
    /**
     * True from download onStart until onDone or onFailure. While it is true, back() and onKeyDown
     * ask for confirmation before leaving.
     */
    private boolean isDownloading = false;
    /**
     * Remembered by downloadBook so that the STORAGE_ACCESS message can resume the same download
     * after the permission prompt.
     */
    private Book selectedBook;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_search);
        initUi();

        // 初始化数据
        loadLocalBook();
        // isRefresh starts false and searchKeyword starts empty, so the first query fetches page 0
        // for an empty keyword with the progress bar shown.
        loadData();
    }

    /**
     * 加载本地数据
     */
    private void loadLocalBook() {
        // Reads every stored row into localBooks off the main thread. Column order must match the
        // arguments BookDB.insert receives in onDone.
        new Thread(new Runnable() {
            @Override
            public void run() {
                BookDB db = new BookDB(BookSearchActivity.this);
                cursor = db.select();
                if (cursor.moveToFirst()) {
                    // Each pass goes back to the first row and moves i rows forward, so pass i
                    // reads row i.
                    for (int i = 0; i < cursor.getCount(); i++) {
                        cursor.moveToFirst();
                        cursor.move(i);
                        Book book = new Book();
                        book.setId(cursor.getString(0));
                        book.setName(cursor.getString(1));
                        String autorString = cursor.getString(2);
                        // Authors are stored as names each followed by "-". Splitting "A-B-" gives
                        // "A" and "B", and the filter drops any empty piece.
                        String[] split = autorString.split("-");
                        List<String> authors = new ArrayList<String>();
                        for (String string : split) {
                            if (string != null && string.length() > 0) {
                                authors.add(string);
                            }
                        }
                        book.setAuthors(authors);
                        book.setYear(cursor.getString(3));
                        // Type and time are stored as text and parsed back. A non-numeric value
                        // throws a NumberFormatException, which ends this thread.
                        book.setType(Integer.parseInt(cursor.getString(4)));
                        book.setForm(cursor.getString(5));
                        book.setPath(cursor.getString(6));
                        book.setUrl(cursor.getString(7));
                        book.setUnit(cursor.getString(8));
                        book.setSize(cursor.getString(9));
                        book.setDesc(cursor.getString(10));
                        book.setTime(Long.parseLong(cursor.getString(11)));
                        localBooks.add(book);
                    }
                }
                cursor.close();
                db.close();
                cursor = null;
            }
        }).start();
    }

    @Override
    public void initUi() {
        titleBar = findViewById(R.id.title_bar);
        downloadProgress = findViewById(R.id.download_progress);
        etQuery = findViewById(R.id.et_query);
        tvSearch = findViewById(R.id.tv_search);
        lvSearchHistory = findViewById(R.id.lv_search_history);
        tvClearHistory = findViewById(R.id.tv_clear_history);
        llSearchHistory = findViewById(R.id.ll_search_history);
        lvSearchResult = findViewById(R.id.lv_search_result);

        // Title button one enters history mode through search(). Button two does nothing.
        titleBar.setTitleBarListener(new TitleBarListener() {

            @Override
            public void onBtnTwoClick() {
            }

            @Override
            public void onBtnOneClick() {
                search();
            }

            @Override
            public void onBack() {
                // Leaves history or suggestion mode first and only then closes the screen. This
                // path does not consult isDownloading.
                if (searchFlag == 1 || searchFlag == 2) {
                    searchFlag = 0;
                    showSearchPromptViews();
                } else {
                    finish();
                }
            }
        });

        searchPromptListAdapter = new SearchPromptListAdapter();
        lvSearchHistory.setAdapter(searchPromptListAdapter);

        // Every edit switches the mode and may start a suggestion request; see
        // EditChangedListener.
        etQuery.addTextChangedListener(new EditChangedListener());

        tvSearch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The search button runs a query only in suggestion mode with non-empty text. In
                // other modes it just reapplies the current mode's views.
                if (searchFlag == 2) {
                    // 保存当前查询
                    searchKeyword = etQuery.getText().toString().trim();
                    if (!(searchKeyword == null || searchKeyword.length() == 0)) {
                        saveSearchHistory(searchKeyword);
                        // Resetting to mode 0 before showSearchPromptViews makes the results list
                        // visible while the refreshed query runs.
                        searchFlag = 0;
                        isRefresh = true;
                        loadData();
                    }
                }
                showSearchPromptViews();
            }
        });

        bookListAdapter = new BookListAdapter();
        lvSearchResult.setAdapter(bookListAdapter);

        lvSearchResult.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Scroll state 0 is the idle state, so more rows load only once scrolling stops
                // with the last row visible.
                if (scrollState == 0 && view.getLastVisiblePosition() == view.getCount() - 1) { // 滑动到底部不滑动的时候，加载更多
                    isRefresh = false;
                    // Loads another page only while total exceeds the rows covered so far. With
                    // total 25 and pageSize 10: pages 0 gives 25>10 and loads page 1, pages 1
                    // gives 25>20 and loads page 2, and pages 2 gives 25>30, so loading stops.
                    if (total > pageSize * (pages + 1) && XNet.isNetworkConnected(BookSearchActivity.this)) {
                        pages++;
                        loadData();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    /**
     * 搜索文献
     */
    private void loadData() {
        // A refresh clears the old results before the network check, so when offline the list
        // stays empty.
        if (isRefresh) {
            datas.clear();
            pages = 0;
            total = 0;
            bookListAdapter.notifyDataSetChanged();
        }
        if (!XNet.isNetworkConnected(this)) {
            Toast.makeText(this, "网络连接失败", Toast.LENGTH_SHORT).show();
            return;
        }
        // Refreshes run without the progress bar. Next-page loads and the first load show it until
        // the handler or loadDataThread stops it.
        if (!isRefresh) {
            startProgressBar();
        }
        loadDataThread();
    }

    /**
     * 自动查询
     */
    private void autoKeyword() {
        // Old suggestions are cleared at once so they do not remain visible while the new request
        // is in flight.
        searchPromptListDatas.clear();
        searchPromptListAdapter.notifyDataSetChanged();
        // Captured value, compared later with the current searchKeyword so that replies to
        // outdated text are ignored.
        final String keyword = searchKeyword;
        new Thread(new Runnable() {
            @Override
            public void run() {
                SoapObject request = new SoapObject("http://service/", "searchKeyAutoMatch");//必须定义命名空间和方法名
                request.addProperty("keyword", keyword);
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                envelope.bodyOut = request;
                // The request goes both into bodyOut and through setOutputSoapObject before the
                // call.
                envelope.setOutputSoapObject(request);
                HttpTransportSE transport = new HttpTransportSE(wsdlUrl);
                try {
                    // Called with an empty SOAP action. Any transport or parsing exception is
                    // reported as a server error and ends this attempt.
                    transport.call("", envelope);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(EXCEPTION);
                    return;
                }
                // A body that is not a SoapObject, such as a fault, is also reported as a server
                // error.
                if (!(envelope.bodyIn instanceof SoapObject)) {
                    handler.sendEmptyMessage(EXCEPTION);
                    return;
                }
                // The first response property carries JSON text whose "list" array holds the
                // suggestion strings.
                String response = ((SoapObject)envelope.bodyIn).getProperty(0).toString();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray("list");
                    final List<String> list = new ArrayList<String>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        String s = (String)jsonArray.get(i);
                        list.add(s);
                    }
                    // Applied on the main thread so that searchPromptListDatas changes only there.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // A reply for a keyword the user has already changed is discarded, so
                            // a slow reply cannot replace newer suggestions.
                            if (!keyword.equals(searchKeyword)) {
                                return;
                            }
                            searchPromptListDatas.clear();
                            searchPromptListDatas.addAll(list);
                            searchPromptListAdapter.notifyDataSetChanged();
                            // Both codes only end the progress bar, apart from AUTO_SUCCESS
                            // notifying the adapter again.
                            if (searchPromptListDatas.size() > 0) {
                                handler.sendEmptyMessage(AUTO_SUCCESS);
                            } else {
                                handler.sendEmptyMessage(AUTO_FAILURE);
                            }
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(EXCEPTION);
                }
            }
        }).start();
    }

    /**
     * searchKeyword and pages are read on the worker thread when the request is built. The range
     * sent is 1-based and inclusive, covering one page of pageSize rows.
     */
    private void loadDataThread() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                SoapObject request = new SoapObject("http://service/", "searchBook");//必须定义命名空间和方法名
                request.addProperty("keyword", searchKeyword);
                request.addProperty("type", 0);
                request.addProperty("sortByYear", 0);
                request.addProperty("startIndex", pages * pageSize + 1);
                request.addProperty("endIndex", (pages + 1) * pageSize);
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                envelope.bodyOut = request;
                envelope.setOutputSoapObject(request);
                HttpTransportSE transport = new HttpTransportSE(wsdlUrl);
                try {
                    transport.call("", envelope);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(EXCEPTION);
                    return;
                }
                if (!(envelope.bodyIn instanceof SoapObject)) {
                    handler.sendEmptyMessage(EXCEPTION);
                    return;
                }
                String response = ((SoapObject)envelope.bodyIn).getProperty(0).toString();
                // Parsing runs on this worker thread. Only the final list update is posted to the
                // main thread.
                parseResultJson(response);
                // Called here from the worker thread. The message that parseResultJson queues
                // calls stopProgressBar again on the main thread.
                stopProgressBar();
            }
        }).start();
    }

    /**
     * Expects "total" and a "list" of objects with id, name, authors, year, type, unit, intro,
     * docpath, and either pdfpath and pdfsize or docsize. A missing key throws JSONException, so
     * the whole page is dropped and EXCEPTION is sent.
     */
    private void parseResultJson(String jsonString) {
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            final int newTotal = jsonObject.getInt("total");
            final List<Book> list = new ArrayList<Book>();
            JSONArray jsonArray = jsonObject.getJSONArray("list");
            for (int i = 0; i < jsonArray.length(); i++) {
                Book b = new Book();
                JSONObject object = (JSONObject)jsonArray.get(i);
                b.setId(object.getInt("id") + "");
                b.setName(object.getString("name"));
                String authors = object.getString("authors");
                // Server author strings are separated by the full-width comma, unlike the "-" form
                // stored in BookDB.
                String[] split = authors.split("，");
                List<String> authorList = new ArrayList<String>();
                for (String string : split) {
                    if (string != null && string.length() > 0) {
                        authorList.add(string);
                    }
                }
                b.setAuthors(authorList);
                b.setYear(object.getString("year"));
                b.setType(Integer.parseInt(object.getString("type")));
                b.setUnit(object.getString("unit"));
                b.setDesc(object.getString("intro"));
                // 判断是否已经下载这篇文献
                for (Book lb : localBooks) {
                    if (lb.getId().equals(b.getId())) {
                        b.setState(2);
                        b.setPath(lb.getPath());
                    }
                }
                String docPath = object.getString("docpath");
                // getString returns the text "null" for a JSON null, so that value counts as empty
                // too. For example, docpath "null" selects pdfpath, pdfsize and form PDF.
                if (docPath == null || docPath.length() <= 0 || docPath.equalsIgnoreCase("null")) { // 若docpath 为空,则为 pdf
                    String pdfPath = object.getString("pdfpath");
                    b.setUrl(bookDownloadUrl + pdfPath);
                    b.setSize(object.getString("pdfsize"));
                    b.setForm("PDF");
                } else {
                    b.setUrl(bookDownloadUrl + docPath);
                    b.setSize(object.getString("docsize"));
                    b.setForm("DOC");
                }
                list.add(b);
            }
            // total and datas are updated on the main thread, where the adapter reads them.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    total = newTotal;
                    datas.addAll(list);
                    bookListAdapter.notifyDataSetChanged();
                    // Both codes end the progress bar. SEARCH_SUCCESS also notifies the adapter
                    // again.
                    if (newTotal > 0) {
                        handler.sendEmptyMessage(SEARCH_SUCCESS);
                    } else {
                        handler.sendEmptyMessage(SEARCH_FAILURE);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            handler.sendEmptyMessage(EXCEPTION);
        }

    }

    /**
     * 查询按钮
     */
    public void search() {
        // From results mode this switches to history mode. In modes 1 and 2 it only reapplies the
        // current views.
        if (searchFlag == 0) { // 默认状态 -> 查询状态
            searchFlag = 1;
        }
        showSearchPromptViews();
    }

    /**
     * Resets only the flag. Callers follow it with showSearchPromptViews to update the views.
     */
    private void titleReturnDefault() {
        searchFlag = 0;
    }

    /**
     * 加载查询记录
     */
    private void loadSearchHistory() {
        // Replaces the shared prompt list with saved records. The store is a string of entries
        // each ending in "|", so "a|b|" yields "a" and "b", and an empty store yields nothing.
        searchPromptListDatas.clear();
        SharedPreferences sp = getSharedPreferences("config", Context.MODE_PRIVATE);
        String history = sp.getString("searchHistory", "");
        // The split takes a regex, so the bar must be escaped.
        String[] split = history.split("\\|");
        for (String string : split) {
            if (string != null && string.length() > 0) {
                searchPromptListDatas.add(string);
            }
        }
    }

    /**
     * 保存最新查询记录（保存到最前面）
     */
    private void saveSearchHistory(String record) {
        // Reloads the history, removes any earlier copy of the record and puts it first. With
        // history "a|b|" and record "b", the stored string becomes "b|a|". This also replaces
        // whatever the prompt list held.
        loadSearchHistory();

        if (searchPromptListDatas.contains(record)) {
            searchPromptListDatas.remove(record);
        }
        if (record != null && record.length() > 0) {
            searchPromptListDatas.add(0, record);
        }
        SharedPreferences sp = getSharedPreferences("config", Context.MODE_PRIVATE);
        Editor edit = sp.edit();
        String recordString = "";
        for (String string : searchPromptListDatas) {
            if (string != null && string.length() > 0) {
                recordString += string + "|";
            }
        }
        edit.putString("searchHistory", recordString);
        // commit writes synchronously on the calling thread.
        edit.commit();
    }

    /**
     * 清除查询记录(所有记录)
     */
    public void clearAllSearchHistory(View view) {
        // Has a View parameter, the form a layout onClick attribute calls. It empties both the
        // stored string and the visible list.
        SharedPreferences sp = getSharedPreferences("config", Context.MODE_PRIVATE);
        Editor edit = sp.edit();
        edit.putString("searchHistory", "");
        edit.commit();

        searchPromptListDatas.clear();
        searchPromptListAdapter.notifyDataSetChanged();
    }

    /**
     * 清除查询记录（单条记录）
     */
    private void clearSearchHistory(int position) {
        // position comes from the row's getView. The store is then rebuilt from the remaining
        // entries in the same "|"-terminated form.
        searchPromptListDatas.remove(position);
        searchPromptListAdapter.notifyDataSetChanged();
        SharedPreferences sp = getSharedPreferences("config", Context.MODE_PRIVATE);
        Editor edit = sp.edit();
        String recordString = "";
        for (String string : searchPromptListDatas) {
            if (string != null && string.length() > 0) {
                recordString += string + "|";
            }
        }
        edit.putString("searchHistory", recordString);
        edit.commit();
    }

    /**
     * 搜索框改变监听
     */
    private class EditChangedListener implements TextWatcher {
        @Override
        public void afterTextChanged(Editable arg0) {
            // 获得输入的搜索内容
            searchKeyword = etQuery.getText().toString().trim();
            // Empty text shows history. Any other text shows suggestions and starts a new request
            // thread on each change.
            if (searchKeyword == null || searchKeyword.length() == 0) {
                searchFlag = 1;
            } else {
                searchFlag = 2;
                // 调用自动查询
                autoKeyword();
            }
            showSearchPromptViews();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }

    /**
     * One adapter serves both history and suggestion rows. getView inflates a new row on each call
     * and ignores convertView.
     */
    public class SearchPromptListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return searchPromptListDatas.size();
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = View.inflate(BookSearchActivity.this, R.layout.item_searched_book, null);
            TextView nameTextView = view.findViewById(R.id.pw_search_history_item_name);
            ImageView iconImageView = view.findViewById(R.id.pw_search_history_item_icon);
            Button deleteButton = view.findViewById(R.id.pw_search_history_item_delete);
            nameTextView.setText(searchPromptListDatas.get(position));
            nameTextView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping an entry saves it to the front of history and runs a refreshed
                    // search in results mode.
                    searchKeyword = searchPromptListDatas.get(position);
                    saveSearchHistory(searchKeyword);
                    isRefresh = true;
                    searchFlag = 0;
                    // 调用显示查询结果
                    loadData();
                    showSearchPromptViews();
                }
            });
            deleteButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    clearSearchHistory(position);
                }
            });

            // In mode 0 this list is hidden, so neither branch is needed there.
            if (searchFlag == 1) { // 显示查询历史
                iconImageView.setImageResource(R.drawable.book_search_history_icon);
                deleteButton.setVisibility(Button.VISIBLE);
            } else if (searchFlag == 2) { // 显示自动填充
                iconImageView.setImageResource(R.drawable.book_search_auto_keyword_icon);
                deleteButton.setVisibility(Button.GONE);
            }
            return view;
        }
    }

    /**
     * 文件列表 Adapter
     */
    private class BookListAdapter extends BaseAdapter {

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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are reused through convertView, with their child views cached in a ViewHolder
            // stored as the tag.
            ViewHolder vh;
            if (convertView == null) {
                convertView = View.inflate(BookSearchActivity.this, R.layout.item_book, null);
                vh = new ViewHolder();
                vh.rl_cover = convertView.findViewById(R.id.rl_cover);

                vh.tv_year = convertView.findViewById(R.id.tv_year);
                vh.tv_author = convertView.findViewById(R.id.tv_author);
                vh.tv_press = convertView.findViewById(R.id.tv_press);
                vh.iv_format = convertView.findViewById(R.id.iv_format);
                vh.tv_size = convertView.findViewById(R.id.tv_size);
                vh.tv_title = convertView.findViewById(R.id.tv_title);
                vh.tv_describe = convertView.findViewById(R.id.tv_describe);
                vh.tv_state = convertView.findViewById(R.id.tv_state);

                convertView.setTag(vh);
            } else {
                vh = (ViewHolder)convertView.getTag();
            }
            // final so that the click listener bound below acts on this row's book. The listener
            // is bound again on each call because rows are reused.
            final Book book = datas.get(position);
            // key to be highlight
            App.highLight(vh.tv_year, searchKeyword, book.getYear(), Color.YELLOW);
            String authorString = "";
            for (String s : book.getAuthors()) {
                // Authors are joined with a space after each name for display and highlighting.
                authorString += s + " ";
            }
            App.highLight(vh.tv_author, searchKeyword, authorString, Color.RED);
            vh.tv_press.setText(book.getUnit());

            Book.setBookFileIcon(vh.iv_format, book.getForm());
            Book.setBookType(vh.rl_cover, book.getType());
            Book.setBookState(vh.tv_state, book.getState());

            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // States: 0 starts a download, 1 ignores the tap while downloading, and 2
                    // opens the local file.
                    if (book.getState() == 0) { // 未下载
                        downloadBook(book);
                    } else if (book.getState() == 1) { // 下载中
                        return;
                    } else if (book.getState() == 2) { // 可阅读
                        App.read(BookSearchActivity.this, book);
                    }
                }
            });

            vh.tv_size.setText(book.getSize());
            App.highLight(vh.tv_title, searchKeyword, book.getName(), Color.RED);
            App.highLight(vh.tv_describe, searchKeyword, book.getDesc(),
                Color.RED);
            return convertView;
        }
    }

    /**
     * Caches a row's child views so getView avoids repeated findViewById calls on reused rows.
     */
    private static class ViewHolder {
        RelativeLayout rl_cover;
        TextView tv_year;
        TextView tv_author;
        TextView tv_press;
        ImageView iv_format;
        TextView tv_size;
        TextView tv_title;
        TextView tv_describe;
        TextView tv_state;
    }

    /**
     * 返回按键
     */
    public void back(View view) {
        // Leaves history or suggestion mode first. From results mode it asks for confirmation if a
        // download is running, otherwise it closes.
        if (searchFlag > 0) {
            titleReturnDefault();
            showSearchPromptViews();
        } else {
            if (isDownloading) {
                showDownloadingPromptDialog();
            } else {
                finish();
            }
        }
    }

    /**
     * The confirm button dismisses the dialog and closes the screen. The cancel button only
     * dismisses it.
     */
    private void showDownloadingPromptDialog() {
        final XDialog dialog = new XDialog(this);
        dialog.setOkButtonText("确定")
            .setTitleText("正在下载")
            .setContentText("正在下载文献，退出当前页面可能回导致下载失败，确定退出吗？")
            .setOkOnclickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    finish();
                }
            })
            .setCancelOnclickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            })
            .show();
    }

    /**
     * 按键处理
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles only the first back press, not auto-repeat. Leaving a prompt mode or showing the
        // download dialog consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) { // 判断是否是返回健
            if (searchFlag > 0) {
                titleReturnDefault();
                showSearchPromptViews();
                return true;
            } else {
                if (isDownloading) {
                    // the dialog's confirm button leaves the screen
                    showDownloadingPromptDialog();
                    return true;
                }
            }
        }
        // All other keys, and back from results mode with no download running, follow the default
        // handling.
        return super.onKeyDown(keyCode, event); // 其它按键正常使用
    }

    /**
     * 显示view视图
     */
    private void showSearchPromptViews() {
        // Mode 0 shows the results list and the title bar's right button, and hides the prompt
        // panel.
        if (searchFlag == 0) { // 显示搜索结果
            titleBar.hideRightBtn(false);
            titleReturnDefault();
            lvSearchResult.setVisibility(View.VISIBLE);
            llSearchHistory.setVisibility(View.GONE);
        } else if (searchFlag == 1) { // 显示查询记录
            titleBar.hideRightBtn(true);
            lvSearchResult.setVisibility(View.GONE);
            llSearchHistory.setVisibility(View.VISIBLE);
            tvClearHistory.setVisibility(TextView.VISIBLE);

            // History is reloaded from preferences each time mode 1 is shown, so the list reflects
            // the latest saves and deletions.
            loadSearchHistory();
            searchPromptListAdapter.notifyDataSetChanged();
        } else if (searchFlag == 2) { // 显示自动填充
            titleBar.hideRightBtn(true);
            lvSearchResult.setVisibility(View.GONE);
            llSearchHistory.setVisibility(View.VISIBLE);
            // Mode 2 hides the clear-history control. The list content is filled by autoKeyword.
            tvClearHistory.setVisibility(TextView.GONE);
        }
    }

    /**
     * 下载图书
     */
    private void downloadBook(Book book) {
        // First gate for a download: network, mounted storage, then permission. A missing
        // permission shows an explanation dialog whose confirm leads to startDownloadBook, which
        // then asks for the permission.
        this.selectedBook = book;
        if (!XNet.isNetworkConnected(this)) {
            Toast.makeText(this, "网络连接失败", Toast.LENGTH_SHORT).show();
            return;
        }
        // check 是否存在储存设备
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(getApplicationContext(), "SD卡不可用,更新失败", Toast.LENGTH_SHORT).show();
            return;
        }
        if (ActivityCompat.checkSelfPermission(BookSearchActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            != PackageManager.PERMISSION_GRANTED) { // 未授权时先提示用途，确认后再申请权限
            // Only the positive choice continues. The null listener leaves cancelling without an
            // action.
            Dialog dialog = UiUtils.getConfirmDialog(this, "获取外部文件访问权限用以存储下载文件", (dialog1, which) -> {
                startDownloadBook(book);
            }, null);
            dialog.show();
        } else {
            startDownloadBook(book);
        }
    }

    /**
     * Repeats the network and storage checks because it is also reached from the explanation
     * dialog. A missing permission here triggers the system request and returns.
     */
    private void startDownloadBook(Book book) {
        this.selectedBook = book;
        if (!XNet.isNetworkConnected(this)) {
            Toast.makeText(this, "网络连接失败", Toast.LENGTH_SHORT).show();
            return;
        }
        // check 是否存在储存设备
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(getApplicationContext(), "SD卡不可用,更新失败", Toast.LENGTH_SHORT).show();
            return;
        }
        if (ActivityCompat.checkSelfPermission(BookSearchActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            != PackageManager.PERMISSION_GRANTED) {
            // The answer arrives in onRequestPermissionsResult. A grant sends STORAGE_ACCESS,
            // which runs downloadBook again for selectedBook.
            ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                App.ACCESS_STORAGE_CODE);
            return;
        }
        String form = book.getForm();
        // Only PDF, DOC and DOCX are downloaded. Other forms return with no message.
        if (form.equalsIgnoreCase("PDF") || form.equalsIgnoreCase("DOC") || form.equalsIgnoreCase("DOCX")) {
            String url = book.getUrl();
            // The text "null" is treated as a missing URL, matching how parseResultJson builds it
            // from JSON.
            if (url == null || url.length() == 0 || url.equals("null")) {
                Toast.makeText(this, "下载地址失效", Toast.LENGTH_SHORT).show();
                return;
            }
            // Only state 0 starts a transfer. Setting state 1 first stops a second tap from
            // starting a duplicate download.
            if (book.getState() == 0) {
                book.setState(1);
                bookListAdapter.notifyDataSetChanged();
                String urlString = book.getUrl();
                String name = book.getName();
                // Every download goes to one folder under the external storage root, created if
                // absent.
                String savePath = Environment.getExternalStorageDirectory() + "/fswDownload/";
                File saveFiles = new File(savePath);
                if (!saveFiles.exists()) {
                    saveFiles.mkdirs();
                }
                // File name is the book name plus an extension taken from the form, for example a
                // PDF book named X becomes X.pdf.
                String filePath = saveFiles.getAbsolutePath() + "/" + name;
                if (book.getForm().equalsIgnoreCase("PDF")) {
                    filePath += ".pdf";
                } else if (book.getForm().equalsIgnoreCase("DOC")) {
                    filePath += ".doc";
                } else if (book.getForm().equalsIgnoreCase("DOCX")) {
                    filePath += ".docx";
                }
                final File file = new File(filePath);
                // Because the name comes from server data, the canonical path is checked to stay
                // inside the folder. Otherwise the row goes back to state 0 and nothing is
                // fetched.
                if (!isInsideDirectory(saveFiles, file)) {
                    Toast.makeText(getApplicationContext(), "《" + book.getName() + "》下载失败", Toast.LENGTH_SHORT).show();
                    book.setState(0);
                    bookListAdapter.notifyDataSetChanged();
                    return;
                }
                HttpRequest.download(ServerUrl.of(urlString), file, new FileDownloadCallback() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        isDownloading = true;
                        downloadProgress.setVisibility(XRefreshListView.VISIBLE);
                    }

                    @Override
                    public void onProgress(int progress, long total) {
                        super.onProgress(progress, total);
                        downloadProgress.setProgress(progress);
                    }

                    @Override
                    public void onDone() {
                        super.onDone();
                        // On success the book gets its local path, time and state 2, and joins
                        // localBooks so later searches mark it as downloaded.
                        isDownloading = false;
                        downloadProgress.setVisibility(XRefreshListView.GONE);
                        downloadProgress.setProgress(0);
                        book.setPath(file.getAbsolutePath());
                        book.setTime(System.currentTimeMillis());
                        book.setState(2);
                        localBooks.add(book);
                        bookListAdapter.notifyDataSetChanged();

                        BookDB bookDB = new BookDB(BookSearchActivity.this);
                        String authors = "";
                        for (String string : book.getAuthors()) {
                            // Authors are joined with "-" after each name, the form loadLocalBook
                            // splits when it reads them back.
                            authors += string + "-";
                        }
                        bookDB.insert(book.getId(), book.getName(), authors, book.getYear(), book.getType() + "",
                            book.getForm(), book.getPath(), book.getUrl(), book.getUnit(), book.getSize(),
                            book.getDesc(), book.getTime() + "");
                        bookDB.close();

                        // The finished book opens right away.
                        App.read(BookSearchActivity.this, book);
                    }

                    @Override
                    public void onFailure() {
                        // Failure puts the book back to state 0, so tapping the row again retries.
                        super.onFailure();
                        isDownloading = false;
                        downloadProgress.setVisibility(XRefreshListView.GONE);
                        downloadProgress.setProgress(0);
                        Toast.makeText(getApplicationContext(), "《" + book.getName() + "》下载失败", Toast.LENGTH_SHORT).show();
                        book.setState(0);
                        bookListAdapter.notifyDataSetChanged();
                    }
                });
            }
        }
    }

    /**
     * Compares canonical paths, with the separator appended to the folder's path. For example,
     * folder /a/fsw and file /a/fswOther/x fail because "/a/fsw/" is not a prefix. Any IOException
     * counts as outside.
     */
    private static boolean isInsideDirectory(File dir, File file) {
        try {
            String base = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 获取外部储存文件访问权限
     * @param book 下载图书
     */
    public void getAccessStorage(Book book) {
        // Requests the storage permission directly, without the explanation dialog downloadBook
        // shows.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                App.ACCESS_STORAGE_CODE);
        }
    }

    /**
     * 申请权限结果返回
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 外部存储权限申请回调
        if (requestCode == 10002) {
            // Only a result for the request code checked above is handled. A grant sends
            // STORAGE_ACCESS, which resumes the download of selectedBook. A denial sends
            // STORAGE_FAIL, which has no case and only stops the progress bar.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                handler.sendEmptyMessage(STORAGE_ACCESS);
            } else {
                handler.sendEmptyMessage(STORAGE_FAIL);
            }
        }
    }
}
