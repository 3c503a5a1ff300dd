/*
 * Dispatches each Transfer immediately through a new CommandDispatcher.
 */
package com.sollero.toozoo.command;

import com.sollero.toozoo.entity.Transfer;

public class CommandRouter {
	
	public static void route(Transfer message){
		new CommandDispatcher(message).dispatch();
	}
}
