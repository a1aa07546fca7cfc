/*
 * Stateless static helpers for checking and converting strings, and for small Android tasks:
 * dp-to-pixel sizes, compound drawables, closing popups, network state and opening web links. The
 * parse helpers return 0 instead of throwing, and getDouble builds on strToDouble, so bad price
 * text becomes "0.00". The private getDrawable gives each drawable its bounds before setDrawbleTop
 * or setDrawbleLeft attach it.
 */
package com.obbero.utls;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.MessageDigest;
import java.util.regex.Pattern;

public class StringUtil {
	// 大陆手机号：1开头共11位
	private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
	private static final Pattern EMAIL = Pattern
			.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isPhoneNumber(String str) {
		return str != null && PHONE.matcher(str).matches();
	}

	public static boolean isEmail(String str) {
		return str != null && EMAIL.matcher(str).matches();
	}

	/**
	 * 32位小写十六进制MD5
	 */
	public static String md5(String str) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] bytes = md.digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				// Masking with 0xff turns a negative byte into 0 to 255, and %02x pads to two
				// digits, so 16 bytes always give 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// The checked exceptions are wrapped unchecked, and a null str ends up here as well.
			throw new RuntimeException(e);
		}
	}

	/**
	 * Null, blank or non-numeric text, and values beyond the int range, all give 0, so callers
	 * can't tell a failure from a real "0".
	 */
	public static int strToInt(String str) {
		try {
			return Integer.parseInt(str.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public static double strToDouble(String str) {
		try {
			return Double.parseDouble(str.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public static boolean strToBoolean(String str) {
		return "true".equalsIgnoreCase(str);
	}

	/**
	 * 价格保留两位小数，如 "12.5" -> "12.50"
	 */
	public static String getDouble(String str) {
		// BigDecimal.valueOf goes through the double's shortest decimal form, so "2.345" becomes
		// 2.345 and HALF_UP gives "2.35". Unparseable text gives "0.00".
		return BigDecimal.valueOf(strToDouble(str))
				.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	/**
	 * 去掉币符号和空格
	 */
	public static String removeBiFuhao(String str) {
		return str.replace("￥", "").replace("¥", "").replace(" ", "");
	}

	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds positive results to the nearest pixel: 3dp at density
		// 1.5 is 4.5 + 0.5 = 5.0, so 5.
		return (int) (dpValue * scale + 0.5f);
	}

	public static void setDrawbleTop(Context context, TextView tv, int resId) {
		tv.setCompoundDrawables(null, getDrawable(context, resId), null, null);
	}

	public static void setDrawbleLeft(Context context, TextView tv, int resId) {
		tv.setCompoundDrawables(getDrawable(context, resId), null, null, null);
	}

	private static Drawable getDrawable(Context context, int resId) {
		Drawable drawable = context.getResources().getDrawable(resId);
		// setCompoundDrawables draws by the drawable's own bounds, so without these the drawable
		// would have no size and would not show.
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight());
		return drawable;
	}

	public static void dismiss(PopupWindow pw) {
		// Closing is skipped for a null popup or one that isn't showing, so this can be called at
		// any time.
		if (pw != null && pw.isShowing()) {
			pw.dismiss();
		}
	}

	public static void dissPw(PopupWindow pw) {
		dismiss(pw);
	}

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing service or no active network both count as not connected.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 是否有能打开网页的浏览器
	 */
	public static boolean hasBrowser(Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://"));
		// Only activities that take the default category count, so the answer matches what a plain
		// startActivity with this intent would find.
		return context.getPackageManager().resolveActivity(intent,
				PackageManager.MATCH_DEFAULT_ONLY) != null;
	}

	/**
	 * 用外部浏览器打开网址
	 */
	public static void startUrl(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		if (!(context instanceof Activity)) {
			// Starting an activity from a context that is not an Activity needs a new task, or
			// startActivity throws.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
