/*
 * Stand-in for the Easemob chat SDK: result of a file transfer.
 */
package com.easemob.cloud;

public interface CloudOperationCallback {
	void onSuccess(String result);

	void onError(String message);

	void onProgress(int progress);
}
