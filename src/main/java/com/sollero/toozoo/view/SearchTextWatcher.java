/*
 * Keeps SearchDialog's keyword and action button in step with the search field after each edit.
 * The keyword is the trimmed text, while the label is chosen from the untrimmed text. Any
 * character, even a space, gives the search label; an empty field gives the cancel label, on which
 * SearchDialog.onClick dismisses. It also resets the list background on every change.
 */
package com.sollero.toozoo.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.sollero.toozoo.R;

class SearchTextWatcher implements TextWatcher {
    final SearchDialog dialog;

    SearchTextWatcher(SearchDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    @SuppressWarnings("deprecation")
    public void afterTextChanged(Editable s) {
        dialog.keyword = s.toString().trim();
        if (!s.toString().equals("")) {
            dialog.actionButton.setText("搜索");
        } else {
            dialog.actionButton.setText("取消");

        }
        View contentView = dialog.findViewById(R.id.listView);
        contentView.setBackgroundColor(dialog.activity
                .getResources().getColor(R.color.background));
    }
}
