/*
 * Handles the server's reply to a bubble selection. On success it updates the check marks of the
 * visible grid cells and saves the new bubble id to the session. On error it shows the server's
 * message, and the progress dialog is dismissed in either case.
 */
package com.sollero.toozoo.adapter;

import android.view.View;
import android.widget.CheckBox;

import com.sollero.proto.AppBase;
import com.sollero.proto.ErrorHandler;
import com.sollero.toozoo.R;
import com.sollero.toozoo.command.PacketHandler;
import com.sollero.toozoo.util.ViewUtils;

class BubbleSelectCallback extends PacketHandler {
	final BubbleAdapter adapter;

	private final int position;

	BubbleSelectCallback(BubbleAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void handle(AppBase.Packet request, AppBase.Packet response) {
		if (response.getErr() == 0) {
			for (int i = 0; i < adapter.bubblesFragment.gridView.getChildCount(); i++) {
				View childView = adapter.bubblesFragment.gridView.getChildAt(i);
				if (childView != null) {
					CheckBox check = (CheckBox) childView.findViewById(R.id.selector);
					// Checked boxes are cleared and only unchecked ones can become checked, so
					// clicking the active bubble leaves every box clear. getChildAt counts visible
					// cells only: with first visible position 4, a click at position 6 checks
					// child 2.
					if (check.isChecked()) {
						check.setChecked(false);
					} else {
						check.setChecked(i == position
								- adapter.bubblesFragment.gridView.getFirstVisiblePosition());
					}
				}
			}
			adapter.session.setChatBubble(adapter.selectedId);
			adapter.session.save();
		} else {
			ViewUtils.showToast(ErrorHandler.getErrMsg(response.getErr(), response.getCmd()));
		}
		if (adapter.progressDialog != null && adapter.progressDialog.isShowing()) {
           adapter.progressDialog.dismiss();
		}
	}
}
