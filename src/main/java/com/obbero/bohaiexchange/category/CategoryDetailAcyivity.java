/*
 * Shows one category's products in a pull-to-refresh grid with server-side sorting and paging. The
 * category id and name come from the launching Intent, and every request is built from the page,
 * pagesize and sort fields. A fresh load (first open, pull-down, or a sort choice in the popup)
 * resets page to 1 and uses one request code, whose reply replaces the list. Pull-up raises page
 * and uses a second code, whose reply is appended. Tapping a product with a non-empty productId
 * opens its detail screen.
 */
package com.obbero.bohaiexchange.category;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.obbero.bohaiexchange.BaseActivity;
import com.obbero.bohaiexchange.MyApplication;
import com.obbero.bohaiexchange.MyClicker;
import com.obbero.bohaiexchange.R;
import com.obbero.bohaiexchange.adapter.CategoryDetailAdapter;
import com.obbero.bohaiexchange.main.GoodDetailActivity;
import com.obbero.http.AnsynHttpRequest;
import com.obbero.http.HttpStaticApi;
import com.obbero.http.ParserUtil;
import com.obbero.utls.StringUtil;
import com.obbero.utls.Tools;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

public class CategoryDetailAcyivity extends BaseActivity implements View.OnClickListener, MyClicker {

    /**
     * 1-based page index. Pull-up raises it before requesting, and a failed append parse lowers it
     * again.
     */
    private int page = 1;
    private String categoryname, categoryId;
    private TextView tv_jg_down, tv_jg_up, tv_xl_up, tv_xl_down, tvTitle;

    private LinearLayout llRight;
    private View view;
    private PopupWindow pw;
    private ArrayList arrayList;
    private CategoryDetailAdapter categoryDetailAdapter;
    private GridView mGridView;
    private PullToRefreshGridView mPullRefreshGridView;
    private int pagesize = 10;
    /**
     * Sort code "1" to "4", as chosen in the popup. It is kept so that refreshes and later pages
     * use the same order.
     */
    private String sort = "1";
    private Intent bigIntent;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_category_detail);
        setTitle(R.string.fenlei, true, TITLE_TYPE_IMG, R.drawable.to_left, true, TITLE_TYPE_IMG, R.drawable.fenlei_right);
        initView();
        intData();
        initListener();
        registerBack();
    }

    private void initView() {
        mPullRefreshGridView = (PullToRefreshGridView) findViewById(R.id.pull_refresh_grid);//商品分类商品展示gridview
        mGridView = mPullRefreshGridView.getRefreshableView();
        mGridView.setVerticalScrollBarEnabled(false);
        llRight = (LinearLayout) findViewById(R.id.ll_title_right);//选择排序方式的PopupWindow
        tvTitle = (TextView) findViewById(R.id.tv_title);  //标题头
        view = LayoutInflater.from(this).inflate(R.layout.pup_fenlei, null);
        pw = Tools.getPopupWindow(this, view, R.color.red2);
        tv_xl_up = (TextView) view.findViewById(R.id.tv_xl_up);
        tv_xl_down = (TextView) view.findViewById(R.id.tv_xl_down);
        tv_jg_up = (TextView) view.findViewById(R.id.tv_jg_up);
        tv_jg_down = (TextView) view.findViewById(R.id.tv_jg_down);

        pw.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        pw.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * If the Intent lacks "categoryId", no initial request is sent and the grid starts empty.
     * Without "categoryname", the title keeps the string set in onCreate.
     */
    private void intData() {
        bigIntent = getIntent();
        if (bigIntent.hasExtra("categoryname")) {
            categoryname = bigIntent.getStringExtra("categoryname");
            tvTitle.setText(categoryname);
        }
        if (bigIntent.hasExtra("categoryId")) {
            categoryId = bigIntent.getStringExtra("categoryId");
            getProductByCategoryId(categoryId, page + "", pagesize + "", sort);//商品详情列表接口
        }
        // The adapter holds this same list object, so the replies below update the grid by
        // mutating it and calling notifyDataSetChanged.
        arrayList = new ArrayList();
        categoryDetailAdapter = new CategoryDetailAdapter(this, arrayList, this);
        mGridView.setAdapter(categoryDetailAdapter);
    }

    private void initListener() {
        llRight.setOnClickListener(this);
        tv_xl_up.setOnClickListener(this);
        tv_xl_down.setOnClickListener(this);
        tv_jg_up.setOnClickListener(this);
        tv_jg_down.setOnClickListener(this);
        mPullRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                page = 1;
                getProductByCategoryId(categoryId, page + "", pagesize + "", sort);//商品详情列表接口
            }

            // Example: with pages 1 and 2 shown, pull-up sets page to 3 and requests pageIndex 3
            // with pageSize 10.
            @Override public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                page = page + 1;
                getProductByCategoryIdTwo(categoryId, page + "", pagesize + "", sort);//商品详情列表接口
            }
        });
    }

    /**
     * Each sort option resets page to 1 before requesting, because the new order makes the loaded
     * pages stale, and then closes the popup.
     */
    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_title_right://显示popoupwindown
                pw.showAsDropDown(v);
                break;
            case R.id.tv_xl_up://按销量从高到底
                sort = "1";
                page = 1;
                getProductByCategoryId(categoryId, page + "", pagesize + "", sort);//商品详情列表接口
                StringUtil.dismiss(pw);
                break;
            case R.id.tv_xl_down://按销量从低到高
                sort = "2";
                page = 1;
                getProductByCategoryId(categoryId, page + "", pagesize + "", sort);//商品详情列表接口
                StringUtil.dismiss(pw);
                break;
            case R.id.tv_jg_up://按价格从高到低
                sort = "3";
                page = 1;
                getProductByCategoryId(categoryId, page + "", pagesize + "", sort);//商品详情列表接口
                StringUtil.dismiss(pw);
                break;
            case R.id.tv_jg_down://按价格从低到高
                sort = "4";
                page = 1;
                getProductByCategoryId(categoryId, page + "", pagesize + "", sort);//商品详情列表接口
                StringUtil.dismiss(pw);
                break;
            default:
                break;
        }
    }

    /**
     * 根据categoryId类别id获取商品列表
     */
    private void getProductByCategoryId(String categoryId, String pageIndex, String pageSize, String sort) {
        // The format fills its placeholders by position, so the argument order categoryId,
        // pageIndex, pageSize, sort must match the query string.
        showWaitDialog();
        String url = String.format("http://203.0.113.10/api/productapi.do?method=getProductByCategoryId&charset=gbk&categoryId=%1$s&pageIndex=%2$s&pageSize=%3$s&sort=%4$s",
                categoryId, pageIndex, pageSize, sort);
        AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.POST, this, url, map, this, MyApplication.getRequestQueue(this), HttpStaticApi.HTTP_GETPRODUCTBYCATEGORYID);
    }

    /**
     * 根据categoryId类别id获取商品列表
     */
    private void getProductByCategoryIdTwo(String categoryId, String pageIndex, String pageSize, String sort) {
        // Same query as the loader above. Only the request code differs, and that code makes
        // backSuccessHttp append rather than replace.
        showWaitDialog();
        String url = String.format("http://203.0.113.10/api/productapi.do?method=getProductByCategoryId&charset=gbk&categoryId=%1$s&pageIndex=%2$s&pageSize=%3$s&sort=%4$s",
                categoryId, pageIndex, pageSize, sort);
        AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.POST, this, url, map, this, MyApplication.getRequestQueue(this), HttpStaticApi.HTTP_GETPRODUCTBYCATEGORYID_TWO);
    }

    @Override public void backSuccessHttp(String result, int requestCode) {
        super.backSuccessHttp(result, requestCode);
        switch (requestCode) {
            case HttpStaticApi.HTTP_GETPRODUCTBYCATEGORYID:
                // The refresh indicator is stopped before parsing, so it ends even when parsing
                // throws.
                mPullRefreshGridView.onRefreshComplete();
                try {
                    Bundle bundle = ParserUtil.parserGetProductByCategoryId(result);
                    ArrayList alist = bundle.getParcelableArrayList("data");
                    // The list is cleared even when the reply has no "data", so an empty result
                    // empties the grid.
                    arrayList.clear();
                    if (alist != null) {
                        arrayList.addAll(alist);
                    }
                    categoryDetailAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case HttpStaticApi.HTTP_GETPRODUCTBYCATEGORYID_TWO:
                mPullRefreshGridView.onRefreshComplete();
                try {
                    // Later pages are parsed with a different parser from the first page's reply,
                    // although both come from the same query.
                    Bundle bundle = ParserUtil.parserSearch(result); //搜索的结果列表
                    ArrayList alist = bundle.getParcelableArrayList("data");
                    // A missing "data" list changes nothing and does not roll page back, so the
                    // next pull-up asks for the following page.
                    if (alist != null) {
                        arrayList.addAll(alist);
                        categoryDetailAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    // Rolls back the page raised by pull-up so the next pull-up retries it. For
                    // example, a failed parse of page 3 returns page to 2.
                    page--;
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override public void myClick(View v, int type) {
        switch (type) {
            case 1://点击跳转至商品详情页面
                // The row map comes from the clicked view's tag. Its productId is passed to the
                // detail screen as the "productId" extra.
                HashMap map = (HashMap) v.getTag();
                if (map.containsKey("productId")) {
                    String productid = map.get("productId") + "";
                    if (!StringUtil.isEmpty(productid)) {
                        Intent intent = new Intent(this, GoodDetailActivity.class);
                        intent.putExtra("productId", productid);
                        startActivity(intent);
                    }
                }
                break;
        }
    }

    @Override public void myLongClick(View v, int type) {

    }
}
