/*
 * Makes the camera and crop intents for the head image. photo stores the capture path in the
 * static path field, so the caller's result handler, and the tests, know which file to read.
 * startPhotoZoom then sends the chosen image to a crop activity whose result comes back to
 * AccountInfoActivity under PHOTORESOULT.
 */
package com.obbero.utls;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.obbero.bohaiexchange.mine.AccountInfoActivity;

import java.io.File;

/**
 * 头像：拍照、裁剪
 */
public class Utils {
	// 拍照图片保存路径
	public static String path;

	public static Intent photo(Activity activity) {
		// Falls back to the app cache directory when external storage is missing, and the time in
		// milliseconds keeps each file name new.
		File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		File file = new File(dir != null ? dir : activity.getCacheDir(),
				"photo_" + System.currentTimeMillis() + ".jpg");
		// Set before the intent is returned; the caller starts the intent itself.
		path = file.getAbsolutePath();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		return intent;
	}

	/**
	 * 裁剪成150x150，结果以 "data" 返回给 PHOTORESOULT
	 */
	public static void startPhotoZoom(Activity activity, Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		// The cropped bitmap comes back in the result intent's "data" extra rather than in a file.
		intent.putExtra("return-data", true);
		activity.startActivityForResult(intent, AccountInfoActivity.PHOTORESOULT);
	}
}
