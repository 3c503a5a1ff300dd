/*
 * Routes outgoing work along two paths. Protocol requests are queued on Server, and the service is
 * started so it processes them. Local Transfer commands go straight to CommandRouter. The nested
 * adapter lets one callback object serve both paths.
 */
package com.sollero.toozoo.service;

import android.content.Context;
import android.content.Intent;

import com.sollero.toozoo.api.ResponseHandler;
import com.sollero.toozoo.command.CommandRouter;
import com.sollero.toozoo.entity.ItemList;
import com.sollero.toozoo.entity.Transfer;
import com.sollero.toozoo.net.Server;
import com.sollero.toozoo.request.ProtoRequest;
import com.sollero.toozoo.util.AppEnvironment;

/**
 * 发送请求：Proto_t 请求交给 Server 服务（未运行则启动），本地命令交给 CommandRouter。
 */
public class RequestSender {

	public static void send(ProtoRequest request) {
		// Queued before the service start, so the request is already waiting when onStartCommand
		// runs.
		Server.enqueue(request);
		Context context = AppEnvironment.appContext;
		// Without an application context the request stays queued, but no service start is
		// requested.
		if (context != null) {
			// 服务已在运行时只会再收到一次 onStartCommand
			context.startService(new Intent(context, Server.class));
		}
	}

	public static void send(Transfer request) {
		CommandRouter.route(request);
	}

	/**
	 * ResponseHandler 的空实现，子类只覆盖需要的方法。作为本地命令的回调时，结果 ItemList 交给 onResponse。
	 */
	public static abstract class ResponseHandlerAdapter implements ResponseHandler, Transfer.Callback {

		@Override
		public void onResponse(Object response) {
		}

		@Override
		public void onError(int errCode) {
		}

		@Override
		public void onTimeout() {
		}

		@Override
		public void onComplete(ItemList result) {
			// Passes local command results on through onResponse, so one subclass handles both
			// network and local replies.
			onResponse(result);
		}
	}
}
