/*
 * Shows eight numbers, 0 to 7, through a NumberGridAdapter in an XListView. The back image closes
 * the screen, and row taps do nothing.
 */
package com.sollero.toozoo.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.sollero.toozoo.R;
import com.sollero.toozoo.adapter.NumberGridAdapter;
import com.sollero.toozoo.xlist.XListView;

import java.util.ArrayList;

public class SeeAllActivity extends AnalyticsActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	XListView listView;
	ArrayList numbers;
	ImageView backButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.seeall);
		initViews();
		// initViews must run first, because initAdapter sets the adapter on the listView that
		// initViews looks up.
		initAdapter();
	}

	private void initAdapter() {
		numbers = new ArrayList();
		for (int i = 0; i < 8; i++) {
			// Each index is boxed, so the raw list holds the Integer objects 0 through 7.
			numbers.add(Integer.valueOf(i));
		}
		NumberGridAdapter gridAdapter = new NumberGridAdapter(this, numbers);
		listView.setAdapter(gridAdapter);
	}

	private void initViews() {
		listView = (XListView) findViewById(R.id.seeall_list);
		backButton = (ImageView) findViewById(R.id.back);
		listView.setOnItemClickListener(this);
		backButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:
				finish();
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

}
