/*
 * Forwards a tap on a friend-request row to submitAction with that row's username and position.
 * Each newsList entry must be a Contact.
 */
package com.sollero.toozoo.ui;

import android.view.View;

import com.sollero.toozoo.adapter.FriendRequestAdapter;
import com.sollero.toozoo.model.Contact;

class NewsItemClickListener implements FriendRequestAdapter.ItemClickListener {

    final NewsActivity activity;

    NewsItemClickListener(NewsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(View view, int position) {
        activity.submitAction(((Contact) activity.newsList.get(position)).getUsername(), position);
    }
}
