/*
 * Shows each element of the list as text in one rec_item row; a null list gives zero rows.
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
 * Shows each number of the list as a row.
 */
public class NumberGridAdapter extends BaseAdapter {

	private Context context;
	private List numbers;

	public NumberGridAdapter(Context context, List numbers) {
		this.context = context;
		this.numbers = numbers;
	}

	@Override
	public int getCount() {
		return numbers == null ? 0 : numbers.size();
	}

	@Override
	public Object getItem(int position) {
		return numbers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemViewHolder holder = ItemViewHolder.obtain(context, position, convertView, parent, R.layout.rec_item);
		// String.valueOf takes any element type, so the list need not hold Integer; a null element
		// shows "null".
		holder.setText3(R.id.rec, String.valueOf(numbers.get(position)));
		return holder.getItemView();
	}
}
