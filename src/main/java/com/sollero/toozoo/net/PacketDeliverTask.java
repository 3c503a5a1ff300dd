/*
 * Passes a packet that matched no request to the TcpClient's listener, with a null request
 * argument.
 */
package com.sollero.toozoo.net;

import com.sollero.proto.AppBase;

class PacketDeliverTask implements Runnable {

	final TcpClient session;
	private final AppBase.Packet packet;

	PacketDeliverTask(TcpClient tcpClient, AppBase.Packet packet) {
		this.session = tcpClient;
		this.packet = packet;
	}

	@Override
	public void run() {
		session.listener.handle(null, packet);
	}
}
