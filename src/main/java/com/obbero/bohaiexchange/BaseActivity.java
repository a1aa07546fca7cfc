/*
 * Shared base for the app's activities. It caches the application object, fills a title bar found
 * by view id in the current layout, shows and hides one spinner dialog, and turns network replies
 * into handler-posted calls. A request usually runs like this: the subclass calls showWaitDialog
 * and starts a request with itself as the ObserverCallBack. back() then posts backSuccessHttp or
 * backFailureHttp to MyApplication.handler, and the default versions only dismiss the spinner.
 * Subclasses that override them should call super so the spinner closes.
 */
package com.obbero.bohaiexchange;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbero.http.HttpStaticApi;
import com.obbero.http.ObserverCallBack;

import java.util.Map;

/**
 * BaseFragment's twin for activities: the same fields, title bar, wait dialog and reply dispatch.
 */
public class BaseActivity extends Activity implements ObserverCallBack {
	/**
	 * Assigned in onCreate, so it is null until super.onCreate has run.
	 */
	public MyApplication application; // 程序
	/**
	 * Request parameters. Subclasses such as RegistTwoActivity assign a new map before each
	 * request, so it holds only the latest request's values.
	 */
	public Map<String, String> map;
	/**
	 * Holds at most one dialog. dismissWaitDialog clears it after dismissing.
	 */
	protected ProgressDialog waitDialog;
	/**
	 * Values for leftType and rightType in setTitle. Any other value shows the slot but changes
	 * neither its image nor its text.
	 */
	protected final int TITLE_TYPE_TEXT = 0; // 字符串标题
	protected final int TITLE_TYPE_IMG = 1; // 图片标题

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		application = (MyApplication) getApplicationContext();
	}

	@Override
	protected void onDestroy() {
		// Dismissed before super.onDestroy so a spinner from a pending request is not left
		// attached to a destroyed activity.
		dismissWaitDialog();
		super.onDestroy();
	}

	/**
	 * The title may be a String or a string resource id. An empty string or an id of 0 or less
	 * makes it INVISIBLE, which keeps its space, and any other type leaves it untouched. Every
	 * lookup and cast sits in one try, so a layout without these views leaves the bar partly set
	 * and raises nothing. Example: RegistTwoActivity's call shows the register text and a left
	 * arrow image, and hides the right slot.
	 */
	protected void setTitle(Object title, boolean left, int leftType,
			Object leftValue, boolean right, int rightType, Object rightValue) {
		try {
			TextView tv_title = (TextView) findViewById(R.id.tv_title);
			TextView tv_title_left = (TextView) findViewById(R.id.tv_title_left);
			LinearLayout ll_title_left = (LinearLayout) findViewById(R.id.ll_title_left);
			ImageView iv_title_left = (ImageView) findViewById(R.id.iv_title_left);
			TextView tv_title_right = (TextView) findViewById(R.id.tv_title_right);
			ImageView iv_title_right = (ImageView) findViewById(R.id.iv_title_right);
			LinearLayout ll_title_right = (LinearLayout) findViewById(R.id.ll_title_right);
			if (title instanceof String) {
				if (!TextUtils.isEmpty((String) title)) {
					tv_title.setVisibility(View.VISIBLE);
					tv_title.setText((String) title);
				} else {
					tv_title.setVisibility(View.INVISIBLE);
				}
			} else if (title instanceof Integer) {
				if ((Integer) title > 0) {
					tv_title.setVisibility(View.VISIBLE);
					tv_title.setText((Integer) title);
				} else {
					tv_title.setVisibility(View.INVISIBLE);
				}
			}
			setSlot(left, leftType, leftValue, ll_title_left, iv_title_left, tv_title_left);
			setSlot(right, rightType, rightValue, ll_title_right, iv_title_right, tv_title_right);
		} catch (Exception e) {
		}
	}

	/**
	 * A hidden slot is INVISIBLE, not GONE, so it still takes its space. Inside a shown slot, the
	 * unused one of image and text is GONE. Text accepts a String or a resource id, while the
	 * image accepts only a resource id; other values keep what was there before.
	 */
	private void setSlot(boolean show, int type, Object value, LinearLayout ll, ImageView iv, TextView tv) {
		if (!show) {
			ll.setVisibility(View.INVISIBLE);
			return;
		}
		ll.setVisibility(View.VISIBLE);
		if (type == TITLE_TYPE_TEXT) {
			iv.setVisibility(View.GONE);
			tv.setVisibility(View.VISIBLE);
			if (value instanceof String) {
				tv.setText((String) value);
			} else if (value instanceof Integer) {
				tv.setText((Integer) value);
			}
		} else if (type == TITLE_TYPE_IMG) {
			iv.setVisibility(View.VISIBLE);
			tv.setVisibility(View.GONE);
			if (value instanceof Integer) {
				iv.setImageResource((Integer) value);
			}
		}
	}

	/**
	 * 点击后退键
	 */
	protected void registerBack() {
		// Needs ll_title_left in the current layout: findViewById would return null and this call
		// would throw.
		findViewById(R.id.ll_title_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 右侧按钮
	 */
	protected void rightDo() {
		// Routes right-slot clicks to rightDoWhat. Without this call, a subclass's override of
		// rightDoWhat is never reached.
		findViewById(R.id.ll_title_right).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rightDoWhat();
			}
		});
	}

	/**
	 * 右侧按钮点击处理方法
	 */
	protected void rightDoWhat() {
	}

	protected void openActivity(Class<?> cls) {
		startActivity(new Intent(this, cls));
	}

	/**
	 * 显示加载框
	 */
	public void showWaitDialog() {
		// A new dialog is built only when none is showing. Overlapping requests therefore share
		// one spinner, and the first reply that reaches dismissWaitDialog closes it.
		if (waitDialog == null || !waitDialog.isShowing()) {
			waitDialog = new ProgressDialog(this);
			waitDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			waitDialog.setCanceledOnTouchOutside(false);
			ImageView imageView = new ImageView(this);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.rotate); // 加载旋转动画文件
			imageView.startAnimation(operatingAnim);
			imageView.setImageResource(R.drawable.loading);
			waitDialog.show();
			// ProgressDialog builds its own layout on show(), so the content is set after it.
			waitDialog.setContentView(imageView);
		}
	}

	/**
	 * 隐藏加载框
	 */
	public void dismissWaitDialog() {
		if (waitDialog != null && waitDialog.isShowing()) {
			waitDialog.dismiss();
			waitDialog = null;
		}
	}

	public void dismissDialog() {
		dismissWaitDialog();
	}

	@Override
	public void back(final String data, int result, final int method) {
		switch (result) {
		case HttpStaticApi.SUCCESS_HTTP: // 请求成功
			MyApplication.handler.post(new Runnable() {
				@Override
				public void run() {
					backSuccessHttp(data, method);
				}
			});
			break;
		case HttpStaticApi.FAILURE_HTTP: // 请求失败
			MyApplication.handler.post(new Runnable() {
				@Override
				public void run() {
					backFailureHttp(data, method);
				}
			});
			break;
		}
	}

	/**
	 * 请求数据成功返回
	 */
	public void backSuccessHttp(String data, int method) {
		// Overrides must call super, or the spinner opened for the request stays on screen.
		dismissWaitDialog();
	}

	/**
	 * 请求数据失败返回
	 */
	public void backFailureHttp(String data, int method) {
		dismissWaitDialog();
	}
}
