/*
 * Builds a checkout screen for a single item: it reads the first goods map from the launching
 * intent, shows its name, quantity and total, and lets the user set a consignee address and
 * FaPiaoInfoActivity details before an order is submitted. Address data comes either from the
 * default-address request fired in onCreate or from MyAddressActivity on request code 200, and
 * FaPiaoInfoActivity answers on request code 300. Both results write into shared JSONObjects that
 * are merged into inputData just before submission. Tapping textView14 first asks the server
 * whether the user is bound, then saves the order and opens PayActivity. The title-bar right
 * action saves directly and opens MyOrderActivity, and the right flag tells backSuccessHttp which
 * path is running.
 */
package com.obbero.bohaiexchange.ordercart;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.obbero.bohaiexchange.BaseActivity;
import com.obbero.bohaiexchange.MyApplication;
import com.obbero.bohaiexchange.R;
import com.obbero.bohaiexchange.main.FaPiaoInfoActivity;
import com.obbero.bohaiexchange.mine.MyAddressActivity;
import com.obbero.bohaiexchange.mine.MyOrderActivity;
import com.obbero.http.AnsynHttpRequest;
import com.obbero.http.HttpStaticApi;
import com.obbero.http.ParserUtil;
import com.obbero.utls.DialogUtils;
import com.obbero.utls.FinalBitmapUtil;
import com.obbero.utls.StringUtil;
import com.obbero.utls.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for the receive-info row, the FaPiaoInfoActivity row and the pay
 * text view, and as the HTTP callback target passed to AnsynHttpRequest.
 */
public class ShoppingBalanceTwoActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * 选址布局
	 */
	private LinearLayout ll_ziti, ll_recieve_info, ll_fapiao_info, ll_shuju1,
			ll_shuju2;
	private ListView listView1;
	 /**
	  * Built once in onCreate and shown only when the binding check reports the user as unbound;
	  * confirming it opens BindBestActivity.
	  */
	 private Dialog dialog;
	
	/**
	 * Static handle to the live instance, set in onCreate; onDestroy clears it only while it still
	 * points here, so destroying an older instance does not wipe a newer one.
	 */
	public  static   ShoppingBalanceTwoActivity  newstance;
	
	

	/**
	 * name is shared: it first holds the product name from the goods map, and any later address
	 * result overwrites it with the consignee name. bestUserId comes from the binding response and
	 * is forwarded to PayActivity.
	 */
	private String modelNo, phone, name, address, address2, address1,
			address_id, productId, specValue1,
			specValue2, userId, token,
			type, content, title,
			sendWay, totalCost,bestUserId;
	private int num;
	private double unitprice;
	/**
	 * Outer order payload: request 300 adds the FaPiaoInfoActivity fields, and each submit path
	 * nests orderConsigneeAddress and oneKeyProduct into it before its toString becomes inputData.
	 */
	private JSONObject faPiaoJSON;
	/**
	 * Stays empty, serialising as "{}", until a default address or a picked address fills it; both
	 * submit paths refuse to continue while it is empty.
	 */
	private JSONObject orderConsigneeAddress;
	private JSONObject oneKeyProduct;
	private String inputData;

	private TextView tv_name, tv_phone, tv_address, tv_type, textView1,
			tv_title, textView2, tv_fapiaoinfo, tv_content, textView4,
			textView5, textView6, textView7, textView13, textView14, tv_shouhuo_info;

	private Spinner sp_province, sp_city, sp_qu, sp_address;

	private ImageView imageView2;

	private HashMap maptwo;

	private FinalBitmapUtil fb;

	private String area_name, area_id;

	// ----------------------------
	private ArrayList cityList;
	private ArrayList areaList;
	private ArrayList proviceList;

	/**************************** 省市区的参数 ********************************/
	private String provincial,city ;
	private String provice_id, provice_name, city_id, city_name;

	// ---------------------------------------------------------
	private ArrayList arrayList;

	/**
	 * Last selected positions of the four spinners, updated by their listeners.
	 */
	private int provinceIndex = 0;
	private int cityIndex = 0;
	private int areaIndex = 0;
	private int addressIndex = 0;

	/**
	 * True when the order is submitted through the title-bar right action and false when it goes
	 * through textView14; backSuccessHttp reads it to choose between MyOrderActivity and
	 * PayActivity.
	 */
	private boolean right;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_shopbalance_two);
		setTitle(R.string.shoppingbalance, true, TITLE_TYPE_IMG, R.drawable.to_left, true,
				TITLE_TYPE_TEXT, R.string.laterpay);

		// The order matters: intData writes to views that initView looks up, and initListener
		// reads the sendWay value that intData sets.
		initView();
		intData();
		initListener();
		registerBack();
		rightDo();
		
		newstance = this;
		dialog=DialogUtils.getDialogOne(this, new DialogUtils.DoWhat() {
			@Override
			public void doWhat() {
				openActivity(BindBestActivity.class);
			}
		}, "支付需授权交易商账号，是否授权？");
		
		// Fetches the saved default address so the consignee block can be filled before the user
		// opens MyAddressActivity.
		getDefaultAddressById();
	}

	@Override
	protected void onDestroy() {
		if (newstance == this) newstance = null;
		super.onDestroy();
	}

	private void initListener() {
		textView14.setOnClickListener(this);
		ll_fapiao_info.setOnClickListener(this);
		// sendWay "1" shows the receive-info row and makes it clickable; "2" shows ll_ziti
		// instead; any other value leaves both rows as the layout defines them.
		if ("1".equals(sendWay)) {
			ll_recieve_info.setVisibility(View.VISIBLE);
			ll_ziti.setVisibility(View.GONE);
			ll_recieve_info.setOnClickListener(this);

		} else if ("2".equals(sendWay)) {
			ll_recieve_info.setVisibility(View.GONE);
			ll_ziti.setVisibility(View.VISIBLE);
		}

		sp_city.setOnItemSelectedListener(new CityListener());

		sp_province.setOnItemSelectedListener(new ProviceListener());

		sp_qu.setOnItemSelectedListener(new AreaListener());

		sp_address.setOnItemSelectedListener(new AddressListener());
	}

	private void intData() {
		userId = application.getUserinfobean().getUser_id();
		token = application.getUserinfobean().getToken();
		fb = FinalBitmapUtil.create(this);

		arrayList = new ArrayList();

		Intent bigIntent = getIntent();
		faPiaoJSON = new JSONObject();
		orderConsigneeAddress = new JSONObject();
		oneKeyProduct = new JSONObject();
		
		// Only entry 0 of this list is read; if the list is empty, num, unitprice and the product
		// strings keep their defaults.
		arrayList = bigIntent.getExtras().getParcelableArrayList("goodsInfo");

		if (arrayList.size() != 0) {
			HashMap mapp = (HashMap) arrayList.get(0);
			// The "" + prefix turns a missing map value into the text "null" rather than a null
			// reference.
			num = StringUtil.strToInt("" + mapp.get("num"));

			productId = "" + mapp.get("productId");
			modelNo = "" + mapp.get("modelNo");
			specValue1 = "" + mapp.get("specValue1");
			specValue2 = "" + mapp.get("specValue2");
			name = "" + mapp.get("name");
			sendWay = "" + mapp.get("sendWay");
			unitprice = StringUtil.strToDouble("" + mapp.get("unitPrice"));
			String popPicture = "" + mapp.get("popPicture");
			String description = "" + mapp.get("description");
			String productNo = "" + mapp.get("productNo");

			// The picture path from the map is appended to a fixed server prefix.
			fb.displayForPicture(imageView2, "http://203.0.113.10/" + popPicture);

			try {
				oneKeyProduct.put("productId", productId);
				oneKeyProduct.put("number", num);
				oneKeyProduct.put("modelNo", modelNo);
				oneKeyProduct.put("productId", productId);
				oneKeyProduct.put("productId", productId);
				oneKeyProduct.put("specValue1", specValue1);
				oneKeyProduct.put("specValue2", specValue2);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		// Total is unit price times quantity, formatted by StringUtil.getDouble; for example,
		// unitprice 12.5 and num 2 pass "25.0" to it, and the result is shown in both the price
		// line and the total line.
		totalCost=StringUtil.getDouble(unitprice*num+"");

		textView6.setText(name);
		textView4.setText("数量：" + num);
		textView5.setText("价格：￥" + totalCost);
		textView13.setText("总额：￥" + totalCost);

	}

	private void initView() {
		listView1 = (ListView) findViewById(R.id.listView1);

		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_title = (TextView) findViewById(R.id.tv_fp_title);
		tv_type = (TextView) findViewById(R.id.tv_type);
		tv_content = (TextView) findViewById(R.id.tv_content);
		tv_fapiaoinfo = (TextView) findViewById(R.id.tv_fapiaoinfo);
		// 收货信息的数据
		ll_shuju1 = (LinearLayout) findViewById(R.id.ll_shuju1);
		tv_shouhuo_info = (TextView) findViewById(R.id.tv_shouhuo_info);

		imageView2 = (ImageView) findViewById(R.id.iv_pic);

		textView4 = (TextView) findViewById(R.id.textView4);
		textView5 = (TextView) findViewById(R.id.textView5);
		textView6 = (TextView) findViewById(R.id.textView6);
		textView13 = (TextView) findViewById(R.id.textView13);

		textView14 = (TextView) findViewById(R.id.textView14);

		// 数据的布局
		ll_shuju2 = (LinearLayout) findViewById(R.id.ll_shuju2);

		ll_fapiao_info = (LinearLayout) findViewById(R.id.ll_fapiao_info);

		// 地址布局
		ll_recieve_info = (LinearLayout) findViewById(R.id.ll_recieve_info);
		ll_ziti = (LinearLayout) findViewById(R.id.ll_ziti);

		// 使用的是spinner
		sp_province = (Spinner) findViewById(R.id.sp_province);
		sp_city = (Spinner) findViewById(R.id.sp_city);
		sp_qu = (Spinner) findViewById(R.id.sp_qu);
		sp_address = (Spinner) findViewById(R.id.sp_address);
	

	}

	@Override
	protected void rightDoWhat() {
		super.rightDoWhat();
		right = true;
		// Same guard as the pay button: without consignee data the user only gets a toast and no
		// request is sent.
		if (orderConsigneeAddress.toString().equals("{}")) {
			ToastUtil.makeShortText(ShoppingBalanceTwoActivity.this, "请完善收货信息");
		} else {
			try {
				faPiaoJSON.put("orderConsigneeAddress", orderConsigneeAddress);
				faPiaoJSON.put("oneKeyProduct", oneKeyProduct);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			inputData = faPiaoJSON.toString();

			// Skips the binding check that the pay button performs, because this path ends at
			// MyOrderActivity rather than PayActivity.
			saveOrderOneKey();

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		// 收货信息
		case 200:
			// Backing out of MyAddressActivity without a result leaves the current consignee data
			// untouched.
			if (data == null) break;
			if (data != null) {
				Bundle bundle = data.getExtras();

				tv_shouhuo_info.setVisibility(View.GONE);
				ll_shuju1.setVisibility(View.VISIBLE);
				maptwo = (HashMap) bundle.getSerializable("map");

				// Each field is overwritten only when its key is present, so values from the
				// default address survive for any key the picker omits.
				if (maptwo.containsKey("provincial")) {
					provincial = "" + maptwo.get("provincial");
				}
				if (maptwo.containsKey("city")) {
					city = "" + maptwo.get("city");
				}
				if (maptwo.containsKey("homeAddress")) {
					address1 = "" + maptwo.get("homeAddress");
				}
				if (maptwo.containsKey("fullAreaName")) {
					address2 = "" + maptwo.get("fullAreaName");
				}
				if (maptwo.containsKey("name")) {
					name = "" + maptwo.get("name");
				}
				if (maptwo.containsKey("mobile")) {
					phone = "" + maptwo.get("mobile");
				}

				tv_name.setText("收货人：" + name);
				tv_phone.setText("电   话：" + phone);
				tv_address.setText("地   址：" + address2 + address1);

			}

			// Rewrites every consignee key, so a second pick replaces the first one rather than
			// mixing with it; the address is the area name followed by the home address.
			try {
				orderConsigneeAddress.put("address", address2 + address1);
				orderConsigneeAddress.put("province", provincial);
				orderConsigneeAddress.put("city", city);
				orderConsigneeAddress.put("name", name);
				orderConsigneeAddress.put("mobileTelephone", phone);
				// Fixed values are sent for the fields this screen never collects.
				orderConsigneeAddress.put("sex", "1");
				orderConsigneeAddress.put("zipCode", "");
				orderConsigneeAddress.put("region", "");
				orderConsigneeAddress.put("emailAddress", "");
			} catch (JSONException e) {
				e.printStackTrace();
			}

			break;
		// 发票信息
		case 300:
			if (data != null) {

				type = data.getStringExtra("type");
				content = data.getStringExtra("content");
				title = data.getStringExtra("title");

				ll_shuju2.setVisibility(View.VISIBLE);
				tv_type.setText("发票类型：" + type);
				tv_title.setText("发票抬头：" + title);
				tv_content.setText("发票内容：" + content);
				tv_fapiaoinfo.setVisibility(View.GONE);
				try {
					// Setting these keys only when FaPiaoInfoActivity returns data means an order
					// placed without that step carries no orderType, payType or invoice entries.
					faPiaoJSON.put("orderType", "2");
					faPiaoJSON.put("payType", "02");
					faPiaoJSON.put("invoiceTitle", title);
					faPiaoJSON.put("invoiceContent", content);
					faPiaoJSON.put("invoiceNote", type);
					faPiaoJSON.put("invoice", "1");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 跳转到地址
		case R.id.ll_recieve_info:
			Intent intent = new Intent(this, MyAddressActivity.class);
			startActivityForResult(intent, 200);
			break;
		// 发票信息
		case R.id.ll_fapiao_info:
			Intent intenttwo = new Intent(this, FaPiaoInfoActivity.class);
			startActivityForResult(intenttwo, 300);
			break;
		// 付款
		case R.id.textView14:
			right = false;
			// Marks the pay path before the request chain starts, because the flag is read only
			// once the save response arrives.
			if (orderConsigneeAddress.toString().equals("{}")) {
				ToastUtil.makeShortText(ShoppingBalanceTwoActivity.this, "请完善收货信息");
			} else {
				try {
					faPiaoJSON.put("orderConsigneeAddress", orderConsigneeAddress);
					faPiaoJSON.put("oneKeyProduct", oneKeyProduct);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				inputData = faPiaoJSON.toString();
				
				// Payment needs a bound account, so the order is not saved here; backSuccessHttp
				// saves it only after the binding check succeeds.
				getUserBestBankById();
			

			}
			break;
		}

	}

	private class CityListener implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// 选择市
			try {
				// Any lookup failure, such as a null list or an out-of-range position, is caught
				// and printed, and the earlier selection values stay as they were.
				HashMap cityMap = (HashMap) cityList.get(position);
				city_id = "" + cityMap.get("id");
				city_name = "" + cityMap.get("areaName");
				cityIndex = position;

				
				sp_qu.setVisibility(View.VISIBLE);
				

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}

	}

	private class ProviceListener implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// 选择省
			try {
				// The index is stored before the lookup, so it updates even when the list read
				// fails.
				provinceIndex = position;
				HashMap proviceMap = (HashMap) proviceList.get(position);
				provice_id = "" + proviceMap.get("id");
				provice_name = "" + proviceMap.get("areaName");
				
				// Reveals the next spinner, so the spinners appear in order from province to city,
				// area and address.
				sp_city.setVisibility(View.VISIBLE);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}

	}

	private class AreaListener implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// 选择区
			try {
				HashMap areaMap = (HashMap) areaList.get(position);
				area_name = "" + areaMap.get("areaName");
				area_id = "" + areaMap.get("id");
				areaIndex = position;
				sp_address.setVisibility(View.VISIBLE);

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}

	}

	private class AddressListener implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// 选择地址
			try {
				// Reads from areaList just as AreaListener does, overwriting area_name and
				// area_id; only the index field differs.
				HashMap areaMap = (HashMap) areaList.get(position);
				area_name = "" + areaMap.get("areaName");
				area_id = "" + areaMap.get("id");
				addressIndex = position;

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}

	}

	private void saveOrderOneKey() {
		showWaitDialog();
		// A fresh map each call, so keys from an earlier request are not sent; the token is read
		// again from the application's user info rather than from the cached field.
		map = new HashMap<>();
		map.put("userId", userId);
		map.put("token", application.getUserinfobean().getToken());
		// inputData must already be built by one of the two submit paths before this runs.
		map.put("inputData", inputData);

		AnsynHttpRequest
				.requestGetOrPost(
						AnsynHttpRequest.POST,
						ShoppingBalanceTwoActivity.this,
						"http://203.0.113.10/api/orderapi.do?method=saveOrderOneKey&charset=gbk",
						map, this, MyApplication.getRequestQueue(this), HttpStaticApi.HTTP_SAVEORDERONEKEY);

	}

	
	private void getUserBestBankById(){//method=getUserBestBankById
		showWaitDialog();
		map=new HashMap<>();
		map.put("userId", userId);
		map.put("token", application.getUserinfobean().getToken());
		
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.POST,ShoppingBalanceTwoActivity.this,
				"http://203.0.113.10/api/userapi.do?method=getUserBestBankById&charset=gbk", 
				map, this, MyApplication.getRequestQueue(this), HttpStaticApi.HTTP_GETUSERBESTBANKBYID);
	}
	
	private void getDefaultAddressById(){//method=getDefaultAddressById
		showWaitDialog();
		// The positional placeholders %1$s and %2$s receive the user id and token, so both travel
		// in the query string as well as being sent by POST.
		String url="http://203.0.113.10/api/userapi.do?method=getDefaultAddressById&charset=gbk&"
				+ "userId=%1$s&token=%2$s";
		url=String.format(url, application.getUserinfobean()
				.getUser_id(),application.getUserinfobean()
				.getToken());
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.POST, ShoppingBalanceTwoActivity.this, 
				url, map, this, MyApplication.getRequestQueue(this), HttpStaticApi.HTTP_GETDEFAULTADDRESSBYID);
		
	}
	@Override
	public void backSuccessHttp(String data, int method) {
		// Closes the wait dialog that each request method opened, before the response is
		// dispatched by its method code.
		dismissDialog();
		super.backSuccessHttp(data, method);

		switch (method) {
		

			case HttpStaticApi.HTTP_GETDEFAULTADDRESSBYID:
				//取默认地址
				try {
					Bundle bundle = ParserUtil.parserGetDefaultAddressById(data);
					int state = bundle.getInt("state");
					
					if (state==1) {

						
						address2 = bundle.getString("fullAreaName");
						address1 = bundle.getString("homeAddress");
						name= bundle.getString("name");
						phone= bundle.getString("mobile");
						provincial= bundle.getString("provincial");
						city= bundle.getString("city");
						// The placeholder stays only when phone, name and home address are all
						// empty; if any one of them is present, the consignee block and JSON are
						// filled.
						if (StringUtil.isEmpty(phone)&&StringUtil.isEmpty(name)&&StringUtil.isEmpty(address1)) {
							tv_shouhuo_info.setVisibility(View.VISIBLE);
							ll_shuju1.setVisibility(View.GONE);
						}else{
							
							tv_shouhuo_info.setVisibility(View.GONE);
							ll_shuju1.setVisibility(View.VISIBLE);

							// Filling the JSON here lets the user pay at once with the default
							// address, without opening MyAddressActivity.
							orderConsigneeAddress.put("address", address2 + address1);
							orderConsigneeAddress.put("province", provincial);
							orderConsigneeAddress.put("city", city);
							orderConsigneeAddress.put("name", name);
							orderConsigneeAddress.put("mobileTelephone", phone);
							orderConsigneeAddress.put("sex", "1");
							orderConsigneeAddress.put("zipCode", "");
							orderConsigneeAddress.put("region", "");
							orderConsigneeAddress.put("emailAddress", "");				
						tv_name.setText("收货人：" + name);
						tv_phone.setText("电   话：" + phone);
						tv_address.setText("地   址：" + address2 + address1);
							
						}
							
					}
				}
				 catch (JSONException e) {
					e.printStackTrace();
				}
				
				break;
				
			case HttpStaticApi.HTTP_GETUSERBESTBANKBYID://查询用户是否授权
				try {
					Bundle bundle = ParserUtil.parserGetUserBestBankById(data);
					// bestUserId is stored whatever the outcome, so it is ready for PayActivity
					// once saveOrderOneKey succeeds.
					boolean isBind = bundle.getBoolean("isBind");
					bestUserId=bundle.getString("bestUserId");
					if (isBind) {
						saveOrderOneKey();
					} else {

						dialog.show();
					}
					
				} catch (JSONException e) {
					
					e.printStackTrace();
				}
				
				
				break;
			case HttpStaticApi.HTTP_SAVEORDERONEKEY:
				try {
					Bundle bundle = ParserUtil.parserSaveOrderOneKey(data);
					int state = bundle.getInt("state");
					// Any state other than 1 ends here with no toast and no navigation.
					if (state == 1) {
						String orderId = bundle.getString("data");
						// The "" + prefix turns a missing value into the text "null" before it is
						// put into the intent extras.
						String affixation = "" + bundle.getString("affixation");
						String total = "" + bundle.getString("totalCost");
						String productCost = "" + bundle.getString("productCost");
						ToastUtil.makeShortText(ShoppingBalanceTwoActivity.this,
								"订单添加成功");
						// The right action only lists orders, while the pay path passes the order
						// id and amounts on to PayActivity.
						if (right) {
							openActivity(MyOrderActivity.class);
						}else{	
							Intent intent1=new Intent(this,PayActivity.class);		
							intent1.putExtra("bestUserId", bestUserId);
							intent1.putExtra("orderId", orderId);
							intent1.putExtra("affixation", affixation);
							intent1.putExtra("productCost", productCost);
							intent1.putExtra("total", total);
							startActivity(intent1);
							
						}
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
