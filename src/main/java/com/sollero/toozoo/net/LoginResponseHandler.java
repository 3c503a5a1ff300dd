/*
 * Handles the reply to login2's command-20 request. On success it starts chat login, uploads the
 * profile for new registrations, and stores the returned user and settings in the local session.
 * On failure it shows the error and dismisses the progress dialog.
 */
package com.sollero.toozoo.net;

import android.util.SparseArray;
import android.util.SparseIntArray;

import com.google.protobuf.InvalidProtocolBufferException;
import com.sollero.proto.AppBase;
import com.sollero.proto.AppUser;
import com.sollero.proto.ErrorHandler;
import com.sollero.toozoo.command.PacketHandler;
import com.sollero.toozoo.util.ViewUtils;

/**
 * 登陆长连接成功之后的句柄
 */
class LoginResponseHandler extends PacketHandler {

	final LoginFlow owner;

	LoginResponseHandler(LoginFlow loginFlow) {
		this.owner = loginFlow;
	}

	@Override
	public void handle(AppBase.Packet req, AppBase.Packet resp) {
		if(resp.getErr() == 0) {// 登陆成功
			System.out.println("-------登陆成功--------");
			//登陆聊天系统
			owner.loginChat();
			//当前注册为新用户
			if(owner.regType == 1) {
				// regType 1 marks a fresh registration, whose nickname, gender and avatar must be
				// pushed to the server.
				owner.uploadProfile();
			}
		    try {
		    	// Chat login and profile upload are already under way before the body is parsed,
		    	// so a parse failure doesn't stop them, but it leaves the local profile and
		    	// settings unchanged.
		    	AppUser.LoginResp reply = AppUser.LoginResp.parseFrom(resp.getMsg());
		    	//存储会话的用户信息
		    	com.sollero.toozoo.localdata.UserSession.getInstance().getProfileBuilder().mergeFrom(reply.getUser());
		    	// Settings arrive as parallel lists: intwhat(i) keys intuval(i), and strwhat(i)
		    	// keys strtext(i). A repeated key keeps its last value.
		    	SparseIntArray intSettings = new SparseIntArray();
		    	SparseArray<String> strSettings = new SparseArray<String>();
		    	for(int i = 0 ;i<reply.getIntwhatCount() ; i++) {
		    		intSettings.put(reply.getIntwhat(i),reply.getIntuval(i));
		    	}
		    	for(int i = 0 ;i<reply.getStrwhatCount() ; i++) {
		    		strSettings.put(reply.getStrwhat(i),reply.getStrtext(i));
		    	}
		    	//保存本地用户信息
		    	com.sollero.toozoo.localdata.UserSession.getInstance().setProfileBuilder(reply.getUser().toBuilder());
		    	//加载配置信息
		    	com.sollero.toozoo.localdata.UserSession.getInstance().loadIntSettings(intSettings);
		    	com.sollero.toozoo.localdata.UserSession.getInstance().loadStringSettings(strSettings);
		    	// Persists only after the profile and both setting maps are in place.
		    	com.sollero.toozoo.localdata.UserSession.getInstance().save() ;
			} catch (InvalidProtocolBufferException e) {
				e.printStackTrace();
			} 
		}else {
			ViewUtils.showToast(ErrorHandler.getErrMsg(resp.getErr(),resp.getCmd()));
			// The dialog is closed here only on failure. On success, chat login closes it.
			if(owner.progressDialog != null) {
				owner.progressDialog.dismiss();
			}
		}
		
	}
}
