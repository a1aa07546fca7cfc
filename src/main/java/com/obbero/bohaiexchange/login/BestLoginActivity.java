/*
 * Runs a third-party authorize login inside a WebView and trades the returned code with the
 * server. onCreate builds the authorize URL with BoceBestUtil.loadData from fixed parameters and
 * loads it. Every navigation is then intercepted, and once a URL containing "code" appears, its
 * code and state are posted by regBester. The server answer is handled the same way on success and
 * on failure: state 1, 2 and 3 store the user info and open registration, account binding or the
 * main screen. Any other state shows the server message. Every handled answer closes this screen.
 */
package com.obbero.bohaiexchange.login;

import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obbero.bohaiexchange.BaseActivity;
import com.obbero.bohaiexchange.MainActivity;
import com.obbero.bohaiexchange.MyApplication;
import com.obbero.bohaiexchange.R;
import com.obbero.http.AnsynHttpRequest;
import com.obbero.http.HttpStaticApi;
import com.obbero.http.ParserUtil;
import com.obbero.utls.BoceBestUtil;
import com.obbero.utls.LogUtil;
import com.obbero.utls.StringUtil;
import com.obbero.utls.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class BestLoginActivity extends BaseActivity {
	
	private WebView webView;
	private final String TAG = "BestLogin";
	/**
	 * Filled from the redirect URL and substituted into the regBester request.
	 */
	private String code;
	private String state;
	private String userId;
	// 注册邀请码
	private String regyqm;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_bestlogin);
		setTitle(R.string.best_login, true, TITLE_TYPE_IMG,
				R.drawable.to_left, true, TITLE_TYPE_TEXT,
				R.string.kong);
		registerBack();
		
		// initData runs before the page loads, so the invitation code is known by the time a
		// redirect is caught.
		initData();
		
		webView = (WebView) findViewById(R.id.web_view);
		//支持javascript  
		webView.getSettings().setJavaScriptEnabled(true);
		
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("funcflg", "authorizeLogin");
		paramMap.put("state", "boce88800");
		paramMap.put("type", "2");
		// loadData turns paramMap into the query string, given the extra argument "2".
		String url = BoceBestUtil.REQUESTLOGINURL + "?" + BoceBestUtil.loadData(paramMap, "2");
		LogUtil.d(TAG, "bocebestlogin request url  " + url);
		webView.loadUrl(url);
		
		webView.setWebViewClient(new WebViewClient(){
	        @Override
	        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
	        	//证书错误时取消加载
	        	handler.cancel();
	        }
	         
	        @Override
	        public boolean shouldOverrideUrlLoading(WebView view, String url) {  
	            // Every URL is loaded in this WebView itself, and returning true keeps the system
	            // from handling it. Any URL whose text contains "code" triggers regBester.
	            view.loadUrl(url); 
	            LogUtil.d(TAG, "bocebestlogin request success url  " + url);
	            if (url != null && url.contains("code")) {
	            	Uri uri = Uri.parse(url);
	            	code = uri.getQueryParameter("code");
	            	// An invitation code passed in the intent takes the place of the state
	            	// returned in the URL.
	            	if (!StringUtil.isEmpty(regyqm)) {
						state = regyqm;
					}else {
						state = uri.getQueryParameter("state");
					}
	            	regBester("4");
				}
	            return true;
	        }  
		});
	}

	private void initData() {
		Intent intent = getIntent();
		if (intent.hasExtra("regyqm")) {
			regyqm = intent.getStringExtra("regyqm");
		}
	}
	
	protected void regBester(String loginType) {
		showWaitDialog();
		// String.format puts code, state and loginType into the query by position.
		String url = String.format("http://203.0.113.10/api/bestapi.do?method=regBester&charset=gbk&code=%1$s&state=%2$s&loginType=%3$s", code,state,loginType);
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.POST, this, url, map, this, MyApplication
				.getRequestQueue(this), HttpStaticApi.HTTP_SETBESTDATA);
	}

	@Override
	public void backSuccessHttp(String data,int method) {
		super.backSuccessHttp(data, method);
		switch (method) {
		case HttpStaticApi.HTTP_SETBESTDATA:
			try {
				Bundle bundle = ParserUtil.parserBestLogin(data);
				// This local state is the server's result code, not the field sent in the request.
				// It shadows that field inside this method.
				int state = bundle.getInt("state");
				if (state == 1) {
					setUserInfo(bundle);
					Intent intent = new Intent(this, BestRegistActivity.class);
					// userId was set by setUserInfo just above, so the call order matters.
					intent.putExtra("userId", userId);
					startActivity(intent);
					finish();
				}else if (state == 2) {
					setUserInfo(bundle);
					openActivity(BindBestTActivity.class);
					finish();
				}else if (state == 3) {
					setUserInfo(bundle);
					openActivity(MainActivity.class);
					finish();
				}else {
					ToastUtil.makeShortText(this, bundle.getString("message"));
					finish();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;

		default:
			break;
		}
	}
	
	@Override
	public void backFailureHttp(String data, int method) {
		// The failure body is parsed and routed exactly like the success body, so an error answer
		// that carries a state still sends the user on.
		super.backFailureHttp(data, method);
		switch (method) {
		case HttpStaticApi.HTTP_SETBESTDATA:
			try {
				Bundle bundle = ParserUtil.parserBestLogin(data);
				int state = bundle.getInt("state");
				if (state == 1) {
					setUserInfo(bundle);
					Intent intent = new Intent(this, BestRegistActivity.class);
					intent.putExtra("userId", userId);
					startActivity(intent);
					finish();
				}else if (state == 2) {
					setUserInfo(bundle);
					openActivity(BindBestTActivity.class);
					finish();
				}else if (state == 3) {
					setUserInfo(bundle);
					openActivity(MainActivity.class);
					finish();
				}else {
					// For an unknown state or an unreadable body, "message" is shown, and the
					// screen closes without storing anything.
					ToastUtil.makeShortText(this, bundle.getString("message"));
					finish();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;

		default:
			break;
		}
	}
	
	/**保存用户信息
	 * @param bundle
	 */
	private void setUserInfo(Bundle bundle) {
		// userId is kept in a field because the state 1 branch passes it to BestRegistActivity
		// after this method returns.
		userId = bundle.getString("id");
		String name = bundle.getString("name");
		String mobile = bundle.getString("mobile");
		String nickName = bundle.getString("nickName");
		String email = bundle.getString("email");
		String token = bundle.getString("token");
		//保存用户信息
		Bundle userInfo = new Bundle();
		userInfo.putString("user_id", userId);
		userInfo.putString("user_name", name);
		userInfo.putString("phone", mobile);
		userInfo.putString("nickname", nickName);
		userInfo.putString("email", email);
		userInfo.putString("token", token);
		application.getUserinfobean().setAccess(userInfo);
	}
}
