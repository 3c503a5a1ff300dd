/*
 * Binds one conversation per row from the ChatSession getters, formats its time as relative text,
 * and shows the unread badge only when the count is positive.
 */
package com.sollero.toozoo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sollero.toozoo.R;
import com.sollero.toozoo.adapter2.ItemViewHolder;
import com.sollero.toozoo.localdata.ChatSession;
import com.sollero.toozoo.util.ViewUtils;

import java.util.List;

/**
 * Conversations (ChatSession): avatar, nick, last message, time and the unread count when there
 * is one.
 */
public class MsgAdapter extends BaseAdapter {

	private Context context;
	private List sessions;

	public MsgAdapter(Context context, List sessions) {
		this.context = context;
		this.sessions = sessions;
	}

	@Override
	public int getCount() {
		return sessions == null ? 0 : sessions.size();
	}

	@Override
	public Object getItem(int position) {
		return sessions.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemViewHolder holder = ItemViewHolder.obtain(context, position, convertView, parent, R.layout.mesfralist_item);
		ChatSession session = (ChatSession) sessions.get(position);
		holder.setAvatar(R.id.avatar, session.getAvatar());
		holder.setText3(R.id.name, session.getNick());
		holder.setText3(R.id.content, session.getContent());
		holder.setText3(R.id.time, ViewUtils.formatRelativeTime(session.getTime()));
		// A zero or negative count hides the whole badge layout, so a reused row never keeps an
		// old number.
		if (session.getUnreadCount() > 0) {
			holder.findView(R.id.numlayout).setVisibility(View.VISIBLE);
			holder.setText3(R.id.num, String.valueOf(session.getUnreadCount()));
		} else {
			holder.findView(R.id.numlayout).setVisibility(View.GONE);
		}
		// The right-hand area of the row layout is hidden on every row of this list.
		holder.findView(R.id.item_right).setVisibility(View.GONE);
		return holder.getItemView();
	}
}
