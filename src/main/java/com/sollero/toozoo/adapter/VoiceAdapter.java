/*
 * Shows six voice choices as icon and label rows from two parallel arrays. selectedIndex marks one
 * row with white text on a bubble background and, when progress is between 0 and 100, a round
 * progress bar. setSelected and setProgress store their value and call notifyDataSetChanged so the
 * rows rebind.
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
import com.sollero.toozoo.view.RoundProgressBar;

public class VoiceAdapter extends BaseAdapter{
	
	public VoiceAdapter(Context context) {
		this.context = context;
	}
	
	Context context;
	int selectedIndex = 0;
	/**
	 * Shared by whichever row is selected. setSelected leaves it unchanged, so a new selection
	 * shows the old value until setProgress is called.
	 */
	int progress = 0;
	int[] images = {R.drawable.changevoice1,R.drawable.changevoice2,R.drawable.changevoice3,
			R.drawable.changevoice4,R.drawable.changevoice5,R.drawable.changevoice6};
	String[] labels = {"原声","萝莉","正太","大叔","蜜蜂","怪兽"};
	@Override
	public int getCount() {
		return images.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the drawable id boxed as an Integer.
		return images[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		VoiceViewHolder holder;
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.changevoices_item, null);
			holder = new VoiceViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.iv);
			holder.label = (TextView) convertView.findViewById(R.id.tv);
			holder.progressBar = (RoundProgressBar) convertView.findViewById(R.id.rpb);
			convertView.setTag(holder);
		}else{
			holder = (VoiceViewHolder) convertView.getTag();
		}
		holder.icon.setImageResource(images[position]);
		holder.label.setText(labels[position]);
		if(selectedIndex == position){
			holder.progressBar.setProgress(progress);
			// The bar is shown only strictly between 0 and 100: 50 shows it, while 0 and 100 hide
			// it.
			if(progress > 0 && progress < 100){
				holder.progressBar.setVisibility(View.VISIBLE);
			}else{
				holder.progressBar.setVisibility(View.GONE);
			}
			holder.label.setTextColor(context.getResources().getColor(R.color.white));
			holder.label.setBackgroundResource(R.drawable.shape_text_buble2);
		}else{
			holder.progressBar.setVisibility(View.GONE);
			holder.label.setTextColor(context.getResources().getColor(R.color.deep_gray));
			// Resource 0 removes the bubble background a recycled row may still have from being
			// selected.
			holder.label.setBackgroundResource(0);
		}
		
		return convertView;
	}
	
	static class VoiceViewHolder{
		private ImageView icon;
		private TextView label;
		RoundProgressBar progressBar;
	}
	
	public void setSelected(int position){
		this.selectedIndex = position;
		this.notifyDataSetChanged();
	}
	
	public int getSelected(){
	    return this.selectedIndex;
	}
	
	public void setProgress(int progress){
	    this.progress = progress;
	    this.notifyDataSetChanged();
	}
}
