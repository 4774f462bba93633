/*
 * Personal center screen with menu entries that open other screens, a lookup of the user's display
 * name, and a QR scan-to-login flow. initUi wires every entry and the title bar to this activity's
 * shared onClick, then starts GetUserInfoTask with App.strImei. Scanning goes through scanToLogin,
 * and its result comes back to onActivityResult under REQUEST_SCAN_TO_LOGIN_CODE, which starts
 * LoginWebTask. Both tasks report to onPostExecute. It tells them apart by comparing against the
 * task fields, so those fields must hold the task that was last started.
 */
package com.prisarel.personal;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.welravio.framework.android.view.Activity;
import com.welravio.framework.android.view.NormalTitleBar;
import com.welravio.framework.base.Impl;
import com.welravio.framework.base.UiUtils;
import com.prisarel.App;
import com.prisarel.ContactUsActivity;
import com.prisarel.FeedbackActivity;
import com.prisarel.SettingActivity;
import com.prisarel.collection.MyCollectionActivity;
import com.prisarel.patent.R;
import com.prisarel.patent.ScanWebViewActivity;
import com.prisarel.personal.impl.PersonalImpl;
import com.prisarel.personal.mode.LoginWebMode;
import com.prisarel.personal.mode.PersonalMode;
import com.prisarel.searchhistory.SearchHistoryActivity;
import com.prisarel.system.MyMachineCodeActivity;
import com.prisarel.system.MySynopsisActivity;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

public class PersonalCenterActivity extends Activity {

    /**
     * The same constant is passed to setRequestCode in scanToLogin and checked in
     * onActivityResult; results under any other request code are ignored there.
     */
    public final int REQUEST_SCAN_TO_LOGIN_CODE = 22222;

    /**
     * Filled in by onPostExecute once the user-info task succeeds.
     */
    private TextView tvName;
    /**
     * Kept so onPostExecute can recognise which task finished; loginWebTask stays null until a
     * scan returns successfully.
     */
    private PersonalImpl.GetUserInfoTask getUserInfoTask;
    private PersonalImpl.LoginWebTask loginWebTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_center);

        // Must follow setContentView, because initUi looks its views up in that layout.
        initUi();
    }

    @Override
    protected void initUi() {
        super.initUi();
        NormalTitleBar titleBar = findViewById(R.id.title_bar);
        tvName = findViewById(R.id.tv_name);
        ImageView ibtInfo = findViewById(R.id.ibt_info);
        TextView tvMachineCode = findViewById(R.id.tv_my_machine_coed);
        LinearLayout llCollection = findViewById(R.id.ll_my_collection);
        LinearLayout llSearchHistory = findViewById(R.id.ll_search_history);
        TextView tvMySynopsis = findViewById(R.id.tv_my_synopsis);
        TextView tvContactUs = findViewById(R.id.tv_contact_us);
        TextView tvFeedback = findViewById(R.id.tv_feedback);
        TextView tvSetting = findViewById(R.id.tv_setting);
        TextView tvScanToLogin = findViewById(R.id.tv_scan_to_login);
        TextView tvServicePermission = findViewById(R.id.tv_service_permission);
        View tvBeian = findViewById(R.id.tv_beian);
        // Builds the agreement line as two clickable spans joined by a separator in the same
        // colour; false turns off the link underline, and create() applies the result to
        // tvServicePermission.
        SpanUtils.with(tvServicePermission)
                .append("《服务协议》").setClickSpan(Color.parseColor("#0072d0"), false, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PersonalCenterActivity.this, ServiceDocActivity.class);
                startActivity(intent);
            }
        })
                .append("|").setForegroundColor(Color.parseColor("#0072d0"))
                .append("《隐私政策》").setClickSpan(Color.parseColor("#0072d0"), false, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The privacy page opens in ScanWebViewActivity, with its address passed under the
                // "webUrl" extra key.
                Intent intent = new Intent(PersonalCenterActivity.this, ScanWebViewActivity.class);
                intent.putExtra("webUrl", "http://app.example/m/privacypolicy.html");
                startActivity(intent);
            }
        }).create();
        // Every entry shares this activity as its listener, so all clicks land in onClick below
        // and are dispatched by view id.
        ibtInfo.setOnClickListener(this);
        tvMachineCode.setOnClickListener(this);
        llCollection.setOnClickListener(this);
        llSearchHistory.setOnClickListener(this);
        tvMySynopsis.setOnClickListener(this);
        tvContactUs.setOnClickListener(this);
        tvFeedback.setOnClickListener(this);
        tvSetting.setOnClickListener(this);
        tvScanToLogin.setOnClickListener(this);
        titleBar.setTitleBarListener(this);
        tvBeian.setOnClickListener(this);

        // The task reports back to onPostExecute, where this field is the reference it is compared
        // against.
        getUserInfoTask = new PersonalImpl.GetUserInfoTask(this);
        getUserInfoTask.execute(App.strImei);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        switch (view.getId()) {
            // The info icon and the machine-code row fall through to the same screen.
            case R.id.ibt_info:
            case R.id.tv_my_machine_coed:// 机器码
                startActivity(new Intent(this, MyMachineCodeActivity.class));
                break;
            case R.id.ll_my_collection:// 我的收藏
                startActivity(new Intent(this, MyCollectionActivity.class));
                break;
            case R.id.ll_search_history:// 搜索历史
                startActivity(new Intent(this, SearchHistoryActivity.class));
                break;
            case R.id.tv_my_synopsis:// 自述
                startActivity(new Intent(this, MySynopsisActivity.class));
                break;
            case R.id.tv_contact_us:// 联系我们
                startActivity(new Intent(this, ContactUsActivity.class));
                break;
            case R.id.tv_feedback:// 反馈中心
                startActivity(new Intent(this, FeedbackActivity.class));
                break;
            case R.id.tv_setting:// 设置
                startActivity(new Intent(this, SettingActivity.class));
                break;
            case R.id.tv_scan_to_login:// 扫码登录
                // The scan starts at once only when both camera and storage-read permissions are
                // granted. Otherwise a confirm dialog explains why they are needed, and confirming
                // calls scanToLogin without requesting them here.
                if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                        checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    scanToLogin();
                } else {
                    UiUtils.getConfirmDialog(this,"获取拍摄权限和相册访问权限用以扫描登陆", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            scanToLogin();
                        }
                    }, null).show();
                }
                break;
            case R.id.tv_beian: // 备案信息
                // Hands the registration-record page to whichever app handles ACTION_VIEW for that
                // URI.
                Intent icpIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://beian.miit.gov.cn"));
                startActivity(icpIntent);

            default:
                break;
        }
    }

    @Override
    public void onPostExecute(Impl.Task<?, ?> task, Object[] result) {
        super.onPostExecute(task, result);
        // A failed request comes back as the exception and is shown instead.
        if (!checkTaskResult(result)) return;

        // Task identity picks the branch: result[0] is a PersonalMode for the user-info task and a
        // LoginWebMode for the login task. The casts rely on that pairing.
        if (task.equals(getUserInfoTask)) {
            PersonalMode personalMode = (PersonalMode) result[0];
            // Only the exact status "ok" counts as success. Any other status sends the user to the
            // manual authorization dialog.
            if (personalMode.getStatus().equals("ok")) {
                String userName = personalMode.getPersonal().getUserName();
                // An empty or null user name falls back to App.strImei as the displayed name.
                tvName.setText(TextUtils.isEmpty(userName) ? App.strImei : userName);
            } else {
                UiUtils.showAuthorizationByManualDialog(this);
            }
        } else if (task.equals(loginWebTask)) {
            LoginWebMode loginWebMode = (LoginWebMode) result[0];
            if (loginWebMode.getSuccess()) {
                ToastUtils.showShort("已登录");
            } else {
                // On a failed login the server's message is shown in an alert instead of a toast.
                UiUtils.getAlertDialog(this, loginWebMode.getMessage()).show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled scans (any resultCode other than RESULT_OK) start no login.
        if (requestCode == REQUEST_SCAN_TO_LOGIN_CODE && resultCode == RESULT_OK) {
            IntentResult intentResult = IntentIntegrator.parseActivityResult(resultCode, data);
            // The scanned QR text is used as the websocket id and sent together with App.strImei.
            // The reply arrives in onPostExecute through the loginWebTask branch.
            String websocketId = intentResult.getContents();
            loginWebTask = new PersonalImpl.LoginWebTask(this);
            loginWebTask.execute(websocketId, App.strImei);
        }
    }

    /**
     * 扫码登录
     */
    private void scanToLogin() {
        // Configures the zxing IntentIntegrator for QR codes only, camera id 0, locked
        // orientation, beep on, and ScanToLoginActivity as the capture screen; the request code
        // routes the result to onActivityResult.
        new IntentIntegrator(PersonalCenterActivity.this)
                .setOrientationLocked(true)
                .setPrompt("请在浏览器输入http://203.0.113.10然后扫一扫登录电脑端")//设置提示语
                .setDesiredBarcodeFormats("QR_CODE")//二维码
                .setCameraId(0)//前置或者后置摄像头
                .setBeepEnabled(true)
                .setCaptureActivity(ScanToLoginActivity.class)
                .setRequestCode(REQUEST_SCAN_TO_LOGIN_CODE)
                .initiateScan();
    }
}
