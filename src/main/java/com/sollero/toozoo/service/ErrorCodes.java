/*
 * Turns a server error code into display text by looking it up in ErrorHandler.
 */
package com.sollero.toozoo.service;

import com.sollero.proto.ErrorHandler;

/**
 * 服务器返回码（Proto_t.err）对应的提示文字。
 */
public class ErrorCodes {

	public static String getMessage(int err) {
		// 类别 -1 的键总是负数，不会命中登记的类别文本，于是取通用文本
		return ErrorHandler.getErrMsg(err, -1);
	}
}
