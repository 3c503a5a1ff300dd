/*
 * Hashes text with MD5 and wraps either checked exception in a RuntimeException.
 */
package com.sollero.toozoo.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 密码及缓存名的摘要
 */
public class PasswordUtil {

	/**
	 * MD5 of the UTF-8 bytes as 32 lower-case hex digits, e.g. "" gives
	 * d41d8cd98f00b204e9800998ecf8427e.
	 */
	public static String encode(String text) {
		try {
			// A null text throws NullPointerException here.
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < digest.length; i++) {
				// OR with 0x100 gives three hex digits so substring(1) keeps two, e.g. 0x0a gives
				// 10a then 0a.
				sb.append(Integer.toHexString((digest[i] & 0xff) | 0x100).substring(1));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
}
