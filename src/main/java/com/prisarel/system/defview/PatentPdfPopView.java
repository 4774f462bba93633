/*
 * Downloads a PDF over HTTP and shows it in a PDFView inside a centered popup that has a close
 * button. The path can be set before or after the popup is created: onCreate renders a path
 * already stored, and setPdfPath renders at once if the view exists. Each render starts a
 * background thread that fetches with Apache HttpClient and then posts the response stream to the
 * PDFView on the UI thread.
 */
package com.prisarel.system.defview;

import android.content.Context;
import android.view.View;

import com.blankj.utilcode.util.ScreenUtils;
import com.prisarel.patent.R;
import com.welravio.framework.net.ServerUrl;
import com.github.barteksc.pdfviewer.PDFView;
import com.lxj.xpopup.core.CenterPopupView;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * PDF文件预览窗
 */
public class PatentPdfPopView extends CenterPopupView {
    private PDFView pdfView;
    private String pdfPath;

    public PatentPdfPopView(Context context) {
        super(context);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        pdfView = findViewById(R.id.pv_pdf);
        findViewById(R.id.iv_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // This covers the case where setPdfPath was called before the popup was shown.
        if (pdfPath != null) renderPdf(pdfPath);
    }

    @Override
    protected int getMaxWidth() {
        // The popup may be as wide as the whole screen.
        return ScreenUtils.getScreenWidth();
    }

    /**
     * 文献PDF路径设置
     * @param pdfPath PDF文件地址（不含"http://"前缀）
     */
    public void setPdfPath(String pdfPath){
        // the PDF view exists only once the popup is created (shown): it is loaded then
        this.pdfPath = pdfPath;
        if (pdfView != null) renderPdf(pdfPath);
    }

    /**
     * 加载PDF至PDFView上
     * @param nginxPath PDF文件地址（不含"http://"前缀）
     */
    private void renderPdf(String nginxPath){
        // Android does not allow network calls on the main thread, so each render starts its own
        // thread.
        new Thread() {
            @Override
            public void run() {
                super.run();
                HttpClient httpClient = new DefaultHttpClient();
                HttpGet httpGet = new HttpGet(ServerUrl.of("http://" + nginxPath));
                HttpResponse httpResponse = null;
                try {
                    httpResponse = httpClient.execute(httpGet);
                    HttpEntity entity = httpResponse.getEntity();
                    // The stream is passed on unread; the PDFView reads it when load runs.
                    final InputStream is = entity.getContent();
                    if (is != null) {
                        // the view is set up on the UI thread
                        pdfView.post(new Runnable() {
                            @Override
                            public void run() {
                                // Opens on the first page (index 0).
                                pdfView.fromStream(is).defaultPage(0)
                                        .enableSwipe(true) // allows to block changing pages using swipe
                                        .enableAntialiasing(true) // improve rendering a little bit on low-res screens
                                        .load();
                            }
                        });
                    }
                } catch (IOException e) {
                    // IO failures are only logged, and the view stays empty.
                    e.printStackTrace();
                }
            }
        }.start();
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_window_patent_pdf;
    }
}
