/*
 * Forwards a tap on a friend-request row's right half to the adapter's ItemClickListener, passing
 * the position fixed when the row was bound. It does nothing if no listener is set.
 */
package com.sollero.toozoo.adapter;

import android.view.View;

class PositionClickListener implements View.OnClickListener {
	final FriendRequestAdapter adapter;

	private final int position;

	PositionClickListener(FriendRequestAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View view) {
		if (adapter.listener != null) {
			adapter.listener.onItemClick(view, position);
		}
	}
}
