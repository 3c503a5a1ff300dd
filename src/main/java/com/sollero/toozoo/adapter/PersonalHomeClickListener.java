/*
 * Opens the personal home page for the user id fixed at construction, sent as the int extra
 * "UserId", the same key the blacklist avatar click uses.
 */
package com.sollero.toozoo.adapter;

import android.content.Intent;
import android.view.View;

import com.sollero.toozoo.ui.PersonalHomePagerActivity;

class PersonalHomeClickListener implements View.OnClickListener {
	private final int userId;
	final ChatAdapter adapter;
	
	PersonalHomeClickListener(final ChatAdapter adapter, final int userId) {
		this.adapter = adapter;
		this.userId = userId;
	}
	
	@Override
	public void onClick(View v) {
		Intent itt = new Intent(this.adapter.context,
				PersonalHomePagerActivity.class);
		itt.putExtra("UserId", this.userId);
		this.adapter.context.startActivity(itt);
	}
}
