/*
 * Two-step publish like the dialog version, but it reads labelNum, inputEdit and the region
 * selections from NewVoiceSignatureDialog, which is an Activity here. onUploadImage sends the
 * create request with this object as its handler. Every reply path hides progressDialog before its
 * toast, and only a zero error code sets RESULT_OK and finishes. The caller therefore gets
 * RESULT_OK only after a successful publish.
 */
package com.sollero.toozoo.view;

import android.app.Activity;
import android.widget.Toast;

import com.sollero.proto.ClientProtos;
import com.sollero.toozoo.api.ResponseHandler;
import com.sollero.toozoo.net.ImageLoader;
import com.sollero.toozoo.request.ProtoRequest;
import com.sollero.toozoo.service.ErrorCodes;
import com.sollero.toozoo.service.RequestSender;
import com.sollero.toozoo.util.ViewUtils;

/**
 * 词条录音页的录音上传完成：以所选词条（labelNum）、描述和地区发布声音（命令 1020，类别 4），
 * 返回也在这里处理：成功后以 RESULT_OK 关闭页面。
 */
class UploadCallback implements ImageLoader.ImageHandler, ResponseHandler {
	final NewVoiceSignatureDialog activity;

	UploadCallback(NewVoiceSignatureDialog activity) {
		this.activity = activity;
	}

	@Override
	public void onUploadImage(ClientProtos.ImageInfo imageInfo) {
		ClientProtos.VoiceInfo.Builder voice = ClientProtos.VoiceInfo.newBuilder();
		voice.setCategory(4);
		voice.setEntryID(activity.labelNum);
		voice.setDescription(activity.inputEdit.getText().toString());
		// The uploaded file's id ties the stored audio to the new post.
		voice.setAudioID(imageInfo.getId());
		// Each region id is sent only when it is chosen and positive, so an unset or zero id
		// leaves that field out of the message.
		if (activity.province != null && activity.province.getId() > 0)
			voice.setProvinceID(activity.province.getId());
		if (activity.city != null && activity.city.getId() > 0)
			voice.setCityID(activity.city.getId());
		if (activity.district != null && activity.district.getId() > 0)
			voice.setDistrictID(activity.district.getId());
		ClientProtos.CreateVoiceReq.Builder req = ClientProtos.CreateVoiceReq.newBuilder();
		req.setVoice(voice.build());
		ClientProtos.Proto_t.Builder proto = ClientProtos.Proto_t.newBuilder();
		proto.setCmd(1020);
		proto.setMsg(req.build().toByteString());
		// Replies come back to onResponse, onError or onTimeout on this same object.
		RequestSender.send(new ProtoRequest(proto.build(), this));
	}

	@Override
	public void onResponse(Object response) {
		ClientProtos.Proto_t proto = (ClientProtos.Proto_t) response;
		ViewUtils.finishRefresh(null, activity.progressDialog);
		// On an error code the screen stays open with the user's input for another try.
		if (proto.getErr() != 0) {
			Toast.makeText(activity, ErrorCodes.getMessage(proto.getErr()), Toast.LENGTH_SHORT).show();
			return;
		}
		Toast.makeText(activity, "发布成功", Toast.LENGTH_SHORT).show();
		// The result is set before finish so that it reaches the activity that started this one.
		activity.setResult(Activity.RESULT_OK);
		activity.finish();
	}

	@Override
	public void onError(int errCode) {
		// A network failure shows a generic message, and errCode is not displayed.
		ViewUtils.finishRefresh(null, activity.progressDialog);
		Toast.makeText(activity, "发布失败", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onTimeout() {
		ViewUtils.finishRefresh(null, activity.progressDialog);
		Toast.makeText(activity, "操作超时", Toast.LENGTH_SHORT).show();
	}
}
