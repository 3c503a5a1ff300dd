/*
 * Opens the profile activity for the tapped friend and passes that friend's user ID as the UserId
 * extra.
 */
package com.sollero.toozoo.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.sollero.proto.ClientProtos;
import com.sollero.toozoo.ui.NewOthersInfoActivity;

/**
 * 点好友打开他的资料页。列表第 0 行是下拉刷新的头部，所以第 n 行是 friends 的第 n - 1 个。
 */
class FriendItemClickListener implements AdapterView.OnItemClickListener {
	final MyFreindsFragment fragment;

	FriendItemClickListener(MyFreindsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		int index = position - 1;
		// Taps on the header (position 0, giving -1) or on rows beyond the list, such as a footer,
		// do nothing. For example, position 3 opens friends.get(2).
		if (index < 0 || index >= fragment.friends.size()) {
			return;
		}
		Intent intent = new Intent(fragment.getActivity(), NewOthersInfoActivity.class);
		intent.putExtra("UserId", ((ClientProtos.UserSimple) fragment.friends.get(index)).getUserID());
		fragment.startActivity(intent);
	}
}
