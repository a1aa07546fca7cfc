/*
 * Lists the user's saved addresses and lets one be picked or edited. onCreate binds the views and
 * listeners, then decides edit mode from whether the launching intent has a "key" extra, then asks
 * the server for the address list. backSuccessHttp refills the shared arrayList that backs the
 * adapter. In edit mode a tapped row opens SendInfoActivity with that row's map; otherwise the map
 * is handed back to the caller as the result and the screen closes. Coming back from
 * SendInfoActivity with a "do" extra triggers a reload.
 */
package com.obbero.bohaiexchange.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.obbero.bohaiexchange.BaseActivity;
import com.obbero.bohaiexchange.MyApplication;
import com.obbero.bohaiexchange.R;
import com.obbero.bohaiexchange.adapter.MyAddressAdapter;
import com.obbero.http.AnsynHttpRequest;
import com.obbero.http.HttpStaticApi;
import com.obbero.http.ParserUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

public class MyAddressActivity extends BaseActivity
{
    private ListView lv_content;
    private MyAddressAdapter adapter;
    private ArrayList arrayList;
    private Button bt_addaddress;
    /**
     * Set only from whether the launching intent has a "key" extra; the extra's value is not read
     * here.
     */
    private boolean isEidtor; // 是否是可编辑的
    private Intent bigIntent;
    private HashMap domap;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.layout_address_list);
	setTitle(R.string.myaddress, true, TITLE_TYPE_IMG, R.drawable.to_left, false, TITLE_TYPE_TEXT,
		R.string.kong);
	initView();
	initListener();
	// intData must run after initView because it attaches the adapter to lv_content, and before
	// getAddressById so the list the response fills already exists.
	intData();
	registerBack();
	getAddressById();
    }

    private void initView()
    {
	lv_content = (ListView) findViewById(R.id.lv_content);
	bt_addaddress = (Button) findViewById(R.id.bt_addaddress);
    }

    private void intData()
    {
	// 若是传递过来的intent中有此字段 则是编辑模式
	bigIntent = getIntent();
	if (bigIntent.hasExtra("key"))
	{
	    isEidtor = true;
	} else
	{
	    isEidtor = false;
	}
	// The adapter holds this same list instance, so later loads change it in place and then notify
	// the adapter.
	arrayList = new ArrayList();
	adapter = new MyAddressAdapter(this, arrayList);
	lv_content.setAdapter(adapter);

    }

    private void initListener()
    {

	lv_content.setOnItemClickListener(new AdapterView.OnItemClickListener()
	{

	    @Override
	    public void onItemClick(AdapterView<?> parent, View view,
		    int position, long id)
	    {
		// Each row of the list is a HashMap, and the cast relies on that.
		HashMap map = (HashMap) arrayList.get(position);
		if (isEidtor)
		{
		    // 编辑模式下
		    Intent intent = new Intent(MyAddressActivity.this,
			    SendInfoActivity.class);
		    Bundle bData = new Bundle();
		    bData.putSerializable("map", map);

		    intent.putExtras(bData);
		    // onActivityResult does not check request code 100; only the "do" extra decides
		    // whether to reload.
		    startActivityForResult(intent, 100);
		} else
		{
		    // 非编辑模式
		    Intent data = new Intent();
		    Bundle bData = new Bundle();
		    bData.putSerializable("map", map);
		    data.putExtras(bData);
		    // The caller reads the chosen address from the result under the "map" key.
		    setResult(RESULT_OK, data);
		    finish();
		}

	    }
	});
	bt_addaddress.setOnClickListener(new View.OnClickListener()
	{

	    @Override
	    public void onClick(View v)
	    {
		Intent intent = new Intent(MyAddressActivity.this,
			SendInfoActivity.class);
		startActivityForResult(intent, 100);
	    }
	});
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
	    Intent data)
    {
	super.onActivityResult(requestCode, resultCode, data);

	// Any returned intent carrying "do" reloads, whatever the request or result code; a plain back
	// press with no data leaves the list as it is.
	if (data != null && data.hasExtra("do"))
	{
	    getAddressById();
	}

    }

    private void getAddressById()
    {
	showWaitDialog();
	String url = String
		.format("http://203.0.113.10/api/userapi.do?method=getAddressById&charset=gbk&userId=%1$s&token=%2$s",
			application.getUserinfobean().getUser_id(),
			application.getUserinfobean().getToken());
	AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.POST, this,
		url, map, this, MyApplication.getRequestQueue(this),
		HttpStaticApi.HTTP_GETADDRESSBYID);
    }

    @Override
    public void backSuccessHttp(String data, int method)
    {
	super.backSuccessHttp(data, method);
	switch (method)
	{
	case HttpStaticApi.HTTP_GETADDRESSBYID:
	    // 获取地址列表
	    try
	    {
		// The list is cleared first so a reload replaces the old rows instead of appending to
		// them.
		arrayList.clear();
		Bundle smallBundle = ParserUtil.parserGetAddressById(data);
		ArrayList smalllist = smallBundle.getParcelableArrayList("data");
		arrayList.addAll(smalllist);
		adapter.notifyDataSetChanged();
	    } catch (JSONException e)
	    {
		e.printStackTrace();
	    }

	    break;
	default:
	    break;
	}
    }

}
