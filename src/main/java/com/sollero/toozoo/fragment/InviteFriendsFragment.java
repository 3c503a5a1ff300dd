/*
 * Asks a social platform, through ShareSDK, for the user's friend list. onCreateView reads the
 * platform code from the arguments in bindViews, then initPlatform picks the matching platform and
 * registers this fragment as its listener, and listFriends requests 20 friends from cursor.
 * Replies arrive through the PlatformActionListener callbacks, which only print to standard
 * output.
 */
package com.sollero.toozoo.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.sollero.toozoo.R;

import java.util.ArrayList;
import java.util.HashMap;

public class InviteFriendsFragment extends BaseFragment implements
		PlatformActionListener {

	ArrayList friendList = new ArrayList();
	ListView friendListView;
	private int cursor;
	int inviteFrom;
	private Platform platform;

	@Override
	public View onCreateView(LayoutInflater arg0, ViewGroup arg1, Bundle arg2) {
		View view = arg0.inflate(R.layout.friends, arg1, false);
		bindViews(view);
		// Must follow bindViews, which sets the inviteFrom value this method switches on.
		initPlatform();
		initEmpty();
		listFriends(0);
		return view;
	}

	// 1 = Sina Weibo, 2 = WeChat, 3 = QQ
	private void initPlatform() {
		ShareSDK.initSDK(getActivity());
		// Any other code, including 0 when the argument is missing, leaves platform null, so no
		// listener is set and listFriends sends nothing.
		switch (inviteFrom) {
		case 1:
			platform = ShareSDK.getPlatform(SinaWeibo.NAME);

			break;
		case 2:
			platform = ShareSDK.getPlatform(Wechat.NAME);
			break;
		case 3:
			platform = ShareSDK.getPlatform(QQ.NAME);
			break;
		}
		if (platform != null) {
			platform.setPlatformActionListener(this);
		}
	}

	private void initEmpty() {
	}

	private void bindViews(View view) {
		friendListView = (ListView) view.findViewById(R.id.pagerlistView);
		// getArguments returns null when the fragment was created without a Bundle, and this line
		// then throws.
		inviteFrom = getArguments().getInt("invitefrom");
	}

	private void listFriends(int refreshPos) {
		if (platform != null) {
			platform.listFriend(20, cursor, null);
		}

	}

	@Override
	public void onCancel(Platform arg0, int arg1) {
		System.out.println("listFriend cancel");
	}

	@Override
	public void onComplete(Platform arg0, int arg1, HashMap arg2) {
		// The "users" entry is taken as a list of maps; a missing or empty list ends here,
		// otherwise each key and value of the first user is printed.
		ArrayList list = (ArrayList) arg2.get("users");
		if (list == null || list.isEmpty()) {
			return;
		}
		for (Object key : ((HashMap) list.get(0)).keySet()) {
			System.out.println(key + "----" + ((HashMap) list.get(0)).get(key));
		}
	}

	@Override
	public void onError(Platform arg0, int arg1, Throwable arg2) {
		System.out.println(arg2.getMessage());
	}
}
