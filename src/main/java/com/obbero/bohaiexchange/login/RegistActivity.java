/*
 * First step of registration. Get-code checks the phone, requests an SMS code with type "0" and
 * runs a 30-second countdown on the button; the response's code and userId are stored with the
 * phone in the field at that time. Next requires a matching code and phone and a 6–16 character
 * password, then hands phone, raw password, userId and the invite value regyqm to
 * RegistTwoActivity. regyqm comes from the userId query parameter of the launching Intent's data
 * URI and is also passed to BestLoginActivity. The static newstance points at the live instance.
 */
package com.obbero.bohaiexchange.login;

import android.content.Intent;
import android.net.Uri;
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
import com.obbero.utls.LogUtil;
import com.obbero.utls.StringUtil;
import com.obbero.utls.ToastUtil;

import org.json.JSONException;

/**
 * 
 * 注册
 * 
 */
public class RegistActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Set at the end of onCreate to the newest instance, and reset to null when that instance is
	 * destroyed.
	 */
	public static RegistActivity newstance;
	private EditText et_phone;
	private EditText et_code;
	private EditText et_pwd;
	private TextView tv_getcode;
	private TextView tv_next;
	private String code;
	private String regCode;
	private String regPwd;
	private String regPhone;
	private String codePhone;
	private TimeCount timeCount;
	private String userId;
	private TextView tv_rules;
	private String regyqm;
	private TextView boce_best;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_regist);
		setTitle(R.string.regist, true, TITLE_TYPE_IMG, R.drawable.to_left, false, TITLE_TYPE_IMG,
				R.string.kong);
		initView();
		initData();
		initListener();
		newstance = this;
	}

	@Override
	protected void onDestroy() {
		// The identity check stops an older instance being destroyed from clearing a reference
		// that now points to a newer one.
		if (newstance == this) newstance = null;
		super.onDestroy();
	}

	private void initView() {
		registerBack();
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_code = (EditText) findViewById(R.id.et_code);
		et_pwd = (EditText) findViewById(R.id.et_pwd);
		tv_getcode = (TextView) findViewById(R.id.tv_getcode);
		tv_next = (TextView) findViewById(R.id.tv_next);
		tv_rules = (TextView) findViewById(R.id.tv_rules);
		boce_best = (TextView) findViewById(R.id.boce_best);
	}

	private void initListener() {
		tv_getcode.setOnClickListener(this);
		tv_next.setOnClickListener(this);
		tv_rules.setOnClickListener(this);
		boce_best.setOnClickListener(this);
	}

	private void initData() {
		Intent i = getIntent();
		Uri uri = i.getData();
		if(uri != null){
			// getQueryParameter returns null when the parameter is absent, so regyqm stays null
			// and is forwarded as a null extra.
			regyqm = uri.getQueryParameter("userId");
		}
	}

	@Override
	public void onClick(View v) {
		// The inputs are read on every click, so codePhone in the callback takes the phone as it
		// was at the get-code tap.
		regPhone = "" + et_phone.getText();
		regCode = "" + et_code.getText();
		regPwd = "" + et_pwd.getText();
		switch (v.getId()) {
		case R.id.tv_next: // 下一步
			if (StringUtil.isEmpty(regCode)) { // 验证码不能为空
				ToastUtil.makeShortText(this, "请输入验证码");
				break;
			}
			if (!StringUtil.isEmpty(regCode) ) {
				// Before any code response, code is null and equals fails, so the mismatch toast
				// appears.
				if(!regCode.equals(code) || !regPhone.equals(codePhone))
				{
					ToastUtil.makeShortText(this, "验证码不正确");
					break;
				}
				
			}
			
			if (StringUtil.isEmpty(regPwd)) { // 密码不能为空
				ToastUtil.makeShortText(this, "请输入密码");
				break;
			}
			if (regPwd.length() < 6 || regPwd.length() > 16) {
				ToastUtil.makeShortText(this, "密码不能小于6位或大于16位");
				break;
			}
			// The password is forwarded raw; this step does no hashing.
			Intent intent = new Intent(this, RegistTwoActivity.class);
			intent.putExtra("phoneNumber", regPhone);
			intent.putExtra("password", regPwd);
			intent.putExtra("userId", userId);
			intent.putExtra("regyqm", regyqm);
			startActivity(intent);
			break;
		case R.id.tv_getcode: // 获取验证码
			// isEmpty runs first, so isPhoneNumber only sees non-empty text.
			if (!StringUtil.isEmpty(regPhone) && StringUtil.isPhoneNumber(regPhone)) {
				getMoblieCode(regPhone, "0");
				// 30000 ms in total with 1000 ms ticks, so the button is locked for about 30
				// seconds.
				timeCount = new TimeCount(30000, 1000);
				timeCount.start();

			} else {
				ToastUtil.makeShortText(this, "请输入正确的电话号码");
			}
			break;
		case R.id.boce_best:
			Intent it = new Intent(this, BestLoginActivity.class);
			it.putExtra("regyqm", regyqm);
			startActivity(it);
			break;
		case R.id.tv_rules: // 协议
			openActivity(RuleActivity.class);
			break;
		default:
			break;
		}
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
		// The full request URL, including the phone number, goes to the log.
		LogUtil.e(url);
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
				// Values are stored without checking a state field; a key missing from the parsed
				// Bundle gives null.
				userId = gmcb.getString("userId");
				code = gmcb.getString("code");
				// Ties the received code to the phone that requested it, which the next step
				// compares against.
				codePhone = regPhone;
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	/*定义一个倒计时的内部类*/  
    class TimeCount extends CountDownTimer {         
        public TimeCount(long millisInFuture,long countDownInterval) {  
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔  
        }  
        @Override  
        public void onFinish() {//计时完毕时触发  
        	// Unlocks the button when the countdown ends, so a new code can be requested.
        	tv_getcode.setText("重新发送");
        	tv_getcode.setClickable(true);
        }  
        @Override  
        public void onTick(long millisUntilFinished){//计时过程显示  
        	tv_getcode.setClickable(false);
        	// Integer division truncates: 12800 ms left shows "12秒后".
        	tv_getcode.setText(millisUntilFinished /1000+"秒后");
        }  
    }  
}
