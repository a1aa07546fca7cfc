/*
 * Shows the account tab, with the user's name, level, points and avatar and rows that open the
 * order, cart, collection, comment, address, password and account-info screens. onCreateView
 * inflates the layout once and reuses it. onResume re-reads the login state on every visit and,
 * when logged in, requests the customer profile, whose reply fills the header and stores nickName
 * and sex for the account-info screen. When logged out, the title offers login instead. The
 * bank-binding row first asks the server whether a bank is bound, then either shows a toast or
 * opens BindBestActivity.
 */
package com.obbero.bohaiexchange.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbero.bohaiexchange.BaseFragment;
import com.obbero.bohaiexchange.MyApplication;
import com.obbero.bohaiexchange.R;
import com.obbero.bohaiexchange.bean.UserInfoTwoBean;
import com.obbero.bohaiexchange.login.LoginActivity;
import com.obbero.bohaiexchange.ordercart.BindBestActivity;
import com.obbero.bohaiexchange.ordercart.MyCartActivity;
import com.obbero.customview.RoundImageView;
import com.obbero.http.AnsynHttpRequest;
import com.obbero.http.HttpStaticApi;
import com.obbero.http.ParserUtil;
import com.obbero.utls.FinalBitmapUtil;
import com.obbero.utls.StringUtil;
import com.obbero.utls.ToastUtil;

import java.util.HashMap;

import org.json.JSONException;

/**
 * 我的Fragment
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {
	private RelativeLayout rl_my_order;
	private RelativeLayout rl_my_collect;
	private RelativeLayout rl_my_comment;
	private RelativeLayout rl_modify_pwd;
	private RelativeLayout rl_send_info;
	private RelativeLayout rl_my_cart;//我的购物车
	private TextView tv_username;
	private TextView tv_level;
	private TextView tv_score;
	private RoundImageView iv_user_logo;
	private LayoutInflater inflater;
	private FinalBitmapUtil fb;
	/**
	 * Set only in onResume for a logged-in user; the bank-binding request reads it.
	 */
	private String userId;
	/**
	 * Filled from the profile reply together with sex; before any reply arrives
	 * AccountInfoActivity receives null and 0.
	 */
	private String nickName;
	private ImageView iv_edit;
	private RelativeLayout rl_userinfo;
	private UserInfoTwoBean userInfo;
	private String token;
	private boolean isLogin;
	private RelativeLayout rl_tie_account;//绑定银行
	private int sex;
	private String userName;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The cached rootView survives view recreation and is detached from its old parent first,
		// because Android throws IllegalStateException when a view that already has a parent is
		// added again.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.layout_mine, null);
			this.inflater = inflater;
			initView(inflater);
			initListener();
			intData();
		} else {
			ViewGroup viewgroup = (ViewGroup) rootView.getParent();
			if (viewgroup != null) {
				viewgroup.removeView(rootView);
			}
		}
		return rootView;
	}
	
	private void initView(LayoutInflater inflater) {
		rl_my_order = (RelativeLayout) rootView.findViewById(R.id.rl_my_order);
		rl_my_collect = (RelativeLayout) rootView.findViewById(R.id.rl_my_collect);
		rl_my_comment = (RelativeLayout) rootView.findViewById(R.id.rl_my_comment);
		rl_send_info = (RelativeLayout) rootView.findViewById(R.id.rl_send_info);
		rl_modify_pwd = (RelativeLayout) rootView.findViewById(R.id.rl_modify_pwd);
		rl_tie_account = (RelativeLayout) rootView.findViewById(R.id.rl_tie_account);
		rl_userinfo = (RelativeLayout) rootView.findViewById(R.id.rl_userinfo);
		rl_my_cart = (RelativeLayout) rootView.findViewById(R.id.rl_my_cart);
		iv_edit = (ImageView) rootView.findViewById(R.id.iv_edit);
		tv_username = (TextView) rootView.findViewById(R.id.tv_username);
		tv_level = (TextView) rootView.findViewById(R.id.tv_level);
		tv_score = (TextView) rootView.findViewById(R.id.tv_score);
		iv_user_logo = (RoundImageView) rootView.findViewById(R.id.iv_user_logo);
		
	}
	
	private void intData() {
		userInfo = application.getUserinfobean();
		isLogin = userInfo.isLogin();
		setTitle();
	}
	
	private void setTitle() {
		// Logged-in users get no right title item; logged-out users get a "login or register" text
		// item, and rightDo makes it reach rightDoWhat.
		if (isLogin) {
			setTitle(rootView, R.string.mine, false, TITLE_TYPE_IMG, R.string.kong, false, TITLE_TYPE_IMG, R.string.kong);
		} else {
			setTitle(rootView, R.string.mine, false, TITLE_TYPE_IMG, R.string.kong, true, TITLE_TYPE_TEXT, R.string.loginOrRegirst);
			rightDo();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Re-running intData on each resume picks up a login made in LoginActivity, so the title
		// and the profile fetch follow the current state.
		intData();
		if (isLogin) {
			token = userInfo.getToken();
			userId = userInfo.getUser_id();
			getCustomerById(userId, token);
		}
	}
	
	@Override
	protected void rightDoWhat() {
		super.rightDoWhat();
		Intent intent = new Intent(getActivity(),LoginActivity.class);
		startActivity(intent);
	}

	private void initListener() {
		rl_userinfo.setOnClickListener(this);
		rl_my_order.setOnClickListener(this);
		rl_my_collect.setOnClickListener(this);
		rl_my_comment.setOnClickListener(this);
		rl_send_info.setOnClickListener(this);
		rl_modify_pwd.setOnClickListener(this);
		rl_my_cart.setOnClickListener(this);
		rl_tie_account.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_userinfo:
			Intent intent1 = new Intent(getActivity(), AccountInfoActivity.class);
			// Passes the values from the latest profile reply, or defaults if none has arrived.
			intent1.putExtra("nickName", nickName);
			intent1.putExtra("sex", sex);
			startActivity(intent1);
			break;
		case R.id.rl_my_order:
			Intent intent2 = new Intent(getActivity(), MyOrderActivity.class);
			startActivity(intent2);
			break;
		case R.id.rl_my_cart:
			Intent intent6 = new Intent(getActivity(), MyCartActivity.class);
			startActivity(intent6);
			break;
		case R.id.rl_my_collect:
			Intent intent3 = new Intent(getActivity(), MyCollectActivity.class);
			startActivity(intent3);
			break;
		case R.id.rl_my_comment:
			Intent intent4 = new Intent(getActivity(), MyCommentActivity.class);
			startActivity(intent4);
			break;
		case R.id.rl_send_info:
			Intent intent5 = new Intent(getActivity(), MyAddressActivity.class);
			intent5.putExtra("key", true);
			startActivity(intent5);
			break;
		case R.id.rl_modify_pwd:
			Intent intent7 = new Intent(getActivity(), ModifyPwdActivity.class);
			startActivity(intent7);
			break;
		case R.id.rl_tie_account:
			// This row does not open a screen directly; the decision waits for the server reply
			// handled in backSuccessHttp.
			getUserBestBankById();
			
			break;
		default:
			break;
		}
	}
	/**
	 * 获取用户信息
	 * @param userId
	 * @param token
	 */
	private void getCustomerById(String userId,String token) {
		// userId and token go into the query string through positional placeholders, and the
		// inherited map is passed as it stands, without being rebuilt here.
		String url = String.format("http://203.0.113.20/api/userapi.do?method=getCustomerById&charset=gbk&userId=%1$s&token=%2$s", userId,token);
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.POST, getActivity(), url, map, this, MyApplication.getRequestQueue(getActivity()), HttpStaticApi.HTTP_GETCUSTOMERBYID);
	}
	
	/**
	 * 是否绑定银行卡
	 */
	private void getUserBestBankById() {
		showWaitDialog();
		 map = new HashMap<String, String>();
		 map.put("userId", userId);
		 // The token is read from the shared user bean at call time rather than from the field set
		 // in onResume.
		 map.put("token",application.getUserinfobean().getToken());
		 AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.POST, getActivity(), "http://203.0.113.20/api/userapi.do?method=getUserBestBankById&charset=gbk", map,this, MyApplication.getRequestQueue(getActivity()),HttpStaticApi.HTTP_GETUSERBESTBANKBYID);
	}

	@Override
	public void backSuccessHttp(String data, int method) {
		super.backSuccessHttp(data, method);
		switch (method) {
		case HttpStaticApi.HTTP_GETCUSTOMERBYID:
			try {
				Bundle bundle = ParserUtil.parserGetCustomerById(data);
				int state = bundle.getInt("state");
				// The header is updated only when state is 1; of the parsed fields, only name,
				// levelName, perintegral, headImage and sex are used.
				if (state == 1) {
					String id = bundle.getString("id");
					String name = bundle.getString("name");
					String mobile = bundle.getString("mobile");
					nickName = bundle.getString("nickName");
					String email = bundle.getString("email");
					String headImage =  bundle.getString("headImage");
					sex = StringUtil.strToInt(bundle.getString("sex"));
					String perintegral = bundle.getString("perintegral");
					String levelId = bundle.getString("levelId");
					String levelName = bundle.getString("levelName");
					tv_username.setText(name);
					tv_level.setText(levelName);
					tv_score.setText(perintegral);
					fb = FinalBitmapUtil.create(getActivity());
					// headImage is relative, so it is prefixed with the server root, and the same
					// full path is stored on the shared user bean as the logo.
					fb.displayForHeader(iv_user_logo, "http://203.0.113.20/"+headImage);
					application.getUserinfobean().setLogo("http://203.0.113.20/"+headImage);
					userInfo.setSex(sex+"");
				}
			} catch (JSONException e) {
				// A parse failure is only logged, so the header keeps its previous values.
				e.printStackTrace();
			}
			break;
		case HttpStaticApi.HTTP_GETUSERBESTBANKBYID:
			try {
			
				// A bound account only gets a toast; an unbound one is sent to BindBestActivity.
				boolean isBind = ParserUtil.parserGetUserBestBankById(data).getBoolean("isBind");
				if(isBind){
					ToastUtil.makeShortText(getActivity(), "已授权");
				}else{
					Intent intent = new Intent(getActivity(), BindBestActivity.class);
					startActivity(intent);
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}
	}
}
