/*
 * Shows the user's product reviews in a pull-to-refresh list that loads pages of 10. onCreate
 * loads page 1 with level 0. onRefresh resets pageIndex and reloads page 1, and onLoadMore
 * advances pageIndex and requests the next page under a separate method code. backSuccessHttp
 * tells the two codes apart: the first replaces the list contents and the second appends. Tapping
 * a review, which the adapter reports through myClick with type 0, opens CommentActivity for that
 * product.
 */
package com.obbero.bohaiexchange.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obbero.bohaiexchange.BaseActivity;
import com.obbero.bohaiexchange.MyApplication;
import com.obbero.bohaiexchange.MyClicker;
import com.obbero.bohaiexchange.R;
import com.obbero.bohaiexchange.adapter.MyCommentAdapter;
import com.obbero.bohaiexchange.main.CommentActivity;
import com.obbero.customview.XListView;
import com.obbero.http.AnsynHttpRequest;
import com.obbero.http.HttpStaticApi;
import com.obbero.http.ParserUtil;
import com.obbero.utls.OtherUtils;
import com.obbero.utls.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

public class MyCommentActivity extends BaseActivity implements MyClicker,
		XListView.IXListViewListener {

	/**
	 * The number of the last page requested. It starts at 1, only onRefresh resets it, and
	 * onLoadMore increments it before sending, whether or not that page arrives.
	 */
	private int pageIndex = 1;
	private XListView xListView1;
	private MyCommentAdapter adapter;
	private ArrayList arrayList;
	private String userId;
	private String token;
	private HashMap mapone;
	/**
	 * The review level filter sent with every request; intData sets it to 0 and nothing here
	 * changes it.
	 */
	private int level;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_mycomment);
		setTitle(R.string.mycomment, true, TITLE_TYPE_IMG, R.drawable.to_left, false, TITLE_TYPE_TEXT,
				R.string.save);
		initView();
		intData();
		initListener();
		registerBack();
		// The arguments are passed as strings because they go straight into the query string.
		getAppraisalById(userId, token, "1", "10", level + "");
	}

	private void initListener() {
		xListView1.setXListViewListener(this);
		xListView1.setPullLoadEnable(true);
		xListView1.setPullRefreshEnable(true);
	}

	private void intData() {
		level = 0;
		arrayList = new ArrayList();
		userId = application.getUserinfobean().getUser_id();
		token = application.getUserinfobean().getToken();
		adapter = new MyCommentAdapter(this, arrayList, this);
		xListView1.setAdapter(adapter);
	}

	private void initView() {
		xListView1 = (XListView) findViewById(R.id.xListView1);
	}
	
	@Override
	public void myClick(View view, int type) {
		switch (type) {
		case 0:
			// The clicked view's tag is expected to hold the row's HashMap; without a "productId"
			// key nothing opens.
			mapone = (HashMap) view.getTag();
			if (mapone.containsKey("productId")) {
				String productid = mapone.get("productId") + "";
				Intent intent1 = new Intent(MyCommentActivity.this, CommentActivity.class);
				intent1.putExtra("productId", productid);
				startActivity(intent1);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void myLongClick(View view, int type) {

	}

	@Override
	public void onRefresh() {
		pageIndex = 1;
		// Page 1 is passed literally and pageIndex was just reset to match, so the next load-more
		// asks for page 2.
		getAppraisalById(userId, token, "1", "10", level + "");
	}

	@Override
	public void onLoadMore() {
		pageIndex++;
		// pageIndex is bumped first: after a refresh it goes from 1 to 2 and page 2 is requested.
		getAppraisalByIdTwo(userId, token, pageIndex+"", "10", level + "");
	}

	
	private void getAppraisalById(String userId, String token, String pageIndex, String pageSize, String level) {
		showWaitDialog();
		String url = String.format("http://203.0.113.10/api/userapi.do?method=getAppraisalById&charset=gbk&userId=%1$s&token=%2$s&pageIndex=%3$s&pageSize=%4$s&level=%5$s",
				userId, token, pageIndex, pageSize, level);
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.POST, this,
				url, map, MyCommentActivity.this, MyApplication.getRequestQueue(this),
				HttpStaticApi.HTTP_GETAPPRAISALBYID);
	}
	
	// 加载更多, 结果追加到列表末尾
	private void getAppraisalByIdTwo(String userId, String token, String pageIndex, String pageSize, String level) {
		showWaitDialog();
		String url = String.format("http://203.0.113.10/api/userapi.do?method=getAppraisalById&charset=gbk&userId=%1$s&token=%2$s&pageIndex=%3$s&pageSize=%4$s&level=%5$s",
				userId, token, pageIndex, pageSize, level);
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.POST, this,
				url, map, MyCommentActivity.this, MyApplication.getRequestQueue(this),
				HttpStaticApi.HTTP_GETAPPRAISALBYID_TWO);
	}

	@Override
	public void backSuccessHttp(String data, int method) {
		super.backSuccessHttp(data, method);
		// This runs for every response handled here, before the switch, whichever request the
		// response answers.
		OtherUtils.stopXListView(xListView1);
		switch (method) {
		case HttpStaticApi.HTTP_GETAPPRAISALBYID:
			try {
				Bundle bundle = ParserUtil.parserGetAppraisalById(data);
				int state = bundle.getInt("state");
				if (state == 1) {
					// The list is cleared only on state 1; an empty first page then leaves it
					// empty and shows a toast.
					arrayList.clear();
					ArrayList alist = bundle.getParcelableArrayList("data");
					if (alist != null && alist.size() > 0) {
						arrayList.addAll(alist);
						adapter.notifyDataSetChanged();
					} else ToastUtil.makeShortText(this, "暂无数据");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case HttpStaticApi.HTTP_GETAPPRAISALBYID_TWO:
			try {
				Bundle bundle = ParserUtil.parserGetAppraisalById(data);
				int state = bundle.getInt("state");
				if (state == 1) {
					ArrayList alist = bundle.getParcelableArrayList("data");
					if (alist != null && alist.size() > 0) {
						// New rows are added after the existing ones; an empty page shows a toast
						// and leaves the list as it is.
						arrayList.addAll(alist);
						adapter.notifyDataSetChanged();
					} else ToastUtil.makeShortText(this, "没有更多数据");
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
