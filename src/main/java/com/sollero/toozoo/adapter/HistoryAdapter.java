/*
 * Shows each list element as the text of one row; a null list gives zero rows.
 */
package com.sollero.toozoo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sollero.toozoo.R;
import com.sollero.toozoo.adapter2.ItemViewHolder;

import java.util.List;

/**
 * One text per row: the search history, or the search results that replace it.
 */
public class HistoryAdapter extends BaseAdapter {

	private Context context;
	private List names;

	public HistoryAdapter(Context context, List names) {
		this.context = context;
		this.names = names;
	}

	@Override
	public int getCount() {
		return names == null ? 0 : names.size();
	}

	@Override
	public Object getItem(int position) {
		return names.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows share rec_item with the other single-text lists and are reused through convertView.
		ItemViewHolder holder = ItemViewHolder.obtain(context, position, convertView, parent, R.layout.rec_item);
		// String.valueOf accepts any element type, and a null element shows as the text "null".
		holder.setText3(R.id.rec, String.valueOf(names.get(position)));
		return holder.getItemView();
	}
}
