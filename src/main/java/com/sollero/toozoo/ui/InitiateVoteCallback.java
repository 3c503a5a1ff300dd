/*
 * Turns the server's answer to a new question post into a toast. On success it also closes the
 * posting screen with RESULT_OK.
 */
package com.sollero.toozoo.ui;

import android.app.Activity;
import android.widget.Toast;

import com.sollero.proto.ClientProtos;
import com.sollero.toozoo.api.ResponseHandler;

/**
 * Reply to InitiateVoteActivity's command 1020: on success the screen returns RESULT_OK, so the
 * list that started it reloads.
 */
class InitiateVoteCallback implements ResponseHandler {
	final InitiateVoteActivity activity;

	InitiateVoteCallback(InitiateVoteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(Object response) {
		// Only the error code is read and the reply body is ignored. Any non-zero code gets the
		// same generic failure toast.
		if (((ClientProtos.Proto_t) response).getErr() == 0) {
			Toast.makeText(activity, "发布成功", Toast.LENGTH_SHORT).show();
			activity.setResult(Activity.RESULT_OK);
			activity.finish();
		} else {
			Toast.makeText(activity, "发布失败", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onError(int errCode) {
		// On a network error or a timeout the screen stays open with its input, so the user can
		// post again.
		Toast.makeText(activity, "发布失败", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onTimeout() {
		Toast.makeText(activity, "操作超时！", Toast.LENGTH_SHORT).show();
	}
}
