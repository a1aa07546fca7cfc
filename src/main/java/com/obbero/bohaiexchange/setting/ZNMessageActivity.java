/*
 * Lists in-site messages for the logged-in user in a pull-to-refresh XListView and opens one in
 * MessageDetailActivity when it is tapped. Pages are fetched by page number with pageSize 10.
 * onCreate and onRefresh request page 1 under one request code, while onLoadMore bumps pageIndex
 * and requests the next page under a second code. backSuccessHttp uses that code to decide whether
 * the parsed items replace arrayList or are appended to it. The adapter shares arrayList, so
 * changing the list and calling notifyDataSetChanged redraws the view.
 */
package com.obbero.bohaiexchange.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obbero.bohaiexchange.BaseActivity;
import com.obbero.bohaiexchange.MyApplication;
import com.obbero.bohaiexchange.MyClicker;
import com.obbero.bohaiexchange.R;
import com.obbero.bohaiexchange.adapter.ZNMeesageAdapter;
import com.obbero.customview.XListView;
import com.obbero.http.AnsynHttpRequest;
import com.obbero.http.HttpStaticApi;
import com.obbero.http.ParserUtil;
import com.obbero.utls.OtherUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

/**
 * @ClassName: ZNMessageActivity
 * @Description: 站内信
 */
public class ZNMessageActivity extends BaseActivity implements MyClicker, XListView.IXListViewListener{

    /**
     * The adapter holds this list by reference, so it must be changed in place (clear, addAll) and
     * never reassigned.
     */
    private ArrayList arrayList;
    private ZNMeesageAdapter adapter;
    private XListView xListView1;
	/**
	 * This is the one-based page number sent with each request; a refresh sets it back to 1, and
	 * each load-more adds one.
	 */
	private int pageIndex=1;
	private int pageSize=10;
	private String pageTyp,orderId;
    private String userId;
    private String token;
    private String name;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_znmessage);
        setTitle(R.string.znmessage, true, TITLE_TYPE_IMG,
                R.drawable.to_left, false, TITLE_TYPE_TEXT, R.string.save);
        registerBack();
		initView();
		initData();
		initListener();
        // The first fetch runs after initData, because the reply handler writes into the arrayList
        // and adapter created there.
        getMessageByName();
	}
	private void initListener() {
        xListView1.setXListViewListener(this);
        xListView1.setPullLoadEnable(true);
        xListView1.setPullRefreshEnable(true);
    }
	private void initData() {
        arrayList = new ArrayList();
        userId = application.getUserinfobean().getUser_id();
        token = application.getUserinfobean().getToken();
        name = application.getUserinfobean().getUserName();
        adapter = new ZNMeesageAdapter(this,arrayList,this);
        xListView1.setAdapter(adapter);
    }
	private void initView() {
        xListView1 = (XListView) findViewById(R.id.xListView1);
    }
    @Override
    public void onRefresh() {
        // Example: after pages 1 to 3 have been loaded, a refresh sets pageIndex back to 1, and
        // the reply clears the list before adding that page's items.
        pageIndex = 1;
        getMessageByName();
    }
    @Override
    public void onLoadMore() {
        // Example: with pageIndex 1 and ten items shown, this requests page 2, and its reply
        // appends up to ten more, for at most twenty.
        pageIndex++;
        getMessageByNameTwo();

    }
	//刷新
    private void getMessageByName() {
    	 showWaitDialog();
         // The user id, token and name are read from the application at call time and placed in
         // the query string along with the page number and size; map is the inherited field.
         String url = String.format("http://203.0.113.10/api/userapi.do?method=getMessageByName&charset=gbk&userId=%1$s&token=%2$s&name=%3$s&pageIndex=%4$s&pageSize=%5$s",
        		 application.getUserinfobean().getUser_id(),
        		 application.getUserinfobean().getToken(),
        		 application.getUserinfobean().getUserName(),
                 pageIndex, pageSize);
         AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.POST, this, url, map,
                 this, MyApplication.getRequestQueue(this), HttpStaticApi.HTTP_GETMESSAGEBYNAME);
    }
    
    //加载
    private void getMessageByNameTwo() {
    	showWaitDialog();
        // This builds the same URL as getMessageByName; only the request code differs, and that
        // code alone makes the reply append rather than replace.
        String url = String.format("http://203.0.113.10/api/userapi.do?method=getMessageByName&charset=gbk&userId=%1$s&token=%2$s&name=%3$s&pageIndex=%4$s&pageSize=%5$s",
        		application.getUserinfobean().getUser_id(),
        		application.getUserinfobean().getToken(),
        		application.getUserinfobean().getUserName(),
                pageIndex, pageSize);
        AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.POST, this, url, map,
                this, MyApplication.getRequestQueue(this), HttpStaticApi.HTTP_GETMESSAGEBYNAME_TWO);
    }
    @Override
    public void backSuccessHttp(String data, int method) {
        // The refresh and load indicators are stopped before the switch, so they stop for either
        // reply code.
        OtherUtils.stopXListView(xListView1);
        super.backSuccessHttp(data, method);
        switch (method) {
            case HttpStaticApi.HTTP_GETMESSAGEBYNAME_TWO:
                try {
                    Bundle bundle = ParserUtil.parserGetMessageByName(data);
                    int state = bundle.getInt("state");
                    // Any state other than 1 leaves the list as it was.
                    if (state == 1) {
                        ArrayList alist = bundle.getParcelableArrayList("data");
                        if (alist != null) {
                            arrayList.addAll(alist);
                            adapter.notifyDataSetChanged();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case HttpStaticApi.HTTP_GETMESSAGEBYNAME:
                try {
                    Bundle bundle = ParserUtil.parserGetMessageByName(data);
                    int state = bundle.getInt("state");
                    if (state == 1) {
                        // The list is cleared only after a reply with state 1, so a failed refresh
                        // keeps the old messages on screen.
                        arrayList.clear();
                        ArrayList alist = bundle.getParcelableArrayList("data");
                        if (alist != null) {
                            arrayList.addAll(alist);
                            adapter.notifyDataSetChanged();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }
	
	@Override
	public void myClick(View view, int type) {
		switch (type) {
		case 0:
			// For type 0 the view's tag is read as a HashMap. Only entries with a content key open
			// the detail screen, and the value is passed as text in the "content" extra that
			// MessageDetailActivity reads.
			HashMap map = (HashMap) view.getTag();
			if(map.containsKey("content")){
				String content = map.get("content")+"";
				Intent intent = new Intent(this, MessageDetailActivity.class);
				intent.putExtra("content", content);
				startActivity(intent);
			}
    		
			break;

		default:
			break;
		}
		
	}
	@Override
	public void myLongClick(View view, int type) {
		
	}
	
}
