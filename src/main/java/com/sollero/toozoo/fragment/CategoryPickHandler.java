/*
 * Turns a message sent to this handler into a category switch on the fragment, then starts a new
 * voice load for that category.
 */
package com.sollero.toozoo.fragment;

import android.os.Handler;
import android.os.Message;

/**
 * 类别横幅上点选的类别（msg.what 1 到 6，即 selectCategory 的 0 到 5）：选中它，并从头加载这个类别的声音。
 */
class CategoryPickHandler extends Handler {
	final NewLexiconFragmentType fragment;

	CategoryPickHandler(NewLexiconFragmentType fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		// Subtracting one maps message code 1 to category index 0, so a message with what 0 would
		// pass -1.
		fragment.selectCategory(msg.what - 1);
		fragment.loadVoices(10);
	}
}
