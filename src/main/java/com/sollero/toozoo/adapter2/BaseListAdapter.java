/*
 * Supplies the shared BaseAdapter plumbing for lists with a single row layout. The count comes
 * from data, with null counting as zero. Each row is obtained from ItemViewHolder with layoutId,
 * and convert then fills it from the holder and the item at that position.
 */
package com.sollero.toozoo.adapter2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * List adapter over one data list and one row layout; subclasses fill a row in convert.
 */
public abstract class BaseListAdapter extends BaseAdapter {

	protected Context context;
	protected List data;
	protected int layoutId;

	public BaseListAdapter(Context context, List data, int layoutId) {
		this.context = context;
		this.data = data;
		this.layoutId = layoutId;
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemViewHolder holder = ItemViewHolder.obtain(context, position, convertView, parent, layoutId);
		convert(holder, getItem(position));
		return holder.getItemView();
	}

	/**
	 * Called on every getView with getItem(position). Implementations set the row's views from
	 * that item.
	 */
	public abstract void convert(ItemViewHolder holder, Object item);
}
