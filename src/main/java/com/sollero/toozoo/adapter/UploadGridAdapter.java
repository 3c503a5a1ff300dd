/*
 * Feeds a photo-picking grid with one tile per selected ImageItem plus a trailing tile for adding
 * photos. The photos list is the same object the caller passed in. Tapping a photo's delete badge
 * removes the photo from that list and refreshes the grid.
 */
package com.sollero.toozoo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.sollero.toozoo.R;
import com.sollero.toozoo.uploadphotos.ImageItem;
import com.sollero.toozoo.util.AppUtils;
import com.sollero.toozoo.util.DensityUtil;

import java.util.List;

public class UploadGridAdapter extends BaseAdapter implements View.OnClickListener {
    Context      context;
    List photos;

    /**
     * 图片查看适配器
     */
    public UploadGridAdapter(Context context, List photos){
        super();
        this.context=context;
        this.photos=photos;
    }

    @Override
    public int getCount(){
        // The extra position is the add tile, so an empty list still yields one tile.
        return photos.size()+1;
    }

    @Override
    public Object getItem(int item){
        return photos.get(item);
    }

    @Override
    public long getItemId(int id){
        return id;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent){
        ViewHolder holder;
        if(view==null){
            view=LayoutInflater.from(context).inflate(R.layout.postgrid_item, null);
            holder=new ViewHolder();
            holder.imageView=(ImageView)view.findViewById(R.id.image);
            holder.deleteView=(ImageView)view.findViewById(R.id.delet_tag);
            view.setTag(holder);
        }else{
            holder=(ViewHolder)view.getTag();
        }
        // The same LayoutParams object is edited for either kind of tile and set again at the end,
        // because a recycled view keeps the size from its last use.
        ViewGroup.LayoutParams param=holder.imageView.getLayoutParams();
        // 最后一个添加图片按钮
        if(position==photos.size()){
            // The add tile is hidden once nine photos are selected; with 9 photos, position 9 is
            // an invisible tile.
            if(photos.size()<9){
                holder.imageView.setVisibility(View.VISIBLE);
                holder.imageView.setImageResource(R.drawable.addimage);
                param.width=ViewGroup.LayoutParams.WRAP_CONTENT;
                param.height=DensityUtil.dipToPx(context, 100f);
                holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                holder.imageView.setPadding(2, 2, 2, 2);
            }else{
                holder.imageView.setVisibility(View.GONE);
            }
            // The delete badge is hidden on the add tile, so onClick is never reached from it.
            holder.deleteView.setVisibility(View.GONE);
        }
        // 图片
        else if(position < photos.size()){
            holder.deleteView.setVisibility(View.VISIBLE);
            holder.imageView.setVisibility(View.VISIBLE);
            ImageItem item = (ImageItem)photos.get(position);
            // The bitmap is decoded from the file path on every bind, on the thread that calls
            // getView.
            holder.imageView.setImageBitmap(AppUtils.decodeSampledBitmap(item.path));
            param.width=DensityUtil.dipToPx(context, 128f);
            param.height=DensityUtil.dipToPx(context, 100f);
            holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The tag is refreshed on every bind, so a recycled tile deletes the photo it
            // currently shows.
            holder.deleteView.setTag(Integer.valueOf(position));
            holder.deleteView.setOnClickListener(this);
        }
        holder.imageView.setLayoutParams(param);
        return view;
    }

    @Override
    public void onClick(View v){
        switch(v.getId()){
        case R.id.delet_tag:
            int pos=((Integer)v.getTag()).intValue();
            // The position comes from the tag set in getView. After removal, notifyDataSetChanged
            // rebinds the tiles, so the later tags move down by one.
            if(!photos.isEmpty()){
                this.photos.remove(pos);
            }
            notifyDataSetChanged();
            break;
        default:
            break;
        }
    }

    static class ViewHolder{
        ImageView imageView;
        ImageView deleteView;
    }
}
