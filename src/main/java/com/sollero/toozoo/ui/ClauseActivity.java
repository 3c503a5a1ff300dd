/*
 * Shows the user agreement as a web page under a titled bar; the back button closes the screen.
 */
package com.sollero.toozoo.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.sollero.toozoo.R;

/**
 * 用户协议
 * 
 */
public class ClauseActivity extends AnalyticsActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.clause);
		((TextView) findViewById(R.id.title)).setText("用户协议");
		findViewById(R.id.back).setOnClickListener(this);
		// The agreement page is loaded from the web site beside the help page.
		WebView webView = (WebView) findViewById(R.id.webView);
		// Needs network access, because the page is fetched each time the screen opens.
		webView.loadUrl("http://www.appsite.example/help/clause.html");
	}

	@Override
	public void onClick(View v) {
		// Clicks on any other view routed here are ignored.
		if (v.getId() == R.id.back)
			finish();
	}
}
