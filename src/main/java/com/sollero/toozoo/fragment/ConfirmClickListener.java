/*
 * The popup's confirm button closes the popup, then jumps to the first search result if there is
 * one.
 */
package com.sollero.toozoo.fragment;

import android.view.View;

import com.sollero.proto.ClientProtos;

/**
 * 弹出框的“确定”：有搜索结果时切到第一个词条，然后关掉弹出框。
 */
class ConfirmClickListener implements View.OnClickListener {
	final NewLexiconFragment fragment;

	ConfirmClickListener(NewLexiconFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		// The popup is dismissed before the check, so it closes even when there are no results.
		fragment.popupWindow.dismiss();
		if (fragment.pageItems != null && !fragment.pageItems.isEmpty()) {
			// The cast relies on pageItems holding EntryInfo objects. A null or empty list leaves
			// the selected entry unchanged.
			fragment.selectedEntry = (ClientProtos.EntryInfo) fragment.pageItems.get(0);
			fragment.navigateEntry(4);
		}
	}
}
