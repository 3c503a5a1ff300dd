/*
 * Decodes one asset image per name into a grid cell, opening and closing a stream on each bind.
 */
package com.sollero.toozoo.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.sollero.toozoo.R;
import com.sollero.toozoo.adapter2.ItemViewHolder;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Grid of expression images read from the assets: each name is prefixed with dir.
 */
public class ExpGridAdapter extends BaseAdapter {

	private Context context;
	private List names;
	private String dir;

	public ExpGridAdapter(Context context, List names, String dir) {
		this.context = context;
		this.names = names;
		this.dir = dir;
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
		ItemViewHolder holder = ItemViewHolder.obtain(context, position, convertView, parent, R.layout.staticexp_griditem);
		ImageView image = (ImageView) holder.findView(R.id.exp);
		InputStream in = null;
		// The path is dir and the name joined with no separator, so dir must end with one when it
		// names a folder.
		try {
			in = context.getAssets().open(dir + names.get(position));
			// An undecodable file makes decodeStream return null, which leaves the cell empty
			// rather than showing default_img.
			image.setImageBitmap(BitmapFactory.decodeStream(in));
		} catch (IOException e) {
			// Only a failure to open or read the asset falls back to default_img.
			image.setImageResource(R.drawable.default_img);
		} finally {
			// Closing in finally releases the stream on both paths; an error while closing is
			// ignored because the image is already set.
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
		return holder.getItemView();
	}
}
