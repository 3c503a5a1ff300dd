/*
 * Carries one pushed Proto_t and the Server, so the command is handled by
 * Server.handleServerCommand on whichever thread the task is posted to, not on the thread that
 * read it.
 */
package com.sollero.toozoo.net;

import com.sollero.proto.ClientProtos.Proto_t;

/**
 * 在主线程处理服务器主动推送（seq 为 0）的命令。
 */
class ServerPushTask implements Runnable {

	final Server server;
	private final Proto_t proto;

	ServerPushTask(Server server, Proto_t proto) {
		this.server = server;
		this.proto = proto;
	}

	@Override
	public void run() {
		server.handleServerCommand(proto);
	}
}
