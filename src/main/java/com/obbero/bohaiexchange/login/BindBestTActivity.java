/*
 * Links the logged-in user to a second account. It shows the current user name, collects a member
 * id, password and ID-document number, checks them in order and posts them together with the
 * user's id and token. onClick fills the fields that getBindBestBank reads, so each request
 * carries the values from the latest tap. A success callback tagged HTTP_BINDBESTBANK shows a
 * toast, opens MainActivity and closes this screen. The best_enter link opens MainActivity without
 * binding.
 */
package com.obbero.bohaiexchange.login;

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
import com.obbero.utls.StringUtil;
import com.obbero.utls.ToastUtil;

import java.util.HashMap;

/**
 * 绑定t类账号
 * 
 */
public class BindBestTActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView tv_username;
	private EditText et_best_user_id;
	private EditText et_password;
	private EditText et_id_code;
	private TextView tv_bind;
	private TextView best_enter;
	private String userName;
	private String iDCard;
	private String bestUserId;
	private String bestPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_bindcardt);
		setTitle(R.string.bindbest, true, TITLE_TYPE_IMG, R.drawable.to_left, false, TITLE_TYPE_TEXT, R.string.kong);
		initView();
		initListener();
	}

	private void initView() {
		registerBack();
		et_best_user_id = (EditText) findViewById(R.id.et_best_user_id);
		et_password = (EditText) findViewById(R.id.et_password);
		et_id_code = (EditText) findViewById(R.id.et_id_code);
		tv_username = (TextView) findViewById(R.id.tv_username);
		tv_bind = (TextView) findViewById(R.id.tv_bind);
		best_enter = (TextView) findViewById(R.id.best_enter);
		// Paint.setFlags replaces the whole flag set with the underline flag, so the link text is
		// drawn underlined.
		best_enter.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		// 初始化用户名
		userName = application.getUserinfobean().getUserName();
		tv_username.setText(userName);
	}

	private void initListener() {
		tv_bind.setOnClickListener(this);
		best_enter.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.best_enter:
			openActivity(MainActivity.class);
			break;
		case R.id.tv_bind:
			// Concatenating with "" turns the Editable into a String, so an empty field gives ""
			// rather than null.
			iDCard = "" + et_id_code.getText();
			application.getUserinfobean().getUser_id();
			bestUserId = "" + et_best_user_id.getText();
			bestPassword = "" + et_password.getText();
			if (StringUtil.isEmpty(bestUserId)) {
				ToastUtil.makeShortText(this, "会员id不能为空");
				break;
			}
			if (StringUtil.isEmpty(bestPassword)) {
				ToastUtil.makeShortText(this, "密码不能为空");
				break;
			}
			// The sent password is the md5 of member id followed by the raw password; id "1001"
			// and password "abc123" hash the string "1001abc123".
			bestPassword = StringUtil.md5(bestUserId + bestPassword);
			if (StringUtil.isEmpty(iDCard)) {
				ToastUtil.makeShortText(this, "证件号码不能为空");
				break;
			}
			getBindBestBank();
			break;
		default:
			break;
		}
	}

	/**
	 * 绑定账户
	 */
	private void getBindBestBank() {
		showWaitDialog();
		// The map field is not declared in this class; a fresh map is built on each bind so values
		// from an earlier attempt cannot carry over.
		map = new HashMap<>();
		map.put("userId", application.getUserinfobean().getUser_id());
		map.put("token", application.getUserinfobean().getToken());
		map.put("idCard", iDCard);
		map.put("bestUserId", bestUserId);
		map.put("bestPassword", bestPassword);
		// The HTTP_BINDBESTBANK tag comes back as the method argument of backSuccessHttp, which
		// routes the response.
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.POST, this, "http://203.0.113.10/api/bestapi.do?method=bindBestBank&charset=gbk", map,
				this, MyApplication.getRequestQueue(this), HttpStaticApi.HTTP_BINDBESTBANK);
	}

	@Override
	public void backSuccessHttp(String data, int method) {
		super.backSuccessHttp(data, method);
		switch (method) {
		case HttpStaticApi.HTTP_BINDBESTBANK : // 绑定账户
			// Success is taken from the callback alone; the response data is not inspected here.
			ToastUtil.makeShortText(this, "授权成功");
			openActivity(MainActivity.class);
			finish();
			break;
		default:
			break;
		}
	}

}
