/*
 * Shows the topic search screen. It lists up to five recent keywords read from a file-backed
 * store, a grid of hot topics passed in by the launching intent, and a search box whose hint names
 * a random hot topic. Key presses, text changes and item clicks go to separate listener classes
 * that are given this activity. searchTopic sends a type-1 FindMenuReq filtered by keyword, and
 * TopicSearchMenuCallback handles the reply. The full history is shared through
 * AppEnvironment.pendingList and written back to the store after each change.
 */
package com.sollero.toozoo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sollero.proto.AppMenu;
import com.sollero.proto.AppPost;
import com.sollero.toozoo.R;
import com.sollero.toozoo.adapter2.CollectionAdapter;
import com.sollero.toozoo.localdata.FileObjectStore;
import com.sollero.toozoo.net.TcpClient;
import com.sollero.toozoo.util.AppEnvironment;
import com.sollero.toozoo.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class TopicSearchActivity extends AnalyticsActivity implements View.OnClickListener {
	/**
	 * Holds the complete search history as a saved List of strings. historyTopics holds only the
	 * newest entries shown on screen.
	 */
	FileObjectStore historyStore = new FileObjectStore("HistoryTopic", null);
	List<String> historyTopics = new ArrayList<String>();
	CollectionAdapter historyAdapter;
	private ListView historyListView;
	private EditText searchInput;
	private GridView hotGridView;
	ArrayList<AppPost.GetLabelRecentlyResp.Label> hotTopics;
	private BaseAdapter hotAdapter;
	ImageView searchIcon;
	TextView cancelButton;
	TextView clearHistoryButton;
	List<Long> searchResults = new ArrayList<Long>();
	String keyword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.topicsearch);

		// The hot topic list is sent by the caller under the key "hotTopic". The same list is
		// passed on to FireTopicActivity.
		hotTopics = (ArrayList<AppPost.GetLabelRecentlyResp.Label>) getIntent().getSerializableExtra("hotTopic");

		historyListView = (ListView) this.findViewById(R.id.listView);
		hotGridView = (GridView) this.findViewById(R.id.gridView);
		searchInput = (EditText) this.findViewById(R.id.searchTopic);
		searchIcon = (ImageView) this.findViewById(R.id.pmorpt);
		cancelButton = (TextView) this.findViewById(R.id.cancel);
		cancelButton.setOnClickListener(this);

		View moreView = this.findViewById(R.id.moreTopic);
		moreView.setOnClickListener(this);

		clearHistoryButton = (TextView) this.findViewById(R.id.clearhist);

		if (historyStore.load() != null) {
			List<String> history = (List<String>) historyStore.load();
			// The whole saved list becomes the shared pendingList, which the cancel and clear
			// actions modify. If the store returns null, this block is skipped, pendingList keeps
			// its previous value and the clear button gets no listener.
			AppEnvironment.pendingList = history;
			if (history.size() >= 1) {
				// Walks from the newest entry backwards and keeps at most five. With 8 saved
				// keywords, indices 7, 6, 5, 4 and 3 are taken; with 3, indices 2, 1 and 0 are
				// taken.
				for (int i = history.size() - 1; i > history.size() - 6
						&& i >= 0; i--) {
					historyTopics.add(history.get(i));
				}
			}

			if (historyTopics.isEmpty()) {
				clearHistoryButton.setVisibility(View.GONE);
			} else {
				clearHistoryButton.setVisibility(View.VISIBLE);
			}

			clearHistoryButton.setOnClickListener(this);
		}

		historyAdapter = new TopicSearchAdapter(this, historyListView,
				historyTopics, R.layout.topicsearchhistory);
		historyListView.setAdapter(historyAdapter);
		historyListView.setOnItemClickListener(new TopicSearchItemClickListener(
				this));

		Random r = new Random(System.currentTimeMillis());
		// The time-seeded Random picks an index from 0 up to size minus one. The chosen topic's
		// text becomes the hint.
		int n = r.nextInt(hotTopics.size());

		searchInput.setHint("大家都在搜：" + hotTopics.get(n).getText());
		searchInput.setOnKeyListener(keyListener);
		searchInput.addTextChangedListener(new TopicSearchTextWatcher(this));

		hotAdapter = new TopicSearchAdapter2(this);
		hotGridView.setAdapter(hotAdapter);
		hotGridView.setOnItemClickListener(new TopicLabelClickListener(this));
	}

	private View.OnKeyListener keyListener = new TopicSearchKeyListener(this);

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel:
			// The cancel button doubles as the search action. With no keyword it hides the
			// keyboard and closes the screen. Otherwise it appends the keyword to the shared
			// history, saves the whole list and runs the search.
			if (TextUtils.isEmpty(keyword)) {
				ViewUtils.hideKeyboard(TopicSearchActivity.this);
				finish();
			} else {
				AppEnvironment.pendingList.add(keyword);
				historyStore.save(AppEnvironment.pendingList);
				ViewUtils.hideKeyboard(TopicSearchActivity.this);
				searchTopic();
			}
			break;

		case R.id.moreTopic:
			Intent intent = new Intent(this, FireTopicActivity.class);
			intent.putExtra("hotTopic", hotTopics);
			startActivity(intent);
			break;

		case R.id.clearhist:
			// Clears the on-screen list and the shared history, then saves the now empty list so
			// the history stays empty on the next launch.
			historyTopics.clear();
			AppEnvironment.pendingList.clear();
			historyStore.save(AppEnvironment.pendingList);
			historyAdapter.notifyDataSetChanged();
			break;
		}
	}

	final void searchTopic() {
		AppMenu.FindMenuReq.Builder req = AppMenu.FindMenuReq.newBuilder();
		req.setType(1);
		req.setLike(keyword);

		// An empty keyword clears the shown history and results locally and sends nothing. Any
		// text sends command 12 with menu type 1 and the keyword as the match pattern.
		if (TextUtils.isEmpty(keyword)) {
			historyTopics.clear();
			searchResults.clear();
			historyAdapter.notifyDataSetChanged();
		} else {
			TopicSearchMenuCallback callback = new TopicSearchMenuCallback(this);
			TcpClient.getInstance().send(12,
					req.build().toByteString(), callback);
		}
	}
}
