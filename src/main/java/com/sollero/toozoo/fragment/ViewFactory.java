/*
 * Inflates one page each time the entry ViewSwitcher asks. Passing the switcher as parent with
 * attach set to false gives the page the switcher's layout params without adding it.
 */
package com.sollero.toozoo.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ViewSwitcher;

import com.sollero.toozoo.R;

/**
 * 词条切换器的两页：每页是一行最多六个字，字上标拼音（lexicon_spell）。
 */
class ViewFactory implements ViewSwitcher.ViewFactory {
	final NewLexiconFragment fragment;

	ViewFactory(NewLexiconFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public View makeView() {
		return LayoutInflater.from(fragment.getActivity()).inflate(R.layout.lexicon_spell,
				fragment.viewSwitcher, false);
	}
}
