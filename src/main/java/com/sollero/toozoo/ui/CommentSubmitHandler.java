/*
 * Handles the reply to a comment submission. On success it confirms, hides the keyboard and sends
 * a notice carrying the comment text. It then clears the input and the reply target and refreshes.
 * On error it shows the server's message.
 */
package com.sollero.toozoo.ui;

import com.sollero.proto.AppBase;
import com.sollero.proto.ErrorHandler;
import com.sollero.toozoo.command.PacketHandler;
import com.sollero.toozoo.net.UserSession;
import com.sollero.toozoo.util.ViewUtils;

class CommentSubmitHandler extends PacketHandler {
	
	/**
	 * The submitted comment text, carried into the notice message.
	 */
	private final String text;
	final GroupCampDetailsActivity activity;
	
	CommentSubmitHandler(final GroupCampDetailsActivity activity, final String text) {
		this.activity = activity;
		this.text = text;
	}

	@Override
	public void handle(final AppBase.Packet request, final AppBase.Packet response) {
		if (response.getErr() == 0) {
			ViewUtils.showToast("评论成功");
			ViewUtils.hideKeyboard(activity);
			
			// A reply target other than the current user gets the notice. Otherwise it goes to the
			// camp owner, unless the owner is the current user.
			if (activity.userType != 0 && activity.userType != UserSession.userId) {
				// 回复某个用户
				activity.sendCmdMessage(String.valueOf(activity.userType), String.valueOf(activity.postId),
						text, 0, activity.sponsorUser.getAddr(), activity.sponsorUser.getHome());
			} else if (activity.campInfo.post.getUserid() != UserSession.userId) {
				activity.sendCmdMessage(String.valueOf(activity.campInfo.post.getUserid()), String.valueOf(activity.postId),
						text, 0, activity.sponsorUser.getAddr(), activity.sponsorUser.getHome());
			}
			
			// Clearing userType sends the next submission through the owner branch above, unless
			// the user picks a new reply target first.
			activity.editText.setText("");
			activity.userType = 0;
			activity.onRefresh();
		} else {
			ViewUtils.showToast(ErrorHandler.getErrMsg(response.getErr(), response.getCmd()));
		}
	}
	
}
