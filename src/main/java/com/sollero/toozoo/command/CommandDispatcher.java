/*
 * Routes a Transfer by its command code: 10005 passes its callback to the AppInitializer
 * singleton, 10006 starts an AlipayOrder payment, and other codes are ignored.
 */
package com.sollero.toozoo.command;

import com.sollero.toozoo.dialog.AlipayOrder;
import com.sollero.toozoo.manager.AppInitializer;
import com.sollero.toozoo.entity.PacketHolder;
import com.sollero.toozoo.entity.Transfer;
import com.sollero.toozoo.util.AppEnvironment;

public class CommandDispatcher {
	private PacketHolder holder;
	private Transfer message;
	
	protected CommandDispatcher(Transfer message){
		this.message = message;
	}
	
	protected void dispatch(){
		// The constructor leaves holder null, so the switch uses message.getType().
		switch (holder != null ? holder.getPacket().getCmd() : message.getType()) {
		case 10005:
			AppInitializer.getInstance(AppEnvironment.appContext).process(message.getCallback());
			break;
		case 10006:
			new AlipayOrder(message).startPay();
			break;
		default:
			break;
		}
	}
}
