/*
 * Debug-only logging: each method writes to Log only when BuildConfig.DEBUG is true, using the
 * fixed tag unless a tag is passed to d.
 */
package com.obbero.utls;

import android.util.Log;

import com.obbero.bohaiexchange.BuildConfig;

/**
 * 调试日志，仅在 DEBUG 版输出
 */
public class LogUtil {
	private static final String TAG = "LogUtil";

	public static void d(String msg) {
		d(TAG, msg);
	}

	public static void d(String tag, String msg) {
		if (BuildConfig.DEBUG) {
			Log.d(tag, msg);
		}
	}

	public static void e(String msg) {
		if (BuildConfig.DEBUG) {
			Log.e(TAG, msg);
		}
	}

	public static void i(String msg) {
		if (BuildConfig.DEBUG) {
			Log.i(TAG, msg);
		}
	}
}
