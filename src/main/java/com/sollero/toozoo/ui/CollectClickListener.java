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
		commentActivity.requestHelper.register("collect");
		CollectMenuDialog collectMenuDialog = new CollectMenuDialog(
				commentActivity, commentActivity.selectedPosition);
		collectMenuDialog.show();
	}
}
