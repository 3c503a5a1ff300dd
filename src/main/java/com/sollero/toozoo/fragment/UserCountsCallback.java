/*
 * Fills the profile counters when the location lookup completes. The numbers come from locally
 * stored UserData; the result only supplies the address.
 */
package com.sollero.toozoo.fragment;

import com.sollero.proto.ClientProtos;
import com.sollero.toozoo.entity.ItemList;
import com.sollero.toozoo.entity.Transfer;
import com.sollero.toozoo.localdata.UserData;
import com.sollero.toozoo.util.ViewUtils;

import java.util.Map;

/**
 * “我的”页的定位（命令 10005）结果：关掉加载框，显示本地存的关注、粉丝、访客、礼物数和家乡，
 * 所在地用这次定位到的省、市（没有位置时不改）。
 */
class UserCountsCallback implements Transfer.Callback {
	final PersonalInfoFragment fragment;

	UserCountsCallback(PersonalInfoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onComplete(ItemList result) {
		// Closes the dialog before the activity check, so it does not stay up after the fragment
		// has been detached.
		ViewUtils.finishRefresh(null, fragment.loadingDialog);
		// A detached fragment has no activity, so none of the views are touched.
		if (fragment.getActivity() == null) {
			return;
		}
		UserData data = UserData.getInstance();
		ClientProtos.UserInfo info = data.getUserInfo();
		fragment.followValue.setText(info.getAttentions() + "");
		fragment.followerValue.setText(info.getFollowers() + "");
		fragment.visitValue.setText(data.getVisitCount() + "");
		fragment.giftValue.setText(data.getGiftCount() + "");
		fragment.hometownText.setText(data.getHometown());
		if (result.getCount() == 0 && !result.getItems().isEmpty()) {
			Map<String, String> location = (Map<String, String>) result.getItems().get(0);
			// Province and city are joined with no separator between them.
			fragment.addressText.setText(location.get("Province") + location.get("City"));
		}
	}
}
