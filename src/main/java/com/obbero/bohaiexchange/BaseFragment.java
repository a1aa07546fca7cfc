/*
 * Base fragment for the app's screens: it fills in and wires a shared title bar, shows and hides a
 * spinning wait dialog, and turns HTTP results into UI-thread callbacks. A typical subclass
 * inflates its layout into rootView, calls setTitle, registerBack or rightDo, then calls
 * showWaitDialog before a request. The request layer reports back through back(), which posts to
 * MyApplication.handler and calls backSuccessHttp or backFailureHttp. Their base versions only
 * dismiss the wait dialog, so an override must call super or dismiss the dialog itself.
 */
package com.obbero.bohaiexchange;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import com.obbero.utls.LogUtil;

import java.util.Map;

@SuppressLint("NewApi")
public class BaseFragment extends Fragment implements ObserverCallBack {
	/**
	 * Assigned in onCreate, so subclasses can use it from onCreate onward.
	 */
	public MyApplication application; // 程序
	public String AccessType = null; // 获取到的AccessType数据
	public Map<String, String> map;
	/**
	 * Never assigned here; a subclass must set it before calling registerBack or rightDo, which
	 * look up the title bar's containers inside it.
	 */
	protected View rootView; // 根布局
	/**
	 * Holds the dialog only while it is showing; dismissWaitDialog sets it back to null.
	 */
	protected ProgressDialog waitDialog;
	/**
	 * setTitle compares leftType and rightType against these two values; any other value leaves
	 * that side's text and icon visibility as they were.
	 */
	protected final int TITLE_TYPE_TEXT = 0; // 字符串标题
	protected final int TITLE_TYPE_IMG = 1; // 图片标题
	private boolean accessType;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast throws ClassCastException unless the app's Application class is MyApplication.
		application = (MyApplication) getActivity().getApplicationContext();
	}

	@Override
	public void onDestroy() {
		// Runs before super so a dialog opened by this fragment is dismissed when the fragment is
		// destroyed.
		dismissWaitDialog();
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Each title and side value may be a String or an Integer resource id; for example setTitle(v,
	 * "Home", true, TITLE_TYPE_IMG, R.drawable.x, false, 0, null) shows "Home", the left icon and
	 * a hidden right slot.
	 */
	protected void setTitle(View view, Object title, boolean left,
			int leftType, Object leftValue, boolean right, int rightType,
			Object rightValue) {
		try {
			TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
			TextView tv_title_left = (TextView) view
					.findViewById(R.id.tv_title_left);
			LinearLayout ll_title_left = (LinearLayout) view
					.findViewById(R.id.ll_title_left);
			ImageView iv_title_left = (ImageView) view
					.findViewById(R.id.iv_title_left);
			TextView tv_title_right = (TextView) view
					.findViewById(R.id.tv_title_right);
			ImageView iv_title_right = (ImageView) view
					.findViewById(R.id.iv_title_right);
			LinearLayout ll_title_right = (LinearLayout) view
					.findViewById(R.id.ll_title_right);
			// An empty String hides the title; a null title or one of another type leaves the
			// title view unchanged.
			if (title != null && title instanceof String) {
				if (!TextUtils.isEmpty((String) title)) {
					tv_title.setVisibility(View.VISIBLE);
					tv_title.setText((String) title);
				} else {
					tv_title.setVisibility(View.INVISIBLE);
				}
			} else if (title != null && title instanceof Integer) {
				// The Integer is used as a string resource id, so 0 or a negative value hides the
				// title instead.
				if ((Integer) title > 0) {
					tv_title.setVisibility(View.VISIBLE);
					tv_title.setText((Integer) title);
				} else {
					tv_title.setVisibility(View.INVISIBLE);
				}
			}

			// INVISIBLE rather than GONE, so a hidden side still keeps its space in the layout.
			if (left) {
				ll_title_left.setVisibility(View.VISIBLE);
				if (leftType == TITLE_TYPE_TEXT) {
					iv_title_left.setVisibility(View.GONE);
					tv_title_left.setVisibility(View.VISIBLE);
					if (leftValue instanceof String) {
						tv_title_left.setText((String) leftValue);
					} else if (leftValue instanceof Integer) {
						tv_title_left.setText((Integer) leftValue);
					}

				} else if (leftType == TITLE_TYPE_IMG) {
					iv_title_left.setVisibility(View.VISIBLE);
					tv_title_left.setVisibility(View.GONE);
					if (leftValue instanceof Integer) {
						iv_title_left.setImageResource((Integer) leftValue);
					}
				}

			} else {
				ll_title_left.setVisibility(View.INVISIBLE);
			}

			if (right) {
				ll_title_right.setVisibility(View.VISIBLE);
				if (rightType == TITLE_TYPE_TEXT) {
					iv_title_right.setVisibility(View.GONE);
					tv_title_right.setVisibility(View.VISIBLE);
					if (rightValue instanceof String) {
						tv_title_right.setText((String) rightValue);
					} else if (rightValue instanceof Integer) {
						tv_title_right.setText((Integer) rightValue);
					}

				} else if (rightType == TITLE_TYPE_IMG) {
					iv_title_right.setVisibility(View.VISIBLE);
					tv_title_right.setVisibility(View.GONE);
					if (rightValue instanceof Integer) {
						iv_title_right.setImageResource((Integer) rightValue);
					}
				}

			} else {
				ll_title_right.setVisibility(View.INVISIBLE);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 点击后退键
	 */
	protected void registerBack() {
		LinearLayout ll_left = (LinearLayout) rootView
				.findViewById(R.id.ll_title_left);
		ll_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishes the whole host activity rather than popping a fragment.
				getActivity().finish();
			}
		});
	}

	/**
	 * 右侧按钮
	 */
	protected void rightDo() {
		LinearLayout ll_right = (LinearLayout) rootView
				.findViewById(R.id.ll_title_right);
		ll_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Subclasses override rightDoWhat to handle the tap; rightDo only installs the
				// listener.
				rightDoWhat();
			}
		});
	}

	/**
	 * 右侧按钮点击处理方法
	 */
	protected void rightDoWhat() {
	}

	/**
	 * 显示加载框
	 */
	public void showWaitDialog() {
		// Posted to the UI thread so it can be called from request threads.
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// While a dialog is already showing, repeated calls do nothing, so dialogs never
				// stack.
				if (waitDialog == null || !waitDialog.isShowing()) {
					waitDialog = new ProgressDialog(getActivity());
					waitDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					waitDialog.setCanceledOnTouchOutside(false);
					ImageView imageView = new ImageView(getActivity());
					imageView.setLayoutParams(new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
					Animation operatingAnim = AnimationUtils.loadAnimation(
							getActivity(), R.anim.rotate); // 加载旋转动画文件
					imageView.startAnimation(operatingAnim); // 开始动画
					operatingAnim.start();
					imageView.setImageResource(R.drawable.loading);
					waitDialog.show();
					// Set after show(), because the dialog installs its own layout when first
					// shown and would replace content set earlier.
					waitDialog.setContentView(imageView);
					LogUtil.i("waitDialong.......");
				}
			}
		});
	}

	/**
	 * 隐藏加载框
	 */
	public void dismissWaitDialog() {
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (waitDialog != null && waitDialog.isShowing()) {
					waitDialog.dismiss();
					// Cleared so the next showWaitDialog builds a fresh dialog.
					waitDialog = null;
				}
			}
		});
	}

	@Override
	public void back(final String data, int result, final int method) {
		// Only SUCCESS_HTTP and FAILURE_HTTP are forwarded. Any other code triggers no
		// callback and leaves the wait dialog showing.
		switch (result) {
		case HttpStaticApi.SUCCESS_HTTP: // 请求成功
			MyApplication.handler.post(new Runnable() {
				@Override
				public void run() {
					// Results that arrive after the fragment has been detached are dropped.
					if (getActivity() != null) {
						backSuccessHttp(data, method);
					}
				}
			});
			break;
		case HttpStaticApi.FAILURE_HTTP: // 请求失败
			MyApplication.handler.post(new Runnable() {

				@Override
				public void run() {
					if (getActivity() != null) {
						backFailureHttp(data, method);
					}
				}
			});
			break;
		}
	}

	/**
	 * 请求数据成功返回
	 */
	public void backSuccessHttp(String data, int method) {
		// Overrides that skip super must dismiss the dialog themselves, or it stays up.
		dismissWaitDialog();
	}

	/**
	 * 请求数据失败返回
	 */
	public void backFailureHttp(String data, int method) {
		dismissWaitDialog();
	}
}
