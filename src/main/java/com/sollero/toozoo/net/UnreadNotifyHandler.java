package com.sollero.toozoo.net;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.sollero.proto.AppBase;
import com.sollero.proto.AppUser;
import com.sollero.toozoo.entity.Notifications;
import com.sollero.toozoo.command.PacketHandler;

/**
 * 未读消息通知句柄
 */
class UnreadNotifyHandler extends PacketHandler {

	final Immortality appContext;

	private final EMMessage message;

	UnreadNotifyHandler(Immortality immortality, EMMessage message) {
		this.appContext = immortality;
		this.message = message;
	}

	@Override
	public void handle(AppBase.Packet req, AppBase.Packet resp) {
		try {
			// The first user listed is shown as the sender, with the chat manager's total unread
			// count; an empty list shows nothing.
			AppUser.ListUserResp reply = AppUser.ListUserResp.parseFrom(resp.getMsg());
			if (reply.getUserCount() == 0) {
				return;
			}
			// 相关用户基本信息
			AppUser.User user = reply.getUser(0);
			// 显示消息数量
			new Notifications(appContext.getApplicationContext(), user.getNick() + "发来" + EMChatManager.getInstance().getUnreadMsgsCount() + "条消息", 2, message);
		} catch (InvalidProtocolBufferException e) {
			e.printStackTrace();
		}
	}
}
