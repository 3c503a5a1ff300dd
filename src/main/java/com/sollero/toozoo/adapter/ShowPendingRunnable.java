/*
 * Runs on the UI thread after a contact request succeeds. It turns the clicked view, which must be
 * a TextView, into a gray pending label with no background. It then marks the contact as BEAGREED,
 * saves that status through the owner's friendDao and confirms with a toast.
 */
package com.sollero.toozoo.adapter;

import android.content.ContentValues;
import android.view.View;
import android.widget.TextView;

import com.sollero.toozoo.R;
import com.sollero.toozoo.model.Contact;
import com.sollero.toozoo.util.ViewUtils;

class ShowPendingRunnable implements Runnable {
	final AddContactTask parent;
	private final Contact contact;
	private final View view;

	ShowPendingRunnable(AddContactTask parent, View view, Contact contact) {
		this.parent = parent;
		this.view = view;
		this.contact = contact;
	}

	@Override
	public void run() {
		((TextView) this.view).setText("待验证");
		((TextView) this.view).setTextColor(this.parent.owner.context.getResources().getColor(R.color.deep_gray));
		this.view.setBackgroundDrawable(null);
		this.contact.setStatus(Contact.MessageType.BEAGREED.ordinal());
		ContentValues cv = new ContentValues();
		cv.put("status", Integer.valueOf(this.contact.getStatus()));
		// The stored record is found by username together with the contact's time as a string.
		this.parent.owner.friendDao.updateMessage(this.contact.getUsername(), String.valueOf(this.contact.getTime()), cv);
		ViewUtils.showToast("发送成功，等待对方确认");
	}
}
