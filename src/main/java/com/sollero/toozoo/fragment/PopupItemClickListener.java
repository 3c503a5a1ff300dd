/*
 * Picks a search result by position from fragment.pageItems. SearchTextWatcher points that field
 * at its entries list, so positions line up with the names shown.
 */
package com.sollero.toozoo.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.sollero.proto.ClientProtos;

/**
 * 点搜索结果：关掉弹出框，切到这个词条并加载它的声音。
 */
class PopupItemClickListener implements AdapterView.OnItemClickListener {
	final NewLexiconFragment fragment;

	PopupItemClickListener(NewLexiconFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The entry is stored before navigateEntry(4) is called, so that call can read it.
		fragment.selectedEntry = (ClientProtos.EntryInfo) fragment.pageItems.get(position);
		fragment.popupWindow.dismiss();
		fragment.navigateEntry(4);
	}
}
