/*
 * Handles the reply to posting in a channel. The dialog closes on every outcome. On success the
 * text, image, preview and recording path are reset, the keyboard is hidden using the view passed
 * in, and the list refreshes.
 */
package com.sollero.toozoo.ui;

import android.view.View;
import android.widget.Toast;

import com.sollero.proto.ClientProtos;
import com.sollero.toozoo.api.ResponseHandler;
import com.sollero.toozoo.service.ErrorCodes;

/**
 * 在频道内发帖（命令 1020）的返回：成功后清空输入、图片和录音，收起键盘并刷新列表。
 */
class CreateVoiceCallback implements ResponseHandler {
	final ImageTextActivity activity;
	/**
	 * Supplies the window token needed to hide the soft keyboard.
	 */
	final View view;

	CreateVoiceCallback(ImageTextActivity activity, View view) {
		this.activity = activity;
		this.view = view;
	}

	@Override
	public void onResponse(Object response) {
		ClientProtos.Proto_t proto = (ClientProtos.Proto_t) response;
		dismiss();
		if (proto.getErr() != 0) {
			Toast.makeText(activity, ErrorCodes.getMessage(proto.getErr()), Toast.LENGTH_SHORT).show();
			return;
		}
		Toast.makeText(activity, "发布成功", Toast.LENGTH_SHORT).show();
		activity.inputEdit.setText("");
		// Together with the recorder path reset below, this clears the held image and recording so
		// the form starts empty.
		activity.bitmap = null;
		activity.previewLayout.setVisibility(View.GONE);
		activity.sendVoiceLayout.setVisibility(View.GONE);
		activity.voiceRecorder.setFilePath("");
		activity.inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
		// Reloads the list so the new post can appear.
		activity.onRefresh();
	}

	@Override
	public void onError(int errCode) {
		dismiss();
		Toast.makeText(activity, "发布失败", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onTimeout() {
		dismiss();
		Toast.makeText(activity, "操作超时", Toast.LENGTH_SHORT).show();
	}

	private void dismiss() {
		if (activity.dialog != null && activity.dialog.isShowing())
			activity.dialog.dismiss();
	}
}
