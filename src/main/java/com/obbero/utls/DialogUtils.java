/*
 * Builds, without showing, a two-button confirmation dialog whose confirm button runs a
 * caller-supplied action.
 */
package com.obbero.utls;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogUtils {

	/**
	 * Action run by the confirm button.
	 */
	public interface DoWhat {
		void doWhat();
	}

	/**
	 * 确认对话框：确定执行 doWhat，取消关闭
	 */
	public static Dialog getDialogOne(Context context, final DoWhat doWhat, String message) {
		return new AlertDialog.Builder(context)
				.setMessage(message)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// AlertDialog buttons close the dialog after the click, so doWhat need not
						// dismiss it.
						doWhat.doWhat();
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.create();
	}
}
