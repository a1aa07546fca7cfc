/*
 * Shows a help screen of underlined text links, and tapping one opens a matching help page in an
 * external browser. onCreate binds every link in initView and underlines it, then registers this
 * activity as the single click listener for all of them. onClick first checks that a browser is
 * installed and, if none is, shows a toast and opens nothing. Otherwise it maps the tapped view's
 * id to one page address and hands that address to StringUtil.startUrl.
 */
package com.obbero.bohaiexchange.setting;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.obbero.bohaiexchange.BaseActivity;
import com.obbero.bohaiexchange.R;
import com.obbero.utls.StringUtil;
import com.obbero.utls.ToastUtil;

/**
 * @ClassName: HelpActivity
 * @Description: 使用帮助
 */
public class HelpActivity extends BaseActivity implements View.OnClickListener {

    private WebView webview;
    /**
     * These are the sixteen link views; each is bound in initView, underlined, and given its own
     * case in onClick keyed by its layout id.
     */
    private TextView

            tv_regist,
            tv_friends,
            tv_step,
            tv_status,
            tv_best,
            tv_best_step,
            tv_open_best,
            tv_tie,
            tv_return,
            tv_yan,
            tv_shouhou,
            tv_do,
            tv_zhigou,
            tv_ruzhu,
            tv_us,
            tv_callus;

    private String url = "http://203.0.113.20:8080/b2b2cdome/phone-helpcenter.htm";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_help);
        setTitle(R.string.use_help, true, TITLE_TYPE_IMG,
                R.drawable.to_left, false, TITLE_TYPE_TEXT, R.string.save);
        registerBack();
        initView();
        initData();
        // initView has to run first because initListener calls setOnClickListener on the fields
        // that initView assigns.
        initListener();
    }

    /**
     * The same listener is registered on all sixteen links, and onClick tells them apart by view
     * id.
     */
    private void initListener() {
        tv_regist.setOnClickListener(this);
        tv_friends.setOnClickListener(this);
        tv_step.setOnClickListener(this);
        tv_status.setOnClickListener(this);
        tv_best.setOnClickListener(this);
        tv_best_step.setOnClickListener(this);
        tv_open_best.setOnClickListener(this);
        tv_tie.setOnClickListener(this);
        tv_return.setOnClickListener(this);
        tv_yan.setOnClickListener(this);
        tv_shouhou.setOnClickListener(this);
        tv_do.setOnClickListener(this);
        tv_zhigou.setOnClickListener(this);
        tv_ruzhu.setOnClickListener(this);
        tv_us.setOnClickListener(this);
        tv_callus.setOnClickListener(this);
    }

    private void initData() {

    }

    /**
     * Each link is found by its id here; if the layout lacks one of these ids, that field stays
     * null and initListener fails when it reaches it.
     */
    private void initView() {
        tv_regist = (TextView) findViewById(R.id.tv_regist);
        tv_friends = (TextView) findViewById(R.id.tv_friends);
        tv_step = (TextView) findViewById(R.id.tv_step);
        tv_status = (TextView) findViewById(R.id.tv_status);
        tv_best = (TextView) findViewById(R.id.tv_best);
        tv_best_step = (TextView) findViewById(R.id.tv_best_step);
        tv_open_best = (TextView) findViewById(R.id.tv_open_best);
        tv_tie = (TextView) findViewById(R.id.tv_tie);
        tv_return = (TextView) findViewById(R.id.tv_return);
        tv_yan = (TextView) findViewById(R.id.tv_yan);
        tv_shouhou = (TextView) findViewById(R.id.tv_shouhou);
        tv_do = (TextView) findViewById(R.id.tv_do);
        tv_zhigou = (TextView) findViewById(R.id.tv_zhigou);
        tv_ruzhu = (TextView) findViewById(R.id.tv_ruzhu);
        tv_us = (TextView) findViewById(R.id.tv_us);
        tv_callus = (TextView) findViewById(R.id.tv_callus);
        // Underlining marks each text as a tappable link, since the views otherwise look like
        // plain labels.
        tv_regist.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        tv_friends.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_step.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_status.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_best.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_best_step.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_open_best.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_tie.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_shouhou.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_regist.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_do.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_zhigou.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_ruzhu.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_us.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_callus.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_return.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_yan.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    }

    @Override
    public void onClick(View v) {
        // The browser check runs on every tap, before the switch, so one check covers all links
        // and a browser installed while the screen is open is picked up on the next tap.
        boolean hasBrowns = StringUtil.hasBrowser(this);
        if (!hasBrowns) {
            ToastUtil.makeShortText(this, "请先安装浏览器");
            return;
        }
        // Each case matches one view id registered in initListener; any other id reaches no case
        // and nothing is opened.
        switch (v.getId()) {
            case R.id.tv_regist:
                // This link opens the user registration page, with the step chosen by its
                // actionType query parameter.
                StringUtil.startUrl(this, "http://www.shop-portal.example/fg/user/userreg.do?actionType=regsetp1");
                break;
            case R.id.tv_friends:
                // Most article links share one pattern: a page id in the path plus the same
                // viewPage and view query parameters, with only the page id differing between
                // cases.
                StringUtil.startUrl(this, "http://www.shop-portal.example/con_f2kn144.htm?viewPage=service&view=all");
                break;
            case R.id.tv_step:
                StringUtil.startUrl(this, "http://www.shop-portal.example/con_0oso76.htm?viewPage=service&view=all");
                break;
            case R.id.tv_status:
                StringUtil.startUrl(this, "http://www.shop-portal.example/con_q9o975.htm?viewPage=service&view=all");
                break;
            case R.id.tv_best:
                StringUtil.startUrl(this, "http://www.shop-portal.example/con_oz6h112.htm?viewPage=service&view=all");
                break;
            case R.id.tv_best_step:
                StringUtil.startUrl(this, "http://www.shop-portal.example/con_4i75129.htm?viewPage=service&view=all");
                break;
            case R.id.tv_open_best:
                // Unlike the other links, this one goes over HTTPS to a separate account-opening
                // site rather than to the help-article pages.
                StringUtil.startUrl(this, "https://accounts.trade-portal.example/SelfOpenAccount/");
                break;
            case R.id.tv_tie:
                StringUtil.startUrl(this, "http://www.shop-portal.example/con_d9z0113.htm?viewPage=service&view=all");
                break;
            case R.id.tv_return:
                StringUtil.startUrl(this, "http://www.shop-portal.example/con_8366103.htm?viewPage=service&view=all");
                break;
            case R.id.tv_yan:
                StringUtil.startUrl(this, "http://www.shop-portal.example/con_i8n9102.htm?viewPage=service&view=all");
                break;
            case R.id.tv_shouhou:
                StringUtil.startUrl(this, "http://www.shop-portal.example/con_euro125.htm?viewPage=service&view=all");
                break;
            case R.id.tv_do:
                StringUtil.startUrl(this, "http://www.shop-portal.example/con_744v124.htm?viewPage=service&view=all");
                break;
            case R.id.tv_zhigou:
                StringUtil.startUrl(this, "http://www.shop-portal.example/con_hkef142.htm?viewPage=service&view=all");
                break;
            case R.id.tv_ruzhu:
                StringUtil.startUrl(this, "http://www.shop-portal.example/con_6egh143.htm?viewPage=service&view=all");
                break;
            case R.id.tv_us:
                StringUtil.startUrl(this, "http://www.shop-portal.example/con_h0pg121.htm?viewPage=service&view=all");
                break;
            case R.id.tv_callus:
                StringUtil.startUrl(this, "http://www.shop-portal.example/con_k9tt105.htm?viewPage=service&view=all");
                break;

        }
    }
}
