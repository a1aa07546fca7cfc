/*
 * Shows a grid of products from one fixed category, with a search box whose drop-down suggestions
 * are loaded from the server. onCreate finds the views, builds the adapter over arrayList, then
 * sends the hot-word request and the first page request. Every answer returns to backSuccessHttp,
 * which acts according to the request code given to AnsynHttpRequest. Pull-down resets page to 1
 * and replaces the grid, and pull-up advances page and appends to it. A grid tap arrives through
 * myClick, and searching by Enter or by picking a suggestion opens SearchListAcyivity with the
 * typed text.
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
 * 图书
 */
public class BookActivity extends BaseActivity implements View.OnClickListener, MyClicker{
	private GoodsListAdapter goodsListAdapter;
	private PullToRefreshGridView mPullRefreshGridView;
	private GridView mGridView;
	private AutoCompleteTextView actv_find;
	/**
	 * 1-based number of the last page requested. Pull-up advances it before sending, and a parse
	 * failure on an appended page steps it back.
	 */
	private int page = 1;
	private int pagesize = 12;
	/**
	 * Rows the grid shows, handed to goodsListAdapter in intData. Responses clear or extend this
	 * same list in place, so the adapter always reads the current rows.
	 */
	private ArrayList arrayList;
	/**
	 * Display names offered as search suggestions, rebuilt on each hot-word answer.
	 */
	private ArrayList hotWordsList;
	/**
	 * Category sent with every product request. Nothing in this class changes it.
	 */
	private int categoryId = 3;
	private ImageView iv_left;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_book);
		// Order matters: intData needs mGridView from initView, and initListener needs the views
		// that initView looks up.
		initView();
		intData();
		initListener();
		// Each answer is handled under its own request code in backSuccessHttp, so neither request
		// depends on the other finishing first.
		getHotWords();
		getProductByCategoryId(categoryId+"", page+"", pagesize+"");
	}
	private void initView(){
		mPullRefreshGridView = (PullToRefreshGridView) findViewById(R.id.pull_refresh_grid);
		// The adapter is set on this inner GridView, not on the pull-to-refresh wrapper.
		mGridView = mPullRefreshGridView.getRefreshableView();
		mGridView.setVerticalScrollBarEnabled(false);
		iv_left = (ImageView) findViewById(R.id.iv_left);
		actv_find=(AutoCompleteTextView) findViewById(R.id.actv_find);
	}
	private void intData(){
		arrayList = new ArrayList();
		hotWordsList = new ArrayList();
		goodsListAdapter = new GoodsListAdapter(this, arrayList, this);
		mGridView.setAdapter(goodsListAdapter);
	}
	private void initListener(){
		mPullRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				// A pull-down always restarts from page 1, and the answer replaces every row.
				page = 1;
				getProductByCategoryId(categoryId+"", page+"", pagesize+"");
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				// Advanced before sending, so the request names the next page. After the first
				// load, page 1 becomes 2.
				page++;
				getProductByCategoryIdTwo(categoryId+"", page+"", pagesize+"");
			}
		});
		actv_find.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// AutoCompleteTextView has already written the picked suggestion into the text
				// before this listener runs, so the chosen word is what gets searched.
				String key = "" + actv_find.getText();
				Intent intent = new Intent(BookActivity.this, SearchListAcyivity.class);
				intent.putExtra("key", key);
				startActivity(intent);
			}
		});
		actv_find.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only Enter's key-down is handled, so one press starts one search rather than one
				// for down and one for up.
				if((keyCode == KeyEvent.KEYCODE_ENTER)&&(event.getAction()==KeyEvent.ACTION_DOWN)){
					//收回软键盘
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					if (imm.isActive()) {
					    imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
					}
					String key = "" + actv_find.getText();
					if(StringUtil.isEmpty(key)){
						ToastUtil.makeShortText(BookActivity.this, "请输入搜索内容");
					}else{
						Intent intent = new Intent(BookActivity.this, SearchListAcyivity.class);
						intent.putExtra("key", key);
						startActivity(intent);
					}
					// Enter is consumed even when the empty-input toast is shown, so it goes no
					// further.
					return true;
				}
				return false;
			}
		});
		// Tapping the box opens the suggestion list without typing, through onClick below.
		actv_find.setOnClickListener(this);
		iv_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actv_find:
			actv_find.showDropDown();
			break;
		default:
			break;
		}
	}
	private void getHotWords() {
		String url = String.format("http://203.0.113.1/api/searchapi.do?method=getHotWords&charset=gbk&id=f77ea0dc49314a44014931e8ee21007f");
		// The answer returns to backSuccessHttp tagged HTTP_GETHOTWORDS.
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.POST, this, url, map, this, MyApplication.getRequestQueue(this), HttpStaticApi.HTTP_GETHOTWORDS);
	}
	/**
	 * This sends the same request as getProductByCategoryIdTwo under a different code: HTTP_GETPRODUCTBYCATEGORYID
	 * replaces the grid, HTTP_GETPRODUCTBYCATEGORYID_TWO appends to it.
	 */
	private void getProductByCategoryId(String categoryId, String pageIndex, String pageSize){
		String url = String.format("http://203.0.113.1/api/productapi.do?method=getProductByChannelCategoryId&charset=gbk&categoryId=%1$s&pageIndex=%2$s&pageSize=%3$s", 
				categoryId, pageIndex, pageSize);
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.POST, this, url, map, this, MyApplication.getRequestQueue(this), HttpStaticApi.HTTP_GETPRODUCTBYCATEGORYID);
	}
	private void getProductByCategoryIdTwo(String categoryId, String pageIndex, String pageSize){
		String url = String.format("http://203.0.113.1/api/productapi.do?method=getProductByChannelCategoryId&charset=gbk&categoryId=%1$s&pageIndex=%2$s&pageSize=%3$s", 
				categoryId, pageIndex, pageSize);
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.POST, this, url, map, this, MyApplication.getRequestQueue(this), HttpStaticApi.HTTP_GETPRODUCTBYCATEGORYID_TWO);
	}
	@Override
	public void backSuccessHttp(String data, int method) {
		super.backSuccessHttp(data, method);
		switch (method) {
		case HttpStaticApi.HTTP_GETHOTWORDS:
			try {
				Bundle bundler = ParserUtil.parserGetHotWords(data);
				// Cleared before refilling so that a repeated request does not duplicate
				// suggestions.
				hotWordsList.clear();
				ArrayList alist = bundler.getParcelableArrayList("data");
				if(alist!=null){
					String displayname = null;
					HashMap map = null;
					for(int k = 0; k < alist.size(); k++){
						map = (HashMap) alist.get(k);
						// Entries without displayName are skipped. A null value would still be
						// added, as the text "null", because of the string concatenation.
						if(map.containsKey("displayName")){
							displayname = "" + map.get("displayName");
							hotWordsList.add(displayname);
						}
					}
				}
				// A new adapter over hotWordsList is installed after each load. A threshold of 1
				// shows matches after the first typed character.
				ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, hotWordsList);
				actv_find.setAdapter(arrayAdapter);
				actv_find.setThreshold(1);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case HttpStaticApi.HTTP_GETPRODUCTBYCATEGORYID:
			// The refresh indicator is stopped before parsing, so it ends even if parsing throws.
			mPullRefreshGridView.onRefreshComplete();
			try {
				Bundle bundler = ParserUtil.parserGetProductByCategoryId(data);
				ArrayList alist = bundler.getParcelableArrayList("data");
				// Cleared only after a successful parse, so a JSONException leaves the old rows on
				// screen.
				arrayList.clear();
				if(alist!=null){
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
				Bundle bundler = ParserUtil.parserGetProductByCategoryId(data);
				ArrayList alist = bundler.getParcelableArrayList("data");
				if(alist!=null){
					// Appended under the existing rows. A null list leaves both the grid and page
					// unchanged.
					arrayList.addAll(alist);
					goodsListAdapter.notifyDataSetChanged();
				}
			} catch (JSONException e) {
				// Steps page back so the next pull-up asks again for the page that failed. If page
				// 3 fails, page returns to 2 and the next pull requests 3.
				page--;
				e.printStackTrace();
			}
			break;
		}
	}
	@Override
	public void myClick(View view, int type) {
		// Only type 1 opens product detail. Other types are ignored here.
		if(type==1){
			HashMap map = (HashMap) view.getTag();
			// The cell's tag holds its row map. A missing or empty productId means no navigation
			// happens.
			if(map.containsKey("productId")){
				String productid = "" + map.get("productId");
				if(!StringUtil.isEmpty(productid)){
					Intent intent = new Intent(this, GoodDetailActivity.class);
					intent.putExtra("productId", productid);
					startActivity(intent);
				}
			}
		}
	}
	/**
	 * Long presses on grid cells do nothing on this screen.
	 */
	@Override
	public void myLongClick(View view, int type) {
		
	}
}
