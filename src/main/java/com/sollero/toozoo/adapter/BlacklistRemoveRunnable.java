/*
 * Finishes a blacklist removal by showing a toast, dropping the row at the given position from the
 * owner's user list and refreshing the owner's list view.
 */
package com.sollero.toozoo.adapter;

import com.sollero.toozoo.net.UserSession;
import com.sollero.toozoo.util.ViewUtils;

class BlacklistRemoveRunnable implements Runnable {
	final RemoveBlacklistRunnable holder;
	private final int position;
	private final int userId;

	BlacklistRemoveRunnable(RemoveBlacklistRunnable holder, int position, int userId) {
		this.holder = holder;
		this.position = position;
		this.userId = userId;
	}

	public void run() {
		ViewUtils.showToast("\u6210\u529f\u79fb\u9664\u9ed1\u540d\u5355");

		// Removal is by index, so position must still point at the same row when this runs.
		holder.owner.users.removeAt(position);
		// banUser is only called when the session user id is 10000.
		if (UserSession.userId==10000) {
			holder.owner.banUser(userId);
		}

		// Runs after the removal so the redraw no longer includes the row.
		holder.owner.notifyDataSetChanged();
	}
}
