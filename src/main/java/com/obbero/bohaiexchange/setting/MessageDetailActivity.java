/*
 * Displays the full text of one in-site message, which arrives as the "content" string extra of
 * the Intent that started this activity. initView binds the TextView before initData fills it.
 */
package com.obbero.bohaiexchange.setting;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.obbero.bohaiexchange.BaseActivity;
import com.obbero.bohaiexchange.R;

/**
 * @ClassName: MessageDetailActivity
 */
public class MessageDetailActivity extends BaseActivity {

	private TextView tv_content;
	private String content;
	private Intent bigIntent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_messagedetail);
		setTitle(R.string.messagedetail, true, TITLE_TYPE_IMG,
				R.drawable.to_left, false, TITLE_TYPE_TEXT, R.string.save);
		registerBack();
		initView();
		initData();
		initListener();
	}

	private void initListener() {
		
	}

	private void initData() {
		bigIntent = getIntent();
		// Without the extra, the TextView keeps whatever text the layout gives it;
		// ZNMessageActivity.myClick always puts this extra on the Intent it starts.
		if(bigIntent.hasExtra("content")){
			content = bigIntent.getStringExtra("content");
			tv_content.setText(content);
		}
	}

	private void initView() {
		tv_content = (TextView) findViewById(R.id.tv_content);
	}

}
