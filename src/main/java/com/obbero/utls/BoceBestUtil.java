/*
 * Builds the parameter string for the authorized login page. Keys are sorted through a TreeMap,
 * values are URL-encoded as GBK, and pairs are joined with "&".
 */
package com.obbero.utls;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

/**
 * BEST交易商账号授权登录
 */
public class BoceBestUtil {
	// 授权登录页面
	public static String REQUESTLOGINURL = "http://203.0.113.10/best/authorizeLogin.do";

	/**
	 * 参数按键名排序，值按GBK编码，拼成 key=value&key=value
	 */
	public static String loadData(Map<String, String> params, String type) {
		StringBuilder sb = new StringBuilder();
		// Sorting a copy leaves the caller's map unchanged. Example: {b=2, a=x y} gives
		// "a=x+y&b=2", since URLEncoder turns a space into "+".
		for (Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet()) {
			if (sb.length() > 0) {
				sb.append("&");
			}
			try {
				sb.append(entry.getKey()).append("=")
						.append(URLEncoder.encode(entry.getValue(), "GBK"));
			} catch (UnsupportedEncodingException e) {
				// Wrapped as unchecked so callers need no try block.
				throw new RuntimeException(e);
			}
		}
		return sb.toString();
	}
}
