/*
 * Reads an image file path from the launching intent, re-encodes the image as JPEG of about 100 KB
 * or less, Base64-encodes it and posts it as a multipart form field to a remote endpoint. The JSON
 * reply is parsed on the OkHttp callback thread and passed to myHandler as message code 1
 * (results), 2 (no results or an error flag) or 3 (request failed), which fills the list or shows
 * the no-data label. Tapping a result runs a search task by application number, then a detail task
 * by the first match's pid, and opens the detail screen with that record as JSON.
 */
package com.prisarel.patent;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;
import com.welravio.framework.android.view.Activity;
import com.welravio.framework.android.view.NormalTitleBar;
import com.welravio.framework.base.Impl;
import com.welravio.framework.base.UiUtils;
import com.welravio.framework.net.ServerUrl;
import com.prisarel.patent.adapter.MyAdapter;
import com.prisarel.patent.impl.PatentImpl;
import com.prisarel.patent.mode.PatentDetailMode;
import com.prisarel.patent.mode.PatentsMode;
import com.prisarel.system.bean.SearchResultBean;
import com.prisarel.system.util.JsonUtil;
import com.codec.binary.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class SearchResultActivity extends Activity implements Impl.TaskListener {

    private ProgressDialog progressDialog;
    private NormalTitleBar titleBar;
    private ListView searchResultView;
    private TextView noData;
    /**
     * Comma-separated source codes passed unchanged as the last argument of the search task in
     * requestPatent.
     */
    private String patentSource = "FMZL,SYXX,WGZL,FMSQ";

    String imgString = null;
    /**
     * Endpoint that receives the Base64 image; it is passed through ServerUrl.of before the
     * request is built.
     */
    String url = "http://203.0.113.10:8080/findPat/getDatacode";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);
        initView();
        // The extra holds a file path, not image data; getImage reads and decodes the file itself.
        imgString = getIntent().getStringExtra("imgString");
        final String base64Result = getImage(imgString);
        // A null result means the file's bytes did not decode as a bitmap, so no request is sent
        // and no progress dialog is created.
        if (base64Result == null) {
            noData.setVisibility(View.VISIBLE);
            return;
        }
        progressDialog = UiUtils.getProgressDialog(SearchResultActivity.this, "查询中...");
        progressDialog.show();
        // The thread only builds and enqueues the call; OkHttp runs the callbacks on its own
        // worker thread, which is why every view change goes through myHandler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                OkHttpClient client = new OkHttpClient();
                MultipartBody requestBody = new MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                        .addFormDataPart("dataCode", base64Result)
                        .build();
                Request request = new Request.Builder()
                        .post(requestBody)
                        .url(ServerUrl.of(url))
                        .build();
                client.newCall(request).enqueue(new okhttp3.Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        Log.e("result>>>", "失败");
                        Message message = Message.obtain();
                        message.what = 3;
                        myHandler.sendMessage(message);
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        // Reads the whole body as one string; an OkHttp body can be consumed only
                        // once, so this string is used for both logging and parsing.
                        String string = response.body().string();
                        Log.e("result>>>", string);
                        List<SearchResultBean> searchResultBeanList = JsonUtil.stringToList(string, SearchResultBean.class);
                        // Null or empty results send code 2 with no payload, so the no-data label
                        // keeps its layout text.
                        if (searchResultBeanList == null || searchResultBeanList.isEmpty()) {
                            Message message = Message.obtain();
                            message.what = 2;
                            myHandler.sendMessage(message);
                            return;
                        }
                        // The first bean's e4network flag decides the outcome for the whole list:
                        // "0" shows all beans, anything else takes the code 2 path.
                        String e4network = searchResultBeanList.get(0).getE4network();
                        if ("0".equals(e4network)) {
                            Message message = Message.obtain();
                            message.what = 1;
                            message.obj = searchResultBeanList;
                            myHandler.sendMessage(message);
                        } else {
                            Message message = Message.obtain();
                            message.what = 2;
                            message.obj = searchResultBeanList.get(0).getError();
                            myHandler.sendMessage(message);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Must run before myHandler can receive a message, because the handler uses searchResultView
     * and noData; onCreate calls it first.
     */
    private void initView() {
        titleBar = findViewById(R.id.title_bar);
        titleBar.setTitleBarListener(new NormalTitleBar.TitleBarListener() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onBtnOneClick() {

            }

            @Override
            public void onBtnTwoClick() {

            }
        });
        searchResultView = findViewById(R.id.search_result_list);
        noData = findViewById(R.id.noData);
    }

    /**
     * Created with the activity instance on the main thread, so handleMessage runs on the main
     * looper and may touch views.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                List<SearchResultBean> searchResultBeanList = (List<SearchResultBean>) msg.obj;
                // The adapter is rebuilt from the delivered list each time code 1 arrives; the
                // item click reads the bean back from this same adapter by position.
                final MyAdapter myAdapter = new MyAdapter(SearchResultActivity.this, searchResultBeanList);
                //添加并且显示
                searchResultView.setAdapter(myAdapter);

                myAdapter.setOnItemClick(new MyAdapter.ItemClick() {
                    @Override
                    public void onItemClick(int position) {
                        SearchResultBean searchResultBean = myAdapter.getSearchResultBean(position);
                        stopAllTask();
                        requestPatent(searchResultBean.getAn(), searchResultBean.getPnm());
                    }
                });
            } else if (msg.what == 2) {
                noData.setVisibility(View.VISIBLE);
            } else if (msg.what == 3) {
                noData.setText("请求接口失败");
                noData.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Only the application number is used to build the query, as in "申请号=CN123" with page 1 and
     * page size 10.
     */
    private void requestPatent(String an, String pnm) {
        stopAllTask();
        // the detail is loaded by pid, so the patent is first found by its application number
        loadPatentsTask = new PatentImpl.LoadPatentsTask(this);
        loadPatentsTask.execute("申请号=" + an, 1, 10, this.patentSource);
    }

    /**
     * Both fields keep the latest task of each kind so onPostExecute can tell, by equality, which
     * task finished and ignore older ones.
     */
    private PatentImpl.LoadPatentTask loadPatentTask;
    private PatentImpl.LoadPatentsTask loadPatentsTask;

    @Override
    public void onPreExecute(Impl.Task<?, ?> task) {
        // Paired with stopProgressBar at the start of onPostExecute, so every task shows the bar
        // from start to finish.
        startProgressBar();
    }

    @Override
    public void onPostExecute(Impl.Task<?, ?> task, Object[] results) {
        stopProgressBar();
        // Returns early when the base check rejects the results, before any cast of results[0].
        if (!checkTaskResult(results)) return;
        PatentDetailMode.ContextMode.DetailMode patent = null;
        if (task.equals(loadPatentsTask)) {
            PatentsMode found = (PatentsMode) results[0];
            // The search counts as found only with error code "000000", a non-null context and at
            // least one record; the first record's pid then starts the detail task.
            if ("000000".equals(found.getErrorCode()) && found.getContext() != null && !found.getContext().getRecords().isEmpty()) {
                loadPatentTask = new PatentImpl.LoadPatentTask(this);
                loadPatentTask.execute(found.getContext().getRecords().get(0).getPid());
            } else {
                UiUtils.getAlertDialog(SearchResultActivity.this, R.string.txt_no_data).show();
            }
        }
        if (task instanceof PatentImpl.LoadPatentTask) {
            PatentDetailMode.ContextMode context = ((PatentDetailMode) results[0]).getContext();
            // A null context leaves patent null, so no detail screen opens for that result.
            patent = context == null ? null : context.getRecords().get(0);
        }
        // Only the current detail task may navigate, so a finished older detail task does not open
        // a second screen.
        if (task.equals(loadPatentTask)) {
            if (patent != null) {
                goPatentDetail(patent);
            }
        }
    }

    /**
     * Serializes the record with fastjson into the "detail" extra; a null record shows the
     * server-error alert instead of navigating.
     */
    private void goPatentDetail(PatentDetailMode.ContextMode.DetailMode p) {
        if (p == null) {
            UiUtils.getAlertDialog(SearchResultActivity.this, R.string.txt_server_error).show();
            return;
        }

        Intent intent = new Intent(SearchResultActivity.this, PatentDetailActivity.class);
        intent.putExtra("detail", JSON.toJSONString(p));
        startActivity(intent);
    }

    /**
     * Returns the Base64 JPEG of the file at imagePath, or null when its bytes do not decode as an
     * image.
     */
    private String getImage(String imagePath) {
        File imgFile = FileUtils.getFileByPath(imagePath);

        // The buffer is one byte longer than the file, and a single read fills at most the file's
        // length, so the last byte stays zero.
        byte[] buffer = new byte[(int) (imgFile.length()) + 1];
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(imgFile.getAbsoluteFile());
            fis.read(buffer);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            LogUtils.e("test", " FileNotFoundException e " + e.toString());
        } catch (IOException e) {
            LogUtils.e("test", " IOException e " + e.toString());
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException ignored) {
                }
            }
        }
        // If opening or reading failed, the buffer stays all zeros, decoding yields null and the
        // caller shows the no-data label.
        Bitmap bmp = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
        if (bmp == null) {
            return null;
        }
        return compressImageToBase64(bmp);
    }

    /**
     * Lowers JPEG quality in steps of 10 from 100 until the output is at most 100 KB by integer KB
     * division, then Base64-encodes the bytes.
     */
    private String compressImageToBase64(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int options = 100;
        // Example: 350 KB at quality 100 is redone at 90, 80, and so on, stopping at the first
        // result of 100 KB or less. At quality 0 the loop ends even if the data is still larger.
        while (baos.toByteArray().length / 1024 > 100 && options > 0) {
            baos.reset();
            options -= 10;
            // 这里按 options% 的质量重新压缩，并把新数据写入已清空的 baos。
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
        }
        byte[] datas = baos.toByteArray();
        return Base64.encodeBase64String(datas);
    }

}
