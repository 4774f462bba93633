/*
 * Shows a patent's full text inside one scroll view. The drawings WebView is filled from locally
 * built HTML, and either a plain text block or two server-loaded WebViews are added, chosen by the
 * patent type string. The detail object arrives as JSON in the "detail" argument and must be
 * parsed before any view is filled, so getArg runs before renderView. EventBus events drive the
 * rest: one starts a background task whose result opens a PDF popup, one opens a directory popup
 * whose entries scroll to a section, and one scrolls back to the top. The PDF task is the only
 * task field, and stopAllTask cancels it when the view is torn down.
 */
package com.prisarel.patent.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.welravio.framework.android.view.Fragment;
import com.welravio.framework.base.Impl;
import com.welravio.framework.base.UiUtils;
import com.welravio.framework.event.Event;
import com.welravio.framework.net.ServerUrl;
import com.prisarel.patent.R;
import com.prisarel.patent.impl.PatentImpl;
import com.prisarel.patent.mode.CatalogPatentMode;
import com.prisarel.patent.mode.PatentDetailMode;
import com.prisarel.patent.mode.PatentPdfUrlMode;
import com.prisarel.patent.mode.PdfUrlMode;
import com.prisarel.system.defview.PatentPdfPopView;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.AttachListPopupView;
import com.lxj.xpopup.interfaces.OnSelectListener;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 专利的全文信息
 */
public class PatentFullTextFragment extends Fragment {

    /**
     * Outer scroller; the four views below are looked up inside it, and every jump scrolls it to
     * one of their getTop() offsets.
     */
    private ScrollView scrollView;
    private TextView designTextView;
    private WebView wvDrawings;
    private WebView wvClaims;
    private WebView wvDescription;

    /**
     * Parsed from the "detail" argument in getArg; read by renderView, by the directory popup and,
     * through patent, by the PDF request.
     */
    private PatentDetailMode.ContextMode.DetailMode detailMode;
    private CatalogPatentMode patent;

    /**
     * Holds the most recently started PDF task; onPostExecute reacts only when the finished task
     * equals this one, and stopAllTask cancels it.
     */
    private PatentImpl.LoadPatentPdfTask loadPatentPdfTask;

    /**
     * Arguments are parsed before rendering because renderView reads detailMode straight away.
     */
    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_patent_full_text);
        getArg();
        renderView();
    }

    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        // Cancels the outstanding PDF task, on top of whatever the base class stops.
        stopAllTask();
    }

    @Override
    public void onPreExecute(Impl.Task<?, ?> fh) {
        super.onPreExecute(fh);

        // Shows the progress bar for every task started with this fragment as its callback.
        startProgressBar();
    }

    @Override
    public void onPostExecute(Impl.Task<?, ?> fh, Object[] result) {
        super.onPostExecute(fh, result);

        // Only the PDF task is handled here, and the first result element is taken as its response
        // object.
        if (fh.equals(loadPatentPdfTask)) {
            PatentPdfUrlMode mode = (PatentPdfUrlMode) result[0];
            String errorCode = mode.getErrorCode();
            String errorDesc = mode.getErrorDesc();

            // On this error code, the first record's path goes to a PatentPdfPopView shown through
            // XPopup; any other code shows errorDesc in an alert.
            if (errorCode.equals("000000")) {
                PdfUrlMode pdfUrlMode = mode.getContext().getRecords().get(0);
                PatentPdfPopView pdfPopView = new PatentPdfPopView(getContext());
                pdfPopView.setPdfPath(pdfUrlMode.getNginxPath());
                new XPopup.Builder(getContext()).asCustom(pdfPopView).show();

            } else {
                UiUtils.getAlertDialog(getContext(), errorDesc).show();
            }
        }
    }

    @Override
    protected void stopAllTask() {
        super.stopAllTask();
        if (loadPatentPdfTask != null) loadPatentPdfTask.cancel(true);
    }


    /*-------  业务方法   -------*/

    private void loadPatentPdf() {
        // Runs on the LoadPatentPdf event; the pid comes from the catalog patent nested in
        // detailMode.
        String pid = patent.getPid();

        if (!TextUtils.isEmpty(pid)) {
            // A new task is created per request and replaces the field; this fragment receives its
            // pre and post callbacks.
            loadPatentPdfTask = new PatentImpl.LoadPatentPdfTask(this);
            loadPatentPdfTask.execute(pid);

        } else {
            //当专利ID为空时，提示错误。
            Toast.makeText(getContext(), "专利ID不存在", Toast.LENGTH_SHORT).show();
        }
    }

    private void renderView() {
        scrollView = findViewById(R.id.scroll_view);
        designTextView = scrollView.findViewById(R.id.tv_debeo);
        wvDrawings = scrollView.findViewById(R.id.wv_img);
        wvClaims = scrollView.findViewById(R.id.wv_calo);
        wvDescription = scrollView.findViewById(R.id.wv_deso);

        // All three WebViews get the same settings: JavaScript on so the script injected in
        // onPageFinished runs, text at 90 percent of normal size, single-column layout and a UTF-8
        // default encoding.
        WebSettings wSPicture = wvDrawings.getSettings();
        wSPicture.setJavaScriptEnabled(true);
        wSPicture.setTextZoom(90);
        wSPicture.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        wSPicture.setDefaultTextEncodingName("utf-8"); // 设置文本编码

        //页面加载完成后限制图片宽度
        wvDrawings.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Clears the body margin and caps the body and every img at the page width with
                // auto height, so wide drawings scale down while keeping their aspect ratio.
                view.loadUrl("javascript:(\n" +
                        "  function(){ \n" +
                        "    var body = document.body; \n" +
                        "    body.style.maxWidth = '100%'; \n" +
                        "    body.style.margin = '0'; \n" +
                        "    var imgArr = document.getElementsByTagName('img'); \n" +
                        "    for(var i=0;i<imgArr.length;i++) { \n" +
                        "      var img = imgArr[i]; \n" +
                        "      img.style.maxWidth = '100%'; \n" +
                        "      img.style.height = 'auto'; \n" +
                        "    }\n" +
                        "  }\n" +
                        ")()");
            }
        });

        WebSettings wsClaims = wvClaims.getSettings();
        wsClaims.setJavaScriptEnabled(true);
        wsClaims.setTextZoom(90);
        wsClaims.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        wsClaims.setDefaultTextEncodingName("utf-8"); // 设置文本编码
        //页面加载完成后插入标题并限制图片宽度
        wvClaims.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Same width fix as the drawings view, plus a bold 20px heading div inserted
                // before the body's first child so it appears above the loaded claims page.
                view.loadUrl("javascript:(\n" +
                        "  function(){ \n" +
                        "    var body = document.body; \n" +
                        "    body.style.maxWidth = '100%'; \n" +
                        "    body.style.margin = '0'; \n" +
                        "    var div=document.createElement(\"div\");\n" +
                        "    div.style.fontWeight = 'bolder'; \n" +
                        "    div.style.fontSize = '20px'; \n" +
                        "    var text=document.createTextNode(\"权利要求书\");\n" +
                        "    var first = document.body.firstChild;\n" +
                        "    div.appendChild(text);\n" +
                        "    document.body.insertBefore(div, first);\n" +
                        "    var imgArr = document.getElementsByTagName('img'); \n" +
                        "    for(var i=0;i<imgArr.length;i++) { \n" +
                        "      var img = imgArr[i]; \n" +
                        "      img.style.maxWidth = '100%'; \n" +
                        "      img.style.height = 'auto'; \n" +
                        "    }\n" +
                        "  }\n" +
                        ")()");
            }
        });

        WebSettings wsDescription = wvDescription.getSettings();
        wsDescription.setJavaScriptEnabled(true);
        wsDescription.setTextZoom(90);
        wsDescription.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        wsDescription.setDefaultTextEncodingName("UTF-8"); // 设置文本编码
        //页面加载完成后插入标题并限制图片宽度
        wvDescription.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Same script as the claims view, with a different heading text.
                view.loadUrl("javascript:(\n" +
                        "  function(){ \n" +
                        "    var body = document.body; \n" +
                        "    body.style.maxWidth = '100%'; \n" +
                        "    body.style.margin = '0'; \n" +
                        "    var div=document.createElement(\"div\");\n" +
                        "    div.style.fontWeight = 'bolder'; \n" +
                        "    div.style.fontSize = '20px'; \n" +
                        "    var text=document.createTextNode(\"说明书\");\n" +
                        "    var first = document.body.firstChild;\n" +
                        "    div.appendChild(text);\n" +
                        "    document.body.insertBefore(div, first);\n" +
                        "    var imgArr = document.getElementsByTagName('img'); \n" +
                        "    for(var i=0;i<imgArr.length;i++) { \n" +
                        "      var img = imgArr[i]; \n" +
                        "      img.style.maxWidth = '100%'; \n" +
                        "      img.style.height = 'auto'; \n" +
                        "    }\n" +
                        "  }\n" +
                        ")()");
            }
        });

        //加载专利图片
        StringBuilder htmlBuilder = new StringBuilder();
        // The drawings page is local HTML: a bold heading with getPdt(), then one full-width img
        // per getImgArray() entry, its value turned into the src by ServerUrl.of. With two
        // entries, the string is the heading div followed by two img tags.
        htmlBuilder.append("<div style=\"font-weight: bolder;font-size: 20px;\">").append(detailMode.getPdt()).append("</div>");
        for (Map.Entry<String, String> entry : detailMode.getImgArray()) {
            String v = entry.getValue();
            String htmlStr = "<img src=\"" + ServerUrl.of(v) + "\" width=\"100%\"/>";
            htmlBuilder.append(htmlStr);

        }
        String htmlStr = htmlBuilder.toString();
        // Loaded as a data string with no base URL, so only the image sources point at the server.
        wvDrawings.loadDataWithBaseURL(null, htmlStr, "text/html", "utf-8", null);

        //根据专利类型加载权利要求书、说明书等数据
        String claoHTML = detailMode.getClaoHTML();
        String desoHTML = detailMode.getDesoHTML();
        String debeo = detailMode.getDebeo();
        String pdtStr = detailMode.getPdtStr();
        // The type string picks the sections: "外观设计" shows the text view with debeo, "发明" and
        // "实用新型" show the claims and description WebViews, and any other value changes no
        // visibility here.
        switch (pdtStr) {
            case "外观设计":
                designTextView.setVisibility(View.VISIBLE);

                // The text view is made visible even when debeo is empty; only setting the text is
                // skipped.
                if (!TextUtils.isEmpty(debeo)) {
                    designTextView.setText(debeo);
                }

                break;

            case "发明":
            case "实用新型":
                wvClaims.setVisibility(View.VISIBLE);
                wvDescription.setVisibility(View.VISIBLE);

                // Each page is fetched from ServerUrl.of(path) only when its path is non-empty,
                // while both WebViews are made visible either way.
                if (!TextUtils.isEmpty(claoHTML)) {
                    wvClaims.loadUrl(ServerUrl.of(claoHTML));
                }
                if (!TextUtils.isEmpty(desoHTML)) {
                    wvDescription.loadUrl(ServerUrl.of(desoHTML));
                }

                break;
        }
    }

    //获取传入的参数数据
    private void getArg() {
        Bundle arg = getArguments();
        String patentStr = arg.getString("detail");

        // fastjson maps the argument string onto DetailMode, and patent is taken from that same
        // parsed object.
        detailMode = JSONObject.parseObject(patentStr, PatentDetailMode.ContextMode.DetailMode.class);
        patent = detailMode.getCatalogPatent();
    }

    //加载目录弹出框
    private AttachListPopupView initDirectoryPopView(Button btnTarget) {
        // Entry order defines the positions used below: for "外观设计", position 0 is the drawings and
        // 1 the text view; otherwise 0 is the claims, 1 the description and 2 the drawings.
        String[] data = null;

        if ("外观设计".equals(detailMode.getPdtStr())) {
            data = new String[]{"说明书附图", "简要说明"};
        } else {
            data = new String[]{"权利要求书", "说明书", "说明书附图"};
        }

        AttachListPopupView popupView = new XPopup.Builder(getContext()).atView(btnTarget).asAttachList(data, null, new OnSelectListener() {
            @Override
            public void onSelect(int position, String text) {

                // The scroll is posted to the scroll view's queue rather than run inside the
                // selection callback; each case scrolls to the chosen view's getTop() offset.
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        switch (position) {
                            case 0:  // 权利要求书 或 说明书附图
                                if ("外观设计".equals(detailMode.getPdtStr())) {
                                    scrollView.scrollTo(0, wvDrawings.getTop());
                                } else {
                                    scrollView.scrollTo(0, wvClaims.getTop());
                                }
                                break;

                            case 1: // 说明书  或 简要说明
                                if ("外观设计".equals(detailMode.getPdtStr())) {
                                    scrollView.scrollTo(0, designTextView.getTop());
                                } else {
                                    scrollView.scrollTo(0, wvDescription.getTop());
                                }
                                break;

                            case 2: // 说明书附图
                                // Reached only from the three-entry list, since the "外观设计" list
                                // has two entries.
                                scrollView.scrollTo(0, wvDrawings.getTop());
                                break;
                        }
                    }
                });

            }
        });

        return popupView;
    }

    /*-------  EventBus通行机制   -------*/

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration lasts from onCreate to onDestroy, and the handlers below use views and
        // fields set in onCreateViewLazy.
        super.onCreate(savedInstanceState);

        //在onCreate方法中注册EventBus事件
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        //在onDestroy()方法中撤销EventBus事件
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadPatentPdfEvent(Event.LoadPatentPdf event) {
        loadPatentPdf();
    }

    //显示当前专利全文目录弹出框
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowPatentFullTextDirectoryEvent(Event.ShowPatentFullTextDirectoryPop event) {
        Button btnTarget = event.getBtnTarget();
        // A fresh popup is built for each event and anchored to the button the event carries.
        AttachListPopupView popupView = initDirectoryPopView(btnTarget);
        popupView.show();
    }

    //当前专利全文滚动到顶部
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScrollPatentFullTextToTopEvent(Event.ScrollPatentFullTextToTop event) {
        // Scroll offset 0 puts the drawings heading back at the top.
        scrollView.scrollTo(0, 0);
    }
}
