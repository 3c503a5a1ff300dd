/*
 * Mirrors the feedback text field into the activity's instructionText by copying the whole content
 * after each edit. The other two callbacks do nothing.
 */
package com.sollero.toozoo.ui;

import android.text.Editable;
import android.text.TextWatcher;

class HelpFeedbackTextWatcher implements TextWatcher {

    final HelpFeebackActivity activity;

    HelpFeedbackTextWatcher(HelpFeebackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        this.activity.instructionText = s.toString();
    }
}
