/*
 * Stand-in for the Easemob chat SDK: a command ("pass-through") message's action; such messages
 * are delivered but kept in no conversation.
 */
package com.easemob.chat;

public class CmdMessageBody extends MessageBody {
	public String action;

	public CmdMessageBody(String action) {
		this.action = action;
	}
}
