/*
 * Ranking list screen: RankAdapter supplies the rows and is wrapped in a
 * SwingBottomInAnimationAdapter bound to the XListView. A pull to refresh asks the adapter to
 * reload the ranking, loading more is disabled, and tapping a row opens that user's
 * PersonalHomePagerActivity.
 */
package com.sollero.toozoo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.nhaarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;
import com.sollero.toozoo.R;
import com.sollero.toozoo.adapter.RankAdapter;
import com.sollero.toozoo.xlist.XListView;

/**
 * 排行榜界面
 *
 */
public class ChartsActivity extends AnalyticsFragmentActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, XListView.OnLoadListener {
	ImageView backButton;
	public XListView listView;
	private RankAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.charts);
		initViews();
	}

	private void initViews() {
		backButton = (ImageView) findViewById(R.id.back);
		backButton.setOnClickListener(this);
		listView = (XListView) findViewById(R.id.listView);
		adapter = new RankAdapter(this);
		SwingBottomInAnimationAdapter animationAdapter = new SwingBottomInAnimationAdapter(adapter, 200L, 300L);
		animationAdapter.setAbsListView(listView);
		listView.setAdapter(animationAdapter);
		listView.setOnLoadListener(this);
		listView.setLoadMoreEnabled(false);
		listView.setOnItemClickListener(this);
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
		// Refresh only delegates; how and when the list is updated is left to RankAdapter.
		adapter.loadRankList();
	}

	@Override
	public void onLoadMore() {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 0 opens nothing and the other positions shift down by one, so tapping position
		// 3 passes the id of rankList entry 2 as "UserId".
		if (position != 0) {
			Intent intent = new Intent(this, PersonalHomePagerActivity.class);
			intent.putExtra("UserId", adapter.rankList.getId(position - 1));
			startActivity(intent);
		}
	}

}
