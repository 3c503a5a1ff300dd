/*
 * Watches the activity description field and keeps its text no longer than activity.requestCode
 * characters, restoring the hint text when the field is blank.
 */
package com.sollero.toozoo.ui;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;

import com.sollero.toozoo.util.ViewUtils;

/**
 * @desc 活动介绍
 */
class DescriptionWatcher implements TextWatcher {

    final GroupCrecampActivity activity;

    DescriptionWatcher(GroupCrecampActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (activity.descriptionEdit.getText().toString().trim().equals("")) {
            activity.descriptionEdit.setHint("描述一下您的活动内容");
        } else {
            Editable editable = activity.descriptionEdit.getText();
            int len = editable.length();
            // Over the limit, the text is cut to its first requestCode characters and set back.
            // The cursor stays where it was unless that index now lies past the end, in which case
            // it moves to the end. Example: limit 5, a 7-character text with the cursor at 7
            // becomes 5 characters with the cursor at 5.
            if (len > activity.requestCode) {
                int selEndIndex = Selection.getSelectionEnd(editable);
                String str = editable.toString();
                String newStr = str.substring(0, activity.requestCode);
                // setText triggers onTextChanged again, but the cut text no longer exceeds the
                // limit, so no second cut happens.
                activity.descriptionEdit.setText(newStr);
                editable = activity.descriptionEdit.getText();
                int newLen = editable.length();
                if (selEndIndex > newLen) {
                    selEndIndex = editable.length();
                }
                Selection.setSelection(editable, selEndIndex);
                ViewUtils.showToast("介绍不能超过1千字");
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
