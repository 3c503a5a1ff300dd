package com.sollero.toozoo.adapter;

import android.content.Context;

import java.util.List;

/**
 * Followed users or fans (ClientProtos.UserSimple), shown as FriendListAdapter rows.
 */
public class FollowsAdapter extends FriendListAdapter {

	public FollowsAdapter(List users, Context context) {
		super(context, users, 0);
	}
}
