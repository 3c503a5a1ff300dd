/*
 * Stand-in for the Easemob chat SDK: the content of a message (text, command, picture, voice).
 */
package com.easemob.chat;

public abstract class MessageBody {
	MessageBody() {
	}
}
