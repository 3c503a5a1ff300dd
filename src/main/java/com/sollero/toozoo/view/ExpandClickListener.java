/*
 * Toggles an item's body text between fully expanded and clipped to three lines with a trailing
 * ellipsis, using ellipsizeEnabled as the current state and relabelling the clicked view, which
 * must be a TextView.
 */
package com.sollero.toozoo.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

class ExpandClickListener implements android.view.View.OnClickListener {

	final ItemLayout layout;

	ExpandClickListener(ItemLayout aBean) {
		this.layout = aBean;
	}

	@Override
	public void onClick(View v) {
		if (layout.ellipsizeEnabled) {
			layout.ellipsizeEnabled = false;
			layout.contentText.setEllipsize(null);
			((TextView) v).setText("收起");
			layout.contentText.setSingleLine(false);
		} else {
			layout.ellipsizeEnabled = true;
			layout.contentText.setEllipsize(TextUtils.TruncateAt.END);
			((TextView) v).setText("查看全文");
			layout.contentText.setLines(3);
		}
	}
}
