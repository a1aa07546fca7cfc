/*
 * Shows the products of category 1 in a pull-to-refresh grid, twelve per page, with a search box
 * that suggests hot words. onCreate sends the hot-word request and the first page request, and
 * every reply returns through backSuccessHttp. The page field is shared by both pull handlers:
 * pull-down resets it to 1, pull-up increments it, and a parse failure on an appended page steps
 * it back. Search text opens SearchListAcyivity under "key", and product taps reported through
 * myClick open GoodDetailActivity with "productId".
 */
package com.obbero.bohaiexchange.main;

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

/**
 * Product grid for one category with a search box. Pull-down reloads page 1, and pull-up appends
 * the next page. Request codes route replies in backSuccessHttp: HTTP_GETHOTWORDS hot words, HTTP_GETPRODUCTBYCATEGORYID replace
 * list, HTTP_GETPRODUCTBYCATEGORYID_TWO append to list.
 */
public class GroupBuyActivity extends BaseActivity implements MyClicker {

	private ImageView iv_left;
	private AutoCompleteTextView actv_find;
	private GridView mGridView;
	private PullToRefreshGridView mPullRefreshGridView;
	private GoodsListAdapter goodsListAdapter;
	/**
	 * The same list object is passed to GoodsListAdapter. Replies change it in place with
	 * clear/addAll and then call notifyDataSetChanged.
	 */
	private ArrayList arrayList;
	/**
	 * One-based index of the most recently requested page.
	 */
	private int page = 1;
	private int pagesize = 12;
	/**
	 * Fixed at 1. No code in this class changes it.
	 */
	private int categoryId = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_groupbuy);
		initView();
		intData();
		initListener();
		getHotWords();
		// The first load goes out under code HTTP_GETPRODUCTBYCATEGORYID, so its reply replaces the list rather than
		// appending.
		getProductByCategoryId(categoryId + "", page + "", pagesize + "");
	}

	private void initView() {
		mPullRefreshGridView = (PullToRefreshGridView) findViewById(R.id.pull_refresh_grid);
		mGridView = mPullRefreshGridView.getRefreshableView();
		mGridView.setVerticalScrollBarEnabled(false);
		mGridView.setOnItemClickListener(new MyItemClick());
		iv_left = (ImageView) findViewById(R.id.iv_left);
		actv_find = (AutoCompleteTextView) findViewById(R.id.actv_find);
	}

	private void intData() {
		arrayList = new ArrayList();
		hotWordsList = new ArrayList();
		goodsListAdapter = new GoodsListAdapter(this, arrayList, this);
		mGridView.setAdapter(goodsListAdapter);
	}

	private void initListener() {
		mGridView.setOnItemClickListener(new MyItemClick());
		mPullRefreshGridView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						// Resetting to 1 makes the replace path reload from the first page.
						page = 1;
						getProductByCategoryId(categoryId + "", page + "",
								pagesize + "");
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						// The page advances before the request. For example, from page 1 this asks
						// for pageIndex=2&pageSize=12, and the reply is appended under HTTP_GETPRODUCTBYCATEGORYID_TWO.
						page++;
						getProductByCategoryIdTwo(categoryId + "", page + "",
								pagesize + "");
					}
				});
		actv_find.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// By the time this runs, AutoCompleteTextView has already replaced the text with
				// the chosen suggestion, so that suggestion is sent as the key.
				String key = actv_find.getText() + "";
				Intent intent = new Intent(GroupBuyActivity.this,
						SearchListAcyivity.class);
				intent.putExtra("key", key);
				startActivity(intent);
			}
		});
		actv_find.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// 先隐藏键盘
				if ((keyCode == KeyEvent.KEYCODE_ENTER)
						&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					if (imm.isActive()) {
						imm.hideSoftInputFromWindow(v
								.getApplicationWindowToken(), 0);
					}
					String key = actv_find.getText() + "";
					// Empty text only shows a toast. The keyboard has already been hidden above.
					if (StringUtil.isEmpty(key)) {
						ToastUtil.makeShortText(GroupBuyActivity.this, "请输入搜索内容");
					} else {
						Intent intent = new Intent(GroupBuyActivity.this,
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
				// Opens the suggestion list on a tap, even before anything has been typed.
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
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.POST, this, url,
				map, this, MyApplication.getRequestQueue(this), HttpStaticApi.HTTP_GETHOTWORDS);
	}

	private void getProductByCategoryId(String categoryId, String pageIndex,
			String pageSize) {
		// This URL is identical to the one in getProductByCategoryIdTwo. Only the request code
		// differs, and backSuccessHttp uses that code to choose replace or append. For example,
		// ("1", "2", "12") fills %1$s, %2$s and %3$s as categoryId=1, pageIndex=2, pageSize=12.
		String url = String.format("http://203.0.113.10/api/productapi.do?method=getProductByChannelCategoryId&charset=gbk&categoryId=%1$s&pageIndex=%2$s&pageSize=%3$s",
						categoryId, pageIndex, pageSize);
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.POST, this, url,
				map, this, MyApplication.getRequestQueue(this), HttpStaticApi.HTTP_GETPRODUCTBYCATEGORYID);
	}

	private void getProductByCategoryIdTwo(String categoryId, String pageIndex,
			String pageSize) {
		String url = String.format("http://203.0.113.10/api/productapi.do?method=getProductByChannelCategoryId&charset=gbk&categoryId=%1$s&pageIndex=%2$s&pageSize=%3$s",
						categoryId, pageIndex, pageSize);
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.POST, this, url,
				map, this, MyApplication.getRequestQueue(this), HttpStaticApi.HTTP_GETPRODUCTBYCATEGORYID_TWO);
	}

	private ArrayList hotWordsList;

	@Override
	public void backSuccessHttp(String result, int method) {
		super.backSuccessHttp(result, method);
		switch (method) {
		case HttpStaticApi.HTTP_GETHOTWORDS:
			try {
				Bundle bundler = ParserUtil.parserGetHotWords(result);
				// Clearing first keeps repeated replies from duplicating words. Only entries that
				// have a displayName key are added.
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
				// With a threshold of 1, suggestions appear after the first typed character.
				actv_find.setThreshold(1);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case HttpStaticApi.HTTP_GETPRODUCTBYCATEGORYID:
			// Called before parsing, so the refresh indicator stops even when parsing throws.
			mPullRefreshGridView.onRefreshComplete();
			try {
				// A pull-down reply replaces the current items. Case HTTP_GETPRODUCTBYCATEGORYID_TWO below keeps them and
				// appends instead.
				Bundle bundler = ParserUtil
						.parserGetProductByCategoryId(result);
				ArrayList alist = bundler.getParcelableArrayList("data");
				// The clear runs even when the reply has no data list, so a null list leaves the
				// grid empty.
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
				Bundle bundler = ParserUtil
						.parserGetProductByCategoryId(result);
				ArrayList alist = bundler.getParcelableArrayList("data");
				// A null list appends nothing, and page keeps its advanced value. Only a
				// JSONException steps page back, so the next pull-up asks for the same page again.
				if (alist != null) {
					arrayList.addAll(alist);
					goodsListAdapter.notifyDataSetChanged();
				}
			} catch (JSONException e) {
				page--;
				e.printStackTrace();
			}
			break;

		default:
			break;
		}
	}

	class MyItemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Starts GoodDetailActivity without extras. Clicks that carry a product id come
			// through myClick instead.
			Intent intent = new Intent(GroupBuyActivity.this,
					GoodDetailActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public void myClick(View view, int type) {
		switch (type) {
		// For type 1, the view's tag holds the product's HashMap. The activity opens only when a
		// productId key is present and its value is not empty.
		case 1:
			HashMap map = (HashMap) view.getTag();
			if(map.containsKey("productId")){
				String productid = map.get("productId") + "";
				if (!StringUtil.isEmpty(productid)) {
					Intent intent = new Intent(this,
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
