/*
 * Shows an "about us" page in a WebView and offers two buttons: one opens an external web page in
 * the browser, the other places a phone call. onCreate binds the views, wires the buttons to this
 * activity, and then waits for clicks. The page is loaded once in initView, and only when a
 * network connection is present; otherwise a short toast is shown and the WebView stays blank.
 * Links tapped inside the page are loaded into the same WebView by MyWebViewClient.
 */
package com.obbero.bohaiexchange.setting;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.obbero.bohaiexchange.BaseActivity;
import com.obbero.bohaiexchange.R;
import com.obbero.utls.StringUtil;
import com.obbero.utls.ToastUtil;

/**
 * @ClassName: AboutUsActivity
 * @Description: 关于我们
 */
public class AboutUsActivity extends BaseActivity implements View.OnClickListener {

    private WebView webview;
    private Button bt_contactskefu, bt_pingfen;
    private String url = "http://203.0.113.10/app_page/phone-aboutus.htm";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_aboutus);
        setTitle(R.string.aboutus, true, TITLE_TYPE_IMG,
                R.drawable.to_left, false, TITLE_TYPE_TEXT, R.string.save);
        registerBack();
        // initView must run before initListener, because the two button fields are only assigned
        // in initView and initListener calls setOnClickListener on them.
        initView();
        initData();
        initListener();
    }

    private void initListener() {
        bt_contactskefu.setOnClickListener(this);
        bt_pingfen.setOnClickListener(this);
    }

    private void initData() {

    }

    private void initView() {
        webview = (WebView) findViewById(R.id.webView1);
        webview.getSettings().setDefaultTextEncodingName("gbk");//设置文本编码
        webview.getSettings().setJavaScriptEnabled(false);// 禁用JavaScript脚本  
        webview.getSettings().setSupportZoom(false);//禁止放大缩小  
        webview.getSettings().setBuiltInZoomControls(false);//关闭内置放大缩小控制 
        webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//网页自适应手机屏幕
        webview.getSettings().setDefaultFontSize(18);
        // The client is installed before loadUrl so that every later navigation from the page goes
        // through shouldOverrideUrlLoading.
        webview.setWebViewClient(new MyWebViewClient());
        if (StringUtil.isNetworkConnected(this)) {
            webview.loadUrl(url);
        } else {
            ToastUtil.makeShortText(this, R.string.nonetwork);
        }

        bt_contactskefu = (Button) findViewById(R.id.bt_contactskefu);
        bt_pingfen = (Button) findViewById(R.id.bt_pingfen);
    }

    /**
     * Loading the URL into the same view and returning true keeps followed links inside this
     * screen instead of handing them to an external browser.
     */
    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            view.loadUrl(url);
            return true;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_pingfen:
                // The browser check comes first so that the user sees a toast instead of a failed
                // start when no app can open the link.
                boolean hasBrowns = StringUtil.hasBrowser(this);
                if (hasBrowns) {
                    StringUtil.startUrl(this, "http://www.shop-portal.example/");
                } else {
                    ToastUtil.makeShortText(this, "请先安装浏览器");
                }
                break;
            case R.id.bt_contactskefu:
                // ACTION_CALL starts the call directly instead of opening the dialer, which
                // Android allows only when the app holds the call-phone permission.
                Intent phoneintent = new Intent(
                        Intent.ACTION_CALL, Uri.parse("tel:4000000000"));
                startActivity(phoneintent);
                break;

        }
    }
}
