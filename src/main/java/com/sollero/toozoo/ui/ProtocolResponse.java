/*
 * Holds only the message body of a reply packet, taken at construction; error code and command are
 * not kept.
 */
package com.sollero.toozoo.ui;

import com.google.protobuf.ByteString;
import com.sollero.proto.AppBase;

/**
 * 协议响应：回包的消息体，由调用者按命令解析
 */
public class ProtocolResponse {

	/** 回包的消息体（Packet.msg） */
	public final ByteString payload;

	public ProtocolResponse(AppBase.Packet packet) {
		this.payload = packet.getMsg();
	}
}
