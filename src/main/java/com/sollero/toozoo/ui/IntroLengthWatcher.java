/*
 * Caps the group introduction at the activity's maxLength. When an edit makes the text longer, it
 * is cut back to its first maxLength characters. The cursor stays where it was or moves to the new
 * end, and a toast warns the user.
 */
package com.sollero.toozoo.ui;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;

import com.sollero.toozoo.util.ViewUtils;

class IntroLengthWatcher implements TextWatcher {
	
	final GroupCreateActivity activity;
	
	IntroLengthWatcher(final GroupCreateActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void afterTextChanged(Editable s) { }

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		Editable eb = activity.introEdit.getText();
		if (eb.length() > activity.maxLength) {
			int selEndIndex = Selection.getSelectionEnd(eb);
			String str = eb.toString();
			String newStr = str.substring(0, activity.maxLength);
			activity.introEdit.setText(newStr);
			eb = activity.introEdit.getText();

			int newLen = eb.length();
			// For example, with maxLength 1000 and the cursor at 1005 after a paste, the cursor
			// moves to 1000.
			if (selEndIndex > newLen) {
				selEndIndex = eb.length();
			}
			Selection.setSelection(eb, selEndIndex);

			ViewUtils.showToast("介绍不能超过1千字");
		}
	}

}
