/*
 * Keeps the keyboard and the recording panel of the image-text screen from showing together as the
 * input box gains or loses focus.
 */
package com.sollero.toozoo.ui;

import android.view.View;

/**
 * 输入框得到焦点时收起录音面板，失去焦点时收起键盘。
 */
class InputFocusListener implements View.OnFocusChangeListener {
	final ImageTextActivity activity;

	InputFocusListener(ImageTextActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			activity.sendVoiceLayout.setVisibility(View.GONE);
		} else {
			activity.inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}
}
