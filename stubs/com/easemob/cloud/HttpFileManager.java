/*
 * Stand-in for the Easemob chat SDK: fetches a chat file. The stand-in's chat files are stored
 * under a local folder, so a remote url is a local path (a url with a scheme is opened as such).
 */
package com.easemob.cloud;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Map;

public class HttpFileManager {

	/**
	 * Copies remoteUrl to localPath; the result goes to the callback. The headers are not needed
	 * for a local copy.
	 */
	public void downloadFile(String remoteUrl, String localPath, Map<String, String> headers,
			CloudOperationCallback callback) {
		File target = new File(localPath);
		if (target.getParentFile() != null)
			target.getParentFile().mkdirs();
		try (InputStream in = remoteUrl.contains("://") ? new URL(remoteUrl).openStream()
				: new FileInputStream(remoteUrl); OutputStream out = new FileOutputStream(target)) {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0)
				out.write(buffer, 0, n);
		} catch (IOException e) {
			callback.onError(e.toString());
			return;
		}
		callback.onProgress(100);
		callback.onSuccess(localPath);
	}
}
