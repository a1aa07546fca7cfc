/*
 * Submits a return or exchange request for the order passed in the "orderId" extra. A radio group
 * chooses the request type, stored as the label text of the checked button, and a non-empty reason
 * is required. `initView` must run before `initListener` and `intData`, because both use the found
 * views. The submit action posts user id, token, order id, type and reason as form fields, and the
 * matching success callback shows a toast.
 */
package com.obbero.bohaiexchange.mine;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.obbero.bohaiexchange.BaseActivity;
import com.obbero.bohaiexchange.MyApplication;
import com.obbero.bohaiexchange.R;
import com.obbero.http.AnsynHttpRequest;
import com.obbero.http.HttpStaticApi;
import com.obbero.utls.StringUtil;
import com.obbero.utls.ToastUtil;

import java.util.HashMap;

/**
 * 申请服务界面
 *
 */
public class ApplyServiceActivity extends BaseActivity {
    private EditText et_apply;
    private String reason;
    /**
     * The visible label of the chosen button, sent as-is rather than as a code.
     */
    private String type;
    private RadioGroup rg_applys;
    private RadioButton rb_apply1;
    private RadioButton rb_apply2;
    private String orderId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_apply_service);
        setTitle(R.string.applyservice,true,TITLE_TYPE_IMG,R.drawable.to_left,true,TITLE_TYPE_TEXT,R.string.submit);
        initView();
        initListener();
        // Sets the default type to the first button's label. It stays in use until the radio
        // listener sees a different choice.
        intData();
        registerBack();
        rightDo();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        rg_applys = (RadioGroup) findViewById(R.id.rg_applys);
        rb_apply1 = (RadioButton) findViewById(R.id.rb_apply1);
        rb_apply2 = (RadioButton) findViewById(R.id.rb_apply2);
        et_apply = (EditText) findViewById(R.id.et_apply);
    }

    @Override
    protected void rightDoWhat() {
        // Prefixing "" converts the `Editable` to a String.
        reason = "" + et_apply.getText();
        // An empty reason stops the request with a toast.
        if (StringUtil.isEmpty(reason)){
            ToastUtil.makeShortText(this,"请填写换货理由");
        }else{
            returnReplaceProduct();
        }
    }

    /**
     * 初始化数据
     */
    private void intData() {
        Intent bigIntent = getIntent();
        if (bigIntent.hasExtra("orderId")){
            orderId = bigIntent.getStringExtra("orderId");
        }
        type = rb_apply1.getText()+"";
    }

    /**
     * 退货、换货申请接口
     */
    private void returnReplaceProduct() {
        showWaitDialog();
        // A new map for each submission; the user id and token are read from the shared user bean
        // at send time.
        map = new HashMap<>();
        map.put("userId",application.getUserinfobean().getUser_id());
        map.put("token",application.getUserinfobean().getToken());
        map.put("orderId",orderId);
        map.put("type",type);
        // The server field is named "reasons", plural.
        map.put("reasons",reason);
        AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.POST, this, "http://203.0.113.10/api/orderapi.do?method=returnReplaceProduct&charset=gbk", map, this, MyApplication.getRequestQueue(this), HttpStaticApi.HTTP_RETURNREPLACEPRODUCT);
    }

    @Override
    public void backSuccessHttp(String json, int method) {
        super.backSuccessHttp(json, method);
        switch (method) {
            // The reply body is not parsed here; reaching this callback for this request id is
            // what shows the toast.
            case HttpStaticApi.HTTP_RETURNREPLACEPRODUCT:
                ToastUtil.makeShortText(this,"申请退货成功");
                break;
        }
    }

    /**
     * 初始化事件
     */
    private void initListener() {
        rg_applys.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkid) {
                // A checked id outside the two buttons leaves `type` unchanged.
                switch (checkid){
                    case R.id.rb_apply1:
                        type = rb_apply1.getText()+"";
                        break;
                    case R.id.rb_apply2:
                        type = rb_apply2.getText()+"";
                        break;
                }
            }
        });
    }
}
