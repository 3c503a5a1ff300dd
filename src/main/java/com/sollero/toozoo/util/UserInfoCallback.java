/*
 * A packet handler whose handle method ignores both packets it receives.
 */
package com.sollero.toozoo.util;

import com.sollero.proto.AppBase;
import com.sollero.toozoo.command.PacketHandler;

class UserInfoCallback extends PacketHandler {

	@Override
	public void handle(AppBase.Packet response, AppBase.Packet serverResponse) {
		
	}

}
