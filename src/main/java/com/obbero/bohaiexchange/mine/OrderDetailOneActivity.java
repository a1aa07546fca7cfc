/*
 * Shows one paid order's receiver, invoice and item list, fetched by order id as soon as the
 * screen is created. Three actions are offered: the title's right-side area opens
 * ApplyReturnActivity for the order, the check button opens a fixed web address through
 * StringUtil.startUrl, and the receive button posts a confirm-arrival request. Replies to the
 * detail and arrival requests come back through backSuccessHttp, keyed by request code. The
 * arrival reply opens OrderDetailTwoActivity with status 07 for the same order while this screen
 * stays on the back stack.
 */
package com.obbero.bohaiexchange.mine;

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
import com.obbero.customview.NoScrollListView;
import com.obbero.http.AnsynHttpRequest;
import com.obbero.http.HttpStaticApi;
import com.obbero.http.ParserUtil;
import com.obbero.utls.StringUtil;
import com.obbero.utls.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

/**
 * 已付款--订单详情页面
 *
 */
public class OrderDetailOneActivity extends BaseActivity implements View.OnClickListener {

	private NoScrollListView nslv_goods;
	private  ArrayList arrayList;
	private  BuyListAdapter buyListAdapter;
	private Button btn_recive;
	private Button btn_check;
	private TextView tv_name;
	private TextView tv_phone;
	private TextView tv_address;
	private TextView tv_invoice_title;
	private TextView tv_invoice_type;
	private TextView tv_invoice_content;

	private String userId;
	private String token;
	private String orderId;
	private String name;
    private String phone;
    private String address;
    private String invoice_title;
    private String invoice_type;
    private String invoice_content;
    private String expressNo;

    private LinearLayout ll_right;

	/**
	 * A fixed address opened by btn_check; it is the same for every order and carries no order
	 * data.
	 */
	private String url="http://www.kuaidi100.com/";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_order_detail1);
		setTitle(R.string.orderdetail, true, TITLE_TYPE_IMG, R.drawable.to_left, true, TITLE_TYPE_TEXT, R.string.applyreturn);

		initView();
		initListener();
		// intData must run before this call because getOrderDetail takes the orderId read from the
		// launching intent.
		intData();
		
		getOrderDetail(userId,token,orderId);
	}

	private void initView() {
		registerBack();
		btn_check = (Button) findViewById(R.id.btn_check);

		btn_recive = (Button) findViewById(R.id.btn_recive);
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
		// If the intent has no orderId, the field stays null and null is what the detail, arrival
		// and return requests carry.
		if(bigIntent.hasExtra("orderId")){
			orderId = bigIntent.getStringExtra("orderId");
		}
		userId =  application.getUserinfobean().getUser_id();
		 token = application.getUserinfobean().getToken();
		arrayList = new ArrayList();
	}

	private void initListener() {
		btn_recive.setOnClickListener(this);
		btn_check.setOnClickListener(this);
		ll_right.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_title_right:
			Intent intent = new Intent(this, ApplyReturnActivity.class);
			intent.putExtra("orderId", orderId);				
			startActivity(intent);

			break;
		case R.id.btn_check:
			   StringUtil.startUrl(this, url);
			break;
		case R.id.btn_recive:
			// Sends the same userId, token and orderId that the detail request used.
			getConfirmArrival(userId, token, orderId);
			break;

		default:
			break;
		}
	}
	
	private void getOrderDetail(String userId, String token, String orderId){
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
	
	private void getConfirmArrival(String userId, String token, String orderId){
		showWaitDialog();
		map = new HashMap<String, String>();
		map.put("userId", userId);
		map.put("token", token);
		map.put("orderId", orderId);
		String url = "http://203.0.113.10/api/orderapi.do?method=confirmArrival&charset=gbk";
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.POST, this, url, map, this,
				MyApplication.getRequestQueue(this),
				HttpStaticApi.HTTP_CONFIRMARRIVAL);
	}

	@Override
	public void backSuccessHttp(String data, int method) {
		super.backSuccessHttp(data, method);
		switch (method) {
		case HttpStaticApi.HTTP_GETORDERDETAIL:
			try {
				Bundle bundle = ParserUtil.parserGetOrderDetail(data);
			    int state = bundle.getInt("state");
			    // Every field and view is filled only on state 1; other states and a JSONException
			    // leave the screen as it was laid out.
			    if(state == 1){
			    		     name = bundle.getString("receiverName");
					    phone = bundle.getString("receiverMobileTelephone");
					    address = bundle.getString("receiverAddress");
					    invoice_title = bundle.getString("invoiceTitle");
					    invoice_type = bundle.getString("invoiceNote");
					    invoice_content = bundle.getString("invoiceContent");
					    expressNo = bundle.getString("expressno");//运单号
					    tv_name.setText(name);
					    tv_address.setText(address);
					    tv_phone.setText(phone);
					    tv_invoice_title.setText(invoice_title);
					    tv_invoice_content.setText(invoice_content);
					    // The type row shows a fixed label when an invoice title is present and is
					    // blanked otherwise.
					    if(!StringUtil.isEmpty(invoice_title)){
					    	tv_invoice_type.setText("普通发票");
					    }else{
					    	tv_invoice_type.setText("");
					    }

					    // A new BuyListAdapter is attached only when detailList is present; when
					    // that key is missing, no adapter is set for the goods list.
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
		case HttpStaticApi.HTTP_CONFIRMARRIVAL:
			// This branch does not parse the reply, so any successful HTTP answer to the arrival
			// request shows the toast and opens OrderDetailTwoActivity.
			ToastUtil.makeShortText(this, "确认收货成功");
			Intent intent = new Intent(this,OrderDetailTwoActivity.class);
			intent.putExtra("status", "07");
			intent.putExtra("orderId", orderId);
			startActivity(intent);
			break;
		default:

			break;
		}
	}

}
