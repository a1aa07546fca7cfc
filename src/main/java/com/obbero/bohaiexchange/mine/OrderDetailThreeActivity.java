/*
 * Shows one unpaid order's receiver, invoice, costs and items, fetched by order id when the screen
 * is created. The pay button first asks the server whether the user is bound to a trading-dealer
 * account. If bound, PayActivity opens with that account id and the order's cost strings; if not,
 * a prepared dialog offers to open BindBestActivity. The cancel button posts a cancel request, and
 * a state-1 reply returns isOk to MyOrderActivity, which then removes the order's row. All three
 * replies come back through backSuccessHttp, keyed by request code.
 */
package com.obbero.bohaiexchange.mine;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbero.bohaiexchange.BaseActivity;
import com.obbero.bohaiexchange.MyApplication;
import com.obbero.bohaiexchange.R;
import com.obbero.bohaiexchange.adapter.BuyListAdapter;
import com.obbero.bohaiexchange.ordercart.BindBestActivity;
import com.obbero.bohaiexchange.ordercart.PayActivity;
import com.obbero.customview.NoScrollListView;
import com.obbero.http.AnsynHttpRequest;
import com.obbero.http.HttpStaticApi;
import com.obbero.http.ParserUtil;
import com.obbero.utls.DialogUtils;
import com.obbero.utls.StringUtil;
import com.obbero.utls.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

/**
 * 待付款--订单详情页面
 * 
 * 
 */
public class OrderDetailThreeActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Static handle to the live instance, set in onCreate and cleared in onDestroy only while it
	 * still points here.
	 */
	public static OrderDetailThreeActivity newstance;
	private NoScrollListView nslv_goods;
	private  ArrayList arrayList;
	private  BuyListAdapter buyListAdapter;
	private Button btn_fukuan;
	private TextView tv_name;
	private TextView tv_phone;
	private TextView tv_address;
	private TextView tv_invoice_title;
	private TextView tv_invoice_type;
	private TextView tv_invoice_content;
	private String userId;
	private String token;
	private String orderId;
	private String reason;
	private String name;
    private String phone;
    private String address;
    private String invoice_title;
    private String invoice_type;
    private String invoice_content;
    private String expressNo;
    /**
     * Filled from the detail reply and passed to PayActivity; until that reply arrives they are
     * null.
     */
    private String affixation;
    private String productCost;
    private String totalCost;
    private LinearLayout ll_right;
    private Dialog dialog;
	private Button btn_quxiao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_order_detail3);
		setTitle(R.string.orderdetail, true, TITLE_TYPE_IMG, R.drawable.to_left, false, TITLE_TYPE_TEXT, R.string.applyreturn);

		initView();
		initListener();
		intData();
		newstance = this;
		// Built once here and shown only when the binding check reports no binding; confirming it
		// runs the callback that opens BindBestActivity.
		dialog = DialogUtils.getDialogOne(this, new DialogUtils.DoWhat() {
			
			@Override
			public void doWhat() {
				openActivity(BindBestActivity.class);
			}
		}, "支付需授权交易商账号，是否授权？");
		// Runs after intData, because the request needs orderId, userId and token.
		getOrderDetail();
	}

	@Override
	protected void onDestroy() {
		if (newstance == this) newstance = null;
		super.onDestroy();
	}

	private void initView() {
		registerBack();
		btn_fukuan = (Button) findViewById(R.id.btn_fukuan);
		btn_quxiao = (Button) findViewById(R.id.btn_quxiao);
		nslv_goods = (NoScrollListView) findViewById(R.id.nslv_goods);

		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_invoice_title = (TextView) findViewById(R.id.tv_invoice_title);
		tv_invoice_type = (TextView) findViewById(R.id.tv_invoice_type);
		tv_invoice_content= (TextView) findViewById(R.id.tv_invoice_content);
		ll_right = (LinearLayout) findViewById(R.id.ll_title_right);
	}

	private void intData() {
		Intent bigIntent = getIntent();
		if(bigIntent.hasExtra("orderId")){
			orderId = bigIntent.getStringExtra("orderId");
		}
		userId =  application.getUserinfobean().getUser_id();
		 token = application.getUserinfobean().getToken();
		arrayList = new ArrayList();
	}

	private void initListener() {
		btn_fukuan.setOnClickListener(this);
		ll_right.setOnClickListener(this);
		btn_quxiao.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_title_right:
			Intent intent = new Intent(this, ApplyReturnActivity.class);
			intent.putExtra("orderId", orderId);				
			startActivity(intent);

			break;
		case R.id.btn_fukuan:
			getUserBestBankById();
			break;
		case R.id.btn_quxiao:
			// The field is set before getCancel, which reads it into the request map.
			reason = "zanwu";
			getCancel();
			break;
		default:
			break;
		}
	}
	
	private void getOrderDetail(){
		showWaitDialog();
		map = new HashMap<String, String>();
		map.put("userId", userId);
		map.put("token", token);
		map.put("orderId", orderId);
		String url = "http://203.0.113.10/api/orderapi.do?method=getOrderDetail&charset=gbk";
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.POST, this, url, map, this,
				MyApplication.getRequestQueue(this),
				HttpStaticApi.HTTP_GETORDERDETAIL);
	}
	
	private void getCancel(){
		showWaitDialog();
		map = new HashMap<String, String>();
		map.put("userId", userId);
		map.put("token", token);
		map.put("orderId", orderId);
		map.put("reason", reason);
		String url = "http://203.0.113.10/api/orderapi.do?method=cancel&charset=gbk";
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.POST, this, url, map, this,
				MyApplication.getRequestQueue(this),
				HttpStaticApi.HTTP_CANCEL);
	}
	
	/**
	 * 用户是否绑定了交易商账号
	 */
	private void getUserBestBankById() {
		showWaitDialog();
		map = new HashMap<String, String>();
		map.put("userId", userId);
		// Unlike the other requests, the token is read fresh from the application's user bean
		// instead of from the cached token field.
		map.put("token", application.getUserinfobean().getToken());
		String url = "http://203.0.113.10/api/userapi.do?method=getUserBestBankById&charset=gbk";
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.POST, this, url, map, this,
				MyApplication.getRequestQueue(this),
				HttpStaticApi.HTTP_GETUSERBESTBANKBYID);
	}
	

	@Override
	public void backSuccessHttp(String data, int method) {
		super.backSuccessHttp(data, method);
		// Declared outside the switch but used only in the binding branch.
		String bestUserId;
		boolean isBind;
		switch (method) {
		case HttpStaticApi.HTTP_GETORDERDETAIL:
			try {
				Bundle bundle = ParserUtil.parserGetOrderDetail(data);
			    int state = bundle.getInt("state");
			    if(state == 1){
			    	     name = bundle.getString("receiverName");
				    phone = bundle.getString("receiverMobileTelephone");
				    address = bundle.getString("receiverAddress");
				    invoice_title = bundle.getString("invoiceTitle");
				    invoice_type = bundle.getString("invoiceNote");
				    invoice_content = bundle.getString("invoiceContent");
				    // Concatenating with an empty string turns a missing value into the text
				    // "null", so PayActivity always gets a non-null string for these two fields;
				    // totalCost is passed as read and can be null.
				    affixation = bundle.getString("affixation") + "";
				    productCost = bundle.getString("productCost") + "";
				    expressNo = bundle.getString("expressno");//运单号
				    totalCost = bundle.getString("totalCost");
				    tv_name.setText(name);
				    tv_address.setText(address);
				    tv_phone.setText(phone);
				    tv_invoice_title.setText(invoice_title);
				    tv_invoice_content.setText(invoice_content);
				    if(!StringUtil.isEmpty(invoice_title)){
				    	tv_invoice_type.setText("普通发票");
				    }else{
				    	tv_invoice_type.setText("");
				    }
				    
				    arrayList.clear();
					ArrayList alist = bundle.getParcelableArrayList("detailList");
					if(alist !=null){				
						arrayList.addAll(alist);
						buyListAdapter = new BuyListAdapter(this, arrayList);
						nslv_goods.setAdapter(buyListAdapter);
				    }
			    }
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case HttpStaticApi.HTTP_CANCEL:
			try {
				int state = ParserUtil.parserCancel(data).getInt("state");
				// On state 1 the RESULT_OK intent with isOk true finishes this screen, and
				// MyOrderActivity's onActivityResult for request 100 then removes the tapped row.
				if(state ==  1){
					ToastUtil.makeShortText(this, "订单删除成功");
					Intent intent = new Intent();
					intent.putExtra("isOk", true);
					setResult(RESULT_OK, intent);
					finish();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			break;
		case HttpStaticApi.HTTP_GETUSERBESTBANKBYID:
			try {
			Bundle bundle2 = ParserUtil.parserGetUserBestBankById(data);
			isBind = bundle2.getBoolean("isBind");
		    bestUserId = bundle2.getString("bestUserId");
		    // If the pay button is pressed before the detail reply has arrived, the cost fields
		    // are still null when they are forwarded.
		    if(isBind){
		    		Intent intent = new Intent (this,PayActivity.class);
				intent.putExtra("bestUserId", bestUserId);
				intent.putExtra("orderId", orderId);
				intent.putExtra("affixation", affixation);
				intent.putExtra("productCost", productCost);
				intent.putExtra("total", totalCost);
				startActivity(intent);
		    }else{
		    		// The same dialog instance is reused on every unbound check.
		    		dialog.show();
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
