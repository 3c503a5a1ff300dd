/*
 * Loop on its own thread that runs while server.running is true. On each pass it either waits up
 * to one second on server.lock for a connection, or reads and dispatches one response through
 * handleResponse. A read failure disconnects, and the loop returns to waiting.
 */
package com.sollero.toozoo.net;

import java.io.IOException;

/**
 * 接收线程：连接建立后不断读取返回的 Proto_t 交给 Server 处理；
 * 读取失败则断开，等待 SendWorker 重新连接。
 */
class ReceiveWorker implements Runnable {

	final Server server;

	ReceiveWorker(Server server) {
		this.server = server;
	}

	@Override
	public void run() {
		while (server.running) {
			boolean connected;
			// 与 connect() 互斥，避免读到正在建立的连接
			synchronized (server) {
				connected = server.checkConnection();
			}
			if (!connected) {
				synchronized (server.lock) {
					try {
						// Only a notify on server.lock wakes it early; otherwise it checks again
						// once a second.
						server.lock.wait(1000L);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				continue;
			}
			try {
				server.handleResponse();
			} catch (IOException e) {
				e.printStackTrace();
				Server.disconnect();
			}
		}
	}
}
