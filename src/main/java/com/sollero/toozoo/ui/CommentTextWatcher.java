/*
 * Swaps the gift and send buttons as the comment text changes. Exactly one is visible: gift when
 * the text is empty, send otherwise.
 */
package com.sollero.toozoo.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * 输入框为空时显示送礼按钮，有文字时换成发送按钮。
 */
class CommentTextWatcher implements TextWatcher {
	final SendCommentActivity activity;

	CommentTextWatcher(SendCommentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Runs after every edit, so deleting the last character brings the gift button back.
		boolean empty = s.length() == 0;
		activity.sendGiftButton.setVisibility(empty ? View.VISIBLE : View.GONE);
		activity.sendButton.setVisibility(empty ? View.GONE : View.VISIBLE);
	}
}
