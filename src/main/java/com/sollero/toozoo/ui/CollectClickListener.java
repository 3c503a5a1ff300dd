package com.sollero.toozoo.ui;

import android.view.View;

import com.sollero.toozoo.view.CollectMenuDialog;

class CollectClickListener implements View.OnClickListener {

	final CommentActivity commentActivity;

	CollectClickListener(CommentActivity commentActivity) {
		this.commentActivity = commentActivity;
	}

	@Override
	public void onClick(View v) {
		if (commentActivity.requestHelper == null)
			return; // opened from no list: the open post isn't in one
		commentActivity.requestHelper.register("collect");
		// the open post's place in the list it was opened from
		int position = 0;
		while (position < commentActivity.requestHelper.getOffset()
				&& commentActivity.requestHelper.getId(position) != commentActivity.postId)
			position++;
		if (position == commentActivity.requestHelper.getOffset())
			return; // the open post isn't in that list
		CollectMenuDialog collectMenuDialog = new CollectMenuDialog(
				commentActivity, position);
		collectMenuDialog.show();
	}
}
