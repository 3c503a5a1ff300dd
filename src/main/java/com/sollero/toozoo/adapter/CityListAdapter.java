/*
 * Lists city names, optionally after a leading "全部" row, and marks at most one row by its
 * position. The five-argument constructor turns on the leading row. The two-argument one leaves
 * selectedPosition at -1, which matches no row.
 */
package com.sollero.toozoo.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sollero.toozoo.R;
import com.sollero.toozoo.adapter2.ItemViewHolder;
import com.sollero.toozoo.localdata.CityStore;

import java.util.List;

/**
 * List of city names. The chosen-cities form (with a selected position) puts "全部" first, so row
 * n shows city n - 1, and marks the selected row.
 */
public class CityListAdapter extends BaseAdapter {

	private Context context;
	private List cities;
	private boolean withAll;
	private int selectedPosition = -1;

	public CityListAdapter(Context context, List cities) {
		this.context = context;
		this.cities = cities;
	}

	public CityListAdapter(Context context, List cities, int selectedPosition, CityStore store, Handler handler) {
		this.context = context;
		this.cities = cities;
		this.selectedPosition = selectedPosition;
		this.withAll = true;
	}

	@Override
	public int getCount() {
		int count = cities == null ? 0 : cities.size();
		// With the leading row, three cities give four rows.
		return withAll ? count + 1 : count;
	}

	@Override
	public Object getItem(int position) {
		// Row 0 is the "全部" row and every later row is shifted by one, so row 2 shows
		// cities.get(1).
		if (withAll)
			return position == 0 ? "全部" : cities.get(position - 1);
		return cities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemViewHolder holder = ItemViewHolder.obtain(context, position, convertView, parent, R.layout.cities_item);
		holder.setText3(R.id.city, String.valueOf(getItem(position)));
		// selectedPosition counts rows, not cities, so with the leading row a value of 0 marks
		// "全部".
		holder.findView(R.id.selected).setVisibility(position == selectedPosition ? View.VISIBLE : View.GONE);
		return holder.getItemView();
	}
}
