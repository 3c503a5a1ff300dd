/*
 * Turns a tap on an expression grid cell into an outgoing chat message to the fragment's current
 * user and hands it to the fragment to send.
 */
package com.sollero.toozoo.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.sollero.proto.ClientProtos;
import com.sollero.toozoo.localdata.ChatMessage;

/**
 * 点表情：做成一条表情私信（内容是表情名，类型 MSG_EXPRESSION）发给对方。
 */
class ExpItemClickListener implements AdapterView.OnItemClickListener {
	final StaticExpFragment fragment;

	ExpItemClickListener(StaticExpFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The sender fields are copied from fragment.user, so that user must be set before any
		// tap.
		ClientProtos.UserSimple user = fragment.user;
		ChatMessage message = new ChatMessage();
		message.setUserId(user.getUserID());
		message.setNick(user.getNick());
		message.setAvatar(user.getHeadPhotoID());
		// The content is the string form of the tapped adapter item.
		message.setContent(String.valueOf(parent.getItemAtPosition(position)));
		message.setType(ClientProtos.MsgType.MSG_EXPRESSION.getNumber());
		// The time is in whole seconds. For example, 1500 ms becomes 1.
		message.setTime((int) (System.currentTimeMillis() / 1000));
		// The message is marked read and sent before the fragment receives it.
		message.setRead(true);
		message.setSent(true);
		fragment.sendExpressionMessage(message);
	}
}
