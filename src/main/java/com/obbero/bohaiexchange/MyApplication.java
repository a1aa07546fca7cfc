/*
 * Process-wide state: a static instance reference, a shared Handler used by BaseFragment to
 * deliver HTTP results, a lazily built Volley request queue, and a lazily created user info bean
 * that onCreate creates at startup.
 */
package com.obbero.bohaiexchange;

import android.app.Application;
import android.content.Context;
import android.os.Handler;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.obbero.bohaiexchange.bean.UserInfoTwoBean;

public class MyApplication extends Application {
	/**
	 * Set in onCreate; getInstance returns null before then.
	 */
	private static MyApplication application;// 程序全局引用
	public static RequestQueue mQueue;// 异步请求队列
	public static Handler handler = new Handler();// 全局handler
	private UserInfoTwoBean userinfobean;

	public UserInfoTwoBean getUserinfobean() {
		// Created on first access, so callers never receive null unless setUserinfobean stored
		// null, in which case the next call creates a new bean.
		if (userinfobean == null) {
			userinfobean = new UserInfoTwoBean(getApplicationContext());
		}
		return userinfobean;
	}

	public void setUserinfobean(UserInfoTwoBean userinfobean) {
		this.userinfobean = userinfobean;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		application = this;
		// Forces the bean's creation at startup before getAccess is called on it.
		userinfobean = getUserinfobean();
		userinfobean.getAccess();
	}

	/**
	 * 获取当前程序的实例
	 */
	public static MyApplication getInstance() {
		return application;
	}

	/**
	 * 获取异步请求队列
	 */
	public static RequestQueue getRequestQueue(Context mCtx) {
		if (mQueue == null) {
			// Built from the application context rather than mCtx itself, so the shared queue does
			// not hold on to a caller's Activity.
			mQueue = Volley.newRequestQueue(mCtx.getApplicationContext());
		}
		return mQueue;
	}

}
