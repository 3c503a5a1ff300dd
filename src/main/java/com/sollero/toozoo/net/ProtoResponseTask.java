/*
 * Runnable posted to the main looper that turns one Server result into exactly one callback:
 * onTimeout for a null response, onResponse otherwise.
 */
package com.sollero.toozoo.net;

import com.sollero.proto.ClientProtos.Proto_t;
import com.sollero.toozoo.api.ResponseHandler;

/**
 * 在主线程把 Server 收到的 Proto_t 交给请求的回调；response 为 null 表示请求超时。
 */
class ProtoResponseTask implements Runnable {

	private final ResponseHandler handler;
	/**
	 * Null is how SendWorker.checkTimeouts marks an expired request.
	 */
	private final Proto_t response;

	ProtoResponseTask(ResponseHandler handler, Proto_t response) {
		this.handler = handler;
		this.response = response;
	}

	@Override
	public void run() {
		// 没有回调的请求不处理，回调中的异常只打印
		if (handler == null)
			return;
		try {
			if (response == null)
				handler.onTimeout();
			else
				handler.onResponse(response);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
