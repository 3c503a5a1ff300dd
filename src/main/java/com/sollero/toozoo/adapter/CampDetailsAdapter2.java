/*
 * Supplies list rows for a camp-details list from an ArrayList held by reference: count and item
 * come straight from that list, and the position doubles as the row id. getView inflates
 * group_campdetails_item on first use and caches its six subviews in a CampDetailsHolder kept as
 * the view's tag, so recycled rows skip the findViewById lookups.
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

public class CampDetailsAdapter2 extends BaseAdapter {

	Context  context ;
	
	ArrayList items;
	
	
	public  CampDetailsAdapter2(Context context,ArrayList items){
		this.context = context;
		this.items = items;
	}
	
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
		CampDetailsHolder holder;
		// A null convertView means the list has no recycled row to hand back, so a new one is
		// inflated and its holder attached; otherwise the holder is read back from the tag.
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.group_campdetails_item, null);
			holder = new CampDetailsHolder();
			holder.picture = (ImageView)convertView.findViewById(R.id.prisePic);
			holder.username = (TextView)convertView.findViewById(R.id.username);
			holder.from = (TextView)convertView.findViewById(R.id.from);
			holder.where = (TextView)convertView.findViewById(R.id.where);
			holder.content = (TextView)convertView.findViewById(R.id.content);
			holder.time = (TextView)convertView.findViewById(R.id.time);
			convertView.setTag(holder);
		}else{
			holder = (CampDetailsHolder)convertView.getTag();
		}
		
		
		return convertView;
	}

	static class  CampDetailsHolder {
		ImageView picture;
		TextView  username;
		TextView  from;
		TextView  where;
		TextView content;
		TextView time;
	}
}
