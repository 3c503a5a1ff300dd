package com.easemob.chat;

import java.io.File;

/**
 * Stand-in for the Easemob chat SDK: a picture message's content; the thumbnail is the uploaded
 * picture itself.
 */
public class ImageMessageBody extends FileMessageBody {
	public ImageMessageBody(File file) {
		super(file);
	}

	public String getThumbnailUrl() {
		return remoteUrl;
	}

	@Override
	FileMessageBody withFile(File file) {
		return new ImageMessageBody(file);
	}
}
