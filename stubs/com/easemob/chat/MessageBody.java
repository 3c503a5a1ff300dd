package com.easemob.chat;

/**
 * Stand-in for the Easemob chat SDK: the content of a message (text, command, picture, voice).
 */
public abstract class MessageBody {
	MessageBody() {
	}
}
