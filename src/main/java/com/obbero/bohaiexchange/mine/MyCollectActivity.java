/*
 * Shows the user's favourite products in a grid and offers an edit mode for deleting several at
 * once. onCreate reads the user id and token from the application's user bean and requests the
 * favourites. The response fills arrayList, unchecks every row through setBooleans and attaches
 * the adapter. The title's right button toggles edit mode through setRigthText, which shows or
 * hides the select-all control and the delete bar. Delete joins the ids of the selected products
 * into a comma list and posts it; on success those rows leave arrayList and the count text is
 * refreshed.
 */
package com.obbero.bohaiexchange.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbero.bohaiexchange.BaseActivity;
import com.obbero.bohaiexchange.MyApplication;
import com.obbero.bohaiexchange.MyClicker;
import com.obbero.bohaiexchange.R;
import com.obbero.bohaiexchange.adapter.CollectAdapter;
import com.obbero.bohaiexchange.bean.UserInfoTwoBean;
import com.obbero.bohaiexchange.main.GoodDetailActivity;
import com.obbero.http.AnsynHttpRequest;
import com.obbero.http.HttpStaticApi;
import com.obbero.http.ParserUtil;
import com.obbero.utls.LogUtil;
import com.obbero.utls.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

public class MyCollectActivity extends BaseActivity implements
		View.OnClickListener, MyClicker {

	private GridView gv_collects;
	private TextView tv_collects;
	private TextView tv_delete;
	/**
	 * Holds the mode the next title tap enters: true means the tap switches the adapter into edit
	 * mode.
	 */
	private boolean edit;
	private RelativeLayout rl_delete;
	private TextView tv_select_all;
	private ArrayList arrayList;
	private CollectAdapter collectAdapter;
	private String userId;
	private String token;
	private UserInfoTwoBean userInfo;
	private String produceIds;
	private ArrayList<Boolean> selects;
	/**
	 * The selection captured when delete is tapped; the delete response later removes exactly
	 * these entries from arrayList.
	 */
	private ArrayList selectList;
	private TextView tvRight;
	private LinearLayout ll_right;
	/**
	 * Mirrors the select-all icon. Tapping select-all flips it, and myClick type 2 resyncs it from
	 * the adapter after each row checkbox change.
	 */
	private boolean isAllSelected;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_my_collect);
		setTitle(R.string.mycollect, true, TITLE_TYPE_IMG, R.drawable.to_left, true, TITLE_TYPE_TEXT,
				R.string.edit);
		// initView must come before initListener so the views exist, and intData must come before
		// getFavoriteById so userId and token are set.
		initView();
		initListener();
		intData();
		getFavoriteById(userId, token);
	}

	private void initView() {
		registerBack();
		gv_collects = (GridView) findViewById(R.id.gv_collects);
		tv_collects = (TextView) findViewById(R.id.tv_collects);
		tv_delete = (TextView) findViewById(R.id.tv_delete);
		ll_right = (LinearLayout) findViewById(R.id.ll_title_right);
		rl_delete = (RelativeLayout) findViewById(R.id.rl_delete);
		tv_select_all = (TextView) findViewById(R.id.tv_select_all);
	}

	private void intData() {
		edit = true;
		arrayList = new ArrayList();
		collectAdapter = new CollectAdapter(this, arrayList, this);
		userInfo = application.getUserinfobean();
		userId = userInfo.getUser_id();
		token = userInfo.getToken();

	}

	private void initListener() {
		tv_collects.setOnClickListener(this);
		tv_delete.setOnClickListener(this);
		tv_select_all.setOnClickListener(this);
		ll_right.setOnClickListener(this);
	}

	// 设置全选 反选
	public void setAllSelected(boolean isAllSelected) {
		if (isAllSelected) {
			StringUtil.setDrawbleLeft(this, tv_select_all, R.drawable.cart_selected);
		} else {
			StringUtil.setDrawbleLeft(this, tv_select_all, R.drawable.cart_noselected);
		}
		// The whole list goes to setBooleans, so every row gets the same checked state.
		collectAdapter.setBooleans(arrayList, isAllSelected);
		collectAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_delete:
			StringBuffer stringBuffer = new StringBuffer();
			selectList = collectAdapter.getSelectsList();
			System.out.print(selectList);
			// With nothing selected the buffer stays empty, so productIds becomes an empty string.
			if (selectList.size() != 0) {
				for (int i = 0; i < selectList.size(); i++) {
					HashMap map = (HashMap) selectList.get(i);
					System.out.print(map);
					if (map.containsKey("productId")) {
						String productId = "" + map.get("productId");
						stringBuffer.append(productId);
						stringBuffer.append(",");
					}
				}
				// Drops the trailing comma: ids 12 and 15 build "12,15," and this turns it into
				// "12,15".
				stringBuffer.deleteCharAt(stringBuffer.length() - 1);
				LogUtil.e(stringBuffer.toString());
			}

			produceIds = stringBuffer.toString();

			getDeleteFavorite(userId, token, produceIds);
			break;
		case R.id.ll_title_right:
			// Passes the current mode; setRigthText flips edit so the next tap goes the other way.
			setRigthText(edit);
			break;
		case R.id.tv_select_all:
			if (isAllSelected) {
				isAllSelected = false;
			} else {
				isAllSelected = true;
			}
			setAllSelected(isAllSelected);
			break;
		default:
			break;
		}
	}

	// 标题右侧文字设置
	public void setRigthText(boolean isEditer) {
		if (isEditer) {
			// edit is true in this branch, so the adapter enters edit mode; in the else branch it
			// is false, so the adapter leaves it.
			collectAdapter.edit(edit);
			edit = false;
			setTitle(R.string.mycollect, true, TITLE_TYPE_IMG, R.drawable.to_left, true, TITLE_TYPE_TEXT,
					R.string.complete);
			tv_select_all.setVisibility(View.VISIBLE);
			collectAdapter.notifyDataSetChanged();
			rl_delete.setVisibility(View.VISIBLE);
		} else {
			collectAdapter.edit(edit);
			edit = true;
			setTitle(R.string.mycollect, true, TITLE_TYPE_IMG, R.drawable.to_left, true, TITLE_TYPE_TEXT,
					R.string.edit);
			tv_select_all.setVisibility(View.GONE);
			collectAdapter.notifyDataSetChanged();
			// INVISIBLE rather than GONE keeps the delete bar's space in the layout.
			rl_delete.setVisibility(View.INVISIBLE);
		}
	}

	private void getFavoriteById(String userId, String token) {
		showWaitDialog();
		String url = String.format("http://203.0.113.10/api/userapi.do?method=getFavoriteById&charset=gbk&userId=%1$s&token=%2$s",
				userId, token);
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.POST, this,
				url, map, this, MyApplication.getRequestQueue(this),
				HttpStaticApi.HTTP_GETFAVORITEBYID);
	}

	private void getDeleteFavorite(String userId, String token,
			String productIds) {
		showWaitDialog();
		String url = String.format("http://203.0.113.10/api/userapi.do?method=deleteFavorite&charset=gbk&userId=%1$s&token=%2$s&productIds=%3$s",
				userId, token, productIds);
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.POST, this,
				url, map, this, MyApplication.getRequestQueue(this),
				HttpStaticApi.HTTP_DELETEFAVORITE);
	}

	@Override
	public void backSuccessHttp(String data, int method) {
		super.backSuccessHttp(data, method);
		switch (method) {
		case HttpStaticApi.HTTP_GETFAVORITEBYID:
			try {
				Bundle bundle = ParserUtil.parserGetFavoriteById(data);
				int state = bundle.getInt("state");
				// Only state 1 is handled; any other state leaves the grid unchanged.
				if (state == 1) {
					arrayList.clear();
					ArrayList alist = bundle.getParcelableArrayList("data");
					if (alist != null) {
						arrayList.addAll(alist);
						String num = arrayList.size() + "";
						// Every favourite starts unchecked after a load.
						collectAdapter.setBooleans(arrayList, false);
						// The adapter is attached here rather than in intData, so the grid stays
						// empty until the first load that returns data.
						gv_collects.setAdapter(collectAdapter);
						tv_collects.setText("您一共收藏了" + num + "件商品");
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case HttpStaticApi.HTTP_DELETEFAVORITE:
			try {
				int state = ParserUtil.parserDeleteFavorite(data).getInt(
						"state");
				if (state == 1) {
					selects = collectAdapter.getCheckedState();
					// Walks backwards so each removal leaves the indexes still to visit unchanged;
					// the true flags dropped here belong to the selected rows removed next.
					for (int i = selects.size() - 1; i >= 0; i--) {
						if (selects.get(i)) {
							selects.remove(i);
						}
					}
					// Drops the rows that equal those captured when delete was tapped.
					arrayList.removeAll(selectList);
					collectAdapter.notifyDataSetChanged();
					String num = arrayList.size() + "";
					tv_collects.setText("您一共收藏了" + num + "件商品");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void myClick(View v, int type) {
		// Type 1 opens a product's detail page; type 2 follows a checkbox toggle on a row.
		switch (type) {
		case 1:
			ArrayList list = collectAdapter.getDetailList();
			Intent intent1 = new Intent(this, GoodDetailActivity.class);
			// Only the first entry of getDetailList chooses which product to open.
			HashMap hashMap = (HashMap) list.get(0);
			if (hashMap.containsKey("productId")) {
				intent1.putExtra("productId", hashMap.get("productId") + "");
			}
			startActivity(intent1);
			break;
		case 2:
			collectAdapter.notifyDataSetChanged();
			// Storing the adapter's answer means the next select-all tap toggles from the real
			// selection state.
			isAllSelected = collectAdapter.isAllSelect();
			if (isAllSelected) {
				StringUtil.setDrawbleLeft(this, tv_select_all,
						R.drawable.cart_selected);
			} else {
				StringUtil.setDrawbleLeft(this, tv_select_all,
						R.drawable.cart_noselected);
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
