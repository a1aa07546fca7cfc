package com.obbero.utls;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;
import com.obbero.bohaiexchange.MyApplication;
import com.obbero.bohaiexchange.R;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * 网络图片异步加载（Volley），带内存缓存
 */
public class FinalBitmapUtil {
	private static FinalBitmapUtil instance;

	private final Context context;
	private final LruCache<String, Bitmap> cache;
	// 每个ImageView最后请求的地址，防止复用的行显示旧图
	private final Map<ImageView, String> viewUrls = new WeakHashMap<ImageView, String>();

	private FinalBitmapUtil(Context context) {
		this.context = context.getApplicationContext();
		cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getByteCount();
			}
		};
	}

	public static FinalBitmapUtil create(Context context) {
		if (instance == null) {
			instance = new FinalBitmapUtil(context);
		}
		return instance;
	}

	/**
	 * 商品、广告等图片
	 */
	public void displayForPicture(ImageView imageView, String url) {
		display(imageView, url, 800);
	}

	/**
	 * 头像
	 */
	public void displayForHeader(ImageView imageView, String url) {
		display(imageView, url, 200);
	}

	private void display(final ImageView imageView, final String url, int maxSize) {
		viewUrls.put(imageView, url);
		// 加载中和失败时显示占位图
		imageView.setImageResource(R.drawable.ic_launcher);
		if (StringUtil.isEmpty(url)) {
			return;
		}
		Bitmap cached = cache.get(url);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		ImageRequest request = new ImageRequest(url, new Response.Listener<Bitmap>() {
			@Override
			public void onResponse(Bitmap bitmap) {
				cache.put(url, bitmap);
				if (url.equals(viewUrls.get(imageView))) {
					imageView.setImageBitmap(bitmap);
				}
			}
		}, maxSize, maxSize, ImageView.ScaleType.CENTER_INSIDE, Bitmap.Config.ARGB_8888, null);
		MyApplication.getRequestQueue(context).add(request);
	}
}
