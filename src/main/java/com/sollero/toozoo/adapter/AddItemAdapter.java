/*
 * Supplies an adapter with four action entries, each an icon with a text label. The constructor
 * copies one of two parallel icon/label array pairs into items. getView then binds items by
 * position into rows inflated from addsomething_item, caching the two child views in an
 * ActionViewHolder stored as the row's tag.
 */
package com.sollero.toozoo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollero.toozoo.R;

import java.util.ArrayList;
import java.util.List;

public class AddItemAdapter extends BaseAdapter{
    
    /**
     * Only numberPerRow == 2 selects the first set, whose last entry is the newcrecamp drawable;
     * any other value, such as 3 or 0, selects the alternate set ending with newgift. Both sets
     * hold four entries, so getCount is 4 either way.
     */
    public AddItemAdapter(Context context, int numberPerRow) {
        this.context = context;
        if(numberPerRow == 2){
            for(int i = 0; i < icons.length; i++){
                ActionItem item = new ActionItem();
                item.setIcon(icons[i]);
                item.setLabel(names[i]);
                items.add(item);
            }
        }else{
            for(int i = 0; i < altIcons.length; i++){
                ActionItem item = new ActionItem();
                item.setIcon(altIcons[i]);
                item.setLabel(altNames[i]);
                items.add(item);
            }
        }
    }
    
    Context context;
    /**
     * Filled once by the constructor. Field initializers run before the constructor body even
     * though they are declared below it, so items and the arrays already exist when the loops run.
     */
    List items = new ArrayList();
    
    int[] icons = {R.drawable.newphoto,R.drawable.newxiangji,R.drawable.newrecommen,R.drawable.newcrecamp};
    String[] names = {"图片","拍照","好友推荐","发布活动"};
    
    int[] altIcons = {R.drawable.newphoto,R.drawable.newxiangji,R.drawable.newrecommen,R.drawable.newgift};
    String[] altNames = {"图片","拍照","好友推荐","礼物"};
    
    @Override
    public int getCount() {
        return items.size();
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
        ActionViewHolder holder;
        // A recycled row reuses its cached holder, so only the icon and label are rebound.
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.addsomething_item, null);
            holder = new ActionViewHolder();
            holder.iconView = (ImageView) convertView.findViewById(R.id.things);
            holder.labelView = (TextView) convertView.findViewById(R.id.name);
            convertView.setTag(holder);
        }else{
            holder = (ActionViewHolder) convertView.getTag();
        }
        holder.iconView.setImageResource(((ActionItem)items.get(position)).getIcon());
        holder.labelView.setText(((ActionItem)items.get(position)).getLabel());
        return convertView;
    }
    
    class ActionItem{
        int icon;
        String label;
        public int getIcon() {
            return icon;
        }
        public void setIcon(int icon) {
            this.icon = icon;
        }
        public String getLabel() {
            return label;
        }
        public void setLabel(String label) {
            this.label = label;
        }
    }
    
    static class ActionViewHolder{
        private ImageView iconView;
        private TextView labelView;
    }
}
