/*
 * Lists the current user's notices, read once from NoticeDao in onCreate, with pull-to-refresh and
 * load-more turned off so the list never changes while the screen is open. Type-0 records that
 * share a key become one list entry, and their texts are kept in contentMap under that key. The
 * adapter receives both notiList and contentMap. An empty view appears when nothing is left to
 * show.
 */
package com.sollero.toozoo.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sollero.toozoo.R;
import com.sollero.toozoo.adapter.NotiAdapter;
import com.sollero.toozoo.cache.NoticeDao;
import com.sollero.toozoo.localdata.ItemRecord;
import com.sollero.toozoo.localdata.UserSession;
import com.sollero.toozoo.xlist.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NotiActivity extends AnalyticsActivity implements
		View.OnClickListener, XListView.OnLoadListener {

	private XListView listView;
	private ImageView backButton;
	RelativeLayout emptyView;

	private NotiAdapter adapter;
	private Map contentMap = new HashMap();;
	private List notiList = new ArrayList();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.noti_layout);
		backButton = (ImageView) findViewById(R.id.back);
		backButton.setOnClickListener(this);

		listView = (XListView) findViewById(R.id.list);
		// With both features off, the empty onRefresh and onLoadMore bodies are never needed.
		listView.setPullRefreshEnable(false);
		listView.setLoadMoreEnabled(false);

		emptyView = (RelativeLayout) findViewById(R.id.pmorpt);

		List list = new NoticeDao(NotiActivity.this).getNotices(com.sollero.toozoo.net.UserSession.userId);
		if (list != null && !list.isEmpty()) {
			for (int i = 0; i < list.size(); i++) {
				ItemRecord rec = (ItemRecord) list.get(i);
				// type-0 records sharing a key are merged into one entry, texts joined by "_;_"
				if (Integer.parseInt(rec.getTitle()) == 0) {
					if (!contentMap.containsKey(rec.getKey())) {
						// Example: records A and B with key k and texts "x" then "y" leave only A
						// in notiList, and contentMap maps k to "x_;_y".
						contentMap.put(rec.getKey(), "" + rec.getText());
						notiList.add(rec);
					} else {
						String mixture = (String) contentMap.get(rec.getKey());
						contentMap.put(rec.getKey(), mixture + "_;_" + rec.getText());
					}
				} else {
					// Records of any other type each get their own list entry and no contentMap
					// entry.
					notiList.add(rec);
				}
			}
		}
		adapter = new NotiAdapter(notiList, contentMap, this);
		listView.setAdapter(adapter);
		listView.setOnLoadListener(this);
		// The check counts merged entries, so a list made only of one key's type-0 records still
		// counts as non-empty.
		if (notiList.size() == 0)
			emptyView.setVisibility(View.VISIBLE);
		else
			emptyView.setVisibility(View.GONE);

	}

	@Override
	public void onResume() {
		super.onResume();
		// Opening or returning to this screen resets the session's exp counter to zero.
		UserSession.getInstance().setExp(0);
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {

	}

	@Override
	public void onClick(View v) {
		// Only the back button registers this listener, so any click closes the screen.
		finish();
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}
}
