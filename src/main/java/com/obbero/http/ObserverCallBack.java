package com.obbero.http;

/**
 * 请求回调: result is HttpStaticApi.SUCCESS_HTTP or FAILURE_HTTP, method the caller's request code.
 */
public interface ObserverCallBack {
	public void back(String data, int result, int method);
}
