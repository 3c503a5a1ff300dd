/*
 * Rebuilds msgList from a fresh snapshot of ConversationStore. The store keeps the most recently
 * saved session last, which is why the list is reversed.
 */
package com.sollero.toozoo.fragment;

import com.sollero.toozoo.localdata.ConversationStore;

import java.util.Collections;

/**
 * 会话有变化时重新读出全部会话（最新的在前）并刷新列表。在主线程上运行。
 */
class MsgDataListener implements Runnable {
	final MyMsgFragment fragment;

	MsgDataListener(MyMsgFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.msgList.clear();
		fragment.msgList.addAll(ConversationStore.getAll().values());
		Collections.reverse(fragment.msgList);
		fragment.msgAdapter.notifyDataSetChanged();
	}
}
