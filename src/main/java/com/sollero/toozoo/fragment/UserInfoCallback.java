/*
 * Handles the reply to the user's own profile request. Success merges the reply into the shared
 * UserData and saves it, then shows the counts; errors and timeouts only show a toast.
 */
package com.sollero.toozoo.fragment;

import android.widget.Toast;

import com.google.protobuf.InvalidProtocolBufferException;
import com.sollero.proto.ClientProtos;
import com.sollero.toozoo.api.ResponseHandler;
import com.sollero.toozoo.localdata.UserData;
import com.sollero.toozoo.service.ErrorCodes;

/**
 * 自己的资料（命令 1001）的返回：存入 UserData，并显示关注、粉丝、访客、礼物数。
 */
class UserInfoCallback implements ResponseHandler {
	final PersonalInfoFragment fragment;

	UserInfoCallback(PersonalInfoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onResponse(Object response) {
		ClientProtos.Proto_t proto = (ClientProtos.Proto_t) response;
		if (proto.getErr() != 0) {
			Toast.makeText(fragment.getActivity(), ErrorCodes.getMessage(proto.getErr()),
					Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			ClientProtos.GetUserInfoResp resp = ClientProtos.GetUserInfoResp.parseFrom(proto.getMsg());
			UserData data = UserData.getInstance();
			// Each part is replaced only when the reply carries it, so a reply without a profile
			// keeps the stored one.
			if (resp.hasProfile())
				data.setUserSimple(resp.getProfile());
			if (resp.hasInfo())
				data.setUserInfo(resp.getInfo());
			data.save();
			// Reads the info back from UserData rather than from the reply. When the reply has no
			// info, the previously stored info is displayed.
			fragment.userInfo = data.getUserInfo();
			fragment.followValue.setText(fragment.userInfo.getAttentions() + "");
			fragment.followerValue.setText(fragment.userInfo.getFollowers() + "");
			fragment.visitValue.setText(data.getVisitCount() + "");
			fragment.giftValue.setText(data.getGiftCount() + "");
		} catch (InvalidProtocolBufferException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onError(int errCode) {
		Toast.makeText(fragment.getActivity(), "网络错误", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onTimeout() {
		Toast.makeText(fragment.getActivity(), "操作超时", Toast.LENGTH_SHORT).show();
	}
}
