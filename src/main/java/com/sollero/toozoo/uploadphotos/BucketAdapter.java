/*
 * Grid adapter for the album list. Cell 0 is a camera tile, and each later cell shows one bucket
 * with its first image as cover, its name and its image count. Covers are loaded through the
 * shared ImageLoader, and cell views are recycled with a ViewHolder kept in the view's tag.
 */
package com.sollero.toozoo.uploadphotos;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollero.toozoo.R;

import java.util.List;

public class BucketAdapter extends BaseAdapter {
     
	private Context context; 
	private List buckets;
   
    public BucketAdapter(Context context,List buckets){
        this.context = context;
        this.buckets = buckets;
    }
   
    // one extra cell at position 0 for the camera
    @Override
    public int getCount() {
        return buckets.size() + 1;
    }
   
    @Override
    public Object getItem(int position) {
        return getBucket(position);
    }
   
    /**
     * Maps an adapter position to a list index by skipping the camera cell, so position must be at
     * least 1; position 1 returns the first bucket.
     */
    public BucketInfo getBucket(int position){
        return (BucketInfo) buckets.get(position - 1);
    }
   
    @Override
    public long getItemId(int position) {
        return position;
    }
   
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.bucket_item,null);
            holder = new ViewHolder();
            holder.photoLayout = (LinearLayout) convertView.findViewById(R.id.photo_layout);
            holder.cover = (ImageView) convertView.findViewById(R.id.bucket);
            holder.name = (TextView) convertView.findViewById(R.id.bucketName);
            holder.check = (ImageView) convertView.findViewById(R.id.seleted);
   
            // The holder is kept in the tag so that recycled views skip the findViewById lookups.
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        // A recycled view may come from either kind of cell, so each branch sets the visibility of
        // every child it relies on.
        if(position == 0){
            holder.photoLayout.setVisibility(View.VISIBLE);
            holder.cover.setVisibility(View.GONE);
            holder.name.setVisibility(View.GONE);
            holder.check.setVisibility(View.GONE);
        }else{
            holder.photoLayout.setVisibility(View.GONE);
            BucketInfo bucket = (BucketInfo) buckets.get(position - 1);
            holder.cover.setVisibility(View.VISIBLE);
            // A null or empty image list clears the cover, so a recycled view does not keep an
            // earlier bucket's picture.
            if(bucket.images != null && bucket.images.size() >0){
                String thumbnailPath = ((ImageItem) bucket.images.get(0)).thumbnailPath;
                String path = ((ImageItem) bucket.images.get(0)).path;
                ImageLoader loader = ImageLoader.getInstance(context);
                loader.displayImage(holder.cover, thumbnailPath,path);
            }else{
                holder.cover.setImageBitmap(null);
            }
   
            holder.name.setVisibility(View.VISIBLE);
            // The label is the name, a space, the count and a unit character, e.g. "Camera 12张".
            holder.name.setText(bucket.bucketName + " " + bucket.count +"张");
        }
        return convertView;
    }
   
   
    /**
     * Also used by ImageChooseActivity's adapter, which fills only cover, check and name.
     */
    static class ViewHolder{
        LinearLayout photoLayout;
        ImageView cover;
        ImageView check;
        TextView name;
    }
}
