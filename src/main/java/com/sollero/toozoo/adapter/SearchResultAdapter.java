/*
 * Shows search results as single-text rows in the cities_item layout, and a null results list
 * gives no rows. Each row's text is String.valueOf of its entry, so entries need not be Strings,
 * and a null entry shows as "null".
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
 * City search results, one "province-city" text per row.
 */
public class SearchResultAdapter extends BaseAdapter {

	private Context context;
	private List results;

	public SearchResultAdapter(Context context, List results) {
		this.context = context;
		this.results = results;
	}

	@Override
	public int getCount() {
		return results == null ? 0 : results.size();
	}

	@Override
	public Object getItem(int position) {
		return results.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemViewHolder holder = ItemViewHolder.obtain(context, position, convertView, parent, R.layout.cities_item);
		holder.setText3(R.id.city, String.valueOf(results.get(position)));
		return holder.getItemView();
	}
}
