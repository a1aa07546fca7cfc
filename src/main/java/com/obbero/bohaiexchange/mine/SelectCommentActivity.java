/*
 * Lists an order's goods so the user can choose what to evaluate, then opens the evaluation
 * screen. It reads detailList from the starting Intent's extras and shows it through an adapter
 * that reports clicks back to myClick.
 */
package com.obbero.bohaiexchange.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obbero.bohaiexchange.BaseActivity;
import com.obbero.bohaiexchange.MyClicker;
import com.obbero.bohaiexchange.R;
import com.obbero.bohaiexchange.adapter.SelectCommentAdapter;
import com.obbero.customview.NoScrollListView;

import java.util.ArrayList;

public class SelectCommentActivity extends BaseActivity implements MyClicker {

	private ArrayList arrayList;
	private NoScrollListView nslv_content;
	private SelectCommentAdapter selectCommentAdapter;
	private ArrayList touchList;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_select_comment);
		setTitle(R.string.selectcomment, true, TITLE_TYPE_IMG, R.drawable.to_left, false,TITLE_TYPE_TEXT, R.string.kong);
		initView();
		intData();
		registerBack();
	}

	private void initView() {
		nslv_content = (NoScrollListView) findViewById(R.id.nslv_goods_comment);
	}
	
	
	private void intData() {
		arrayList = new ArrayList();
		Intent bigIntent = getIntent();
		// getExtras() is used without a null check, so the activity must be started with extras. A
		// missing detailList just gives an empty list.
		ArrayList alist = bigIntent.getExtras().getParcelableArrayList("detailList");
		if(alist != null){
			arrayList.addAll(alist);
		}
		selectCommentAdapter = new SelectCommentAdapter(this,arrayList,this);
		nslv_content.setAdapter(selectCommentAdapter);
		
	}


	@Override
	public void myClick(View myview, int position) {
		// The clicked position is not used; the adapter's current list is passed on whole under
		// detailList.
		touchList = selectCommentAdapter.getArrayList();
		Bundle bundle = new Bundle();
		bundle.putCharSequenceArrayList("detailList",touchList);
		Intent myIntent = new Intent(this,EvaluateActivity.class);
		myIntent.putExtras(bundle);
		startActivity(myIntent);
	}


	@Override
	public void myLongClick(View myview, int position) {
		
	}
}
