/*
 * Runs a matched request's callback with the original request packet and the reply. A null
 * callback means nothing runs, and any exception from the handler is logged so it can't escape the
 * executing thread.
 */
package com.sollero.toozoo.net;

import com.sollero.proto.AppBase;

/**
 * 接收到数据进行数据处理线程
 */
class ResponseTask implements Runnable {

	final TcpClient.PendingRequest pending;
	private final AppBase.Packet packet;

	ResponseTask(TcpClient.PendingRequest pendingRequest, AppBase.Packet packet) {
		this.pending = pendingRequest;
		this.packet = packet;
	}

	@Override
	public void run() {
		try {
			if (pending.callback != null) {
				pending.callback.handle(pending.packet, packet);
				packet.getErr();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
