/*
 * Shows a two-level product category browser with a search box that suggests popular search words.
 * The first time the view is created, it wires the listeners and sends two asynchronous POST
 * requests, and both answers come back through backSuccessHttp, told apart by their request code.
 * The category answer fills the left list and shows the first category's children in the grid, and
 * the hot-words answer feeds the search box's dropdown. Tapping a left row rebuilds the grid from
 * that row's "subList". The grid adapter reports child taps to myClick, which opens the detail
 * screen. Picking a suggestion or pressing Enter opens the search results screen with the typed
 * text as "key".
 */
package com.obbero.bohaiexchange.category;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.ListView;

import com.obbero.bohaiexchange.BaseFragment;
import com.obbero.bohaiexchange.MyApplication;
import com.obbero.bohaiexchange.MyClicker;
import com.obbero.bohaiexchange.R;
import com.obbero.bohaiexchange.adapter.CategoryOneAdapter;
import com.obbero.bohaiexchange.adapter.CategoryTwoAdapter;
import com.obbero.bohaiexchange.main.SearchListAcyivity;
import com.obbero.http.AnsynHttpRequest;
import com.obbero.http.HttpStaticApi;
import com.obbero.http.ParserUtil;
import com.obbero.utls.StringUtil;
import com.obbero.utls.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

public class CategoryFragment extends BaseFragment implements MyClicker {

	private LayoutInflater inflater;
	private ListView lv_content;
	// 内层
	private GridView ngv_category_two;

	private ArrayList arrayList;
	private CategoryOneAdapter categoryOneAdapter;
	private CategoryTwoAdapter categoryTwoAdapter;

	// 搜索
	private AutoCompleteTextView actv_find;
	private ArrayList hotWordsList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept and reused when the fragment's view is recreated, so setup and
		// the two requests run only on the first call. A reused view is detached from its old
		// parent first, because a view that already has a parent cannot be returned for a new
		// container.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.layout_category, null);
			this.inflater = inflater;
			initView(inflater);
			initListener();
			// intData must run before the requests, because their callbacks add into arrayList and
			// hotWordsList.
			intData();
			getProductCategory();
			getHotWords();
		} else {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		}
		return rootView;
	}

	/**
	 * 初始化控件
	 * 
	 * @param inflater
	 */
	private void initView(LayoutInflater inflater) {
		lv_content = (ListView) rootView.findViewById(R.id.lv_category);
		ngv_category_two = (GridView) rootView
				.findViewById(R.id.ngv_category_two);
		actv_find = (AutoCompleteTextView) rootView.findViewById(R.id.actv_find);
	}

	private void intData() {
		arrayList = new ArrayList();
		hotWordsList = new ArrayList();
		// A threshold of 1 makes suggestions appear after a single typed character.
		actv_find.setThreshold(1);
	}

	private void initListener() {
		lv_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The tapped position goes to the first-level adapter, and the list is redrawn so
				// the row's look can change.
				categoryOneAdapter.setBoolean(position);
				categoryOneAdapter.notifyDataSetChanged();

				// Each entry of arrayList is a HashMap whose "subList" holds that category's
				// children. A new grid adapter is built for every tap instead of refilling the old
				// one.
				ArrayList subList = (ArrayList) ((HashMap) arrayList.get(position)).get("subList");

				categoryTwoAdapter = new CategoryTwoAdapter(getActivity(),
						subList, CategoryFragment.this);
				ngv_category_two.setAdapter(categoryTwoAdapter);
			}
		});

		actv_find.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressWarnings("unused")
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// When a suggestion is picked, the text field already holds the chosen word, so
				// the text is read rather than the position.
				String key = actv_find.getText() + "";
				Intent intent = new Intent(getActivity(),
						SearchListAcyivity.class);
				intent.putExtra("key", key);
				startActivity(intent);
			}
		});

		//软键盘搜索按键监听
		actv_find.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean flag = false;
				// Acting only on ACTION_DOWN means one Enter press searches once. Returning true
				// for that event stops the text view's own Enter handling.
				if (keyCode == KeyEvent.KEYCODE_ENTER
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					//隐藏软键盘
					InputMethodManager imm = (InputMethodManager) getActivity()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm.isActive()) {
						imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
					}

					String key = actv_find.getText() + "";
					// Empty input only shows a toast, but the key press is still consumed.
					if (StringUtil.isEmpty(key)) {
						ToastUtil.makeShortText(getActivity(), "请输入搜索内容");
					}else {
						Intent intent = new Intent(getActivity(),
								SearchListAcyivity.class);
						intent.putExtra("key", key);
						startActivity(intent);
					}
					flag = true;
				}
				return flag;
			}
		});

		actv_find.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opening the dropdown on tap lets the user see suggestions before typing.
				actv_find.showDropDown();
			}
		});
	}

	/**
	 * 获取热门搜索
	 */
	private void getHotWords() {
		showWaitDialog();
		String url = "http://203.0.113.10/api/searchapi.do?method=getHotWords&charset=gbk&id=f77ea0dc49314a44014931e8ee21007f";
		// The answer arrives in backSuccessHttp under HTTP_GETHOTWORDS.
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.POST, getActivity(),
				url, map, this, MyApplication.getRequestQueue(getActivity()),
				HttpStaticApi.HTTP_GETHOTWORDS);
	}

	/**
	 * 分类查询
	 */
	private void getProductCategory() {
		showWaitDialog();
		// The answer arrives in backSuccessHttp under HTTP_GETPRODUCTCATEGORY.
		AnsynHttpRequest.requestGetOrPost(
				AnsynHttpRequest.POST,
				getActivity(),
				"http://203.0.113.10/api/categoryapi.do?method=getProductCategory&charset=gbk&categroyId=1", map, this,
				MyApplication.getRequestQueue(getActivity()),
				HttpStaticApi.HTTP_GETPRODUCTCATEGORY);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void backSuccessHttp(String data, int method) {
		super.backSuccessHttp(data, method);
		switch (method) {
		case HttpStaticApi.HTTP_GETHOTWORDS:
			try {
				Bundle bundler = ParserUtil.parserGetHotWords(data);
				// The list is cleared so that a repeated answer replaces the suggestions rather
				// than adding to them. Entries without "displayName" are skipped, and a null data
				// list leaves the adapter empty.
				hotWordsList.clear();
				ArrayList  searList = bundler.getParcelableArrayList("data");

				if (searList != null) {
					for (int i = 0; i < searList.size(); i++) {
						HashMap map = (HashMap) searList.get(i);
						if (map.containsKey("displayName")) {
							String displayname = "" + map.get("displayName");
							hotWordsList.add(displayname);
						}
					}
				}
				ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(
						getActivity(), android.R.layout.simple_dropdown_item_1line,
						hotWordsList);
				actv_find.setAdapter(arrayAdapter);
				actv_find.setThreshold(1);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case HttpStaticApi.HTTP_GETPRODUCTCATEGORY:
			try {
				ArrayList smalllist = ParserUtil.parserGetProductCategory(data).getParcelableArrayList("data"); // 分类查询
				// The parsed top-level categories are added to arrayList, which the row-click
				// handler also reads by position.
				arrayList.addAll(smalllist);
				categoryOneAdapter = new CategoryOneAdapter(getActivity(),
						arrayList);
				lv_content.setAdapter(categoryOneAdapter);

				// The first category's children are shown by default, which expects the parsed
				// list to hold at least one entry.
				ArrayList subList = (ArrayList) ((HashMap) arrayList.get(0)).get("subList");
				categoryTwoAdapter = new CategoryTwoAdapter(getActivity(),
						subList, this);
				ngv_category_two.setAdapter(categoryTwoAdapter);
			} catch (JSONException e) {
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
			String categoryname = "分类";
			// Type 1 is the only case handled, and the grid cell's tag carries the child's map.
			// The title falls back to "分类" when there is no name, and nothing opens when
			// "categoryId" is absent.
			HashMap mapone = (HashMap) view.getTag();

			if (mapone.containsKey("categoryName")) {
				categoryname = "" + mapone.get("categoryName");
			}

			if (mapone.containsKey("categoryId")) {
				String categoryId = "" + mapone.get("categoryId");
				Intent intent = new Intent(getActivity(),
						CategoryDetailAcyivity.class);
				intent.putExtra("categoryId", categoryId);
				intent.putExtra("categoryname", categoryname);
				startActivity(intent);
			}

			break;
		}
	}

	@Override
	public void myLongClick(View view, int type) {
	}
}
