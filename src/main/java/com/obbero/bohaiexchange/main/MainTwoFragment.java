/*
 * Builds a home screen with a rotating ad banner, a search box that suggests hot words, and a
 * product list grouped into three titled sections. onCreateView inflates the layout once and sends
 * four POST requests: hot words, ads, products and a version check. Every answer returns through
 * backSuccessHttp, keyed by an HttpStaticApi constant, which fills the banner, the suggestion
 * adapter or the list, or starts an update. A single-thread scheduler started in onStart and shut
 * down in onStop moves the banner by raising currentItem; a Handler then applies that value to the
 * ViewPager. List taps reach myClick through the adapter, and header labels and the search box go
 * through onClick to other screens.
 */
package com.obbero.bohaiexchange.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obbero.bohaiexchange.BaseFragment;
import com.obbero.bohaiexchange.MyApplication;
import com.obbero.bohaiexchange.MyClicker;
import com.obbero.bohaiexchange.R;
import com.obbero.bohaiexchange.adapter.GoodsListTwoAdapter;
import com.obbero.customview.XListView;
import com.obbero.http.AnsynHttpRequest;
import com.obbero.http.HttpStaticApi;
import com.obbero.http.ParserUtil;
import com.obbero.utls.FinalBitmapUtil;
import com.obbero.utls.MyAutoUpdate;
import com.obbero.utls.OtherUtils;
import com.obbero.utls.StringUtil;
import com.obbero.utls.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;

/**
 * 首页二界面
 */
public class MainTwoFragment extends BaseFragment implements View.OnClickListener,
		MyClicker, XListView.IXListViewListener {
	private View headerView;
	private GoodsListTwoAdapter goodsListAdapter;
	/**
	 * Product rows from all three categories, in display order; each row map also carries a
	 * "title" key naming its section.
	 */
	private ArrayList arrayList;
	private XListView listView1;
	/**
	 * Banner page index, shared by the scheduler thread that advances it and by the page listener
	 * and Handler that read it on the UI side.
	 */
	private int currentItem;
	private View popview;
	private PopupWindow popupWindow;
	private LayoutInflater inflater;
	private ListView menu_listview;
	private ViewPager guidePages;
	/**
	 * Indicator dots under the banner, one per ad entry, with the selected page drawn as
	 * page_focused.
	 */
	private ImageView[] imageViews;
	/**
	 * Banner pages that MyViewPagerAdapter shows, built in fillGuanggao from ads that have a
	 * fileName.
	 */
	private ArrayList<View> viewList = new ArrayList<View>();
	private AutoCompleteTextView actv_find;
	private ArrayList hotWordsList;
	private FinalBitmapUtil fbBitmapUtil;
	private LinearLayout ll_groupview;
	private TextView tv_tuangou, tv_tuijian, tv_yuding;
	private MyAutoUpdate autoUpdate;

	private ScheduledExecutorService scheduledExecutorService;
	private ArrayList guangGaoList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is built once and reused, so the requests below run only on the first creation.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.layout_main_two, null);
			// Stored before initView, because getPW, called from initView, inflates the popup
			// through this field.
			this.inflater = inflater;
			initView(inflater);
			// initListener runs after initView because it uses menu_listview, which getPW assigns.
			initListener();
			intData();
			getHotWords();
			getAbs();
			getIndexByCategoryIds();
			// autoUpdate only exists after intData, so the version check must come last.
			getVersion(autoUpdate.getCurrentVersion().versionName + "");
		} else {
			// A reused view may still be attached to its old container; it is detached so the
			// returned view can be added again without an existing-parent error.
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		}
		return rootView;
	}

	private void initView(LayoutInflater inflater) {
		actv_find = (AutoCompleteTextView) rootView
				.findViewById(R.id.actv_find);
		headerView = inflater.inflate(R.layout.header_main, null);
		listView1 = (XListView) rootView.findViewById(R.id.listView1);
		guidePages = (ViewPager) headerView.findViewById(R.id.guidePages);
		ll_groupview = (LinearLayout) headerView.findViewById(R.id.ll_groupview);
		tv_tuangou = (TextView) headerView.findViewById(R.id.tv_nianhuo);
		tv_tuijian = (TextView) headerView.findViewById(R.id.tv_recommend);
		tv_yuding = (TextView) headerView.findViewById(R.id.tv_jingpin);
		// The banner, its dots and the three section labels all live in this header, so they
		// scroll with the product list.
		listView1.addHeaderView(headerView);
		popupWindow = getPW();
	}

	private void intData() {
		fbBitmapUtil = FinalBitmapUtil.create(getActivity());
		hotWordsList = new ArrayList();
		arrayList = new ArrayList();
		autoUpdate = new MyAutoUpdate(getActivity());
	}

	private void initListener() {
		listView1.setXListViewListener(this);
		// Both pull gestures start disabled, so onRefresh runs only if another part of the code
		// turns pull-to-refresh on.
		listView1.setPullLoadEnable(false);
		listView1.setPullRefreshEnable(false);

		guidePages.setOnPageChangeListener(new NavigationPageChangeListener());
		actv_find.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Reads the chosen hot word from the field's text and sends it to the search
				// screen under "key".
				String key = actv_find.getText() + "";
				// 搜索动作
				Intent intent = new Intent(getActivity(),
						SearchListAcyivity.class);
				intent.putExtra("key", key);
				startActivity(intent);
			}
		});

		actv_find.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// 是否为回车键
				if (keyCode == KeyEvent.KEYCODE_ENTER
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					// 隐藏输入法
					InputMethodManager imm = (InputMethodManager) getActivity()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm.isActive()) {
						imm.hideSoftInputFromWindow(v
								.getApplicationWindowToken(), 0);
					}
					String key = actv_find.getText() + "";
					// Empty input shows a short toast instead of opening the search screen.
					if (StringUtil.isEmpty(key)) {
						ToastUtil.makeShortText(getActivity(), "请输入搜索内容");
					} else {
						Intent intent = new Intent(getActivity(),
								SearchListAcyivity.class);
						intent.putExtra("key", key);
						startActivity(intent);
					}
					return true;
				}
				return false;
			}
		});

		// Tapping the field opens the hot-word dropdown (see onClick) even before anything is
		// typed.
		actv_find.setOnClickListener(this);

		menu_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Choosing any row in the popup menu only closes the popup.
				popupWindow.dismiss();
			}
		});
		tv_yuding.setOnClickListener(this);
		tv_tuangou.setOnClickListener(this);
		tv_tuijian.setOnClickListener(this);
	}

	@Override
	public void onRefresh() {
		// Reloads the three product categories; backSuccessHttp appends the new rows to arrayList.
		getIndexByCategoryIds();
	}

	@Override
	public void onLoadMore() {

	}

	/**
	 * 广告
	 * 
	 * @param adList
	 */
	public void fillGuanggao(ArrayList adList) {
		// Creates a page only for entries that have a fileName; the image path is appended to the
		// server root, and any linkurl is kept in the view's tag.
		for (int i = 0; i < adList.size(); i++) {
			ImageView iv = new ImageView(getActivity());
			iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			HashMap map = (HashMap) adList.get(i);
			if (map.containsKey("fileName")) {
				String url = map.get("fileName") + "";
				fbBitmapUtil.displayForPicture(iv, "http://203.0.113.10/"
						+ url);
				iv.setScaleType(ImageView.ScaleType.FIT_XY);
				if (map.containsKey("linkurl")) {
					String linkurl = map.get("linkurl") + "";
					iv.setTag(linkurl);
				}
				viewList.add(iv);
			}
		}
		guidePages.setAdapter(new MyViewPagerAdapter(viewList));
		// The dot array is sized by adList, not by the number of pages added to viewList.
		imageViews = new ImageView[adList.size()];
		for (int i = 0; i < adList.size(); i++) {
			ImageView imageView = new ImageView(getActivity());
			// Each dot is 10dp square; for example, at density 2.0 dip2px would give 20 pixels per
			// side.
			ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(StringUtil.dip2px(
					getActivity(), 10), StringUtil.dip2px(getActivity(), 10));
			imageView.setLayoutParams(layoutParams);
			imageView.setPadding(5, 0, 5, 0);
			imageViews[i] = imageView;
			// The first dot starts focused, matching page 0 shown when the adapter is set.
			if (i == 0) {
				imageViews[i].setImageDrawable(getResources().getDrawable(
						R.drawable.page_focused));
			} else {
				imageViews[i].setImageDrawable(getResources().getDrawable(
						R.drawable.page_unfocused));
			}
			ll_groupview.addView(imageViews[i]);

		}
	}

	@Override
	public void onStart() {
		// A new executor is made on every start, because the one shut down in onStop cannot take
		// new tasks.
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		// 通过定时器设置任务1S后开始执行，3秒循环执行一次
		scheduledExecutorService.scheduleAtFixedRate(new ViewPagerTask(), 1, 3,
				TimeUnit.SECONDS);
		super.onStart();
	}

	public class MyViewPagerAdapter extends PagerAdapter {
		private List<View> mListViews;

		public MyViewPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;// 构造方法，参数是页卡
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the page view that instantiateItem added for this position.
			container.removeView(mListViews.get(position));// 删除页卡
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) { // 这个方法用来实例化页卡
			// The page View itself is returned as the key, which is why isViewFromObject compares
			// by identity.
			container.addView(mListViews.get(position), 0);
			return mListViews.get(position);
		}

		@Override
		public int getCount() {
			return mListViews.size();// 返回页卡的数量
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	class NavigationPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// Keeping currentItem in step with manual swipes makes the timer continue from the
			// page the user chose instead of jumping back.
			currentItem = position;
			// Highlights only the dot at the selected position and resets all the others.
			for (int i = 0; i < imageViews.length; i++) {
				if (position == i) {
					imageViews[i].setImageDrawable(getResources().getDrawable(
							R.drawable.page_focused));
				} else {
					imageViews[i].setImageDrawable(getResources().getDrawable(
							R.drawable.page_unfocused));
				}
			}
		}
	}

	/**
	 * Created without a Looper, so it posts to the thread that constructs the fragment; the
	 * scheduler thread uses it to move the ViewPager off its own thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Applies the index that ViewPagerTask already computed; the page listener then
			// updates the dots.
			guidePages.setCurrentItem(currentItem);
		};
	};

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.tv_nianhuo:
			// 团购
			intent = new Intent(getActivity(), GroupBuyActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_recommend:
			// 推荐
			intent = new Intent(getActivity(), RecommendActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_jingpin:
			// 预定
			intent = new Intent(getActivity(), BookActivity.class);
			startActivity(intent);
			break;
		// Shows the hot-word suggestions on a tap; otherwise the dropdown would wait for typed
		// input.
		case R.id.actv_find:
			actv_find.showDropDown();
			break;
		default:
			break;
		}

	}

	private class ViewPagerTask implements Runnable {
		@Override
		public void run() {
			// 广告尚未加载时跳过
			if (imageViews == null || imageViews.length == 0) {
				return;
			}
			// Wraps around: with 3 dots and currentItem 2, (2 + 1) % 3 gives 0, so the banner
			// returns to the first page.
			currentItem = (currentItem + 1) % imageViews.length;
			handler.obtainMessage().sendToTarget(); // 通过Handler切换图片
		}
	}

	@Override
	public void onStop() {
		// Stops the rotation while the fragment is not visible; onStart makes a fresh executor.
		scheduledExecutorService.shutdown();
		super.onStop();
	}

	@Override
	public void myClick(View view, int type) {
		switch (type) {
		// Type 1 comes from GoodsListTwoAdapter, which gets this fragment as its MyClicker; the
		// clicked view's tag must be the row's HashMap.
		case 1:
			HashMap map = (HashMap) view.getTag();
			// unit is optional and defaults to an empty string, but the detail screen opens only
			// when productId is present and not empty.
			String unit = "";
			if (map.containsKey("unit")) {
				unit = map.get("unit") + "";
			}
			if (map.containsKey("productId")) {
				String productid = map.get("productId") + "";
				if (!StringUtil.isEmpty(productid)) {
					// 商品详情界面
					Intent intent = new Intent(getActivity(),
							GoodDetailActivity.class);
					intent.putExtra("productId", productid);
					intent.putExtra("unit", unit);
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

	public PopupWindow getPW() {
		popview = inflater.inflate(R.layout.info_meun, null);
		menu_listview = (ListView) popview.findViewById(R.id.menu_listview);
		PopupWindow menuWindow = new PopupWindow(popview);
		// A non-null background is what lets touches outside the window, and the back key, dismiss
		// the focusable popup.
		menuWindow.setBackgroundDrawable(new BitmapDrawable());
		menuWindow.setOutsideTouchable(true);
		menuWindow.setFocusable(true);
		return menuWindow;
	}

	/**
	 * api/searchapi.do?method=getAds&charset=gbk&channelId=index&category=
	 * center_banner_ad
	 */
	private void getAbs() {
		String url = "http://203.0.113.10/"
				+ "api/searchapi.do?method=getAds&charset=gbk&channelId=index&category=center_banner_ad";
		// Sends the inherited map field; on first creation getVersion has not yet replaced it with
		// its version parameters.
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.POST,
				getActivity(), url, map, this, MyApplication
						.getRequestQueue(getActivity()),
				HttpStaticApi.HTTP_GETADS);
	}

	/**
	 * 获取搜索热词 /api/searchapi.do?method=getHotWords&charset=gbk&id=
	 * f77ea0dc49314a44014931e8ee21007f
	 */
	private void getHotWords() {
		// Opens the wait dialog; the only branch of backSuccessHttp that closes it is the
		// product-list response.
		showWaitDialog();
		String url = "http://203.0.113.10/"
				+ "api/searchapi.do?method=getHotWords&charset=gbk&id=f77ea0dc49314a44014931e8ee21007f";
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.POST,
				getActivity(), url, map, this, MyApplication
						.getRequestQueue(getActivity()),
				HttpStaticApi.HTTP_GETHOTWORDS);
	}

	/**
	 * 商品列表 /api/productapi.do?method=getIndexByCategoryIds
	 * &charset=gbk&categoryIds=qiangxiangou,shengchanzl,shenghuozl&pageIndex=1&pageSize=6
	 */

	private void getIndexByCategoryIds() {
		String url = "http://203.0.113.10/"
				+ "api/productapi.do?method=getIndexByCategoryIds&charset=gbk&categoryIds=qiangxiangou,shengchanzl,shenghuozl&pageIndex=1&pageSize=6";
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.POST,
				getActivity(), url, map, this, MyApplication
						.getRequestQueue(getActivity()),
				HttpStaticApi.HTTP_GETINDEXBYCATEGORYIDS);
	}

	/**
	 * 获取最新版本 /api/publicapi.do?method=getNewVersion&charset=gbk
	 * 
	 * @param version
	 *            App版本号
	 */
	private void getVersion(String version) {
		showWaitDialog();
		// Replaces the shared map field, so any later request that passes map also sends version
		// and firstReq.
		map = new HashMap<String, String>();
		map.put("version", version);
		map.put("firstReq", "s");
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.POST,
				getActivity(), "http://203.0.113.10/"
						+ "api/publicapi.do?method=getNewVersion&charset=gbk",
				map, this,
				MyApplication.getRequestQueue(getActivity()),
				HttpStaticApi.HTTP_GETNEWVERSION);
	}

	@Override
	public void backSuccessHttp(String data, int method) {
		// Pull-to-refresh and load-more indicators are stopped for every response before the
		// branch runs.
		OtherUtils.stopXListView(listView1);
		switch (method) {
		case HttpStaticApi.HTTP_GETADS:
			try {
				// The parsed ad list goes straight to fillGuanggao; a missing "data" list leaves
				// the banner empty.
				guangGaoList = ParserUtil.parserGetAds(data).getParcelableArrayList("data");
				// 广告
				if (guangGaoList != null) {
					fillGuanggao(guangGaoList);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case HttpStaticApi.HTTP_GETHOTWORDS:
			try {
				Bundle bundler = ParserUtil.parserGetHotWords(data);
				// Clears old suggestions before the new ones are added; entries without
				// displayName are skipped.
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
						getActivity(),
						android.R.layout.simple_dropdown_item_1line,
						hotWordsList);
				actv_find.setAdapter(arrayAdapter);
				// A threshold of 1 makes suggestions appear after a single typed character.
				actv_find.setThreshold(1);

			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case HttpStaticApi.HTTP_GETINDEXBYCATEGORYIDS:
			// Ends the wait dialog that getHotWords and getVersion opened.
			dismissWaitDialog();
			try {
				Bundle bundler = ParserUtil.parserGetIndexByCategoryIds(data);
				ArrayList channel1 = bundler.getParcelableArrayList("channel1");
				ArrayList channel2 = bundler.getParcelableArrayList("channel2");
				ArrayList channel3 = bundler.getParcelableArrayList("channel3");

				// One index walks the three lists joined end to end; with sizes 2, 3 and 1, i = 0
				// and 1 read channel1, i = 2 to 4 read channel2 at i - 2, and i = 5 reads channel3
				// at 0.
				for (int i = 0; i < channel2.size() + channel1.size()
						+ channel3.size(); i++) {
					if (i < channel1.size()) {
						HashMap map = (HashMap) channel1.get(i);
						// The title is written into the parsed map itself so the adapter can show
						// the section heading for each row.
						map.put("title", "年货购");
						arrayList.add(map);
					} else if (i >= channel1.size()
							&& i < channel2.size() + channel1.size()) {
						HashMap map = (HashMap) channel2.get(i
								- channel1.size());
						map.put("title", "名企推荐");
						arrayList.add(map);
					} else if (i >= channel2.size() + channel1.size()
							&& i < channel2.size() + channel1.size()
									+ channel3.size()) {
						HashMap map = (HashMap) channel3.get(i
								- channel2.size() - channel1.size());
						map.put("title", "精品预定");
						arrayList.add(map);
					}
				}

				// A new adapter is built over the whole of arrayList each time, replacing the
				// list's earlier adapter.
				goodsListAdapter = new GoodsListTwoAdapter(getActivity(),
						arrayList, this);
				listView1.setAdapter(goodsListAdapter);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case HttpStaticApi.HTTP_GETNEWVERSION:
			try {
				// The response's "data" string is treated as a download link, and only a value
				// ending in ".apk" starts the update check.
				String url = ParserUtil.parserUploadImg(data).getString("data");
				if (url.endsWith(".apk")) {
					autoUpdate.setUrl(url);
					autoUpdate.check();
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
