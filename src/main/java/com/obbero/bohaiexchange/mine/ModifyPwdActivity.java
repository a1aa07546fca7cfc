/*
 * Changes the logged-in user's password. The old and new passwords are checked in the form, each
 * is hashed with MD5 after prefixing the user id, and both are sent with the phone number as
 * request parameters. When the reply's state is 1, the user bean is marked logged out and the
 * login screen opens. intData has to run before the confirm button is tapped, because userId and
 * phone come from it.
 */
package com.obbero.bohaiexchange.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obbero.bohaiexchange.BaseActivity;
import com.obbero.bohaiexchange.MyApplication;
import com.obbero.bohaiexchange.R;
import com.obbero.bohaiexchange.bean.UserInfoTwoBean;
import com.obbero.bohaiexchange.login.LoginActivity;
import com.obbero.http.AnsynHttpRequest;
import com.obbero.http.HttpStaticApi;
import com.obbero.http.ParserUtil;
import com.obbero.utls.StringUtil;
import com.obbero.utls.ToastUtil;

import org.json.JSONException;

/**
 * 修改密码
 */
public class ModifyPwdActivity extends BaseActivity{

	private EditText editText1;
	private EditText editText2;
	private EditText editText3;
	private UserInfoTwoBean userInfo;
	private String userId;
	private TextView tv_sure;
	/**
	 * The account's phone number, sent as the mobile parameter that names the account to change.
	 */
	private String phone;
	/**
	 * Holds MD5 of userId followed by the typed password, not the plain text; newPwd holds the
	 * same for the new one.
	 */
	private String oldPwd;
	private String newPwd;
	private String surePwd;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_modifypwd);
		// The right title item is hidden; the confirm action is the tv_sure view instead.
		setTitle(R.string.modifypwd, true, TITLE_TYPE_IMG,R.drawable.to_left, false,TITLE_TYPE_TEXT,R.string.save);
		initView();
		intData();
		initListener();
		registerBack();
	}
	
	private void initView() {
		editText1 = (EditText)findViewById(R.id.editText1);
		editText2 = (EditText)findViewById(R.id.editText2);
		editText3 = (EditText)findViewById(R.id.editText3);
		tv_sure = (TextView)findViewById(R.id.tv_sure);
	}
	
	private void initListener() {
		tv_sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The checks run in order and the first failure shows its toast and stops; for
				// example, a new password "12345" fails the six-character minimum, and "123456"
				// confirmed as "123457" fails the match check.
				String oldPwd1 = editText1.getText()+"";
				String newPwd1 = editText2.getText()+"";
				String surePwd1 = editText3.getText()+"";
				if (StringUtil.isEmpty(oldPwd1)) {
					ToastUtil.makeShortText(ModifyPwdActivity.this, "请输入原密码");
				} else if (StringUtil.isEmpty(newPwd1)||newPwd1.length()<6) {
					ToastUtil.makeShortText(ModifyPwdActivity.this, "请输入新密码且不少于6位");
				} else if (StringUtil.isEmpty(surePwd1)) {
					ToastUtil.makeShortText(ModifyPwdActivity.this, "请再次输入新密码");
				}else if (!surePwd1.equals(newPwd1)) {
					ToastUtil.makeShortText(ModifyPwdActivity.this, "两次输入的新密码不匹配");
				}else {
					// Salting with the user id means, for example, that userId "42" and password
					// "secret" are sent as md5("42secret").
					oldPwd = StringUtil.md5(userId+oldPwd1);
					newPwd = StringUtil.md5(userId+newPwd1);
					getChangePwd(phone, oldPwd, newPwd);
				}
			}
		});
	}
	
	private void intData() {
		userInfo = application.getUserinfobean();
		userId = userInfo.getUser_id();
		phone = userInfo.getPhoneNumber();
	}
	/**
	 * 修改密码
	 * @param phone
	 * @param password
	 * @param newPassword
	 */
	private void getChangePwd(String phone,String  password,String newPassword) {
		showWaitDialog();
		// The phone and both hashes travel in the query string; the inherited map is passed
		// without being rebuilt here.
		String url = String.format("http://203.0.113.20/api/userapi.do?method=changePwd&charset=gbk&mobile=%1$s&password=%2$s&newPassword=%3$s", phone,password,newPassword);
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.POST, this, url, map, this,  MyApplication.getRequestQueue(this), HttpStaticApi.HTTP_CHANGEPWD);
	}
	@Override
	public void backSuccessHttp(String data, int method) {
		super.backSuccessHttp(data, method);
		switch (method) {
		case HttpStaticApi.HTTP_CHANGEPWD:
			try {
				Bundle bundle = ParserUtil.parserChangePwd(data);
				int state = bundle.getInt("state");
				// Only state 1 gives feedback; any other state, or a JSONException, leaves the
				// form as it is with no message.
				if (state == 1) {
					ToastUtil.makeShortText(this, "新密码设置成功，请重新登录");
					// The shared user bean is marked logged out before LoginActivity opens, so the
					// user must sign in again with the new password.
					userInfo.setLogon(false);
					openActivity(LoginActivity.class);
				} 
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}
	}
}
