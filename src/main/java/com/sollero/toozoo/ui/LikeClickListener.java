/*
 * Handles a tap on the like control of the open post. It updates the post's tag 4 through the list
 * helper and swaps the icon by the resulting bit. When the bit is clear it also messages the
 * post's user, unless that user is the current one, and it then asks for the post's tags again.
 */
package com.sollero.toozoo.ui;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.sollero.toozoo.R;
import com.sollero.toozoo.net.PostLoader;
import com.sollero.toozoo.net.UserSession;

class LikeClickListener implements View.OnClickListener {

	final CommentActivity commentActivity;

	LikeClickListener(CommentActivity commentActivity) {
		this.commentActivity = commentActivity;
	}

	@Override
	public void onClick(View view) {
		if (commentActivity.requestHelper == null)
			return; // opened from no list: the open post isn't in one
		PostLoader.PostEntry pe = commentActivity.requestHelper.getPost(Long.valueOf(
				commentActivity.postId));
		if (pe == null)
			return; // the open post isn't in that list
		commentActivity.requestHelper.putPostTag(commentActivity.postId, pe,
				4);
		// The bit is read after putPostTag, so it reflects the state that call leaves.
		if (pe.tagBits[4]) {
			Drawable draw = commentActivity.getResources().getDrawable(
					R.drawable.like);
			// setCompoundDrawables draws using the drawable's bounds, so they are set to its
			// minimum size first.
			draw.setBounds(0, 0, draw.getMinimumWidth(),
					draw.getMinimumHeight());
			((TextView) view).setCompoundDrawables(draw, null, null, null);
		} else {
			Drawable draw = commentActivity.getResources().getDrawable(
					R.drawable.like_press);
			draw.setBounds(0, 0, draw.getMinimumWidth(),
					draw.getMinimumHeight());
			((TextView) view).setCompoundDrawables(draw, null, null, null);
			if (commentActivity.userId != UserSession.userId) {
				commentActivity.sendCmdMessage(
						String.valueOf(commentActivity.userId),
						String.valueOf(commentActivity.postId),
						String.valueOf(UserSession.userId),
						pe.intValues.get(64),
						commentActivity.postAuthor.getAddr(),
						commentActivity.postAuthor.getHome());
			}
		}
		commentActivity.requestPostTags();
	}
}
