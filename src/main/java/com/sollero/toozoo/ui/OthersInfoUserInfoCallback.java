/*
 * On a zero error code, decodes GetUserInfoResp, stores profile and info on the activity, builds
 * the header pager, then starts a photo load for that user into activity.photos. Nonzero codes,
 * network errors and timeouts only show a toast and change nothing.
 */
package com.sollero.toozoo.ui;

import android.widget.Toast;

import com.google.protobuf.InvalidProtocolBufferException;
import com.sollero.proto.ClientProtos;
import com.sollero.toozoo.api.ResponseHandler;
import com.sollero.toozoo.service.ErrorCodes;

/**
 * 他人资料（命令 1001）的返回：更新 user、userInfo，再建立头部分页，取来照片后建资料列表。
 */
class OthersInfoUserInfoCallback implements ResponseHandler {
	final OthersInfoActivity activity;

	OthersInfoUserInfoCallback(OthersInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(Object response) {
		ClientProtos.Proto_t proto = (ClientProtos.Proto_t) response;
		if (proto.getErr() != 0) {
			Toast.makeText(activity, ErrorCodes.getMessage(proto.getErr()), Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			ClientProtos.GetUserInfoResp resp = ClientProtos.GetUserInfoResp.parseFrom(proto.getMsg());
			// Profile is optional in the reply; when absent, the user the activity already holds
			// is kept, and its id drives the photo load below.
			if (resp.hasProfile())
				activity.user = resp.getProfile();
			activity.userInfo = resp.getInfo();
			activity.initHeaderPager();
			// initAdapter is not called here but deferred to the Runnable handed to the photo
			// load.
			UserPhotosCallback.load(activity.user.getUserID(), activity.photos, new Runnable() {
				@Override
				public void run() {
					activity.initAdapter();
				}
			});
		} catch (InvalidProtocolBufferException e) {
			// A malformed body is only logged; no toast appears and the screen keeps its earlier
			// state.
			e.printStackTrace();
		}
	}

	@Override
	public void onError(int errCode) {
		Toast.makeText(activity, "网络错误", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onTimeout() {
		Toast.makeText(activity, "操作超时", Toast.LENGTH_SHORT).show();
	}
}
