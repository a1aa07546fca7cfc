/*
 * Lists reviews for the product whose id arrives in the launching Intent, with tabs that filter by
 * level and paging that loads more at the bottom. level and pageIndex hold the current filter and
 * page, and every request reads both. The first load and tab changes use the replacing request
 * code, which also writes the per-level totals into the tab labels. Load-more advances pageIndex
 * and uses the appending code. backSuccessHttp always stops the list's indicators first, then acts
 * on the code. setBg marks the active tab with a dark gray background and outlines the others.
 */
package com.obbero.bohaiexchange.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obbero.bohaiexchange.BaseActivity;
import com.obbero.bohaiexchange.MyApplication;
import com.obbero.bohaiexchange.R;
import com.obbero.bohaiexchange.adapter.CommentAdapter;
import com.obbero.customview.XListView;
import com.obbero.http.AnsynHttpRequest;
import com.obbero.http.HttpStaticApi;
import com.obbero.http.ParserUtil;
import com.obbero.utls.StringUtil;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * 商品评论
 */
public class CommentActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener{
	private XListView xListView1;
	private TextView tv_all_comment, tv_good_comment, tv_mid_comment, tv_bad_comment, tv_shaidan;
	/**
	 * Shared in place with cAdapter. Responses clear or extend it, then notify the adapter.
	 */
	private ArrayList arrayList;
	private CommentAdapter cAdapter;
	private String productid;
	/**
	 * Current filter, "0" to "3". It is kept across paging so that load-more stays in the chosen
	 * tab.
	 */
	private String level = "0";
	/**
	 * 1-based. onLoadMore advances it before sending, and a failed parse steps it back.
	 */
	private int pageIndex = 1;
	private int pageSize = 10;
	private Intent bigIntent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_comment);
		setTitle(R.string.commentinfo, true, TITLE_TYPE_IMG, R.drawable.to_left, false, TITLE_TYPE_IMG, R.drawable.fenlei_right);
		// initView must run before intData, because intData sets the adapter on xListView1.
		initView();
		intData();
		initListener();
		registerBack();
		// Marks "all" as active to match the initial level "0".
		setBg(0);
	}
	private void intData(){
		bigIntent = getIntent();
		// The first load only happens when a non-empty productId extra is present. Otherwise the
		// list stays empty until a tab is tapped.
		if(bigIntent.hasExtra("productId")){
			productid = bigIntent.getStringExtra("productId");
			if(!StringUtil.isEmpty(productid)){
				getProductAppraisalById(productid, pageIndex+"", pageSize+"", level);
			}
		}
		arrayList = new ArrayList();
		cAdapter = new CommentAdapter(this, arrayList);
		xListView1.setAdapter(cAdapter);
	}
	private void initView(){
		tv_all_comment = (TextView) findViewById(R.id.tv_all_comment);
		tv_good_comment = (TextView) findViewById(R.id.tv_good_comment);
		tv_mid_comment = (TextView) findViewById(R.id.tv_mid_comment);
		tv_bad_comment = (TextView) findViewById(R.id.tv_bad_comment);
		xListView1 = (XListView) findViewById(R.id.xListView1);
	}
	private void initListener(){
		tv_all_comment.setOnClickListener(this);
		tv_good_comment.setOnClickListener(this);
		tv_mid_comment.setOnClickListener(this);
		tv_bad_comment.setOnClickListener(this);
		xListView1.setXListViewListener(this);
		// Pull-down refresh is off and load-more is on. The first page therefore comes from
		// intData or a tab tap, and later pages from scrolling to the bottom.
		xListView1.setPullRefreshEnable(false);
		xListView1.setPullLoadEnable(true);
	}
	//结束刷新
	public void stopXListView() {
		// Called on every response, whichever indicator started the request.
		xListView1.stopLoadMore();
		xListView1.stopRefresh();
	}
	//点击哪个，该颜色变灰
	public void setBg(int which){
		// Indexes 0 to 3 follow the level values. Index 4 highlights only tv_shaidan and leaves
		// all four level tabs outlined.
		switch (which) {
		case 0:
			tv_all_comment.setBackgroundDrawable(getResources().getDrawable(R.drawable.circle_darkgray_bg));
			tv_good_comment.setBackgroundDrawable(getResources().getDrawable(R.drawable.circle_blackbound_bg));
			tv_mid_comment.setBackgroundDrawable(getResources().getDrawable(R.drawable.circle_blackbound_bg));
			tv_bad_comment.setBackgroundDrawable(getResources().getDrawable(R.drawable.circle_blackbound_bg));
			if (tv_shaidan != null) tv_shaidan.setBackgroundDrawable(getResources().getDrawable(R.drawable.circle_blackbound_bg));
			break;
		case 1:
			tv_all_comment.setBackgroundDrawable(getResources().getDrawable(R.drawable.circle_blackbound_bg));
			tv_good_comment.setBackgroundDrawable(getResources().getDrawable(R.drawable.circle_darkgray_bg));
			tv_mid_comment.setBackgroundDrawable(getResources().getDrawable(R.drawable.circle_blackbound_bg));
			tv_bad_comment.setBackgroundDrawable(getResources().getDrawable(R.drawable.circle_blackbound_bg));
			if (tv_shaidan != null) tv_shaidan.setBackgroundDrawable(getResources().getDrawable(R.drawable.circle_blackbound_bg));
			break;
		case 2:
			tv_all_comment.setBackgroundDrawable(getResources().getDrawable(R.drawable.circle_blackbound_bg));
			tv_good_comment.setBackgroundDrawable(getResources().getDrawable(R.drawable.circle_blackbound_bg));
			tv_mid_comment.setBackgroundDrawable(getResources().getDrawable(R.drawable.circle_darkgray_bg));
			tv_bad_comment.setBackgroundDrawable(getResources().getDrawable(R.drawable.circle_blackbound_bg));
			if (tv_shaidan != null) tv_shaidan.setBackgroundDrawable(getResources().getDrawable(R.drawable.circle_blackbound_bg));
			break;
		case 3:
			tv_all_comment.setBackgroundDrawable(getResources().getDrawable(R.drawable.circle_blackbound_bg));
			tv_good_comment.setBackgroundDrawable(getResources().getDrawable(R.drawable.circle_blackbound_bg));
			tv_mid_comment.setBackgroundDrawable(getResources().getDrawable(R.drawable.circle_blackbound_bg));
			tv_bad_comment.setBackgroundDrawable(getResources().getDrawable(R.drawable.circle_darkgray_bg));
			if (tv_shaidan != null) tv_shaidan.setBackgroundDrawable(getResources().getDrawable(R.drawable.circle_blackbound_bg));
			break;
		case 4:
			tv_all_comment.setBackgroundDrawable(getResources().getDrawable(R.drawable.circle_blackbound_bg));
			tv_good_comment.setBackgroundDrawable(getResources().getDrawable(R.drawable.circle_blackbound_bg));
			tv_mid_comment.setBackgroundDrawable(getResources().getDrawable(R.drawable.circle_blackbound_bg));
			tv_bad_comment.setBackgroundDrawable(getResources().getDrawable(R.drawable.circle_blackbound_bg));
			if (tv_shaidan != null) tv_shaidan.setBackgroundDrawable(getResources().getDrawable(R.drawable.circle_darkgray_bg));
			break;
		}
	}
	@Override
	public void onClick(View v) {
		// Level values 0 to 3 mean all, good, middle and bad reviews, and they match the setBg
		// index. Each tap reloads page 1 through the replacing HTTP_GETPRODUCTAPPRAISALBYID request.
		pageIndex = 1;
		switch (v.getId()) {
		case R.id.tv_all_comment:
			level = "0";
			getProductAppraisalById(productid, pageIndex+"", pageSize+"", level);
			setBg(0);
			break;
		case R.id.tv_good_comment:
			level = "1";
			getProductAppraisalById(productid, pageIndex+"", pageSize+"", level);
			setBg(1);
			break;
		case R.id.tv_mid_comment:
			level = "2";
			getProductAppraisalById(productid, pageIndex+"", pageSize+"", level);
			setBg(2);
			break;
		case R.id.tv_bad_comment:
			level = "3";
			getProductAppraisalById(productid, pageIndex+"", pageSize+"", level);
			setBg(3);
			break;
		}
	}
	@Override
	public void onRefresh() {
		// Restarts the current level from page 1 through the replacing request.
		pageIndex = 1;
		getProductAppraisalById(productid, pageIndex+"", pageSize+"", level);
	}
	@Override
	public void onLoadMore() {
		// Advanced before sending. After page 1 of level "2", the next request asks for pageIndex
		// 2, still with level "2".
		pageIndex++;
		getProductAppraisalByIdTwo(productid, pageIndex+"", pageSize+"", level);
	}
	/**
	 * This sends the same request as getProductAppraisalByIdTwo under a different code: HTTP_GETPRODUCTAPPRAISALBYID
	 * replaces the list and updates the tab totals, HTTP_GETPRODUCTAPPRAISALBYID_TWO only appends.
	 */
	private void getProductAppraisalById(String productId, String pageIndex, String pageSize, String level) {
		showWaitDialog();
		String url = String.format("http://203.0.113.1/api/productapi.do?method=getProductAppraisalById&charset=gbk&productId=%1$s&pageIndex=%2$s&pageSize=%3$s&level=%4$s", 
				productId, pageIndex, pageSize, level);
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.POST, this, url, map, this, MyApplication.getRequestQueue(this), HttpStaticApi.HTTP_GETPRODUCTAPPRAISALBYID);
	}
	/**
	 * Same URL as getProductAppraisalById. Only the request code differs, which routes the answer
	 * to the appending branch.
	 */
	private void getProductAppraisalByIdTwo(String productId, String pageIndex, String pageSize, String level) {
		showWaitDialog();
		String url = String.format("http://203.0.113.1/api/productapi.do?method=getProductAppraisalById&charset=gbk&productId=%1$s&pageIndex=%2$s&pageSize=%3$s&level=%4$s", 
				productId, pageIndex, pageSize, level);
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.POST, this, url, map, this, MyApplication.getRequestQueue(this), HttpStaticApi.HTTP_GETPRODUCTAPPRAISALBYID_TWO);
	}
	@Override
	public void backSuccessHttp(String data, int method) {
		super.backSuccessHttp(data, method);
		// Stopped before the switch, so the indicators end even when parsing throws.
		stopXListView();
		switch (method) {
		case HttpStaticApi.HTTP_GETPRODUCTAPPRAISALBYID:
			try {
				Bundle bundler = ParserUtil.parserGetProductAppraisalById(data);
				// Cleared only after the parse succeeds, so a JSONException leaves the current
				// rows and tab labels untouched.
				arrayList.clear();
				ArrayList smallList = bundler.getParcelableArrayList("data");
				String count = bundler.getString("count");
				String goodCount = bundler.getString("goodCount");
				String midCount = bundler.getString("midCount");
				String badCount = bundler.getString("badCount");
				
				// Each label shows the server's total for that level. A goodCount of "7" makes the
				// good tab read 好评(7), and a missing count shows as "null".
				tv_all_comment.setText("全部评价("+count+")");
				tv_good_comment.setText("好评("+goodCount+")");
				tv_mid_comment.setText("中评("+midCount+")");
				tv_bad_comment.setText("差评("+badCount+")");
				
				// Every answer to this code replaces the rows, whether it came from intData, a tab
				// tap or onRefresh.
				arrayList.addAll(smallList);
				cAdapter.notifyDataSetChanged();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case HttpStaticApi.HTTP_GETPRODUCTAPPRAISALBYID_TWO:
			try {
				Bundle bundler = ParserUtil.parserGetProductAppraisalById(data);
				ArrayList smallList = bundler.getParcelableArrayList("data");
				// Appended after the rows already loaded. The tab totals are left as the replacing
				// request set them.
				arrayList.addAll(smallList);
				cAdapter.notifyDataSetChanged();
			} catch (JSONException e) {
				// Steps pageIndex back so the next load-more asks again for the page that failed.
				// If page 4 fails, pageIndex returns to 3 and the next scroll requests 4.
				pageIndex--;
				e.printStackTrace();
			}
			break;
		}
	}
}
