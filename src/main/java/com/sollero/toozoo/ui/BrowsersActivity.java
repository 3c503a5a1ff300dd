/*
 * Shows the recent-visitors list. onCreate wires the back button to finish, disables load-more on
 * the XListView and installs a BrowsersAdapter built with only the activity, so whatever the list
 * shows comes from that adapter; no refresh or load listener is registered here.
 */
package com.sollero.toozoo.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.sollero.toozoo.R;
import com.sollero.toozoo.adapter.BrowsersAdapter;
import com.sollero.toozoo.xlist.XListView;

/**
 *最近来访列表界面
 */
public class BrowsersActivity extends AnalyticsFragmentActivity implements View.OnClickListener{
	ImageView backButton;
	XListView listView;
	BrowsersAdapter adapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.browsers_layout);

		backButton = (ImageView) findViewById(R.id.back);
		backButton.setOnClickListener(this);
		listView = (XListView) findViewById(R.id.listView);
		listView.setLoadMoreEnabled(false);
		adapter = new BrowsersAdapter(this);
		listView.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}

}
