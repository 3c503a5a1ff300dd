/*
 * Reloads the current voice's comments by calling loadComments with 1, but only once voices are
 * loaded.
 */
package com.sollero.toozoo.ui;

/**
 * 本地私信、通知有变化时（评论通知等）重新载入当前声音的评论。
 */
class ChatListener implements Runnable {
	final CommentDetailActivity activity;

	ChatListener(CommentDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// 声音还没载入时没有评论可刷新
		if (!activity.voices.isEmpty()) {
			activity.loadComments(1);
		}
	}
}
