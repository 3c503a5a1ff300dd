/*
 * Handles the command-205 property reply from loadUserProps. For each strwhat and strtext pair, it
 * loads or creates the MarkStore entry for that key, sets its name to the text and saves it under
 * the key.
 */
package com.sollero.toozoo.net;

import android.util.Log;

import com.google.protobuf.InvalidProtocolBufferException;
import com.sollero.proto.AppBase;
import com.sollero.proto.AppUser;
import com.sollero.toozoo.entity.MarkStore;
import com.sollero.toozoo.command.PacketHandler;

/**
 * 获取用户属性信息并保存到本地
 */
class PropListHandler extends PacketHandler {

	final LoginFlow owner;

	PropListHandler(LoginFlow loginFlow) {
		this.owner = loginFlow;
	}

	@Override
	public void handle(AppBase.Packet req, AppBase.Packet resp) {
		int err = resp.getErr() ;
		try {
			// A non-zero err is ignored without any message.
			if(err == 0) {
				AppUser.ListUserPropResp reply = AppUser.ListUserPropResp.parseFrom(resp.getMsg());
				for(int i = 0 ;i<reply.getStrwhatCount() ; i++) {
					MarkStore mark = MarkStore.getInstance().load(reply.getStrwhat(i));
					// A key with nothing stored yet gets a new entry.
					if(mark == null)
						mark = new MarkStore();
					mark.setName(reply.getStrtext(i));
					mark.save(reply.getStrwhat(i));
					// Reads the entry back after saving, only to log the stored name.
					Log.e("userid :"+reply.getStrwhat(i),"mark :"+MarkStore.getInstance().load(reply.getStrwhat(i)).getName());
				}
			} 
		} catch (InvalidProtocolBufferException e) {
			e.printStackTrace();
		}
		
	}
}
