/*
 * Sending loop on its own thread. It takes one request at a time from Server.sendQueue, waiting at
 * most a second, connects when needed and writes the request with a sequence number. Timeouts are
 * checked on every pass, even when the queue is empty, so a stuck request ends within about a
 * second after TIMEOUT. Failures and timeouts both remove the request from Server.pendingRequests
 * and deliver its callback on the main thread.
 */
package com.sollero.toozoo.net;

import android.os.Handler;

import com.sollero.toozoo.api.ResponseHandler;
import com.sollero.toozoo.request.ProtoRequest;
import com.sollero.toozoo.util.AppEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 发送线程：从 sendQueue 取出请求写入长连接，未连接时先连接；
 * 每秒检查一次等待中的请求，超过 TIMEOUT 没有返回的以 onTimeout 结束。
 */
class SendWorker implements Runnable {

	// 请求等待返回的最长时间
	static final long TIMEOUT = 30000L;
	// 无法连接或写入失败时交给 onError 的错误码
	static final int ERR_NETWORK = -1;

	final Server server;

	SendWorker(Server server) {
		this.server = server;
	}

	@Override
	public void run() {
		while (server.running) {
			ProtoRequest request = null;
			try {
				request = (ProtoRequest) Server.sendQueue.poll(1, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			checkTimeouts();
			if (request == null)
				continue;
			// Connects only when the connection check fails; if connecting also fails, the request
			// fails at once with no retry.
			if (!server.checkConnection() && !server.connect()) {
				fail(request);
				continue;
			}
			try {
				server.sendWithSeq(request);
			} catch (IOException e) {
				e.printStackTrace();
				Server.disconnect();
				fail(request);
			}
		}
	}

	// 发送失败：不再等待返回，回调 onError
	private void fail(ProtoRequest request) {
		synchronized (Server.pendingRequests) {
			// Removed first, so a failed request cannot also be reported later by checkTimeouts.
			Server.pendingRequests.remove(request.getSeq());
		}
		final ResponseHandler handler = request.getHandler();
		if (handler != null) {
			new Handler(AppEnvironment.appContext.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					handler.onError(ERR_NETWORK);
				}
			});
		}
	}

	private void checkTimeouts() {
		List expired = new ArrayList();
		long now = System.currentTimeMillis();
		synchronized (Server.pendingRequests) {
			Iterator it = Server.pendingRequests.entrySet().iterator();
			while (it.hasNext()) {
				ProtoRequest request = (ProtoRequest) ((Map.Entry) it.next()).getValue();
				// Age is measured from request.getTime(); with TIMEOUT 30000, a request stamped at
				// 0 ms expires on the first check after 30000 ms.
				if (now - request.getTime() > TIMEOUT) {
					it.remove();
					expired.add(request);
				}
			}
		}
		// Callbacks are posted after the lock is released, and ProtoResponseTask skips any request
		// without a handler.
		for (int i = 0; i < expired.size(); i++) {
			ProtoRequest request = (ProtoRequest) expired.get(i);
			new Handler(AppEnvironment.appContext.getMainLooper()).post(new ProtoResponseTask(request.getHandler(), null));
		}
	}
}
