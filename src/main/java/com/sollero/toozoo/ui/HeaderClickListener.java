/*
 * Opens ImagePreview for the viewed user's head photo when the avatar is clicked. Only the photo
 * id is passed, in the "Id" extra.
 */
package com.sollero.toozoo.ui;

import android.content.Intent;
import android.view.View;

/**
 * 点头像：用 ImagePreview 查看大图（不可删除）。
 */
class HeaderClickListener implements View.OnClickListener {
	final UserDetailsInfoActivity activity;

	HeaderClickListener(UserDetailsInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, ImagePreview.class);
		intent.putExtra("Id", activity.userSimple.getHeadPhotoID());
		activity.startActivity(intent);
	}
}
