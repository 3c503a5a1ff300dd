/*
 * Keeps the activity's contactText equal to the contact field by copying the whole text after
 * every edit. The other two callbacks do nothing.
 */
package com.sollero.toozoo.ui;

import android.text.Editable;
import android.text.TextWatcher;

class HelpFeedbackContactWatcher implements TextWatcher {

    final HelpFeebackActivity activity;

    HelpFeedbackContactWatcher(HelpFeebackActivity activity) {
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
        this.activity.contactText = s.toString();
    }
}
