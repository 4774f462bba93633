/*
 * Settings screen with two rows that both open the patent search screen, plus a switch that
 * persists the "only_wifi_upload" preference. Toggling the switch saves the new value and then
 * calls App's initUploadEnforcementService.
 */
package com.prisarel;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.welravio.framework.android.view.Activity;
import com.welravio.framework.android.view.NormalTitleBar;
import com.prisarel.patent.PatentSearchActivity;
import com.prisarel.patent.R;

public class SettingActivity extends Activity {

    private NormalTitleBar titleBar;
    private TextView tvFilter;
    private TextView tvDatasource;
    private TextView tvUpload;
    private Switch netSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initView();
    }

    private void initView() {
        titleBar = findViewById(R.id.title_bar);
        tvFilter = findViewById(R.id.tv_filter);
        tvDatasource = findViewById(R.id.tv_datasource);
        tvUpload = findViewById(R.id.tv_upload);
        // Both rows share one branch in onClick, so filter and data source lead to the same
        // screen.
        tvFilter.setOnClickListener(this);
        tvDatasource.setOnClickListener(this);
        titleBar.setTitleBarListener(new NormalTitleBar.TitleBarListener() {

            @Override
            public void onBack() {
                SettingActivity.this.finish();
            }

            @Override
            public void onBtnOneClick() {
            }

            @Override
            public void onBtnTwoClick() {

            }
        });

        netSwitch = findViewById(R.id.net_switch);
        // The saved state is restored before the listener is attached, so this setChecked does not
        // trigger a save or a re-initialisation; an unset key reads as false.
        netSwitch.setChecked(SPUtils.getInstance().getBoolean("only_wifi_upload"));
        netSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The value is written before initUploadEnforcementService runs, so that call
                // already sees the new setting.
                SPUtils.getInstance().put("only_wifi_upload", isChecked);
                App.getInstance().initUploadEnforcementService(SettingActivity.this);
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_filter:
            case R.id.tv_datasource:
                startActivity(new Intent(this, PatentSearchActivity.class));
                break;
        }
    }
}
