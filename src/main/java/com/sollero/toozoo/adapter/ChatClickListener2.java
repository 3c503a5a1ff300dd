/*
 * Opens ChatActivity for the user shown in one row of the nearby list. It reads the adapter's
 * orderedIndexes at click time, so after a shuffle the same row opens the newly shown user.
 */
package com.sollero.toozoo.adapter;

import android.content.Intent;
import android.view.View;

import com.sollero.toozoo.ui.ChatActivity;

class ChatClickListener2 implements View.OnClickListener {
       private final int position;

    final NearbyAdapter owner;

    ChatClickListener2(NearbyAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(owner.context, ChatActivity.class);
        intent.putExtra("ChatType", 1);
        intent.putExtra("UserId",
                String.valueOf(owner.userIds.get(owner.orderedIndexes[position])));
        owner.context.startActivity(intent);
    }
}
