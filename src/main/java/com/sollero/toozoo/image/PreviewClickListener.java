/*
 * Opens PreviewBigImageActivity for the clicked thumbnail. It passes a file URI under "uri" when
 * the local file exists, otherwise the remote path under "remotepath". It does nothing when
 * thumbPath is null.
 */
package com.sollero.toozoo.image;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.sollero.toozoo.ui.PreviewBigImageActivity;

import java.io.File;

/**
 * 点击查看大图
 *
 */
class PreviewClickListener implements View.OnClickListener {
	final ImageLoadTask loadTask;

	PreviewClickListener(ImageLoadTask loadTask) {
		this.loadTask = loadTask;
	}

	@Override
	public void onClick(View v) {
		if (loadTask.thumbPath != null) {
			Intent intent = new Intent(loadTask.activity, PreviewBigImageActivity.class);
			File file = new File(loadTask.localFilePath);
			if (file.exists()) {
				Uri uri = Uri.fromFile(file);
				intent.putExtra("uri", uri);
			} else {
				intent.putExtra("remotepath", loadTask.remotePath);
			}
			loadTask.message.getChatType();
			EMMessage.ChatType chatType = EMMessage.ChatType.Chat;
			if (loadTask.message != null && loadTask.message.direct == EMMessage.Direct.RECEIVE && !loadTask.message.isAcked) {
				// The flag is set before the ack call, so a failed ack, which only prints the
				// trace, is not retried on a later click.
				loadTask.message.isAcked = true;
				try {
					EMChatManager.getInstance().ackMessageRead(
							loadTask.message.getFrom(), loadTask.message.getMsgId());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			loadTask.activity.startActivity(intent);

		}
	}
}
