/*
 * Base for handlers that receive a request packet and its response packet.
 */
package com.sollero.toozoo.command;

import com.sollero.proto.AppBase;

public abstract class PacketHandler {
	
	public abstract void handle(AppBase.Packet request, AppBase.Packet response);
	
}
