/*
 * Edits or creates a delivery address made of a name, a mobile number, street text, and a
 * province, city and district picked from three chained spinners. The spinners are filled from the
 * server one level at a time: each province reply requests that province's cities, and each city
 * reply requests its districts. A user's selection restarts the chain from that level. The chosen
 * ids and names live in shared fields that the save action reads. A map extra puts the screen in
 * edit mode, which prefills the fields, preselects the stored regions through isStored and shows
 * delete.
 */
package com.obbero.bohaiexchange.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.obbero.bohaiexchange.BaseActivity;
import com.obbero.bohaiexchange.MyApplication;
import com.obbero.bohaiexchange.R;
import com.obbero.http.AnsynHttpRequest;
import com.obbero.http.HttpStaticApi;
import com.obbero.http.ParserUtil;
import com.obbero.utls.LogUtil;
import com.obbero.utls.StringUtil;
import com.obbero.utls.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SendInfoActivity extends BaseActivity {

	private Spinner sp_citys;
	private Spinner sp_provices;
	private Spinner sp_areas;
	private ArrayAdapter<String> adapter1;
	private ArrayAdapter<String> adapter2;
	private ArrayAdapter<String> adapter3;
	private ArrayList<String> citys;
	private ArrayList<String> provices;
	private ArrayList<String> areas;
	private ArrayList proviceList;
	private ArrayList cityList;
	private ArrayList areaList;
	private String provice_id;
	private String provice_name;
	private String city_id;
	private String city_name;
	private String area_id;
	private String area_name;
	/**
	 * Positions of the current province, city and district in their lists. Each reply recomputes
	 * its own level and passes it to setSelection.
	 */
	private int proviceIndex = 0;
	private int cityIndex = 0;
	private int areaIndex = 0;
	/**
	 * Address object filled by the save action. It is created in onCreate, so it exists before any
	 * save.
	 */
	private JSONObject addressJSON;
	private JSONArray addressArray;
	/**
	 * Stored address passed in for editing. It is null when creating, which makes isStored return
	 * false.
	 */
	private HashMap mapone;
	private EditText et_name;
	private EditText et_addr;
	private String name;
	private EditText et_mobile;
	private String mobile;
	private String companyPhone;
	private String companyAddress;
	private String homePhone;
	private String homeAddress;
	private String areaName;
	private String address_id;
	private TextView tv_delete;
	private String uidString;
	private Intent bigIntent;
	private String id;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_myaddress);
		setTitle(R.string.receiveaddress, true, TITLE_TYPE_IMG, R.drawable.to_left, true,
				TITLE_TYPE_TEXT, R.string.save);
		registerBack();
		rightDo();
		// Views are bound before initData prefills them and before initListener attaches
		// listeners. The province request comes after initData because its reply fills the list
		// created there and checks mapone.
		initView();
		initData();
		initListener();
		getSystemAreaByIdOne();
		addressArray = new JSONArray();
		addressJSON = new JSONObject();
	}

	
	@Override
	protected void rightDoWhat() {
		super.rightDoWhat();
		try {
			name = et_name.getText() + "";
			mobile = et_mobile.getText() + "";
			homeAddress = et_addr.getText()+ "";
			// When creating, id is null, and org.json's put with a null value removes the key, so
			// the object then has no id.
			addressJSON.put("id", id);
			addressJSON.put("name", name);
			addressJSON.put("mobile", mobile);
			// The same fixed id that serves as the parent in the province request.
			addressJSON.put("country", "100000000000000");
			addressJSON.put("provincial", provice_id);
			addressJSON.put("city", city_id);
			addressJSON.put("region", area_id);
			addressJSON.put("companyPhone", "");
			addressJSON.put("companyAddress", "");
			addressJSON.put("homePhone", "");
			addressJSON.put("homeAddress", homeAddress);
			// areaName holds only the district name, and it is empty when the chosen city has no
			// districts.
			addressJSON.put("areaName", area_name);
			Intent dataIntent = new Intent();
			// Checks run in the order name, mobile, street address. The first failure shows a
			// toast and returns before any result is set or request sent.
			if(StringUtil.isEmpty(name)){
				ToastUtil.makeShortText(this, "收货人姓名不能为空");
				return;
			}else{
				if(StringUtil.isEmpty(mobile) || !StringUtil.isPhoneNumber(mobile)){
					ToastUtil.makeShortText(this, "请正确填写收货人电话");
					return;
				}else{
					if(StringUtil.isEmpty(homeAddress)){
						ToastUtil.makeShortText(this, "收货地址不能为空");
						return;
					}
				}
			}
			// The caller receives the address as a JSON string under json.
			dataIntent.putExtra("json",addressJSON.toString());
			setResult(RESULT_OK,dataIntent);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// For a logged-in user the address is also posted as a one-element JSON array, and the
		// screen closes when the reply arrives. A guest's screen closes at once with only the
		// returned result.
		if(application.getUserinfobean().isLogin()){
			addressArray = new JSONArray();
			getUpdateAddressById(addressArray.put(addressJSON).toString());
		}else{
			finish();
		}
		
	}
	
	private void initListener() {
		sp_citys.setOnItemSelectedListener(new CityListener());
		sp_provices.setOnItemSelectedListener(new ProviceListener());
		sp_areas.setOnItemSelectedListener(new AreaListener());
		tv_delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Delete uses the id taken from the edit map; the button is visible only in edit
				// mode.
				getDeleteAddressById(id);
			}
		});
	}
	
	private void initData() {
		bigIntent = getIntent();
		Bundle bundle = getIntent().getExtras();
		// Each value is read with + "", so a missing key becomes the text null in the form fields.
		if(bundle!=null && bundle.containsKey("map")){
			mapone = (HashMap) bundle.getSerializable("map");
			id  = mapone.get("id")+"";
			name  = mapone.get("name")+"";
			mobile  = mapone.get("mobile")+"";
			homeAddress  = mapone.get("homeAddress")+"";
			et_addr.setText(homeAddress);
			et_mobile.setText(mobile);
			et_name.setText(name);
			// INVISIBLE hides the button for a new address but keeps its space in the layout.
			tv_delete.setVisibility(View.VISIBLE);
		}else{
			tv_delete.setVisibility(View.INVISIBLE);
		}
		// Backing lists for the three spinner adapters; they must exist before the first region
		// reply arrives.
		provices = new ArrayList<String>();
		citys = new ArrayList<String>();
		areas = new ArrayList<String>();
	}

	private void initView() {
		sp_citys = (Spinner) findViewById(R.id.sp_citys);
		sp_provices = (Spinner) findViewById(R.id.sp_provices);
		sp_areas = (Spinner) findViewById(R.id.sp_areas);
		et_name = (EditText) findViewById(R.id.et_name);
		et_addr = (EditText) findViewById(R.id.et_addr);
		et_mobile = (EditText) findViewById(R.id.et_mobile);
		tv_delete = (TextView) findViewById(R.id.tv_delete);
	}

	// -----------------------------获取省份------------------------------
	private void getSystemAreaByIdOne() {
		showWaitDialog();
		// Provinces are requested as children of the fixed country id, and only this first request
		// shows the wait dialog.
		String url = String.format("http://203.0.113.10/api/publicapi.do?method=getSystemAreaById&charset=gbk&id=%1$s", "100000000000000");
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.POST, this,
				url, map, this, MyApplication.getRequestQueue(this),
				HttpStaticApi.HTTP_GETSYSTEMAREABYID_PROVICE);
	}

	// -----------------------------获取市区------------------------------
	private void getSystemAreaByIdTwo(String id) {
		// Same endpoint as the province request, with the province id as parent; the reply is
		// handled under the city code.
		String url = String.format("http://203.0.113.10/api/publicapi.do?method=getSystemAreaById&charset=gbk&id=%1$s", id);
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.POST, this,
				url, map, this, MyApplication.getRequestQueue(this),
				HttpStaticApi.HTTP_GETSYSTEMAREABYID_CITY);
	}

	// -----------------------------获取区,县-----------------------------
	private void getSystemAreaByIdThree(String id) {
		// Same endpoint with the city id as parent; the reply fills the district spinner.
		String url = String.format("http://203.0.113.10/api/publicapi.do?method=getSystemAreaById&charset=gbk&id=%1$s", id);
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.POST, this,
				url, map, this, MyApplication.getRequestQueue(this),
				HttpStaticApi.HTTP_GETSYSTEMAREABYID_AREA);
	}

	private void getUpdateAddressById(String jsonstr) {
		showWaitDialog();
		// A new map carries the user id, token and address array in the POST body.
		map = new HashMap<String, String>();
		map.put("userId", application.getUserinfobean().getUser_id());
		map.put("token", application.getUserinfobean().getToken());
		map.put("data", jsonstr);
		LogUtil.e(jsonstr);
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.POST, this,
				"http://203.0.113.10/api/userapi.do?method=updateAddressById&charset=gbk", map, this,
				MyApplication.getRequestQueue(this), HttpStaticApi.HTTP_UPDATEADDRESSBYID);
	}
	
	private void getDeleteAddressById(String addressId){
		showWaitDialog();
		// Delete parameters, the token included, go in the query string; this method does not fill
		// the map argument.
		String url = String.format("http://203.0.113.10/api/userapi.do?method=deleteAddressById&charset=gbk&userId=%1$s&token=%2$s&addressId=%3$s", application.getUserinfobean().getUser_id(),application.getUserinfobean().getToken(),addressId);
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.POST,
				this, url, map, this,MyApplication.getRequestQueue(this), HttpStaticApi.HTTP_DELETEADDRESSBYID);
	}

	@Override
	public void backSuccessHttp(String data, int method) {
		super.backSuccessHttp(data, method);
		switch (method) {
		// -----------------------------获取省份------------------------------
		case HttpStaticApi.HTTP_GETSYSTEMAREABYID_PROVICE:
			try {
				Bundle bundle = ParserUtil.parserGetSystemAreaById(data);
				if (bundle != null) {
					int state = bundle.getInt("state");
					if (state == 1) {
						// Cleared first because each reply rebuilds the list from scratch, which
						// would otherwise duplicate entries.
						provices.clear();
						proviceList = bundle.getParcelableArrayList("data");
						for (int i = 0; i < proviceList.size(); i++) {
							HashMap proviceMap = (HashMap) proviceList.get(i);
							// The first entry is chosen by default, and a later entry that matches
							// the stored province overrides it. For ids [a, b, c] with b stored,
							// i=0 picks index 0 and i=1 then picks index 1. If nothing matches,
							// index 0 stays.
							if (i==0 || isStored(proviceMap, "provincial")) {
								proviceIndex = i;
								provice_id  = proviceMap.get("id")+"";
								provice_name = proviceMap.get("areaName")+"";
							}
							// Spinner positions are later used as indexes into proviceList, so the
							// two line up only while every entry has an areaName.
							if (proviceMap.containsKey("areaName")) {
								provices.add(proviceMap.get("areaName") + "");
							}
						}
						// 创建ArrayAdapter对象
						adapter1 = new ArrayAdapter<String>(this,
								R.layout.spinner_item, R.id.tv_item, provices);
						// 绑定 Adapter到控件
						sp_provices.setAdapter(adapter1);
						sp_provices.setSelection(proviceIndex);
						// Requesting the selected province's cities continues the chain.
						getSystemAreaByIdTwo(provice_id);
					}
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
				break;
			}
			break;

		// -----------------------------获取市区------------------------------
		case HttpStaticApi.HTTP_GETSYSTEMAREABYID_CITY:
			try {
				Bundle bundle = ParserUtil.parserGetSystemAreaById(data);
				if (bundle != null) {
					int state = bundle.getInt("state");
					if (state == 1) {
						citys.clear();
						cityList = bundle.getParcelableArrayList("data");
						for (int i = 0; i < cityList.size(); i++) {
							HashMap cityMap = (HashMap) cityList.get(i);
							// Same choice rule as for provinces, using the stored city key.
							if (i==0 || isStored(cityMap, "city")) {
								cityIndex = i;
								city_id  = cityMap.get("id")+"";
								city_name = cityMap.get("areaName")+"";
							}
							if (cityMap.containsKey("areaName")) {
								citys.add(cityMap.get("areaName") + "");
							}
						}
						// 创建ArrayAdapter对象
						adapter2 = new ArrayAdapter<String>(this,
								R.layout.spinner_item, R.id.tv_item, citys);
						// 绑定 Adapter到控件
						sp_citys.setAdapter(adapter2);
						sp_citys.setSelection(cityIndex);
						// Continues the chain to the chosen city's districts.
						getSystemAreaByIdThree(city_id);
					}
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
				break;
			}
			break;

		// -----------------------------获取区,县-----------------------------
		case HttpStaticApi.HTTP_GETSYSTEMAREABYID_AREA:
			try {
				Bundle bundle = ParserUtil.parserGetSystemAreaById(data);
				if (bundle != null) {
					int state = bundle.getInt("state");
					if (state == 1) {
						areas.clear();
						areaList = bundle.getParcelableArrayList("data");
						// A city without districts hides the district spinner and clears the area
						// fields, so the saved address has an empty region. The break leaves the
						// switch.
						if (areaList.size() == 0) {
							sp_areas.setVisibility(View.INVISIBLE);
							area_id = "";
							area_name = "";
							break;
						}
						sp_areas.setVisibility(View.VISIBLE);
						for (int i = 0; i < areaList.size(); i++) {
							HashMap areaMap = (HashMap) areaList.get(i);
							// Same choice rule, using the stored region key.
							if (i==0 || isStored(areaMap, "region")) {
								areaIndex = i;
								area_name = areaMap.get("areaName")+"";
								area_id = areaMap.get("id")+"";
							}
							if (areaMap.containsKey("areaName")) {
								areas.add(areaMap.get("areaName") + "");
							}
						}
						// 创建ArrayAdapter对象
						adapter3 = new ArrayAdapter<String>(this,
								R.layout.spinner_item, R.id.tv_item, areas);
						// 绑定 Adapter到控件
						sp_areas.setAdapter(adapter3);
						sp_areas.setSelection(areaIndex);
					}
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
				break;
			}
			break;
			case HttpStaticApi.HTTP_UPDATEADDRESSBYID:
				// A successful update returns RESULT_OK with do set to true and closes the screen.
				Intent dataIntent = new Intent();
				dataIntent.putExtra("do",true);
				setResult(RESULT_OK,dataIntent);
				finish();
			case HttpStaticApi.HTTP_DELETEADDRESSBYID:
				// Deletion reports the same do flag, so the result alone does not show whether the
				// address was updated or deleted.
				Intent deleteIntent = new Intent();
				deleteIntent.putExtra("do",true);
				setResult(RESULT_OK,deleteIntent);
				finish();
				break;
		}

	}

	/** 编辑地址时，该省、市或区是否为地址中保存的那个 */
	private boolean isStored(HashMap areaMap, String key) {
		// Both ids are compared as strings made with + "", so an absent stored key becomes the
		// text null and matches only an id with that text.
		return mapone != null && (areaMap.get("id") + "").equals(mapone.get(key) + "");
	}

	/**
	 * Runs when the city selection changes. It stores the city, then requests its districts, and
	 * that reply resets the district choice to the first or stored entry.
	 */
	private class CityListener implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
			try {
				HashMap cityMap = (HashMap) cityList.get(position);
				city_id = cityMap.get("id") + "";
				city_name  = cityMap.get("areaName")+"";
				cityIndex = position;
				sp_citys.setSelection(cityIndex);
				getSystemAreaByIdThree(city_id);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	}

	/**
	 * A province pick stores the province and requests its cities, so the city level and then the
	 * district level reload in turn.
	 */
	private class ProviceListener implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
			try {
				proviceIndex = position;
				HashMap proviceMap = (HashMap) proviceList.get(position);
				provice_id = proviceMap.get("id") + "";
				provice_name = proviceMap.get("areaName") + "";
				getSystemAreaByIdTwo(provice_id);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	}

	/**
	 * A district pick only updates the area fields. It ends the chain and sends no request.
	 */
	private class AreaListener implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
			try {
				HashMap areaMap = (HashMap) areaList.get(position);
				area_name = areaMap.get("areaName")+"";
				area_id  = areaMap.get("id")+"";
				areaIndex = position;
				sp_areas.setSelection(areaIndex);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	}

}
