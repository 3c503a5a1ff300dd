package com.sollero.toozoo.net;

import java.io.IOException;

/**
 * 向长连接加写入Packet数据
 */
class PacketWriter implements Runnable {

	final TcpClient session;

	PacketWriter(TcpClient tcpClient) {
		this.session = tcpClient;
	}

	@Override
	public void run() {
		while(true) {
			// No connection yet, so check again every 500 ms until output is set.
			if(session.output == null) {
				try {
					Thread.sleep(500L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			} else {
				try {
					session.currentRequest = session.sendQueue.take();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				byte[] b = session.currentRequest.toBytes();
				try {
					// Registered by seq before the write, so PacketReader can match a reply that
					// arrives before this thread runs again.
					synchronized(session.callbacks) {
						session.callbacks.put(session.currentRequest.getPacket().getSeq(), session.currentRequest);
					}
					// 包头内容＋包长度
					session.output.writeInt(b.length + 4);
					session.output.write(b, 0, b.length);
				} catch (IOException e) {
					session.output = null;
					session.currentRequest = null;
				}
			}
		}
	}
}
