/*
 * Drives a progress bar from the web view's page loading progress, which runs from 0 to 100, and
 * hides the bar once loading reaches 100. The super call keeps the default WebChromeClient
 * handling.
 */
package com.sollero.toozoo.ui;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

class HelpWebChromeClient extends WebChromeClient {

    final HelpActivity activity;

    private final ProgressBar progressBar;

    HelpWebChromeClient(HelpActivity activity, ProgressBar progressBar) {
        this.activity = activity;
        this.progressBar = progressBar;
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {
        super.onProgressChanged(view, progress);
        this.progressBar.setProgress(progress);
        if (progress >= 100)
            this.progressBar.setVisibility(View.GONE);
    }
}
