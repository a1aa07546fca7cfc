/*
 * Writes avatar bytes to a new file in the app cache directory and returns it, or null on failure.
 */
package com.obbero.utls;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileOperation {

	/**
	 * 把头像数据写到缓存目录，失败返回 null
	 */
	public static File saveImg(Context context, byte[] data) {
		// The timestamp gives each save its own name, so earlier files stay until the cache is
		// cleared.
		File file = new File(context.getCacheDir(), "head_" + System.currentTimeMillis() + ".png");
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				out.write(data);
			} finally {
				// Closed even if the write fails; that failure then reaches the catch and yields
				// null.
				out.close();
			}
			return file;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
