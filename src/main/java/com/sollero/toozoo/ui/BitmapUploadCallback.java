/*
 * Records the uploaded image id as the user's avatar and closes the loading dialog. Unlike
 * AvatarUploadCallback, it does not change the displayed image.
 */
package com.sollero.toozoo.ui;

import com.sollero.proto.ClientProtos;
import com.sollero.toozoo.localdata.UserData;
import com.sollero.toozoo.net.ImageLoader;
import com.sollero.toozoo.util.ViewUtils;

/**
 * 未裁剪的头像（拍照或第三方头像）上传完成：记下头像 id，关闭加载框。
 */
class BitmapUploadCallback implements ImageLoader.ImageHandler {
	final RegFinishActivity activity;

	BitmapUploadCallback(RegFinishActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onUploadImage(ClientProtos.ImageInfo imageInfo) {
		UserData.getInstance().setAvatarId(imageInfo.getId());
		// Passes null for the list because only the dialog needs closing.
		ViewUtils.finishRefresh(null, activity.loadingDialog);
	}
}
