/*
 * Stand-in for the Easemob chat SDK: the folder for the chat's own pictures, under the
 * stand-in's local chat folder.
 */
package com.easemob.util;

import java.io.File;

public class PathUtil {
	private static final PathUtil instance = new PathUtil();

	private final File imagePath = new File(new File(System.getProperty("java.io.tmpdir"), "easemob"), "image");

	public static PathUtil getInstance() {
		return instance;
	}

	public File getImagePath() {
		return imagePath;
	}
}
