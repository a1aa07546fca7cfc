/*
 * Shows one order's receiver, invoice and goods as loaded from the server, and offers evaluation,
 * after-sale and delete actions. onCreate binds views and listeners, then reads orderId and
 * display flags from the starting Intent and the user id and token from the application, and then
 * requests the detail. backSuccessHttp fills the views and keeps the parsed Bundle and goods list,
 * which the comment button later forwards. Delete goes through a confirmation dialog to a cancel
 * request, and a successful reply returns RESULT_OK with isOk set and closes the screen.
 */
package com.obbero.bohaiexchange.mine;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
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

public class OrderDetailTwoActivity extends BaseActivity implements View.OnClickListener{

	private NoScrollListView nslv_goods;
	private String invoice_title;
	private String invoice_content;
	private String address;
	private String phone;
	private String name;
	private String invoice_type;
	private Button btn_delete;
	private Button btn_apply;
	private Button btn_comment;
	private TextView tv_name;
	private TextView tv_phone;
	private TextView tv_address;
	private TextView tv_invoice_title;
	private TextView tv_invoice_type;
	private TextView tv_invoice_content;
	private BuyListAdapter buyListAdapter;
	
	/**
	 * Goods rows of the loaded order. The list is empty until the detail reply arrives, and its
	 * size decides where the comment button leads.
	 */
	private ArrayList arrayList;
	/**
	 * The parsed detail reply, kept so the comment button can forward it whole to the next screen;
	 * it is null until the first reply is parsed.
	 */
	private Bundle bundle;
	
	private LinearLayout ll_buttom1;
	private String expressNo;
	private String userId;
	private String token;
	private String orderId;
	private String status;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_order_detail2);
		setTitle(R.string.orderdetail, true, TITLE_TYPE_IMG,R.drawable.to_left, false, TITLE_TYPE_TEXT, R.string.ordercansle);
		// Views must be bound before intData changes their visibility, and intData must run before
		// the request because it supplies userId, token and orderId.
		initView();
		initListener();
		intData();
		getOrderDetail(userId, token, orderId);
	}

	private void initView() {
		ll_buttom1  = (LinearLayout) findViewById(R.id.ll_buttom1);
		registerBack();
		btn_comment = (Button) findViewById(R.id.btn_comment);
		btn_apply = (Button) findViewById(R.id.btn_apply);
		btn_delete = (Button) findViewById(R.id.btn_delete);
		nslv_goods = (NoScrollListView) findViewById(R.id.nslv_goods);
		tv_name  = (TextView) findViewById(R.id.tv_name);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_invoice_title = (TextView) findViewById(R.id.tv_invoice_title);
		tv_invoice_type = (TextView) findViewById(R.id.tv_invoice_type);
		tv_invoice_content = (TextView) findViewById(R.id.tv_invoice_content);
	}
	
	private void intData() {
		arrayList = new ArrayList();
		Intent bigIntent = getIntent();
		// Without an orderId extra, orderId stays null and String.format puts the text null into
		// the detail request.
		if(bigIntent.hasExtra("orderId")){
			orderId = bigIntent.getStringExtra("orderId");
		}
		
		// Type 3 hides the bottom bar with INVISIBLE, so its space stays. Without a type extra,
		// the layout's own visibility is kept.
		if(bigIntent.hasExtra("type")){
			String type = bigIntent.getStringExtra("type");
			if("3".equals(type)){
				ll_buttom1.setVisibility(View.INVISIBLE);
			}else{
				ll_buttom1.setVisibility(View.VISIBLE);
			}
		}
		
		if(bigIntent.hasExtra("status")){
			status = bigIntent.getStringExtra("status");
			// Status 07 removes the apply and delete buttons with GONE; any other status shows
			// them.
			if("07".equals(status)){
				btn_apply.setVisibility(View.GONE);
				btn_delete.setVisibility(View.GONE);
			}else{
				btn_apply.setVisibility(View.VISIBLE);
				btn_delete.setVisibility(View.VISIBLE);
			}
			
		}
		
		userId = application.getUserinfobean().getUser_id();
		token = application.getUserinfobean().getToken();
	}

	private void initListener() {
		btn_delete.setOnClickListener(this);
		btn_apply.setOnClickListener(this);
		btn_comment.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
	  switch(v.getId()){
	  case R.id.btn_comment:
		  // With more than one item the user first picks which one to evaluate, with exactly one
		  // the evaluation screen opens directly, and with none nothing happens. arrayList is only
		  // filled from a parsed reply, so bundle is set whenever either branch runs.
		  if(arrayList.size() > 1){
		  	Intent intent = new Intent(this,SelectCommentActivity.class);
		  	intent.putExtras(bundle);
		  	startActivity(intent);
		  }else if(arrayList.size() == 1){//当商品只有一个时候执行
			  Intent intent = new Intent(this,EvaluateActivity.class);
			  intent.putExtras(bundle);
			  startActivity(intent);
		  }
		break;
	  case R.id.btn_apply:
		  // The after-sale screen receives only the order id.
		  Intent intent = new Intent(this,ApplyServiceActivity.class);
		  intent.putExtra("orderId", orderId);
		  startActivity(intent);
		break;
	  case R.id.btn_delete:
		  alertDialogCreat();
		  break;
	  }
		
	}
	
	private void alertDialogCreat(){   
		Dialog alertDialog = new AlertDialog.Builder(this). 
		setTitle("删除"). 
		setMessage("确定要删除该订单?"). 
		setPositiveButton("确定", new DialogInterface.OnClickListener() { 
		@Override 
		public void onClick(DialogInterface dialog,int which) { 
			// Confirming sends the cancel request with an empty reason.
			getCancel(userId,token,orderId,"");
			dismissDialog();
		} 
		}).setNegativeButton("取消",new DialogInterface.OnClickListener() { 
		@Override 
		public void onClick(DialogInterface dialog, int which) { 
			dismissDialog();
		} 
		}). 
		setCancelable(true). 
		create(); 
		alertDialog.show();
	}
	
	/**获取订单详情*/
	private void getOrderDetail(String userId,String token,String orderId){
		showWaitDialog();
		// All three values go in the query string; this method does not fill the map argument.
		String url = String.format("http://203.0.113.10/api/orderapi.do?method=getOrderDetail&charset=gbk&userId=%1$s&token=%2$s&orderId=%3$s",userId,token,orderId);
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.POST,this,url,map,this,MyApplication.getRequestQueue(this),HttpStaticApi.HTTP_GETORDERDETAIL);
	}
	
	/**取消订单*/
	private void getCancel(String userId,String token,String orderId,String reason){
		showWaitDialog();
		// Unlike the detail request, the cancel parameters travel in the POST body, in a new map
		// built on each call.
		map = new HashMap<String, String>();
		map.put("userId", userId);
		map.put("token", token);
		map.put("orderId", orderId);
		map.put("reason", reason);
		String url = "http://203.0.113.10/api/orderapi.do?method=cancel&charset=gbk";
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.POST,this,url,map,this,MyApplication.getRequestQueue(this),HttpStaticApi.HTTP_CANCEL);
	}

	@Override
	public void backSuccessHttp(String data, int method) {
		super.backSuccessHttp(data, method);
		dismissDialog();
		switch (method){
		case HttpStaticApi.HTTP_CANCEL: //取消订单
			try {
				int state = ParserUtil.parserCancel(data).getInt("state");
				// Only state 1 counts as success. Any other state, or a JSON error, leaves the
				// screen open with no message.
				if(state == 1){
					ToastUtil.makeShortText(this, "订单删除成功");
					Intent dataIntent = new Intent();
					// The caller gets RESULT_OK with isOk true, so it can tell that a deletion
					// happened.
					dataIntent.putExtra("isOk",true);
					setResult(RESULT_OK,dataIntent);
					finish();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case HttpStaticApi.HTTP_GETORDERDETAIL://获取订单详情
			try {
				// The parsed Bundle replaces the field even when state is not 1, and the comment
				// button then forwards that reply.
				bundle = ParserUtil.parserGetOrderDetail(data);
				int state = bundle.getInt("state");
				if(state == 1){
					 name = bundle.getString("receiverName");
					 phone = bundle.getString("receiverMobileTelephone");
					 address = bundle.getString("receiverAddress");
					 invoice_title = bundle.getString("invoiceTitle");
					 invoice_type = bundle.getString("invoiceNote");
					 invoice_content = bundle.getString("invoiceContent");
					 expressNo = bundle.getString("expressno");
					  tv_name.setText(name);
					  tv_address.setText(address);
					  tv_phone.setText(phone);
					  tv_invoice_title.setText(invoice_title);
					  tv_invoice_content.setText(invoice_content);
					// The type label comes from the title: any non-empty title shows the fixed
					// invoice-type text, otherwise the label is cleared.
					if(!StringUtil.isEmpty(invoice_title)){ //有抬头 说明为普通发票
						tv_invoice_type.setText("普通发票");
					}else{
						tv_invoice_type.setText("");
					}
					// Cleared before refilling so that a repeated reply adds no duplicate rows. A
					// null detailList leaves the list empty, which also makes the comment button
					// do nothing.
					arrayList.clear();
					ArrayList alist = bundle.getParcelableArrayList("detailList");
					if(alist != null){
						arrayList.addAll(alist);
						// A new adapter is set on each reply instead of notifying the previous
						// one.
						buyListAdapter = new BuyListAdapter(this, arrayList);
						nslv_goods.setAdapter(buyListAdapter);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}
		
	}
	
}
