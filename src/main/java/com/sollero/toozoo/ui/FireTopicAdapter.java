/*
 * Lists the activity's hot topic labels in rank order. Each row shows "NO." with its 1-based rank
 * and the label text, using the label's own color when it has one. The first three rows get
 * rank-specific colors.
 */
package com.sollero.toozoo.ui;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollero.proto.AppPost;
import com.sollero.toozoo.R;
import com.sollero.toozoo.adapter2.ViewHolder;
import com.sollero.toozoo.util.AppUtils;

class FireTopicAdapter extends BaseAdapter {
	
	final FireTopicActivity activity;
	
	FireTopicAdapter(final FireTopicActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return activity.hotTopics.size();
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
		ViewHolder holder = ViewHolder.from(convertView, parent, R.layout.firetopic_item, position);
		TextView number = (TextView) holder.findView(R.id.number);
		TextView topic = (TextView) holder.findView(R.id.topic);
		LinearLayout layout = (LinearLayout) holder.findView(R.id.layout);
		
		AppPost.GetLabelRecentlyResp.Label label = activity.hotTopics.get(position);
		number.setText("NO." + (position + 1));
		topic.setText(label.getText());
		if (label.hasColor()) {
			// OR-ing 0xff000000 forces full opacity, so a color stored as 0x3366cc is drawn as
			// 0xff3366cc.
			topic.setTextColor(label.getColor() | 0xff000000);
		} else {
			topic.setTextColor(activity.getResources().getColor(R.color.deep_gray));
		}
		
		int foreground, background;
		// Rows 0, 1 and 2 each get their own number color and background; every later row shares
		// gray numbers on a white background.
		if (position == 0) {
			foreground = R.color.red;
			background = Color.parseColor("#7fc8ff");
		} else if (position == 1) {
			foreground = R.color.yellow;
			background = Color.parseColor("#b3dfff");
		} else if (position == 2) {
			foreground = R.color.bule;
			background = Color.parseColor("#e6f4ff");
		} else {
			foreground = R.color.gray;
			background = Color.parseColor("#ffffff");
		}
		// Colors the whole rank label from index 0 to its length, for example all 5 characters of
		// "NO.10".
		AppUtils.highlightTextRange(activity, number, 0, number.getText().length(), foreground);
		layout.setBackgroundColor(background);
		
		return holder.getItemView();
	}

}
