/*
 * List adapter for topic search results. Each item in the collection is a String, which bindView
 * casts and writes into each row's R.id.topic view through the holder.
 */
package com.sollero.toozoo.ui;

import android.widget.AbsListView;

import com.sollero.toozoo.R;
import com.sollero.toozoo.adapter2.CollectionAdapter;
import com.sollero.toozoo.adapter2.ViewHolder;

import java.util.Collection;

class TopicSearchAdapter extends CollectionAdapter {
    final TopicSearchActivity activity;

    TopicSearchAdapter(TopicSearchActivity activity,
                       AbsListView listView, Collection pagedList, int resourceId) {
        super(listView, pagedList, resourceId);
        this.activity = activity;
    }

    @Override
    public void bindView(ViewHolder holder, Object item, boolean first) {
        // Items must be Strings; any other type fails the cast here.
        bindTopic(holder, (String) item, first);
    }

    public void bindTopic(ViewHolder holder, String item, boolean first) {
        holder.setText2(R.id.topic, item);
    }
}
