/*
 * Stand-in for the Easemob chat SDK: a picture message's content; the thumbnail is the uploaded
 * picture itself, kept beside the received copy.
 */
package com.easemob.chat;

import com.easemob.util.PathUtil;

import java.io.File;

public class ImageMessageBody extends FileMessageBody {
	public ImageMessageBody(File file) {
		super(file);
	}

	public String getThumbnailUrl() {
		return remoteUrl;
	}

	/** A received picture is kept in the SDK's image folder (PathUtil) under its remote name. */
	@Override
	FileMessageBody receivedBy(String user) {
		FileMessageBody body = super.receivedBy(user);
		body.localUrl = new File(PathUtil.getInstance().getImagePath(), new File(remoteUrl).getName()).getPath();
		return body;
	}

	/** Downloads the picture and its thumbnail ("th" + name, beside it). */
	@Override
	boolean download() {
		File local = new File(localUrl);
		return super.download() && copy(local, new File(local.getParentFile(), "th" + local.getName()));
	}

	@Override
	FileMessageBody withFile(File file) {
		return new ImageMessageBody(file);
	}
}
