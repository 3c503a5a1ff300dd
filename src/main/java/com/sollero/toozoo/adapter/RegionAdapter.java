package com.sollero.toozoo.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sollero.toozoo.R;
import com.sollero.toozoo.model.Region;

import java.util.ArrayList;
import java.util.List;

/**
 * Spinner of regions. Position 0 is the prompt, then "不限" when asked for, then the regions, so
 * region i sits at position i + 1, or i + 2 with "不限". getItem gives the prompt and "不限" as
 * Strings and the regions as Region.
 */
public class RegionAdapter extends BaseAdapter {

	private Activity activity;
	private List items = new ArrayList();

	public RegionAdapter(Activity activity) {
		this.activity = activity;
	}

	/**
	 * child is true for the city and county lists, false for the province list.
	 */
	public void setRegions(List regions, boolean withUnlimited, boolean child) {
		items.clear();
		items.add(child ? "请选择" : "请选择省份");
		if (withUnlimited)
			items.add("不限");
		if (regions != null)
			items.addAll(regions);
		notifyDataSetChanged();
	}

	public void release() {
		items.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = (TextView) convertView;
		if (view == null)
			view = (TextView) LayoutInflater.from(activity).inflate(R.layout.spinner_item, parent, false);
		Object item = items.get(position);
		view.setText(item instanceof Region ? ((Region) item).getName() : String.valueOf(item));
		return view;
	}
}
