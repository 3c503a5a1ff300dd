/*
 * Opens GroupAlbumActivity for the group a chat message was sent to. The recipient is parsed as a
 * long and passed as the extra groupId, and a non-numeric recipient makes Long.parseLong throw.
 */
package com.sollero.toozoo.adapter;

import android.content.Intent;
import android.view.View;

import com.easemob.chat.EMMessage;
import com.sollero.toozoo.ui.GroupAlbumActivity;

class GroupAlbumClickListener implements View.OnClickListener {
	final ChatAdapter owner;
    private final EMMessage message;

	GroupAlbumClickListener(ChatAdapter chatAdapter, EMMessage emMessage) {
		this.owner = chatAdapter;
		message  = emMessage;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(owner.context,GroupAlbumActivity.class);
		intent.putExtra("groupId",Long.parseLong(message.getTo()));
		owner.context.startActivity(intent);
	}
}
