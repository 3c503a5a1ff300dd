/*
 * Fills the city grid from whichever source its constructor received, with the SparseArray taking
 * precedence in count and lookup. It marks each row whose shown name equals the selected city.
 */
package com.sollero.toozoo.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sollero.toozoo.R;
import com.sollero.toozoo.adapter2.ItemViewHolder;

import java.util.List;

/**
 * City grid, from a list of names or from a SparseArray of code to name (shown in key order).
 * The city equal to the selected one is marked.
 */
public class CityAdapter extends BaseAdapter {

	private Context context;
	private List names;
	private SparseArray cityMap;
	private String selectedCity;

	public CityAdapter(Context context, List names) {
		this.context = context;
		this.names = names;
	}

	public CityAdapter(Context context, SparseArray cityMap) {
		this.context = context;
		this.cityMap = cityMap;
	}

	public void setSelectedCity(String city) {
		// Redraws the list so the mark moves; a null city marks no row.
		this.selectedCity = city;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if (cityMap != null)
			return cityMap.size();
		return names == null ? 0 : names.size();
	}

	@Override
	public Object getItem(int position) {
		// For the SparseArray, valueAt walks keys in ascending order, so position 0 is the city
		// with the smallest code.
		return cityMap != null ? cityMap.valueAt(position) : names.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemViewHolder holder = ItemViewHolder.obtain(context, position, convertView, parent, R.layout.cities_item);
		String name = String.valueOf(getItem(position));
		holder.setText3(R.id.city, name);
		// The comparison uses the shown text, so two entries with the same name would both be
		// marked.
		holder.findView(R.id.selected).setVisibility(name.equals(selectedCity) ? View.VISIBLE : View.GONE);
		return holder.getItemView();
	}
}
