/*
 * Collects a problem description, a contact and up to three screenshots, then posts them as one
 * multipart form and closes the screen when the reply contains "ok". Each of the three image slots
 * opens a picker, and choosePicture keeps files in step with the slots by using each slot's tag as
 * the key of its current file. Submit checks the inputs, builds the request on the main thread,
 * runs the blocking call on a new thread and returns to the main thread with runOnUiThread for
 * toasts and finish(). Two more buttons hand off to an installed chat app or to the phone dialer.
 */
package com.prisarel;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.welravio.framework.android.view.Activity;
import com.welravio.framework.android.view.NormalTitleBar;
import com.welravio.framework.base.UiUtils;
import com.prisarel.engine.GlideEngine;
import com.prisarel.patent.R;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class FeedbackActivity extends Activity {

    private NormalTitleBar titleBar;
    private EditText etProblem;
    private TextView tvTextCount;
    private TextView tvImageCount;
    private ImageView ivOne;
    private ImageView ivTwo;
    private ImageView ivThree;
    private EditText etContact;
    private Button btnSubmit;
    private Button btnQq;
    private Button btnTel;
    /**
     * Holds each slot's current picture (the slot's view tag), in pick order. Each entry is sent
     * as one "attachment" part on submit.
     */
    private List<File> files = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        initView();
    }

    private void initView() {
        titleBar = findViewById(R.id.title_bar);
        etProblem = findViewById(R.id.et_problem);
        tvTextCount = findViewById(R.id.tv_text_count);
        tvImageCount = findViewById(R.id.tv_image_count);
        ivOne = findViewById(R.id.iv_one);
        ivTwo = findViewById(R.id.iv_two);
        ivThree = findViewById(R.id.iv_three);
        etContact = findViewById(R.id.et_contact);
        btnSubmit = findViewById(R.id.btn_submit);
        btnQq = findViewById(R.id.btn_qq);
        btnTel = findViewById(R.id.btn_tel);
        // Back finishes the screen; the two extra title-bar buttons do nothing here.
        titleBar.setTitleBarListener(new NormalTitleBar.TitleBarListener() {

            @Override
            public void onBack() {
                FeedbackActivity.this.finish();
            }

            @Override
            public void onBtnOneClick() {

            }

            @Override
            public void onBtnTwoClick() {

            }
        });
        // All six views go to onClick below, which branches on the view id.
        ivOne.setOnClickListener(this);
        ivThree.setOnClickListener(this);
        ivTwo.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        btnQq.setOnClickListener(this);
        btnTel.setOnClickListener(this);

    }

    /**
     * Walks every installed package and returns true on the first exact match of the hard-coded
     * package name; returns false when the list is null or nothing matches. The cost grows with
     * the number of installed apps, and it runs on the calling thread.
     */
    public static boolean isQQClientAvailable(Context context) {
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mobileqq")) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_one:
            case R.id.iv_two:
            case R.id.iv_three:
                // When storage read and camera are both already granted, the picker opens
                // directly; otherwise the picker opens only from the confirmation dialog's
                // positive button, and the null negative listener just dismisses the dialog.
                if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    choosePicture(v);
                } else {
                    UiUtils.getConfirmDialog(this, "获取拍摄权限和相册访问权限用以上传问题截图", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            choosePicture(v);
                        }
                    }, null).show();
                }
                break;
            case R.id.btn_submit:
                // Checks run in this order: problem, then contact, then at least one screenshot;
                // the first failure shows its toast and returns before anything is built or sent.
                if (TextUtils.isEmpty(etProblem.getText())) {
                    ToastUtils.showShort("请填写问题");
                    return;
                }
                if (TextUtils.isEmpty(etContact.getText())) {
                    ToastUtils.showShort("请填写联系人");
                    return;
                }
                if (files.size() == 0) {
                    ToastUtils.showShort("请上传问题截图");
                    return;
                }
                // A new client is built on each submit, so no client state carries over between
                // taps.
                OkHttpClient client = new OkHttpClient.Builder()
                        .build();
                MultipartBody.Builder builder = new MultipartBody.Builder();
                builder.setType(MultipartBody.FORM)
                        .addFormDataPart("issue", etProblem.getText().toString())
                        .addFormDataPart("contact", etContact.getText().toString());
                if (files.size() > 0) {
                    for (int i = 0; i < files.size(); i++) {
                        // Each file is sent under the same part name "attachment" with its own
                        // file name; with two slots filled, the body holds the issue part, the
                        // contact part and two attachment parts.
                        builder.addFormDataPart("attachment", files.get(i).getName(),
                                RequestBody.create(MediaType.parse("application/octet-stream"), files.get(i)));
                    }
                }
                RequestBody body = builder.build();
                String feedbackUrl = "http://203.0.113.10:9010/zlt/feedback/save";
                System.out.println("feedback url is " + feedbackUrl);
                Request request = new Request.Builder().url(com.welravio.framework.net.ServerUrl.of(feedbackUrl)).method("POST", body).build();
                // OkHttp's execute() blocks until the reply arrives, so it runs off the main
                // thread, where Android forbids network calls.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Response response = client.newCall(request).execute();
                            // Success is a plain substring test, so a body such as {"status":"ok"}
                            // passes and an empty body fails.
                            final String resp = response.body().string();
                            System.out.println("feedback result is " + resp);
                            // Toasts and finish() touch UI state, so the outcome is posted back to
                            // the main thread.
                            runOnUiThread(new Runnable() {
                                @SuppressLint("CheckResult")
                                @Override
                                public void run() {
                                    if (!TextUtils.isEmpty(resp) && resp.contains("ok")) {
                                        ToastUtils.showShort("提交成功");
                                        FeedbackActivity.this.finish();
                                    } else {
                                        ToastUtils.showShort("提交失败");
                                    }

                                }
                            });

                        } catch (IOException e) {
                            // Network and I/O failures are logged and get the same failure toast
                            // as a reply without "ok".
                            LogUtils.e(e.getMessage());
                            e.printStackTrace();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.showShort("提交失败");
                                }
                            });
                        }
                    }
                }).start();
                break;
            case R.id.btn_qq:
                // The chat URI is fired only when the package was found, so the intent is not sent
                // when nothing can handle it.
                if (isQQClientAvailable(this)) {
                    String url = "mqqwpa://im/chat?chat_type=wpa&uin=10000001&version=1";
                    this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } else {
                    ToastUtils.showShort("QQ不可用");
                }
                break;
            case R.id.btn_tel:
                // ACTION_DIAL opens the dialer with the number filled in and leaves placing the
                // call to the user.
                Uri uri = Uri.parse("tel:" + "010-55501234");
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(uri);
                startActivity(intent);
                break;
        }
    }

    /**
     * Opens a single-image picker with the camera option and compression enabled. The result is
     * shown in the tapped slot and replaces that slot's earlier picture in files.
     */
    private void choosePicture(View v) {

        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .selectionMode(PictureConfig.SINGLE)
                .theme(R.style.picture_QQ_style)
                .imageEngine(GlideEngine.createGlideEngine())
                .maxSelectNum(1)
                .minSelectNum(1)
                .isCamera(true)
                .isPreviewEggs(true)
                .isPreviewImage(true)
                .isCompress(true)
                .freeStyleCropEnabled(true)
                .rotateEnabled(false)
                .scaleEnabled(true)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {

                        // The picker is set to exactly one item, so only the first entry is read.
                        LocalMedia media = result.get(0);
                        String path = "";
                        //是否是Q版本
                        if (Build.VERSION.SDK_INT == 29) {
                            path = media.getAndroidQToPath();
                        } else {
                            path = media.getRealPath();
                        }

                        if (path != null) {
                            File file = FileUtils.getFileByPath(path);
                            // Glide ties the load to the view and center-crops the image into the
                            // tapped slot.
                            RequestBuilder<Drawable> drawableRequestBuilder = Glide.with(v).load(file).centerCrop();
                            drawableRequestBuilder.into((ImageView) v);
                            files.remove(v.getTag()); // the slot's earlier picture, if any
                            // The tag is set before the file is added, so a later pick in the same
                            // slot removes exactly this file. Picking A and then B in ivOne leaves
                            // files as [B], not [A, B].
                            v.setTag(file);
                            files.add(file);
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }
}
