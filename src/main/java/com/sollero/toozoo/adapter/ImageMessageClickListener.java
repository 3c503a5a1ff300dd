/*
 * Opens the full-size image viewer for a chat image, preferring the local file and otherwise
 * passing what is needed to fetch it remotely. It also acknowledges a received one-to-one image as
 * read.
 */
package com.sollero.toozoo.adapter;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.sollero.toozoo.ui.PreviewBigImageActivity;

import java.io.File;

class ImageMessageClickListener implements View.OnClickListener {
	
	private final String localPath;
	private final EMMessage message;
	private final String remotePath;
	
	final ChatAdapter adapter;
	
	ImageMessageClickListener(final ChatAdapter adapter,
			final String localPath, final EMMessage message,
			final String remotePath) {
		this.adapter = adapter;
		this.localPath = localPath;
		this.message = message;
		this.remotePath = remotePath;
	}
	
	@Override
	public void onClick(View v) {
		
		System.err.println("image view on click");
		Intent intent = new Intent(this.adapter.activity,
				PreviewBigImageActivity.class);
		File file = new File(this.localPath);
		// An existing local file is passed as a file Uri. Otherwise the body's secret and the
		// remote path are passed, which needs the message body to be an ImageMessageBody.
		if (file.exists()) {
			Uri uri = Uri.fromFile(file);
			intent.putExtra("uri", uri);
			System.err.println("here need to check why download everytime");
		} else {
			intent.putExtra("secret",
					((ImageMessageBody) this.message.getBody()).getSecret());
			intent.putExtra("remotepath", this.remotePath);
		}

        if (message != null && message.direct == EMMessage.Direct.RECEIVE && !message.isAcked
                && message.getChatType() != EMMessage.ChatType.GroupChat) {
            try {
                 EMChatManager.getInstance().ackMessageRead(message.getFrom(), message.getMsgId());
                // isAcked is set only after ackMessageRead returns, so a failed ack is tried again
                // on the next click; group messages are never acked here.
                message.isAcked =true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

		this.adapter.activity.startActivity(intent);
		
	}
	
}
