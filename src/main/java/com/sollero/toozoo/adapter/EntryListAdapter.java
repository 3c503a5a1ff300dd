/*
 * Binds one info_item row per entry, with the name in the first text and the pronunciation in the
 * second; a null list gives zero rows.
 */
package com.sollero.toozoo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sollero.proto.ClientProtos;
import com.sollero.toozoo.R;
import com.sollero.toozoo.adapter2.ItemViewHolder;

import java.util.List;

/**
 * Lexicon entries (ClientProtos.EntryInfo), each with its pronunciation.
 */
public class EntryListAdapter extends BaseAdapter {

	private Context context;
	private List entries;

	public EntryListAdapter(Context context, List entries) {
		this.context = context;
		this.entries = entries;
	}

	@Override
	public int getCount() {
		return entries == null ? 0 : entries.size();
	}

	@Override
	public Object getItem(int position) {
		return entries.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The row view comes through ItemViewHolder with convertView, so a reused row has each
		// field overwritten.
		ItemViewHolder holder = ItemViewHolder.obtain(context, position, convertView, parent, R.layout.info_item);
		// Entries must be ClientProtos.EntryInfo; anything else fails this cast when its row is
		// drawn.
		ClientProtos.EntryInfo entry = (ClientProtos.EntryInfo) entries.get(position);
		holder.setText3(R.id.name, entry.getName());
		holder.setText3(R.id.content, entry.getPronounce());
		return holder.getItemView();
	}
}
