/*
 * Shows the user's shopping cart, which is loaded from the server when the screen opens. The title
 * button switches between a read-only list and an edit list with select-all, quantity buttons, a
 * bottom popup for changing a model, deletion and checkout. Both adapters share arrayList, and the
 * edit adapter holds the checked states and computes totals. Every server change builds product
 * JSON with getProductJson, posts it through getUpdateProduct or getRemoveProduct, and is finished
 * in backSuccessHttp according to its request code. Row actions reach myClick with type codes 1 to
 * 4, and the static newstance refers to the live screen until it is destroyed.
 */
package com.obbero.bohaiexchange.ordercart;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbero.bohaiexchange.BaseActivity;
import com.obbero.bohaiexchange.MyApplication;
import com.obbero.bohaiexchange.MyClicker;
import com.obbero.bohaiexchange.R;
import com.obbero.bohaiexchange.adapter.GoodsColorAdapter;
import com.obbero.bohaiexchange.adapter.GoodsSizeAdapter;
import com.obbero.bohaiexchange.adapter.MyCartAdapter;
import com.obbero.bohaiexchange.adapter.MyCartEditAdapter;
import com.obbero.http.AnsynHttpRequest;
import com.obbero.http.HttpStaticApi;
import com.obbero.http.ParserUtil;
import com.obbero.utls.FinalBitmapUtil;
import com.obbero.utls.StringUtil;
import com.obbero.utls.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的购物车
 * 
 */
public class MyCartActivity extends BaseActivity implements View.OnClickListener,
		MyClicker {

	private LinearLayout llRight;
	private TextView tvRight;
	private ListView listView1;
	private RelativeLayout relativeLayout1;
	private ImageView iv_all_select;
	private TextView tv_sumit;
	private TextView tv_delete;
	private TextView tv_total;
	/** 是否是编辑状态 */
	private boolean isEditer = false;
	/** 是否是全选状态 */
	private boolean isAllselect = true;
	private MyCartAdapter adapter;
	private MyCartEditAdapter eAdapter;
	// 底部布局
	private View popupView;
	private GridView gv_color;
	private GridView gv_size;
	private GoodsColorAdapter goodsColorAdapter;
	private GoodsSizeAdapter goodsSizeAdapter;
	private ArrayList<String> colors;
	private ArrayList<String> sizes;
	private TextView tv_xinghao;
	private TextView tv_next;
	private TextView tv_jiageone;
	// 弹出窗口
	private PopupWindow popupWindow;
	private ImageView iv_diss;// 关闭
	private ImageView iv_picpopcart;// 图片
	// 型号列表
	private ArrayList pmlist;
	private ArrayList arrayList;
	/**
	 * mapone, maptwo and mapthree hold the row maps taken from view tags in myClick cases 1, 2 and
	 * 3; mapthree is also the row that tv_next updates.
	 */
	private HashMap mapone;
	private HashMap maptwo;
	private HashMap mapthree;
	/**
	 * The model picked in the popup; it is null until a grid item is tapped and is reset each time
	 * the popup opens.
	 */
	private HashMap mapPM;
	private ArrayList buyList;
	/**
	 * Captured when delete is tapped and used again after the server confirms, to drop the same
	 * items from arrayList.
	 */
	private ArrayList listdelete;
	private FinalBitmapUtil fb;// 加载图片的工具
	public static MyCartActivity newstance;
	private Bundle bundle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_cart);
		setTitle(R.string.cart, true, TITLE_TYPE_IMG, R.drawable.to_left, true, TITLE_TYPE_TEXT,
				R.string.edit);
		initView();
		intData();
		initListener();
		registerBack();
		newstance = this;
		getListProducts();
	}

	@Override
	protected void onDestroy() {
		// Cleared only if it still points to this instance, so destroying an older screen does not
		// wipe the reference to a newer one.
		if (newstance == this) newstance = null;
		super.onDestroy();
	}

	private void intData() {
		fb = FinalBitmapUtil.create(this);
		// Until the list reply arrives, both adapters share this empty list; backSuccessHttp
		// replaces all three.
		arrayList = new ArrayList();
		adapter = new MyCartAdapter(MyCartActivity.this, arrayList);
		eAdapter = new MyCartEditAdapter(MyCartActivity.this, arrayList,
				MyCartActivity.this);
	}

	private void initListener() {
		llRight.setOnClickListener(this);
		iv_all_select.setOnClickListener(this);
		tv_sumit.setOnClickListener(this);
		tv_delete.setOnClickListener(this);
	}

	/** 初始化view控件 */
	private void initView() {
		llRight = (LinearLayout) findViewById(R.id.ll_title_right);
		tvRight = (TextView) findViewById(R.id.tv_title_right);
		listView1 = (ListView) findViewById(R.id.listView1);
		relativeLayout1 = (RelativeLayout) findViewById(R.id.relativeLayout1);
		iv_all_select = (ImageView) findViewById(R.id.iv_all_select);
		tv_sumit = (TextView) findViewById(R.id.tv_sumit);
		tv_delete = (TextView) findViewById(R.id.tv_delete);
		tv_total = (TextView) findViewById(R.id.tv_total);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_title_right:// 点击编辑按钮
			if (isEditer) {
				isEditer = false;
			} else {
				isEditer = true;
			}
			setEditer(isEditer);
			break;
		case R.id.iv_all_select:// 全选
			if (isAllselect) {
				isAllselect = false;
			} else {
				isAllselect = true;
			}
			setAllSelected(isAllselect);
			break;
		case R.id.tv_delete:// 删除
			// 把数据封装
			listdelete = eAdapter.getArrayList();
			JSONArray jsonarray = new JSONArray();
			for (int i = 0; i < listdelete.size(); i++) {
				HashMap mapp = (HashMap) listdelete.get(i);
				JSONObject json = getProductJson(mapp);
				jsonarray.put(json);
			}
			getRemoveProduct(jsonarray.toString());
			break;
		case R.id.tv_sumit:// 去结算
			Bundle buyBundle = new Bundle();
			buyList = eAdapter.getArrayList();
			// Checkout needs at least one item; the total is passed as a string together with the
			// item list.
			if (buyList.size() != 0 && buyList != null) {
				Intent intent = new Intent(MyCartActivity.this,
						ShoppingBalanceActivity.class);
				buyBundle.putString("totalCost", eAdapter.getTotal() + "");
				buyBundle.putCharSequenceArrayList("buyList", buyList);
				intent.putExtras(buyBundle);
				startActivity(intent);
			} else {
				ToastUtil.makeShortText(MyCartActivity.this, "请至少选择一件购买的商品");
			}

			break;
		case R.id.iv_diss:
			StringUtil.dissPw(popupWindow);
			break;
		case R.id.tv_next:
			// Confirming without picking a model just closes the popup and sends nothing.
			if (mapPM == null) {
				StringUtil.dissPw(popupWindow);
				break;
			}
			// The chosen model's spec values and price are copied into the row map itself
			// (modelPrice becomes unitPrice) before the request, so the row already shows them
			// when the success reply triggers a redraw.
			if (mapPM.containsKey("specValue1")) {
				String specvalue1 = mapPM.get("specValue1") + "";
				mapthree.put("specValue1", specvalue1);
			}
			if (mapPM.containsKey("specValue2")) {
				String specvalue2 = mapPM.get("specValue2") + "";
				mapthree.put("specValue2", specvalue2);
			}
			if (mapPM.containsKey("modelPrice")) {
				String priceone = mapPM.get("modelPrice") + "";
				mapthree.put("unitPrice", priceone);
			}
			mapthree.put("modelNo", mapPM.get("modelNo"));
			JSONObject jsonObject1 = getProductJson(mapthree);
			getUpdateProduct(jsonObject1.toString());
			break;
		}

	}

	/**
	 * 设置是否编辑状态
	 * 
	 * @param isEditer
	 */
	public void setEditer(boolean isEditer) {
		// Leaving edit mode recomputes the total from the read-only adapter and hides the bottom
		// bar.
		if (isEditer) {
			tvRight.setText("完成");
			listView1.setAdapter(eAdapter);
			relativeLayout1.setVisibility(View.VISIBLE);
		} else {
			tvRight.setText("编辑");
			listView1.setAdapter(adapter);
			relativeLayout1.setVisibility(View.GONE);
			tv_total.setText("总金额：￥"
					+ StringUtil.getDouble(adapter.getTotal() + ""));
		}
	}

	/** 设置是否是全选状态 */
	public void setAllSelected(boolean isAllSelected) {
		if (isAllSelected) {
			iv_all_select.setImageResource(R.drawable.cart_selected);
		} else {
			iv_all_select.setImageResource(R.drawable.cart_noselected);
		}
		// The flag is applied to every row, then the total is recomputed from the new selection.
		eAdapter.setBooleans(arrayList, isAllSelected);
		eAdapter.notifyDataSetChanged();
		tv_total.setText("总金额：￥"
				+ StringUtil.getDouble(eAdapter.getTotal() + ""));

	}

	/** 底部对话框 */
	@SuppressLint("InflateParams")
	private void getPupopDialog() {
		String specvalue11 = "";
		String specvalue22 = "";
		String priceoneed = "";
		// Resetting here makes tv_next only close the popup unless a model is tapped in this
		// popup.
		mapPM = null;
		// Any popup still showing is dismissed before a new view is inflated.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		popupView = LayoutInflater.from(this)
				.inflate(R.layout.pop_cart, null);
		gv_color = (GridView) popupView.findViewById(R.id.gv_color);
		gv_size = (GridView) popupView.findViewById(R.id.gv_size);
		tv_xinghao = (TextView) popupView.findViewById(R.id.tv_xinghao);
		tv_jiageone = (TextView) popupView.findViewById(R.id.tv_jiageone);
		tv_next = (TextView) popupView.findViewById(R.id.tv_next);
		iv_diss = (ImageView) popupView.findViewById(R.id.iv_diss);
		iv_picpopcart = (ImageView) popupView.findViewById(R.id.iv_picpopcart);
		iv_diss.setOnClickListener(this);
		// The grid lists the models found under the tapped row's "pmList" key.
		pmlist = (ArrayList) mapthree.get("pmList");
		// 商品信息适配器
		goodsSizeAdapter = new GoodsSizeAdapter(MyCartActivity.this,
				pmlist);
		gv_size.setAdapter(goodsSizeAdapter);
		// The labels start from the row's current spec values and price; missing keys leave them
		// empty.
		if (mapthree.containsKey("specValue1")) {
			specvalue11 = mapthree.get("specValue1") + "";
		}
		if (mapthree.containsKey("specValue2")) {
			specvalue22 = mapthree.get("specValue2") + "";
		}
		if (mapthree.containsKey("unitPrice")) {
			priceoneed = mapthree.get("unitPrice") + "";
		}
		if (mapthree.containsKey("popPicture")) {
			String poppicture = mapthree.get("popPicture") + "";
			fb.displayForHeader(iv_picpopcart, "http://203.0.113.10/" + poppicture);
		}
		tv_xinghao.setText(specvalue11 + " /" + specvalue22);
		tv_jiageone.setText("￥" + priceoneed);
		gv_size.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				goodsSizeAdapter.setBoolean(position);
				String specvalue1 = "";
				String specvalue2 = "";
				String priceone = "";
				// Tapping a model only records and displays it; nothing is sent until tv_next is
				// tapped.
				mapPM = (HashMap) pmlist.get(position);
				if (mapPM.containsKey("specValue1")) {
					specvalue1 = mapPM.get("specValue1") + "";

				}
				if (mapPM.containsKey("specValue2")) {
					specvalue2 = mapPM.get("specValue2") + "";

				}
				if (mapPM.containsKey("modelPrice")) {
					priceone = mapPM.get("modelPrice") + "";

				}
				tv_xinghao.setText(specvalue1 + " /" + specvalue2);
				tv_jiageone.setText("￥" + priceone);
				goodsSizeAdapter.notifyDataSetChanged();
			}
		});
		tv_next.setOnClickListener(this);
		popupWindow = new PopupWindow(popupView);
		popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(StringUtil.dip2px(MyCartActivity.this, 300));
		// A background drawable together with outside-touchable and focusable lets a tap outside
		// the popup close it; the popup is 300dp tall and pinned to the bottom.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.showAtLocation(popupView, Gravity.BOTTOM, 0, 0);
	}

	@Override
	public void myClick(View view, int type) {
		// view代表的是点击具体是哪一个对象
		// 加减都是接口 只有型号是弹出，只需要tag传回数据就ok
		switch (type) {
		// The count is sent one higher, e.g. "2" goes out as "3"; the row map is set to 3 right
		// after the request is queued, and the list is redrawn only on the success reply.
		case 1:// 增加数量
			mapone = (HashMap) view.getTag();
			String number = mapone.get("number") + "";
			JSONObject jsonObject1 = getProductJson(mapone);
			int numone = StringUtil.strToInt(number);
			numone++;
			try {
				jsonObject1.put("number", numone + "");
				getUpdateProduct(jsonObject1.toString());
				mapone.put("number", numone);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			break;
		case 2:// 减少数量
			maptwo = (HashMap) view.getTag();
			String numbertwo = maptwo.get("number") + "";
			JSONObject jsonObject2 = getProductJson(maptwo);
			int numtwo = StringUtil.strToInt(numbertwo);
			// A count of 1 cannot go lower: a toast is shown and no request is sent.
			if (numtwo > 1) {
				numtwo--;
				try {
					jsonObject2.put("number", numtwo + "");
					getUpdateProduct(jsonObject2.toString());
					maptwo.put("number", numtwo);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				ToastUtil.makeShortText(MyCartActivity.this, "宝贝不能再少了");
			}
			break;
		case 3:// 显示型号
			mapthree = (HashMap) view.getTag();
			getPupopDialog();
			break;
		// The edit adapter reports a selection change; the total and the select-all icon are
		// synced with its state.
		case 4:
			eAdapter.notifyDataSetChanged();
			tv_total.setText("总金额：￥"
					+ StringUtil.getDouble(eAdapter.getTotal() + ""));
			isAllselect = eAdapter.isAllSelect();
			if (isAllselect) {
				iv_all_select.setImageResource(R.drawable.cart_selected);
			} else {
				iv_all_select.setImageResource(R.drawable.cart_noselected);
			}
			break;
		}
	}

	/**
	 * 把product里面的数据封装到一个产品类中
	 * 
	 * @param map
	 * @return
	 */
	public JSONObject getProductJson(HashMap map) {
		// Each value is turned into a String by appending "", so a missing key becomes the text
		// "null". Only type "0" leaves out the model fields; any other type, including a missing
		// one, adds modelNo, specValue1 and specValue2.
		String number = map.get("number") + "";
		String type = map.get("type") + "";
		String id = map.get("id") + "";
		String productId = map.get("productId") + "";
		String unitPrice = map.get("unitPrice") + "";
		JSONObject jsonObject1 = new JSONObject();
		try {
			jsonObject1.put("number", number);
			jsonObject1.put("id", id);
			jsonObject1.put("productId", productId);
			jsonObject1.put("unitPrice", unitPrice);
			if (!"0".equals(type)) {
				String modelNo = map.get("modelNo") + "";
				String specValue1 = map.get("specValue1") + "";
				String specValue2 = map.get("specValue2") + "";
				jsonObject1.put("modelNo", modelNo);
				jsonObject1.put("specValue1", specValue1);
				jsonObject1.put("specValue2", specValue2);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject1;
	}

	@Override
	public void myLongClick(View view, int type) {

	}

	private void getListProducts() {
		showWaitDialog();
		// 网络请求
		String url = "http://203.0.113.10/api/cartapi.do?method=listProducts&charset=gbk&userId=%1$s&token=%2$s";
		url = String.format(url, application.getUserinfobean().getUser_id(),
				application.getUserinfobean().getToken());
		// The inherited map field is passed exactly as it stands; this request's parameters travel
		// in the URL.
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.POST, MyCartActivity.this, url, map,
				MyCartActivity.this, MyApplication.getRequestQueue(this), HttpStaticApi.HTTP_LISTPRODUCTS);
	}

	private void getUpdateProduct(String json) {
		showWaitDialog();
		map = new HashMap();
		map.put("userId", application.getUserinfobean().getUser_id());
		map.put("token", application.getUserinfobean().getToken());
		map.put("product", json);
		// 网络请求
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.POST, MyCartActivity.this,
				"http://203.0.113.10/api/cartapi.do?method=updateProduct&charset=gbk", map, MyCartActivity.this,
				MyApplication.getRequestQueue(MyCartActivity.this), HttpStaticApi.HTTP_UPDATEPRODUCT);
	}

	private void getRemoveProduct(String json) {
		showWaitDialog();
		map = new HashMap();
		map.put("userId", application.getUserinfobean().getUser_id());
		map.put("token", application.getUserinfobean().getToken());
		map.put("products", json);
		// 网络请求
		AnsynHttpRequest
				.requestGetOrPost(
						AnsynHttpRequest.POST,
						MyCartActivity.this,
						"http://203.0.113.10/api/cartapi.do?method=removeProducts&charset=gbk",
						map, MyCartActivity.this,
						MyApplication.getRequestQueue(this), HttpStaticApi.HTTP_REMOVEPRODUCT);
	}

	@Override
	public void backSuccessHttp(String data, int method) {
		super.backSuccessHttp(data, method);
		switch (method) {
		// 显示购物车信息
		case HttpStaticApi.HTTP_LISTPRODUCTS:
			try {
				// The parsed list is read from the bundle's "data" key, and both adapters are
				// rebuilt on it so they share it again.
				bundle = ParserUtil.parserListProducts(data);
				arrayList = bundle.getParcelableArrayList("data");
				adapter = new MyCartAdapter(MyCartActivity.this,
						arrayList);
				eAdapter = new MyCartEditAdapter(MyCartActivity.this,
						arrayList, MyCartActivity.this);
				listView1.setAdapter(adapter);
				tv_total.setText("总金额：￥"
						+ StringUtil.getDouble(adapter.getTotal() + ""));
				// The list always reopens in read-only mode with the bottom bar hidden.
				relativeLayout1.setVisibility(View.GONE);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		// 修改购物车信息
		case HttpStaticApi.HTTP_UPDATEPRODUCT:
			// The row map was already changed before the request, so this redraw shows the new
			// values; an open popup is closed.
			eAdapter.notifyDataSetChanged();
			ToastUtil.makeShortText(MyCartActivity.this, "修改成功");
			tv_total.setText("总金额：￥"
					+ StringUtil.getDouble(eAdapter.getTotal() + ""));
			StringUtil.dissPw(popupWindow);
			break;
		// 删除
		case HttpStaticApi.HTTP_REMOVEPRODUCT:
			ArrayList<Boolean> boos = eAdapter.getmCheckedStates();
			// The checked states are walked from the end so removing index i does not shift
			// indices not yet visited, e.g. [true,false,true] removes 2, then 0.
			for (int i = boos.size() - 1; i >= 0; i--) {
				if (boos.get(i)) {// 如果选中状态为true
					eAdapter.removeBooleans(i);
				}
			}
			// The same items are removed from the list that both adapters share, using the list
			// saved when delete was tapped.
			arrayList.removeAll(listdelete);
			eAdapter.notifyDataSetChanged();
			tv_total.setText("总金额：￥"
					+ StringUtil.getDouble(eAdapter.getTotal() + ""));
			ToastUtil.makeShortText(MyCartActivity.this, "修改成功");
			break;

		}
	}

}
