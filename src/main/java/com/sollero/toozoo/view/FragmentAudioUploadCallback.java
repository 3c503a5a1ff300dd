/*
 * Publishes a recorded clip once its upload finishes, then handles the server's reply to that
 * publish request. onUploadImage builds a VoiceInfo from the dialog's current state, wraps it in a
 * request envelope and sends it with this same object as the response handler, so one instance
 * serves both steps. Every reply path first ends the dialog's progress indicator and then shows a
 * toast. Only a zero error code dismisses the dialog.
 */
package com.sollero.toozoo.view;

import android.widget.Toast;

import com.sollero.proto.ClientProtos;
import com.sollero.toozoo.api.ResponseHandler;
import com.sollero.toozoo.net.ImageLoader;
import com.sollero.toozoo.request.ProtoRequest;
import com.sollero.toozoo.service.ErrorCodes;
import com.sollero.toozoo.service.RequestSender;
import com.sollero.toozoo.util.ViewUtils;

/**
 * 词条录音（类型 100）上传完成：以词条 id（dialog.mode）、描述和所选地区发布声音（命令 1020，类别 4），
 * 返回也在这里处理：成功后关闭弹窗。
 */
class FragmentAudioUploadCallback implements ImageLoader.ImageHandler, ResponseHandler {
	final VoiceSignatureDialog dialog;

	FragmentAudioUploadCallback(VoiceSignatureDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onUploadImage(ClientProtos.ImageInfo imageInfo) {
		ClientProtos.VoiceInfo.Builder voice = ClientProtos.VoiceInfo.newBuilder();
		voice.setCategory(4);
		voice.setEntryID(dialog.mode);
		voice.setDescription(dialog.input.getText().toString());
		// The id from the upload result links the stored audio file to the new post.
		voice.setAudioID(imageInfo.getId());
		// Region ids are optional: a missing selection or an id of zero or below leaves the field
		// unset, so a province-only choice sends just the province.
		if (dialog.province != null && dialog.province.getId() > 0)
			voice.setProvinceID(dialog.province.getId());
		if (dialog.city != null && dialog.city.getId() > 0)
			voice.setCityID(dialog.city.getId());
		if (dialog.district != null && dialog.district.getId() > 0)
			voice.setDistrictID(dialog.district.getId());
		ClientProtos.CreateVoiceReq.Builder req = ClientProtos.CreateVoiceReq.newBuilder();
		req.setVoice(voice.build());
		ClientProtos.Proto_t.Builder proto = ClientProtos.Proto_t.newBuilder();
		proto.setCmd(1020);
		proto.setMsg(req.build().toByteString());
		// Passing this as the handler routes the reply to onResponse, onError or onTimeout below.
		RequestSender.send(new ProtoRequest(proto.build(), this));
	}

	@Override
	public void onResponse(Object response) {
		ClientProtos.Proto_t proto = (ClientProtos.Proto_t) response;
		ViewUtils.finishRefresh(null, dialog.customProgressDialog);
		// On a non-zero error the dialog stays open with its input, and the toast text comes from
		// ErrorCodes.
		if (proto.getErr() != 0) {
			Toast.makeText(dialog.input.getContext(), ErrorCodes.getMessage(proto.getErr()), Toast.LENGTH_SHORT).show();
			return;
		}
		Toast.makeText(dialog.input.getContext(), "发布成功", Toast.LENGTH_SHORT).show();
		dialog.dismiss();
	}

	@Override
	public void onError(int errCode) {
		ViewUtils.finishRefresh(null, dialog.customProgressDialog);
		Toast.makeText(dialog.input.getContext(), "发布失败", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onTimeout() {
		ViewUtils.finishRefresh(null, dialog.customProgressDialog);
		Toast.makeText(dialog.input.getContext(), "操作超时", Toast.LENGTH_SHORT).show();
	}
}
