package com.easemob.cloud;

/**
 * Stand-in for the Easemob chat SDK: result of a file transfer.
 */
public interface CloudOperationCallback {
	void onSuccess(String result);

	void onError(String message);

	void onProgress(int progress);
}
