/*
 * Forwards a click on a conversation row's right-hand area to the adapter's ItemClickListener,
 * with the position captured at bind time; nothing happens while no listener is set.
 */
package com.sollero.toozoo.adapter;

import android.view.View;

class ConversationClickListener implements View.OnClickListener {
    private final int position;

	ConversationClickListener(ConversationAdapter conversationAdapter, int position) {
		this.adapter = conversationAdapter;
		this.position = position;
	}
	final ConversationAdapter adapter;
	@Override
	public void onClick(View v) {
		if (adapter.itemClickListener != null) {
			adapter.itemClickListener.onItemClick(v, position);
		}
	}
}
