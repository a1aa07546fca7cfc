/*
 * Completes registration after the third-party login by collecting an account, a name and a
 * password, then signing the user in. A chain of requests follows, each started from the previous
 * answer in backSuccessHttp. bestRegist comes first. When it returns state 1, getLogin sends the
 * account with the same hashed password. When that returns state 1, the user info is stored and
 * getUserBestBankById runs, and its isBind opens the main screen or the binding screen. onClick
 * reads and classifies the account text again on every button tap, so phone and email follow the
 * latest input.
 */
package com.obbero.bohaiexchange.login;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obbero.bohaiexchange.BaseActivity;
import com.obbero.bohaiexchange.MainActivity;
import com.obbero.bohaiexchange.MyApplication;
import com.obbero.bohaiexchange.R;
import com.obbero.http.AnsynHttpRequest;
import com.obbero.http.HttpStaticApi;
import com.obbero.http.ParserUtil;
import com.obbero.utls.LogUtil;
import com.obbero.utls.StringUtil;
import com.obbero.utls.ToastUtil;

import java.util.HashMap;

import org.json.JSONException;

public class BestRegistActivity extends BaseActivity implements View.OnClickListener{
	
	// 用户名
	private TextView best_username;
	// 邮箱或手机号
	private EditText best_account;
	// 真实姓名
	private EditText best_name;
	// 设置密码
	private EditText best_pwd;
	// 用户协议
	private TextView best_rules;
	// 确定
	private TextView best_sure;
	// 注册完成
	private TextView best_enter;
	private Intent bigIntent;
	private String userId;
	private String userName;
	//邮箱或者手机
	private String phoneOremail;
	private String phone;
	private String email;
	private String name;
	private String bestpwd;
	/**
	 * Holds the hashed password, kept so the automatic login after registration can send the same
	 * value.
	 */
	private String password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_bestregist);
		setTitle(R.string.best_set, true, TITLE_TYPE_IMG,
				R.drawable.to_left, true, TITLE_TYPE_TEXT,
				R.string.kong);
		
		initView();
		initData();
		initListener();
	}
	
	/**初始化控件
	 * 
	 */
	private void initView() {
		registerBack();
		best_account = (EditText) findViewById(R.id.best_account);
		best_name = (EditText) findViewById(R.id.best_name);
		best_pwd = (EditText) findViewById(R.id.best_pwd);
		best_rules = (TextView) findViewById(R.id.best_rules);
		best_sure = (TextView) findViewById(R.id.best_sure);
		best_enter = (TextView) findViewById(R.id.best_enter);
		// Sets the underline flag on the skip-to-main link.
		best_enter.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
		
		best_username = (TextView) findViewById(R.id.best_username);
		// The name comes from the user info stored in the application before this screen opened.
		userName = application.getUserinfobean().getUserName();
		best_username.setText(userName);
	}
	
	/**初始化数据
	 * 
	 */
	private void initData() {
		bigIntent = getIntent();
		// userId stays null when the extra is missing. It is used for the password hash and in the
		// request bodies.
		if (bigIntent.hasExtra("userId") ) {
			userId = bigIntent.getStringExtra("userId");
		}
	}
	
	/**初始化监听
	 * 
	 */
	private void initListener() {
		best_rules.setOnClickListener(this);
		best_sure.setOnClickListener(this);
		best_enter.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The account is classified as a phone number first, then as an email. Text matching
		// neither leaves phone and email at their earlier values, but the confirm branch rejects
		// that text anyway.
		phoneOremail = best_account.getText()+"";
		if (!StringUtil.isEmpty(phoneOremail)) {
			if (StringUtil.isPhoneNumber(phoneOremail)) {
				phone = phoneOremail;
				email = null;
			}else if (StringUtil.isEmail(phoneOremail)) {
				email = phoneOremail;
				phone = null;
			}
		}
		name = best_name.getText()+"";
		bestpwd = best_pwd.getText()+"";

		switch (v.getId()) {
		case R.id.best_rules:
			openActivity(RuleActivity.class);
			break;

		case R.id.best_sure:
			// The checks run in order: a valid account, then a non-empty name, then a non-empty
			// password, then a length of 6 to 16 inclusive. For example, "abc12" (5 characters) is
			// rejected and a 16-character password passes.
			if (!StringUtil.isEmpty(phoneOremail) && (StringUtil.isPhoneNumber(phoneOremail) || StringUtil.isEmail(phoneOremail))) {
				if (StringUtil.isEmpty(name)) {
					ToastUtil.makeShortText(this, "请输入用户名");
				}else if (StringUtil.isEmpty(bestpwd)) {
					ToastUtil.makeShortText(this, "请输入要设置的密码");
				}else if (!(bestpwd.length()>=6 && bestpwd.length()<=16)) {
					ToastUtil.makeShortText(this, "密码不能小于6位或大于16位");
				}else {
					// The stored password is the MD5 of userId followed by the typed password, so
					// the same text hashes differently for each user.
					password = StringUtil.md5(userId+bestpwd);
					bestRegist(phone,email,name,password,userId);
				}
			}else {
				ToastUtil.makeShortText(this, "请输入正确的手机号或邮箱");
			}
			break;

		case R.id.best_enter:
			openActivity(MainActivity.class);
			break;
		default:
			break;
		}
	}
	
	/**注册璞厄斯
	 * @param name
	 * @param password
	 * @param phone
	 */
	private void bestRegist(String phone, String email, String name,
			String password, String userId) {
		showWaitDialog();
		// A fresh map replaces the inherited one so keys from an earlier request don't carry over.
		// Only one of mobile or email is sent, and phone wins when it is present.
		map = new HashMap<String, String>();
		if (!StringUtil.isEmpty(phone)) {
			map.put("mobile", phone);
		}else {
			map.put("email", email);
		}
		map.put("password", password);
		map.put("name", name);
		map.put("userId", userId);
		LogUtil.e(map.keySet().toString());
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.POST, this, "http://203.0.113.10/api/bestapi.do?method=bestRegist&charset=gbk",
				map, this, MyApplication
				.getRequestQueue(this), HttpStaticApi.HTTP_BESTREGISTER);
	}
	
	/**用户登录
	 * @param userId
	 * @param password
	 */
	private void getLogin(String userId, String password, String loginType) {
		showWaitDialog();
		// The login parameters go in the URL, while the map currently held is still passed as the
		// body.
		String url = String.format("http://203.0.113.10/api/userapi.do?method=login&charset=gbk&userId=%1$s&password=%2$s&loginType=%3$s", userId, password, loginType);
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.POST, this, url, map, this, MyApplication
				.getRequestQueue(this), HttpStaticApi.HTTP_LOGIN);
	}
	
	/**获取用户璞厄斯账户绑定信息
	 * 
	 */
	private void getUserBestBankById(){
		showWaitDialog();
		// userId here is the one from the intent, not the id returned by the login.
		map = new HashMap<String, String>();
		map.put("userId", userId);
		map.put("token", application.getUserinfobean().getToken());
		LogUtil.e(map.keySet().toString());
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.POST, this, "http://203.0.113.10/api/userapi.do?method=getUserBestBankById&charset=gbk",
					map, this, MyApplication.getRequestQueue(this),
					HttpStaticApi.HTTP_GETUSERBESTBANKBYID);
	}
	
	@Override
	public void backSuccessHttp(String data,int method) {
		super.backSuccessHttp(data, method);
		switch (method) {
		case HttpStaticApi.HTTP_BESTREGISTER:
			try {
				int state = ParserUtil.parserRegister(data).getInt("state");
				if (state == 1) {
					//自动登录
					getLogin(phoneOremail, password, "1"); 
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case HttpStaticApi.HTTP_LOGIN:
			try {
				Bundle bundle = ParserUtil.parserLogin(data);
				if (bundle.getInt("state") == 1) {
					String id = bundle.getString("id");
					String name = bundle.getString("name");
					String mobile = bundle.getString("mobile");
					String nickName = bundle.getString("nickName");
					String email = bundle.getString("email");
					String token = bundle.getString("token");
					//保存用户信息
					Bundle userInfo = new Bundle();
					userInfo.putString("user_id", id);
					userInfo.putString("user_name", name);
					userInfo.putString("phone", mobile);
					userInfo.putString("nickname", nickName);
					userInfo.putString("email", email);
					userInfo.putString("token", token);
					// The stored user info must be saved before getUserBestBankById, which reads
					// the token from it.
					application.getUserinfobean().setAccess(userInfo);
					//获取用户璞厄斯账户	
					getUserBestBankById();
				}else {
					ToastUtil.makeShortText(this, "登录失败");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case HttpStaticApi.HTTP_GETUSERBESTBANKBYID:
			try {
				// Both branches finish this screen, so Back does not return to the registration
				// form.
				boolean isBind = ParserUtil.parserGetUserBestBankById(data).getBoolean("isBind");
				if (isBind) {//1:当前用户已经将用户绑定到璞厄斯账户，
					openActivity(MainActivity.class);
					finish();
				}else { //2:当前用户没有绑定到璞厄斯账户，
					openActivity(BindBestTActivity.class);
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
	
}
