/*
 * Self-update flow. check() asks the user. download() then streams the URL given to setUrl on a
 * worker thread into update.apk, in the external downloads directory or the cache when that is
 * unavailable. install() hands the file to the system installer. Progress and the result are
 * posted to MyApplication.handler, so the dialog and toast change on that handler's thread. setUrl
 * must be called before the user confirms, and the context must be able to show dialogs.
 */
package com.obbero.utls;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;

import com.obbero.bohaiexchange.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本更新：提示、下载安装包、交给系统安装
 */
public class MyAutoUpdate {
	private Context context;
	private String apkUrl;
	private ProgressDialog progressDialog;

	public MyAutoUpdate(Context context) {
		this.context = context;
	}

	/**
	 * Looks up this app's own package; NameNotFoundException is rethrown unchecked.
	 */
	public PackageInfo getCurrentVersion() {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	public void setUrl(String apkUrl) {
		this.apkUrl = apkUrl;
	}

	public void check() {
		new AlertDialog.Builder(context)
				.setTitle("发现新版本")
				.setMessage("是否立即下载更新？")
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						download();
					}
				})
				.setNegativeButton("以后再说", null)
				.show();
	}

	private void download() {
		progressDialog = new ProgressDialog(context);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setMessage("正在下载新版本");
		// Not cancelable, so it stays up until the worker posts the result.
		progressDialog.setCancelable(false);
		progressDialog.setMax(100);
		progressDialog.show();
		File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
		// A fixed name, so each download overwrites the previous file.
		final File file = new File(dir != null ? dir : context.getCacheDir(), "update.apk");
		// Read once here, so a later setUrl does not change a download already running.
		final String url = apkUrl;
		new Thread(new Runnable() {
			public void run() {
				boolean ok = false;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					// -1 when the server sends no length; progress then stays at 0 until the
					// download ends.
					int total = conn.getContentLength();
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(file);
					byte[] buf = new byte[8192];
					int len, done = 0, shown = -1;
					while ((len = in.read(buf)) != -1) {
						out.write(buf, 0, len);
						done += len;
						// The long multiplication avoids int overflow above about 21 MB. Example:
						// 5,000,000 of 20,000,000 bytes gives 25. Posting only on a change limits
						// UI updates to at most 101.
						final int percent = total > 0 ? (int) (done * 100L / total) : 0;
						if (percent != shown) {
							shown = percent;
							MyApplication.handler.post(new Runnable() {
								public void run() {
									progressDialog.setProgress(percent);
								}
							});
						}
					}
					out.close();
					in.close();
					conn.disconnect();
					ok = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Copied into a final variable so the posted Runnable can read it.
				final boolean success = ok;
				MyApplication.handler.post(new Runnable() {
					public void run() {
						progressDialog.dismiss();
						if (success) {
							install(file);
						} else {
							ToastUtil.makeShortText(context, "下载失败");
						}
					}
				});
			}
		}).start();
	}

	private void install(File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		// NEW_TASK is needed when the context is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
