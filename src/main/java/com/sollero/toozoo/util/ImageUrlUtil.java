package com.sollero.toozoo.util;

import com.easemob.util.PathUtil;

import java.io.File;

/**
 * 聊天图片的本地路径
 */
public class ImageUrlUtil {

	/**
	 * The local file a chat picture is kept in: the last segment of its address in the chat image
	 * folder.
	 */
	public static String cacheNameOf(String url) {
		return new File(PathUtil.getInstance().getImagePath(), fileName(url)).getAbsolutePath();
	}

	/**
	 * The local file of a picture's thumbnail: its name with "th" in front, in the same folder.
	 */
	public static String thumbnailUrlOf(String url) {
		return new File(PathUtil.getInstance().getImagePath(), "th" + fileName(url)).getAbsolutePath();
	}

	private static String fileName(String url) {
		return url.substring(url.lastIndexOf('/') + 1);
	}
}
