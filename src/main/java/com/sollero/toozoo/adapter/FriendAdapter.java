package com.sollero.toozoo.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;

import java.util.List;

/**
 * Friends (ClientProtos.UserSimple) of the friends tab, shown as FriendListAdapter rows.
 */
public class FriendAdapter extends FriendListAdapter {

	public FriendAdapter(List friends, Context context, Fragment fragment) {
		super(context, friends, 0);
	}
}
