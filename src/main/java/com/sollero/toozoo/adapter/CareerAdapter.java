/*
 * Lists industries by reading names, tags and tag backgrounds from parallel AppUtils arrays
 * indexed by row position. The row equal to selected gets the background color with deep gray
 * text; all other rows get background_part with gray text.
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

public class CareerAdapter extends BaseAdapter{
	public CareerAdapter(Context context) {
		this.context = context;
	}
	
	Context context;
	/**
	 * Starts at 0, so the first row is highlighted until setSelected is called.
	 */
	int selected;
	@Override
	public int getCount() {
		// The count comes from industryNames, so industryTags and carShapeIcons need at least as
		// many entries or getView throws.
		return AppUtils.industryNames.length;
	}

	@Override
	public Object getItem(int position) {
		return AppUtils.industryNames[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CareerViewHolder holder;
		if(convertView == null){
			holder = new CareerViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.leftcarritem, null);
			holder.layout = (LinearLayout) convertView.findViewById(R.id.career_layout);
			holder.careerView = (TextView) convertView.findViewById(R.id.career);
			holder.tagView = (TextView) convertView.findViewById(R.id.tag);
			convertView.setTag(holder);
		}else{
			holder = (CareerViewHolder) convertView.getTag();
		}
		holder.tagView.setBackgroundResource(AppUtils.carShapeIcons[position]);
		holder.tagView.setText(AppUtils.industryTags[position]);
		holder.careerView.setText(AppUtils.industryNames[position]);
		if(selected == position){
			holder.layout.setBackgroundColor(context.getResources().getColor(R.color.background));
			holder.careerView.setTextColor(context.getResources().getColor(R.color.deep_gray));
		}else{
			holder.layout.setBackgroundColor(context.getResources().getColor(R.color.background_part));
			holder.careerView.setTextColor(context.getResources().getColor(R.color.gray));
		}
		return convertView;
	}
	

	
	/**
	 * Returns the tag array, not industryNames, and hands out the static array itself.
	 */
	public String[] getCareerNames() {
		return AppUtils.industryTags;
	}

	public int[] getCareerIcons() {
		return AppUtils.carShapeIcons;
	}

	/**
	 * Does not refresh the list; callers must call notifyDataSetChanged for the new highlight to
	 * show.
	 */
	public void setSelected(int position){
		this.selected = position;
	}
	
	static class CareerViewHolder{
		LinearLayout layout;
		TextView tagView;
		TextView careerView;
	}

}
