/*
 * Scrolls the lexicon list to the first entry whose name's pinyin begins with the letter touched
 * on the side bar.
 */
package com.sollero.toozoo.ui;

import com.sollero.proto.ClientProtos;
import com.sollero.toozoo.util.PinyinUtil;
import com.sollero.toozoo.view.SideBar;

/**
 * 侧边字母栏：列表跳到第一个拼音以该字母开头的词条（列表第 0 行是表头），没有则不动。
 */
class GladLexiconLetterListener implements SideBar.LetterListener {
	final GladLexiconPopup activity;

	GladLexiconLetterListener(GladLexiconPopup activity) {
		this.activity = activity;
	}

	@Override
	public void onTouchingLetterChanged(String s) {
		for (int i = 0; i < activity.entries.size(); i++) {
			String name = ((ClientProtos.EntryInfo) activity.entries.get(i)).getName();
			// Both sides are upper-cased, so case does not matter. Entries are scanned in list
			// order and the first match ends the search.
			if (PinyinUtil.getPinyin(name).toUpperCase().startsWith(s.toUpperCase())) {
				activity.listView.setSelection(i + 1);
				return;
			}
		}
	}
}
