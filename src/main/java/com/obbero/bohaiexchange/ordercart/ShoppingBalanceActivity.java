/*
 * Checkout screen: it lists the items passed in by the previous screen, builds a consignee address
 * and optional invoice details into a JSON order payload, and submits that order. onCreate builds
 * the views and reads the "buyList" and "totalCost" extras, then asks the server for the user's
 * default address. onActivityResult fills the same orderConsigneeAddress and bigJSON objects from
 * the address picker (request 200) and the invoice screen (request 300). There are two submit
 * paths over that shared state. The title-bar action saves the order and opens the order list. The
 * pay button first checks for a bound trading account, then saves and opens PayActivity. Every
 * server reply comes back through backSuccessHttp, dispatched on the request code each call
 * passes, and the right flag records which path started the save.
 */
package com.obbero.bohaiexchange.ordercart;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.obbero.bohaiexchange.BaseActivity;
import com.obbero.bohaiexchange.MyApplication;
import com.obbero.bohaiexchange.R;
import com.obbero.bohaiexchange.adapter.ShoppingBalanceAdapter;
import com.obbero.bohaiexchange.main.FaPiaoInfoActivity;
import com.obbero.bohaiexchange.mine.MyAddressActivity;
import com.obbero.bohaiexchange.mine.MyOrderActivity;
import com.obbero.http.AnsynHttpRequest;
import com.obbero.http.HttpStaticApi;
import com.obbero.http.ParserUtil;
import com.obbero.utls.DialogUtils;
import com.obbero.utls.LogUtil;
import com.obbero.utls.StringUtil;
import com.obbero.utls.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购物结算页面
 *
 */
public class ShoppingBalanceActivity extends BaseActivity implements View.OnClickListener {
    private ListView listView1;
    private LinearLayout ll_recieve_info, ll_fapiao_info;
    private TextView tv_name, tv_phone, tv_address;
    private TextView tv_shouhuo_info;
    private TextView tv_type;
    private TextView tv_title;
    private TextView tv_content;
    private Spinner sp_province;
    private Spinner sp_city;
    private Spinner sp_qu;
    private Spinner sp_address;
    private String userId;
    private String token;
    /**
     * Region lists read by the spinner listeners; each entry is a map with "id" and "areaName"
     * keys, indexed by spinner position.
     */
    private ArrayList<HashMap<String, String>> proviceList;
    private ArrayList<HashMap<String, String>> cityList;
    private ArrayList<HashMap<String, String>> areaList;

    /**
     * Items being bought; intData replaces it with the "buyList" list from the launching intent
     * and hands it to the adapter.
     */
    private ArrayList arrayList;
    private ShoppingBalanceAdapter adapter;

    /**
     * Id and display name of the selected row, written by the matching spinner listener.
     */
    private String provice_id;
    private String provice_name;
    private String city_id;
    private String city_name;
    private String area_id;
    private String area_name;

    private String address_id;
    private TextView tv_fapiaoinfo;
    private LinearLayout ll_ziti;
    private String sendWay;
    private TextView textView13;
    private TextView textView14;
    private String phone;
    private String name;
    private String address1;
    private String address2;
    private String address;
    private String type;
    private String content;
    private String title;
    private LinearLayout ll_shuju2;
    private LinearLayout ll_shuju1;
    /**
     * Raw map returned by the address picker, read by the keys "provincial", "city",
     * "homeAddress", "fullAreaName", "name" and "mobile".
     */
    private HashMap maptwo;
    /**
     * Set either from the default-address reply or from the picker, then copied into
     * orderConsigneeAddress.
     */
    private String city;
    /**
     * Trading-account id from the binding check, forwarded to PayActivity after the order is
     * saved.
     */
    private String bestUserId;
    /**
     * Confirmation shown when no trading account is bound; confirming opens BindBestActivity.
     */
    private Dialog dialog;
    private String provincial;
    /**
     * bigJSON is the whole order payload sent as "inputData". orderConsigneeAddress is nested into
     * it just before each submit. While orderConsigneeAddress is still empty, both submit paths
     * refuse to proceed.
     */
    private JSONObject bigJSON, orderConsigneeAddress;
    private String inputData;
    /**
     * Static handle to the live instance; onDestroy clears it only while it still points at this
     * instance.
     */
    public static ShoppingBalanceActivity newstance;
    /**
     * True when the save was started from the title-bar action, false when it came from the pay
     * button; the save reply reads it to pick the next screen.
     */
    private boolean right;
    /**
     * Positions last chosen in the province, city, area and address spinners, written by the
     * listeners.
     */
    private int provinceIndex = 0;
    private int cityIndex = 0;
    private int areaIndex = 0;
    private int addressIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_shopbalance);
        // Back image on the left and a text action on the right; tapping the right action lands in
        // rightDoWhat.
        setTitle(R.string.shoppingbalance, true, TITLE_TYPE_IMG, R.drawable.to_left, true, TITLE_TYPE_TEXT, R.string.laterpay);
        // initView must run first, because intData and initListener both use the view fields it
        // fills.
        initView();
        intData();
        initListener();
        registerBack();
        rightDo();
        newstance = this;
        dialog = DialogUtils.getDialogOne(this, new DialogUtils.DoWhat() {

            @Override
            public void doWhat() {
                openActivity(BindBestActivity.class);
            }
        }, "支付需授权交易商账号，是否授权？");
        // Prefills the consignee block; the reply is handled under HTTP_GETDEFAULTADDRESSBYID in
        // backSuccessHttp.
        getDefaultAddressById();

    }

    @Override
    protected void onDestroy() {
        // Comparing identity keeps a newer instance that has already replaced the static handle
        // from being cleared.
        if (newstance == this) newstance = null;
        super.onDestroy();
    }

    /**
     * Wires the pay button and both info rows. sendWay "1" shows the delivery-address row and
     * hides the pickup block, and "2" does the reverse. Any other value, including null, leaves
     * visibility as laid out.
     */
    private void initListener() {

        textView14.setOnClickListener(this);
        ll_fapiao_info.setOnClickListener(this);
        ll_recieve_info.setOnClickListener(this);
        if ("1".equals(sendWay)) {
            ll_recieve_info.setVisibility(View.VISIBLE);
            ll_ziti.setVisibility(View.GONE);
            ll_recieve_info.setOnClickListener(this);
        } else if ("2".equals(sendWay)) {
            ll_recieve_info.setVisibility(View.GONE);
            ll_ziti.setVisibility(View.VISIBLE);

        }
    }

    @Override
    protected void rightDoWhat() {
        super.rightDoWhat();
        // The serialized form is "{}" only when neither the default-address reply nor the picker
        // has put any field.
        if (orderConsigneeAddress.toString().equals("{}")) {
            ToastUtil.makeShortText(this, "请完善收货信息");
        } else {
            try {
                // put replaces an existing key, so repeated taps keep a single consignee entry in
                // the payload.
                bigJSON.put("orderConsigneeAddress", orderConsigneeAddress);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The title-bar path skips the trading-account check and saves directly.
            right = true;
            getSaveOrder();
        }
    }

    /**
     * Reads the logged-in user's id and token and creates fresh, empty JSON holders. The launching
     * intent must carry a "buyList" parcelable list and a "totalCost" string.
     */
    private void intData() {
        userId = application.getUserinfobean().getUser_id();
        token = application.getUserinfobean().getToken();
        bigJSON = new JSONObject();
        orderConsigneeAddress = new JSONObject();
        maptwo = new HashMap();

        arrayList = new ArrayList<HashMap<String, String>>();
        Intent bigIntent = getIntent();
        Bundle bundle = bigIntent.getExtras();
        arrayList = bundle.getParcelableArrayList("buyList");
        String totalCost = bundle.getString("totalCost");
        textView13.setText("总额：￥" + StringUtil.getDouble(totalCost));
        // An empty list leaves the ListView without an adapter, so nothing is shown.
        if (arrayList.size() != 0) {
            adapter = new ShoppingBalanceAdapter(this, arrayList);
            listView1.setAdapter(adapter);
        }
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
        tv_shouhuo_info = (TextView) findViewById(R.id.tv_shouhuo_info);
        textView13 = (TextView) findViewById(R.id.textView13);
        textView14 = (TextView) findViewById(R.id.textView14);
        ll_shuju2 = (LinearLayout) findViewById(R.id.ll_shuju2);
        ll_shuju1 = (LinearLayout) findViewById(R.id.ll_shuju1);
        ll_ziti = (LinearLayout) findViewById(R.id.ll_ziti);
        ll_fapiao_info = (LinearLayout) findViewById(R.id.ll_fapiao_info);
        ll_recieve_info = (LinearLayout) findViewById(R.id.ll_recieve_info);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 200: {
                // A picker closed without an intent keeps whatever address was already set.
                if (data == null) break;
                String address1 = "";
                String address2 = "";
                String name = "";
                String phone = "";
                Bundle bundle = null;
                if (data != null) {
                    bundle = data.getExtras();
                    tv_shouhuo_info.setVisibility(View.GONE);
                    ll_shuju1.setVisibility(View.VISIBLE);
                    // Each key is read only when present. provincial and city keep earlier values,
                    // such as those from the default address, if the picker omits them, while
                    // street, area, name and phone fall back to "".
                    maptwo = (HashMap) bundle.getSerializable("map");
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
                    // The area name is followed directly by the street with no separator; for
                    // example "AB" and "C" display as "ABC".
                    tv_address.setText("地   址：" + address2 + address1);
                }
                try {
                    // These keys overwrite those set by the default-address reply, so the latest
                    // pick wins. sex is fixed to "1", and zip code, region and e-mail are sent as
                    // empty strings.
                    orderConsigneeAddress.put("address", "" + address2 + address1);
                    orderConsigneeAddress.put("province", provincial);
                    orderConsigneeAddress.put("city", city);
                    orderConsigneeAddress.put("name", name);
                    orderConsigneeAddress.put("mobileTelephone", phone);
                    orderConsigneeAddress.put("sex", "1");
                    orderConsigneeAddress.put("zipCode", "");
                    orderConsigneeAddress.put("region", "");
                    orderConsigneeAddress.put("emailAddress", "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            }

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
                        // Choosing an invoice also sets orderType "2", payType "02" and invoice
                        // "1". Without an invoice, none of these keys appear in the payload.
                        bigJSON.put("orderType", "2");
                        bigJSON.put("payType", "02");
                        bigJSON.put("invoiceTitle", title);
                        bigJSON.put("invoiceContent", content);
                        bigJSON.put("invoiceNote", type);
                        bigJSON.put("invoice", "1");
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
            case R.id.ll_recieve_info:
                Intent intent = new Intent(ShoppingBalanceActivity.this, MyAddressActivity.class);
                startActivityForResult(intent, 200);
                break;
            case R.id.ll_fapiao_info:
                Intent intent2 = new Intent(ShoppingBalanceActivity.this, FaPiaoInfoActivity.class);
                startActivityForResult(intent2, 300);
                break;
            case R.id.textView14:
                // Same empty-consignee guard as rightDoWhat.
                if (orderConsigneeAddress.toString().equals("{}")) {
                    ToastUtil.makeShortText(this, "请完善收货信息");
                } else {
                    try {
                        bigJSON.put("orderConsigneeAddress", orderConsigneeAddress);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    right = false;
                    // This path saves nothing yet: the binding reply decides between saving and
                    // showing the authorization dialog.
                    getUserBestBankById();
                }
                break;

        }
    }

    /**
     * @Description 提交订单
     * ShoppingBalanceActivity
     */
    private void getSaveOrder() {
        // The whole payload travels as one form field, "inputData", with the user id and token in
        // the query string; the reply arrives as HTTP_SAVEORDER.
        showWaitDialog();
        String url = String.format(
                "http://203.0.113.1/api/orderapi.do?method=saveOrder&charset=gbk&userId=%1$s&token=%2$s",
                application.getUserinfobean().getUser_id(), application.getUserinfobean().getToken());
        // map is not declared in this class, so it is the inherited field; each request builder
        // assigns a new one rather than reusing the previous contents.
        map = new HashMap<String, String>();
        map.put("inputData", bigJSON.toString());
        LogUtil.e(map.toString());
        AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.POST, ShoppingBalanceActivity.this, url, map,
                ShoppingBalanceActivity.this, MyApplication.getRequestQueue(ShoppingBalanceActivity.this), HttpStaticApi.HTTP_SAVEORDER);

    }

    private void getUserBestBankById() {
        // Unlike the other two calls, this one sends the credentials in the POST body instead of
        // the query string.
        showWaitDialog();
        map = new HashMap<String, String>();
        map.put("userId", userId);
        map.put("token", application.getUserinfobean().getToken());
        AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.POST, ShoppingBalanceActivity.this,
                "http://203.0.113.1/api/userapi.do?method=getUserBestBankById&charset=gbk", map,
                ShoppingBalanceActivity.this, MyApplication.getRequestQueue(ShoppingBalanceActivity.this), HttpStaticApi.HTTP_GETUSERBESTBANKBYID);
    }

    private void getDefaultAddressById() {
        // Credentials go in the query string; the reply fills the consignee block in
        // backSuccessHttp.
        showWaitDialog();
        String url = String.format(
                "http://203.0.113.1/api/userapi.do?method=getDefaultAddressById&charset=gbk&userId=%1$s&token=%2$s",
                application.getUserinfobean().getUser_id(), application.getUserinfobean().getToken());
        AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.POST, ShoppingBalanceActivity.this, url, map,
                ShoppingBalanceActivity.this, MyApplication.getRequestQueue(ShoppingBalanceActivity.this), HttpStaticApi.HTTP_GETDEFAULTADDRESSBYID);
    }

    @Override
    public void backSuccessHttp(String data, int method) {
        super.backSuccessHttp(data, method);
        // The wait dialog opened by each request is dismissed before any reply is parsed.
        dismissDialog();
        Bundle bundle;
        switch (method) {
            case HttpStaticApi.HTTP_GETDEFAULTADDRESSBYID:// 获取默认地址
                try {
                    bundle = ParserUtil.parserGetDefaultAddressById(data);
                    int state = bundle.getInt("state");
                    // Only state 1 is acted on; any other state leaves the consignee block and
                    // orderConsigneeAddress untouched.
                    if (state == 1) {

                        String address2 = bundle.getString("fullAreaName");
                        String address1 = bundle.getString("homeAddress");
                        String name = bundle.getString("name");
                        String phone = bundle.getString("mobile");
                        provincial = bundle.getString("provincial");
                        city = bundle.getString("city");
                        // When phone, name and street are all empty, the user has no usable
                        // default address: the prompt text is shown and orderConsigneeAddress
                        // stays empty, which blocks submitting.
                        if (StringUtil.isEmpty(phone) && StringUtil.isEmpty(name) && StringUtil.isEmpty(address1)) {
                            tv_shouhuo_info.setVisibility(View.VISIBLE);
                            ll_shuju1.setVisibility(View.GONE);
                        } else {
                            tv_shouhuo_info.setVisibility(View.GONE);
                            ll_shuju1.setVisibility(View.VISIBLE);
                            orderConsigneeAddress.put("address", "" + address2 + address1);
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
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case HttpStaticApi.HTTP_GETUSERBESTBANKBYID:// 获取交易商账号
                try {
                    bundle = ParserUtil.parserGetUserBestBankById(data);
                    boolean isBind = bundle.getBoolean("isBind");
                    bestUserId = bundle.getString("bestUserId");
                    // A bound account goes straight on to saving the order; otherwise the
                    // authorization dialog asks whether to bind one.
                    if (isBind) {
                        getSaveOrder();
                    } else {
                        dialog.show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case HttpStaticApi.HTTP_SAVEORDER:// 提交订单
                try {
                    bundle = ParserUtil.parserSaveOrder(data);
                    int state = bundle.getInt("state");
                    if (state == 1) {
                        String orderId = bundle.getString("data");
                        // Appending "" turns a missing value into the string "null" rather than
                        // null before it is passed on.
                        String affixation = bundle.getString("affixation") + "";
                        String productCost = bundle.getString("productCost") + "";
                        String total = bundle.getString("totalCost") + "";
                        String haveSubOrders = bundle.getString("haveSubOrders") + "";
                        ToastUtil.makeShortText(this, "订单添加成功");
                        // right true opens the order list; false opens PayActivity with the order
                        // id, amounts, sub-order flag and trading-account id.
                        if (right) {
                            openActivity(MyOrderActivity.class);
                        } else {
                            Intent intent = new Intent(this, PayActivity.class);
                            intent.putExtra("bestUserId", bestUserId);
                            intent.putExtra("orderId", orderId);
                            intent.putExtra("total", total);
                            intent.putExtra("affixation", affixation);
                            intent.putExtra("productCost", productCost);
                            intent.putExtra("haveSubOrders", haveSubOrders);
                            startActivity(intent);
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Stores the chosen row of areaList into area_name and area_id and the position into
     * addressIndex. The catch swallows a bad position or missing list, leaving the previous
     * values.
     */
    private class AddressListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            try {
                HashMap areaMap = areaList.get(position);
                area_name = areaMap.get("areaName") + "";
                area_id = areaMap.get("id") + "";
                addressIndex = position;
            } catch (Exception e) {

                e.printStackTrace();
            }

        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }

    }

    /**
     * @Description 收货地址消息监听
     * ShoppingBalanceActivity
     */
    private class AreaListener implements AdapterView.OnItemSelectedListener {

        /**
         * Same lookup in areaList as AddressListener, but it records the position in areaIndex.
         */
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            try {
                HashMap areaMap = areaList.get(position);
                area_name = areaMap.get("areaName") + "";
                area_id = areaMap.get("id") + "";
                areaIndex = position;
            } catch (Exception e) {

                e.printStackTrace();
            }

        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }

    }

    /**
     * Records the chosen city's id, name and position from cityList; a failed lookup keeps the
     * previous values.
     */
    private class CityListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            try {

                HashMap cityMap = cityList.get(position);
                city_id = cityMap.get("id") + "";
                city_name = cityMap.get("areaName") + "";
                cityIndex = position;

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
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            try {

                // The position is stored before the lookup, so provinceIndex updates even when
                // reading proviceList fails.
                provinceIndex = position;
                HashMap proviceMap = proviceList.get(position);
                provice_id = proviceMap.get("id") + "";
                provice_name = proviceMap.get("areaName") + "";
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

}
