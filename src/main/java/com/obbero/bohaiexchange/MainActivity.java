/*
 * Main screen with four bottom tabs (main, category, mine, setting) that swap fragments into
 * R.id.center_frame. onCreate builds the four fragments and makes the main one current, shows it,
 * wires the tab clicks and registers a broadcast receiver that onDestroy unregisters. A tab click
 * records the chosen fragment in mContent, recolours the tabs with switchBg, then hands mContent
 * to replaceFragment. The mine tab is gated on the user being logged in and opens LoginActivity
 * otherwise. The back key exits the process after two presses within one second.
 */
package com.obbero.bohaiexchange;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.obbero.bohaiexchange.category.CategoryFragment;
import com.obbero.bohaiexchange.login.LoginActivity;
import com.obbero.bohaiexchange.main.MainTwoFragment;
import com.obbero.bohaiexchange.mine.MineFragment;
import com.obbero.bohaiexchange.setting.SettingFragment;
import com.obbero.utls.StringUtil;
import com.obbero.utls.ToastUtil;

@SuppressLint("ResourceAsColor")
public class MainActivity extends FragmentActivity implements View.OnClickListener {
	public MyApplication application;
	private FragmentManager fm;
	// fragment
	private Fragment categoryFragment;
	private Fragment mineFragment;
	private Fragment mainFragment;
	private Fragment settingFragment;
	private TextView tv_main;
	private TextView tv_category;
	private TextView tv_setting;
	private TextView tv_mine;
	/**
	 * The selected tab's fragment; initView sets it to the main fragment, and initData and
	 * replaceFragment read it.
	 */
	private Fragment mContent;
	private String token;
	private String userName;
	/**
	 * Refreshed from the shared user bean each time the mine tab is tapped.
	 */
	private boolean isLogin;
	private String userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fm = getSupportFragmentManager();
		application = (MyApplication) getApplicationContext();
		// Must come before setContentView, which is the last point a window feature can be
		// requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		// initView must run before initData, since it creates the fragments and sets mContent,
		// which initData commits.
		initView();
		initListener();
		initData();

		// Registered here and unregistered in onDestroy; the pair must stay balanced, or
		// unregistering a receiver that was never registered throws.
		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("br_uodate_userinfo");
		filter.addAction("br_update_main");
		registerReceiver(receiver, filter);
	}

	private void initData() {
		// The first fragment is committed without a back stack entry.
		fm.beginTransaction().replace(R.id.center_frame, mContent).commit();

	}

	private void initView() {
		tv_main = (TextView) findViewById(R.id.tv_main);
		tv_category = (TextView) findViewById(R.id.tv_category);
		tv_setting = (TextView) findViewById(R.id.tv_setting);
		tv_mine = (TextView) findViewById(R.id.tv_mine);

		mainFragment = new MainTwoFragment();
		mineFragment = new MineFragment();
		categoryFragment = new CategoryFragment();
		settingFragment = new SettingFragment();
		mContent = mainFragment;
	}

	private void initListener() {
		tv_main.setOnClickListener(this);
		tv_category.setOnClickListener(this);
		tv_setting.setOnClickListener(this);
		tv_mine.setOnClickListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	/** 替换fragment */
	private void replaceFragment(Fragment fragment) {
		FragmentTransaction transaction = fm.beginTransaction();
		// Only a fragment that is not yet added is swapped in and pushed on the back stack; an
		// already added one, such as the current tab tapped again, goes to the show branch
		// instead.
		if (!fragment.isAdded()) {
			try {
				transaction.replace(R.id.center_frame, fragment);
				transaction.addToBackStack(null);
				// Allows state loss, so a tap after the activity's state has been saved does not
				// throw IllegalStateException.
				transaction.commitAllowingStateLoss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			transaction.show(fragment);
		}
	}

	class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
		}

	}

	private MyReceiver receiver;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	/**
	 * Only flag 0 changes the selection, to the main tab; any other value leaves mContent and the
	 * tab colours unchanged and passes the current fragment on again.
	 */
	public void switchFramgent(int flag) {
		switch (flag) {
		case 0:
			mContent = mainFragment;
			switchBg(0);
			break;
		}
		replaceFragment(mContent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_main:
			mContent = mainFragment;
			switchBg(0);
			break;
		case R.id.tv_category:
			mContent = categoryFragment;
			switchBg(1);
			break;
		case R.id.tv_mine:
			// Read on each tap, so a login completed in LoginActivity takes effect on the next
			// tap.
			isLogin = application.getUserinfobean().isLogin();
			if (isLogin) {
				mContent = mineFragment;
				switchBg(2);
			} else {
				// When logged out, mContent is not changed, so the replaceFragment call below
				// receives the fragment that is already shown.
				Intent intent = new Intent(MainActivity.this,
						LoginActivity.class);
				startActivity(intent);
				ToastUtil.makeShortText(MainActivity.this, "请先登录");
			}
			break;
		case R.id.tv_setting:
			mContent = settingFragment;
			switchBg(3);
			break;
		default:
			break;
		}
		replaceFragment(mContent);
	}

	private long firstTime = 0;

	@Override
	public void onBackPressed() {

		// firstTime starts at 0, so the first press always shows the toast; if the next press
		// comes at 5600 ms after one at 5000 ms, the gap of 600 is not over 1000 and the process
		// exits, while a gap of 1200 shows the toast again and restarts the window.
		long secondTime = System.currentTimeMillis();
		if (secondTime - firstTime > 1000) {
			Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			firstTime = secondTime;
		} else {
			// super is never called, so the back key never pops the fragment back stack entries
			// added in replaceFragment.
			System.exit(0);
		}
	}

	/**
	 * Indexes follow onClick: 0 main, 1 category, 2 mine, 3 setting; the chosen tab turns
	 * columnred with its "_after" icon, and the rest turn darkgrey with their plain icons. Any
	 * other index changes nothing.
	 */
	public void switchBg(int i) {
		switch (i) {
		case 0:
			tv_main.setTextColor(getResources().getColor(R.color.columnred));
			StringUtil.setDrawbleTop(this, tv_main, R.drawable.column_1_after);
			tv_category.setTextColor(getResources()
					.getColor(R.color.darkgrey));
			StringUtil.setDrawbleTop(this, tv_category, R.drawable.column_2);
			tv_mine.setTextColor(getResources().getColor(R.color.darkgrey));
			StringUtil.setDrawbleTop(this, tv_mine, R.drawable.column_3);
			tv_setting.setTextColor(getResources().getColor(R.color.darkgrey));
			StringUtil.setDrawbleTop(this, tv_setting, R.drawable.column_4);
			break;
		case 1:
			tv_main.setTextColor(getResources().getColor(R.color.darkgrey));
			StringUtil.setDrawbleTop(this, tv_main, R.drawable.column_1);
			tv_category.setTextColor(getResources().getColor(R.color.columnred));
			StringUtil.setDrawbleTop(this, tv_category,
					R.drawable.column_2_after);
			tv_mine.setTextColor(getResources().getColor(R.color.darkgrey));
			StringUtil.setDrawbleTop(this, tv_mine, R.drawable.column_3);
			tv_setting.setTextColor(getResources().getColor(R.color.darkgrey));
			StringUtil.setDrawbleTop(this, tv_setting, R.drawable.column_4);
			break;
		case 2:
			tv_main.setTextColor(getResources().getColor(R.color.darkgrey));
			StringUtil.setDrawbleTop(this, tv_main, R.drawable.column_1);
			tv_category.setTextColor(getResources()
					.getColor(R.color.darkgrey));
			StringUtil.setDrawbleTop(this, tv_category, R.drawable.column_2);
			tv_mine.setTextColor(getResources().getColor(R.color.columnred));
			StringUtil
					.setDrawbleTop(this, tv_mine, R.drawable.column_3_after);
			tv_setting.setTextColor(getResources().getColor(R.color.darkgrey));
			StringUtil.setDrawbleTop(this, tv_setting, R.drawable.column_4);
			break;
		case 3:
			tv_main.setTextColor(getResources().getColor(R.color.darkgrey));
			StringUtil.setDrawbleTop(this, tv_main, R.drawable.column_1);
			tv_category.setTextColor(getResources()
					.getColor(R.color.darkgrey));
			StringUtil.setDrawbleTop(this, tv_category, R.drawable.column_2);
			tv_mine.setTextColor(getResources().getColor(R.color.darkgrey));
			StringUtil.setDrawbleTop(this, tv_mine, R.drawable.column_3);
			tv_setting.setTextColor(getResources()
					.getColor(R.color.columnred));
			StringUtil.setDrawbleTop(this, tv_setting,
					R.drawable.column_4_after);
			break;
		}
	}

}
