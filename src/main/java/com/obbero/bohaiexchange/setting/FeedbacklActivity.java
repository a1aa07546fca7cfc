/*
 * Collects feedback text in a single input field. The right-hand title action checks that the
 * field is not empty, then confirms with a toast and clears it. onCreate binds et_sign before it
 * calls rightDo, because the submit step reads that field.
 */
package com.obbero.bohaiexchange.setting;

import android.os.Bundle;
import android.widget.EditText;

import com.obbero.bohaiexchange.BaseActivity;
import com.obbero.bohaiexchange.R;
import com.obbero.utls.StringUtil;
import com.obbero.utls.ToastUtil;

/**
 * @ClassName: FeedbacklActivity
 * @Description: 意见反馈
 */
public class FeedbacklActivity extends BaseActivity {
	
	private EditText et_sign;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_feedback);
		setTitle(R.string.feedback, true, TITLE_TYPE_IMG, R.drawable.to_left,
				true, TITLE_TYPE_TEXT, R.string.submit);
		registerBack();
		initView();
		initData();
		initListener();
		rightDo();
	}
	
	@Override
	protected void rightDoWhat() {
		super.rightDoWhat();
		// Concatenating with "" turns the Editable into a String, so the emptiness check works on
		// plain text.
		if(StringUtil.isEmpty(""+et_sign.getText())){
			ToastUtil.makeShortText(this, "请您填写反馈内容");
			return;
		}else{
			ToastUtil.makeShortText(this, "您的意见已提交");
			et_sign.setText("");
		}
	}

	private void initListener() {

	}

	private void initData() {

	}

	private void initView() {
		et_sign = (EditText) findViewById(R.id.et_sign);
	}
}
