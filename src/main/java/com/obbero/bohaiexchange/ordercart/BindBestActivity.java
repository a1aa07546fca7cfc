/*
 * Collects a Best member id, password and ID-card number, checks them when the bind button is
 * tapped, and posts a binding request that also carries the logged-in user's id and token. The
 * checks stop at the first empty field and show a toast for it. Before sending, the password is
 * replaced by an MD5 of the member id joined to the password. The reply comes back through
 * backSuccessHttp, tagged HTTP_BINDBESTBANK, which shows a success toast and closes the screen.
 */
package com.obbero.bohaiexchange.ordercart;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obbero.bohaiexchange.BaseActivity;
import com.obbero.bohaiexchange.MyApplication;
import com.obbero.bohaiexchange.R;
import com.obbero.http.AnsynHttpRequest;
import com.obbero.http.HttpStaticApi;
import com.obbero.utls.StringUtil;
import com.obbero.utls.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Best账户授权绑定
 * 
 */
public class BindBestActivity extends BaseActivity {

	private EditText et_best_user_id;
	private EditText et_password;
	private EditText et_id_code;
	private TextView tv_bind;
	private TextView tv_username;
	private String userName;
	private String bestUserId;
	private String bestPassword;
	private String iDCard;
	private HashMap selectMap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_bindcard);
		setTitle(R.string.bindbest, true, TITLE_TYPE_IMG, R.drawable.to_left, false, TITLE_TYPE_TEXT,
				R.string.kong);
		initView();
		initListener();
		intData();
		registerBack();
	}

	private void initView() {
		et_best_user_id = (EditText) findViewById(R.id.et_best_user_id);
		et_password = (EditText) findViewById(R.id.et_password);
		et_id_code = (EditText) findViewById(R.id.et_id_code);
		tv_username = (TextView) findViewById(R.id.tv_username);
		tv_bind = (TextView) findViewById(R.id.tv_bind);
		// The user name is read from the application's stored user info and only displayed; it is
		// not part of the request.
		userName = application.getUserinfobean().getUserName();
		tv_username.setText(userName);
	}

	private void intData() {
		new ArrayList<>();
		new ArrayList<>();
	}

	private void initListener() {
		tv_bind.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				application.getUserinfobean().getUser_id();
				// Appending "" turns the Editable into a String, so an untouched field gives ""
				// and fails the isEmpty check.
				iDCard = et_id_code.getText() + "";
				bestUserId = et_best_user_id.getText() + "";
				bestPassword = et_password.getText() + "";
				if (StringUtil.isEmpty(bestUserId)) {
					ToastUtil.makeShortText(BindBestActivity.this, "会员id不能为空");
				} else if (StringUtil.isEmpty(bestPassword)) {
					ToastUtil.makeShortText(BindBestActivity.this, "密码不能为空");
				} else {
					// The hash is built from the concatenation, e.g. id "abc" and password "123"
					// hash "abc123"; because each tap rereads the text fields, a failed ID-card
					// check does not leave a twice-hashed value for the next tap.
					bestPassword = StringUtil.md5(bestUserId + bestPassword);
					if (StringUtil.isEmpty(iDCard)) {
						ToastUtil.makeShortText(BindBestActivity.this, "证件号码不能为空");
					} else {
						getBindBestBank();
					}
				}

			}
		});
	}

	// 绑定Best账户
	private void getBindBestBank() {
		showWaitDialog();
		// A fresh map replaces the one from any earlier request, so no old keys are sent.
		map = new HashMap();
		map.put("userId", application.getUserinfobean().getUser_id());
		map.put("token", application.getUserinfobean().getToken());
		map.put("idCard", iDCard);
		map.put("bestUserId", bestUserId);
		map.put("bestPassword", bestPassword);
		// The last argument tags the request, so backSuccessHttp can tell which call this reply
		// belongs to; the activity itself is passed as the listener.
		AnsynHttpRequest
				.requestGetOrPost(
						AnsynHttpRequest.POST,
						BindBestActivity.this,
						"http://203.0.113.10/api/bestapi.do?method=bindBestBank&charset=gbk",
						map, BindBestActivity.this,
						MyApplication.getRequestQueue(this), HttpStaticApi.HTTP_BINDBESTBANK);
	}

	@Override
	public void backSuccessHttp(String data, int method) {
		// Base handling runs first; only the bind reply is acted on here, and any other code is
		// ignored.
		super.backSuccessHttp(data, method);
		switch (method) {
		// 绑定Best账户
		case HttpStaticApi.HTTP_BINDBESTBANK:
			ToastUtil.makeShortText(BindBestActivity.this, "授权成功");
			finish();
			break;
		default:
			break;
		}
	}

}
