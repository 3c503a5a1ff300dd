/*
 * Mirrors the text field into activity.tagValues under key 5 after every edit, replacing the
 * previous value. The other two callbacks do nothing.
 */
package com.sollero.toozoo.ui;

import android.text.Editable;
import android.text.TextWatcher;

class MoreDataFieldWatcher implements TextWatcher {

    final MoreDataAcitivity activity;

    MoreDataFieldWatcher(MoreDataAcitivity activity) {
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
        activity.tagValues.put(5, s.toString());
    }
}
