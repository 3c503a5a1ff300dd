package com.sollero.toozoo.ui;

import com.sollero.proto.AppBase;
import com.sollero.proto.AppPost;
import com.sollero.proto.ErrorHandler;
import com.sollero.toozoo.command.PacketHandler;
import com.sollero.toozoo.util.AppEnvironment;
import com.sollero.toozoo.util.ViewUtils;

class CreatePostHandler extends PacketHandler {

	final UploadImageCallback parent;
	private final AppPost.CreatePostReq.Builder builder;

	CreatePostHandler(final UploadImageCallback parent, final AppPost.CreatePostReq.Builder builder) {
		this.parent = parent;
		this.builder = builder;
	}

	@Override
	public void handle(final AppBase.Packet request, final AppBase.Packet response) {
		// An error shows its message and closes the dialog. Otherwise the first uploaded URL is
		// sent as a photo message to groupId before the album reloads.
		if (response.getErr() != 0) {
			ViewUtils.showToast(ErrorHandler.getErrMsg(response.getErr(), response.getCmd()));
			parent.activity.loadingDialog.dismiss();
			return;
		}
		AppEnvironment.loadedAssets.clear();
		parent.activity.sendPhotoMessage(String.valueOf(parent.activity.groupId), builder.getUrlimage(0));
		
		ViewUtils.showToast("发布成功");
		parent.activity.loadingDialog.dismiss();
		parent.activity.loadPosts();
	}

}
