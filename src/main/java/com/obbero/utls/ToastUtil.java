/*
 * Shows a short toast from plain text or a string resource, or a long toast from text, through
 * Toast.makeText.
 */
package com.obbero.utls;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

	public static void makeShortText(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void makeShortText(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	public static void makeLongText(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}
}
