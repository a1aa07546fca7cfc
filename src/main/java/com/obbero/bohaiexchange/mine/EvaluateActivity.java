/*
 * Lets the user rate one product from an order and write a comment, either as a new appraisal or
 * as an edit of an existing one. onCreate first binds the views and the radio-group listener. It
 * then reads the first map of the "detailList" extra to fill the product card and to seed
 * appLevel, isApp, storeId, productId and orderId. The radio listener and, for an existing
 * appraisal, setAppLevel keep appLevel at 1, 3 or 5, which rightDoWhat checks before sending. The
 * title's right action posts addAppraisal or updateAppraisal with the same fields, and
 * backSuccessHttp toasts and closes the screen when either reply succeeds.
 */
package com.obbero.bohaiexchange.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.obbero.bohaiexchange.BaseActivity;
import com.obbero.bohaiexchange.MyApplication;
import com.obbero.bohaiexchange.R;
import com.obbero.http.AnsynHttpRequest;
import com.obbero.http.HttpStaticApi;
import com.obbero.utls.FinalBitmapUtil;
import com.obbero.utls.StringUtil;
import com.obbero.utls.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 评论
 */
public class EvaluateActivity extends BaseActivity implements View.OnClickListener{

	private TextView tv_title1;
	private TextView tv_iscomment;
	private TextView tv_color;
	private TextView tv_size;
	private TextView tv_num;
	private TextView tv_price;
	private RadioButton rb_evaluate3;
	private RadioButton rb_evaluate2;
	private RadioButton rb_evaluate1;
	private EditText et_evaluate;
	private RadioGroup rg_evaluates;
	private ImageView iv_goods;
	/**
	 * Maps taken from the "detailList" extra; only the map at index 0 is ever read.
	 */
	private ArrayList arrayList;
	private FinalBitmapUtil fb;
	/**
	 * Rating sent to the server: 0 until one is picked, then 5, 3 or 1 for rb_evaluate1,
	 * rb_evaluate2 and rb_evaluate3 respectively.
	 */
	private int appLevel;
	/**
	 * True when the intent carries an existing appraisal; it locks the rating buttons and routes
	 * submission to updateAppraisal.
	 */
	private boolean isApp;
	private boolean isLogin;
	private String userId;
	private String token;
	private String storeId;
	private String description;
	private String productId;
	private String orderId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_evaluate);
		// The right title item is the text "complete", whose click reaches rightDoWhat once
		// rightDo has been called.
		setTitle(R.string.evaluate, true, TITLE_TYPE_IMG,R.drawable.to_left, true,TITLE_TYPE_TEXT,R.string.complete);
		initView();
		initListener();
		// Must run after initView and initListener because it writes into the views and may check
		// a radio button.
		intData();
		rightDo();
	}
	
	private void initView() {
		registerBack();
		tv_title1 = (TextView) findViewById(R.id.tv_title1);
		tv_iscomment = (TextView) findViewById(R.id.tv_iscomment);
		tv_color = (TextView) findViewById(R.id.tv_color);
		tv_size = (TextView) findViewById(R.id.tv_size);
		tv_num = (TextView) findViewById(R.id.tv_num);
		tv_price = (TextView) findViewById(R.id.tv_price);
		rb_evaluate3 = (RadioButton) findViewById(R.id.rb_evaluate3);
		rb_evaluate2 = (RadioButton) findViewById(R.id.rb_evaluate2);
		rb_evaluate1 = (RadioButton) findViewById(R.id.rb_evaluate1);
		et_evaluate = (EditText) findViewById(R.id.et_evaluate);
		rg_evaluates = (RadioGroup) findViewById(R.id.rg_evaluates);
		iv_goods = (ImageView) findViewById(R.id.iv_goods);
	}
	
	private void intData() {
		fb = FinalBitmapUtil.create(this);
		Intent bigIntent = getIntent();
		Bundle bundle = bigIntent.getExtras();
		arrayList = new ArrayList();
		if (bundle.containsKey("detailList")) {
			arrayList = bundle.getCharSequenceArrayList("detailList");
		}
		// Every value below is turned into text with + "", so a key present with a null value
		// becomes the string "null" rather than an empty string.
		HashMap mapp = (HashMap) arrayList.get(0);
		if (mapp.containsKey("productName")) {
			String productName = mapp.get("productName") + "";
			tv_title1.setText(productName);
		}
		if (mapp.containsKey("popPicture")) {
			String goods_img = mapp.get("popPicture") + "";
			// The map holds a relative picture path, which is joined to the server's base path
			// before loading.
			fb.displayForPicture(iv_goods, "http://203.0.113.10:8080/b2b2cdome/"+goods_img);
		}
		if (mapp.containsKey("totalPrice")) {
			String shop_price = mapp.get("totalPrice") + "";
			tv_price.setText("价格：￥" + shop_price);
		}
		if (mapp.containsKey("specValue2")) {
			String specSize = mapp.get("specValue2")+ "";
			tv_size.setText(specSize);
		}
		if (mapp.containsKey("appLevel")) {
			appLevel = StringUtil.strToInt(mapp.get("appLevel")+"");
		}
		if (mapp.containsKey("specValue1")) {
			String specColor = mapp.get("specValue1")+ "";
			tv_color.setText(specColor);
		}
		if (mapp.containsKey("isApp")) {
			isApp = StringUtil.strToBoolean(mapp.get("isApp") + "");
		}
		if (mapp.containsKey("storeId")) {
			storeId = mapp.get("storeId") + "";
			// An empty storeId is replaced with a fixed default; when the key is absent storeId
			// stays null and is sent that way.
			if(StringUtil.isEmpty(storeId)){
				storeId="123";
			}
		}
		if (mapp.containsKey("productId")) {
			productId = mapp.get("productId") + "";			
		}if (mapp.containsKey("orderId")) {
			orderId = mapp.get("orderId") + "";			
		}
		// userId and token are filled only for a logged-in user and otherwise stay null in the
		// request map.
		isLogin =application.getUserinfobean().isLogin();
		if(isLogin){
			userId = application.getUserinfobean().getUser_id();
			token = application.getUserinfobean().getToken();
		}
		// For an existing appraisal the stored level is shown by checking its button, and the
		// buttons stop taking clicks so the level cannot be changed.
		if(isApp){
			rb_evaluate3.setClickable(false);
			rb_evaluate2.setClickable(false);
			rb_evaluate1.setClickable(false);
			setAppLevel(appLevel);
		}else{
			rb_evaluate3.setClickable(true);
			rb_evaluate2.setClickable(true);
			rb_evaluate1.setClickable(true);
		}
	}


	@Override
	protected void rightDoWhat() {
		super.rightDoWhat();
		// Converts the Editable to a String; an empty box gives "".
		description = et_evaluate.getText()+"";
		// Only levels 1, 3 and 5 are accepted; for example, with no button chosen appLevel is
		// still 0, so the "please choose" toast is shown and nothing is sent.
		if(appLevel==1||appLevel==3||appLevel==5){
			if(StringUtil.isEmpty(description)){
				ToastUtil.makeShortText(this, "请填写您的评论");
			}else{
				if(isApp){
					updateAppraisal();
				}else{
					addAppraisal();
				}
			}
		}else{
			ToastUtil.makeShortText(this, "请选择您的评论");
		}
			
	}

	/**
	 * Maps a stored level onto its button: 1 to rb_evaluate3, 3 to rb_evaluate2, 5 to
	 * rb_evaluate1; any other value leaves all unchecked and appLevel unchanged.
	 */
	private void setAppLevel(int num) {
		switch (num) {
		case 1:
			rb_evaluate3.setChecked(true);
			break;
		case 3:
			rb_evaluate2.setChecked(true);
			break;
		case 5:
			rb_evaluate1.setChecked(true);
			break;
		}
	}
	
	private void initListener() {
		// Checking a button here, including from setAppLevel, sets appLevel to that button's level
		// and explicitly clears the other two buttons.
		rg_evaluates.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_evaluate1:
					rb_evaluate1.setChecked(true);
					rb_evaluate2.setChecked(false);
					rb_evaluate3.setChecked(false);
					appLevel = 5;
					break;
				case R.id.rb_evaluate2:
					rb_evaluate2.setChecked(true);
					rb_evaluate1.setChecked(false);
					rb_evaluate3.setChecked(false);
					appLevel = 3;
					break;
				case R.id.rb_evaluate3:
					rb_evaluate3.setChecked(true);
					rb_evaluate2.setChecked(false);
					rb_evaluate1.setChecked(false);
					appLevel = 1;
					break;
				default:
					break;
				}
			}
		});
		
	}

	@Override
	public void onClick(View v) {
		
	}
	/**
	 * Rebuilds the inherited map each time; the reply is matched in backSuccessHttp by the
	 * HTTP_ADDAPPRAISAL request code.
	 */
	private void addAppraisal(){
		showWaitDialog();
		 map = new HashMap<>();
		 map.put("userId", userId);
		 map.put("token", token);
		 map.put("productId", productId); 
		 map.put("orderId", orderId); 
		 map.put("storeId", storeId);
		 map.put("appLevel", appLevel+"");
		 map.put("description", description);
		 AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.POST,this, "http://203.0.113.20/api/userapi.do?method=addAppraisal&charset=gbk",
				 map, this, MyApplication.getRequestQueue(this),HttpStaticApi.HTTP_ADDAPPRAISAL);
	}
	
	/**
	 * Sends the same seven fields as addAppraisal; only the server method and the request code
	 * HTTP_UPDATEAPPRAISAL differ.
	 */
	private void updateAppraisal(){
		showWaitDialog();
		 map = new HashMap<>();
		 map.put("userId", userId);
		 map.put("token", token);
		 map.put("productId", productId); 
		 map.put("orderId", orderId); 
		 map.put("storeId", storeId);
		 map.put("appLevel", appLevel+"");
		 map.put("description", description);
		 AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.POST,this, "http://203.0.113.20/api/userapi.do?method=updateAppraisal&charset=gbk",
				 map, this, MyApplication.getRequestQueue(this),HttpStaticApi.HTTP_UPDATEAPPRAISAL);
	}
	
	@Override
	public void backSuccessHttp(String data, int method) {
		super.backSuccessHttp(data, method);
		// The reply body is not parsed, so any success callback for either request counts as
		// saved; other request codes are ignored.
		switch (method) {
		case HttpStaticApi.HTTP_ADDAPPRAISAL:
			ToastUtil.makeShortText(this, "评论成功");
			finish();		
			break;
		case HttpStaticApi.HTTP_UPDATEAPPRAISAL:
			ToastUtil.makeShortText(this, "评论成功");
			finish();
			break;
		}
	}
}
