/*
 * Shows a post's image URLs as image views loaded through the shared ImageLoader. setPost must be
 * called before the adapter is attached, because getCount and getView read post. A single image
 * gets a 150dp minimum size, while several images are each forced into a fixed 100dp square
 * stretched with FIT_XY.
 */
package com.sollero.toozoo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sollero.proto.AppPost;
import com.sollero.toozoo.R;
import com.sollero.toozoo.net.ImageLoader;
import com.sollero.toozoo.util.DensityUtil;

public class PostImageAdapter extends BaseAdapter {
	private AppPost.Post post;
	private Context context;
	private ImageLoader imageLoader;

	public PostImageAdapter(Context context) {
		this.context = context;
		imageLoader = ImageLoader.getInstance();
	}

	public void setPost(AppPost.Post post) {
		this.post = post;
	}

	@Override
	public int getCount() {
		return post.getUrlimageCount();
	}
	

	public Object getItem(int position) {

		return null;
	}
	public long getItemId(int position) {
		return position;
	}
	static class ViewHolder {
		ImageView image;
	}

	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.itemimage_item, null);
			mHolder = new ViewHolder();
			mHolder.image = (ImageView) convertView.findViewById(R.id.image);
			
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}

		if (post.getUrlimageCount() == 1) {
			mHolder.image
					.setMinimumHeight(DensityUtil.dipToPx(context, 150.0F));
			mHolder.image
					.setMinimumWidth(DensityUtil.dipToPx(context, 150.0F));
			mHolder.image.invalidate();

		} else {
			// The layout params are edited in place, and the cast requires the image's parent in
			// itemimage_item to be a LinearLayout.
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHolder.image
					.getLayoutParams();
			lp.width = DensityUtil.dipToPx(context, 100.0F);
			lp.height = DensityUtil.dipToPx(context, 100.0F);

			mHolder.image.setScaleType(ImageView.ScaleType.FIT_XY);
			mHolder.image.setLayoutParams(lp);

		}
		imageLoader.displayImage(post.getUrlimage(position), false, mHolder.image,
				imageLoader.imageViewLoader);
		return convertView;

	}

}
