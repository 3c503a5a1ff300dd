/*
 * Stand-in for the Easemob chat SDK: result of an asynchronous chat call (login, send, download).
 */
package com.easemob;

public interface EMCallBack {
	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}
