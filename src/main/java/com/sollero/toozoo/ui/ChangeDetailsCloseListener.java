/*
 * Closes the details-editing screen when the bound view is clicked, with no save or confirmation
 * step.
 */
package com.sollero.toozoo.ui;

import android.view.View;

class ChangeDetailsCloseListener implements View.OnClickListener {

	final ChangeDetailsInfoActivity activity;

	ChangeDetailsCloseListener(ChangeDetailsInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.finish();
	}

}
