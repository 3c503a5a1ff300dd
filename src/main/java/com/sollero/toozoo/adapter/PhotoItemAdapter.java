/*
 * Supplies a post's image URLs to a grid owned by PhotoGallery, one cell per URL, using
 * PhotoGallery's holder, image loader and context. A single image is loaded with the flag false
 * and given a 150dp minimum width and height. When there are several images, each cell is set to a
 * 100dp square and loaded with the flag true.
 */
package com.sollero.toozoo.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.sollero.toozoo.R;
import com.sollero.toozoo.net.PostLoader;
import com.sollero.toozoo.util.DensityUtil;

class PhotoItemAdapter extends BaseAdapter {
	final PhotoGallery owner;
    private final PostLoader.PostEntry item;
    
	PhotoItemAdapter(PhotoGallery owner, PostLoader.PostEntry item) {
		this.owner = owner;
		this.item = item;
	}

	@Override
	public int getCount() {
		return item.post.getUrlimageCount();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PhotoGallery.PhotoHolder holder;
		// Cells are recycled through a PhotoGallery.PhotoHolder stored as the view tag, so
		// findViewById runs only once per inflated cell.
		if (convertView == null) {
			convertView = LayoutInflater.from(owner.context).inflate(R.layout.photitem_item, null);
			holder = new PhotoGallery.PhotoHolder();
			
			holder.image = (ImageView) convertView.findViewById(R.id.images);
			convertView.setTag(holder);
		} else {
			holder = (PhotoGallery.PhotoHolder) convertView.getTag();
		}
		
				// 单张图片按原图显示，多张图片使用固定尺寸的缩略图
				if (item.post.getUrlimageCount() == 1) {
					owner.imageLoader.displayImage(item.post.getUrlimage(position), false,
							holder.image, owner.imageLoader.imageViewLoader);
					holder.image.setMinimumHeight(DensityUtil.dipToPx(owner.context, 150.0F));
					holder.image.setMinimumWidth(DensityUtil.dipToPx(owner.context, 150.0F));
					// invalidate asks for a redraw after the minimum sizes change.
					holder.image.invalidate();
				} else {
					// The params object is changed in place, and the setLayoutParams call below
					// applies the new size to the ImageView.
					android.view.ViewGroup.LayoutParams params = holder.image
							.getLayoutParams();
					params.width = DensityUtil.dipToPx(owner.context, 100.0F);
					params.height = DensityUtil.dipToPx(owner.context, 100.0F);
					owner.imageLoader.displayImage(item.post.getUrlimage(position), true, holder.image,
							owner.imageLoader.imageViewLoader);
					
					holder.image.setLayoutParams(params);
				}
				
		return convertView;
	}

}
