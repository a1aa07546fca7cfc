/*
 * Logs in through two chained requests. Tapping sure checks the account and a 6–16 character
 * password, then getUserById asks the server for that account's user id. When that answer has
 * state 1, the id is combined with the password, md5-hashed and sent by getLogin with loginType
 * "1". A successful login stores id, name, phone, nickname, email and token in the application's
 * user info bean, opens MainActivity and finishes. The title's right item opens FindPwdActivity
 * with the typed account, and two links open registration and BestLoginActivity. The fields
 * account, pwd and userId carry values from the click into the callbacks.
 */
package com.obbero.bohaiexchange.login;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbero.bohaiexchange.BaseActivity;
import com.obbero.bohaiexchange.MainActivity;
import com.obbero.bohaiexchange.MyApplication;
import com.obbero.bohaiexchange.R;
import com.obbero.http.AnsynHttpRequest;
import com.obbero.http.HttpStaticApi;
import com.obbero.http.ParserUtil;
import com.obbero.utls.StringUtil;
import com.obbero.utls.ToastUtil;

import org.json.JSONException;

/**
 * 
 * 登录
 * 
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

	private String account;
	private EditText et_account;
	private EditText et_pwd;
	private TextView tv_sure;
	private TextView tv_reg;
	private LinearLayout ll_title_right;
	private TextView boce_best;
	/**
	 * Filled from the getUserById response; it is used in the password hash and stored as user_id
	 * after login.
	 */
	private String userId;
	/**
	 * Raw password kept from the click until the lookup response arrives to hash it.
	 */
	private String pwd;
	private View titleView;
	private String password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_login);
		setTitle(R.string.login, true, TITLE_TYPE_IMG, R.drawable.to_left, true, TITLE_TYPE_TEXT,
				R.string.forgetpwd);
		initView();
		initData();
		initListener();
	}

	private void initView() {
		registerBack();
		ll_title_right = (LinearLayout) findViewById(R.id.ll_title_right);
		et_account = (EditText) findViewById(R.id.et_account);
		et_pwd = (EditText) findViewById(R.id.et_pwd);
		tv_sure = (TextView) findViewById(R.id.tv_sure);
		tv_reg = (TextView) findViewById(R.id.tv_reg);
		tv_reg.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		boce_best = (TextView) findViewById(R.id.boce_best);
	}

	private void initData() {
		/* 初始化账号 */
		account = application.getUserinfobean().getPhoneNumber();
		if (!StringUtil.isEmpty(account)) {
			et_account.setText(account);
		}

	}

	private void initListener() {
		tv_reg.setOnClickListener(this);
		tv_sure.setOnClickListener(this);
		ll_title_right.setOnClickListener(this);
		boce_best.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The account is read on every click, so the forgot-password branch also forwards the
		// current text.
		account = "" + et_account.getText();
		switch (v.getId()) {
		case R.id.ll_title_right: // 忘记密码
			Intent intent = new Intent(this, FindPwdActivity.class);
			if (!StringUtil.isEmpty(account)) {
				// An empty account is left out, and FindPwdActivity then leaves its phone field
				// blank.
				intent.putExtra("account", account);
			}
			startActivity(intent);
			break;

		case R.id.tv_sure: // 登录
			pwd = "" + et_pwd.getText();
			if (StringUtil.isEmpty(account)) {
				ToastUtil.makeShortText(this, "请输入登录账号");
				break;
			}
			if (StringUtil.isEmpty(pwd)) {
				ToastUtil.makeShortText(this, "请输入登录密码");
				break;
			}
			// Both bounds are inclusive, so 6 to 16 characters pass.
			if (pwd.length() < 6 || pwd.length() > 16) {
				ToastUtil.makeShortText(this, "密码不能小于6位或大于16位");
				break;
			}

			// Login is not sent here; the lookup response with state 1 starts it from
			// backSuccessHttp.
			getUserById(account);
			break;
		case R.id.boce_best:
			openActivity(BestLoginActivity.class);
			break;
		case R.id.tv_reg:
			openActivity(RegistActivity.class);
			break;
		default:
			break;
		}
	}

	/**
	 * 登录
	 */
	private void getLogin(String userId, String pwd, String type) {
		showWaitDialog();
		// At its only call the first argument is the typed account, while the hash was built from
		// the looked-up id.
		String url = String
				.format("http://203.0.113.10/api/userapi.do?"
						+ "method=login&charset=gbk&userId=%1$s&password=%2$s&loginType=%3$s",
						userId, pwd, type);
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.POST, this, url, map, this,
				MyApplication.getRequestQueue(this), HttpStaticApi.HTTP_LOGIN);
	}

	/**
	 * 根据手机号判断用户是否存在
	 */
	private void getUserById(String userId) {
		showWaitDialog();
		String url = String
				.format("http://203.0.113.10/api/userapi.do?"
						+ "method=getUserById&charset=gbk&userId=%1$s",
						userId);
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.POST, this, url, map, this,
				MyApplication.getRequestQueue(this), HttpStaticApi.HTTP_GETUSERBYID);
	}

	@Override
	public void backSuccessHttp(String data, int method) {
		super.backSuccessHttp(data, method);
		switch (method) {
		case HttpStaticApi.HTTP_LOGIN: // 登录
			try {
				Bundle loginBundle = ParserUtil.parserLogin(data);
				int state = loginBundle.getInt("state");
				if (state == 1) {
					String user_name = loginBundle.getString("name");
					String phone = loginBundle.getString("mobile");
					String nickName = loginBundle.getString("nickName");
					String email = loginBundle.getString("email");
					String token = loginBundle.getString("token");

					Bundle bundle = new Bundle();
					// Stores the id from the lookup response, not the typed account.
					bundle.putString("user_id", userId);
					bundle.putString("user_name", user_name);
					bundle.putString("phone", phone);
					bundle.putString("nickname", nickName);
					bundle.putString("email", email);
					bundle.putString("token", token);
					application.getUserinfobean().setAccess(bundle);
					openActivity(MainActivity.class);
					finish(); // 结束登陆页
				} else {
					ToastUtil.makeShortText(this, "登录失败");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case HttpStaticApi.HTTP_GETUSERBYID: // 验证用户
			try {
				Bundle guB = ParserUtil.parserGetUserById(data);
				int state = guB.getInt("state");
				// For any state other than 1, no message is shown here and no login request is
				// made.
				if (state == 1) {
					userId = guB.getString("data");
					// With a lookup id "7" and password "pass123", the hashed string is
					// "7pass123".
					password = StringUtil.md5(userId + pwd);
					getLogin(account, password, "1");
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
