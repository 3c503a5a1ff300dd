/*
 * Caches one inflated row for CollectionAdapter. The first request for a row inflates layoutId and
 * tags the row with the holder, and later requests read the holder back from the recycled view's
 * tag. Child views are cached by id. setAvatar shows the default avatar before asking the shared
 * ImageLoader for uri.
 */
package com.sollero.toozoo.adapter2;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollero.toozoo.R;
import com.sollero.toozoo.net.ImageLoader;

public class ViewHolder {

	/**
	 * Set once at inflation; from does not change it when the row is reused, so it keeps the
	 * position the row was first created for.
	 */
	private final int position;
	private final SparseArray views;
	private final View itemView;

	private ImageLoader imageLoader;
	
	private ViewHolder(ViewGroup parent, int layoutId,int position) {
		this.position = position;
		views = new SparseArray();
		itemView = LayoutInflater.from(parent.getContext()).inflate(layoutId,
				parent, false);
		imageLoader = ImageLoader.getInstance();
		itemView.setTag(this);
	}

	public static ViewHolder from(View convertView, ViewGroup parent,int layoutId,int position) {
		if (convertView == null) {
			return new ViewHolder(parent, layoutId,position);
		}
		// convertView's tag must be a ViewHolder, since it is cast without a check.
		return (ViewHolder) convertView.getTag();
	}

	public View getItemView() {
		return itemView;
	}

	public View findView(int viewId) {
		View view = (View) views.get(viewId);
		if (view == null) {
			view = itemView.findViewById(viewId);
			// A missing id caches null, in which case the next call searches the tree again.
			views.put(viewId, view);
		}
		return view;
	}

	public ViewHolder setText2(int viewId, String text) {
		TextView view = (TextView) findView(viewId);
		view.setText(text);
		return this;
	}

	public ViewHolder setImageResource2(int viewId, int resId) {
		ImageView view = (ImageView) findView(viewId);
		view.setImageResource(resId);
		return this;
	}

	public ViewHolder setAvatar(int viewId, String uri) {
		ImageView view = (ImageView) findView(viewId);
		view.setImageResource(R.drawable.default_avatar);
		imageLoader.displayImage(uri,true, view,imageLoader.imageViewLoader);
		return this;
	}


}
