/*
 * Sends a refund request for one order, with the reason typed by the user. The order id comes from
 * the "orderId" extra and the user id and token from the shared user bean, all read in `intData`.
 * The submit action checks the reason, then posts with all four values URL-encoded into the query
 * string. A state-1 reply shows a toast and clears the input.
 */
package com.obbero.bohaiexchange.mine;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.obbero.bohaiexchange.BaseActivity;
import com.obbero.bohaiexchange.MyApplication;
import com.obbero.bohaiexchange.R;
import com.obbero.http.AnsynHttpRequest;
import com.obbero.http.HttpStaticApi;
import com.obbero.http.ParserUtil;
import com.obbero.utls.StringUtil;
import com.obbero.utls.ToastUtil;

import org.json.JSONException;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 申请退款界面
 *
 */

public class ApplyReturnActivity extends BaseActivity {
    private String token;
    private String userId;
    private EditText et_apply;
    private String reason;
    /**
     * From the "orderId" extra; it stays null when the extra is missing.
     */
    private String orderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_apply_return);
        setTitle(R.string.applyreturn, true, TITLE_TYPE_IMG, R.drawable.to_left, true, TITLE_TYPE_TEXT, R.string.submit);
        initView();
        intData();
        rightDo();
        registerBack();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        et_apply = (EditText) findViewById(R.id.et_apply);
    }

    /**
     * 初始化数据
     */
    private void intData() {
        Intent bigIntent = getIntent();
        if (bigIntent.hasExtra("orderId")){
            orderId = bigIntent.getStringExtra("orderId");
        }
        userId = application.getUserinfobean().getUser_id();
        token = application.getUserinfobean().getToken();
    }

    @Override
    protected void rightDoWhat() {
        // Appending "" turns the `Editable` into a String.
        reason = et_apply.getText()+"";
        // An empty reason shows a toast and sends nothing.
        if (StringUtil.isEmpty(reason)){
            ToastUtil.makeShortText(this,"请填写退款理由");
        }else{
            getApplyReturnMoney(userId,token,orderId,reason);
        }
    }

    /**
     * 申请退款接口
     */
    private void getApplyReturnMoney(String userId, String token, String orderId, String reason) {
        showWaitDialog();
        // Each value is percent-encoded before being placed at its numbered slot, so spaces or '&'
        // in the reason cannot split the query.
        String url = String.format("http://203.0.113.10/api/userapi.do?method=applyReturnMoney&charset=gbk&userId=%1$s&token=%2$s&orderId=%3$s&reason=%4$s",encodeParam(userId),encodeParam(token),encodeParam(orderId),encodeParam(reason));
        // The parameters travel in the URL; the inherited `map` field is passed along without
        // being filled here.
        AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.POST, this, url, map, this, MyApplication.getRequestQueue(this), HttpStaticApi.HTTP_APPLYRETURNMONEY);
    }

    /**
     * `String.valueOf` turns null into "null", so a missing order id is sent as that text. With
     * UTF-8, for example, "a b&c" becomes "a+b%26c".
     */
    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), AnsynHttpRequest.ENCODED_TYPE);
        } catch (UnsupportedEncodingException e) {
            // An unsupported `ENCODED_TYPE` is rethrown unchecked, since no request can be built
            // without it.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void backSuccessHttp(String json, int method) {
        super.backSuccessHttp(json, method);
        switch (method) {
            case HttpStaticApi.HTTP_APPLYRETURNMONEY:
                try {
                    Bundle bundle = ParserUtil.parserApplyReturnMoney(json);
                    // Only state 1 shows success and clears the reason field. Other states produce
                    // no message here.
                    if (bundle.getInt("state") == 1){
                        ToastUtil.makeShortText(this,"申请退款成功");
                        et_apply.setText("");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}
