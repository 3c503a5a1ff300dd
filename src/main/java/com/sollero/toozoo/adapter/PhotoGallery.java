/*
 * Builds album rows from the posts a PostLoader holds: the row count is the loader's offset, and
 * each position maps to a post id and then to its entry. Each bound row gets a new image adapter
 * and click listener for that entry, both holding this gallery.
 */
package com.sollero.toozoo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.sollero.toozoo.R;
import com.sollero.toozoo.adapter2.ItemViewHolder;
import com.sollero.toozoo.net.ImageLoader;
import com.sollero.toozoo.net.PostLoader;
import com.sollero.toozoo.util.ViewUtils;

import java.util.ArrayList;

/**
 * Group album: one row per photo post of the loader, with the post time over a grid of its
 * images. Tapping an image opens it in ImagesViewer.
 */
public class PhotoGallery extends BaseAdapter {

	public PostLoader list;
	Context context;
	ImageLoader imageLoader;
	ArrayList<String> urlList = new ArrayList<String>();

	public PhotoGallery(Context context, PostLoader list) {
		this.context = context;
		this.list = list;
		this.imageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		return list.getOffset();
	}

	@Override
	public Object getItem(int position) {
		return list.getPost(list.getId(position));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemViewHolder holder = ItemViewHolder.obtain(context, position, convertView, parent, R.layout.group_albumlist_item);
		PostLoader.PostEntry item = (PostLoader.PostEntry) getItem(position);
		GridView grid = (GridView) holder.findView(R.id.gridview);
		// A position whose entry or post is missing gets an empty time and no grid adapter, so a
		// reused row does not keep another post's images.
		if (item == null || item.post == null) {
			holder.setText3(R.id.time, "");
			grid.setAdapter(null);
			return holder.getItemView();
		}
		holder.setText3(R.id.time, ViewUtils.formatRelativeTime(item.post.getTime()));
		// A new adapter on each bind keeps the grid tied to the current entry when rows are
		// reused.
		grid.setAdapter(new PhotoItemAdapter(this, item));
		grid.setOnItemClickListener(new PhotoClickListener(this, item));
		return holder.getItemView();
	}

	static class PhotoHolder {
		ImageView image;
	}
}
