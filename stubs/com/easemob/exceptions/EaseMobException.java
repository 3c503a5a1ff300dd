/*
 * Stand-in for the Easemob chat SDK: a chat service call that was refused.
 */
package com.easemob.exceptions;

public class EaseMobException extends Exception {
	public EaseMobException(String message) {
		super(message);
	}
}
