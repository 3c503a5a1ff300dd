/*
 * Runs a topic search when Enter is pressed in the search field. On the key-down event it hides
 * the keyboard, adds the keyword to the shared pending list, saves that list to the search history
 * store and calls searchTopic.
 */
package com.sollero.toozoo.ui;

import android.view.KeyEvent;
import android.view.View;

import com.sollero.toozoo.util.AppEnvironment;
import com.sollero.toozoo.util.ViewUtils;

class TopicSearchKeyListener implements View.OnKeyListener {
    final TopicSearchActivity activity;

    TopicSearchKeyListener(TopicSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_ENTER
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            ViewUtils.hideKeyboard(activity);
            // The keyword is recorded and searched only when TextUtils.isEmpty returns false for it;
            // otherwise Enter just hides the keyboard.
            if (!android.text.TextUtils.isEmpty(activity.keyword)) {
                AppEnvironment.pendingList.add(activity.keyword);
                activity.historyStore.save(AppEnvironment.pendingList);
                activity.searchTopic();
            }
            // Returning true consumes the Enter key-down. Other keys, and Enter key-up, return
            // false and pass on to the view's default handling.
            return true;
        }
        return false;
    }
}
