/*
 * Opens a ShareDialog on each tap, handing it the comment activity and that activity's handler.
 */
package com.sollero.toozoo.ui;

import android.view.View;

import com.sollero.toozoo.view.ShareDialog;

class ShareClickListener implements View.OnClickListener {

	final CommentActivity commentActivity;

	ShareClickListener(CommentActivity commentActivity) {
		this.commentActivity = commentActivity;
	}

	@Override
	public void onClick(View v) {
		new ShareDialog(commentActivity, commentActivity.handler).show();
	}
}
