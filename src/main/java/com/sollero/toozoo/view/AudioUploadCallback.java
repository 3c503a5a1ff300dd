/*
 * Handles a finished voice-signature upload: stores the returned id in the user data, hides the
 * progress dialog, refreshes the registration page icon, tells the user and closes the voice
 * dialog.
 */
package com.sollero.toozoo.view;

import android.widget.Toast;

import com.sollero.proto.ClientProtos;
import com.sollero.toozoo.localdata.UserData;
import com.sollero.toozoo.net.ImageLoader;
import com.sollero.toozoo.ui.RegFinishActivity;
import com.sollero.toozoo.util.ViewUtils;

/**
 * 语音签名（类型 101 注册页、102 个人页）上传完成：记下签名的音频 id 并保存，注册页换上已录图标，关闭弹窗。
 */
class AudioUploadCallback implements ImageLoader.ImageHandler {
	final VoiceSignatureDialog dialog;

	AudioUploadCallback(VoiceSignatureDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onUploadImage(ClientProtos.ImageInfo imageInfo) {
		UserData userData = UserData.getInstance();
		userData.setVoiceSignId(imageInfo.getId());
		userData.save();
		ViewUtils.finishRefresh(null, dialog.customProgressDialog);
		// Only the registration page gets its voice icon refreshed here; other hosts just get the
		// toast.
		if (dialog.activity instanceof RegFinishActivity) {
			((RegFinishActivity) dialog.activity).setVoiceIcon();
		}
		Toast.makeText(dialog.activity, "语音签名已保存", Toast.LENGTH_SHORT).show();
		dialog.dismiss();
	}
}
