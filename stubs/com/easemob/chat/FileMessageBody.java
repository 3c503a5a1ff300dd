/*
 * Stand-in for the Easemob chat SDK: a message content kept in a file. Sending "uploads" the file
 * into the stand-in's server folder (its path is the remote url); each receiver "downloads" it
 * into a folder of its own.
 */
package com.easemob.chat;

import com.easemob.EMCallBack;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.UUID;

public abstract class FileMessageBody extends MessageBody {
	static final File ROOT = new File(System.getProperty("java.io.tmpdir"), "easemob");

	String localUrl;
	String remoteUrl;
	String secret;
	EMCallBack downloadCallback;

	FileMessageBody(File file) {
		localUrl = file.getAbsolutePath();
	}

	public String getLocalUrl() {
		return localUrl;
	}

	public String getRemoteUrl() {
		return remoteUrl;
	}

	public String getSecret() {
		return secret;
	}

	/** Told when a download of this file (on receipt or asyncFetchMessage) ends. */
	public void setDownloadCallback(EMCallBack callback) {
		downloadCallback = callback;
	}

	/** The same kind of body around another local file. */
	abstract FileMessageBody withFile(File file);

	boolean upload(String msgId) {
		File source = new File(localUrl);
		File target = new File(new File(ROOT, "server"), msgId + "_" + source.getName());
		if (!copy(source, target))
			return false;
		remoteUrl = target.getPath();
		secret = UUID.randomUUID().toString();
		return true;
	}

	/** The receiver's body: same remote file, local copy in the receiver's folder. */
	FileMessageBody receivedBy(String user) {
		FileMessageBody body = withFile(new File(new File(ROOT, user), new File(remoteUrl).getName()));
		body.remoteUrl = remoteUrl;
		body.secret = secret;
		return body;
	}

	boolean download() {
		return copy(new File(remoteUrl), new File(localUrl));
	}

	static boolean copy(File from, File to) {
		to.getParentFile().mkdirs();
		try {
			Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
