/*
 * Searches on every edit. After each change the text becomes the activity's keyword, and the
 * button label switches between cancel (empty text) and search (any text). searchTopic then runs,
 * even when the field has just been cleared.
 */
package com.sollero.toozoo.ui;

import android.text.Editable;
import android.text.TextWatcher;

import android.text.TextUtils;

class TopicSearchTextWatcher implements TextWatcher {

	final TopicSearchActivity activity;

	TopicSearchTextWatcher(TopicSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		activity.keyword = s.toString();
		if (TextUtils.isEmpty(activity.keyword)) {
			activity.cancelButton.setText("取消");
		} else {
			activity.cancelButton.setText("搜索");
		}
		activity.searchTopic();
	}

}
