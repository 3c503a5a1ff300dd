/*
 * Once the cover image has uploaded, builds the create-channel request from the activity's name,
 * intro and type fields plus the uploaded image id. It sends that request with
 * CreateCaptionCallback handling the reply.
 */
package com.sollero.toozoo.ui;

import com.sollero.proto.ClientProtos;
import com.sollero.toozoo.net.ImageLoader;
import com.sollero.toozoo.request.ProtoRequest;
import com.sollero.toozoo.service.RequestSender;

/**
 * 频道封面上传完成：带上封面 id 提交创建频道（命令 1048），返回由 CreateCaptionCallback 处理。
 */
class UploadCallback implements ImageLoader.ImageHandler {
	final CreateChannelActivty activity;

	UploadCallback(CreateChannelActivty activity) {
		this.activity = activity;
	}

	@Override
	public void onUploadImage(ClientProtos.ImageInfo imageInfo) {
		ClientProtos.CreateCaptionReq.Builder builder = ClientProtos.CreateCaptionReq.newBuilder();
		// The edits are read when the upload finishes, so any text changed while the upload was
		// running is what gets submitted.
		builder.setName(activity.nameEdit.getText().toString());
		builder.setDescription(activity.introEdit.getText().toString());
		builder.setType(activity.channelType);
		builder.setPhotoID(imageInfo.getId());
		ClientProtos.Proto_t.Builder proto = ClientProtos.Proto_t.newBuilder();
		proto.setCmd(1048);
		proto.setMsg(builder.build().toByteString());
		RequestSender.send(new ProtoRequest(proto.build(), new CreateCaptionCallback(activity)));
	}
}
