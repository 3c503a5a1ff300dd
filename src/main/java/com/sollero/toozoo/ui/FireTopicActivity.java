/*
 * Lists the hot topics passed in the "hotTopic" extra in an XListView, using a FireTopicAdapter
 * and a FireTopicItemClickListener. Load-more is switched off, and both load callbacks are empty,
 * so the activity itself fetches nothing further.
 */
package com.sollero.toozoo.ui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sollero.proto.AppPost;
import com.sollero.toozoo.R;
import com.sollero.toozoo.xlist.XListView;

import java.util.List;

public class FireTopicActivity extends AnalyticsActivity implements
		View.OnClickListener, XListView.OnLoadListener {
	private TextView backButton;
	private XListView listView;
	private BaseAdapter adapter;
	List<AppPost.GetLabelRecentlyResp.Label> hotTopics;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.firetopic);
		// This is null when the extra is absent, and the cast to a raw List does not check the
		// element types.
		hotTopics = (List) getIntent().getSerializableExtra("hotTopic");
		backButton = (TextView) findViewById(R.id.back);
		Drawable back = getResources().getDrawable(R.drawable.backbtn);
		back.setBounds(0, 0, back.getMinimumWidth(), back.getMinimumHeight());
		backButton.setCompoundDrawables(back, null, null, null);
		backButton.setOnClickListener(this);
		((TextView) findViewById(R.id.titleText)).setText("更多热门搜索");
		listView = (XListView) findViewById(R.id.listView);
		listView.setOnLoadListener(this);
		listView.setLoadMoreEnabled(false);
		adapter = new FireTopicAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new FireTopicItemClickListener(this));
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
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
	}

}
