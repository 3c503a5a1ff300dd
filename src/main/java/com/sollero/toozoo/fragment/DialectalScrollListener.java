/*
 * Switches the fragment's back-to-top button as the list scrolls. It compares the first visible
 * row with the number of rows that fit on screen.
 */
package com.sollero.toozoo.fragment;

import android.view.View;
import android.widget.AbsListView;

/**
 * 列表翻过第一屏后显示“回到顶部”按钮，回到第一屏时隐藏。
 */
class DialectalScrollListener implements AbsListView.OnScrollListener {
	final DialectalFragment fragment;

	DialectalScrollListener(DialectalFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// For example, with 8 rows visible, first row 8 shows the button and row 7 hides it. A
		// count of 0 rows, as in an empty list, always hides it.
		if (visibleItemCount > 0 && firstVisibleItem >= visibleItemCount) {
			fragment.stickButton.setVisibility(View.VISIBLE);
		} else {
			fragment.stickButton.setVisibility(View.GONE);
		}
	}
}
