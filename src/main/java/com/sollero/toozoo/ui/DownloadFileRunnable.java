/*
 * Runnable that starts a download with the given manager. It writes the remote path to the
 * activity's imagePath and reports through the given callback.
 */
package com.sollero.toozoo.ui;

import com.easemob.cloud.CloudOperationCallback;
import com.easemob.cloud.HttpFileManager;

import java.util.Map;

class DownloadFileRunnable implements Runnable{
	final PreviewBigImageActivity activity;
	private final HttpFileManager manager;
	private final String path;
	private final Map params;
	private final CloudOperationCallback callback;
	
	DownloadFileRunnable(PreviewBigImageActivity activity, HttpFileManager manager, String path, Map params, CloudOperationCallback callback){
		this.activity = activity;
		this.manager = manager;
		this.path = path;
		this.params = params;
		this.callback = callback;
	}

	@Override
	public void run() {
		// imagePath is read when run executes, not when the runnable is built, so it must be set
		// before this runs.
		manager.downloadFile(path, activity.imagePath, params, callback);
	}
	
}
