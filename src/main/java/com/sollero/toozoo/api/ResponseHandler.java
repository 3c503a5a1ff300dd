package com.sollero.toozoo.api;

/**
 * ProtoRequest 的回调，在主线程调用。onResponse 收到服务器返回的 Proto_t（含 err），
 * onError 在请求无法发出时调用，onTimeout 在规定时间内没有返回时调用。
 */
public interface ResponseHandler {

	public void onResponse(Object response);

	public void onError(int errCode);

	public void onTimeout();
}
