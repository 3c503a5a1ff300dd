/*
 * Renders hot topics as "#text#" labels from the activity's hotTopics list, reusing rows through
 * ViewHolder. A label's own color is used when present; otherwise the label uses deep gray on
 * white.
 */
package com.sollero.toozoo.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sollero.proto.AppPost;
import com.sollero.toozoo.R;
import com.sollero.toozoo.adapter2.ViewHolder;

class TopicSearchAdapter2 extends BaseAdapter {

	final TopicSearchActivity activity;

	TopicSearchAdapter2(TopicSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		// Always reports six rows, so hotTopics must hold at least six labels whenever the list is
		// drawn.
		return 6;
	}

	@Override
	public Object getItem(int postion) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = ViewHolder.from(convertView, parent,
				R.layout.rec_item, position);
		TextView recName = (TextView)holder.findView(R.id.rec);
		AppPost.GetLabelRecentlyResp.Label lable = activity.hotTopics.get(position);
		recName.setText("#" + lable.getText() + "#");
		if (lable.hasColor()) {
			// ORing with 0xff000000 forces full alpha, so a color sent without an alpha byte, such
			// as 0x3366cc, is drawn opaque as 0xff3366cc instead of invisible.
			int color = lable.getColor() | 0xff000000;
			recName.setTextColor(color);
		} else {
			recName.setTextColor(activity.getResources().getColor(
					R.color.deep_gray));
		}
		recName.setBackgroundColor(activity.getResources().getColor(R.color.white));
		return holder.getItemView();
	}
	
}
