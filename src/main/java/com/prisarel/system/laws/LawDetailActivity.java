/*
 * Shows one law in a WebView. The source is either a record passed as JSON in the "law" extra,
 * whose html field is turned into a server URL, or a ready URL in the "lawPath" extra. Extras are
 * parsed before initUi because initUi reads them. A back-to-top button scrolls the container to
 * its top.
 */
package com.prisarel.system.laws;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.welravio.framework.android.view.Activity;
import com.welravio.framework.android.view.NormalTitleBar;
import com.welravio.framework.net.ServerUrl;
import com.prisarel.patent.R;
import com.prisarel.system.laws.mode.LawDetailMode;

/**
 * 法律法规详情
 */
public class LawDetailActivity extends Activity {

    private LawDetailMode.ContextMode.LawMode law;

    private String lawPath;

    private ScrollView svContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_law_detail);

        this.parseParams();

        this.initUi();
    }

    private void parseParams() {
        Intent intent = getIntent();
        if (intent.hasExtra("law")) {
            String lawObject = intent.getStringExtra("law");
            // Fastjson rebuilds the record from a string in the same form that LawIndexActivity
            // writes with JSON.toJSONString.
            law = JSON.parseObject(lawObject, LawDetailMode.ContextMode.LawMode.class);
        }

        if (intent.hasExtra("lawPath")) {
            lawPath = intent.getStringExtra("lawPath");
        }
    }

    @Override
    protected void initUi() {
        super.initUi();

        NormalTitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setTitleBarListener(this);

        TextView tvLawName = findViewById(R.id.tv_law_detail_name);
        WebView wvDetail = findViewById(R.id.wv_detail);
        svContainer = findViewById(R.id.sv_container);
        ImageButton btnBackTop = findViewById(R.id.btn_back_top);
        btnBackTop.setOnClickListener(this);

        // A parsed law wins over lawPath. Without one, the name row is hidden and lawPath, such as
        // a bundled asset URL, is loaded as given.
        tvLawName.setText(law != null ? law.getLtio() : "");
        tvLawName.setVisibility(law != null ? View.VISIBLE : View.GONE);
        wvDetail.loadUrl(law != null ? ServerUrl.of(law.getHtml()) : lawPath);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.btn_back_top:
                svContainer.scrollTo(0, 0);
                break;
        }
    }
}
