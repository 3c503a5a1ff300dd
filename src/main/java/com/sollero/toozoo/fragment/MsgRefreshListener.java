/*
 * Redraws the conversation rows but leaves msgList untouched, unlike MsgDataListener.
 */
package com.sollero.toozoo.fragment;

/**
 * UserData 有变化时刷新会话列表的显示。在主线程上运行。
 */
class MsgRefreshListener implements Runnable {
	final MyMsgFragment fragment;

	MsgRefreshListener(MyMsgFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.msgAdapter.notifyDataSetChanged();
	}
}
