/*
 * Fills the popup's search box with the tapped hot entry's name. The box's text watcher then runs
 * the lookup, so this listener sends no request itself.
 */
package com.sollero.toozoo.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.sollero.toozoo.R;

/**
 * 点热门词条：把名称填进搜索框，由 SearchTextWatcher 查出词条供点选。
 */
class GridItemClickListener implements AdapterView.OnItemClickListener {
	final NewLexiconFragment fragment;

	GridItemClickListener(NewLexiconFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String name = String.valueOf(parent.getItemAtPosition(position));
		EditText search = (EditText) fragment.popupWindow.getContentView().findViewById(R.id.search);
		search.setText(name);
		// Moves the caret to the end of the inserted name so the user can keep typing after it.
		search.setSelection(name.length());
	}
}
