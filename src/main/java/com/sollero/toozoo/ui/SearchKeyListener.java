/*
 * Acts on Enter key-down only; the search itself is left to the activity.
 */
package com.sollero.toozoo.ui;

import android.view.KeyEvent;
import android.view.View;

import com.sollero.toozoo.util.ViewUtils;

/**
 * 搜索框按回车：收起键盘，关键词不为空时记入历史并搜索。
 */
class SearchKeyListener implements View.OnKeyListener {
	final EntryNamesActivity activity;

	SearchKeyListener(EntryNamesActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_ENTER
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			ViewUtils.hideKeyboard(activity);
			// keyword is compared with the empty string, so a keyword of only spaces still
			// searches; keyword must not be null here.
			if (!activity.keyword.equals("")) {
				activity.saveHistory(activity.keyword);
				activity.searchEntries();
			}
			// Enter key-down is consumed even with an empty keyword; Enter key-up and other keys
			// return false and pass through.
			return true;
		}
		return false;
	}
}
