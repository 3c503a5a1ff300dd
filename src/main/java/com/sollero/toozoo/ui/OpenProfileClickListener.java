/*
 * Opens the personal home page for the user id captured when the listener was built, starting it
 * from the camp details activity held by the parent handler.
 */
package com.sollero.toozoo.ui;

import android.content.Intent;
import android.view.View;

class OpenProfileClickListener implements View.OnClickListener {
	
	private final int userId;
	final CampUsersHandler parent;
	
	OpenProfileClickListener(final CampUsersHandler parent, final int userId) {
		this.parent = parent;
		this.userId = userId;
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(parent.activity, PersonalHomePagerActivity.class);			
		intent.putExtra("UserId", userId);
		parent.activity.startActivity(intent);
	}

}
