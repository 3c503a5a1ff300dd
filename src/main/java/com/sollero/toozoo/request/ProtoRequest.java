/*
 * Holds one outgoing Proto_t message, its response handler, a sequence number assigned later
 * through setSeq, and a creation timestamp that can be compared with the clock to detect a
 * timeout.
 */
package com.sollero.toozoo.request;

import com.sollero.proto.ClientProtos.Proto_t;
import com.sollero.toozoo.api.ResponseHandler;

/**
 * 一条 Proto_t 请求及其回调；seq 由 Server.enqueue 分配，handler 可为 null（不关心结果）。
 */
public class ProtoRequest {

	private Proto_t proto;
	private ResponseHandler handler;
	/**
	 * Stays 0 until setSeq is called.
	 */
	private long seq;
	// 创建时间，用于判断超时
	private long time = System.currentTimeMillis();

	public ProtoRequest(Proto_t proto, ResponseHandler handler) {
		this.proto = proto;
		this.handler = handler;
	}

	public Proto_t getProto() {
		return proto;
	}

	public ResponseHandler getHandler() {
		return handler;
	}

	public long getSeq() {
		return seq;
	}

	public void setSeq(long seq) {
		this.seq = seq;
	}

	public long getTime() {
		return time;
	}
}
