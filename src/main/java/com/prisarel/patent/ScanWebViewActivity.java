/*
 * Shows the page named by the "webUrl" extra in a WebView with JavaScript enabled, and uses the
 * page's own title as the screen title. Addresses starting with "http" pass through ServerUrl.of
 * before loading, other non-null values load as given, and a null value loads nothing. Back moves
 * through the WebView's history before it leaves the screen.
 */
package com.prisarel.patent;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welravio.framework.android.view.Activity;
import com.welravio.framework.android.view.NormalTitleBar;
import com.welravio.framework.net.ServerUrl;

/**
 * Shows the web page given in the extra "webUrl" (a scanned code or the privacy policy).
 */
public class ScanWebViewActivity extends Activity {

	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scan_web_view);

		final NormalTitleBar titleBar = findViewById(R.id.title_bar);
		titleBar.setTitleBarListener(this);
		webView = findViewById(R.id.web_view);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link navigation inside this WebView instead of passing it to
		// another app.
		webView.setWebViewClient(new WebViewClient());
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				titleBar.setTitle(title);
			}
		});

		String url = getIntent().getStringExtra("webUrl");
		if (url != null && url.startsWith("http")) {
			url = ServerUrl.of(url);
		}
		if (url != null) {
			webView.loadUrl(url);
		}
	}

	@Override
	public void onBackPressed() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
