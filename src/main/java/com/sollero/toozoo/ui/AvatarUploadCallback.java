/*
 * After an upload succeeds, saves the returned image id as the user's avatar, shows the cropped
 * bitmap from CropImageActivity.sharedBitmap, and closes the loading dialog.
 */
package com.sollero.toozoo.ui;

import com.sollero.proto.ClientProtos;
import com.sollero.toozoo.localdata.UserData;
import com.sollero.toozoo.net.ImageLoader;
import com.sollero.toozoo.util.ViewUtils;

/**
 * 裁剪后的头像上传完成：记下头像 id，显示裁剪的图片，关闭加载框。
 */
class AvatarUploadCallback implements ImageLoader.ImageHandler {
	final RegFinishActivity activity;

	AvatarUploadCallback(RegFinishActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onUploadImage(ClientProtos.ImageInfo imageInfo) {
		UserData.getInstance().setAvatarId(imageInfo.getId());
		// Uses the static shared bitmap, not anything from the upload result, so that bitmap must
		// still hold the cropped image when this runs.
		activity.avatarBitmap = CropImageActivity.sharedBitmap;
		activity.addHeader.setImageBitmap(activity.avatarBitmap);
		ViewUtils.finishRefresh(null, activity.loadingDialog);
	}
}
