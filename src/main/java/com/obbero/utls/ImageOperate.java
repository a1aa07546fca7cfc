/*
 * Image helpers. One downsamples an image file so its longer side is at most MAX_SIDE and saves it
 * as a JPEG in the cache directory. The other compresses a bitmap to PNG or JPEG bytes.
 */
package com.obbero.utls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageOperate {
	private static final int MAX_SIDE = 1000;

	/**
	 * 压缩图片（长边不超过1000），另存到缓存目录，返回新路径
	 */
	public static String revitionImageSize(String path, Context context) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// A bounds-only pass reads the image size without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// The sample size doubles until the longer side fits. Example: 3000×2000 needs 4, giving
		// 750×500. An unreadable file reports a width of -1, so the sample stays 1 and the decode
		// below returns null.
		while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			// A failed decode is reported through the method's declared IOException.
			throw new IOException("cannot decode " + path);
		}
		File file = new File(context.getCacheDir(), "revision_" + System.currentTimeMillis() + ".jpg");
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} finally {
			out.close();
		}
		return file.getAbsolutePath();
	}

	public static byte[] getBitmapByte(Bitmap bitmap, String format) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Any format other than "png", in any letter case, gives JPEG. The quality of 100 has no
		// effect on lossless PNG.
		bitmap.compress("png".equalsIgnoreCase(format) ? Bitmap.CompressFormat.PNG
				: Bitmap.CompressFormat.JPEG, 100, out);
		return out.toByteArray();
	}
}
