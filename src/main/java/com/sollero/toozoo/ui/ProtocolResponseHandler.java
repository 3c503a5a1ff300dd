/*
 * Wraps the reply once and routes it by error code; subclasses supply the success step and both
 * failure steps.
 */
package com.sollero.toozoo.ui;

import com.sollero.proto.AppBase;
import com.sollero.toozoo.command.PacketHandler;

/**
 * 按返回码分派的回包处理：err 为 0 时 doHandleSuccess，否则 handleFailure 再 doHandleFailure
 */
public abstract class ProtocolResponseHandler extends PacketHandler {

	@Override
	public void handle(AppBase.Packet request, AppBase.Packet response) {
		ProtocolResponse protocolResponse = new ProtocolResponse(response);
		if (response.getErr() == 0) {
			doHandleSuccess(protocolResponse);
		} else {
			// handleFailure, which is public, always runs before doHandleFailure, so shared
			// failure handling comes ahead of the subclass's own step.
			handleFailure(protocolResponse);
			doHandleFailure(protocolResponse);
		}
	}

	protected abstract void doHandleSuccess(ProtocolResponse protocolResponse);

	protected abstract void doHandleFailure(ProtocolResponse protocolResponse);

	public abstract void handleFailure(ProtocolResponse protocolResponse);
}
