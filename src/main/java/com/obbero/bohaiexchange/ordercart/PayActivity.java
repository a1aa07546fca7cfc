/*
 * Shows an order's number, total, freight and goods total passed in by the launching screen, then
 * takes a payment password and posts it with the user's id and token to the order-pay endpoint.
 * The password is sent as an MD5 hash of bestUserId followed by the typed text. Orders flagged as
 * having sub-orders are paid by parent id under a different request code. Both request codes share
 * one success path, which finishes any open cart, checkout and order screens held in their static
 * newstance fields, closes this screen and opens the order list. Intent extras are read in intData
 * at creation, before any click can use bestUserId, orderId or haveSubOrders.
 */
package com.obbero.bohaiexchange.ordercart;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obbero.bohaiexchange.BaseActivity;
import com.obbero.bohaiexchange.MyApplication;
import com.obbero.bohaiexchange.R;
import com.obbero.bohaiexchange.mine.MyOrderActivity;
import com.obbero.bohaiexchange.mine.OrderDetailThreeActivity;
import com.obbero.http.AnsynHttpRequest;
import com.obbero.http.HttpStaticApi;
import com.obbero.http.ParserUtil;
import com.obbero.utls.StringUtil;
import com.obbero.utls.ToastUtil;

import java.util.HashMap;

import org.json.JSONException;

/**
 *支付
 */
public class PayActivity extends BaseActivity {
    private TextView tv_total, tv_pay, tv_shopname, tv_yunfei, tv_shangpin;
    private EditText et_password;
    private Intent bigIntent;
    /**
     * Each string is set only when its extra is present and stays null otherwise; haveSubOrders1
     * keeps the raw extra text that haveSubOrders is converted from.
     */
    private String orderId, bestUserId, total, password, affixation, productCost, haveSubOrders1;
    /**
     * Stays false unless the "haveSubOrders" extra exists, and it alone chooses between paying by
     * parent id and paying a single order.
     */
    private boolean haveSubOrders;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_pay);
        setTitle(R.string.best, true, TITLE_TYPE_IMG, R.drawable.to_left, false, TITLE_TYPE_TEXT, R.string.kong);
        // initView must run before intData, because intData writes the extras into the TextViews
        // that initView looks up.
        initView();
        initListener();
        intData();
        registerBack();
    }

    private void initView() {
        tv_total = (TextView) findViewById(R.id.tv_total);
        tv_pay = (TextView) findViewById(R.id.tv_pay);
        tv_shopname = (TextView) findViewById(R.id.tv_shopname);
        et_password = (EditText) findViewById(R.id.et_password);
        tv_yunfei = (TextView) findViewById(R.id.tv_yunfei);
        tv_shangpin = (TextView) findViewById(R.id.tv_shangpin);
    }

    private void intData() {
        bigIntent = getIntent();
        // Every extra is optional; a missing one leaves its field null and its label showing the
        // layout's text.
        if (bigIntent.hasExtra("bestUserId")) {
            bestUserId = bigIntent.getStringExtra("bestUserId");
        }
        if (bigIntent.hasExtra("orderId")) {
            orderId = bigIntent.getStringExtra("orderId");
            tv_shopname.setText("订单编号：" + orderId);
        }
        if (bigIntent.hasExtra("total")) {
            total = bigIntent.getStringExtra("total");
            tv_total.setText("订单总额：" + total);
        }
        if (bigIntent.hasExtra("affixation")) {
            affixation = bigIntent.getStringExtra("affixation");
            tv_yunfei.setText("订单运费：" + affixation);
        }
        if (bigIntent.hasExtra("productCost")) {
            productCost = bigIntent.getStringExtra("productCost");
            tv_shangpin.setText("商品总额：" + productCost);
        }
        if (bigIntent.hasExtra("haveSubOrders")) {
            haveSubOrders1 = bigIntent.getStringExtra("haveSubOrders");
            haveSubOrders = StringUtil.strToBoolean(haveSubOrders1);
        }
    }

    private void initListener() {
        tv_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Appending "" turns the Editable into a String.
                password = et_password.getText() + "";
                if (StringUtil.isEmpty(password)) {
                    ToastUtil.makeShortText(PayActivity.this, "请输入支付密码");
                    return;
                }
                // The user id is prefixed before hashing, so user "7" typing "123" sends the MD5
                // of "7123".
                password = StringUtil.md5(bestUserId+password);

                    if (haveSubOrders) {
                        orderPaybyParentId();
                    } else {
                        orderPay();
                    }

            }
        });
    }

    private void orderPay() {//订单支付
        showWaitDialog();
        // map and application are not declared in this class; the POST result comes back through
        // backSuccessHttp tagged with HTTP_ORDERPAY.
        map = new HashMap<String, String>();
        map.put("userId", application.getUserinfobean().getUser_id());
        map.put("token", application.getUserinfobean().getToken());
        map.put("orderId", orderId);
        map.put("bestPassword", password);
        AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.POST, this, "http://203.0.113.10/api/bestapi.do?method=orderPay&charset=gbk", map, this, MyApplication.getRequestQueue(this), HttpStaticApi.HTTP_ORDERPAY);
    }
    private void orderPaybyParentId() {
        showWaitDialog();
        map = new HashMap<String, String>();
        map.put("userId", application.getUserinfobean().getUser_id());
        map.put("token", application.getUserinfobean().getToken());
        // Same endpoint and method as orderPay; it differs only in sending the id under "parentId"
        // and in its request code.
        map.put("parentId", orderId);
        map.put("bestPassword", password);
        AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.POST, this, "http://203.0.113.10/api/bestapi.do?method=orderPay&charset=gbk", map, this, MyApplication.getRequestQueue(this), HttpStaticApi.HTTP_ORDERPAYBYPARENTID);
    }

    @Override
    public void backSuccessHttp(String data, int method) {
        super.backSuccessHttp(data, method);
        switch (method) {
            case HttpStaticApi.HTTP_ORDERPAY:
            case HttpStaticApi.HTTP_ORDERPAYBYPARENTID:
                try {
                    // A state other than 1, or a response that fails to parse, leaves the switch
                    // with no toast and no navigation, so the user stays on this screen.
                    if (ParserUtil.parserOrderPay(data).getInt("state") != 1) break;
                } catch (JSONException e) {
                    e.printStackTrace();
                    break;
                }
                ToastUtil.makeShortText(PayActivity.this, "支付成功");
                // Each cached screen is finished and its static reference set to null, so later
                // code never finishes the same screen twice.
                if (MyCartActivity.newstance != null) {
                    MyCartActivity.newstance.finish();
                    MyCartActivity.newstance = null;
                }
                if (ShoppingBalanceActivity.newstance != null) {
                    ShoppingBalanceActivity.newstance.finish();
                    ShoppingBalanceActivity.newstance = null;
                }
                if (ShoppingBalanceTwoActivity.newstance != null) {
                    ShoppingBalanceTwoActivity.newstance.finish();
                    ShoppingBalanceTwoActivity.newstance = null;
                }
                if (MyOrderActivity.newstance != null) {
                    MyOrderActivity.newstance.finish();
                    MyOrderActivity.newstance = null;
                }
                if (OrderDetailThreeActivity.newstance != null) {
                    OrderDetailThreeActivity.newstance.finish();
                    OrderDetailThreeActivity.newstance = null;
                }
                // This screen finishes before the order list opens, so Back does not return here;
                // the old order list was finished above, which means a fresh one is opened.
                finish();
                openActivity(MyOrderActivity.class);
                break;
            default:
                break;
        }
    }
}
