/*
 * Home screen with three search tabs (patents, trademarks, geographical indications), each with a
 * search bar that opens a popup of saved keywords. A search saves the keyword through the tab's
 * DAO, cancels any running search, starts that tab's load task, and opens the matching list screen
 * from onPostExecute. On first launch a service-agreement dialog must be accepted before any
 * network work. After that, and on every later launch, the device's Android ID is posted to the
 * authorization endpoint while RelateServer separately fetches version info. Background threads
 * report only by posting message codes to the handler, which shows the toasts and dialogs on the
 * main thread.
 */
package com.prisarel.home;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.welravio.framework.BusinessException;
import com.welravio.framework.android.view.Activity;
import com.welravio.framework.android.view.FlowViewGroup;
import com.welravio.framework.base.Impl;
import com.welravio.framework.base.UiUtils;
import com.prisarel.App;
import com.prisarel.dynamicinfo.DynamicInfoActivity;
import com.prisarel.engine.GlideEngine;
import com.prisarel.geography.GeographyListActivity;
import com.prisarel.geography.GeographySearchActivity;
import com.prisarel.geography.impl.GeographyImpl;
import com.prisarel.geography.mode.GeographiesMode;
import com.prisarel.geography.mode.GeographyMode;
import com.prisarel.home.dao.GeographyKeywordDao;
import com.prisarel.home.dao.PatentKeywordDao;
import com.prisarel.home.dao.TrademarkKeywordDao;
import com.prisarel.lawenforcement.record.LawEnforcementRecordsActivity;
import com.prisarel.patent.PatentListActivity;
import com.prisarel.patent.PatentSearchActivity;
import com.prisarel.patent.R;
import com.prisarel.patent.ScanWebViewActivity;
import com.prisarel.patent.dataaccess.HtmlService;
import com.prisarel.patent.impl.PatentImpl;
import com.prisarel.patent.mode.PatentImageSearchMode;
import com.prisarel.patent.mode.PatentMode;
import com.prisarel.patent.mode.PatentsMode;
import com.prisarel.personal.PersonalCenterActivity;
import com.prisarel.personal.ServiceDocActivity;
import com.prisarel.reader.BookSearchActivity;
import com.prisarel.system.SystemImpl;
import com.prisarel.system.data.VersionInfo;
import com.prisarel.system.defview.SearchRecordsPopView;
import com.prisarel.system.laws.LawIndexActivity;
import com.prisarel.system.parser.ParserUtil;
import com.prisarel.system.service.DownloadService;
import com.prisarel.system.util.Constant;
import com.prisarel.system.util.Net;
import com.prisarel.trademark.TrademarkListActivity;
import com.prisarel.trademark.TrademarkSearchActivity;
import com.prisarel.trademark.impl.TrademarkImpl;
import com.prisarel.trademark.mode.TrademarkMode;
import com.prisarel.trademark.mode.TrademarksMode;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.animator.EmptyAnimator;
import com.lxj.xpopup.core.BasePopupView;
import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.slidebar.ScrollBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Also listens for cancellation, because it registers itself as the cancel listener of every
 * search progress dialog; onCancel then stops all load tasks.
 */
public class HomeActivity extends Activity implements View.OnClickListener, DialogInterface.OnCancelListener {

    private static final String TAG = "HomeActivity";

    /**
     * Both are looked up in initUi and must be assigned before renderViewPager wires them
     * together.
     */
    private ViewPager viewPager;
    private FixedIndicatorView indicator;

    /**
     * Each DAO is built in a field initializer with this activity as its context and holds the
     * search history of one tab; getViewForPage reads and writes them by table name.
     */
    private PatentKeywordDao patentKeywordDao = new PatentKeywordDao(this);
    private TrademarkKeywordDao trademarkKeywordDao = new TrademarkKeywordDao(this);
    private GeographyKeywordDao geographyKeywordDao = new GeographyKeywordDao(this);

    /**
     * Values for Message.what, posted by background work and dispatched in the handler's switch;
     * each case relies on the codes being distinct.
     */
    private static final int SERVER_ERROR = 11;

    private static final int SERVER_URL_ERROR = 12;

    private static final int PROTOCOL_ERROR = 13;

    private static final int IO_ERROR = 14;

    private static final int GET_INFO_SUCCESS = 10;

    private static final int XML_PARSE_ERROR = 15;

    private static final int DOWNLOAD_SUCCESS = 16;

    private static final int DOWNLOAD_ERROR = 17;

    /**
     * Posted by checkImeiAvailable whenever the server reports 10 or fewer remaining days.
     */
    private static final int LOWER_TEN_DAYS = 18;

    private static final int TRY_OUT_PROMPT = 19;

    private static final int DATE_TIME_OUT = 20;

    private static final int SERVER_EXCEPTION_DIALOG = 21;

    private static final int REQUIRE_AUTHORIZATION = 22;


    // 查询设备授权状态的URL
    private static final String activeUrl = "http://203.0.113.1:9010/zlt/userInfo";
    private static final String buyTimeUrl = "http://203.0.113.1:9010/zlt/probation";

    /**
     * Replaced by RelateServer on its worker thread and read on the main thread in the
     * GET_INFO_SUCCESS case and in updateTipDialog, so those readers only run after that message
     * has been posted.
     */
    private VersionInfo versionInfo;

    /**
     * Shared by the search tasks (set in onPreExecute, dismissed in onPostExecute) and by
     * updateTipDialog, which overwrites it with a horizontal-style dialog.
     */
    private ProgressDialog progressBar;

    /**
     * A new task is created for each request and replaces the old one here; onPreExecute and
     * onPostExecute compare the reporting task against these fields to tell which search finished.
     */
    private PatentImpl.LoadPatentsTask loadPatentsTask;
    private PatentImpl.LoadPatentByImgTask loadPatentByImgTask;

    private TrademarkImpl.LoadTrademarksTask loadTrademarksTask;

    private GeographyImpl.LoadGeographiesTask loadGeographiesTask;

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there
     * and may safely touch views and show dialogs for messages sent from worker threads.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GET_INFO_SUCCESS:
                    // A local version of null becomes "0", so any positive remote version counts
                    // as newer. Plain numbers are compared as floats first, e.g. "2.1" against
                    // "2.0" gives 2.1 > 2.0 and the update dialog opens.
                    String version = versionInfo.getVersion();
                    String locVersion = getVersion();
                    if(locVersion == null){
                        locVersion = "0";
                    }
                    boolean newer;
                    try {
                        newer = Float.parseFloat(version) > Float.parseFloat(locVersion);
                    } catch (NumberFormatException e) {
                        // Multi-dot strings such as "1.2.3" make parseFloat throw, so they fall
                        // back to a segment-by-segment integer comparison.
                        newer = compareVersion(version, locVersion) > 0;
                    }
                    if (newer) {
                        updateTipDialog();
                    }
                    break;
                case SERVER_ERROR:
                    Toast.makeText(getApplicationContext(), "服务器内部异常", Toast.LENGTH_SHORT).show();
                    break;
                case SERVER_URL_ERROR:
                    Toast.makeText(getApplicationContext(), "服务器路径不正确", Toast.LENGTH_SHORT).show();
                    break;
                case IO_ERROR:
                    Toast.makeText(getApplicationContext(), "I/O错误", Toast.LENGTH_SHORT).show();
                    break;
                case XML_PARSE_ERROR:
                    Toast.makeText(getApplicationContext(), "xml解析错误", Toast.LENGTH_SHORT).show();
                    break;
                case PROTOCOL_ERROR:
                    Toast.makeText(getApplicationContext(), "协议不支持", Toast.LENGTH_SHORT).show();
                    break;
                case DOWNLOAD_SUCCESS:
                    // The message object for this code must be the downloaded APK File.
                    File file = (File) msg.obj;
                    installApk(file);
                    break;
                case DOWNLOAD_ERROR:
                    Toast.makeText(getApplicationContext(), "下载数据异常", Toast.LENGTH_SHORT).show();
                    break;
                case TRY_OUT_PROMPT:
                    Toast.makeText(HomeActivity.this, "你已获得了30天的试用期!", Toast.LENGTH_LONG).show();
                    break;
                case LOWER_TEN_DAYS:
                    lowTenDayTipDialog();
                    break;
                case DATE_TIME_OUT:
                    dateTimeOutDialog();
                    break;
                case SERVER_EXCEPTION_DIALOG:
                    serverNetDialog();
                    break;
                case REQUIRE_AUTHORIZATION:
                    // Sent when the authorization check returns status -1.
                    UiUtils.showAuthorizationByManualDialog(HomeActivity.this);
                    break;

            }
        }
    };

    /**
     * Runs on a plain thread: fetches the version XML, parses it into versionInfo, and posts one
     * result code to the handler. A successful result is held back until at least two seconds have
     * passed.
     */
    private class RelateServer implements Runnable {

        @Override
        public void run() {
            long beginTime = System.currentTimeMillis();
            Message msg = Message.obtain();
            // The server address comes from a string resource and is turned into a full URL by
            // ServerUrl.of.
            String path = getResources().getString(R.string.serverurl);
            URL url;
            HttpURLConnection connection = null;
            // Reset before the request, so versionInfo is never null even when the request fails.
            versionInfo = new VersionInfo();
            try {
                url = new URL(com.welravio.framework.net.ServerUrl.of(path));
                connection = (HttpURLConnection) url.openConnection();
                // Only a 5-second connect timeout is set; reading the response uses the
                // connection's default timeout.
                connection.setConnectTimeout(5000);
                int code = connection.getResponseCode();
                // Any status other than exactly 200 is treated as a server error.
                if (code == 200) {
                    InputStream is = connection.getInputStream();
                    try {
                        // The stream is closed in finally, even when the XML parser throws.
                        versionInfo = ParserUtil.pullParser(is);
                    } finally {
                        is.close();
                    }
                    // Pads the total run to 2000 ms. If the request and parse took 700 ms, the
                    // thread sleeps 1300 ms before GET_INFO_SUCCESS is posted.
                    long consumeTime = System.currentTimeMillis() - beginTime;
                    if (consumeTime < 2000) {
                        try {
                            Thread.sleep(2000 - consumeTime);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    msg.what = GET_INFO_SUCCESS;
                    handler.sendMessage(msg);
                } else {
                    // On this path the error is posted before the padding sleep, so the toast
                    // appears at once and only the thread's exit is delayed.
                    msg.what = SERVER_ERROR;
                    handler.sendMessage(msg);
                    long consumeTime = System.currentTimeMillis() - beginTime;
                    if (consumeTime < 2000) {
                        try {
                            Thread.sleep(2000 - consumeTime);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (MalformedURLException e) {
                // MalformedURLException and ProtocolException are subclasses of IOException, so
                // they must be caught before the IOException clause or their specific messages
                // would never be sent.
                msg.what = SERVER_URL_ERROR;
                handler.sendMessage(msg);
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                msg.what = XML_PARSE_ERROR;
                handler.sendMessage(msg);
                e.printStackTrace();
            } catch (ProtocolException e) {
                msg.what = PROTOCOL_ERROR;
                handler.sendMessage(msg);
                e.printStackTrace();
            } catch (IOException e) {
                msg.what = IO_ERROR;
                handler.sendMessage(msg);
                e.printStackTrace();
            } catch (Exception e){
                // Any other failure is only printed and no message is posted, so the user sees
                // nothing.
                e.printStackTrace();
            } finally {
                // The connection is released on every path, including failures after it was
                // opened.
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initUi runs before the consent check, so the tabs are already laid out behind the
        // first-launch dialog.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        initUi();

        // Defaults to true when never stored. The consent dialog's OK button writes false, so the
        // dialog shows until it is accepted once.
        boolean isFirstOpen = SPUtils.getInstance().getBoolean("isFirstOpen", true);
        if (isFirstOpen) {
            showServePermissionDialog();
        } else {
            // On later launches the device check starts right away. getIMEI actually returns the
            // Android ID, and an empty ID skips both the authorization and the version check.
            App.strImei =  getIMEI();
            if (!TextUtils.isEmpty(App.strImei)) {
                checkImeiAvailable();
            }
        }
    }

    /**
     * Starts two independent background jobs. The authorization check runs only if checkNet
     * passes, and checkNet also shows the blocking no-network dialog when it fails. The version
     * check runs whenever Net reports a connection, whatever the authorization result.
     */
    public void checkImeiAvailable() {
        if (checkNet(HomeActivity.this)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Sends "did=" plus the device ID. A null stream means no response and
                        // shows the server-busy dialog.
                        InputStream html = HtmlService.getHtml(activeUrl, "did=" + App.strImei);
                        if (html != null) {
                            String json = inputStream2String(html);

                            // "status" is required, so a missing key throws and lands in the outer
                            // catch with no dialog. "day" is optional and defaults to 0.
                            JSONObject result = new JSONObject(json);
                            int resultStatus = result.getInt("status");
                            int spareDate = result.optInt("day", 0);
                            // Stored in App's static fields so other screens can read the
                            // authorization state.
                            App.status = resultStatus;
                            App.spareDate = spareDate;

                            SharedPreferences preferences = getSharedPreferences("actconfig", MODE_PRIVATE);
                            SharedPreferences.Editor editor = preferences.edit();

                            // Status 0 means authorized. Optional string fields become empty
                            // strings when absent or JSON null, and city, company and the VIP flag
                            // are saved to the "actconfig" preferences.
                            if (resultStatus == 0) {
                                String vip = "";
                                if (!result.isNull("vip")) {
                                    vip = result.getString("vip");
                                }
                                String strCity = "";
                                if (!result.isNull("city")) {
                                    strCity = result.getString("city");
                                }
                                String strProvince = "";
                                if (!result.isNull("province")) {
                                    strProvince = result.getString("province");
                                }
                                String strCompany = "";
                                if (!result.isNull("company")) {
                                    strCompany = result.getString("company");
                                }
                                // An empty vip value means 0. A non-numeric value makes parseInt
                                // throw, which skips the commit and the low-days check below.
                                if (vip == null || vip.length() == 0) {
                                    Constant.VIP = 0;
                                } else {
                                    Constant.VIP = Integer.parseInt(vip);
                                }
                                editor.putString("city", strCity);
                                editor.putString("company", strCompany);
                                // isVIP is true only when the parsed value is exactly 1; any other
                                // number stores false.
                                if (Constant.VIP == 1) {
                                    editor.putBoolean("isVIP", true);
                                } else {
                                    editor.putBoolean("isVIP", false);
                                }
                                // commit writes synchronously, which is acceptable here because
                                // this runs on the worker thread.
                                editor.commit();
                                App.spareDate = spareDate;
                            } else if(resultStatus == -1){
                                // Returns early, so a -1 status never triggers the low-days
                                // warning as well.
                                handler.sendEmptyMessage(REQUIRE_AUTHORIZATION);
                                return ;
                            } else if (resultStatus == -2) { // 已经到期
                                handler.sendEmptyMessage(DATE_TIME_OUT);
                            } else if (resultStatus == -3) { // 不弹出提示

                            } else { // 其它状态提示服务器忙
                                handler.sendEmptyMessage(SERVER_EXCEPTION_DIALOG);
                            }
                            // Reached for every status except -1, including -2, -3 and unknown
                            // codes, so an expiry dialog can be followed by the low-days dialog.
                            // With "day" absent, spareDate is 0 and lowTenDayTipDialog shows its
                            // expired wording; with day=5 it shows five remaining days.
                            if (spareDate <= 10) {
                                handler.sendEmptyMessage(LOWER_TEN_DAYS);
                            }
                        } else { // 请求失败，没有返回内容
                            handler.sendEmptyMessage(SERVER_EXCEPTION_DIALOG);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }

        // The version check is independent of the authorization result and only needs a
        // connection.
        if (Net.isNetworkConnected(HomeActivity.this)) {
            new Thread(new RelateServer()).start();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The picture selector returns a single image (min and max selection are 1 in
        // queryPatentByPhoto), so index 0 is the chosen image. The task is assigned to its field
        // before it runs, so onPreExecute can recognise it.
        if(requestCode == PictureConfig.CHOOSE_REQUEST && resultCode == RESULT_OK) {
            List<LocalMedia> images = PictureSelector.obtainMultipleResult(data);
            LocalMedia localMedia = images.get(0);
            loadPatentByImgTask = new PatentImpl.LoadPatentByImgTask(this);
            String path;
            // Compression is enabled in queryPatentByPhoto, so the compressed path is normally
            // used. Otherwise API 29 uses the library's Android Q copy path and other levels use
            // the real path.
            if (localMedia.isCompressed()) {
                path = localMedia.getCompressPath();
                LogUtils.e(path);
            } else {
                if(Build.VERSION.SDK_INT == 29){
                    path = localMedia.getAndroidQToPath();
                }else{
                    path = localMedia.getRealPath();
                }
            }
            File file = FileUtils.getFileByPath(path);
            loadPatentByImgTask.execute(file);
        }else {
            // 处理扫描结果
            IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
            // A null result means the request was not a barcode scan, so it is passed to the
            // superclass.
            if (result != null) {
                // Null contents means the user backed out of the scanner.
                if (result.getContents() == null) {
                    Toast.makeText(this, "Cancelled", Toast.LENGTH_LONG).show();
                } else {
                    // 扫描成功.
                    Toast.makeText(this, "Scanned: " + result.getContents(), Toast.LENGTH_LONG).show();
                    // The scanned text is opened as a web address in ScanWebViewActivity.
                    Intent intent = new Intent(HomeActivity.this, ScanWebViewActivity.class);
                    intent.putExtra("webUrl", result.getContents());
                    startActivity(intent);
                }
            } else {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The cache cleanup runs after super.onDestroy. File.delete does not remove non-empty
        // directories, so only top-level files and empty folders go in the first pass, and the
        // WebView cache folder's direct children are handled separately.
        super.onDestroy();
        // 清除缓存文件
        File[] files = getApplicationContext().getCacheDir().listFiles();
        for(File f : files){
            f.delete();
        }
        // 清除 webview 缓存目录
        File file = new File(getApplicationContext().getCacheDir()+"/webviewCacheChromium");
        if(file.exists() && file.isDirectory()){
            File[] files1 = file.listFiles();
            for(File f : files1){
                f.delete();
            }
        }
        // 删除 webview 的db文件
        getApplicationContext().deleteDatabase("webview.db");
        getApplicationContext().deleteDatabase("webviewCache.db");

        // Ends the whole process after cleanup, not just this activity.
        System.exit(0);
    }

    @Override
    protected void initUi() {
        // The indicator and pager are found before renderViewPager uses them. Every home tile
        // shares this activity as its click listener and is dispatched by id in onClick, and the
        // download service is started on each UI setup.
        super.initUi();

        indicator = findViewById(R.id.indicator);
        viewPager = findViewById(R.id.view_pager);

        renderViewPager();

        findViewById(R.id.home_item_ll_patent_search).setOnClickListener(this);
        findViewById(R.id.home_item_ll_brand_search).setOnClickListener(this);
        findViewById(R.id.home_item_ll_geography_search).setOnClickListener(this);
        findViewById(R.id.home_item_ll_enforce_history).setOnClickListener(this);
        findViewById(R.id.home_item_ll_query_patent_by_photo).setOnClickListener(this);
        findViewById(R.id.home_item_ll_laws).setOnClickListener(this);
        findViewById(R.id.home_item_ll_read).setOnClickListener(this);
        findViewById(R.id.home_item_ll_news).setOnClickListener(this);
        findViewById(R.id.home_item_ll_about).setOnClickListener(this);

        startService(new Intent(this, DownloadService.class));
    }

    private void renderViewPager() {
        // With only three pages, a limit of 3 keeps every page alive once created, so each search
        // page and its popup are not rebuilt on swipes.
        viewPager.setOffscreenPageLimit(3);
        // The cast holds because getViewForTab always returns a TextView.
        OnTransitionTextListener transitionTextListener = new OnTransitionTextListener() {
            @Override
            public TextView getTextView(View tabItemView, int position) {
                return (TextView) tabItemView;
            }
        };
        // 为ViewPager设置标题
        IndicatorViewPager indicatorViewPager = new IndicatorViewPager(indicator, viewPager);
        indicatorViewPager.setAdapter(new IndicatorViewPagerAdapter());
        indicatorViewPager.setIndicatorOnTransitionListener(transitionTextListener);
        // Density is truncated to an int, e.g. 2.75 becomes 2, giving a 4 px high and 60 px wide
        // underline.
        int dp = (int) getResources().getDisplayMetrics().density;
        ColorBar colorBar = new ColorBar(this, getResources().getColor(R.color.white), dp * 2, ScrollBar.Gravity.BOTTOM);
        colorBar.setWidth(dp * 30);
        indicator.setScrollBar(colorBar);
    }

    @Override
    public void onClick(View v) {
        // The superclass handler runs first, then the view id picks the target screen.
        super.onClick(v);
        Intent intent;
        switch (v.getId()) {
            case R.id.home_item_ll_patent_search:
                intent = new Intent(HomeActivity.this, PatentSearchActivity.class);
                startActivity(intent);
                break;
            case R.id.home_item_ll_brand_search:
                intent = new Intent(HomeActivity.this, TrademarkSearchActivity.class);
                startActivity(intent);
                break;
            case R.id.home_item_ll_geography_search:
                intent = new Intent(HomeActivity.this, GeographySearchActivity.class);
                startActivity(intent);
                break;
            case R.id.home_item_ll_enforce_history:
                intent = new Intent(HomeActivity.this, LawEnforcementRecordsActivity.class);
                startActivity(intent);
                break;
            case R.id.home_item_ll_laws:
                intent = new Intent(HomeActivity.this, LawIndexActivity.class);
                startActivity(intent);
                break;
            case R.id.home_item_ll_about:
                Intent personalCenterIntent = new Intent(HomeActivity.this, PersonalCenterActivity.class);
                startActivity(personalCenterIntent);
                break;
            case R.id.home_item_ll_read:
                Intent btn1Intent = new Intent(HomeActivity.this,
                        BookSearchActivity.class);
                startActivity(btn1Intent);
                break;
            case R.id.home_item_ll_news:
                intent = new Intent(HomeActivity.this, DynamicInfoActivity.class);
                startActivity(intent);
                break;
            case R.id.home_item_ll_query_patent_by_photo:
                // The picker opens directly only when both storage-read and camera permission are
                // granted; otherwise an explanation dialog is shown and its confirm button
                // proceeds to the picker.
                if(checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED){
                    queryPatentByPhoto();
                }else{
                    UiUtils.getConfirmDialog(this, "获取拍摄权限和相册访问权限用以查询专利", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            queryPatentByPhoto();
                        }
                    }, null).show();
                }
                break;
        }
    }

    /**
     * Cancels any running search first so only one task reports at a time. The new task is
     * assigned before the empty-input check, so on blank input the field holds a task that never
     * runs.
     */
    private void requestPatents(String keyword) {
        stopAllTask();
        loadPatentsTask = new PatentImpl.LoadPatentsTask(HomeActivity.this);
        String sources = SystemImpl.getPatentSourceString((App) getApplication());
        String sinput = keyword.trim();
        // Input that is empty after trimming shows a toast and starts nothing.
        if ("".equals(sinput)) {
            Toast.makeText(this, "请输入要检索的内容", Toast.LENGTH_SHORT).show();
            return;
        }
        String expr = PatentImpl.getExpression(sinput);
        // Arguments are the built expression, the literals 1 and 10, the patent source string, and
        // null; the trademark and geography searches pass the same 1 and 10.
        loadPatentsTask.execute(expr, 1, 10, sources, null);
    }

    /**
     * Same flow as requestPatents, but with no source string; the task gets the expression, 1, 10
     * and null.
     */
    private void requestTrademarks(String keyword) {
        stopAllTask();
        loadTrademarksTask = new TrademarkImpl.LoadTrademarksTask(HomeActivity.this);
        String sinput = keyword.trim();
        if ("".equals(sinput)) {
            Toast.makeText(this, "请输入要检索的内容", Toast.LENGTH_SHORT).show();
            return;
        }
        String expr = TrademarkImpl.getExpression(sinput);
        loadTrademarksTask.execute(expr, 1, 10, null);
    }

    /**
     * Same flow again; the geography task takes only the expression and the two literals.
     */
    private void requestGeographies(String keyword) {
        stopAllTask();
        loadGeographiesTask = new GeographyImpl.LoadGeographiesTask(HomeActivity.this);
        String sinput = keyword.trim();
        if ("".equals(sinput)) {
            Toast.makeText(this, "请输入要检索的内容", Toast.LENGTH_SHORT).show();
            return;
        }
        String expr = GeographyImpl.getExpression(sinput);
        loadGeographiesTask.execute(expr, 1, 10);
    }

    @Override
    public void onBackPressed() {
        quit();
    }

    /**
     * Touching outside or cancel just closes the dialog; OK asks App to exit and then finishes
     * this activity.
     */
    private void quit() {
        final Dialog dialog = new Dialog(this, R.style.XDialog);
        View view = View.inflate(this, R.layout.dialog_simple, null);
        TextView titleTv = view.findViewById(R.id.xdialog_content);
        titleTv.setText("确定要退出程序吗？");
        view.findViewById(R.id.xdialog_ok).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ((App) getApplication()).exitApp(HomeActivity.this);
                finish();
            }
        });
        view.findViewById(R.id.xdialog_cancel).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

    }

    @Override
    public void onPreExecute(Impl.Task<?, ?> task) {
        if (task.equals(loadPatentsTask) || task.equals(loadPatentByImgTask)) {
            progressBar = UiUtils.getProgressDialog(this, "正在查询专利...");
        }
        if (task.equals(loadTrademarksTask)) {
            progressBar = UiUtils.getProgressDialog(this, "正在查询商标...");
        }
        if(task.equals(loadGeographiesTask)){
            progressBar = UiUtils.getProgressDialog(this, "正在查询地理标志...");
        }
        progressBar.setOnCancelListener(this);
        progressBar.show();
    }

    @Override
    public void onPostExecute(Impl.Task<?, ?> task, Object[] result) {
        // The progress dialog is closed before the result is checked. checkTaskResult returns
        // false for failed tasks after it has already shown an error, so nothing else runs for
        // them.
        progressBar.dismiss();
        if (!checkTaskResult(result))
            return;
        // For the image search, result[0] holds the search result. Error code "000000" means
        // success, and the list opens with an empty expression because there is no text query.
        if(task.equals(loadPatentByImgTask)){
            PatentImageSearchMode patentImageSearchMode = (PatentImageSearchMode) result[0];
            if(patentImageSearchMode != null){
                if(patentImageSearchMode.getErrorCode().equals("000000")){
                    PatentsMode.ContextMode context = patentImageSearchMode.getContext();
                    String total = patentImageSearchMode.getTotal();
                    if(context != null){
                        // total must be a numeric string here, since parseInt throws on empty or
                        // non-numeric text.
                        goPatentList(context.getRecords(), "",
                                Integer.parseInt(total), SystemImpl.getPatentSourceString((App) getApplication()));
                    }else{
                        UiUtils.getAlertDialog(this, R.string.txt_no_data).show();
                    }
                }else{
                    ToastUtils.showShort(patentImageSearchMode.getErrorDesc());
                }
            }else{
                UiUtils.getAlertDialog(this, R.string.txt_no_data).show();
            }
        } else if (task.equals(loadPatentsTask)) {
            // For text searches the task returns the result, the expression used, and the patent
            // source string at indexes 0 to 2, so the list screen can repeat the query.
            PatentsMode patents = (PatentsMode) result[0];
            String expression = (String) result[1];
            String sourceString = (String) result[2];
            String errorCode = patents.getErrorCode();
            if(errorCode.equals("000000")) {
                PatentsMode.ContextMode context = patents.getContext();
                String total = patents.getTotal();
                if (context != null) {
                    goPatentList(context.getRecords(), expression, Integer.parseInt(total), sourceString);
                } else {
                    UiUtils.getAlertDialog(this, R.string.txt_no_data).show();
                }
            } else if (errorCode.equals("100009")) { // 用户权限不足
                UiUtils.showAuthorizationByManualDialog(this);
            } else {
                UiUtils.getAlertDialog(this, patents.getErrorDesc()).show();
            }

        } else if (task.equals(loadTrademarksTask)) {

            TrademarksMode trademarks = (TrademarksMode) result[0];
            String expression = (String) result[1];
            String errorCode = trademarks.getErrorCode();
            String errorDesc = trademarks.getErrorDesc();
            String total = trademarks.getTotal();
            // As with patents, "100009" means the user lacks permission and opens the manual
            // authorization dialog. Any other code apart from "000000" shows the server's error
            // text.
            if(errorCode.equals("100009")){
                UiUtils.showAuthorizationByManualDialog(this);
            }else if(!errorCode.equals("000000")){
                UiUtils.getAlertDialog(this, errorDesc).show();
            } else{
                TrademarksMode.ContextMode context = trademarks.getContext();
                if (context == null) {
                    UiUtils.getAlertDialog(this, R.string.txt_no_data).show();
                } else {
                    List<TrademarkMode> trademarkModes = context.getRecords();
                    int totalCount = 0;
                    // An empty total becomes 0 instead of making parseInt throw.
                    if(!TextUtils.isEmpty(total)){
                        totalCount = Integer.parseInt(total);
                    }
                    goTrademarkList(expression, totalCount, trademarkModes);
                }
            }
        } else if (task.equals(loadGeographiesTask)) {
            GeographiesMode geographiesMode = (GeographiesMode) result[0];
            String expression = (String) result[1];
            String errorCode = geographiesMode.getErrorCode();
            String errorDesc = geographiesMode.getErrorDesc();
            String total = geographiesMode.getTotal();

            // Same code meanings as the trademark branch, checked in a different order.
            if(errorCode.equals("000000")){
                GeographiesMode.ContextMode context = geographiesMode.getContext();
                if(context != null){
                    List<GeographyMode> records = context.getRecords();
                    int totalCount = 0;
                    if(!TextUtils.isEmpty(total)){
                        totalCount = Integer.parseInt(total);
                    }
                    goGeographyList(expression, totalCount, records);
                }else{
                    UiUtils.getAlertDialog(this, R.string.txt_no_data).show();
                }
            }else if(errorCode.equals("100009")){
                UiUtils.showAuthorizationByManualDialog(this);
            }else{
                UiUtils.getAlertDialog(this, errorDesc).show();
            }
        }
    }

    /**
     * The records go into the intent as a fastjson string, so the list screen has to parse them
     * back from JSON. The expression and source are passed so it can fetch further pages.
     */
    private void goPatentList(List<PatentMode> patents, String expression, int count, String sourceString) {
        Intent intent = new Intent(HomeActivity.this, PatentListActivity.class);
        intent.putExtra("patents", JSON.toJSONString(patents));
        intent.putExtra("expression", expression);
        intent.putExtra("total", count);
        intent.putExtra("patentSource", sourceString);
        startActivity(intent);
    }

    /**
     * Same hand-off for trademarks, under the "trademarks" extra.
     */
    private void goTrademarkList(String expression, int total, List<TrademarkMode> trademarks) {
        Intent intent = new Intent(HomeActivity.this, TrademarkListActivity.class);
        intent.putExtra("trademarks", JSON.toJSONString(trademarks));
        intent.putExtra("total", total);
        intent.putExtra("expression", expression);
        startActivity(intent);
    }

    /**
     * Same hand-off for geographical indications, under the "geographies" extra.
     */
    private void goGeographyList(String expression, int total, List<GeographyMode> geographyMode){
        Intent intent = new Intent(this, GeographyListActivity.class);
        intent.putExtra("total", total);
        intent.putExtra("expression", expression);
        intent.putExtra("geographies", JSON.toJSONString(geographyMode));
        startActivity(intent);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        stopAllTask();
    }

    @Override
    protected void stopAllTask() {
        if (loadPatentsTask != null) {
            loadPatentsTask.cancel(true);
        }
        if (loadPatentByImgTask != null) {
            loadPatentByImgTask.cancel(true);
        }
        if (loadTrademarksTask != null) {
            loadTrademarksTask.cancel(true);
        }
        if (loadGeographiesTask != null) {
            loadGeographiesTask.cancel(true);
        }
    }

    @Override
    public boolean checkException(BusinessException e) {
        if (e.code() == 3) {
            System.exit(0);
            return false;
        }
        UiUtils.getAlertDialog(this, e.getMessage()).show();
        return false;
    }

    @Override
    public boolean checkTaskResult(Object[] result) {
        // Tasks report failure by putting an exception at result[0]. Business errors are checked
        // first so their code-based handling takes precedence over the generic alert.
        if (result[0] instanceof BusinessException) {
            return checkException((BusinessException) result[0]);

        } else if (result[0] instanceof Exception) {
            Exception e = (Exception) result[0];
            String msg = e.getMessage();
            if (msg != null && msg.equals("")) {
            }
            UiUtils.getAlertDialog(this, e.getMessage()).show();
            return false;
        }
        // Any non-exception value at index 0 counts as success, including null.
        return true;
    }

    /**
     * Shows the agreement text with two clickable spans, one opening the service terms screen and
     * one opening the privacy policy page. Cancel exits the app. OK records consent and starts the
     * same device check that later launches run from onCreate.
     */
    private void showServePermissionDialog() {
        final Dialog dialog = new Dialog(this, R.style.XDialog);
        View view = View.inflate(this, R.layout.dialog_service_permission, null);
        TextView textView = view.findViewById(R.id.xdialog_content);
        SpanUtils.with(textView)
                .appendLine("请你务必审慎阅读、充分理解'服务协议'和'隐私政策'的各个条款，包括但不限于：为了向你提供内容分享等服务，我们需要收集你的设备信息、操作日志等个人信息。")
                .append("你可以阅读").append("《服务协议》").setClickSpan(Color.parseColor("#0072d0"), false, new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeActivity.this, ServiceDocActivity.class);
                startActivity(intent);
            }
        })
                .append("和").append("《隐私政策》").setClickSpan(Color.parseColor("#0072d0"), false, new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeActivity.this, ScanWebViewActivity.class);
                intent.putExtra("webUrl", "http://app.example/m/privacypolicy.html");
                startActivity(intent);
            }
        })
                .append("了解详情。如你同意，请点击同意并开始接受我们的服务。")
                .create();

        view.findViewById(R.id.xdialog_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ((App) getApplication()).exitApp(HomeActivity.this);
                finish();
            }
        });
        view.findViewById(R.id.xdialog_ok).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // Written before the check so the dialog is not shown again even if the check
                // later fails.
                SPUtils.getInstance().put("isFirstOpen", false);
                App.strImei =  getIMEI();

                if (!TextUtils.isEmpty(App.strImei)) {
                    checkImeiAvailable();
                }
            }
        });
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Shown for server status -2. It displays the device ID with a copy button, and OK exits the
     * app.
     */
    private void dateTimeOutDialog() {
        final Dialog dialog = new Dialog(this, R.style.XDialog);
        View view = View.inflate(this, R.layout.dialog_renew, null);
        TextView titleTv = view.findViewById(R.id.xdialog_content);
        titleTv.setText("您的应用已到期，请与我们的客服联系。如需继续使用，请将序列号发送给我们。\n\n联系方式(手机): 010-00000000转0000\n\n序列号：");

        TextView xdialogImeiTv = view.findViewById(R.id.xdialog_imei);
        xdialogImeiTv.setText(getIMEI());

        view.findViewById(R.id.xdialog_copy_area).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // The copied value is the same Android ID that getIMEI returns for display.
                ClipData clipData = ClipData.newPlainText("imei", getIMEI());
                clipboardManager.setPrimaryClip(clipData);
                Toast.makeText(getApplicationContext(), "复制成功", Toast.LENGTH_SHORT).show();
            }
        });

        view.findViewById(R.id.xdialog_ok).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ((App) getApplication()).exitApp(HomeActivity.this);
                finish();
            }
        });

        // Consuming the back key's ACTION_DOWN keeps the dialog open, so the only way out is the
        // OK button that exits the app.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Shown for unknown server statuses or an empty response. Like the expiry dialog, it blocks
     * back and outside touches, and OK exits the app.
     */
    private void serverNetDialog() {
        final Dialog dialog = new Dialog(this, R.style.XDialog);
        View view = View.inflate(this, R.layout.dialog_simple_single, null);
        TextView titleTv = view.findViewById(R.id.xdialog_content);
        titleTv.setText("服务器忙，请稍后再试!");

        view.findViewById(R.id.xdialog_ok).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ((App) getApplication()).exitApp(HomeActivity.this);
                finish();
            }
        });

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Sets the private mShowing field declared on the dialog's superclass to isClose through
     * reflection, then calls dismiss. If the field lookup or write fails, the exception is printed
     * and dismiss is not called.
     */
    private void isCloseDialog(DialogInterface dialog, boolean isClose) {
        try {
            Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
            field.setAccessible(true);
            field.set(dialog, isClose);
            dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The request code matched in onRequestPermissionsResult.
     */
    private static final int REQUEST_READ_PHONE_STATE_PERMISSION = 1001;

    /**
     * Despite its name, returns the Android ID from DeviceUtils. This value is what the server
     * receives and what the expiry dialogs show as the serial number.
     */
    public String getIMEI() {
        return DeviceUtils.getAndroidID();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only this request code is handled. A grant starts the device check when the ID is
        // non-empty; a denial or an empty result array shows noIMEIDialog.
        if (requestCode == REQUEST_READ_PHONE_STATE_PERMISSION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                App.strImei = getIMEI();
                if (!TextUtils.isEmpty(App.strImei)) {
                    checkImeiAvailable();
                }
            } else {
                noIMEIDialog();
            }
        }
    }

    /**
     * Reads 4096-byte chunks until read returns -1 and decodes each chunk with the platform
     * default charset. The caller keeps ownership of the stream, which is not closed here.
     */
    public String inputStream2String(InputStream is) throws IOException {
        StringBuffer out = new StringBuffer();
        byte[] b = new byte[4096];
        for (int n; (n = is.read(b)) != -1; ) {
            out.append(new String(b, 0, n));
        }
        return out.toString();
    }

    /**
     * Opens the system installer by viewing the file's Uri with the APK MIME type.
     */
    protected void installApk(File file) {
        Intent intent = new Intent();
        //执行动作
        intent.setAction(Intent.ACTION_VIEW);
        //执行的数据类型
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        startActivity(intent);
    }

    /**
     * Shows the server's update description. OK starts the download on a new thread; cancel only
     * closes the dialog. The horizontal progress dialog is prepared here but not shown.
     */
    protected void updateTipDialog() {
        final Dialog dialog = new Dialog(this, R.style.XDialog);
        View view = View.inflate(this, R.layout.dialog_normal, null);
        TextView titleTv = view.findViewById(R.id.xdialog_title);
        titleTv.setText("版本更新");

        TextView contentTv = view.findViewById(R.id.xdialog_content);
        contentTv.setText(versionInfo.getDescription());

        progressBar = UiUtils.getProgressDialog(this, "正在下载.....");
        progressBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

        view.findViewById(R.id.xdialog_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.xdialog_ok).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();

                new Thread(){
                    @Override
                    public void run() {
                        String apkUrl = versionInfo.getApkurl();
                        // A random id from 0 to 9999 is handed to DownloadService with the URL and
                        // a display title.
                        int id = (int)(Math.random() * 10000);
                        DownloadService.downNewFile(apkUrl + "?refererPage=m.cherry.soft_list", id, "专利通");
                    }
                }.start();
            }
        });
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Returns the installed versionName, or null if the package lookup fails; the handler then
     * treats the local version as "0".
     */
    private String getVersion() {
        PackageManager packageManager = getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Compares dot-separated versions segment by segment, padding the shorter one with zeros.
     * "1.10.2" against "1.9" compares 1 with 1, then 10 with 9, and returns 1; "2.0" against "2"
     * returns 0.
     */
    private static int compareVersion(String v1, String v2) {
        String[] a = v1.trim().split("\\.");
        String[] b = v2.trim().split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? versionPart(a[i]) : 0;
            int y = i < b.length ? versionPart(b[i]) : 0;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }

    /**
     * Reads only the leading digits, so "3beta" gives 3 and "rc1" or "" gives 0.
     */
    private static int versionPart(String s) {
        int n = 0;
        for (int i = 0; i < s.length() && Character.isDigit(s.charAt(i)); i++) {
            n = n * 10 + (s.charAt(i) - '0');
        }
        return n;
    }

    /**
     * Returns true only for an available Wi-Fi or mobile network. Any other type, an unavailable
     * network, or no active network shows the blocking no-network dialog and returns false.
     */
    private boolean checkNet(Context context) {
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
        if (networkInfo != null) {
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI && networkInfo.isAvailable()) {
                return true;
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE && networkInfo.isAvailable()) {
                return true;
            } else {
                noNetTipDialog();
                return false;
            }
        } else {
            noNetTipDialog();
            return false;
        }
    }

    /**
     * Non-cancelable, with back swallowed, so the user must press OK, which exits the app.
     */
    private void noNetTipDialog() {
        final Dialog dialog = new Dialog(this, R.style.XDialog);
        View view = View.inflate(this, R.layout.dialog_simple_single, null);
        TextView titleTv = view.findViewById(R.id.xdialog_content);
        titleTv.setText("您还没有连接WIFI或3G网络，请联网后使用!");

        view.findViewById(R.id.xdialog_ok).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ((App) getApplication()).exitApp(HomeActivity.this);
                finish();
            }
        });

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });

        dialog.setContentView(view);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Only informs the user. OK closes the dialog and the app keeps running without a device
     * check.
     */
    private void noIMEIDialog() {
        final Dialog dialog = new Dialog(this, R.style.XDialog);
        View view = View.inflate(this, R.layout.dialog_simple_single, null);
        TextView titleTv = view.findViewById(R.id.xdialog_content);
        titleTv.setText("获取不到设备码，无法激活该软件");

        view.findViewById(R.id.xdialog_ok).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setContentView(view);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Reads App.spareDate, which the authorization thread set before posting LOWER_TEN_DAYS. Zero
     * or less gives the expired wording; otherwise it shows the remaining days, e.g. 7 gives a
     * seven-day notice. OK only closes the dialog, so use continues.
     */
    private void lowTenDayTipDialog() {
        final Dialog dialog = new Dialog(this, R.style.XDialog);
        View view = View.inflate(this, R.layout.dialog_renew, null);
        TextView titleTv = view.findViewById(R.id.xdialog_content);
        if (App.spareDate <= 0) {
            titleTv.setText("使用时间已过期，请联系我们进行激活或续费并告知序列号！客服电话:\n010-00000000转0000\n\n序列号：");
        } else {
            titleTv.setText("使用时间仅剩" + App.spareDate + "天，请联系我们进行激活或续费并告知序列号！客服电话:\n010-00000000转0000\n\n序列号：");
        }

        TextView xdialogImeiTv = view.findViewById(R.id.xdialog_imei);
        xdialogImeiTv.setText(getIMEI());

        view.findViewById(R.id.xdialog_copy_area).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText("imei", getIMEI());
                clipboardManager.setPrimaryClip(clipData);
                Toast.makeText(getApplicationContext(), "复制成功", Toast.LENGTH_SHORT).show();
            }
        });

        view.findViewById(R.id.xdialog_ok).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * 通过图片查询专利
     */
    private void queryPatentByPhoto() {
        // Opens the gallery for a single image with a camera option, free-form cropping and
        // compression at quality 20. The chosen file comes back to onActivityResult under
        // CHOOSE_REQUEST.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .selectionMode(PictureConfig.SINGLE)
                .isSingleDirectReturn(true)
                .theme(R.style.picture_QQ_style)
                .imageEngine(GlideEngine.createGlideEngine())
                .isEnableCrop(true)
                .compressQuality(20)
                .maxSelectNum(1)
                .minSelectNum(1)
                .isCamera(true)
                .isPreviewEggs(true)
                .isPreviewImage(true)
                .isCompress(true)
                .freeStyleCropEnabled(true)
                .rotateEnabled(false)
                .scaleEnabled(true)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    /**
     * Supplies the three tabs and their search pages; the page count comes from TITLE.
     */
    class IndicatorViewPagerAdapter extends IndicatorViewPager.IndicatorViewPagerAdapter {
        private final String[] TITLE = {"专利", "商标", "地理标志"};

        @Override
        public int getCount() {
            return TITLE.length;
        }

        @Override
        public View getViewForTab(int position, View tabItemView, ViewGroup container) {
            // A recycled tab view keeps its styling, so only the text is set on every call.
            if (tabItemView == null) {
                TextView textView = new TextView(container.getContext());
                tabItemView = textView;
                tabItemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                textView.setTextColor(getResources().getColor(R.color.white));
                textView.setGravity(Gravity.CENTER);
                textView.setTextSize(16);
            }
            TextView textView = (TextView) tabItemView;
            textView.setText(TITLE[position]);

            return tabItemView;
        }

        @Override
        public View getViewForPage(int position, View convertView, ViewGroup container) {
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(container.getContext());
                convertView = inflater.inflate(R.layout.layout_home_search, container, false);
            }

            TextView searchBar = convertView.findViewById(R.id.tv_search_bar);

            ArrayList<String> patentKeywords = null;
            ArrayList<String> trademarkKeywords = null;
            ArrayList<String> geographyKeywords = null;

            BasePopupView popupView = null;
            SearchRecordsPopView searchRecordsPopView = null;

            switch (position) {
                case 0:
                    searchBar.setHint("请输入申请号、关键词、申请人");
                    patentKeywords = new ArrayList<String>();

                    searchRecordsPopView = new SearchRecordsPopView(convertView.getContext(), "请输入申请号、关键词、申请人");

                    // The table name passed here must match the one used for insert and deleteAll
                    // in the listener below.
                    List<PatentKeywordDao.PatentKeyword> patentkeywords = patentKeywordDao.getAll("patentkeyword");
                    if (patentkeywords != null && patentkeywords.size() > 0) {
                        for (PatentKeywordDao.PatentKeyword patentKeyword : patentkeywords) {
                            patentKeywords.add(patentKeyword.keyword);
                        }
                        // Records are set only when history exists, so a new install shows an
                        // empty popup.
                        searchRecordsPopView.setRecords(patentKeywords);
                    }

                    // A final copy is needed because the anonymous listener captures the popup.
                    final SearchRecordsPopView patentRecordsPopView = searchRecordsPopView;
                    searchRecordsPopView.setOnSearchListener(new SearchRecordsPopView.OnSearchBarListener() {

                        @Override
                        public void onSearchClick(FlowViewGroup flowViewGroup, String keyword) {
                            // The keyword is added to the popup only when the DAO reports a
                            // successful insert. The search runs either way.
                            if (patentKeywordDao.insertPatentKeyword("patentkeyword", keyword)) {
                                patentRecordsPopView.addRecord(flowViewGroup, keyword);
                            }
                            requestPatents(keyword);
                        }

                        @Override
                        public void onRecordClick(String keyword) {
                            // Tapping a saved keyword searches again without saving it.
                            requestPatents(keyword);
                        }

                        @Override
                        public void onDeleteClick() {
                            // Clears the whole patent history table.
                            patentKeywordDao.deleteAll("patentkeyword");
                        }
                    });
                    break;
                case 1:
                    trademarkKeywords = new ArrayList<String>();

                    searchBar.setHint("请输入申请号、关键词、申请人");
                    searchRecordsPopView = new SearchRecordsPopView(convertView.getContext(), "请输入申请号、关键词、申请人");

                    List<TrademarkKeywordDao.TrademarkKeyword> trademarkkeywords = trademarkKeywordDao.getAll("trademarkkeyword");
                    if (trademarkkeywords != null && trademarkkeywords.size() > 0) {
                        for (TrademarkKeywordDao.TrademarkKeyword trademarkKeyword : trademarkkeywords) {
                            trademarkKeywords.add(trademarkKeyword.keyword);
                        }
                        searchRecordsPopView.setRecords(trademarkKeywords);
                    }

                    final SearchRecordsPopView trademarkRecordsPopView = searchRecordsPopView;
                    searchRecordsPopView.setOnSearchListener(new SearchRecordsPopView.OnSearchBarListener() {
                        @Override
                        public void onSearchClick(FlowViewGroup flowViewGroup, String keyword) {
                            // Same save-then-search rule as the patent tab, against the trademark
                            // table.
                            if (trademarkKeywordDao.insertTrademarkKeyword("trademarkkeyword", keyword)) {
                                trademarkRecordsPopView.addRecord(flowViewGroup, keyword);
                            }
                            requestTrademarks(keyword);
                        }

                        @Override
                        public void onRecordClick(String keyword) {
                            requestTrademarks(keyword);
                        }

                        @Override
                        public void onDeleteClick() {
                            // Clears the whole trademark history table.
                            trademarkKeywordDao.deleteAll("trademarkkeyword");
                        }
                    });
                    break;
                case 2:
                    searchBar.setHint("请输入产品名称、核准企业");
                    searchRecordsPopView = new SearchRecordsPopView(convertView.getContext(), "请输入产品名称、核准企业");
                    List<GeographyKeywordDao.GeographyKeyword> geographykeywords = geographyKeywordDao.getAll("geographykeyword");
                    if (geographykeywords != null && geographykeywords.size() > 0) {
                        // Unlike the other tabs, this list is only created when history exists,
                        // which is the only time it is used.
                        geographyKeywords = new ArrayList<String>();
                        for (GeographyKeywordDao.GeographyKeyword geographyKeyword : geographykeywords) {
                            geographyKeywords.add(geographyKeyword.keyword);
                        }
                        searchRecordsPopView.setRecords(geographyKeywords);
                    }

                    final SearchRecordsPopView geographyRecordsPopView = searchRecordsPopView;
                    searchRecordsPopView.setOnSearchListener(new SearchRecordsPopView.OnSearchBarListener() {
                        @Override
                        public void onSearchClick(FlowViewGroup flowViewGroup, String keyword) {
                            // Same save-then-search rule, against the geography table.
                            if (geographyKeywordDao.insertGeographyKeyword("geographykeyword", keyword)) {
                                geographyRecordsPopView.addRecord(flowViewGroup, keyword);
                            }
                            requestGeographies(keyword);
                        }

                        @Override
                        public void onRecordClick(String keyword) {
                            requestGeographies(keyword);
                        }

                        @Override
                        public void onDeleteClick() {
                            // Clears the whole geography history table.
                            geographyKeywordDao.deleteAll("geographykeyword");
                        }
                    });
                    break;
            }
            SearchRecordsPopView finalSearchRecordsPopView = searchRecordsPopView;
            // Anchors the popup to the page view, shifted 30 dp left and 40 dp up, e.g. 90 px and
            // 120 px at density 3. It has no shadow, no animation and does not take focus.
            popupView = new XPopup.Builder(convertView.getContext())
                    .hasShadowBg(false)
                    .atView(convertView)
                    .customAnimator(new EmptyAnimator())
                    .offsetX(-SizeUtils.dp2px(30))
                    .offsetY(-SizeUtils.dp2px(40))
                    .isRequestFocus(false)
                    .asCustom(finalSearchRecordsPopView);

            // Captured as effectively final so the click listener can show this page's popup.
            BasePopupView finalPopupView = popupView;
            searchBar.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the search bar only opens the popup; the search itself starts from
                    // the popup's listener callbacks.
                    finalPopupView.show();
                }
            });

            return convertView;
        }
    }
}
