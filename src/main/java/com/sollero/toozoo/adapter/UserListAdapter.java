package com.sollero.toozoo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.sollero.toozoo.R;
import com.sollero.toozoo.adapter2.ItemViewHolder;

import java.util.List;

/**
 * Found townsmen (ClientProtos.UserSimple) as FriendListAdapter rows; areas runs parallel to users
 * and its entry, when present, is shown as the row's distance text.
 */
public class UserListAdapter extends FriendListAdapter {

	private List areas;

	public UserListAdapter(Context context, List users, List areas) {
		super(context, users, 0);
		this.areas = areas;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		ItemViewHolder holder = (ItemViewHolder) view.getTag();
		if (areas != null && position < areas.size() && areas.get(position) != null) {
			holder.findView(R.id.distance).setVisibility(View.VISIBLE);
			holder.setText3(R.id.distance, String.valueOf(areas.get(position)));
		}
		return view;
	}
}
