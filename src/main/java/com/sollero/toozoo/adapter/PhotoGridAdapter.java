/*
 * Fills a grid with one thumbnail per entry of photos, and treats a null list as empty. getView
 * casts each entry to ClientProtos.Photo and has ImageLoader load that photo's ID into the row's
 * image.
 */
package com.sollero.toozoo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.sollero.proto.ClientProtos;
import com.sollero.toozoo.R;
import com.sollero.toozoo.adapter2.ItemViewHolder;
import com.sollero.toozoo.net.ImageLoader;

import java.util.List;

/**
 * Grid of a user's photos (ClientProtos.Photo), shown as thumbnails.
 */
public class PhotoGridAdapter extends BaseAdapter {

	private Context context;
	private List photos;

	public PhotoGridAdapter(Context context, List photos) {
		this.context = context;
		this.photos = photos;
	}

	@Override
	public int getCount() {
		return photos == null ? 0 : photos.size();
	}

	@Override
	public Object getItem(int position) {
		return photos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemViewHolder holder = ItemViewHolder.obtain(context, position, convertView, parent, R.layout.itemimage_item);
		ImageView image = (ImageView) holder.findView(R.id.image);
		image.setImageResource(R.drawable.default_img);
		// The image is reset to default_img first, so a reused row shows the placeholder instead
		// of its previous photo while this load runs. Every entry must be a ClientProtos.Photo, or
		// the cast throws.
		ImageLoader.loadImage(image, ((ClientProtos.Photo) photos.get(position)).getID(), true);
		return holder.getItemView();
	}
}
