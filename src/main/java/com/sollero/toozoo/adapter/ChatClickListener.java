/*
 * Click handler for a nearby-user row's chat button. Guests are sent to the login prompt screen,
 * and everyone else opens a one-to-one chat with the friend id stored at this row's position.
 */
package com.sollero.toozoo.adapter;

import android.content.Intent;
import android.view.View;

import com.sollero.toozoo.net.UserSession;
import com.sollero.toozoo.ui.ChatActivity;
import com.sollero.toozoo.ui.UnLoginActivity;

class ChatClickListener implements View.OnClickListener {
	final NearbyUserAdapter adapter;
	private final int position;

	ChatClickListener(NearbyUserAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		// loginType must not be null here, since equals is called on it.
		if (UserSession.loginType.equals("GUEST")) {
			this.adapter.context.startActivity(new Intent(this.adapter.context, UnLoginActivity.class));
		} else {
			Intent chatIntent = new Intent(this.adapter.context, ChatActivity.class);
			chatIntent.putExtra("ChatType", 1);
			chatIntent.putExtra("UserId", String.valueOf(this.adapter.friendIds.get(this.position)));
			this.adapter.context.startActivity(chatIntent);
		}
	}

}
