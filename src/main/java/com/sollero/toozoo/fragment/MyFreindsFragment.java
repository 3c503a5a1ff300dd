/*
 * Shows friends from UserCache when it is filled, and otherwise requests them with
 * GetAttentionListReq (type 1, 20 rows, command 1008), whose replies go to FriendsLoadCallback.
 * onStart always calls onRefresh, so even a cache-seeded list is requested again from offset 0. A
 * UserData listener registered under "MyFriendsFragment" stays until onDestroyView removes it by
 * the same key.
 */
package com.sollero.toozoo.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sollero.proto.ClientProtos.GetAttentionListReq;
import com.sollero.proto.ClientProtos.Proto_t;
import com.sollero.toozoo.R;
import com.sollero.toozoo.adapter.FriendAdapter;
import com.sollero.toozoo.request.ProtoRequest;
import com.sollero.toozoo.data.UserCache;
import com.sollero.toozoo.localdata.UserData;
import com.sollero.toozoo.service.RequestSender;
import com.sollero.toozoo.xlist.XListView;

import java.util.ArrayList;

public class MyFreindsFragment extends BaseFragment implements XListView.OnLoadListener {

	BaseAdapter adapter;
	ArrayList friends = new ArrayList();
	int offset = 0;
	XListView listView;

	@Override
	public View onCreateView(LayoutInflater arg0, ViewGroup arg1, Bundle arg2) {
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.friend, null);
		listView = (XListView) view.findViewById(R.id.friends_list);
		listView.setOnLoadListener(this);
		listView.setLoadMoreEnabled(false);
		listView.setPullRefreshEnable(true);
		initAdapter();
		return view;
	}

	// Shows cached friends when available, otherwise requests them
	private void initAdapter() {
		UserCache cache = UserCache.getInstance();
		if (cache != null && cache.friendList != null) {
			friends.addAll(cache.friendList);
			// Offset follows the cached count, e.g. 35 cached rows would make a load-more ask from
			// 35, but the refresh in onStart resets it to 0.
			offset = friends.size();
		}
		else {
			loadFriends(1);
		}
		adapter = new FriendAdapter(friends, getActivity(), this);
		listView.setAdapter(adapter);
		listView.startRefresh();
		listView.setOnItemClickListener(new FriendItemClickListener(this));
		// The key has to match the one in onDestroyView, or the listener stays registered.
		UserData.addListener("MyFriendsFragment", new FriendsDataListener(this));
	}
	
	@Override
	public void onStart() {
		super.onStart();
		onRefresh();
	}

	/**
	 * Public, so code outside this class can trigger a load.
	 */
	public void loadFriends(int refreshPos) {
		GetAttentionListReq.Builder builder = GetAttentionListReq.newBuilder();
		if (refreshPos == 1) {
			offset = 0;
		}

		builder.setOffset(offset);
		builder.setRowCnt(20);
		builder.setType(1);
		Proto_t.Builder pb = Proto_t.newBuilder();
		pb.setCmd(1008);
		pb.setMsg(builder.build().toByteString());
		RequestSender.send(new ProtoRequest(pb.build(), new FriendsLoadCallback(
				this, refreshPos)));
	}

	@Override
	public void onRefresh() {
		loadFriends(1);
	}

	@Override
	public void onLoadMore() {
		loadFriends(2);
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		UserData.removeListener("MyFriendsFragment");
	}
}
