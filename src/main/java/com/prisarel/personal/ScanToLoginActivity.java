/*
 * Custom capture screen for the scan-to-login flow. It hosts a DecoratedBarcodeView and hands
 * decoding to the journeyapps CaptureManager, which reads its scan settings from the launching
 * intent. Each lifecycle callback forwards to the manager so the camera pauses, resumes, saves
 * state and shuts down along with the activity. The title-bar back action and the cancel text both
 * just finish the screen without setting a result, so the caller sees a cancelled scan.
 */
package com.prisarel.personal;

import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.welravio.framework.android.view.Activity;
import com.welravio.framework.android.view.NormalTitleBar;
import com.prisarel.patent.R;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

/**
 * 扫码登录页面
 */
public class ScanToLoginActivity extends Activity {

    private NormalTitleBar titleBar;
    private DecoratedBarcodeView dbvScan;
    private TextView tvCancel;

    /**
     * Created in onCreate; the lifecycle forwards below assume it is already set.
     */
    private CaptureManager captureManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_to_login);

        titleBar = findViewById(R.id.title_bar);
        dbvScan = findViewById(R.id.dbv_scan);
        tvCancel = findViewById(R.id.tv_cancel);

        titleBar.setTitleBarListener(new NormalTitleBar.TitleBarListener() {
            @Override
            public void onBtnOneClick() {

            }

            @Override
            public void onBtnTwoClick() {

            }

            @Override
            public void onBack() {
                finish();
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // initializeFromIntent picks up the options the caller set through IntentIntegrator, plus
        // any saved state. decode() then starts scanning, and the library delivers the result back
        // to the caller.
        captureManager = new CaptureManager(this, dbvScan);
        captureManager.initializeFromIntent(getIntent(), savedInstanceState);
        captureManager.decode();
    }

    @Override
    protected void onPause() {
        super.onPause();
        captureManager.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        captureManager.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        captureManager.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        captureManager.onSaveInstanceState(outState);
    }

    /**
     * The persistable overload saves the same capture state, so it is kept whichever variant the
     * system calls.
     */
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        captureManager.onSaveInstanceState(outState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Keys go to the barcode view first so it can consume the ones it handles; the rest fall
        // through to the default handling.
        return dbvScan.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }
}
