/*
 * Opens LableClassActivity for a tapped hot topic, passing the topic's id as EntryId and its text
 * as EntryName. The topic is looked up in the activity's hotTopics list at one less than the
 * tapped position.
 */
package com.sollero.toozoo.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class FireTopicItemClickListener implements AdapterView.OnItemClickListener {
	
	final FireTopicActivity activity;
	
	FireTopicItemClickListener(final FireTopicActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(activity, LableClassActivity.class);
		// List positions run one ahead of hotTopics, so row 1 opens hotTopics[0].
		intent.putExtra("EntryId", activity.hotTopics.get(position - 1).getId());
		intent.putExtra("EntryName", activity.hotTopics.get(position - 1).getText());
		activity.startActivity(intent);
	}

}
