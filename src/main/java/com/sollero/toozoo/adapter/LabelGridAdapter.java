package com.sollero.toozoo.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sollero.toozoo.R;
import com.sollero.toozoo.adapter2.ItemViewHolder;
import com.sollero.toozoo.localdata.MenuDatabase;

/**
 * Grid of the post labels kept in the local menu table (type 1 under parent 2), in id order.
 * notifyDataSetChanged reads them again, after the menu has been synced.
 */
public class LabelGridAdapter extends BaseAdapter {

	private Context context;
	private SparseArray labels;

	public LabelGridAdapter(Context context) {
		this.context = context;
		labels = MenuDatabase.getInstance(context).getChildren(2, 1);
	}

	@Override
	public void notifyDataSetChanged() {
		labels = MenuDatabase.getInstance(context).getChildren(2, 1);
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return labels.size();
	}

	@Override
	public Object getItem(int position) {
		return labels.valueAt(position);
	}

	@Override
	public long getItemId(int position) {
		return labels.keyAt(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemViewHolder holder = ItemViewHolder.obtain(context, position, convertView, parent, R.layout.rec_item);
		holder.setText3(R.id.rec, String.valueOf(labels.valueAt(position)));
		return holder.getItemView();
	}
}
