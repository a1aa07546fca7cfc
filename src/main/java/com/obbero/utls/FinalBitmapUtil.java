/*
 * Process-wide helper that loads network images into ImageViews through AnsynHttpRequest's Volley
 * path, using the app's shared request queue. create builds the single instance lazily, and the
 * two display methods make the same call.
 */
package com.obbero.utls;

import android.content.Context;
import android.widget.ImageView;

import com.obbero.bohaiexchange.MyApplication;
import com.obbero.http.AnsynHttpRequest;

/**
 * 网络图片异步加载（Volley）
 */
public class FinalBitmapUtil {
	private static FinalBitmapUtil instance;

	private final Context context;

	private FinalBitmapUtil(Context context) {
		// Keeps only the application context, so the shared instance holds no activity.
		this.context = context.getApplicationContext();
	}

	public static FinalBitmapUtil create(Context context) {
		// Only the first call's context is used; later calls return the existing instance.
		if (instance == null) {
			instance = new FinalBitmapUtil(context);
		}
		return instance;
	}

	/**
	 * 商品、广告等图片
	 */
	public void displayForPicture(ImageView imageView, String url) {
		AnsynHttpRequest.readBitmapViaVolley(url, imageView, MyApplication.getRequestQueue(context));
	}

	/**
	 * 头像
	 */
	public void displayForHeader(ImageView imageView, String url) {
		AnsynHttpRequest.readBitmapViaVolley(url, imageView, MyApplication.getRequestQueue(context));
	}
}
