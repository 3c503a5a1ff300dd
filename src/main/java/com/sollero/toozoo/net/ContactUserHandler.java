/*
 * Handles replies to the command-201 ListUser batches sent by LoginFlow.syncContacts, merging the
 * returned users into the application's chat-params map, keyed by user id as a string. A single
 * instance serves every batch of up to 50 ids, so each reply adds to the same map.
 */
package com.sollero.toozoo.net;

import com.google.protobuf.InvalidProtocolBufferException;
import com.sollero.proto.AppBase;
import com.sollero.proto.AppUser;
import com.sollero.proto.ErrorHandler;
import com.sollero.toozoo.DialectApplication;
import com.sollero.toozoo.command.PacketHandler;
import com.sollero.toozoo.localdata.UserInfo;
import com.sollero.toozoo.util.ViewUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 登陆长连接成功之后，获取ListContact成功的句柄
 */
class ContactUserHandler extends PacketHandler {

	final LoginFlow owner;

	ContactUserHandler(LoginFlow loginFlow) {
		this.owner = loginFlow;
	}

	@Override
	public void handle(AppBase.Packet req, AppBase.Packet resp) {
		if(resp.getErr() == 0) {// 详细用户信息获取成功
			try {
				AppUser.ListUserResp reply = AppUser.ListUserResp.parseFrom(resp.getMsg());
				Map<String, UserInfo> chatParams = DialectApplication.getInstance().getChatParams() ;
				// A missing map is created here and stored back at the end, so later batches find
				// and extend it.
				if (chatParams == null) {
					chatParams = new HashMap<String, UserInfo>() ;
				}
				// Ids and users are parallel lists: getId(i) pairs with getUser(i). A later reply
				// for the same id replaces the earlier entry.
				for(int i = 0 ;i<reply.getIdCount() ; i++) {
					UserInfo userInfo = new UserInfo() ;
					chatParams.put(String.valueOf(reply.getId(i)), userInfo.copyFrom(reply.getUser(i))) ;
				}
				DialectApplication.getInstance().setChatParams(chatParams);
			} catch (InvalidProtocolBufferException e) {
				// A body that fails to parse leaves the map exactly as it was.
				e.printStackTrace();
			}
		}else {
			// A non-zero err adds nothing and only shows the message for that error and command.
			ViewUtils.showToast(ErrorHandler.getErrMsg(resp.getErr(),resp.getCmd()));
		}
		
	}
}
