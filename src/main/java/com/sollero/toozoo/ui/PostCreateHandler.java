/*
 * Packet handler for the post-creation reply; the duration is stored through PostLoader under the
 * post id from CreatePostResp.
 */
package com.sollero.toozoo.ui;

import android.app.Activity;

import com.google.protobuf.InvalidProtocolBufferException;
import com.sollero.proto.AppBase;
import com.sollero.proto.AppPost;
import com.sollero.proto.ErrorHandler;
import com.sollero.toozoo.command.PacketHandler;
import com.sollero.toozoo.net.PostLoader;
import com.sollero.toozoo.util.ViewUtils;

/**
 * 发布方言帖（命令 300）的返回：关闭加载框；成功时提示、给帖子记下录音时长（int 64）并以 RESULT_OK 关闭录制页，失败时提示错误。
 */
class PostCreateHandler extends PacketHandler {
	final RecordingActivity activity;

	PostCreateHandler(RecordingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handle(AppBase.Packet reqPacket, AppBase.Packet respPacket) {
		// Closed first so the dialog goes away whatever the result.
		activity.loadingDialog.dismiss();
		if (respPacket.getErr() == 0) {
			ViewUtils.showToast("发布成功");
			try {
				AppPost.CreatePostResp createPostResp = AppPost.CreatePostResp.parseFrom(respPacket.getMsg());
				// If the body fails to parse, the duration is not stored, yet the success path
				// still finishes the activity with RESULT_OK.
				PostLoader.putPostInt64(createPostResp.getId(), activity.duration);
			} catch (InvalidProtocolBufferException e) {
				e.printStackTrace();
			}
			activity.setResult(Activity.RESULT_OK);
			activity.finish();
		} else {
			// The error text is chosen from both the reply's error code and its command.
			ViewUtils.showToast(ErrorHandler.getErrMsg(respPacket.getErr(), respPacket.getCmd()));
		}
	}
}
