/*
 * Background job queued after chat login. It loads all groups and conversations through the chat
 * SDK, then runs LoginFlow.syncContacts. An EaseMobException from any step is logged and skips the
 * steps after it.
 */
package com.sollero.toozoo.net;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;

/**
 * 加载历史聊天记录、群组信息
 *
 */
class LoadChatDataTask implements Runnable {


	final ChatLoginSuccessTask owner;

	LoadChatDataTask(ChatLoginSuccessTask chatLoginSuccessTask) {
		this.owner = chatLoginSuccessTask;
	}

	@Override
	public void run() {
		try {
			//加载所有群组
			EMGroupManager.getInstance().loadAllGroups();
			//加载所有会话记录
			EMChatManager.getInstance().loadAllConversations();
			//加载联系人信息
		    owner.owner.owner.syncContacts() ;
		} catch (EaseMobException e) {
			e.printStackTrace();
		}
	}
}
