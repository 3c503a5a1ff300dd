/*
 * Mirrors the name field into activity.tagValues under key 1 after every edit, replacing the
 * previous value. The other two callbacks do nothing.
 */
package com.sollero.toozoo.ui;

import android.text.Editable;
import android.text.TextWatcher;

class MoreDataNameWatcher implements TextWatcher {

    final MoreDataAcitivity activity;

    MoreDataNameWatcher(MoreDataAcitivity activity) {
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
        activity.tagValues.put(1, s.toString());
    }
}
