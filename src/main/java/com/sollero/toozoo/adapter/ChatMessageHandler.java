/*
 * Runs the chat list updates for a ChatAdapter on the thread that owns this Handler. Message 1000
 * rebuilds the adapter's message array from its conversation and redraws the list. Message 1001
 * scrolls the chat list to the last message. Message 1002 scrolls to the position in arg1. Both
 * scroll cases act only when the adapter's activity is a ChatActivity.
 */
package com.sollero.toozoo.adapter;

import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import com.easemob.chat.EMMessage;
import com.sollero.toozoo.ui.ChatActivity;

class ChatMessageHandler extends Handler {
    ChatMessageHandler(ChatAdapter chatAdapter) {
    	this.owner = chatAdapter;
	}
    final ChatAdapter owner;
    private void refreshMessages(){
    	
    
    	owner.messages = owner.conversation.getAllMessages().toArray(
				new EMMessage[owner.conversation.getAllMessages().size()]);
		for (int i = 0; i < owner.messages.length; i++) {
			owner.conversation.getMessage(i);
		}
		owner.notifyDataSetChanged();
    }
	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		case 1000:
			refreshMessages();
			break;
		case 1001:{
			if (owner.activity instanceof ChatActivity) {
				ChatActivity activity = (ChatActivity)owner.activity;
				ListView list = activity.getListView();
				// Skipped when the array is empty, since length - 1 would be -1.
				if (owner.messages.length > 0) {
					list.setSelection(owner.messages.length - 1);
				}
			}
		}
			break;
		case 1002:{
			int position = message.arg1;
			if (owner.activity instanceof ChatActivity) {
				ChatActivity activity = (ChatActivity)owner.activity;
				ListView list = activity.getListView();
				list.setSelection(position);
			}
		}
			break;
		}
	}
}
