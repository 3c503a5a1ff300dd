/*
 * Handles a tap on a listed topic name by looking it up in the local menu database with type 1. A
 * found id opens LableClassActivity; otherwise the search list is reset to its empty state.
 */
package com.sollero.toozoo.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.sollero.toozoo.localdata.MenuDatabase;

class TopicSearchItemClickListener implements AdapterView.OnItemClickListener {

	final TopicSearchActivity activity;

	TopicSearchItemClickListener(TopicSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		MenuDatabase database = MenuDatabase.getInstance(activity);
		String topicname = activity.historyTopics.get(position);
		long topic_id = database.findIdByNameAndType(topicname, 1);
		// An id of 0 counts as not found. In that case both lists are emptied, the adapter is
		// redrawn, the search icon is shown and the clear-history button is hidden.
		if (topic_id != 0) {
			Intent intent = new Intent(activity, LableClassActivity.class);
			intent.putExtra("EntryId", topic_id);
			intent.putExtra("EntryName", topicname);
			activity.startActivity(intent);
		} else {
			activity.historyTopics.clear();
			activity.searchResults.clear();
			activity.historyAdapter.notifyDataSetChanged();
			activity.searchIcon.setVisibility(View.VISIBLE);
			activity.clearHistoryButton.setVisibility(View.GONE);
		}
	}

}
