/*
 * Fetches a user's first photos, appends them to the caller's list, then runs the caller's
 * continuation. The continuation runs once whether the reply parses, fails to parse, errors or
 * times out, so the caller can build its pages in one place.
 */
package com.sollero.toozoo.ui;

import com.google.protobuf.InvalidProtocolBufferException;
import com.sollero.proto.ClientProtos;
import com.sollero.toozoo.request.ProtoRequest;
import com.sollero.toozoo.service.RequestSender;

import java.util.ArrayList;

/**
 * 他人的照片（命令 1012，请求同照片墙 PresentAllActivity）：收到后放进 photos，再运行 then。
 * NewOthersInfoActivity 随后建分页（相册页 PictureFragment），OthersInfoActivity 随后建资料列表（相册行）。
 */
class UserPhotosCallback extends RequestSender.ResponseHandlerAdapter {
	final ArrayList photos;
	final Runnable then;

	UserPhotosCallback(ArrayList photos, Runnable then) {
		this.photos = photos;
		this.then = then;
	}

	/**
	 * Asks for at most the first 20 photos (offset 0); no further pages are requested here.
	 */
	static void load(int userId, ArrayList photos, Runnable then) {
		ClientProtos.GetPhotoListReq.Builder getPhotoReq = ClientProtos.GetPhotoListReq.newBuilder();
		getPhotoReq.setOffset(0);
		getPhotoReq.setRowCnt(20);
		getPhotoReq.setUserID(userId);
		ClientProtos.Proto_t.Builder p = ClientProtos.Proto_t.newBuilder();
		p.setCmd(1012);
		p.setMsg(getPhotoReq.build().toByteString());
		RequestSender.send(new ProtoRequest(p.build(), new UserPhotosCallback(photos, then)));
	}

	@Override
	public void onResponse(Object response) {
		try {
			// photos is appended to, not cleared, so calling load twice with the same list doubles
			// its contents.
			photos.addAll(ClientProtos.GetPhotoListResp.parseFrom(((ClientProtos.Proto_t) response).getMsg()).getPhotosList());
		} catch (InvalidProtocolBufferException e) {
			e.printStackTrace();
		}
		then.run();
	}

	// without the photos the page is still built, with no album
	@Override
	public void onError(int errCode) {
		then.run();
	}

	@Override
	public void onTimeout() {
		then.run();
	}
}
