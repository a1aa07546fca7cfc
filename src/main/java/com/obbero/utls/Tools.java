package com.obbero.utls;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Builds a wrap-content PopupWindow around a given view, with its background taken from a color
 * resource, and returns it without showing it.
 */
public class Tools {

	/**
	 * 创建（不显示）弹出窗，点外部可关闭
	 */
	public static PopupWindow getPopupWindow(Context context, View contentView, int colorRes) {
		// The last argument makes the popup focusable, so it takes key and touch focus while
		// shown.
		PopupWindow pw = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		pw.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(colorRes)));
		// Lets a touch outside the popup's bounds close it.
		pw.setOutsideTouchable(true);
		return pw;
	}
}
