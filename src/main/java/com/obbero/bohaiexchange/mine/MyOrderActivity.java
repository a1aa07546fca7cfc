/*
 * Lists the signed-in user's orders in one pull-to-refresh list, filtered by three tabs that set
 * pageType to 1, 2 or 3. A tab click or pull-to-refresh resets pageIndex to 1 and sends a list
 * request whose reply replaces the rows. Load-more raises pageIndex and sends the same request
 * under a second request code, whose reply appends rows instead. Both replies come back through
 * backSuccessHttp, which tells them apart by that code. Tapping a row opens one of three detail
 * screens chosen by pageType and the row's status, and a returned isOk extra removes the tapped
 * row.
 */
package com.obbero.bohaiexchange.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obbero.bohaiexchange.BaseActivity;
import com.obbero.bohaiexchange.MyApplication;
import com.obbero.bohaiexchange.MyClicker;
import com.obbero.bohaiexchange.R;
import com.obbero.bohaiexchange.adapter.FinishOrderAdapter;
import com.obbero.customview.XListView;
import com.obbero.http.AnsynHttpRequest;
import com.obbero.http.HttpStaticApi;
import com.obbero.http.ParserUtil;
import com.obbero.utls.OtherUtils;
import com.obbero.utls.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

/**
 * 我的订单
 * 
 * 
 */
public class MyOrderActivity extends BaseActivity implements
		View.OnClickListener, MyClicker, XListView.IXListViewListener {
	private XListView xlv_content1;
	private RelativeLayout rl_state1;
	private RelativeLayout rl_state2;
	private RelativeLayout rl_state3;
	private ImageView iv_line2;
	private ImageView iv_line1;
	private ImageView iv_line;
	/**
	 * Sent with every list request, and also read by myClick to pick which detail screen a tapped
	 * row opens.
	 */
	private String pageType;//1:待付款订单 2:已付款订单 3:已取消订单
	private String userId;
	private String token;
	private FinishOrderAdapter finishOrderAdapter;
	/**
	 * Paging starts at 1: a tab click or refresh sets it back to 1 and each load-more adds one, so
	 * after a refresh and two load-mores the request carries pageIndex 3 with pageSize 10.
	 */
	private int pageIndex = 1;
	private int pageSize = 10;
	/**
	 * Backing list handed to finishOrderAdapter; it is assigned only in intData and afterwards
	 * changed in place, so the adapter keeps seeing it after notifyDataSetChanged.
	 */
	private ArrayList arrayList;
	private ArrayList arrayList2;
	private ArrayList arrayList3;
	/**
	 * Static handle to the live instance, set in onCreate and cleared in onDestroy.
	 */
	public static MyOrderActivity newstance;
	private String orderId;
    /**
     * Tag map of the last tapped row, kept so onActivityResult can remove that same object from
     * arrayList.
     */
    private HashMap mapone;
    private String status;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_my_order);
		setTitle(R.string.myorder, true, TITLE_TYPE_IMG, R.drawable.to_left, false, TITLE_TYPE_IMG,
				R.string.kong);
		initView();
		initListener();
		// intData needs xlv_content1 from initView to attach the adapter, and must run before
		// getOrderList, which sends userId, token and pageType.
		intData();
		newstance = this;
		getOrderList();
	}

	@Override
	protected void onDestroy() {
		// Only clears the static handle if it still points here, so a newer instance that already
		// replaced it keeps its reference.
		if (newstance == this) newstance = null;
		super.onDestroy();
	}

	private void initView() {
		registerBack();
		xlv_content1 = (XListView) findViewById(R.id.xlv_orders1);
		rl_state1 = (RelativeLayout) findViewById(R.id.rl_state1);
		rl_state2 = (RelativeLayout) findViewById(R.id.rl_state2);
		rl_state3 = (RelativeLayout) findViewById(R.id.rl_state3);

		iv_line2 = (ImageView) findViewById(R.id.iv_line2);
		iv_line1 = (ImageView) findViewById(R.id.iv_line1);
		iv_line = (ImageView) findViewById(R.id.iv_line);
	}

	private void intData() {
		userId = application.getUserinfobean().getUser_id();
		token = application.getUserinfobean().getToken();
		pageType = "1";
		arrayList = new ArrayList();
		finishOrderAdapter = new FinishOrderAdapter(this, arrayList, this);
		xlv_content1.setAdapter(finishOrderAdapter);
	}

	private void initListener() {
		rl_state1.setOnClickListener(this);
		rl_state2.setOnClickListener(this);
		rl_state3.setOnClickListener(this);
		xlv_content1.setXListViewListener(this);
		xlv_content1.setPullLoadEnable(true);
		xlv_content1.setPullRefreshEnable(true);
	}

	@Override
	public void onClick(View v) {
		// Reset before the switch, so a click on any registered view starts paging again from page
		// 1.
		pageIndex = 1;
		switch (v.getId()) {
		case R.id.rl_state1:// 查看待付款订单
			iv_line2.setVisibility(View.INVISIBLE);
			iv_line1.setVisibility(View.INVISIBLE);
			iv_line.setVisibility(View.VISIBLE);
			pageType = "1";
			getOrderList();
			break;
		case R.id.rl_state2:// 查看已付款订单
			iv_line2.setVisibility(View.INVISIBLE);
			iv_line.setVisibility(View.INVISIBLE);
			iv_line1.setVisibility(View.VISIBLE);
			pageType = "2";
			getOrderList();
			break;
		case R.id.rl_state3:// 查看已取消订单
			iv_line.setVisibility(View.INVISIBLE);
			iv_line1.setVisibility(View.INVISIBLE);
			iv_line2.setVisibility(View.VISIBLE);
			pageType = "3";
			getOrderList();
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		pageIndex = 1;
		getOrderList();
	}

	@Override
	public void onLoadMore() {
		// The index is raised before the request and is not lowered when the reply brings no rows.
		pageIndex++;
		getOrderListTwo();
	}
	
	private void getOrderList() {
		showWaitDialog();
		map = new HashMap<String, String>();
		map.put("userId", userId);
		map.put("token", token);
		map.put("pageType", pageType);
		map.put("pageIndex", String.valueOf(pageIndex));
		map.put("pageSize", String.valueOf(pageSize));
		String url = "http://203.0.113.10/api/orderapi.do?method=getOrderList&charset=gbk";
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.POST, this, url, map, this,
				MyApplication.getRequestQueue(this),
				HttpStaticApi.HTTP_GETORDERLIST);
	}
	/**
	 * Same parameters as getOrderList; only the request code differs, and that code makes
	 * backSuccessHttp append rows rather than replace them.
	 */
	private void getOrderListTwo() {
		showWaitDialog();
		map = new HashMap<String, String>();
		map.put("userId", userId);
		map.put("token", token);
		map.put("pageType", pageType);
		map.put("pageIndex", String.valueOf(pageIndex));
		map.put("pageSize", String.valueOf(pageSize));
		String url = "http://203.0.113.10/api/orderapi.do?method=getOrderList&charset=gbk";
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.POST, this, url, map, this,
				MyApplication.getRequestQueue(this),
				HttpStaticApi.HTTP_GETORDERLISTTWO);
	}

	@Override
	public void backSuccessHttp(String data, int method) {
		super.backSuccessHttp(data, method);
		// Runs for every reply before the switch, so the list's pull state is handled whichever
		// request answered.
		OtherUtils.stopXListView(xlv_content1);
		switch (method) {
		case HttpStaticApi.HTTP_GETORDERLIST:
			try {
				Bundle bundle = ParserUtil.parserGetOrderList(data);
				int state = bundle.getInt("state");
				// Only state 1 changes the list; any other state, or a JSONException, leaves the
				// rows as they were.
				if (state == 1) {
					// Clearing first means a tab switch shows only the new tab's rows, and an
					// empty reply leaves the list empty with a short toast.
					arrayList.clear();
					ArrayList alist = bundle.getParcelableArrayList("data");
					if(alist != null && alist.size() > 0){
						arrayList.addAll(alist);
					}else{
						ToastUtil.makeShortText(this, "暂无数据");
					}
					finishOrderAdapter.notifyDataSetChanged();
				};
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case HttpStaticApi.HTTP_GETORDERLISTTWO:
			try {
				Bundle bundle = ParserUtil.parserGetOrderList(data);
				int state = bundle.getInt("state");
				if (state == 1) {
					// No clear here: page rows are added after the existing ones, and an empty
					// page keeps the current rows and shows a different toast.
					ArrayList alist = bundle.getParcelableArrayList("data");
					if(alist != null && alist.size() > 0){
						arrayList.addAll(alist);
					}else{
						ToastUtil.makeShortText(this, "没有更多数据");
					}
					finishOrderAdapter.notifyDataSetChanged();
				};
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		default:

			break;
		}
	}

	/**
	 * itemView点击回调
	 */
	@Override
	public void myClick(View view, int type) {
		switch (type) {
		case 1:
			// Each row view is expected to carry a HashMap tag holding orderId and status strings.
			mapone = (HashMap) view.getTag();
			Bundle bundle = new Bundle();
			// When the tapped row lacks a key, orderId and status keep the values from the
			// previous tap.
			if(mapone.containsKey("orderId")){
				orderId = (String) mapone.get("orderId");
			}
			if(mapone.containsKey("orderId")){
				status = (String) mapone.get("status");
			}
			// For pageType 2, status 02, 05 or 06 opens OrderDetailOneActivity with no result, 07
			// or 08 opens OrderDetailTwoActivity for request 200, and any other status opens
			// nothing.
			if("2".equals(pageType)){
				if ("02".equals(status) || "06".equals(status)||"05".equals(status)) {
					Intent intent = new Intent(this, OrderDetailOneActivity.class);			
					intent.putExtra("orderId", orderId);
					intent.putExtra("status", status);
					startActivity(intent);
				}
				
				if("07".equals(status)||"08".equals(status)){
					Intent intent = new Intent(this,OrderDetailTwoActivity.class);
					intent.putExtra("status", status);
					intent.putExtra("orderId", orderId);
					startActivityForResult(intent, 200);
				}
			}
			
			// Unpaid orders open OrderDetailThreeActivity for request 100 whatever their status;
			// that screen returns isOk after a successful cancel.
			if("1".equals(pageType)){
				Intent intent = new Intent(this,OrderDetailThreeActivity.class);
				intent.putExtra("status", status);
				intent.putExtra("orderId", orderId);
				startActivityForResult(intent, 100);
			}
			// Cancelled orders open OrderDetailTwoActivity with type 3 and no status, and no
			// result is awaited.
			if("3".equals(pageType)){
				Intent intent = new Intent(this,OrderDetailTwoActivity.class);
				intent.putExtra("orderId", orderId);
				intent.putExtra("type", "3");
				startActivity(intent);
			}
			break;
		}
	}

	@Override
	public void myLongClick(View view, int type) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any non-null result intent carrying the isOk extra removes the row, and requests 100 and
		// 200 are handled the same way.
		if(data != null){
		switch (requestCode) {
		case 100://待付款订单
		case 200://已付款订单
			if(data.hasExtra("isOk")){
				boolean isOk = data.getBooleanExtra("isOk", false);
				// Removes the tag map saved by the last myClick, which is the row that opened the
				// detail screen.
				arrayList.remove(mapone);
				finishOrderAdapter.notifyDataSetChanged();
			}
			break;
		}
	 }
	}
}
