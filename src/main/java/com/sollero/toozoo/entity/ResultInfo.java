/*
 * Holds a result code and message; the code can be read back, but the message can only be set.
 */
package com.sollero.toozoo.entity;

public class ResultInfo {

	int code;
	String message;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setMessage(String message) {
		this.message = message;
	}

}
