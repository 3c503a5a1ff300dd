/*
 * Applies the cropped image to the open chat's layout and saves it as PNG bytes into a MarkStore.
 * With background "all" the store is kept under the current user's id; otherwise it is kept under
 * the chat partner's id. backgroundSetting then records which scope was chosen.
 */
package com.sollero.toozoo.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import java.io.ByteArrayOutputStream;

import com.sollero.toozoo.entity.MarkStore;
import com.sollero.toozoo.net.UserSession;

class ChatBackgroundApplyTask implements Runnable {

	final ChatActivity.ChatSettingReceiver owner;
	private final Intent data;

	ChatBackgroundApplyTask(ChatActivity.ChatSettingReceiver owner, Intent data) {
		this.owner = owner;
		this.data = data;
	}

	@Override
	public void run() {
		// Reads the bitmap CropImageActivity left in its static field, so that field must be set
		// before this runs.
		Bitmap bmp = CropImageActivity.sharedBitmap;
		BitmapDrawable drawable = new BitmapDrawable(bmp);
		owner.activity.chatLayout.setBackgroundDrawable(drawable);
				
		//save image
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument of 100 has no effect on the bytes.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
		// the target user's own store (me for "all"), keeping his remark
		MarkStore mark = MarkStore.getInstance().load(data.getStringExtra("background").equals("all")
				? UserSession.userId : Integer.parseInt(owner.activity.userId));
		if (mark == null)
			mark = new MarkStore();
		mark.setData(baos.toByteArray());
		// backgroundSetting true marks the image as applying to all chats, and false marks it as
		// this chat only.
		if (data.getStringExtra("background").equals("all")) {
			mark.save(UserSession.userId);
			owner.activity.backgroundSetting.save(Boolean.valueOf(true));
		} else {
			// Integer.parseInt throws NumberFormatException if the chat's userId is not a decimal
			// number.
			mark.save(
					Integer.parseInt(owner.activity.userId));
			owner.activity.backgroundSetting
					.save(Boolean.valueOf(false));
		}
	}

}
