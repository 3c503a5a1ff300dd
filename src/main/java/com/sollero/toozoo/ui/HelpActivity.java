/*
 * Shows the help page from the app's site in a WebView with JavaScript enabled;
 * HelpWebChromeClient is given the progress bar.
 */
package com.sollero.toozoo.ui;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.sollero.toozoo.R;

/**
 * 使用帮助
 * 
 */
public class HelpActivity extends AnalyticsActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
		ProgressBar pb=(ProgressBar) findViewById(R.id.progressbar);
		WebView webView=(WebView) findViewById(R.id.wv);
		webView.loadUrl("http://www.appsite.example/help/index.html");
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebChromeClient(new HelpWebChromeClient(this, pb));

	}

}
