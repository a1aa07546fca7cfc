/*
 * Second registration screen. It reads the mobile number, password, user id and optional invite
 * code from the launching intent, and posts them to the register endpoint when the finish button
 * is tapped. The password is sent as StringUtil.md5 of the userId followed by the password. If the
 * parsed state of the reply is 1, it finishes the first registration screen through that screen's
 * static reference, opens login and finishes itself. Any other state or a parse error leaves the
 * user here, with the spinner already closed by BaseActivity.
 */
package com.obbero.bohaiexchange.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obbero.bohaiexchange.BaseActivity;
import com.obbero.bohaiexchange.MyApplication;
import com.obbero.bohaiexchange.R;
import com.obbero.http.AnsynHttpRequest;
import com.obbero.http.HttpStaticApi;
import com.obbero.http.ParserUtil;
import com.obbero.http.UrlConfig;
import com.obbero.utls.StringUtil;
import com.obbero.utls.ToastUtil;

import java.util.HashMap;

import org.json.JSONException;

/**
 * 
 * 注册第二步: 完成注册
 * 
 */
public class RegistTwoActivity extends BaseActivity implements View.OnClickListener {
	private TextView tv_finish_reg;
	private String phoneNumber;
	private String password;
	private String userId;
	private String regyqm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_regist_two);
		// Left slot shows the back arrow image; the right slot is hidden, so its value is never
		// used.
		setTitle(R.string.regist, true, TITLE_TYPE_IMG, R.drawable.to_left, false, TITLE_TYPE_IMG,
				R.string.kong);
		initView();
		initData();
		initListener();
	}

	private void initView() {
		registerBack();
		tv_finish_reg = (TextView) findViewById(R.id.tv_finish_reg);
	}

	private void initListener() {
		tv_finish_reg.setOnClickListener(this);
	}

	private void initData() {
		Intent i = getIntent();
		phoneNumber = i.getStringExtra("phoneNumber");
		password = i.getStringExtra("password");
		userId = i.getStringExtra("userId");
		// The invite code may be absent and then is null; register leaves it out of the request.
		regyqm = i.getStringExtra("regyqm");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_finish_reg: // 完成注册
			// The hash input is userId followed by password. Example: user id "u1" and password
			// "abc" hash the string "u1abc".
			register(phoneNumber, StringUtil.md5(userId + password), userId, regyqm);
			break;
		default:
			break;
		}
	}

	/**
	 * 注册
	 */
	private void register(String mobile, String password, String userId, String regyqm) {
		showWaitDialog();
		// A fresh map per call, so no parameter from an earlier request stays in it.
		map = new HashMap<String, String>();
		map.put("mobile", mobile);
		map.put("password", password);
		map.put("userId", userId);
		if (regyqm != null) {
			map.put("regyqm", regyqm);
		}
		// HTTP_REGISTER tags the reply so backSuccessHttp can recognize it. This activity serves
		// as both the context and the callback.
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.POST, this, UrlConfig.BHJY_REGISTER, map, this,
				MyApplication.getRequestQueue(this), HttpStaticApi.HTTP_REGISTER);
	}

	@Override
	public void backSuccessHttp(String data, int method) {
		// super runs first, so the spinner closes whatever the state turns out to be.
		super.backSuccessHttp(data, method);
		switch (method) {
		case HttpStaticApi.HTTP_REGISTER: // 注册
			try {
				Bundle rb = ParserUtil.parserRegister(data);
				int state = rb.getInt("state");
				if (state == 1) {
					ToastUtil.makeShortText(this, "注册成功");
					// The first registration screen is reachable only through this static field.
					// It is cleared after finish so the finished activity is no longer referenced
					// from here.
					if (RegistActivity.newstance != null) {
						RegistActivity.newstance.finish();
						RegistActivity.newstance = null;
					}
					openActivity(LoginActivity.class);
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
