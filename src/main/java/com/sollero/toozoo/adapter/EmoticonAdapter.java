/*
 * Fills a grid with numbered drawables, one cell per list item, choosing each image by the cell's
 * position alone.
 */
package com.sollero.toozoo.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.sollero.toozoo.R;
import com.sollero.toozoo.adapter2.ItemViewHolder;
import com.sollero.toozoo.view.GifMovieView;

import java.util.List;

/**
 * Preview grid of a chat emoticon set: cell i shows expression a0(i+1). The items themselves
 * are not shown, only their number.
 */
public class EmoticonAdapter extends BaseAdapter {

	private List items;
	private Activity activity;

	public EmoticonAdapter(List items, Activity activity, GifMovieView gifView) {
		this.items = items;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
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
		ItemViewHolder holder = ItemViewHolder.obtain(activity, position, convertView, parent, R.layout.staticexp_griditem);
		ImageView image = (ImageView) holder.findView(R.id.exp);
		// Position 0 gives "a001" and position 11 gives "a012"; the number is padded to three
		// digits.
		String name = String.format("a%03d", position + 1);
		try {
			// The drawable id is read by reflection from the generated R.drawable class, so the
			// name must match a resource field exactly.
			image.setImageResource(R.drawable.class.getField(name).getInt(null));
		} catch (NoSuchFieldException e) {
			// A position with no matching drawable shows default_img instead of failing.
			image.setImageResource(R.drawable.default_img);
		} catch (IllegalAccessException e) {
			image.setImageResource(R.drawable.default_img);
		}
		return holder.getItemView();
	}
}
