/*
 * Opens LableClassActivity for a tapped hot topic, passing its id and text as EntryId and
 * EntryName. position indexes hotTopics directly, so that list must match the adapter's row order.
 */
package com.sollero.toozoo.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class TopicLabelClickListener implements AdapterView.OnItemClickListener {

	final TopicSearchActivity activity;

	TopicLabelClickListener(TopicSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(activity, LableClassActivity.class);
		intent.putExtra("EntryId", activity.hotTopics.get(position).getId());
		intent.putExtra("EntryName", activity.hotTopics.get(position).getText());
		activity.startActivity(intent);
	}

}
