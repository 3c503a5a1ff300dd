/*
 * Reloads the lexicon after every edit of the search box. The load type depends on whether the box
 * is now empty.
 */
package com.sollero.toozoo.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 搜索框内容变化：有文字时按名称搜索词条（12），清空后重新载入全部（10）。
 */
class GladLexiconSearchWatcher implements TextWatcher {
	final GladLexiconPopup activity;

	GladLexiconSearchWatcher(GladLexiconPopup activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// This fires after each change, so typing three characters makes three loadEntries calls.
		activity.loadEntries(s.length() == 0 ? 10 : 12);
	}
}
