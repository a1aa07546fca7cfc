/*
 * Shows search results for the text passed in the "key" extra as a pull-to-refresh grid, ten per
 * page, with a title-bar popup that picks one of four sort codes. Each request posts searchString,
 * pageIndex, pageSize and sort as form values and is tagged with a request code. backSuccessHttp
 * uses that code to replace the list on a first page, refresh or new sort, or to append to it on
 * pull-up. page and sort are shared by the pull listeners and the popup, so a later pull-up keeps
 * the order last chosen. Tapping a result opens its product detail screen.
 */
package com.obbero.bohaiexchange.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.obbero.bohaiexchange.BaseActivity;
import com.obbero.bohaiexchange.MyApplication;
import com.obbero.bohaiexchange.MyClicker;
import com.obbero.bohaiexchange.R;
import com.obbero.bohaiexchange.adapter.SearchListAdapter;
import com.obbero.http.AnsynHttpRequest;
import com.obbero.http.HttpStaticApi;
import com.obbero.http.ParserUtil;
import com.obbero.utls.LogUtil;
import com.obbero.utls.StringUtil;
import com.obbero.utls.Tools;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

/*
 * 搜索结果-分类搜索
 */
public class SearchListAcyivity extends BaseActivity implements View.OnClickListener,MyClicker {

	/**
	 * Search text from the launching intent; it stays null when the extra is absent.
	 */
	private String key;
	private Intent bigIntent;
	private TextView tvTitle;
	private LinearLayout llRight;

	private GridView mGridView;
	private PullToRefreshGridView mPullRefreshGridView;

	private SearchListAdapter searchListAdapter;
	private ArrayList arrayList;
	/**
	 * 1-based page last requested: reset to 1 by pull-down and by every sort choice, raised by
	 * pull-up, and lowered again if that reply fails to parse. With pagesize 10, the first pull-up
	 * asks for pageIndex=2, items 11 to 20.
	 */
	private int page = 1;
	private int pagesize = 10;
	/**
	 * Sort code sent with every request and set to "1" through "4" by the popup entries; it starts
	 * as "1", the same value tv_xl_up picks.
	 */
	private String sort = "1";

	private PopupWindow pw;
	private View view;

	private TextView tv_xl_up, tv_xl_down, tv_jg_up, tv_jg_down;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_search_list);
		setTitle(R.string.fenlei, true, TITLE_TYPE_IMG, R.drawable.to_left, true, TITLE_TYPE_IMG,
				R.drawable.fenlei_right);
		initView();
		intData();
		initListener();
		registerBack();
		page = 1;
		// Sent last, after intData has read key and set the adapter, so the reply has a list to
		// fill.
		getSearch(key, page + "", pagesize + "", sort);
	}

	private void initView() {
		tvTitle = (TextView) findViewById(R.id.tv_title);

		mPullRefreshGridView = (PullToRefreshGridView) findViewById(R.id.pull_refresh_grid);
		mGridView = mPullRefreshGridView.getRefreshableView();
		mGridView.setVerticalScrollBarEnabled(false);
		llRight = (LinearLayout)findViewById(R.id.ll_title_right);
		// The popup's content is inflated once here, and its four sort entries live inside it
		// rather than in the activity layout, so their lookups go through view.
		view = LayoutInflater.from(this).inflate(R.layout.pup_fenlei, null);
		pw = Tools.getPopupWindow(SearchListAcyivity.this, view, R.color.red2);
		tv_xl_up = (TextView)view.findViewById(R.id.tv_xl_up);
		tv_xl_down= (TextView)view.findViewById(R.id.tv_xl_down);
		tv_jg_up= (TextView)view.findViewById(R.id.tv_jg_up);
		tv_jg_down= (TextView)view.findViewById(R.id.tv_jg_down);
		pw.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		pw.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	private void intData() {
		bigIntent = getIntent();
		if (bigIntent.hasExtra("key")) {
			key = bigIntent.getStringExtra("key");
			tvTitle.setText("搜索:" + key);
		} else {
			tvTitle.setText("搜索");
		}

		arrayList = new ArrayList();
		searchListAdapter = new SearchListAdapter(this, arrayList,this);
		mGridView.setAdapter(searchListAdapter);
	}

	private void initListener() {
		// Pull-down sends HTTP_SEARCH, which replaces the list; pull-up sends HTTP_SEARCH_TWO, which appends the
		// next page.
		mPullRefreshGridView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						page = 1;
						getSearch(key, page + "", pagesize + "", sort);

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						page++;
						getSearchTwo(key, page + "", pagesize + "", sort);
					}
				});
		// The activity itself handles clicks on the title-bar button and the four sort entries;
		// onClick tells them apart by view id.
		llRight.setOnClickListener(this);
		tv_xl_up.setOnClickListener(this);
		tv_xl_down.setOnClickListener(this);
		tv_jg_up.setOnClickListener(this);
		tv_jg_down.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_title_right:
			// Opens the sort popup just below the title-bar button.
			pw.showAsDropDown(v);
			break;
		case R.id.tv_xl_up:
			// Each sort choice resets page to 1 and sends HTTP_SEARCH, so the grid is replaced by
			// page 1 in the new order instead of mixing orders; the popup then closes.
			sort = "1";
			page = 1;
			getSearch(key, page + "", pagesize + "", sort);
			StringUtil.dismiss(pw);
			break;
		case R.id.tv_xl_down:
			sort = "2";
			page = 1;
			getSearch(key, page + "", pagesize + "", sort);
			StringUtil.dismiss(pw);
			break;
		case R.id.tv_jg_up:
			sort = "3";
			page = 1;
			getSearch(key, page + "", pagesize + "", sort);
			StringUtil.dismiss(pw);
			break;
		case R.id.tv_jg_down:
			sort = "4";
			page = 1;
			getSearch(key, page + "", pagesize + "", sort);
			StringUtil.dismiss(pw);
			break;

		default:
			break;
		}
	}

	private void getSearch(String searchString, String pageIndex,
			String pageSize, String sort) {

		String url = String
				.format("http://203.0.113.10/api/searchapi.do?method=Search&charset=gbk&searchString=%1$s&pageIndex=%2$s&pageSize=%3$s&sort=%4$s",
						searchString, pageIndex, pageSize, sort);

		// A fresh map for each request, so no value from an earlier request is carried over; the
		// parameters travel in this map, posted to the endpoint below.
		map = new HashMap();
		map.put("searchString", searchString);
		map.put("pageIndex", pageIndex);
		map.put("pageSize", pageSize);
		map.put("sort", sort);
		LogUtil.e(map.toString());

		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.POST, this,
				"http://203.0.113.10/api/searchapi.do?method=Search&charset=gbk", map,
				this, MyApplication.getRequestQueue(this), HttpStaticApi.HTTP_SEARCH);
	}

	private void getSearchTwo(String searchString, String pageIndex,
			String pageSize, String sort) {

		String url = String
				.format("http://203.0.113.10/api/searchapi.do?method=Search&charset=gbk&searchString=%1$s&pageIndex=%2$s&pageSize=%3$s&sort=%4$s",
						searchString, pageIndex, pageSize, sort);

		map = new HashMap();
		map.put("searchString", searchString);
		map.put("pageIndex", pageIndex);
		map.put("pageSize", pageSize);
		map.put("sort", sort);
		LogUtil.e(map.toString());

		// Same parameters as getSearch; only HTTP_SEARCH_TWO differs, and that code tells
		// backSuccessHttp to append.
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.POST, this,
				"http://203.0.113.10/api/searchapi.do?method=Search&charset=gbk", map,
				this, MyApplication.getRequestQueue(this), HttpStaticApi.HTTP_SEARCH_TWO);
	}

	@Override
	public void backSuccessHttp(String data, int method) {
		super.backSuccessHttp(data, method);
		 // Ends the pull indicator for every reply, before parsing, so it stops even when parsing
		 // fails.
		 mPullRefreshGridView.onRefreshComplete();
		switch (method) {
		case HttpStaticApi.HTTP_SEARCH:
			try {
				Bundle bundle = ParserUtil.parserSearch(data);
				ArrayList alist = bundle.getParcelableArrayList("data");
				// Cleared even when the reply has no data list, which leaves the grid empty.
				arrayList.clear();
				if (alist != null) {

					arrayList.addAll(alist);
				}
				searchListAdapter.notifyDataSetChanged();

			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case HttpStaticApi.HTTP_SEARCH_TWO:
			try {
	
				Bundle bundle = ParserUtil.parserSearch(data);
				ArrayList alist = bundle.getParcelableArrayList("data");
				// A reply without data leaves both the list and page as they are.
				if (alist != null) {
					arrayList.addAll(alist);
					searchListAdapter.notifyDataSetChanged();
				}

			} catch (JSONException e) {
				// Undoes the pull-up's advance so the next pull-up retries the same page.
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
		case 1:
			// Type 1 is an item tap; the view's tag is the product map, and only a non-empty
			// productId opens the detail screen.
			HashMap map = (HashMap) view.getTag();

			if (map.containsKey("productId")) {
				String productid = map.get("productId") + "";

				if (!StringUtil.isEmpty(productid)) {

					Intent intent = new Intent(SearchListAcyivity.this,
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
