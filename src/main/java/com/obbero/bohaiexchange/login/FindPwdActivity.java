/*
 * Resets a forgotten password in two steps. Tapping get-code checks the phone, requests an SMS
 * code with type "1" and starts a 30-second countdown on the button. The code response stores the
 * token, userId, expected code and the phone it was requested for. Tapping finish compares the
 * entered code and phone with those stored values, checks a 6–16 character password, md5-hashes
 * userId plus password and sends the reset. On success it clears the logged-on flag and opens
 * LoginActivity. Finish depends on an earlier code response, because the stored code, token and
 * userId stay null until one arrives.
 */
package com.obbero.bohaiexchange.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obbero.bohaiexchange.BaseActivity;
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
 * 找回密码
 * 
 */
public class FindPwdActivity extends BaseActivity implements View.OnClickListener {
	private EditText et_phone;
	private EditText et_code;
	private EditText et_pwd;
	private TextView tv_getcode;
	private TextView tv_finish;
	private Intent bigIntent;
	private String phone;
	private String code;
	/**
	 * Code returned by the server. The user's input must equal it.
	 */
	private String getCode;
	/**
	 * Phone number that was in the field when the code response arrived; editing the phone
	 * afterwards makes the finish check fail.
	 */
	private String codePhone;
	private String etPwd;
	private TimeCount timeCount;

	/**
	 * token and userId are set only by a code response with state 1 and are sent or hashed in the
	 * reset request.
	 */
	private String token;
	private String userId;
	private String newPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_find_pwd);
		setTitle(R.string.findpwd, true, TITLE_TYPE_IMG, R.drawable.to_left, false, TITLE_TYPE_IMG,
				R.string.kong);
		initView();
		initData();
		initListener();
	}

	private void initView() {
		registerBack();
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_code = (EditText) findViewById(R.id.et_code);
		et_pwd = (EditText) findViewById(R.id.et_pwd);
		tv_getcode = (TextView) findViewById(R.id.tv_getcode);
		tv_finish = (TextView) findViewById(R.id.tv_finish);
	}

	private void initListener() {
		tv_getcode.setOnClickListener(this);
		tv_finish.setOnClickListener(this);
	}

	private void initData() {
		bigIntent = getIntent();
		// LoginActivity passes the typed account under "account", so the phone field arrives
		// prefilled.
		if (bigIntent.hasExtra("account")) {
			phone = bigIntent.getStringExtra("account");
			et_phone.setText(phone);
		}
	}

	@Override
	public void onClick(View v) {
		// All three inputs are read on every click, before the switch, so each branch and the
		// later callback see the text as it was at this tap.
		phone = "" + et_phone.getText();
		code = "" + et_code.getText();
		etPwd = "" + et_pwd.getText();
		switch (v.getId()) {
		case R.id.tv_getcode:
			// isEmpty runs first, so isPhoneNumber is only reached with non-empty text.
			if (!StringUtil.isEmpty(phone) && StringUtil.isPhoneNumber(phone)) {
				getMoblieCode(phone, "1");

				/* 启动倒计时 */
				timeCount = new TimeCount(30000, 1000);
				timeCount.start();

			} else {
				ToastUtil
						.makeShortText(FindPwdActivity.this, "请输入正确的电话号码");
			}
			break;

		case R.id.tv_finish:
			
			if(StringUtil.isEmpty(code)){
				ToastUtil.makeShortText(this, "请输入验证码");
				break;
			}
			// If no code has arrived yet, getCode is null and equals returns false, so the user
			// gets the mismatch toast. A code requested for phone A fails once the field is
			// changed to phone B.
			if (!code.equals(getCode) || !phone.equals(codePhone)) {
				ToastUtil.makeShortText(this, "验证码不正确");
				break;
			}
			
			if(StringUtil.isEmpty(etPwd)){
				ToastUtil.makeShortText(this, "请输入密码");
				break;
			}
			
			// Both bounds are inclusive, so passwords of 6 to 16 characters pass.
			if (etPwd.length() < 6 || etPwd.length() > 16) {
				ToastUtil.makeShortText(this, "密码不能小于6位或大于16位");
				break;
			}

			// With userId "42" and password "secret1", the hashed string is "42secret1".
			newPassword = StringUtil.md5(userId + etPwd);

			getFindPwd(phone, newPassword, token);
			break;

		default:
			break;
		}
	}

	/**
	 * 
	 * 找回密码
	 * 
	 */
	private void getFindPwd(String mobile, String password, String token) {
		showWaitDialog();
		// The positional placeholders put mobile, password and token straight into the query
		// string. String.format does not URL-encode them.
		String url = String
				.format("http://203.0.113.10/api/userapi.do?"
						+ "method=findPwd&charset=gbk&mobile=%1$s&password=%2$s&token=%3$s",
						mobile, password, token);
		// The values travel in the URL, and the inherited map field is passed along as the request
		// body.
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.POST, this, url, map, this,
				MyApplication.getRequestQueue(this), HttpStaticApi.HTTP_FINDPWD);
	}

	/**
	 * 获取验证码
	 */
	private void getMoblieCode(String mobile, String type) {
		showWaitDialog();
		String url = String
				.format("http://203.0.113.10/api/userapi.do?"
						+ "method=getMoblieCode&charset=gbk&mobile=%1$s&type=%2$s",
						mobile, type);
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.POST, this, url, map, this,
				MyApplication.getRequestQueue(this), HttpStaticApi.HTTP_GETMOBLIECODE);
	}

	@Override
	public void backSuccessHttp(String data, int method) {
		super.backSuccessHttp(data, method);
		switch (method) {
		case HttpStaticApi.HTTP_GETMOBLIECODE: // 获取验证码
			try {
				Bundle gmcb = ParserUtil.parserGetMoblieCode(data);
				// Only state 1 updates the stored values; any other state keeps whatever an
				// earlier response left.
				int state = gmcb.getInt("state");
				if (state == 1) {
					token = gmcb.getString("token");
					userId = gmcb.getString("userId");
					getCode = gmcb.getString("code");
					// phone holds the field as read at the most recent click, which ties the code
					// to the number it was requested for.
					codePhone = phone;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case HttpStaticApi.HTTP_FINDPWD: // 找回密码
			try {
				Bundle fpb = ParserUtil.parserFindPwd(data);
				int state = fpb.getInt("state");
				if (state == 1) {
					ToastUtil.makeShortText(this, "新密码设置成功，请重新登录");
					// The logged-on flag is cleared before opening the login screen, so the user
					// has to sign in again with the new password.
					application.getUserinfobean().setLogon(false);
					openActivity(LoginActivity.class);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	/* 定义一个倒计时的内部类 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			tv_getcode.setText("重新发送");
			tv_getcode.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Integer division truncates: 29500 ms left shows "29秒后". Clickability is turned off
			// again on each tick.
			tv_getcode.setClickable(false);
			tv_getcode.setText(millisUntilFinished / 1000 + "秒后");
		}
	}
}
