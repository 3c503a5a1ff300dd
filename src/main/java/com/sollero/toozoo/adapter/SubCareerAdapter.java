/*
 * Lists the subcategories of one industry: selected picks a row of AppUtils.allCategories, and
 * every method reads that row by position. Rows reuse the leftcarritem layout from the industry
 * list, so the tag view is hidden and every row gets the plain background.
 */
package com.sollero.toozoo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollero.toozoo.R;
import com.sollero.toozoo.util.AppUtils;

public class SubCareerAdapter extends BaseAdapter {
	public SubCareerAdapter(Context context) {
		this.context = context;
	}
	
	/**
	 * Must be a valid index into allCategories; it starts at 0.
	 */
	int selected;
	Context context;
	int[] levels = new int[10];
	
	
	@Override
	public int getCount() {
		return AppUtils.allCategories[selected].length;
	}
	
	public int getSelected() {
		return selected;
	}

	/**
	 * Does not refresh the list; callers must call notifyDataSetChanged, since the count and every
	 * row change with the new index.
	 */
	public void setSelected(int position) {
		this.selected = position;
	}

	@Override
	public Object getItem(int position) {
		return AppUtils.allCategories[selected][position];
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SubCareerViewHolder holder;
		if(convertView == null){
			holder = new SubCareerViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.leftcarritem, null);
			holder.layout = (LinearLayout) convertView.findViewById(R.id.career_layout);
			holder.nameView = (TextView) convertView.findViewById(R.id.career);
			holder.tagView = (TextView) convertView.findViewById(R.id.tag);
			convertView.setTag(holder);
		}else{
			holder = (SubCareerViewHolder) convertView.getTag();
		}
		// Set on each bind, which also replaces any other background color a recycled row carried.
		holder.layout.setBackgroundColor(context.getResources().getColor(R.color.background));
		holder.tagView.setVisibility(View.GONE);
		holder.nameView.setText(AppUtils.allCategories[selected][position]);
		return convertView;
	}
	

	static class SubCareerViewHolder{
		LinearLayout layout;
		TextView tagView;
		TextView nameView;
	}
}
