/*
 * Handles the command-204 profile reply. Only with err 0 are the sent user fields merged into the
 * local profile and saved, so a rejected update leaves local data as it was.
 */
package com.sollero.toozoo.net;

import com.sollero.proto.AppBase;
import com.sollero.proto.AppUser;
import com.sollero.toozoo.command.PacketHandler;

/**
 * 用户基本介绍上传成功后的本地记录保存 PutUserProp
 */
class UserPutHandler extends PacketHandler {

	final LoginFlow owner;
	private final AppUser.User.Builder userBuilder;

	UserPutHandler(LoginFlow loginFlow, AppUser.User.Builder builder) {
		this.owner = loginFlow;
		this.userBuilder = builder;
	}

	@Override
	public void handle(AppBase.Packet req, AppBase.Packet resp) {
		if (resp.getErr() == 0) {
			// userBuilder is the builder that was sent, including the head when HeadUploadCallback
			// set one.
			owner.localData.getProfileBuilder().mergeFrom(userBuilder.build());
			owner.localData.save();
		}
	}
}
