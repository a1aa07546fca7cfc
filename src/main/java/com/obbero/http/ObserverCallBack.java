package com.obbero.http;

/**
 * 请求回调: encoding is HttpStaticApi.SUCCESS_HTTP or FAILURE_HTTP, method the caller's request code.
 */
public interface ObserverCallBack {
	public void back(String data, int encoding, int method);
}
