/*
 * Shows a pull-to-refresh grid of products for one category, twelve per page, plus a search box
 * whose dropdown offers hot words from the server. onCreate wires the views, then sends two
 * asynchronous requests. Every reply comes back through backSuccessHttp, which switches on the
 * request code passed with the call to decide whether to fill the dropdown, replace the product
 * list or append to it. The grid's adapter holds the same arrayList instance that the handlers
 * change in place before calling notifyDataSetChanged. Tapping a product opens its detail screen,
 * and submitting the search box opens SearchListAcyivity with the text as "key".
 */
package com.obbero.bohaiexchange.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.ImageView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.obbero.bohaiexchange.BaseActivity;
import com.obbero.bohaiexchange.MyApplication;
import com.obbero.bohaiexchange.MyClicker;
import com.obbero.bohaiexchange.R;
import com.obbero.bohaiexchange.adapter.GoodsListAdapter;
import com.obbero.http.AnsynHttpRequest;
import com.obbero.http.HttpStaticApi;
import com.obbero.http.ParserUtil;
import com.obbero.utls.StringUtil;
import com.obbero.utls.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

/*
 * 首页-换新
 */
public class RecommendActivity extends BaseActivity implements MyClicker {

	private ImageView iv_left;

	private GridView mGridView;
	private PullToRefreshGridView mPullRefreshGridView;

	private GoodsListAdapter goodsListAdapter;
	/**
	 * Backing list for goodsListAdapter, created once in intData and afterwards only cleared or
	 * extended, so the adapter always sees this same instance.
	 */
	private ArrayList arrayList;
	/**
	 * Display names of hot words, rebuilt on each successful hot-words reply and handed to the
	 * search box's dropdown adapter.
	 */
	private ArrayList hotWordsList;
	/**
	 * This is the 1-based page last requested. Pull-down resets it to 1, and pull-up advances it
	 * before sending (and takes it back if the reply fails to parse). With pagesize 12, the second pull-up asks for pageIndex=3, which is items 25
	 * to 36.
	 */
	private int page = 1;
	private int pagesize = 12;// 每页显示12个
	/**
	 * Sent as categoryId on every product request, first page and later pages alike, and never
	 * changed here.
	 */
	private int categoryId = 2;

	private AutoCompleteTextView actv_find;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_recommend);
		// Order matters: intData sets the adapter on the grid found in initView, and initListener
		// uses views from initView, so the requests go out only once the grid can show their
		// replies.
		initView();
		intData();
		initListener();
		getHotWords();
		getProductByCategoryId(categoryId + "", page + "", pagesize + "");
	}

	private void initView() {
		mPullRefreshGridView = (PullToRefreshGridView) findViewById(R.id.pull_refresh_grid);
		mGridView = mPullRefreshGridView.getRefreshableView();
		mGridView.setVerticalScrollBarEnabled(false);

		iv_left = (ImageView) findViewById(R.id.iv_left);
		actv_find = (AutoCompleteTextView) findViewById(R.id.actv_find);
	}

	private void intData() {
		arrayList = new ArrayList();
		hotWordsList = new ArrayList();
		// Passing this as the last argument makes the adapter report product taps back through
		// myClick.
		goodsListAdapter = new GoodsListAdapter(this, arrayList, this);
		mGridView.setAdapter(goodsListAdapter);
	}

	private void initListener() {
		mPullRefreshGridView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						// Pull-down sends request HTTP_GETPRODUCTBYCATEGORYID, whose response replaces the whole list.
						page = 1;
						getProductByCategoryId(categoryId + "", page + "",
								pagesize + "");

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						// Pull-up sends request HTTP_GETPRODUCTBYCATEGORYID_TWO, whose response appends, so earlier pages
						// stay in the grid.
						page++;
						getProductByCategoryIdTwo(categoryId + "", page + "",
								pagesize + "");
					}
				});
		// Fires when a hot word is picked from the dropdown; unlike the Enter path below, it does
		// not check for empty text.
		actv_find.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String key = actv_find.getText() + "";
				Intent intent = new Intent(RecommendActivity.this,
						SearchListAcyivity.class);
				intent.putExtra("key", key);
				startActivity(intent);
			}

		});
		actv_find.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the ACTION_DOWN of Enter acts, so one key press starts one search rather
				// than two; returning true consumes it, while any other key returns false and
				// typing works as usual.
				if (keyCode == KeyEvent.KEYCODE_ENTER
						&& event.getAction() == KeyEvent.ACTION_DOWN) {

					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

					if (imm.isActive()) {
						imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);// 隐藏软件盘
					}

					String key = actv_find.getText() + "";
					if (StringUtil.isEmpty(key)) {
						ToastUtil.makeShortText(RecommendActivity.this,
								"请输入搜索内容");
					} else {
						Intent intent = new Intent(RecommendActivity.this,
								SearchListAcyivity.class);
						intent.putExtra("key", key);
						startActivity(intent);
					}
					return true;
				}
				return false;
			}
		});
		actv_find.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the hot-word list on tap, without waiting for the one-character threshold
				// set in backSuccessHttp.
				actv_find.showDropDown();
			}
		});
		iv_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void getHotWords() {
		String url = "http://203.0.113.10/api/searchapi.do?method=getHotWords&charset=gbk&id=f77ea0dc49314a44014931e8ee21007f";
		// The reply arrives in backSuccessHttp under HTTP_GETHOTWORDS.
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.POST, this, url, map, this,
				MyApplication.getRequestQueue(this), HttpStaticApi.HTTP_GETHOTWORDS);
	}

	private void getProductByCategoryId(String categoryId, String pageIndex,
			String pageSize) {

		// Example: with categoryId 2, page 1 and size 12, the query ends in
		// categoryId=2&pageIndex=1&pageSize=12.
		String url = String
				.format("http://203.0.113.10/api/productapi.do?method=getProductByChannelCategoryId&charset=gbk&categoryId=%1$s&pageIndex=%2$s&pageSize=%3$s",
						categoryId, pageIndex, pageSize);

		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.POST, this, url, map, this,
				MyApplication.getRequestQueue(this), HttpStaticApi.HTTP_GETPRODUCTBYCATEGORYID);
	}

	private void getProductByCategoryIdTwo(String categoryId, String pageIndex,
			String pageSize) {

		String url = String
				.format("http://203.0.113.10/api/productapi.do?method=getProductByChannelCategoryId&charset=gbk&categoryId=%1$s&pageIndex=%2$s&pageSize=%3$s",
						categoryId, pageIndex, pageSize);

		// Same query as getProductByCategoryId; only the request code differs, and that code is
		// what makes backSuccessHttp append instead of replace.
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.POST, this, url, map, this,
				MyApplication.getRequestQueue(this), HttpStaticApi.HTTP_GETPRODUCTBYCATEGORYID_TWO);
	}

	@Override
	public void backSuccessHttp(String data, int method) {
		super.backSuccessHttp(data, method);
		// method is the request code given when the request was sent, so it tells which of the
		// three requests this reply answers.
		switch (method) {
		case HttpStaticApi.HTTP_GETHOTWORDS:
			try {
				Bundle bundler = ParserUtil.parserGetHotWords(data);
				// Cleared only after parsing succeeds, so a reply that fails to parse leaves the
				// old words in place; entries without displayName are skipped below.
				hotWordsList.clear();

				ArrayList searList = bundler.getParcelableArrayList("data");
				if (searList != null) {

					for (int i = 0; i < searList.size(); i++) {
						HashMap map = (HashMap) searList.get(i);
						if (map.containsKey("displayName")) {
							String displayname = map.get("displayName") + "";
							hotWordsList.add(displayname);
						}
					}

				}

				ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(
						this, android.R.layout.simple_dropdown_item_1line,
						hotWordsList);
				actv_find.setAdapter(arrayAdapter);
				actv_find.setThreshold(1);// 输入1个字符后就会提示

			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case HttpStaticApi.HTTP_GETPRODUCTBYCATEGORYID:
			// Stopped before parsing, so the pull indicator ends even when the reply fails to
			// parse.
			mPullRefreshGridView.onRefreshComplete();
			try {
				Bundle bundle = ParserUtil.parserGetProductByCategoryId(data);
				ArrayList alist = bundle.getParcelableArrayList("data");
				// Cleared even when the reply has no data list, so such a reply leaves the grid
				// empty.
				arrayList.clear();
				if (alist != null) {

					arrayList.addAll(alist);
				}
				goodsListAdapter.notifyDataSetChanged();

			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case HttpStaticApi.HTTP_GETPRODUCTBYCATEGORYID_TWO:
			mPullRefreshGridView.onRefreshComplete();
			try {

				Bundle bundle = ParserUtil.parserGetProductByCategoryId(data);
				ArrayList alist = bundle.getParcelableArrayList("data");
				// A reply with no data list changes nothing, and page stays advanced.
				if (alist != null) {
					arrayList.addAll(alist);
					goodsListAdapter.notifyDataSetChanged();
				}

			} catch (JSONException e) {
				// Rolls back the advance made on pull-up so the next pull-up asks for the same
				// page again.
				page--;
				e.printStackTrace();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void myClick(View view, int type) {
		switch (type) {
		// Type 1 is the item tap; the tapped view carries its product map as its tag, and an empty
		// productId opens nothing.
		case 1:
			HashMap map = (HashMap) view.getTag();

			if (map.containsKey("productId")) {
				String productid = map.get("productId") + "";

				if (!StringUtil.isEmpty(productid)) {

					Intent intent = new Intent(RecommendActivity.this,
							GoodDetailActivity.class);
					intent.putExtra("productId", productid);
					startActivity(intent);
				}
			}

			break;

		default:
			break;
		}
	}

	@Override
	public void myLongClick(View view, int type) {

	}
}
