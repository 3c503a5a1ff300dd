package com.sollero.toozoo.fragment;

import android.view.View;

import com.sollero.toozoo.adapter.ConversationAdapter;

class MessageItemClickListener implements ConversationAdapter.ItemClickListener {
    final MessageFragment owner;

    MessageItemClickListener(MessageFragment messagefragment) {
        super();
        owner = messagefragment;
    }

    @Override
    public void onItemClick(View view, int i) {
        // Item i is adapter position i + 1 (after the header); its child index is that less the
        // first visible position.
        owner.listView.closeItem(owner.listView.getChildAt(i + 1 - owner.listView.getFirstVisiblePosition()));
        // The name is read before remove(i) shifts the list. The contains check keeps
        // filteredConversations free of duplicates.
        String s = owner.adapter.getConversation(i).getUserName();
        owner.conversations.remove(i);
        if (!owner.filteredConversations.contains(s)) {
            owner.filteredConversations.add(s);
        }
        owner.movedConvList.update(owner.filteredConversations);
        owner.adapter.notifyDataSetChanged();
    }
}
