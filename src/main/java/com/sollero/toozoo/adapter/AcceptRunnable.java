/*
 * Accepts one pending request through the chat SDK, then hands the visible result to
 * PostAcceptRunnable. A groupId of "0" marks a friend invitation, accepted for the user id held in
 * the button's tag. Any other value is a group application, which also reports an increment of 1
 * against that group id.
 */
package com.sollero.toozoo.adapter;

import android.os.Handler;
import android.view.View;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.sollero.toozoo.model.Contact;

class AcceptRunnable implements Runnable {
	final FriendRequestAdapter adapter;

	private final Contact request;

	private final View view;

	AcceptRunnable(FriendRequestAdapter adapter, Contact request, View view) {
		this.adapter = adapter;
		this.request = request;
		this.view = view;
	}

	@Override
	public void run() {
		try {
			if (request.getGroupId().equals("0")) {
				EMChatManager.getInstance().acceptInvitation(
						String.valueOf(view.getTag()));
			} else {
				EMGroupManager.getInstance().acceptApplication(
						request.getUsername(), request.getGroupId());
				adapter.reportPostInt(
						Long.parseLong(request.getGroupId()), 1);
			}
			// The Handler is bound to the main looper, so the view changes in PostAcceptRunnable
			// run on the UI thread whichever thread runs this task.
			Handler handler = new Handler(adapter.context.getMainLooper());
			handler.post(new PostAcceptRunnable(this, view, request));
		} catch (EaseMobException e) {
			// On failure only the stack trace is printed and nothing is posted, so the button
			// keeps its label.
			e.printStackTrace();
		}

	}
}
