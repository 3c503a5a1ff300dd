/*
 * Handles the delete-photo reply for either preview screen. On success it returns RESULT_OK with
 * the photo id under Id and closes the screen. Errors and timeouts only show a toast.
 */
package com.sollero.toozoo.ui;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.sollero.proto.ClientProtos;
import com.sollero.toozoo.api.ResponseHandler;
import com.sollero.toozoo.service.ErrorCodes;

/**
 * 删除照片（命令 1011）的返回，ImagePreview 与 PhotoPreviewActivity 共用：成功后带着照片 Id 以 RESULT_OK 关闭页面。
 */
class DeletePhotoCallback implements ResponseHandler {
	final Activity activity;
	/**
	 * Read when the callback is built, with each constructor taking it from its own screen's
	 * field.
	 */
	final String photoId;

	DeletePhotoCallback(ImagePreview activity) {
		this.activity = activity;
		this.photoId = activity.imageId;
	}

	DeletePhotoCallback(PhotoPreviewActivity activity) {
		this.activity = activity;
		this.photoId = activity.photoId;
	}

	@Override
	public void onResponse(Object response) {
		ClientProtos.Proto_t proto = (ClientProtos.Proto_t) response;
		if (proto.getErr() != 0) {
			Toast.makeText(activity, ErrorCodes.getMessage(proto.getErr()), Toast.LENGTH_SHORT).show();
			return;
		}
		Toast.makeText(activity, "删除成功", Toast.LENGTH_SHORT).show();
		Intent data = new Intent();
		data.putExtra("Id", photoId);
		// The result is set before finish so the calling screen receives the Id extra.
		activity.setResult(Activity.RESULT_OK, data);
		activity.finish();
	}

	@Override
	public void onError(int errCode) {
		Toast.makeText(activity, "删除失败", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onTimeout() {
		Toast.makeText(activity, "操作超时", Toast.LENGTH_SHORT).show();
	}
}
