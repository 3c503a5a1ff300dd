/*
 * Holds an inflated list row, its position and a cache of its child views, and offers chained
 * setters that fill children by id. obtain either inflates a new row, which stores the holder as
 * its tag, or reads the holder back from a recycled convertView's tag and updates its position.
 * Every setter goes through findView, so each child is searched for in the row tree once and then
 * served from the SparseArray.
 */
package com.sollero.toozoo.adapter2;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollero.toozoo.R;
import com.sollero.toozoo.net.ImageLoader;

public class ItemViewHolder {

	int position;
	SparseArray views;
	View itemView;
	Context context;
	
	public ItemViewHolder(Context context,int position, ViewGroup parent, int layoutId) {
		this.context = context;
		this.position = position;
		views = new SparseArray();
		// attachToRoot is false: the row is returned to the adapter's caller rather than added to
		// parent, which an AdapterView would reject.
		itemView = LayoutInflater.from(context)
				.inflate(layoutId, parent, false);
		itemView.setTag(this);
	}

	public static ItemViewHolder obtain(Context context,int position, View convertView, ViewGroup parent,
			int layoutId) {
		ItemViewHolder itemHolder;
		if (convertView == null) {
			itemHolder = new ItemViewHolder(context,position, parent, layoutId);
		} else {
			// A recycled view must have been created here, since its tag is cast without a check.
			itemHolder = (ItemViewHolder) convertView.getTag();
			itemHolder.position = position;
		}
		return itemHolder;
	}

	public View findView(int viewId) {
		View view = (View) views.get(viewId);
		if (view == null) {
			view = itemView.findViewById(viewId);
			// A missing id caches null, so a later call searches the tree again.
			views.put(viewId, view);
		}
		return view;
	}

	public View getItemView() {
		return itemView;
	}

	public ItemViewHolder setText3(int viewId, String text) {
		TextView view = (TextView) findView(viewId);
		view.setText(text);
		return this;
	}
	
	public ItemViewHolder setBackground(int viewId, int resId) {
        View view = findView(viewId);
        view.setBackgroundResource(resId);
        return this;
    }
	
	public ItemViewHolder setImageResource3(int viewId, int resId) {
		ImageView view = (ImageView) findView(viewId);
		view.setImageResource(resId);
		return this;
	}

	public ItemViewHolder setTextColor2(int viewId, int textColor) {
		TextView view = (TextView) findView(viewId);
		view.setTextColor(textColor);
		return this;
	}
	
	public ItemViewHolder setAvatar(int viewId, String uri) {
		ImageView view = (ImageView)findView(viewId);
		ImageLoader ldr =ImageLoader.getInstance();
		// The placeholder is set first so a recycled row does not keep showing the previous avatar
		// while the loader fetches uri.
		view.setImageResource(R.drawable.default_avatar);
		
		ldr.displayImage(uri, true, view,ldr.imageViewLoader);
		return this;
	}
	
	public ItemViewHolder setAvatarSized(int viewId, String uri) {
		ImageView view = (ImageView)findView(viewId);
		ImageLoader ldr =ImageLoader.getInstance();
		view.setImageResource(R.drawable.default_avatar);
		
		// Same as setAvatar, but it passes 250 to displayImageAt instead of true to displayImage.
		ldr.displayImageAt(uri, 250, view,ldr.imageViewLoader);
		return this;
	}
	
	/**
	 * View.setTag(int, Object) needs an application resource id as key and throws otherwise.
	 */
	public ItemViewHolder setTag2(int viewId,int key, Object value) {
		View view = findView(viewId);
        view.setTag(key, value);
        return this;
    }
	
	public ItemViewHolder setTag3(int viewId,Object tag) {
		View view = findView(viewId);
        view.setTag(tag);
        return this;
    }
	
	public int getPosition() {
		return this.position;
	}
}
