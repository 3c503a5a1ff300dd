/*
 * Sends the tapped duck sticker as a text message whose body is the sticker's name from
 * duckGifFaceNames, flagged with a face attribute and the user's bubble. The message is then added
 * to the owner's conversation, and the chat list is refreshed.
 */
package com.sollero.toozoo.expfragment;

import android.view.View;
import android.widget.AdapterView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.sollero.toozoo.util.AppEnvironment;

class DuckItemClickListener implements AdapterView.OnItemClickListener {
	final DuckFragment.DuckGridFragment gridFragment;
	private final int page;

	DuckItemClickListener(DuckFragment.DuckGridFragment duckGridFragment, int page) {
		gridFragment = duckGridFragment;
		this.page = page;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		String faceValue = "";
		switch(page){
        case 0:
        	faceValue = AppEnvironment.duckGifFaceNames.get(position);
			break;
        case 1:
        	// Uses the same page*8+position mapping as DuckGridAdapter, so the name sent matches
        	// the image shown; any other page sends an empty body.
        	faceValue = AppEnvironment.duckGifFaceNames.get(position+8);
        	break;
        	default:break;
		}
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		if(gridFragment.owner.chatType == 2)//chatType==2表示群聊
			message.setChatType(EMMessage.ChatType.GroupChat);
		message.setAttribute("face", true);
		message.setAttribute("bubble",gridFragment.owner.bubbleId);
		TextMessageBody txtBody = new TextMessageBody(faceValue);
		message.addBody(txtBody);
		message.setReceipt(gridFragment.owner.chatId);
		// No callback is given, so the send result isn't seen here; the message is added locally
		// and shown at once.
		EMChatManager.getInstance().sendMessage(message, null);
		gridFragment.owner.conversation.addMessage(message);
		gridFragment.owner.callback.refresh();
	}
}
