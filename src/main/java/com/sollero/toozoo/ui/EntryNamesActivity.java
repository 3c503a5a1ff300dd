/*
 * Lets the user pick a dialect entry by name and returns its id and name to the caller as the
 * activity result. With the search box empty, the list shows past keywords from the "hisEntrys"
 * preference, and the header grid shows up to 17 recommended entries fetched over TcpClient.
 * Typing switches to search mode: each change sends a FindMenuReq, and the reply refills the
 * shared entryIds and entryNames lists. The text of cancelButton, "取消" or "搜索", doubles as the
 * mode flag that onClick and onItemClick test. prefs must be set before initViews, which reads the
 * history at once.
 */
package com.sollero.toozoo.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollero.proto.AppMenu;
import com.sollero.toozoo.R;
import com.sollero.toozoo.localdata.MenuDatabase;
import com.sollero.toozoo.net.TcpClient;
import com.sollero.toozoo.util.AppEnvironment;
import com.sollero.toozoo.util.ViewUtils;
import com.sollero.toozoo.xlist.XListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EntryNamesActivity extends AnalyticsFragmentActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		XListView.OnLoadListener {

	/** xlistview */
	private XListView listView;
	/** 搜索框 */
	private EditText searchEdit;
	/** 搜索框按键监听 */
	private View.OnKeyListener keyListener = new SearchKeyListener(this);
	/** 取消/搜索 */
	TextView cancelButton, recommendTitle, resultHeader;
	/** 后退 */
	private TextView backButton;
	/** 提醒布局 */
	RelativeLayout pmorptLayout;
	/** 历史记录Adapter */
	com.sollero.toozoo.adapter.HistoryAdapter historyAdapter;
	/** 摩登语备选Adapter */
	RecommendGridAdapter recommendAdapter;
	/** 搜索历史 */
	SharedPreferences prefs;
	/** 本地数据存储 */
	MenuDatabase localData;
	/** recommendGrid */
	GridView recommendGrid;
	/** ID */
	List entryIds = new ArrayList();
	/** Names */
	List entryNames = new ArrayList();
	/** 摩登推荐 */
	List recommendList = new ArrayList();
	/** 关键词 */
	String keyword = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.newgladlexicon);

		// The preference file and the key inside it are both named "hisEntrys"; saveHistory writes
		// the comma-joined keywords under that key.
		prefs = AppEnvironment.appContext.getSharedPreferences("hisEntrys",
				Context.MODE_PRIVATE);
		localData = MenuDatabase.getInstance(this);

		loadRecommendations();
		initViews();
	}

	/**
	 * 初始化视图
	 */
	private void initViews() {

		searchEdit = (EditText) findViewById(R.id.search);
		cancelButton = (TextView) findViewById(R.id.cancel);
		cancelButton.setOnClickListener(this);
		searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		searchEdit.setInputType(InputType.TYPE_CLASS_TEXT);
		searchEdit.setOnKeyListener(keyListener);
		searchEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Empty text restores history mode: the saved string is split on commas back into
				// entryNames, newest first, while entryIds is not touched.
				if (s.toString().isEmpty()) {
					cancelButton.setText("取消");
					recommendTitle.setVisibility(View.VISIBLE);
					resultHeader.setText("过往方言");
					recommendGrid.setVisibility(View.VISIBLE);
					entryNames.clear();
					String history = prefs.getString("hisEntrys", "");
					if (!history.equals("")) {
						String[] array = history.split(",");
						for (int i = 0; i < array.length; i++) {
							entryNames.add(array[i]);
						}
					}
					historyAdapter.notifyDataSetChanged();
					listView.setAdapter(historyAdapter);
					return;
				}

				// The keyword is trimmed, so text of only spaces gives an empty keyword and
				// searchEntries then sends no like filter. Both lists are cleared first so old
				// rows vanish before the reply, and a request goes out on every change of the
				// text.
				keyword = s.toString().trim();
				cancelButton.setText("搜索");
				recommendTitle.setVisibility(View.GONE);
				resultHeader.setText("匹配名");
				recommendGrid.setVisibility(View.GONE);
				entryIds.clear();
				entryNames.clear();
				historyAdapter.notifyDataSetChanged();
				searchEntries();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		backButton = (TextView) findViewById(R.id.back);
		Drawable drawable = this.getResources().getDrawable(R.drawable.backbtn);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		backButton.setCompoundDrawables(drawable, null, null, null);
		backButton.setOnClickListener(this);

		listView = (XListView) findViewById(R.id.listView);
		pmorptLayout = (RelativeLayout) this.findViewById(R.id.pmorpt);

		View headerView = this.getLayoutInflater().inflate(
				R.layout.entryrecommend, null);
		// The header holds recommendTitle, resultHeader and recommendGrid, which onTextChanged and
		// onClick show or hide as the mode changes.
		listView.addHeaderView(headerView);
		recommendTitle = (TextView) headerView.findViewById(R.id.textView1);
		resultHeader = (TextView) headerView.findViewById(R.id.textView2);
		recommendGrid = (GridView) headerView.findViewById(R.id.gridView);
		recommendAdapter = new RecommendGridAdapter(this, this,
				recommendList, R.layout.rec_item);
		recommendGrid.setAdapter(recommendAdapter);
		recommendGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView parent, View view, int position,
					long id) {
				// Putting the name in the search box fires onTextChanged, so tapping a
				// recommendation also runs a search for it.
				searchEdit.setText(((com.sollero.toozoo.common.LeaderInfo) recommendList
						.get(position)).getName());
			}
		});

		entryNames.clear();
		String history = prefs.getString("hisEntrys", "");
		if (!history.equals("")) {
			String[] array = history.split(",");
			for (int i = 0; i < array.length; i++) {
				entryNames.add(array[i]);
			}
		}
		// historyAdapter stays bound to entryNames; both history and search results are shown by
		// changing that list in place.
		historyAdapter = new com.sollero.toozoo.adapter.HistoryAdapter(this, entryNames);
		listView.setAdapter(historyAdapter);
		listView.setOnItemClickListener(this);
		listView.setOnLoadListener(this);
		// Paging and pull-to-refresh are off, which matches the empty onRefresh and onLoadMore.
		listView.setLoadMoreEnabled(false);
		listView.setPullRefreshEnable(false);
	}

	/**
	 * 搜索摩登用语
	 */
	public void searchEntries() {
		// Sent as command 12 with type 1, the same command and type that
		// RecordingActivity.loadEntries uses to sync entries.
		AppMenu.FindMenuReq.Builder builder = AppMenu.FindMenuReq.newBuilder();
		builder.setType(1);

		if (!keyword.equals(""))
			builder.setLike(keyword);

		TcpClient.getInstance().send(12,
				builder.build().toByteString(),
				new ProtocolResponseHandler() {

					@Override
					public void handleFailure(
							ProtocolResponse protocolResponse) {

					}

					@Override
					public void doHandleSuccess(
							ProtocolResponse protocolResponse) {
						AppMenu.FindMenuResp findMenuResp;
						// An unparsable payload returns before the lists are touched, and both
						// failure callbacks are empty, so no message reaches the user.
						try {
							findMenuResp = AppMenu.FindMenuResp.parseFrom(
									protocolResponse.payload);
						} catch (Exception e) {
							return;
						}

						// Ids and names are appended together, so index k in entryIds and
						// entryNames describes the same entry; setting the adapter again redraws
						// the list.
						entryIds.clear();
						entryNames.clear();

						int size = findMenuResp.getMents().getEntryCount();
						for (int i = 0; i < size; i++) {
							AppMenu.MentEntry mentEntry = findMenuResp.getMents()
									.getEntry(i);
							entryIds.add(mentEntry.getId());
							entryNames.add(mentEntry.getName());
						}

						listView.setAdapter(historyAdapter);
					}

					@Override
					protected void doHandleFailure(
							ProtocolResponse protocolResponse) {

					}

				});
	}

	/** 保存搜索的关键字 */
	final void saveHistory(String Key) {
		// 新关键字放在最前，最多保留20个搜索文字
		StringBuilder result = new StringBuilder(Key);
		final String oldKeywords = prefs.getString("hisEntrys",
				"");
		if (!oldKeywords.equals("")) {
			// Example: stored "b,a,c" with Key "a" gives "a,b,c". The loop reads at most 19 old
			// entries, and any entry equal to Key is dropped rather than repeated.
			final String[] array = oldKeywords.split(",");
			for (int i = 0; i < array.length && i < 19; ++i)
				if (!array[i].equals(Key))
					result.append(",").append(array[i]);
		}

		final SharedPreferences.Editor editor = prefs.edit();
		editor.putString("hisEntrys", result.toString());
		// commit writes synchronously, so the history is stored before onClick goes on to search.
		editor.commit();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.cancel:
			// Only search mode acts here; with the label "取消" a tap does nothing, not even close
			// the screen.
			if (cancelButton.getText().equals("搜索")) {
				// 隐藏输入法键盘
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm.isActive()) {
					imm.hideSoftInputFromWindow(v.getApplicationWindowToken(),
							0);
				}

				// The keyword is saved to history before the search is sent again, and an empty
				// keyword does neither.
				recommendTitle.setVisibility(View.VISIBLE);
				resultHeader.setText("搜索结果");
				recommendGrid.setVisibility(View.VISIBLE);

				if (!keyword.equals("")) {
					saveHistory(keyword);
					searchEntries();
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		// Taps in history mode are ignored, so a history row cannot be returned as a result.
		if (!cancelButton.getText().equals("搜索"))
			return;

		// 前两项是列表头
		if (position < 2)
			return;

		// position - 2 skips the two header rows: for example, the first result row is position 2
		// and reads index 0. Each extra is put only when its list has entries.
		Intent intent = new Intent();
		if (!entryIds.isEmpty())
			intent.putExtra("entryId", (Serializable) entryIds.get(position - 2));
		if (!entryNames.isEmpty())
			intent.putExtra("entryName", (String) entryNames.get(position - 2));
		setResult(Activity.RESULT_OK, intent);

		// 收起键盘
		ViewUtils.hideKeyboard(this);
		finish();
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
	}

	/**
	 * 加载摩登推荐
	 */
	public void loadRecommendations() {
		// Command 310 carries no payload; the reply fills recommendList for the header grid.
		TcpClient.getInstance().send(310, null,
				new ProtocolResponseHandler() {

					@Override
					protected void doHandleSuccess(
							ProtocolResponse protocolResponse) {
						AppMenu.RecommendEntryResp resp;
						try {
							resp = AppMenu.RecommendEntryResp.parseFrom(
									protocolResponse.payload);
						} catch (Exception e) {
							return;
						}

						int size = resp.getRecommendEnties().getEntryCount();
						recommendList.clear();
						for (int i = 0; i < size; i++) {
							AppMenu.RecommendEntry entry = resp.getRecommendEnties()
									.getEntry(i);
							// Each entry becomes a LeaderInfo with the entry name as both name and
							// nickname, because the grid click casts list items to LeaderInfo.
							com.sollero.toozoo.common.LeaderInfo leader = new com.sollero.toozoo.common.LeaderInfo();
							leader.setName(entry.getName());
							leader.set_id(entry.getId());
							leader.setNickname(entry.getName());
							recommendList.add(leader);

							// The check follows the add, so the loop stops once the list holds 17
							// entries.
							if (recommendList.size() > 16)
								break;
						}

						recommendAdapter.notifyDataSetChanged();
					}

					@Override
					protected void doHandleFailure(
							ProtocolResponse protocolResponse) {

					}

					@Override
					public void handleFailure(
							ProtocolResponse protocolResponse) {

					}

				});
	}

	public class EntryIdHolder {
		long value;

		public long getValue() {
			return value;
		}

		public void setValue(long value) {
			this.value = value;
		}
	}
}
