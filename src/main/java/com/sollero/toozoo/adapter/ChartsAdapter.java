/*
 * Binds one ranking row per user: avatar, rank, nick, and the value at the same index of the value
 * list. The row count follows the user list alone, so a shorter value list never drops users.
 */
package com.sollero.toozoo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.sollero.proto.ClientProtos;
import com.sollero.toozoo.R;
import com.sollero.toozoo.adapter2.ItemViewHolder;
import com.sollero.toozoo.net.ImageLoader;

import java.util.List;

/**
 * Ranking list: ClientProtos.UserSimple users in rank order and, in a parallel list, the value
 * each is ranked by.
 */
public class ChartsAdapter extends BaseAdapter {

	private Context context;
	private List users;
	private List values;

	public ChartsAdapter(Context context, List users, List values) {
		this.context = context;
		this.users = users;
		this.values = values;
	}

	@Override
	public int getCount() {
		return users == null ? 0 : users.size();
	}

	@Override
	public Object getItem(int position) {
		return users.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemViewHolder holder = ItemViewHolder.obtain(context, position, convertView, parent, R.layout.charts_item);
		ClientProtos.UserSimple user = (ClientProtos.UserSimple) users.get(position);
		ImageView head = (ImageView) holder.findView(R.id.userHeader);
		// The placeholder goes in before the load so a reused row does not keep another user's
		// picture.
		head.setImageResource(R.drawable.default_avatar);
		ImageLoader.loadImage(head, user.getHeadPhotoID(), true);
		// Rank is the 1-based position, so position 0 shows 1; the user list must already be in
		// rank order.
		holder.setText3(R.id.ranking, String.valueOf(position + 1));
		holder.setText3(R.id.userName, user.getNick());
		// A missing value shows as empty text: with 5 users and 3 values, rows 3 and 4 show no
		// value.
		holder.setText3(R.id.rankType, position < values.size() ? String.valueOf(values.get(position)) : "");
		return holder.getItemView();
	}
}
