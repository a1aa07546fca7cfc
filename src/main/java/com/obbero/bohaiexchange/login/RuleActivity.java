/*
 * Agreement screen: a title bar with a back arrow over a WebView that loads UrlConfig.BHJY_RULE.
 */
package com.obbero.bohaiexchange.login;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obbero.bohaiexchange.BaseActivity;
import com.obbero.bohaiexchange.R;
import com.obbero.http.UrlConfig;

/**
 * 
 * 协议
 * 
 */
public class RuleActivity extends BaseActivity {
	private WebView webview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rule_info);
		setTitle("协议", true, TITLE_TYPE_IMG, R.drawable.to_left, false, TITLE_TYPE_IMG,
				R.string.kong);
		registerBack();
		webview = (WebView) findViewById(R.id.webview);
		// With a plain WebViewClient, links open inside this WebView instead of being handed to an
		// external browser.
		webview.setWebViewClient(new WebViewClient());
		webview.loadUrl(UrlConfig.BHJY_RULE);
	}
}
