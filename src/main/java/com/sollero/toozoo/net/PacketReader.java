/*
 * Reader loop of TcpClient. It reads packets forever and routes each one either to the request
 * waiting for it or to the general deliver path.
 */
package com.sollero.toozoo.net;

import com.sollero.proto.AppBase;

/**
 * 从长连接中获取返回的Packet数据 
 *
 */
class PacketReader implements Runnable {

	final TcpClient session;

	PacketReader(TcpClient tcpClient) {
		this.session = tcpClient;
	}

	@Override
	public void run() {
		while(true) {
			AppBase.Packet packet = session.readPacket();
			// No socket yet, or the last read failed: (re)connect, retrying every 5 s.
			if(packet == null) {
				session.connect();
			} else {
				// A positive seq answers a request that PacketWriter registered. The request is
				// removed and delivered once, and a seq with no entry is dropped. A seq of 0 or
				// less is a server push.
				if(packet.getSeq() > 0L) {
					// Locks the same map that PacketWriter fills, so registration and lookup don't
					// interleave.
					synchronized(session.callbacks) {
						TcpClient.PendingRequest req = session.callbacks.get(packet.getSeq());
						if(req != null) {
							session.callbacks.remove(Long.valueOf(packet.getSeq()));
							req.deliver(packet);
						}
					}
				} else {
					session.deliver(packet);
				}
			}
		}
	}

}
