/*
 * Opens a conversation from the message list. The position indexes msgList directly, so that list
 * must match what the adapter shows.
 */
package com.sollero.toozoo.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.sollero.toozoo.localdata.ChatSession;
import com.sollero.toozoo.localdata.ConversationStore;
import com.sollero.toozoo.ui.ChatActivity;

/**
 * 点会话：清掉它的未读数，打开和对方的聊天。
 */
class MsgItemClickListener implements AdapterView.OnItemClickListener {
	final MyMsgFragment fragment;

	MsgItemClickListener(MyMsgFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ChatSession session = (ChatSession) fragment.msgList.get(position);
		session.setUnreadCount(0);
		// Saving the same object back keeps the zero, because the store only adds counts when a
		// different object replaces the old one. The save also notifies listeners, which refreshes
		// the list.
		ConversationStore.save(session);
		Intent intent = new Intent(fragment.getActivity(), ChatActivity.class);
		intent.putExtra("UserId", String.valueOf(session.getUserId()));
		intent.putExtra("ChatType", 1);
		fragment.startActivity(intent);
	}
}
