/*
 * Runs on the main thread after a request is accepted. It grays the button out with the agreed
 * label and records the AGREED status in the request and in the message store. It then sends a
 * chat message announcing the acceptance. The button's plain tag supplies the other user's id, and
 * its keyed tag supplies their nick.
 */
package com.sollero.toozoo.adapter;

import android.content.ContentValues;
import android.view.View;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.sollero.toozoo.R;
import com.sollero.toozoo.localdata.UserSession;
import com.sollero.toozoo.model.Contact;

class PostAcceptRunnable implements Runnable {
	final AcceptRunnable parent;
	private final View view;
	private final Contact request;

	PostAcceptRunnable(AcceptRunnable parent, View view, Contact request) {
		this.parent = parent;
		this.view = view;
		this.request = request;
	}

	@Override
	public void run() {
		((TextView) view).setText("已同意");
		((TextView) view).setTextColor(parent.adapter.context.getResources()
				.getColor(R.color.deep_gray));
		((TextView) view).setBackgroundDrawable(null);
		// The status is set before it is copied into values, so the store receives the AGREED
		// ordinal. The stored row is matched by username and request time.
		request.setStatus(Contact.MessageType.AGREED.ordinal());

		ContentValues values = new ContentValues();
		values.put("status", request.getStatus());
		parent.adapter.friendDao.updateMessage(request.getUsername(),
				String.valueOf(request.getTime()), values);
		String username = String.valueOf(view.getTag());
		// A group request sends an agree notice into the group conversation, from the static
		// userId of the net-package UserSession. A friend request sends a one-to-one greeting
		// carrying the sender's bubble, head, nick and user id as attributes.
		if (!request.getGroupId().equals("0")) {
			parent.adapter.sendAgreeMessage(com.sollero.toozoo.net.UserSession.userId, Integer.parseInt(username),
					String.valueOf(request.getGroupId()),
					(String) view.getTag(R.id.agree_req));
		} else {
			UserSession session = UserSession.getInstance();
			EMConversation conversation = EMChatManager.getInstance()
					.getConversation(username);
			EMMessage msg = EMMessage.createSendMessage(EMMessage.Type.TXT);
			msg.setChatType(EMMessage.ChatType.Chat);
			msg.setAttribute("bubble", session.getChatBubble());
			msg.setAttribute("header", session.getProfileBuilder().getHead());
			msg.setAttribute("nick", session.getProfileBuilder().getNick());
			msg.setAttribute("userid", session.getUserId());
			msg.setReceipt(username);
			msg.addBody(new TextMessageBody("嘿,我们已经相互是好友啦，一起来唠唠嗑呗~"));
			EMChatManager.getInstance().sendMessage(msg, null);
			conversation.addMessage(msg);
		}
	}
}
