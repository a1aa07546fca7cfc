/*
 * Collects three selections and a typed title from a form and returns them to the calling activity
 * as a result. Eight radio buttons form three groups: four content options, person/company, and
 * putong/zengzhi. Every click goes to onClick, which calls setFaPiaoContent to check the tapped
 * button and uncheck its siblings, and for the content and type groups also stores the button's
 * label. Tapping tv_next returns title, type and content with RESULT_OK and finishes, but only
 * when the title is not empty.
 */
package com.obbero.bohaiexchange.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.obbero.bohaiexchange.BaseActivity;
import com.obbero.bohaiexchange.R;
import com.obbero.utls.StringUtil;
import com.obbero.utls.ToastUtil;

public class FaPiaoInfoActivity extends BaseActivity implements
		View.OnClickListener {

	private RadioButton rb_mingxi, rb_bangongyongpin, rb_haocai,
			rb_diannaopeijian, rb_person, rb_company;

	private RadioButton rb_putong, rb_zengzhi;

	private EditText et_title;

	private TextView tv_next;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_fapiaoinfo);
		setTitle(R.string.fapiaoinfo, true, TITLE_TYPE_IMG,
				R.drawable.to_left, false, TITLE_TYPE_IMG, R.drawable.fenlei_right);
		initView();
		// Must run after initView, because it reads labels from the buttons found there.
		intData();
		initListener();
		registerBack();
	}

	private void initView() {
		rb_mingxi = (RadioButton) findViewById(R.id.rb_mingxi);
		rb_bangongyongpin = (RadioButton) findViewById(R.id.rb_bangongyongpin);
		rb_haocai = (RadioButton) findViewById(R.id.rb_haocai);
		rb_diannaopeijian = (RadioButton) findViewById(R.id.rb_diannaopeijian);
		rb_person = (RadioButton) findViewById(R.id.rb_person);
		rb_company = (RadioButton) findViewById(R.id.rb_company);
		rb_putong = (RadioButton) findViewById(R.id.rb_putong);
		rb_zengzhi = (RadioButton) findViewById(R.id.rb_zengzhi);
		tv_next = (TextView) findViewById(R.id.tv_next);
		et_title = (EditText) findViewById(R.id.et_title);
	}

	private void initListener() {
		rb_mingxi.setOnClickListener(this);
		rb_bangongyongpin.setOnClickListener(this);

		rb_haocai.setOnClickListener(this);
		rb_diannaopeijian.setOnClickListener(this);

		rb_zengzhi.setOnClickListener(this);
		rb_putong.setOnClickListener(this);

		rb_company.setOnClickListener(this);
		rb_person.setOnClickListener(this);
		
		tv_next.setOnClickListener(this);
	}

	/**
	 * These defaults give the result a content and type value even if the user never taps those
	 * two groups.
	 */
	private void intData() {
		content = rb_mingxi.getText() + "";
		type = rb_putong.getText() + "";
	}

	private String content;
	private String type;

	/**
	 * Codes 0–3 pick one of the four content buttons, 4–5 person or company, and 6–7 putong or
	 * zengzhi. Each case touches only its own group, so the other groups keep their state, and any
	 * other code changes nothing. For example, code 5 checks rb_company and unchecks rb_person.
	 */
	public void setFaPiaoContent(int code) {
		switch (code) {
		case 0:
			rb_mingxi.setChecked(true);
			rb_bangongyongpin.setChecked(false);
			rb_haocai.setChecked(false);
			rb_diannaopeijian.setChecked(false);
			break;
		case 1:
			rb_mingxi.setChecked(false);
			rb_bangongyongpin.setChecked(true);
			rb_haocai.setChecked(false);
			rb_diannaopeijian.setChecked(false);
			break;
		case 2:
			rb_mingxi.setChecked(false);
			rb_bangongyongpin.setChecked(false);
			rb_haocai.setChecked(true);
			rb_diannaopeijian.setChecked(false);
			break;
		case 3:
			rb_mingxi.setChecked(false);
			rb_bangongyongpin.setChecked(false);
			rb_haocai.setChecked(false);
			rb_diannaopeijian.setChecked(true);
			break;
		case 4:
			rb_person.setChecked(true);
			rb_company.setChecked(false);
			break;
		case 5:
			rb_person.setChecked(false);
			rb_company.setChecked(true);
			break;
		case 6:
			rb_zengzhi.setChecked(false);
			rb_putong.setChecked(true);
			break;
		case 7:
			rb_putong.setChecked(false);
			rb_zengzhi.setChecked(true);
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The person/company choice only changes which button is checked. No field stores it, so
		// it is not part of the returned result.
		case R.id.rb_person:
			setFaPiaoContent(4);
			break;
		case R.id.rb_company:
			setFaPiaoContent(5);
			break;
		case R.id.rb_putong:
			setFaPiaoContent(6);
			type = rb_putong.getText() + "";
			break;
		case R.id.rb_zengzhi:
			setFaPiaoContent(7);
			type = rb_zengzhi.getText() + "";
			break;
		case R.id.rb_mingxi:
			setFaPiaoContent(0);
			content = rb_mingxi.getText() + "";
			break;
		case R.id.rb_bangongyongpin:
			setFaPiaoContent(1);
			content = rb_bangongyongpin.getText() + "";
			break;
		case R.id.rb_haocai:
			setFaPiaoContent(2);
			content = rb_haocai.getText() + "";
			break;
		case R.id.rb_diannaopeijian:
			setFaPiaoContent(3);
			content = rb_diannaopeijian.getText() + "";
			break;
		case R.id.tv_next:
			// Appending "" turns the Editable into a String. When it is empty, a toast is shown
			// and the activity stays open.
			title = et_title.getText() + "";
			if (StringUtil.isEmpty(title)) {
				ToastUtil.makeShortText(this, "请填写发票抬头");
			} else {
				// The caller reads the result extras under the keys "title", "type" and "content".
				Intent intent = new Intent();
				intent.putExtra("title", title);
				intent.putExtra("type", type);
				intent.putExtra("content", content);
				setResult(RESULT_OK, intent);
				finish();
			}
			break;
		default:
			break;
		}
	}

	private String title;

}
